/*
 * Tells Moxy how to fill the presenter field of CalendarEventsViewActivity. getPresenterFields
 * returns one PresenterField tagged "presenter" for CalendarEventsViewPresenter. Its
 * providePresenter builds a new presenter, and its bind assigns the presenter that Moxy hands
 * back.
 */
package link.parent_side.calendar.view.calendar_events

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for CalendarEventsViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `CalendarEventsViewActivity$$PresentersBinder` : moxy.PresenterBinder<CalendarEventsViewActivity>() {
    inner class PresenterBinder :
        PresenterField<CalendarEventsViewActivity>("presenter", null, CalendarEventsViewPresenter::class.java) {
        override fun bind(target: CalendarEventsViewActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over another presenter type.
            target.presenter = presenter as CalendarEventsViewPresenter
        }

        /**
         * Takes no arguments from the activity; each call makes a fresh presenter.
         */
        override fun providePresenter(delegated: CalendarEventsViewActivity): MvpPresenter<*> {
            return CalendarEventsViewPresenter()
        }
    }

    /**
     * There is only one entry, so the list is sized for one.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in CalendarEventsViewActivity>> {
        val presenters = ArrayList<PresenterField<in CalendarEventsViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
