/*
 * Creates the ComplimentViewPresenter for ComplimentViewActivity and assigns it to the activity's
 * presenter field. getPresenterFields lists that one field, providePresenter builds the instance,
 * and bind stores it.
 */
package link.parent_side.compliments_complaints.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for ComplimentViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `ComplimentViewActivity$$PresentersBinder` : moxy.PresenterBinder<ComplimentViewActivity>() {
    inner class PresenterBinder :
        PresenterField<ComplimentViewActivity>("presenter", null, ComplimentViewPresenter::class.java) {
        override fun bind(target: ComplimentViewActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter always returns a ComplimentViewPresenter.
            target.presenter = presenter as ComplimentViewPresenter
        }

        override fun providePresenter(delegated: ComplimentViewActivity): MvpPresenter<*> {
            return ComplimentViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ComplimentViewActivity>> {
        // Capacity 1 matches the one field added.
        val presenters = ArrayList<PresenterField<in ComplimentViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
