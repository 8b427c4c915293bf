/*
 * Connects a SignatureRequiredOverviewPresenter to SignatureRequiredOverviewFragment for Moxy. One
 * field description builds the presenter without arguments and assigns it to the fragment's
 * presenter property.
 */
package link.admin_side.signatures_required.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for SignatureRequiredOverviewFragment: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `SignatureRequiredOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<SignatureRequiredOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<SignatureRequiredOverviewFragment>("presenter", null, SignatureRequiredOverviewPresenter::class.java) {
        override fun bind(target: SignatureRequiredOverviewFragment, presenter: MvpPresenter<*>) {
            // An unchecked cast that matches the presenter class passed to PresenterField above.
            target.presenter = presenter as SignatureRequiredOverviewPresenter
        }

        override fun providePresenter(delegated: SignatureRequiredOverviewFragment): MvpPresenter<*> {
            // Ignores the fragment and returns a new presenter with no arguments.
            return SignatureRequiredOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in SignatureRequiredOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in SignatureRequiredOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
