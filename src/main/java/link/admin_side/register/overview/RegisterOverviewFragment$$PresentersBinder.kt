/*
 * Connects a RegisterOverviewPresenter to RegisterOverviewFragment for Moxy. getPresenterFields
 * returns one field, which builds the presenter without arguments and assigns it to the fragment's
 * presenter property.
 */
package link.admin_side.register.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Hands the presenter to the view's presenter field, creating a new RegisterOverviewPresenter when none exists
 * yet.
 */
class `RegisterOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<RegisterOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<RegisterOverviewFragment>("presenter", null, RegisterOverviewPresenter::class.java) {
        override fun bind(target: RegisterOverviewFragment, presenter: MvpPresenter<*>) {
            // An unchecked cast. It matches the class given to the PresenterField constructor
            // above.
            target.presenter = presenter as RegisterOverviewPresenter
        }

        override fun providePresenter(delegated: RegisterOverviewFragment): MvpPresenter<*> {
            // The fragment passed in is not used; each call returns a fresh presenter.
            return RegisterOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in RegisterOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in RegisterOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
