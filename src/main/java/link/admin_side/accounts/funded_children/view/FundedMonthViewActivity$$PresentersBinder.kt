/*
 * Gives Moxy the one presenter field of FundedMonthViewActivity. It creates a new
 * FundedChildrenOverviewPresenter when asked, and writes the presenter Moxy hands back into the
 * activity's "presenter" property.
 */
package link.admin_side.accounts.funded_children.view

import link.admin_side.accounts.funded_children.FundedChildrenOverviewPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `FundedMonthViewActivity$$PresentersBinder` : moxy.PresenterBinder<FundedMonthViewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FundedMonthViewActivity>> {
        // Capacity 1 matches the single presenter field added below.
        val presenters = ArrayList<PresenterField<in FundedMonthViewActivity>>(1)
        presenters.add(this.PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<FundedMonthViewActivity>("presenter", null, FundedChildrenOverviewPresenter::class.java) {
        override fun bind(activity: FundedMonthViewActivity, presenter: MvpPresenter<*>) {
            // The cast holds as long as Moxy returns what providePresenter built, which is always
            // a FundedChildrenOverviewPresenter.
            activity.presenter = presenter as FundedChildrenOverviewPresenter
        }

        override fun providePresenter(activity: FundedMonthViewActivity): MvpPresenter<*> {
            return FundedChildrenOverviewPresenter()
        }
    }
}
