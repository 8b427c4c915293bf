/*
 * Connects the fragment's presenter field to Moxy: it reports one field named "presenter", creates
 * its presenter through the fragment's providePresenter and assigns it back.
 */
package link.parent_side.gallery.video.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GalleryVideoParentOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<GalleryVideoParentOverviewFragment>() {
    override fun getPresenterFields(): List<PresenterField<in GalleryVideoParentOverviewFragment>> {
        val presenters: MutableList<PresenterField<in GalleryVideoParentOverviewFragment>> = ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<GalleryVideoParentOverviewFragment>("presenter", null, GalleryVideoParentOverviewPresenter::class.java) {
        override fun bind(target: GalleryVideoParentOverviewFragment, presenter: MvpPresenter<*>?) {
            // The cast requires the supplied presenter to be a
            // GalleryVideoParentOverviewPresenter.
            target.presenter = presenter as GalleryVideoParentOverviewPresenter
        }

        override fun providePresenter(delegated: GalleryVideoParentOverviewFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
