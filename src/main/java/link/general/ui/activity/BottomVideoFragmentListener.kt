/*
 * Callbacks a host implements to receive the option chosen in BottomVideoFragment's sheet.
 */
package link.general.ui.activity

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery

interface BottomVideoFragmentListener {
    fun onVideoFromCamera()
    fun onViewExistingVideos()
    fun onVideoFromGallery()
    fun onUploadSelectedVideos(selectedPhotos: List<CustomGallery>?)
}
