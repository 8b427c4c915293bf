package link.admin_side.daily.sun_cream.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `SuncreamAddActivity$$PresentersBinder` : moxy.PresenterBinder<SuncreamAddActivity>() {
    inner class PresenterBinder : PresenterField<SuncreamAddActivity>("presenter", null, SuncreamAddPresenter::class.java) {
        override fun bind(target: SuncreamAddActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SuncreamAddPresenter
        }

        override fun providePresenter(target: SuncreamAddActivity): MvpPresenter<*> {
            return SuncreamAddPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in SuncreamAddActivity>> {
        val presenters: MutableList<PresenterField<in SuncreamAddActivity>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
