/*
 * Supplies Moxy with the activity's single presenter field: getPresenterFields returns one
 * PresenterField named "presenter" with no tag, whose providePresenter builds a fresh
 * ChildInvoicesPresenter and whose bind assigns it to the activity.
 */
package link.parent_side.invoices.additional_overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ChildInvoicesActivity$$PresentersBinder` : moxy.PresenterBinder<ChildInvoicesActivity>() {
    inner class PresenterBinder :
        PresenterField<ChildInvoicesActivity>("presenter", null, ChildInvoicesPresenter::class.java) {
        override fun bind(target: ChildInvoicesActivity, presenter: MvpPresenter<*>) {
            // Casts back to the concrete type because the activity's lateinit field is typed
            // ChildInvoicesPresenter.
            target.presenter = presenter as ChildInvoicesPresenter
        }

        override fun providePresenter(delegateTag: ChildInvoicesActivity): MvpPresenter<*> {
            return ChildInvoicesPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in ChildInvoicesActivity>> {
        val arrayList =
            ArrayList<PresenterField<in ChildInvoicesActivity>>(1);
        arrayList.add(PresenterBinder())
        return arrayList
    }

}
