package link.admin_side.daily.sleeping.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `SleepingAddActivity$$PresentersBinder` : moxy.PresenterBinder<SleepingAddActivity>() {
    inner class PresenterBinder : PresenterField<SleepingAddActivity>("presenter", null, SleepingAddPresenter::class.java) {
        override fun bind(target: SleepingAddActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SleepingAddPresenter
        }

        override fun providePresenter(target: SleepingAddActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in SleepingAddActivity>> {
        val presenters: MutableList<PresenterField<in SleepingAddActivity>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
