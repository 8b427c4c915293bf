/*
 * Shows CustomGallery items as thumbnails with checkboxes and limits how many can be selected at
 * once. Each item keeps its own isSeleted flag, so a selection survives view recycling. Every
 * checkbox change recounts the whole list and rewrites one shared TextView label. With no
 * selection the label offers picking from the library; with some, it shows the count and hands the
 * list to the selector action. Callbacks come from one of two constructors, either Kotlin lambdas
 * or View.OnClickListeners. A null listener field means the lambda is used.
 */
package link.admin_side.galleries.selector

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery
import link.admin_side.galleries.videogallery.UploadVideoGallery
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo
import link.babysdays.R
import link.general.LogApp
import link.parent_side.gallery.photo.upload.GalleryPhotoParentUploadActivity
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity

class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    val context: Context
    /**
     * The adapter reads selection flags from this list and also passes it whole to the selector
     * callback.
     */
    var strings: List<CustomGallery>
    /**
     * Label whose text and click action follow the current number of selected items.
     */
    val textView: TextView?
    val photo: Boolean
    /**
     * These lambdas do nothing by default and are used only when the matching OnClickListener
     * field is null.
     */
    var galleryListener: (View) -> Unit = { }
    var selectorListener: (View, List<CustomGallery>) -> Unit = { _, _ -> }
    val onGalleryClickListener: View.OnClickListener?
    val onSelectorClickListener: View.OnClickListener?
    private var PHOTO_UPLOAD = 30


    /**
     * Lambda constructor. Both OnClickListener fields are set to null so that the checkbox handler
     * falls back to the given lambdas.
     */
    constructor(context: Context, strings: List<CustomGallery>, textView: TextView?, photo: Boolean = true, onGalleryListener: (View) -> Unit, onSelectorListener: (View, List<CustomGallery>) -> Unit) {
        this.context = context
        this.strings = strings
        this.textView = textView
        this.photo = photo
        this.onGalleryClickListener = null
        this.onSelectorClickListener = null
        this.galleryListener = onGalleryListener
        this.selectorListener = onSelectorListener
    }

    fun setLimit(limit: Int) {
        this.PHOTO_UPLOAD = limit
    }

    /**
     * Listener constructor. The lambdas keep their no-op defaults, so passing a null listener here
     * leaves that label click doing nothing.
     */
    constructor(context: Context, strings: List<CustomGallery>, textView: TextView?, photo: Boolean = true, onGalleryClickListener: View.OnClickListener?, onSelectorClickListener: View.OnClickListener?) {
        this.context = context
        this.strings = strings
        this.textView = textView
        this.photo = photo
        this.onGalleryClickListener = onGalleryClickListener
        this.onSelectorClickListener = onSelectorClickListener
    }


    class ImageViewHolder(itemView: View, strings: List<CustomGallery>) : RecyclerView.ViewHolder(itemView) {
        var thumb: ImageView = itemView.findViewById<ImageView>(R.id.imageBetter)
        var checkbox: CheckBox = itemView.findViewById<CheckBox>(R.id.checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageAdapter.ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.image_pick_item, parent, false), strings)
    }

    override fun onBindViewHolder(holder: ImageAdapter.ImageViewHolder, position: Int) {
        val gallery = strings[position]
        // The listener is removed before setting isChecked. Otherwise a recycled holder's old
        // listener would fire and write this state into the item it was last bound to.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = gallery.isSeleted
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            gallery.isSeleted = isChecked
            var checkedItems = 0
            // The count is rebuilt from the full list on every toggle rather than tracked, so it
            // stays right whatever order items are toggled in.
            strings.forEachIndexed { _, custom -> if (custom.isSeleted) checkedItems += 1 }
            UploadVideoGallery.otherChecked = false
            UploadPhotoGallery.otherChecked = false
            ProgressUploadVideo.otherChecked = false
            ProgressUploadPhoto.otherChecked = false
            GalleryVideoParentUploadActivity.otherChecked = false
            GalleryPhotoParentUploadActivity.otherChecked = false
            LogApp.debug("ImageAdapter", "checkedItems $checkedItems")
            // Example with the default limit of 30: checking the 30th item passes because 30 <=
            // 30, while the 31st goes to the over-limit branch.
            if (checkedItems <= PHOTO_UPLOAD) {
                if (checkedItems > 0) {
                    // A count of 1 uses the singular string and larger counts use the plural
                    // string.
                    if (checkedItems == 1) {
                        if (photo) {
                            textView!!.text = context.getString(R.string.photographs_upload_countPhoto, checkedItems.toString())
                        } else {
                            textView!!.text = context.getString(R.string.videos_upload_countVideo, checkedItems.toString())
                        }
                    } else {
                        if (photo) {
                            textView!!.text = context.getString(R.string.photographs_upload_countPhotos, checkedItems.toString())
                        } else {
                            textView!!.text = context.getString(R.string.videos_upload_countVideos, checkedItems.toString())
                        }
                    }
                    // With items selected, tapping the label runs the selector action: the passed
                    // listener if there is one, otherwise the lambda with the label and the list.
                    if (onSelectorClickListener == null) {
                        textView.setOnClickListener { selectorListener(textView, strings) }
                    } else {
                        textView.setOnClickListener(onSelectorClickListener)
                    }
                } else if (checkedItems == 0) {
                    if (photo) {
                        textView!!.text = context.getString(R.string.application_photo_fromLibrary)
                    } else {
                        textView!!.text = context.getString(R.string.videos_gallery_view_takeLibrary)
                    }
                    if (onGalleryClickListener == null) {
                        textView.setOnClickListener(galleryListener)
                    } else {
                        textView.setOnClickListener(onGalleryClickListener)
                    }
                }
            } else {
                // Over the limit: undo the selection and warn the user
                gallery.isSeleted = false
                // Setting isChecked here fires this same listener again with false. The recount is
                // then back at the limit, so the label is rewritten with that count.
                holder.checkbox.isChecked = false
                // Pending alerts are cleared first so that repeated over-limit taps show one
                // alert, not a queue.
                Crouton.cancelAllCroutons()
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity for this branch to work.
                Crouton.makeText(context as Activity, context.getString(R.string.photo50), Style.ALERT).show()
            }
        }

        val options: RequestOptions = RequestOptions().centerCrop().placeholder(R.drawable.ic_profile_foto_loading).dontAnimate()

        // Thumbnails load from each item's sdcardPath, center-cropped, with a placeholder and no
        // fade animation.
        Glide.with(context).setDefaultRequestOptions(options).load(gallery.sdcardPath).into(holder.thumb)
        // Tapping the thumbnail clicks the checkbox, so it goes through the same limit check and
        // label update.
        holder.thumb.setOnClickListener { holder.checkbox.performClick() }
    }

    override fun getItemCount(): Int {
        return strings.size
    }

}
