/*
 * Lets Moxy fill the fragment's @InjectPresenter field: getPresenterFields lists one field binder,
 * whose providePresenter makes a new presenter and whose bind stores it in target.presenter.
 */
package link.admin_side.progress.pending_observation_new.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PendingObservationOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<PendingObservationOverviewFragment>() {
    class PresenterBinder :
        PresenterField<PendingObservationOverviewFragment>("presenter", null, PendingObservationOverviewPresenter::class.java) {

        override fun bind(target: PendingObservationOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast expects the instance that providePresenter created for this field.
            target.presenter = presenter as PendingObservationOverviewPresenter
        }

        override fun providePresenter(fragment: PendingObservationOverviewFragment): MvpPresenter<*> {
            return PendingObservationOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in PendingObservationOverviewFragment>> {
        // Capacity 1 matches the fragment's single presenter field.
        val presenters = ArrayList<PresenterField<in PendingObservationOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
