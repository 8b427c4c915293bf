/*
 * Registers the activity's presenter with Moxy: its own presenter field is listed first, then the
 * base activity's fields. The inner binder creates a fresh TemperatureCalendarPresenter and
 * assigns it to the activity's presenter field.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.daily.`BaseDailyCalendarOverviewActivity$$PresentersBinder`
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TemperatureCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<TemperatureCalendarActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in TemperatureCalendarActivity>> {
        val resultPrivate: java.util.ArrayList<PresenterField<in TemperatureCalendarActivity>> =
            ArrayList<PresenterField<in TemperatureCalendarActivity>>(1)
        resultPrivate.add(PresenterBinder())

        resultPrivate.addAll(`BaseDailyCalendarOverviewActivity$$PresentersBinder`().presenterFields)
        return resultPrivate
    }

    inner class PresenterBinder : PresenterField<TemperatureCalendarActivity> {
        constructor() : super("presenter", null, TemperatureCalendarPresenter::class.java) {}

        /**
         * The cast assumes Moxy hands back the instance that providePresenter created for this
         * field.
         */
        override fun bind(activity: TemperatureCalendarActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as TemperatureCalendarPresenter
        }

        override fun providePresenter(activity: TemperatureCalendarActivity): MvpPresenter<*> {
            return TemperatureCalendarPresenter()
        }
    }
}
