/*
 * Tells the Moxy library how to supply the fragment's presenter. This fragment's "presenter" field
 * comes first in the field list, followed by every field from the base fragment's binder, so both
 * levels get their presenters.
 */
package link.parent_side.children.body_temperature.overview

import link.admin_side.medical.temperature.calendar.TemperatureCalendarPresenter
import link.parent_side.children.base.`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentTemperatureOverviewFragment$$PresentersBinder` :
    moxy.PresenterBinder<ParentTemperatureOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ParentTemperatureOverviewFragment>> =
        mutableListOf(
            PresenterBinder(),
            *`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`().presenterFields.toTypedArray()
        )

    /**
     * providePresenter creates a fresh TemperatureCalendarPresenter, and bind casts the presenter
     * it gets back and assigns it to the fragment.
     */
    inner class PresenterBinder : PresenterField<ParentTemperatureOverviewFragment>("presenter", null, TemperatureCalendarPresenter::class.java) {
        override fun bind(fragment: ParentTemperatureOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as TemperatureCalendarPresenter
        }

        override fun providePresenter(fragment: ParentTemperatureOverviewFragment): MvpPresenter<*> {
            return TemperatureCalendarPresenter()
        }
    }
}
