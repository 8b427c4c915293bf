package link.admin_side.medical.medical_sections.accident.accidents.location

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `LocationFragment$$PresentersBinder` : moxy.PresenterBinder<LocationFragment>() {
    inner class LocationPresenterBinder : PresenterField<LocationFragment>("locationPresenter", null, LocationPresenter::class.java) {
        override fun bind(target: LocationFragment, presenter: MvpPresenter<*>) {
            target.locationPresenter = presenter as LocationPresenter
        }

        override fun providePresenter(target: LocationFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in LocationFragment>> {
        val presenters: MutableList<PresenterField<in LocationFragment>> = ArrayList(1)
        presenters.add(LocationPresenterBinder())
        return presenters
    }
}
