/*
 * Moxy reads getPresenterFields to find the activity's one presenter field, then uses it to create
 * the presenter and to set it on the activity.
 */
package link.admin_side.accounts.invoices.additionalOverviw

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Hands the presenter to the activity's presenter field, creating a new
 * InvoicingMonthlyOverviewPresenter when none exists yet.
 */
class `InvoicingMonthlyOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<InvoicingMonthlyOverviewActivity>() {
    inner class PresenterBinder :
        PresenterField<InvoicingMonthlyOverviewActivity>("presenter", null, InvoicingMonthlyOverviewPresenter::class.java) {
        override fun bind(target: InvoicingMonthlyOverviewActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of another type.
            target.presenter = presenter as InvoicingMonthlyOverviewPresenter
        }

        override fun providePresenter(delegated: InvoicingMonthlyOverviewActivity): MvpPresenter<*> {
            // Built with no arguments, so the presenter gets nothing from the activity at
            // creation.
            return InvoicingMonthlyOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in InvoicingMonthlyOverviewActivity>> {
        // Capacity 1 for the single presenter field.
        val presenters = ArrayList<PresenterField<in InvoicingMonthlyOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
