/*
 * Tells Moxy how to fill the fragment's presenter field. getPresenterFields lists one field,
 * providePresenter makes a new TemperatureOverviewPresenter when Moxy holds none under that
 * field's tag, and bind stores the result in the fragment.
 */
package link.admin_side.medical.temperature.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `TemperatureOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<TemperatureOverviewFragment>() {
    /**
     * The tag "presenter" is the key Moxy keeps the instance under, so a recreated fragment gets
     * the same presenter back.
     */
    inner class PresenterBinder : PresenterField<TemperatureOverviewFragment>("presenter", null, TemperatureOverviewPresenter::class.java) {
        override fun bind(target: TemperatureOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as TemperatureOverviewPresenter
        }

        override fun providePresenter(target: TemperatureOverviewFragment): MvpPresenter<*> {
            return TemperatureOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in TemperatureOverviewFragment>> {
        val presenters: MutableList<PresenterField<in TemperatureOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
