/*
 * Binds the overview fragment's presenter for Moxy through one presenter field. Moxy asks the
 * field to create the presenter through the fragment's providePresenter, then calls bind to assign
 * it to the fragment's injected property.
 */
package link.parent_side.children.auth

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ParentAuthChildrenOverviewFragment$$PresentersBinder` :
    PresenterBinder<ParentAuthChildrenOverviewFragment>() {
    inner class ParentAuthChildrenOverviewPresenterBinder :
        PresenterField<ParentAuthChildrenOverviewFragment>(
            "parentAuthChildrenOverviewPresenter",
            null, ParentAuthChildrenOverviewPresenter::class.java
        ) {
        /**
         * The cast holds because the presenter reaching this field is the one built by
         * providePresenter below.
         */
        override fun bind(
            target: ParentAuthChildrenOverviewFragment,
            presenter: MvpPresenter<*>
        ) {
            target.parentAuthChildrenOverviewPresenter =
                presenter as ParentAuthChildrenOverviewPresenter
        }

        /**
         * The fragment builds the presenter from its host activity, so it must be attached when
         * this runs.
         */
        override fun providePresenter(delegated: ParentAuthChildrenOverviewFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

    /**
     * The list holds one field, matching the fragment's single injected presenter.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ParentAuthChildrenOverviewFragment>> {
        return mutableListOf<PresenterField<in ParentAuthChildrenOverviewFragment>>(
            ParentAuthChildrenOverviewPresenterBinder()
        )
    }
}
