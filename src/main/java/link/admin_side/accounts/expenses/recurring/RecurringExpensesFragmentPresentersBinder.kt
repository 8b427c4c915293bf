/*
 * Supplies Moxy with the fragment's single presenter field, named "presenter". providePresenter
 * creates a new RecurringExpensesPresenter, and bind casts it into the fragment's lateinit field.
 */
package link.admin_side.accounts.expenses.recurring

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RecurringExpensesFragment$$PresentersBinder` : moxy.PresenterBinder<RecurringExpensesFragment>() {

    inner class PresenterBinder : PresenterField<RecurringExpensesFragment>(
            "presenter", null,
            RecurringExpensesPresenter::class.java
    ) {
        override fun bind(target: RecurringExpensesFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field is declared for RecurringExpensesPresenter.
            target.presenter = presenter as RecurringExpensesPresenter
        }

        override fun providePresenter(delegateTag: RecurringExpensesFragment): MvpPresenter<*> =
                RecurringExpensesPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in RecurringExpensesFragment>> {
        val presenters = java.util.ArrayList<PresenterField<in RecurringExpensesFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
