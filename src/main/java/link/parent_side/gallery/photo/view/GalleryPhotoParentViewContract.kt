/*
 * Declares the gallery photo screen's view callbacks on top of BaseContract. The
 * AddToEndSingleStrategy annotation applies to every callback, so Moxy keeps only the newest call
 * of each kind for replay to a view that attaches later.
 */
package link.parent_side.gallery.photo.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged
import link.parent_side.gallery.data.NewPhotoParentItems
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface GalleryPhotoParentViewContract : BaseContract {
    fun onGotGalleriesPushResponse()
    fun onGotPhotosPushResponse()
    fun onGotPhotosPush(images: NewPhotoParentItems)
    fun onGotGalleriesPush(galleries: GalleriesPhotoItemsChanged)
    fun onGotPhotoGallery(images: NewPhotoParentItems)
    fun onPhotoRemoved(photo: NewPhotoParentItems.NewPhotoParentItem)
}
