/*
 * Moxy binder for ProgressTrackersViewActivity. getPresenterFields returns one field that creates
 * a ProgressTrackersViewPresenter with no arguments. In bind, that field casts the presenter Moxy
 * hands over and stores it in the activity's presenter property.
 */
package link.parent_side.progress_trackers.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills ProgressTrackersViewActivity's presenter field by name.
 */
class `ProgressTrackersViewActivity$$PresentersBinder` : moxy.PresenterBinder<ProgressTrackersViewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ProgressTrackersViewActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<ProgressTrackersViewActivity>(
        "presenter",
        null,
        ProgressTrackersViewPresenter::class.java
    ) {
        override fun bind(target: ProgressTrackersViewActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as ProgressTrackersViewPresenter
        }

        // Created here directly rather than by the activity.
        override fun providePresenter(target: ProgressTrackersViewActivity) = ProgressTrackersViewPresenter()
    }
}
