package link.general.signmenu

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Tells the presenter library which field to fill and how to build the presenter for the auth
 * screens. Moxy looks binders up through the superclasses, so Splash, Login, PIN and Reset PIN
 * all use this one.
 */
class `BaseAuthActivity$$PresentersBinder` : moxy.PresenterBinder<BaseAuthActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in BaseAuthActivity>> {
        val presenters = ArrayList<PresenterField<in BaseAuthActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<BaseAuthActivity>("presenter", null, AuthPresenter::class.java) {
        override fun bind(target: BaseAuthActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AuthPresenter
        }

        override fun providePresenter(delegated: BaseAuthActivity): MvpPresenter<*> {
            return AuthPresenter()
        }
    }
}
