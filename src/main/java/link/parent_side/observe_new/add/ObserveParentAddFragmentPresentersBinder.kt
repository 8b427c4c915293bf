/*
 * Links ObserveParentAddFragment to Moxy. It returns one PresenterField per presenter property,
 * and Moxy uses each one to get the presenter from the fragment's provider method and to write it
 * into the matching lateinit field.
 */
package link.parent_side.observe_new.add

import link.parent_side.children.base.ParentBaseChildrenPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ObserveParentAddFragment$$PresentersBinder` : moxy.PresenterBinder<ObserveParentAddFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ObserveParentAddFragment>> {
        // The capacity of 2 matches the two fields, listed as presenter then childrenPresenter.
        return ArrayList<PresenterField<in ObserveParentAddFragment>>(2).apply {
            add(PresenterBinder())
            add(ChildrenPresenterBinder())
        }
    }

    /**
     * Fills childrenPresenter, with the instance made by the fragment's initPresenter.
     */
    inner class ChildrenPresenterBinder : PresenterField<ObserveParentAddFragment>(
            "childrenPresenter",
            null,
            ParentBaseChildrenPresenter::class.java) {
        override fun bind(target: ObserveParentAddFragment, presenter: MvpPresenter<*>) {
            target.childrenPresenter = presenter as ParentBaseChildrenPresenter
        }

        override fun providePresenter(delegateView: ObserveParentAddFragment): MvpPresenter<*> {
            return delegateView.initPresenter()
        }
    }

    /**
     * Fills presenter, with the instance made by the fragment's providePresenter.
     */
    inner class PresenterBinder : PresenterField<ObserveParentAddFragment>(
            "presenter",
            null,
            ObserveParentAddPresenter::class.java) {
        override fun bind(target: ObserveParentAddFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ObserveParentAddPresenter
        }

        override fun providePresenter(delegateView: ObserveParentAddFragment): MvpPresenter<*> {
            return delegateView.providePresenter()
        }
    }
}
