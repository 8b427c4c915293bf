/*
 * Tells Moxy how to fill the fragment's invoicePresenter field. It returns one PresenterField,
 * tagged "invoicePresenter", that creates an InvoicingOverviewPresenter and assigns it into the
 * fragment.
 */
package link.parent_side.invoices.overview

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `InvoiceOverviewFragment$$PresentersBinder` : PresenterBinder<InvoiceOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in InvoiceOverviewFragment>> {
        // The list size is 1 because the fragment has a single injected presenter.
        val presenters = ArrayList<PresenterField<in InvoiceOverviewFragment>>(1)
        presenters.add(InvoicePresenterBinder())
        return presenters
    }

    inner class InvoicePresenterBinder :
        PresenterField<InvoiceOverviewFragment>(
            "invoicePresenter", // Тег пресентера
            null,
            InvoicingOverviewPresenter::class.java // Класс пресентера
        ) {

        override fun bind(
            fragment: InvoiceOverviewFragment, // Target фрагмент для биндинка
            presenter: MvpPresenter<*>? // Пресентер для биндинка
        ) {
            // A presenter of any other class would fail this cast with ClassCastException.
            fragment.invoicePresenter = presenter as InvoicingOverviewPresenter
        }

        /**
         * Every call builds a new presenter, and the fragment argument is not used.
         */
        override fun providePresenter(
            fragment: InvoiceOverviewFragment? // Фрагмент в котором будет создаваться пресентер
        ): MvpPresenter<*> = InvoicingOverviewPresenter()

    }

}
