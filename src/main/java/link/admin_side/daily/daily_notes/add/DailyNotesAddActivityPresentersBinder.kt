/*
 * Tells Moxy how to create the single DailyNotesAddPresenter for DailyNotesAddActivity and write
 * it into the activity's notesAddPresenter field.
 */
package link.admin_side.daily.daily_notes.add

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `DailyNotesAddActivity$$PresentersBinder`
    : PresenterBinder<DailyNotesAddActivity>() {

    override fun getPresenterFields(): List<PresenterField<in DailyNotesAddActivity>> {
        val presenters: MutableList<PresenterField<in DailyNotesAddActivity>> = ArrayList(1)
        // Exactly one presenter field is registered, matching the single @InjectPresenter
        // property.
        presenters.add(NotesAddPresenterBinder())
        return presenters
    }

    inner class NotesAddPresenterBinder
        : PresenterField<DailyNotesAddActivity>("notesAddPresenter", null,
            DailyNotesAddPresenter::class.java) {

        override fun bind(activity: DailyNotesAddActivity, presenter: MvpPresenter<*>) {
            // The unchecked cast holds because providePresenter below only ever returns
            // DailyNotesAddPresenter.
            activity.notesAddPresenter = presenter as DailyNotesAddPresenter
        }

        // Builds a new presenter with no arguments whenever Moxy asks for one.
        override fun providePresenter(activity: DailyNotesAddActivity): MvpPresenter<*> {
            return DailyNotesAddPresenter()
        }
    }

}
