/*
 * Moxy reads getPresenterFields to learn the activity's single presenter field, then uses that
 * field to get a presenter from the activity and to assign it.
 */
package link.admin_side.accounts.expenses.upload_receipt

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Hands the presenter to the activity's presenter field; a new one comes from the activity's
 * @ProvidePresenter method.
 */
class `UploadReceiptActivity$$PresentersBinder` : moxy.PresenterBinder<UploadReceiptActivity>() {
    inner class PresenterBinder :
        PresenterField<UploadReceiptActivity>("presenter", null, UploadReceiptPresenter::class.java) {
        override fun bind(target: UploadReceiptActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes any presenter other than an
            // UploadReceiptPresenter.
            target.presenter = presenter as UploadReceiptPresenter
        }

        override fun providePresenter(delegated: UploadReceiptActivity): MvpPresenter<*> {
            // The presenter is built by the activity itself, so it is given the activity when it
            // is created.
            return delegated.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in UploadReceiptActivity>> {
        // Capacity 1 because the activity has exactly one presenter field.
        val presenters = ArrayList<PresenterField<in UploadReceiptActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
