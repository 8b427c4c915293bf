/*
 * Links RisksOverviewFragment to its presenter: the single field named "presenter", with a null
 * tag, makes a new RisksOverviewPresenter in providePresenter, and bind casts the given presenter
 * and assigns it to the fragment's lateinit field.
 */
package link.admin_side.setting.risk_assessments.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RisksOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<RisksOverviewFragment>() {

    inner class PresenterBinder : PresenterField<RisksOverviewFragment>("presenter", null,
        RisksOverviewPresenter::class.java) {
        override fun bind(fragment: RisksOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as RisksOverviewPresenter
        }

        override fun providePresenter(fragment: RisksOverviewFragment): MvpPresenter<*> {
            return RisksOverviewPresenter()
        }
    }

    /**
     * Returns a list that holds only that one presenter field.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in RisksOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in RisksOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

}
