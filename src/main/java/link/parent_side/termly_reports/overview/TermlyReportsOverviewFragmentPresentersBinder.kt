/*
 * Lets Moxy attach the fragment's presenter. It lists one presenter field, creates a
 * TermlyReportsOverviewPresenter for it and writes that presenter into the fragment's presenter
 * property.
 */
package link.parent_side.termly_reports.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TermlyReportsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<TermlyReportsOverviewFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in TermlyReportsOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in TermlyReportsOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<TermlyReportsOverviewFragment>("presenter", null, TermlyReportsOverviewPresenter::class.java) {
        override fun bind(target: TermlyReportsOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast matches the type that providePresenter creates.
            target.presenter = presenter as TermlyReportsOverviewPresenter
        }

        override fun providePresenter(delegateView: TermlyReportsOverviewFragment): MvpPresenter<*> {
            // The presenter is built with no arguments, so this needs nothing from the fragment.
            return TermlyReportsOverviewPresenter()
        }
    }
}
