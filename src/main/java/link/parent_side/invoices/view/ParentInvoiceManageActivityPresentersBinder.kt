/*
 * Tells the Moxy library how to create the ParentInvoiceManagePresenter for the activity's
 * managePresenter field and how to assign it.
 */
package link.parent_side.invoices.view

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ParentInvoiceManageActivity$$PresentersBinder` : PresenterBinder<ParentInvoiceManageActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ParentInvoiceManageActivity>> {
        return mutableListOf(ManagePresenterBinder())
    }

    inner class ManagePresenterBinder :
        PresenterField<ParentInvoiceManageActivity>("managePresenter", null, ParentInvoiceManagePresenter::class.java) {
        /**
         * Every call creates a new presenter with no arguments.
         */
        override fun providePresenter(activity: ParentInvoiceManageActivity) = ParentInvoiceManagePresenter()
        override fun bind(activity: ParentInvoiceManageActivity, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy passes back the presenter created for this field.
            activity.managePresenter = presenter as ParentInvoiceManagePresenter
        }
    }
}
