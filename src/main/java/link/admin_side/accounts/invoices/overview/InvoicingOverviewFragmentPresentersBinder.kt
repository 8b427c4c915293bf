/*
 * Lets Moxy fill the fragment's presenter field. Its one PresenterField names the field
 * "presenter", creates a new InvoicingOverviewPresenter on request and casts the supplied
 * presenter back into the field.
 */
package link.admin_side.accounts.invoices.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// Moxy locates this binder by its class name, so the name must stay as is.
public class `InvoicingOverviewFragment$$PresentersBinder`: moxy.PresenterBinder<InvoicingOverviewFragment>() {
  override fun getPresenterFields(): List<PresenterField<in InvoicingOverviewFragment>> {
    // The list is sized for the fragment's single injected field.
    val list = ArrayList<PresenterField<in InvoicingOverviewFragment>>(1)
    list.add(PresenterBinder())
    return list
  }

  public inner class PresenterBinder: PresenterField<InvoicingOverviewFragment>("presenter", null, InvoicingOverviewPresenter::class.java) {
    override fun bind(target: InvoicingOverviewFragment, presenter: MvpPresenter<*>) {
      // Assumes Moxy passes an InvoicingOverviewPresenter; any other type would throw a
      // ClassCastException.
      target.presenter = presenter as InvoicingOverviewPresenter
    }

    override fun providePresenter(target: InvoicingOverviewFragment): MvpPresenter<*> {
      return InvoicingOverviewPresenter()
    }
  }
}
