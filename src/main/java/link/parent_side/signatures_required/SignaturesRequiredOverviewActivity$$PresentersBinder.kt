/*
 * Lets Moxy create and inject the presenter of SignaturesRequiredOverviewActivity. Moxy asks
 * getPresenterFields for the descriptors. When it holds no presenter for one, it calls
 * providePresenter to build a fresh one. It then calls bind, which casts that presenter and
 * assigns it to the activity's presenter field.
 */
package link.parent_side.signatures_required

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for SignaturesRequiredOverviewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `SignaturesRequiredOverviewActivity$$PresentersBinder` : moxy.PresenterBinder<SignaturesRequiredOverviewActivity>() {
    inner class PresenterBinder :
        PresenterField<SignaturesRequiredOverviewActivity>("presenter", null, SignaturesRequiredOverviewPresenter::class.java) {
        override fun bind(target: SignaturesRequiredOverviewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SignaturesRequiredOverviewPresenter
        }

        override fun providePresenter(delegated: SignaturesRequiredOverviewActivity): MvpPresenter<*> {
            return SignaturesRequiredOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in SignaturesRequiredOverviewActivity>> {
        // The capacity is one because there is a single presenter field.
        val presenters = ArrayList<PresenterField<in SignaturesRequiredOverviewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
