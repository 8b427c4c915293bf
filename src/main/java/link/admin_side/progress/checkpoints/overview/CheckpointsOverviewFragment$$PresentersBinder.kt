/*
 * Tells Moxy how to create CheckpointsOverviewFragment's single presenter and how to store it in
 * the fragment's presenter field.
 */
package link.admin_side.progress.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills CheckpointsOverviewFragment's presenter field by name.
 */
class `CheckpointsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<CheckpointsOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in CheckpointsOverviewFragment>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<CheckpointsOverviewFragment>(
        "presenter",
        null,
        CheckpointsOverviewPresenter::class.java
    ) {
        override fun bind(target: CheckpointsOverviewFragment, presenter: MvpPresenter<*>?) {
            // The cast is to a non-null type, so it throws if Moxy passes null or any other
            // presenter type.
            target.presenter = presenter as CheckpointsOverviewPresenter
        }

        // Ignores target, and every call builds a fresh presenter.
        override fun providePresenter(target: CheckpointsOverviewFragment) = CheckpointsOverviewPresenter()
    }
}
