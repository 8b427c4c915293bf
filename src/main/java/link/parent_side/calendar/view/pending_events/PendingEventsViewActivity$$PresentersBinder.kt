/*
 * Tells Moxy how to fill the presenter field of PendingEventsViewActivity. getPresenterFields
 * returns one PresenterField tagged "presenter" for PendingEventsViewPresenter. Its
 * providePresenter builds a new presenter, and its bind assigns the presenter that Moxy hands
 * back.
 */
package link.parent_side.calendar.view.pending_events

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for PendingEventsViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `PendingEventsViewActivity$$PresentersBinder` : moxy.PresenterBinder<PendingEventsViewActivity>() {
    inner class PresenterBinder :
        PresenterField<PendingEventsViewActivity>("presenter", null, PendingEventsViewPresenter::class.java) {
        override fun bind(target: PendingEventsViewActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over another presenter type.
            target.presenter = presenter as PendingEventsViewPresenter
        }

        override fun providePresenter(delegated: PendingEventsViewActivity): MvpPresenter<*> {
            // Takes no arguments from the activity; each call makes a fresh presenter.
            return PendingEventsViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in PendingEventsViewActivity>> {
        val presenters = ArrayList<PresenterField<in PendingEventsViewActivity>>(1)
        // There is only one entry, so the list is sized for one.
        presenters.add(PresenterBinder())
        return presenters
    }
}
