/*
 * Gives Moxy the one presenter field of YearlyIncomeViewActivity. Its field named "presenter"
 * creates a new YearlyViewPresenter, and bind assigns that presenter to the activity's lateinit
 * presenter property.
 */
package link.admin_side.accounts.yearly_income.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `YearlyIncomeViewActivity$$PresentersBinder` : moxy.PresenterBinder<YearlyIncomeViewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in YearlyIncomeViewActivity>> {
        return mutableListOf(
            this.PresenterBinder()
        )
    }

    inner class PresenterBinder
        : PresenterField<YearlyIncomeViewActivity>("presenter", null, YearlyViewPresenter::class.java) {

        override fun bind(activity: YearlyIncomeViewActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as YearlyViewPresenter
        }

        override fun providePresenter(activity: YearlyIncomeViewActivity): MvpPresenter<*> {
            return YearlyViewPresenter()
        }
    }
}
