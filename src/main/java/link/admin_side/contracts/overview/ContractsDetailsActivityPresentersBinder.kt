/*
 * Moxy binding for the activity's presenter: getPresenterFields returns one field descriptor,
 * whose providePresenter creates a ContractOverviewPresenter and whose bind stores it in the
 * activity's presenter field.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractsDetailsActivity$$PresentersBinder` :
    moxy.PresenterBinder<ContractsDetailsActivity>() {
    override fun getPresenterFields(): List<PresenterField<in ContractsDetailsActivity>> {
        val result =
            mutableListOf<PresenterField<in ContractsDetailsActivity>>(PresenterBinder())
        return result
    }

    inner class PresenterBinder : PresenterField<ContractsDetailsActivity>(
        "presenter",
        null,
        ContractOverviewPresenter::class.java
    ) {
        override fun bind(target: ContractsDetailsActivity, presenter: MvpPresenter<*>?) {
            // The cast holds for presenters made by providePresenter below, which always returns
            // this type.
            target.presenter = presenter as ContractOverviewPresenter
        }

        override fun providePresenter(delegateTarget: ContractsDetailsActivity): MvpPresenter<*> {
            return ContractOverviewPresenter()
        }
    }
}
