package link.admin_side.medical.temperature.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `TemperatureAddActivity$$PresentersBinder` : moxy.PresenterBinder<TemperatureAddActivity>() {
    inner class PresenterBinder : PresenterField<TemperatureAddActivity>("presenter", null, TemperatureAddPresenter::class.java) {
        override fun bind(target: TemperatureAddActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as TemperatureAddPresenter
        }

        override fun providePresenter(target: TemperatureAddActivity): MvpPresenter<*> {
            return TemperatureAddPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in TemperatureAddActivity>> {
        val presenters: MutableList<PresenterField<in TemperatureAddActivity>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
