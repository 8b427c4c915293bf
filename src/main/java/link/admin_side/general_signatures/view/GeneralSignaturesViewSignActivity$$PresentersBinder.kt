/*
 * Lets Moxy fill the activity's presenter field. getPresenterFields hands back one field
 * descriptor. When Moxy has no presenter stored under that descriptor's tag, it gets one from
 * providePresenter. It then passes the presenter to bind, which writes it into the activity.
 */
package link.admin_side.general_signatures.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for GeneralSignaturesViewSignActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `GeneralSignaturesViewSignActivity$$PresentersBinder` : moxy.PresenterBinder<GeneralSignaturesViewSignActivity>() {
    inner class PresenterBinder :
        PresenterField<GeneralSignaturesViewSignActivity>("presenter", null, GeneralSignatureViewSignPresenter::class.java) {
        override fun bind(target: GeneralSignaturesViewSignActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other type.
            target.presenter = presenter as GeneralSignatureViewSignPresenter
        }

        override fun providePresenter(delegated: GeneralSignaturesViewSignActivity): MvpPresenter<*> {
            // Builds a fresh presenter with no arguments; the activity itself is not consulted
            // here.
            return GeneralSignatureViewSignPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignaturesViewSignActivity>> {
        val presenters = ArrayList<PresenterField<in GeneralSignaturesViewSignActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
