/*
 * Lets Moxy fill the activity's presenter field. getPresenterFields returns one entry, and
 * providePresenter makes a new ParentGeneralSignatureViewPresenter each time Moxy needs one. bind
 * assigns the instance Moxy keeps to the activity's presenter property.
 */
package link.parent_side.general_signatures.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for ParentGeneralSignaturesViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ParentGeneralSignaturesViewActivity$$PresentersBinder` : moxy.PresenterBinder<ParentGeneralSignaturesViewActivity>() {
    inner class PresenterBinder :
        PresenterField<ParentGeneralSignaturesViewActivity>("presenter", null, ParentGeneralSignatureViewPresenter::class.java) {
        override fun bind(target: ParentGeneralSignaturesViewActivity, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class named in the field declaration,
            // ParentGeneralSignatureViewPresenter.
            target.presenter = presenter as ParentGeneralSignatureViewPresenter
        }

        override fun providePresenter(delegated: ParentGeneralSignaturesViewActivity): MvpPresenter<*> {
            return ParentGeneralSignatureViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ParentGeneralSignaturesViewActivity>> {
        val presenters = ArrayList<PresenterField<in ParentGeneralSignaturesViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
