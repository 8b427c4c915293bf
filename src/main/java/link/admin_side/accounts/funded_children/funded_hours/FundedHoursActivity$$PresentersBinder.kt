/*
 * Moxy gets the activity's single presenter field from getPresenterFields and uses it both to
 * create the presenter and to assign it to the activity.
 */
package link.admin_side.accounts.funded_children.funded_hours

import link.admin_side.accounts.funded_children.FundedChildrenOverviewPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Hands the presenter to the activity's presenter field, creating a new
 * FundedChildrenOverviewPresenter when none exists yet.
 */
class `FundedHoursActivity$$PresentersBinder` : moxy.PresenterBinder<FundedHoursActivity>() {
    inner class PresenterBinder :
        PresenterField<FundedHoursActivity>("presenter", null, FundedChildrenOverviewPresenter::class.java) {
        override fun bind(target: FundedHoursActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes any other presenter type.
            target.presenter = presenter as FundedChildrenOverviewPresenter
        }

        override fun providePresenter(delegated: FundedHoursActivity): MvpPresenter<*> {
            // Created with no arguments; the activity plays no part in building it, unlike a
            // @ProvidePresenter method.
            return FundedChildrenOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in FundedHoursActivity>> {
        // Capacity 1 for the one presenter field.
        val presenters = ArrayList<PresenterField<in FundedHoursActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
