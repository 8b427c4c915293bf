/*
 * Tells Moxy how to create NextStepsOverviewFragment's single presenter and write it into the
 * fragment's presenter field.
 */
package link.admin_side.progress.next_steps_new.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills NextStepsOverviewFragment's presenter field by name.
 */
class `NextStepsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<NextStepsOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NextStepsOverviewFragment>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<NextStepsOverviewFragment>(
        "presenter",
        null,
        NextStepsOverviewPresenter::class.java
    ) {
        override fun bind(target: NextStepsOverviewFragment, presenter: MvpPresenter<*>?) {
            // The cast is to a non-null type, so it throws if Moxy passes null or another
            // presenter type.
            target.presenter = presenter as NextStepsOverviewPresenter
        }

        // Ignores target and builds a new presenter on every call.
        override fun providePresenter(target: NextStepsOverviewFragment) = NextStepsOverviewPresenter()
    }
}
