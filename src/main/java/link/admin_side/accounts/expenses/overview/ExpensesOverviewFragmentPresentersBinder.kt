/*
 * Connects ExpensesOverviewFragment to its presenter for Moxy. It declares a single field named
 * "presenter" with no tag, creates a new ExpensesPresenter when one is needed, and assigns the
 * provided presenter into the fragment's lateinit field.
 */
package link.admin_side.accounts.expenses.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ExpensesOverviewFragment$$PresentersBinder` :
    moxy.PresenterBinder<ExpensesOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ExpensesOverviewFragment>> {
        val result: MutableList<PresenterField<in ExpensesOverviewFragment>> = ArrayList(1)
        result.add(PresenterBinder())
        return result
    }

    inner class PresenterBinder : PresenterField<ExpensesOverviewFragment>(
        "presenter",
        null,
        ExpensesPresenter::class.java
    ) {
        override fun bind(
            target: ExpensesOverviewFragment,
            presenter: MvpPresenter<*>
        ) {
            target.presenter = presenter as ExpensesPresenter
        }

        override fun providePresenter(delegated: ExpensesOverviewFragment): MvpPresenter<*> {
            return ExpensesPresenter()
        }
    }
}
