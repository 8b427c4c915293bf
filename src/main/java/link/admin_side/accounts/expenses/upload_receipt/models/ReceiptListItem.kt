/*
 * Shows one receipt photo as a tile in a FlexibleAdapter list. The item holds the image source and
 * two callbacks, and its ViewHolder makes the photo a square of the given width. On each bind the
 * item loads the picture and wires the photo and remove button back to the callbacks. The tile
 * always takes the full row of a grid, because the span size equals the span count.
 */
package link.admin_side.accounts.expenses.upload_receipt.models

import android.view.View
import android.widget.LinearLayout
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.UUID

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseListFlexibleViewHolder
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll

class ReceiptListItem(
    id: String?
    , private val path: String?
    , private val pathFullSize: String?
    , private val base64: String?
    , val uuid: UUID?
    , private val width: Int,
    private val onRemoveClicked: (itemID: UUID?) -> Unit
    , private val onPhotoClicked: (path: String?, pathFullSize: String?, base64: String?) -> Unit)
    : AbstractItem<ReceiptListItem.ViewHolder>(id) {
    /**
     * Dragging, hiding and selection are turned off, so the adapter treats the tile as a fixed
     * entry that cannot be selected.
     */
    init {
        isDraggable = false
        isHidden = false
        isSelectable = false
    }

    override fun getLayoutRes(): Int {
        return R.layout.receipt_photo_list_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): ViewHolder {
        return ViewHolder(view, adapter, width)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Prefer the base64 image, then the full-size path, then the regular path
        if (!base64.isNullOrEmpty()) {
            val bitmap = ImageUtils.convertToBitmapFromBase64(base64)
            // If the base64 string does not decode, the image view is left as it was and neither
            // path is tried.
            if (bitmap != null) {
                holder.photoItem.setImageBitmap(bitmap)
            }
        } else if (!pathFullSize.isNullOrEmpty()) {
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(pathFullSize, holder.photoItem)
        } else {
            // This branch runs when both base64 and pathFullSize are null or empty, and path may
            // itself be null here.
            PicassoTrustAll.loadImageWithoutCacheAndPlaceHolder(path, holder.photoItem)
        }

        // Listeners are set again on every bind, so a recycled holder reports this item's values
        // rather than those of the item it showed before.
        holder.photoItem.setOnClickListener {
            onPhotoClicked(path, pathFullSize, base64)
        }
        holder.btnRemove.setOnClickListener {
            onRemoveClicked(uuid)
        }
    }

    class ViewHolder(
        view: View
        , adapter: FlexibleAdapter<*>?
        , width: Int
    ) : BaseListFlexibleViewHolder(view, adapter, true) {
        val photoItem: AppCompatImageView = view.findViewById(R.id.receipt_photo_view)
        val btnRemove: Button = view.findViewById(R.id.receipt_remove_button)

        /**
         * The cast assumes the photo view's parent is a LinearLayout and throws if it is not.
         * Height and width are both set to width, so a width of 300 gives a 300 by 300 tile.
         */
        init {
            val imageViewParams = photoItem.layoutParams as LinearLayout.LayoutParams
            imageViewParams.height = width
            imageViewParams.width = width
            photoItem.layoutParams = imageViewParams
        }
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }
}
