/*
 * The only field reported is presenter, with a null tag: each request builds a new
 * ContractViewPresenter, and bind casts the presenter Moxy hands over to that class and stores it
 * in the activity.
 */
package link.admin_side.contracts.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for ContractViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ContractViewActivity$$PresentersBinder` : moxy.PresenterBinder<ContractViewActivity>() {
    inner class PresenterBinder :
        PresenterField<ContractViewActivity>("presenter", null, ContractViewPresenter::class.java) {
        override fun bind(target: ContractViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractViewPresenter
        }

        override fun providePresenter(delegated: ContractViewActivity): MvpPresenter<*> {
            return ContractViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ContractViewActivity>> {
        // Capacity 1 fits the single field added below.
        val presenters = ArrayList<PresenterField<in ContractViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
