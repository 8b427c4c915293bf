/*
 * Wires the Moxy presenter into ClosureDatesFragment: providePresenter creates a new
 * ClosureDatesPresenter, and bind stores it in the fragment's presenter field.
 */
package link.admin_side.accounts.closure_dates

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ClosureDatesFragment$$PresentersBinder` : moxy.PresenterBinder<ClosureDatesFragment>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<in ClosureDatesFragment>>(
        PresenterBinder()
    )

    /**
     * Describes the single field named presenter, with no tag given, so the one binder that
     * getPresenterFields returns covers it.
     */
    inner class PresenterBinder : PresenterField<ClosureDatesFragment>(
        "presenter",
        null,
        ClosureDatesPresenter::class.java
    ) {
        override fun bind(fragment: ClosureDatesFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as ClosureDatesPresenter
        }

        override fun providePresenter(fragment: ClosureDatesFragment): MvpPresenter<*>
                = ClosureDatesPresenter()
    }
}
