/*
 * Lets Moxy create and assign the fragment's presenter. getPresenterFields reports one field,
 * named "presenter". Its providePresenter builds a new FundedChildrenOverviewPresenter, and its
 * bind casts the presenter Moxy supplies and stores it in the fragment's lateinit field.
 */
package link.admin_side.accounts.funded_children

class `FundedChildrenOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<FundedChildrenOverviewFragment>() {
    override fun getPresenterFields(): MutableList<moxy.presenter.PresenterField<in FundedChildrenOverviewFragment>> {
        val presenterBinders = mutableListOf< moxy.presenter.PresenterField<in FundedChildrenOverviewFragment> >()

        val presenterBinder = PresenterBinder()
        presenterBinders.add(presenterBinder)

        return presenterBinders
    }

    inner class PresenterBinder : moxy.presenter.PresenterField<FundedChildrenOverviewFragment>(
        "presenter",
        null,
        FundedChildrenOverviewPresenter::class.java
        ) {
        /**
         * The cast matches the class passed to the field constructor, so Moxy hands back an
         * instance of that presenter.
         */
        override fun bind(fundedChildrenOverviewFragment: FundedChildrenOverviewFragment, presenter: moxy.MvpPresenter<*>) {
            fundedChildrenOverviewFragment.presenter = presenter as FundedChildrenOverviewPresenter
        }

        override fun providePresenter(fundedChildrenOverviewFragment: FundedChildrenOverviewFragment): moxy.MvpPresenter<*> {
            return FundedChildrenOverviewPresenter()
        }

    }
}
