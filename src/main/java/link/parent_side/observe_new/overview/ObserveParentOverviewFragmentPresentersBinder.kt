/*
 * Connects the fragment to its presenter by reporting one presenter field named "presenter", with
 * no tag and of ObserveParentOverviewPresenter type. When a new instance is needed, the fragment's
 * providePresenter builds it. bind then casts the instance and assigns it, so the field is usable
 * only after binding.
 */
package link.parent_side.observe_new.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ObserveParentOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ObserveParentOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ObserveParentOverviewFragment>> {
        val presenterFields =
            java.util.ArrayList<PresenterField<in ObserveParentOverviewFragment>>(
                1,
            )
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder :
        PresenterField<ObserveParentOverviewFragment>(
            "presenter",
            null,
            ObserveParentOverviewPresenter::class.java,
        ) {
        override fun bind(
            fragment: ObserveParentOverviewFragment,
            presenter: MvpPresenter<*>,
        ) {
            fragment.presenter = (presenter as ObserveParentOverviewPresenter)
        }

        override fun providePresenter(fragment: ObserveParentOverviewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
