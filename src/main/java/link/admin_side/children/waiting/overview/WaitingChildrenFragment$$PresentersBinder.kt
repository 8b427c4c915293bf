/*
 * Registers with Moxy the one presenter field this binder declares for WaitingChildrenFragment. It
 * pairs the tag "presenter" and WaitingChildPresenter with code that builds that presenter and
 * stores it in target.presenter.
 */
package link.admin_side.children.waiting.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Hands the presenter to the view's presenter field, creating a new WaitingChildPresenter when none exists
 * yet.
 */
class `WaitingChildrenFragment$$PresentersBinder` : moxy.PresenterBinder<WaitingChildrenFragment>() {
    /**
     * The superclass above is written as moxy.PresenterBinder because this inner class takes the
     * same simple name.
     */
    inner class PresenterBinder :
        PresenterField<WaitingChildrenFragment>("presenter", null, WaitingChildPresenter::class.java) {
        override fun bind(target: WaitingChildrenFragment, presenter: MvpPresenter<*>) {
            // The as-cast throws ClassCastException for any other presenter class.
            target.presenter = presenter as WaitingChildPresenter
        }

        override fun providePresenter(delegated: WaitingChildrenFragment): MvpPresenter<*> {
            return WaitingChildPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in WaitingChildrenFragment>> {
        val presenters = ArrayList<PresenterField<in WaitingChildrenFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
