/*
 * A Moxy binder supplies AOLSelectActivity with its presenter: it declares the single "presenter"
 * field, creates a new AOLSelectPresenter for it and, on bind, assigns that instance to the
 * activity's lateinit field.
 */
package link.admin_side.progress.outcomes_new.ui

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `AOLSelectActivity$$PresentersBinder` : moxy.PresenterBinder<AOLSelectActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AOLSelectActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<AOLSelectActivity>(
        "presenter",
        null,
        AOLSelectPresenter::class.java
    ) {
        override fun bind(target: AOLSelectActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as AOLSelectPresenter
        }

        override fun providePresenter(target: AOLSelectActivity) = AOLSelectPresenter()
    }
}
