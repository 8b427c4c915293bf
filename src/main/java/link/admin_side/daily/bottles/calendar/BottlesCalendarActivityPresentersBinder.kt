/*
 * Links BottlesCalendarActivity's presenter field to Moxy. One field named "presenter" gets its
 * instance from the activity's providePresenter and assigns it back by casting, and the list also
 * carries every field the base activity's binder reports.
 */
package link.admin_side.daily.bottles.calendar

import link.admin_side.daily.`BaseDailyCalendarOverviewActivity$$PresentersBinder`

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `BottlesCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<BottlesCalendarActivity>() {
    /**
     * The capacity of 1 is only a starting size, and addAll grows the list as needed.
     */
    override fun getPresenterFields() = ArrayList<PresenterField<in BottlesCalendarActivity>>(1).apply {
        add(PresenterBinder())
        addAll(`BaseDailyCalendarOverviewActivity$$PresentersBinder`().getPresenterFields())
    }

    inner class PresenterBinder : PresenterField<BottlesCalendarActivity>("presenter", null, BottlesCalendarPresenter::class.java) {
        override fun bind(target: BottlesCalendarActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BottlesCalendarPresenter
        }

        override fun providePresenter(delegated: BottlesCalendarActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
