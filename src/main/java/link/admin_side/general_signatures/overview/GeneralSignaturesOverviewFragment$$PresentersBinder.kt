/*
 * Binds the fragment's property tagged "presenter" to a GeneralSignaturesOverviewPresenter, which
 * providePresenter creates itself without asking the fragment. Each getPresenterFields call
 * returns a new list holding one binder.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for GeneralSignaturesOverviewFragment: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `GeneralSignaturesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GeneralSignaturesOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<GeneralSignaturesOverviewFragment>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {
        override fun bind(target: GeneralSignaturesOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(delegated: GeneralSignaturesOverviewFragment): MvpPresenter<*> {
            // No arguments are passed, so the presenter keeps its default log tag unless
            // setActivityName is called later.
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignaturesOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in GeneralSignaturesOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
