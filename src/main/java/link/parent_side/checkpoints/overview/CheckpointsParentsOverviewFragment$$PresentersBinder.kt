/*
 * Tells Moxy how to fill the presenter field of CheckpointsParentsOverviewFragment. It returns one
 * PresenterField tagged "presenter" that builds a new CheckpointsParentsOverviewPresenter and
 * assigns the one Moxy passes back.
 */
package link.parent_side.checkpoints.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills CheckpointsParentsOverviewFragment's presenter field by name.
 */
class `CheckpointsParentsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<CheckpointsParentsOverviewFragment>() {

    /**
     * Each call returns a fresh one-element list.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in CheckpointsParentsOverviewFragment>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<CheckpointsParentsOverviewFragment>(
        "presenter",
        null,
        CheckpointsParentsOverviewPresenter::class.java
    ) {
        override fun bind(target: CheckpointsParentsOverviewFragment, presenter: MvpPresenter<*>?) {
            // The non-null cast fails if presenter is null or of another type.
            target.presenter = presenter as CheckpointsParentsOverviewPresenter
        }

        // Ignores the fragment and returns a presenter built with no arguments.
        override fun providePresenter(target: CheckpointsParentsOverviewFragment) = CheckpointsParentsOverviewPresenter()
    }
}
