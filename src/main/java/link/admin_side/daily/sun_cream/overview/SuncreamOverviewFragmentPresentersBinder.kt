package link.admin_side.daily.sun_cream.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `SuncreamOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<SuncreamOverviewFragment>() {
    inner class PresenterBinder : PresenterField<SuncreamOverviewFragment>("presenter", null, SuncreamOverviewPresenter::class.java) {
        override fun bind(target: SuncreamOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SuncreamOverviewPresenter
        }

        override fun providePresenter(target: SuncreamOverviewFragment): MvpPresenter<*> {
            return SuncreamOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in SuncreamOverviewFragment>> {
        val presenters: MutableList<PresenterField<in SuncreamOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
