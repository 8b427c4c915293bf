package link.admin_side.daily.daily_notes.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `DailyNotesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<DailyNotesOverviewFragment>() {
    inner class PresenterBinder : PresenterField<DailyNotesOverviewFragment>("presenter", null, DailyNotesOverviewPresenter::class.java) {
        override fun bind(target: DailyNotesOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DailyNotesOverviewPresenter
        }

        override fun providePresenter(target: DailyNotesOverviewFragment): MvpPresenter<*> {
            return DailyNotesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in DailyNotesOverviewFragment>> {
        val presenters: MutableList<PresenterField<in DailyNotesOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
