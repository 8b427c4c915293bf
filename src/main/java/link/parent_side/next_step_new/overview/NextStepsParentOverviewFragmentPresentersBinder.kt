/*
 * Lets the presenter library create and attach the fragment's single presenter: getPresenterFields
 * lists one field named "presenter", which obtains the instance from the fragment's
 * providePresenter and assigns it back to the fragment's presenter property.
 */
package link.parent_side.next_step_new.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `NextStepsParentOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<NextStepsParentOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NextStepsParentOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in NextStepsParentOverviewFragment>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<NextStepsParentOverviewFragment>(
            "presenter",
            null,
            NextStepsParentOverviewPresenter::class.java
    ) {
        override fun providePresenter(delegateTarget: NextStepsParentOverviewFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }

        override fun bind(delegateTarget: NextStepsParentOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns only this presenter type.
            delegateTarget.presenter = presenter as NextStepsParentOverviewPresenter
        }
    }
}
