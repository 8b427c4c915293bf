/*
 * Connects GalleriesPhotoOverviewFragment to its presenter for Moxy. getPresenterFields returns a
 * single PresenterField describing the galleriesOverviewPresenter field, with a null tag and the
 * presenter's class.
 */
package link.admin_side.galleries.imagegallery.overview

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `GalleriesPhotoOverviewFragment$$PresentersBinder` : PresenterBinder<GalleriesPhotoOverviewFragment>() {
    override fun getPresenterFields(): List<PresenterField<in GalleriesPhotoOverviewFragment>> {
        val presenters: MutableList<PresenterField<in GalleriesPhotoOverviewFragment>> =
            ArrayList(1)
        presenters.add(GalleriesOverviewPresenterBinder())
        return presenters
    }

    inner class GalleriesOverviewPresenterBinder :
        PresenterField<GalleriesPhotoOverviewFragment>(
            "galleriesOverviewPresenter",
            null,
            GalleriesPhotoOverviewPresenter::class.java
        ) {
        /**
         * Stores the presenter Moxy supplies into the fragment's field, cast to
         * GalleriesPhotoOverviewPresenter.
         */
        override fun bind(fragment: GalleriesPhotoOverviewFragment, presenter: MvpPresenter<*>) {
            fragment.galleriesOverviewPresenter = presenter as GalleriesPhotoOverviewPresenter
        }

        override fun providePresenter(fragment: GalleriesPhotoOverviewFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
