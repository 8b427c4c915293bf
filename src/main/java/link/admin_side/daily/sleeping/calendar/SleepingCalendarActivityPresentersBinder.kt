/*
 * Tells Moxy how to create and assign this activity's presenter. The inner field creates it
 * through the activity's providePresenter and stores it into `presenter` with a cast. The returned
 * list also carries the base class's presenter fields, so those presenters get bound as well.
 */
package link.admin_side.daily.sleeping.calendar

import java.util.ArrayList

import link.admin_side.daily.`BaseDailyCalendarOverviewActivity$$PresentersBinder`

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SleepingCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<SleepingCalendarActivity>() {
    inner class PresenterBinder : PresenterField<SleepingCalendarActivity>("presenter", null, SleepingCalendarPresenter::class.java) {
        override fun bind(target: SleepingCalendarActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as SleepingCalendarPresenter
        }

        override fun providePresenter(target: SleepingCalendarActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in SleepingCalendarActivity>> {
        val presenterFields = ArrayList<PresenterField<in SleepingCalendarActivity>>(1)
        presenterFields.add(PresenterBinder())
        // Without the base binder's fields, presenters declared in
        // BaseDailyCalendarOverviewActivity would stay unbound.
        presenterFields.addAll(`BaseDailyCalendarOverviewActivity$$PresentersBinder`().presenterFields)
        return presenterFields
    }
}
