/*
 * Creates the ComplimentAddPresenter for ComplimentAddActivity and writes it into the activity's
 * presenter field. The library gets the one field from getPresenterFields, builds it through
 * providePresenter, then calls bind.
 */
package link.parent_side.compliments_complaints.add

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for ComplimentAddActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ComplimentAddActivity$$PresentersBinder` : moxy.PresenterBinder<ComplimentAddActivity>() {
    inner class PresenterBinder :
        PresenterField<ComplimentAddActivity>("presenter", null, ComplimentAddPresenter::class.java) {
        override fun bind(target: ComplimentAddActivity, presenter: MvpPresenter<*>) {
            // The cast relies on providePresenter having built a ComplimentAddPresenter.
            target.presenter = presenter as ComplimentAddPresenter
        }

        override fun providePresenter(delegated: ComplimentAddActivity): MvpPresenter<*> {
            return ComplimentAddPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ComplimentAddActivity>> {
        // Capacity 1 matches the single field added.
        val presenters = ArrayList<PresenterField<in ComplimentAddActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
