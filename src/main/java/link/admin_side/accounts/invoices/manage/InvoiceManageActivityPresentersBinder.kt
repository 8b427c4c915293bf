/*
 * Tells the presenter library how to supply InvoiceManageActivity's single presenter:
 * getPresenterFields lists one field, whose providePresenter builds a new InvoiceManagePresenter
 * and whose bind stores it in the activity's managePresenter.
 */
package link.admin_side.accounts.invoices.manage

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `InvoiceManageActivity$$PresentersBinder` : PresenterBinder<InvoiceManageActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in InvoiceManageActivity>> {
        return ArrayList<PresenterField<in InvoiceManageActivity>>(1).apply {
            add(ManagePresenterBinder())
        }
    }

    inner class ManagePresenterBinder : PresenterField<InvoiceManageActivity>(
        "managePresenter", null, InvoiceManagePresenter::class.java
    ){
        override fun bind(activity: InvoiceManageActivity, presenter: MvpPresenter<*>) {
            // A presenter of any other class makes this cast throw ClassCastException.
            activity.managePresenter = presenter as InvoiceManagePresenter
        }

        override fun providePresenter(activity: InvoiceManageActivity) = InvoiceManagePresenter()
    }
}
