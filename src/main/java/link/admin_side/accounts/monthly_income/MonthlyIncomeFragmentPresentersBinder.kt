/*
 * Links MonthlyIncomeFragment's presenter field to Moxy: it reports one presenter field, creates a
 * new MonthlyIncomePresenter when asked, and writes the presenter it is given into the fragment.
 */
package link.admin_side.accounts.monthly_income

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `MonthlyIncomeFragment$$PresentersBinder` : moxy.PresenterBinder<MonthlyIncomeFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MonthlyIncomeFragment>> {
        val res = ArrayList<PresenterField<in MonthlyIncomeFragment>>(1)
        res.add(PresenterBinder())
        return res
    }

    inner class PresenterBinder : PresenterField<MonthlyIncomeFragment>(
        "presenter",
        null,
        MonthlyIncomePresenter::class.java
    ) {

        override fun bind(fragment: MonthlyIncomeFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as MonthlyIncomePresenter
        }

        /**
         * This gives a new presenter on each call; Moxy decides whether an existing one is reused.
         */
        override fun providePresenter(fragment: MonthlyIncomeFragment): MvpPresenter<*> {
            return MonthlyIncomePresenter()
        }
    }
}
