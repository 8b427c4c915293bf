/*
 * Shows a bottom sheet with camera, gallery, view-existing and recent-image choices, and passes
 * the user's choice on to a BottomPhotoFragmentListener. A newInstance factory sets the listener,
 * the hasPhotos flag and the starting image list before the sheet is shown. onCreateView then
 * wires the buttons and, when there are images, builds a horizontal ImageAdapter strip. Each click
 * lambda dismisses the sheet before calling the listener, and onDismiss clears the otherChecked
 * flags on six upload screens.
 */
package link.general.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.Serializable

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery
import link.admin_side.galleries.selector.ImageAdapter
import link.admin_side.galleries.videogallery.UploadVideoGallery
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo
import link.babysdays.R
import link.general.utils.ImageUtils
import link.parent_side.gallery.photo.upload.GalleryPhotoParentUploadActivity
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity

class BottomPhotoFragment<T : Serializable> : BottomSheetDialogFragment(),
    View.OnClickListener {

    /**
     * Only the factories set this; if it stays null, the click lambdas still dismiss the sheet but
     * tell no one.
     */
    private var listener: BottomPhotoFragmentListener? = null
    private var item: T? = null
    var itemPosition = -1
    /**
     * The context factory fills this from ImageUtils, while the other factory leaves it empty so
     * that onCreateView decides whether to load images.
     */
    private var listImages: List<CustomGallery>? = null
    private var hasPhotos = false
    /**
     * Defaults to true, but the second factory overwrites it with showRecent, whose default is
     * false.
     */
    private var showRecentImages = true

    /**
     * Resets the shared static flags on every dismissal, whichever option closed the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        UploadVideoGallery.otherChecked = false
        UploadPhotoGallery.otherChecked = false
        ProgressUploadPhoto.otherChecked = false
        ProgressUploadVideo.otherChecked = false
        GalleryVideoParentUploadActivity.otherChecked = false
        GalleryPhotoParentUploadActivity.otherChecked = false
        super.onDismiss(dialog)
    }

    val cameraListener: (View) -> Unit = { _: View ->
        dismiss()
        listener?.onCameraSelected()
    }

    val galleryListener: (View) -> Unit = { _: View ->
        dismiss()
        listener?.onGallerySelected()
    }

    /**
     * The ImageAdapter calls this with the picked photos, which are forwarded unchanged to
     * onUploadSelected.
     */
    val selectorListener: (View, List<CustomGallery>) -> Unit = { _: View, photos: List<CustomGallery> ->
        dismiss()
        listener?.onUploadSelected(photos)
    }

    val viewExistingListener: (View) -> Unit = { _: View ->
        dismiss()
        listener?.onViewExisting()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: LinearLayout =
            inflater.inflate(R.layout.bottom_sheet_photo_fragment, null) as LinearLayout
        val recyclerView = v.findViewById<RecyclerView>(R.id.bottom_photo_list)
        val recent = v.findViewById<View>(R.id.bottom_photo_recent_wrapper)
        val cameraButton = v.findViewById<TextView>(R.id.bottom_photo_option_camera).apply {
            setOnClickListener(cameraListener)
        }

        val galleryButton = v.findViewById<TextView>(R.id.bottom_photo_option_gallery).apply {
            setOnClickListener(galleryListener)
        }

        val viewExisting = v.findViewById<TextView>(R.id.bottom_photo_option_existiong).apply {
            setOnClickListener(viewExistingListener)
        }

        // With the second factory and showRecent=true, the list is empty, so device images are
        // loaded here; with showRecent=false, it stays empty and the strip is hidden. A non-empty
        // list from the first factory is used as it is.
        val images = if (showRecentImages && listImages?.isEmpty() == true) {
            ImageUtils.getAllShownImagesPath(v.context)
        } else {
            listImages
        }
        // A null or empty list hides the whole recent strip; the second newInstance shows it
        // only when asked to show recent images.
        if (images.isNullOrEmpty()) {
            recent.visibility = View.GONE
        } else {
            recyclerView.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter gets the gallery button and both lambdas, so picks made in the strip
            // reach the same dismiss-then-notify path as the buttons.
            recyclerView.adapter = ImageAdapter(v.context, images, galleryButton, true, galleryListener, selectorListener).apply {
                setLimit(30)
            }
        }
        // This option is only made visible, never hidden, here; when hasPhotos is false it keeps
        // the layout's own visibility.
        if (hasPhotos) {
            viewExisting.visibility = View.VISIBLE
        }
        v.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.figma_margin_8))

        return v
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * No view in this sheet registers this fragment as its listener, so this only dismisses if
     * some other caller sets it.
     */
    override fun onClick(tv: View) {
        dismiss()
    }

    companion object {
        const val TAG = "BottomPhotoFragment"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomPhotoFragmentMenuItems"
        const val EXTRAS_KEY_ITEM = "BottomPhotoFragment<T>Item"
        const val EXTRAS_KEY_ITEM_POSITION = "item_position"

        @JvmStatic
        fun <T : Serializable> newInstance(
            context: Context,
            hasPhotos: Boolean = false,
            listener: BottomPhotoFragmentListener
        ) = BottomPhotoFragment<T>().apply {
            listImages = ImageUtils.getAllShownImagesPath(context)
            this.listener = listener
            this.hasPhotos = hasPhotos
        }

        @JvmStatic
        fun <T : Serializable> newInstance(
            hasPhotos: Boolean = false,
            listener: BottomPhotoFragmentListener,
            showRecent: Boolean = false
        ) = BottomPhotoFragment<T>().apply {
            listImages = mutableListOf()
            this.listener = listener
            this.hasPhotos = hasPhotos
            this.showRecentImages = showRecent
        }

        /**
         * The context must be an ActivityNavigateMoxy, or the cast below throws ClassCastException
         * before anything is shown.
         */
        @JvmStatic
        fun showPhotoDialog(context: Context, hasPhotos: Boolean = false, listener: BottomPhotoFragmentListener) {
            newInstance<Serializable>(context, hasPhotos, listener).show(
                (context as ActivityNavigateMoxy).supportFragmentManager,
                TAG
            )
        }
    }
}
