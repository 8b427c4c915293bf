/*
 * Lets Moxy create ContractOverviewPresenter and attach it to DefaultContractsOverviewFragment.
 * Moxy asks getPresenterFields for the fragment's presenter fields and gets one PresenterBinder.
 * providePresenter builds a new presenter, and bind stores it in the fragment's presenter
 * property.
 */
package link.admin_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

public class `DefaultContractsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<DefaultContractsOverviewFragment>() {
    public override fun getPresenterFields(): MutableList<PresenterField<in DefaultContractsOverviewFragment>> {
        val presenterBinders: MutableList<PresenterField<in DefaultContractsOverviewFragment>>
            = java.util.ArrayList<PresenterField<in DefaultContractsOverviewFragment>>(1)
        presenterBinders.add(PresenterBinder())
        return presenterBinders
    }

    public inner class PresenterBinder
            : PresenterField<link.admin_side.contracts.overview.DefaultContractsOverviewFragment>("presenter", null, link.admin_side.contracts.overview.ContractOverviewPresenter::class.java) {
        public override fun bind(target: link.admin_side.contracts.overview.DefaultContractsOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast throws a ClassCastException if Moxy passes a presenter of another type.
            target.presenter = presenter as link.admin_side.contracts.overview.ContractOverviewPresenter
        }

        public override fun providePresenter(target: link.admin_side.contracts.overview.DefaultContractsOverviewFragment): MvpPresenter<*> {
            return ContractOverviewPresenter()
        }
    }
}
