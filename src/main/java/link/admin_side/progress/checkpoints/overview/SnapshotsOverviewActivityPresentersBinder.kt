/*
 * Links the activity's presenter field to Moxy through one PresenterField, which creates a new
 * CheckpointsOverviewPresenter when asked and casts and stores the one it is given.
 */
package link.admin_side.progress.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SnapshotsOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<SnapshotsOverviewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SnapshotsOverviewActivity>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder: PresenterField<SnapshotsOverviewActivity>("presenter", null,
            CheckpointsOverviewPresenter::class.java) {

        override fun bind(target: SnapshotsOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy supplies a presenter of another type.
            target.presenter = presenter as CheckpointsOverviewPresenter
        }

        override fun providePresenter(delegated: SnapshotsOverviewActivity): MvpPresenter<*> {
            return CheckpointsOverviewPresenter()
        }
    }
}
