/*
 * The field tag "presenter" names the activity property that bind assigns. providePresenter always
 * builds a new GeneralSignatureManagePresenter rather than asking the activity for one.
 * getPresenterFields returns a fresh one-element list on each call.
 */
package link.admin_side.general_signatures.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for GeneralSignatureManageActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `GeneralSignatureManageActivity$$PresentersBinder` : moxy.PresenterBinder<GeneralSignatureManageActivity>() {
    inner class PresenterBinder :
        PresenterField<GeneralSignatureManageActivity>("presenter", null, GeneralSignatureManagePresenter::class.java) {
        override fun bind(target: GeneralSignatureManageActivity, presenter: MvpPresenter<*>) {
            // The property must be reachable from this class, and the cast throws if Moxy passes a
            // presenter of another type.
            target.presenter = presenter as GeneralSignatureManagePresenter
        }

        override fun providePresenter(delegated: GeneralSignatureManageActivity): MvpPresenter<*> {
            return GeneralSignatureManagePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignatureManageActivity>> {
        val presenters = ArrayList<PresenterField<in GeneralSignatureManageActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
