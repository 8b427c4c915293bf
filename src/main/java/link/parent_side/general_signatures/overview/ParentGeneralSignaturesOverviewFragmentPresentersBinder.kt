/*
 * Tells Moxy how to fill the fragment's `presenter` field. It declares one field named "presenter"
 * with a null tag. `bind` assigns the instance Moxy supplies, and `providePresenter` creates a
 * fresh `ParentGeneralSignaturesOverviewPresenter` whenever Moxy asks for one.
 */
package link.parent_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentGeneralSignaturesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ParentGeneralSignaturesOverviewFragment>() {

    override fun getPresenterFields() = arrayListOf<PresenterField<in ParentGeneralSignaturesOverviewFragment>>(
            PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<ParentGeneralSignaturesOverviewFragment>(
            "presenter",
            null,
            ParentGeneralSignaturesOverviewPresenter::class.java) {

        override fun bind(target: ParentGeneralSignaturesOverviewFragment, presenter: MvpPresenter<*>?) {
            // The cast assumes Moxy passes the instance made by `providePresenter`.
            target.presenter = presenter as ParentGeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(fragment: ParentGeneralSignaturesOverviewFragment): MvpPresenter<*> =
                ParentGeneralSignaturesOverviewPresenter()

    }
}
