/*
 * Binds the fragment's presenter for Moxy. getPresenterFields returns one field, named
 * "presenter", for GalleryPhotoParentOverviewPresenter. That field gets new instances from the
 * fragment's providePresenter and bind casts and assigns the instance to fragment.presenter.
 */
package link.parent_side.gallery.photo.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

// generated
class `GalleryPhotoParentOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GalleryPhotoParentOverviewFragment>() {

    override fun getPresenterFields(): List<PresenterField<in GalleryPhotoParentOverviewFragment>> {
        val presenters = mutableListOf<PresenterField<in GalleryPhotoParentOverviewFragment>>()
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<GalleryPhotoParentOverviewFragment>("presenter", null, GalleryPhotoParentOverviewPresenter::class.java) {
        override fun bind(fragment: GalleryPhotoParentOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as GalleryPhotoParentOverviewPresenter
        }

        override fun providePresenter(fragment: GalleryPhotoParentOverviewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
