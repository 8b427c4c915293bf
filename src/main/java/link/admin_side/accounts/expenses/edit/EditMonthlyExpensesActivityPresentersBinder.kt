/*
 * Tells the Moxy library how to fill the activity's presenter field: it reports one field, creates
 * a new EditMonthlyExpensesPresenter when one is needed and assigns it to the activity.
 */
package link.admin_side.accounts.expenses.edit

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EditMonthlyExpensesActivity$$PresentersBinder` : moxy.PresenterBinder<EditMonthlyExpensesActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in EditMonthlyExpensesActivity>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<EditMonthlyExpensesActivity>(
            "presenter", null, EditMonthlyExpensesPresenter::class.java) {
        override fun bind(target: EditMonthlyExpensesActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter built by providePresenter below, and any other
            // presenter type would throw here.
            target.presenter = presenter as EditMonthlyExpensesPresenter
        }

        override fun providePresenter(delegateTo: EditMonthlyExpensesActivity): MvpPresenter<*> {
            return EditMonthlyExpensesPresenter()
        }
    }
}
