/*
 * Binds the fragment's presenter for Moxy. It registers one field named "presenter", whose
 * instance comes from the fragment's providePresenter and is stored by bind. It then appends the
 * base fragment binder's fields, so presenters declared in the parent class are bound as well.
 */
package link.parent_side.children.sleeping.overview

import link.admin_side.daily.sleeping.calendar.SleepingCalendarPresenter
import link.parent_side.children.base.`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentSleepingOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ParentSleepingOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ParentSleepingOverviewFragment>> {
        val presenters: MutableList<PresenterField<in ParentSleepingOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        presenters.addAll(`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`().getPresenterFields())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ParentSleepingOverviewFragment>(
        "presenter",
        null,
        SleepingCalendarPresenter::class.java) {

        public override fun bind(target: ParentSleepingOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the supplied presenter is not a SleepingCalendarPresenter.
            target.presenter = presenter as SleepingCalendarPresenter
        }

        public override fun providePresenter(delegateTarget: ParentSleepingOverviewFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
