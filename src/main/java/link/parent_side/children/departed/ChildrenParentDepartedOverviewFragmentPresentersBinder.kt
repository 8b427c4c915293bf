/*
 * Connects ChildrenParentDepartedOverviewFragment to Moxy's presenter creation and injection for
 * its one presenter field. getPresenterFields hands Moxy a single PresenterField describing the
 * "presenter" property. Moxy asks that field for an instance through providePresenter, which
 * defers to the fragment's own factory method, and then passes the result to bind, which stores it
 * on the fragment.
 */
package link.parent_side.children.departed

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ChildrenParentDepartedOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<ChildrenParentDepartedOverviewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ChildrenParentDepartedOverviewFragment>> {
        val presenterBinders = ArrayList<PresenterField<in ChildrenParentDepartedOverviewFragment>>(1)
        presenterBinders.add(PresenterBinder() as PresenterField<in ChildrenParentDepartedOverviewFragment>)
        return presenterBinders
    }

    inner class PresenterBinder : PresenterField<ChildrenParentDepartedOverviewFragment>(
            "presenter", null, ChildrenParentDepartedOverviewPresenter::class.java) {

        override fun bind(target: ChildrenParentDepartedOverviewFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ChildrenParentDepartedOverviewPresenter
        }

        override fun providePresenter(delegateTag: ChildrenParentDepartedOverviewFragment): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }

    }
}
