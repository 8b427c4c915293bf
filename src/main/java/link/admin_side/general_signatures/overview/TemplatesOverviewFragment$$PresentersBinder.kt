package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for TemplatesOverviewFragment: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `TemplatesOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<TemplatesOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<TemplatesOverviewFragment>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {
        override fun bind(target: TemplatesOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(delegated: TemplatesOverviewFragment): MvpPresenter<*> {
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in TemplatesOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in TemplatesOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
