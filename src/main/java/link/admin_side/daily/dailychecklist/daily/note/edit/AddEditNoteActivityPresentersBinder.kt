/*
 * Tells Moxy which presenter field AddEditNoteActivity has and how to fill it: a single
 * PresenterField named presenter, created as a new AddEditNotePresenter and assigned to
 * target.presenter on bind.
 */
package link.admin_side.daily.dailychecklist.daily.note.edit

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AddEditNoteActivity$$PresentersBinder` : moxy.PresenterBinder<AddEditNoteActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AddEditNoteActivity>> {

        val presenters = ArrayList<PresenterField<in AddEditNoteActivity>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<AddEditNoteActivity>("presenter", null,
        AddEditNotePresenter::class.java) {

        override fun bind(target: AddEditNoteActivity, presenter: MvpPresenter<*>?) {
            // The cast matches the AddEditNotePresenter class given to PresenterField above.
            target.presenter = presenter as AddEditNotePresenter
        }

        override fun providePresenter(activity: AddEditNoteActivity?): MvpPresenter<*> {
            return AddEditNotePresenter()
        }
    }
}
