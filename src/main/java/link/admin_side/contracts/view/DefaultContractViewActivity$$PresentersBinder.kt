/*
 * Reports a single presenter field, with a null tag, that uses ContractViewPresenter, the same
 * class ContractViewActivity's binder creates; each request builds a new one, and bind casts what
 * Moxy hands over and stores it in the activity.
 */
package link.admin_side.contracts.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for DefaultContractViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `DefaultContractViewActivity$$PresentersBinder` : moxy.PresenterBinder<DefaultContractViewActivity>() {
    inner class PresenterBinder :
        PresenterField<DefaultContractViewActivity>("presenter", null, ContractViewPresenter::class.java) {
        override fun bind(target: DefaultContractViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractViewPresenter
        }

        override fun providePresenter(delegated: DefaultContractViewActivity): MvpPresenter<*> {
            return ContractViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in DefaultContractViewActivity>> {
        // Capacity 1 fits the single field added below.
        val presenters = ArrayList<PresenterField<in DefaultContractViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
