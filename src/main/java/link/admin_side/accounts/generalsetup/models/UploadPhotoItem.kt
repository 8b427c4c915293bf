/*
 * Renders a single photo-upload row in a flexible list and passes the chosen image back to its
 * owner. The holder hands its PhotoUploadView to the hosting activity. On bind, the item registers
 * itself as that view's callback. onGotBase64 then forwards the encoded image to onLogoAdded on
 * the UI thread.
 */
package link.admin_side.accounts.generalsetup.models

import android.graphics.drawable.Drawable
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.PhotoUploadView

class UploadPhotoItem(
    id: String,
    private val logoPath: String?,
    var drawable: Drawable?,
    val activity: ActivityNavigateMoxy?,
    private val onLogoAdded: (String?) -> Unit
) : AbstractItem<UploadPhotoItem.InvoiceContactVH>(id),
    PhotoUploadView.IPhotoUploadView {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, activity)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: InvoiceContactVH,
        position: Int,
        payloads: List<Any?>
    ) {
        with(holder) {
            photoView.callBack = this@UploadPhotoItem
            // A freshly picked drawable takes priority over the stored logo path, which takes
            // priority over the placeholder icon. Both image cases show the replace text, and only
            // the placeholder shows the upload text.
            if (drawable != null)
            {
                photoView.setImageDrawable(drawable)
                photoView.setText(R.string.application_uploadImageCell_item_replacePhotograph)
            }
            else if (!logoPath.isNullOrBlank())
            {
                photoView.loadImage(logoPath)
                photoView.setText(R.string.application_uploadImageCell_item_replacePhotograph)
            }
            else
            {
                photoView.setIconDrawable(R.drawable.ic_upload_photo)
                photoView.setText(R.string.application_uploadImageCell_uploadPhotograph)
            }
        }
    }

    class InvoiceContactVH(
        view: View,
        adapter: FlexibleAdapter<*>,
        activity: ActivityNavigateMoxy?
    ) : BaseFlexibleViewHolder(view, adapter) {
        val photoView: PhotoUploadView = view.findViewById(R.id.photo_upload_view)

        init {
            // Each new holder overwrites the activity's reference, so the activity keeps the view
            // of the most recently created holder of this item.
            activity?.photoUploadView = photoView
        }
    }

    // CALL BACK
    override fun onGotBase64(base64: String?) {
        // If activity is null, the result is dropped and onLogoAdded is never called.
        activity?.runOnUiThread {
            onLogoAdded.invoke(base64)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_gs_upload_photo_item
    }
}
