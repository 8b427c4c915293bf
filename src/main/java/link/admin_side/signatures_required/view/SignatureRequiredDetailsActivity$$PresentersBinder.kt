/*
 * Tells Moxy how to supply and attach the activity's presenter. getPresenterFields returns one
 * field entry named "presenter". Its providePresenter creates a new
 * SignatureRequiredViewPresenter, and its bind stores whatever presenter Moxy hands back into the
 * activity's presenter property.
 */
package link.admin_side.signatures_required.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignatureRequiredDetailsActivity$$PresentersBinder` : moxy.PresenterBinder<SignatureRequiredDetailsActivity>() {

    inner class PresenterBinder : PresenterField<SignatureRequiredDetailsActivity>("presenter",
            null, SignatureRequiredViewPresenter::class.java) {

        override fun bind(target: SignatureRequiredDetailsActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.presenter = presenter as SignatureRequiredViewPresenter
        }

        override fun providePresenter(delegated: SignatureRequiredDetailsActivity): MvpPresenter<*> {
            return SignatureRequiredViewPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in SignatureRequiredDetailsActivity>> {
        return arrayOf<PresenterField<in SignatureRequiredDetailsActivity>>(PresenterBinder()).toMutableList()
    }
}
