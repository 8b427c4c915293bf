/*
 * Tells Moxy how to fill PendingEventsViewFragment's presenter field. It exposes one
 * PresenterField under the tag "presenter", which builds a new PendingEventsViewPresenter when
 * asked and assigns it to the fragment in bind.
 */
package link.parent_side.calendar.view.pending_events

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PendingEventsViewFragment$$PresentersBinder` : moxy.PresenterBinder<PendingEventsViewFragment>() {
    override fun getPresenterFields(): List<PresenterField<in PendingEventsViewFragment>> {
        // Sized for the single presenter field.
        val fields = ArrayList<PresenterField<in PendingEventsViewFragment>>(1)
        fields.add(PresenterBinder())
        return fields
    }

    inner class PresenterBinder : PresenterField<PendingEventsViewFragment>(
            "presenter",
            null,
            PendingEventsViewPresenter::class.java
    ) {
        override fun bind(target: PendingEventsViewFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter type created in providePresenter.
            target.presenter = presenter as PendingEventsViewPresenter
        }

        override fun providePresenter(delegateTag: PendingEventsViewFragment): MvpPresenter<*> {
            return PendingEventsViewPresenter()
        }
    }

}
