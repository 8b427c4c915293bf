/*
 * Tells the Moxy presenter framework how to fill SuncreamCalendarActivity's presenter field. The
 * returned list holds this activity's own field first, followed by the fields of
 * BaseDailyCalendarOverviewActivity, so the base class's presenters are bound too.
 */
package link.admin_side.daily.sun_cream.calendar

import java.util.ArrayList

import link.admin_side.daily.`BaseDailyCalendarOverviewActivity$$PresentersBinder`

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SuncreamCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<SuncreamCalendarActivity>() {
    override fun getPresenterFields(): List<PresenterField<in SuncreamCalendarActivity>> {
        val presenters = ArrayList<PresenterField<in SuncreamCalendarActivity>>(1)
        presenters.add(PresenterBinder())
        presenters.addAll(`BaseDailyCalendarOverviewActivity$$PresentersBinder`().getPresenterFields())
        return presenters
    }

    /**
     * Describes the field named "presenter", with a null tag and type SuncreamCalendarPresenter;
     * bind casts the instance and assigns it, and providePresenter creates a new one with no
     * arguments.
     */
    inner class PresenterBinder() : PresenterField<SuncreamCalendarActivity>(
        "presenter",
        null,
        SuncreamCalendarPresenter::class.java
    ) {
        override fun bind(activity: SuncreamCalendarActivity, presenter: MvpPresenter<*>) {
            activity.presenter = (presenter as SuncreamCalendarPresenter)
        }

        override fun providePresenter(activity: SuncreamCalendarActivity): MvpPresenter<*> {
            return SuncreamCalendarPresenter()
        }
    }
}
