/*
 * Connects Moxy to the activity's presenter field. The list holds one PresenterField for
 * "presenter" with no tag; it creates the presenter through the activity's own factory method and
 * writes it into the lateinit field.
 */
package link.admin_side.daily.dailychecklist.daily.note.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ViewNotesActivity$$PresentersBinder` : moxy.PresenterBinder<ViewNotesActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ViewNotesActivity>> {
        val list = ArrayList<PresenterField<in ViewNotesActivity>>(1)
        list.add(PresenterBinder())
        return list
    }

    inner class PresenterBinder : PresenterField<ViewNotesActivity>(
        "presenter",
        null,
        ViewNotesPresenter::class.java
    ) {
        override fun bind(
            target: ViewNotesActivity,
            presenter: MvpPresenter<*>
        ) {
            // The cast throws if Moxy passes a presenter of another type.
            target.presenter = presenter as ViewNotesPresenter
        }

        override fun providePresenter(delegateTag: ViewNotesActivity): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }
    }
}
