/*
 * Callbacks the photo sheet fires after dismissing itself; onViewExisting defaults to doing
 * nothing.
 */
package link.general.ui.activity

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery

interface BottomPhotoFragmentListener {
    fun onCameraSelected()
    fun onGallerySelected()
    fun onUploadSelected(selectedPhotos: List<CustomGallery>?)
    fun onViewExisting() {}
}
