/*
 * Gallery list header that, when its view holder is initialised, turns on the info cell and shows
 * the text passed to the constructor there.
 */
package link.parent_side.gallery.photo.models

import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentPhotoGalleryHeader(val infocellText: String) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        holder.infocellHelperView.text = infocellText
    }
}
