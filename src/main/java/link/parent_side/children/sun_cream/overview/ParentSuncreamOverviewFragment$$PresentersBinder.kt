/*
 * Tells Moxy which presenters ParentSuncreamOverviewFragment holds and how to fill them: one field
 * builds a new SuncreamCalendarPresenter and casts it into the fragment's presenter property, and
 * it is listed ahead of the fields reported by the base calendar fragment's binder.
 */
package link.parent_side.children.sun_cream.overview

import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarPresenter
import link.parent_side.children.base.`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentSuncreamOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ParentSuncreamOverviewFragment>() {

    override fun getPresenterFields() : MutableList<PresenterField<in ParentSuncreamOverviewFragment>> {
        val result = mutableListOf<PresenterField<in ParentSuncreamOverviewFragment>>()
        result.add(PresenterBinder())
        // The base class's fields are appended after this class's own, so presenters declared at
        // both levels get injected.
        result.addAll(`ParentBaseDailyCalendarOverviewFragment$$PresentersBinder`().presenterFields)
        return result
    }

    inner class PresenterBinder : PresenterField<ParentSuncreamOverviewFragment>(
        "presenter",
        null,
        SuncreamCalendarPresenter::class.java) {

        override fun providePresenter(parentSuncreamOverviewFragment : ParentSuncreamOverviewFragment) : MvpPresenter<*> {
            return SuncreamCalendarPresenter()
        }

        override fun bind(parentSuncreamOverviewFragment : ParentSuncreamOverviewFragment, presenter : MvpPresenter<*>) {
            parentSuncreamOverviewFragment.presenter = presenter as SuncreamCalendarPresenter
        }
    }
}
