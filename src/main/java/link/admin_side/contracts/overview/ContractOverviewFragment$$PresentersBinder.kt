/*
 * The only field reported is presenter, with a null tag: on request it builds a new
 * ContractOverviewPresenter, and bind casts the presenter Moxy hands over to that class and writes
 * it into the fragment.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for ContractOverviewFragment: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ContractOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ContractOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<ContractOverviewFragment>("presenter", null, ContractOverviewPresenter::class.java) {
        override fun bind(target: ContractOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractOverviewPresenter
        }

        override fun providePresenter(delegated: ContractOverviewFragment): MvpPresenter<*> {
            return ContractOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ContractOverviewFragment>> {
        // Capacity 1 fits the single field added below.
        val presenters = ArrayList<PresenterField<in ContractOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
