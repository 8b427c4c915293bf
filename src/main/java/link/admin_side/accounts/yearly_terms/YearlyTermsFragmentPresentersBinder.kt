/*
 * Supplies Moxy with the single presenter field of YearlyTermsFragment. Its binder creates a fresh
 * YearlyTermsPresenter and assigns it to the fragment's presenter property.
 */
package link.admin_side.accounts.yearly_terms

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `YearlyTermsFragment$$PresentersBinder` : moxy.PresenterBinder<YearlyTermsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in YearlyTermsFragment>> {
        val list = ArrayList<PresenterField<in YearlyTermsFragment>>(1)
        list.add(PresenterBinder())
        return list
    }

    inner class PresenterBinder : PresenterField<YearlyTermsFragment>("presenter", null, YearlyTermsPresenter::class.java) {
        override fun bind(yearlyTermsFragment: YearlyTermsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes a presenter of another type.
            yearlyTermsFragment.presenter = presenter as YearlyTermsPresenter
        }

        override fun providePresenter(yearlyTermsFragment: YearlyTermsFragment): MvpPresenter<*> {
            return YearlyTermsPresenter()
        }
    }
}
