package link.admin_side.daily.foodmenus.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
class `DailyFoodOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<DailyFoodOverviewFragment>() {
    inner class PresenterBinder : PresenterField<DailyFoodOverviewFragment>("presenter", null, DailyFoodOverviewPresenter::class.java) {
        override fun bind(target: DailyFoodOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DailyFoodOverviewPresenter
        }

        override fun providePresenter(target: DailyFoodOverviewFragment): MvpPresenter<*> {
            return DailyFoodOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in DailyFoodOverviewFragment>> {
        val presenters: MutableList<PresenterField<in DailyFoodOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
