/*
 * Connects Moxy to the activity: getPresenterFields lists a single field, providePresenter creates
 * a PendingObservationManagePresenter, and bind assigns the presenter to the activity's presenter
 * property.
 */
package link.admin_side.progress.pending_observation_new.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `PendingObservationManageActivity$$PresentersBinder` : moxy.PresenterBinder<PendingObservationManageActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PendingObservationManageActivity>> {
        // The list is sized 1 because the activity has only one presenter field.
        val presenters = java.util.ArrayList<PresenterField<in PendingObservationManageActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<PendingObservationManageActivity>(
            "presenter",
            null,
            PendingObservationManagePresenter::class.java) {
        override fun bind(target: PendingObservationManageActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below only ever creates this presenter type.
            target.presenter = presenter as PendingObservationManagePresenter
        }

        override fun providePresenter(target: PendingObservationManageActivity): MvpPresenter<*> = PendingObservationManagePresenter()
    }
}
