/*
 * Tells Moxy how to create and attach the fragment's two presenters. getPresenterFields returns
 * one PresenterField per presenter field; each names the field, passes null as the tag and names
 * the presenter class. providePresenter delegates to the fragment's @ProvidePresenter method. bind
 * casts the presenter Moxy hands back and stores it in the matching lateinit field.
 */
package link.parent_side.children.daily.overview

import link.parent_side.children.base.ParentBaseChildrenPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ParentDailyOverviewFragment$$PresentersBinder` :
    PresenterBinder<ParentDailyOverviewFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ParentDailyOverviewFragment>> {
        // Capacity 2 matches the two binders added below.
        val result = ArrayList<PresenterField<in ParentDailyOverviewFragment>>(2)

        val presenter1 = DailyNotesPresenterBinder()
        result.add(presenter1)

        val presenter2 = ChildrenPresenterBinder()
        result.add(presenter2)

        return result
    }

    inner class DailyNotesPresenterBinder :
        PresenterField<ParentDailyOverviewFragment>(
            "dailyNotesPresenter",
            null,
            ParentDailyOverviewPresenter::class.java
        ) {

        override fun bind(fragment: ParentDailyOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast must match the class named above; another presenter type would throw
            // ClassCastException.
            fragment.dailyNotesPresenter = presenter as ParentDailyOverviewPresenter
        }

        override fun providePresenter(fragment: ParentDailyOverviewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }

    inner class ChildrenPresenterBinder :
        PresenterField<ParentDailyOverviewFragment>(
            "childrenPresenter",
            null,
            ParentBaseChildrenPresenter::class.java
        ) {

        override fun bind(fragment: ParentDailyOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.childrenPresenter = presenter as ParentBaseChildrenPresenter
        }

        override fun providePresenter(fragment: ParentDailyOverviewFragment): MvpPresenter<*> {
            return fragment.provideChildrenPresenter()
        }
    }
}
