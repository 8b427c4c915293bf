/*
 * Lets Moxy attach a DailyNotesViewPresenter to DailyNotesViewActivity's presenter field.
 * getPresenterFields lists one PresenterBinder, which creates the presenter and assigns it.
 */
package link.admin_side.daily.daily_notes.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter and assigns it to the injected field.
 */
class `DailyNotesViewActivity$$PresentersBinder` : moxy.PresenterBinder<DailyNotesViewActivity>() {
    inner class PresenterBinder : PresenterField<DailyNotesViewActivity>("presenter", null, DailyNotesViewPresenter::class.java) {
        override fun bind(target: DailyNotesViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DailyNotesViewPresenter
        }

        override fun providePresenter(target: DailyNotesViewActivity): MvpPresenter<*> {
            // Ignores the target and creates a presenter with no arguments.
            return DailyNotesViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in DailyNotesViewActivity>> {
        // Holds the single field binder.
        val presenters: MutableList<PresenterField<in DailyNotesViewActivity>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
