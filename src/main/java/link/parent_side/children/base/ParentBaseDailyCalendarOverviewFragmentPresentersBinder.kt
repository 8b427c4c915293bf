/*
 * Moxy binder that supplies the fragment's presenter. Its single field entry creates a new
 * ParentBaseChildrenPresenter, and once Moxy hands over an instance it is assigned to
 * basePresenter.
 */
package link.parent_side.children.base

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ParentBaseDailyCalendarOverviewFragment$$PresentersBinder` : PresenterBinder<ParentBaseDailyCalendarOverviewFragment>() {
    inner class BasePresenterBinder : PresenterField<ParentBaseDailyCalendarOverviewFragment>("basePresenter", null, ParentBaseChildrenPresenter::class.java) {
        override fun providePresenter(instance: ParentBaseDailyCalendarOverviewFragment): MvpPresenter<*> {
            return ParentBaseChildrenPresenter()
        }

        override fun bind(target: ParentBaseDailyCalendarOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast requires the supplied presenter to be a ParentBaseChildrenPresenter.
            target.basePresenter = presenter as ParentBaseChildrenPresenter
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ParentBaseDailyCalendarOverviewFragment>> {
        // Sized for the single presenter field.
        val presenters: MutableList<PresenterField<in ParentBaseDailyCalendarOverviewFragment>> = ArrayList<PresenterField<in ParentBaseDailyCalendarOverviewFragment>>(1)
        presenters.add(BasePresenterBinder())
        return presenters
    }
}
