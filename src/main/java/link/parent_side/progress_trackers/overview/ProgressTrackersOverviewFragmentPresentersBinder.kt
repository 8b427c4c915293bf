/*
 * Connects the fragment's presenter property to its presenter. getPresenterFields returns a single
 * field descriptor for "presenter", and providePresenter builds a new
 * ProgressTrackersOverviewPresenter with no arguments. bind casts whatever presenter it is given
 * and assigns it to fragment.presenter.
 */
package link.parent_side.progress_trackers.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ProgressTrackersOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ProgressTrackersOverviewFragment>() {
    inner class PresenterBinder : PresenterField<ProgressTrackersOverviewFragment>(
        "presenter",
        null,
        ProgressTrackersOverviewPresenter::class.java
    ) {
        override fun bind(
            fragment: ProgressTrackersOverviewFragment,
            presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is passed.
            fragment.presenter = presenter as ProgressTrackersOverviewPresenter
        }

        override fun providePresenter(fragment: ProgressTrackersOverviewFragment): MvpPresenter<*> {
            return ProgressTrackersOverviewPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in ProgressTrackersOverviewFragment>> {
        val result = ArrayList<PresenterField<in ProgressTrackersOverviewFragment>>(1)
        result.add(PresenterBinder())
        return result
    }
}
