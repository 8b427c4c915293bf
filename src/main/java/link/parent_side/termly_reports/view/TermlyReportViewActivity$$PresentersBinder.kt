/*
 * Lets Moxy fill TermlyReportViewActivity's presenter. getPresenterFields returns one descriptor
 * keyed "presenter". providePresenter makes a new TermlyReportViewPresenter when Moxy holds none,
 * and bind casts that presenter and assigns it to the activity.
 */
package link.parent_side.termly_reports.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder: fills TermlyReportViewActivity's presenter field by name.
 */
class `TermlyReportViewActivity$$PresentersBinder` : moxy.PresenterBinder<TermlyReportViewActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in TermlyReportViewActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<TermlyReportViewActivity>(
        "presenter",
        null,
        TermlyReportViewPresenter::class.java
    ) {
        override fun bind(target: TermlyReportViewActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as TermlyReportViewPresenter
        }

        override fun providePresenter(target: TermlyReportViewActivity) = TermlyReportViewPresenter()
    }
}
