/*
 * Gives Moxy the single presenter field of ContractsOverviewFragment. Moxy creates a
 * ContractOverviewPresenter through providePresenter and stores it in the fragment's presenter
 * property through bind.
 */
package link.parent_side.contracts.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ContractsOverviewFragment$$PresentersBinder`: moxy.PresenterBinder<ContractsOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ContractsOverviewFragment>> {
        val f = ArrayList<PresenterField<in ContractsOverviewFragment>>(1)
        f.add(PresenterBinder())
        return f;
    }

    /**
     * The name "presenter" matches the fragment's lateinit property, and no tag is given.
     */
    inner class PresenterBinder: PresenterField<ContractsOverviewFragment>("presenter",
        null, ContractOverviewPresenter::class.java){

        public override fun bind(target: ContractsOverviewFragment, presenter: MvpPresenter<*>){
            target.presenter = presenter as ContractOverviewPresenter
        }

        public override fun providePresenter(delegateTo: ContractsOverviewFragment): MvpPresenter<*>{
            // Each call builds a new presenter with no arguments.
            return ContractOverviewPresenter()
        }
    }
}
