/*
 * Wires the fragment's presenter property into Moxy. It reports one PresenterField named
 * "presenter"; Moxy creates the instance through providePresenter and then calls bind, which casts
 * it and assigns it to the fragment's lateinit presenter field.
 */
package link.admin_side.accounts.yearly_income

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

public class `YearlyIncomeOverviewFragment$$PresentersBinder` : PresenterBinder<YearlyIncomeOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in YearlyIncomeOverviewFragment>> {
        val res: MutableList<PresenterField<in YearlyIncomeOverviewFragment>> = mutableListOf<PresenterField<in YearlyIncomeOverviewFragment>>()

        class PresenterBinder: PresenterField<YearlyIncomeOverviewFragment>(
                "presenter",
                null,
                YearlyIncomePresenter::class.java
        ) {
            override fun bind(target: YearlyIncomeOverviewFragment, presenter: MvpPresenter<*>) {
                target.presenter = presenter as YearlyIncomePresenter
            }
            override fun providePresenter(delegated: YearlyIncomeOverviewFragment): MvpPresenter<*> {
                return YearlyIncomePresenter()
            }
        }
        res.add(PresenterBinder())
        return res
    }

}
