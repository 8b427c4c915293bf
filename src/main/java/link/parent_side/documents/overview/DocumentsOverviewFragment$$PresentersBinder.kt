/*
 * Lets Moxy fill the fragment's one presenter field. getPresenterFields hands over a single field
 * entry, and providePresenter builds a new DocumentsOverviewPresenter for it. bind then stores the
 * instance Moxy keeps in the fragment's presenter property, cast to its concrete type.
 */
package link.parent_side.documents.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Moxy binder for DocumentsOverviewFragment: lists its presenter fields and tells Moxy how to create and assign them.
 */
class `DocumentsOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<DocumentsOverviewFragment>() {
    inner class PresenterBinder :
        PresenterField<DocumentsOverviewFragment>("presenter", null, DocumentsOverviewPresenter::class.java) {
        override fun bind(target: DocumentsOverviewFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field was declared with DocumentsOverviewPresenter as
            // its presenter class.
            target.presenter = presenter as DocumentsOverviewPresenter
        }

        override fun providePresenter(delegated: DocumentsOverviewFragment): MvpPresenter<*> {
            return DocumentsOverviewPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in DocumentsOverviewFragment>> {
        val presenters = ArrayList<PresenterField<in DocumentsOverviewFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
