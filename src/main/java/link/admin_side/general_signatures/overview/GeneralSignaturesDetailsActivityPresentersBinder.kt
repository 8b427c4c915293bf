/*
 * Connects the activity's "presenter" field to a GeneralSignaturesOverviewPresenter for Moxy.
 * providePresenter supplies a new presenter instance, and bind casts the presenter it is given and
 * stores it in the activity field.
 */
package link.admin_side.general_signatures.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GeneralSignaturesDetailsActivity$$PresentersBinder` : moxy.PresenterBinder<GeneralSignaturesDetailsActivity>() {
    inner class PresenterBinder : PresenterField<GeneralSignaturesDetailsActivity>("presenter", null, GeneralSignaturesOverviewPresenter::class.java) {
        override fun bind(moxyActivity: GeneralSignaturesDetailsActivity, presenter: MvpPresenter<*>?) {
            moxyActivity.presenter = presenter as GeneralSignaturesOverviewPresenter
        }

        override fun providePresenter(moxyActivity: GeneralSignaturesDetailsActivity) : MvpPresenter<*> {
            return GeneralSignaturesOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in GeneralSignaturesDetailsActivity>> {
        // The list holds exactly one field binder, because the activity has a single injected
        // presenter.
        val list: MutableList<PresenterField<in GeneralSignaturesDetailsActivity>> = ArrayList(1)
        list.add(PresenterBinder())
        return list
    }
}
