/*
 * Tells Moxy how to fill the fragment's presenter fields. It lists one entry for this class, then
 * appends every entry from the parent fragment's binder so that inherited presenters are bound
 * too. PresenterBinder creates the presenter through the fragment's providePresenter and assigns
 * it to presenter with a cast.
 */
package link.parent_side.children.nappy.overview

import link.admin_side.daily.nappies.calendar.NappiesCalendarPresenter
import link.parent_side.children.base.`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import java.util.ArrayList

class `ParentNappiesChildrenOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ParentNappiesChildrenOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ParentNappiesChildrenOverviewFragment>> {
        val presenters: MutableList<PresenterField<in ParentNappiesChildrenOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        presenters.addAll(`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`().getPresenterFields())
        return presenters
    }

    inner class PresenterBinder : PresenterField<ParentNappiesChildrenOverviewFragment>(
        "presenter",
        null,
        NappiesCalendarPresenter::class.java
    ) {
        override fun bind(
            target: ParentNappiesChildrenOverviewFragment,
            presenter: MvpPresenter<*>        ) {
            // The cast throws ClassCastException if Moxy hands over any other presenter type.
            target.presenter = presenter as link.admin_side.daily.nappies.calendar.NappiesCalendarPresenter
        }

        override fun providePresenter(delegateProvider: ParentNappiesChildrenOverviewFragment): MvpPresenter<*> = delegateProvider.providePresenter()
    }
}
