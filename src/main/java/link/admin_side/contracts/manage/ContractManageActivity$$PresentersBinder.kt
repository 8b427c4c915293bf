/*
 * Lets Moxy build and assign the single presenter field this binder declares for
 * ContractManageActivity. getPresenterFields returns one PresenterBinder, whose providePresenter
 * makes a ContractManagePresenter and whose bind stores it in target.presenter.
 */
package link.admin_side.contracts.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for ContractManageActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ContractManageActivity$$PresentersBinder` : moxy.PresenterBinder<ContractManageActivity>() {
    inner class PresenterBinder :
        PresenterField<ContractManageActivity>("presenter", null, ContractManagePresenter::class.java) {
        override fun bind(target: ContractManageActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContractManagePresenter
        }

        override fun providePresenter(delegated: ContractManageActivity): MvpPresenter<*> {
            // Ignores the activity argument and returns a new instance on each call.
            return ContractManagePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ContractManageActivity>> {
        // A fresh list is built per call, so changing the returned MutableList does not affect
        // later calls.
        val presenters = ArrayList<PresenterField<in ContractManageActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
