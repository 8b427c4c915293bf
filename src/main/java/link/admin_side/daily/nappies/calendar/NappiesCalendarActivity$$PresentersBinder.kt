/*
 * Tells the Moxy library how to supply and attach this activity's presenter. The list holds one
 * field for NappiesCalendarPresenter, followed by every field the base overview activity's binder
 * reports. That field gets its instance from the activity's providePresenter() and writes the
 * result into the activity's presenter property.
 */
package link.admin_side.daily.nappies.calendar

import link.admin_side.daily.`BaseDailyCalendarOverviewActivity$$PresentersBinder`
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `NappiesCalendarActivity$$PresentersBinder` : moxy.PresenterBinder<NappiesCalendarActivity>() {
    override fun getPresenterFields(): List<PresenterField<in NappiesCalendarActivity>> {
        val fields = ArrayList<PresenterField<in NappiesCalendarActivity>>(1)
        fields.add(PresenterBinder())
        // The base binder's fields are appended after this class's own field, so the inherited
        // presenters are bound as well.
        fields.addAll(`BaseDailyCalendarOverviewActivity$$PresentersBinder`().presenterFields)
        return fields
    }

    // Presenter binder for NappiesCalendarPresenter
    inner class PresenterBinder : PresenterField<NappiesCalendarActivity>("presenter", null, NappiesCalendarPresenter::class.java) {
        override fun bind(target: NappiesCalendarActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NappiesCalendarPresenter
        }

        override fun providePresenter(target: NappiesCalendarActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
