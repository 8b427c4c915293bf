/*
 * Moxy reads the field list to create each of the activity's two presenters and put it back into
 * the activity. providePresenter builds a new presenter, and bind casts it to the field's class
 * and stores it.
 */
package link.parent_side.contracts.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter

/**
 * Moxy binder for ContractViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ContractViewActivity$$PresentersBinder` : moxy.PresenterBinder<ContractViewActivity>() {
    /**
     * The field name, the null tag and the class are handed to Moxy for this field. The class must
     * match what providePresenter returns and what bind casts to.
     */
    inner class PresenterBinder :
        PresenterField<ContractViewActivity>("presenter", null, ContractViewPresenter::class.java) {
        override fun bind(target: ContractViewActivity, presenter: MvpPresenter<*>) {
            // A presenter of any other class makes this cast throw ClassCastException.
            target.presenter = presenter as ContractViewPresenter
        }

        override fun providePresenter(delegated: ContractViewActivity): MvpPresenter<*> {
            return ContractViewPresenter()
        }
    }

    inner class SignaturePresenterBinder :
        PresenterField<ContractViewActivity>("signaturePresenter", null, SignaturesRequiredCheckPresenter::class.java) {
        override fun bind(target: ContractViewActivity, presenter: MvpPresenter<*>) {
            target.signaturePresenter = presenter as SignaturesRequiredCheckPresenter
        }

        override fun providePresenter(delegated: ContractViewActivity): MvpPresenter<*> {
            return SignaturesRequiredCheckPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ContractViewActivity>> {
        val presenters = ArrayList<PresenterField<in ContractViewActivity>>(2)
        presenters.add(PresenterBinder())
        presenters.add(SignaturePresenterBinder())
        return presenters
    }
}
