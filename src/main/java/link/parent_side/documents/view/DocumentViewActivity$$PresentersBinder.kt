/*
 * Lets Moxy fill DocumentViewActivity's presenter field. One field entry is returned, and each
 * providePresenter call builds a new DocumentViewPresenter. bind stores the instance Moxy keeps in
 * the activity's presenter property, cast to its concrete type.
 */
package link.parent_side.documents.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for DocumentViewActivity: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `DocumentViewActivity$$PresentersBinder` : moxy.PresenterBinder<DocumentViewActivity>() {
    inner class PresenterBinder :
        PresenterField<DocumentViewActivity>("presenter", null, DocumentViewPresenter::class.java) {
        override fun bind(target: DocumentViewActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DocumentViewPresenter
        }

        override fun providePresenter(delegated: DocumentViewActivity): MvpPresenter<*> {
            return DocumentViewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in DocumentViewActivity>> {
        // The capacity of 1 matches the single presenter field.
        val presenters = ArrayList<PresenterField<in DocumentViewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
