/*
 * Supplies Moxy with the fragment's one presenter field: providePresenter makes a new
 * CalendarOverviewPresenter under the field name "presenter", and bind stores whichever presenter
 * Moxy hands back in the fragment's lateinit field.
 */
package link.parent_side.calendar.overview

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `CalendarOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<CalendarOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in CalendarOverviewFragment>> {
        val presenterFields = ArrayList<PresenterField<in CalendarOverviewFragment>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder :
        PresenterField<CalendarOverviewFragment>("presenter", null, CalendarOverviewPresenter::class.java) {
        override fun bind(fragment: CalendarOverviewFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy passes null or another presenter type.
            fragment.presenter = presenter as CalendarOverviewPresenter
        }

        override fun providePresenter(fragment: CalendarOverviewFragment): MvpPresenter<*> {
            return CalendarOverviewPresenter()
        }
    }
}
