/*
 * Shows a bottom sheet for choosing a video source: camera, device library, existing videos, or a
 * horizontal strip of device videos that can be picked directly. newInstance loads that video list
 * through ImageUtils and stores the listener and hasVideos flag before the view exists, so
 * onCreateView only reads them. Each option lambda dismisses the sheet first and then forwards the
 * choice to the listener. Any dismissal also resets the static otherChecked flag on six upload
 * screens.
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

import java.io.File
import java.io.Serializable

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery
import link.admin_side.galleries.selector.ImageAdapter
import link.admin_side.galleries.videogallery.UploadVideoGallery
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo
import link.babysdays.R
import link.general.utils.ImageUtils
import link.parent_side.gallery.photo.upload.GalleryPhotoParentUploadActivity
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity

class BottomVideoFragment<T : Serializable> : BottomSheetDialogFragment(), View.OnClickListener {
    var itemPosition = -1
    private lateinit var photo: File
    /**
     * Null or empty hides the video strip entirely instead of showing an empty adapter.
     */
    private var listImages: List<CustomGallery>? = null
    /**
     * Nullable, so a sheet built without newInstance still dismisses on taps but reports nothing.
     */
    private var listener: BottomVideoFragmentListener? = null
    /**
     * Only makes the view-existing option visible; when false it keeps whatever visibility the
     * layout declares.
     */
    private var hasVideos = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with a null parent, so nothing is attached here and the dialog fragment hosts
        // the returned view.
        val layout =
            inflater.inflate(R.layout.bottom_sheet_photo_fragment, null) as LinearLayout
        val context = layout.context

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val listView = layout.findViewById<RecyclerView>(R.id.bottom_photo_list)
        listView.layoutManager = layoutManager

        val takeCamera = layout.findViewById<TextView>(R.id.bottom_photo_option_camera)
        takeCamera.text = context.getString(R.string.videos_gallery_view_takeCamera)
        takeCamera.setOnClickListener(cameraListener)


        val takeLibrary = layout.findViewById<TextView>(R.id.bottom_photo_option_gallery)
        takeLibrary.text = context.getString(R.string.videos_gallery_view_takeLibrary)
        takeLibrary.setOnClickListener(galleryListener)

        // The layout reuses the photo sheet, so the option texts are replaced with video strings
        // below.
        val viewExisting = layout.findViewById<TextView>(R.id.bottom_photo_option_existiong)
        viewExisting.text = context.getString(R.string.progress_create_view_video)
        viewExisting.setOnClickListener(viewExistingListener)

        if (listImages == null || listImages!!.isEmpty()) {
            listView.visibility = View.GONE
        } else {
            // The adapter gets the library TextView and both gallery and selector callbacks, so
            // picks made inside the strip reach selectorListener and end up in
            // onUploadSelectedVideos.
            val imagesAdapter = ImageAdapter(
                context,
                listImages!!,
                takeLibrary,
                false,
                galleryListener,
                selectorListener
            )
            imagesAdapter.setLimit(ProgressManageActivity.PHOTO_UPLOAD)
            listView.adapter = imagesAdapter
        }
        if (hasVideos) {
            viewExisting.visibility = View.VISIBLE
        }

        // Adds figma_margin_8 of bottom padding only, leaving the other sides at zero.
        resources.getDimensionPixelSize(R.dimen.figma_margin_8).let {
            layout.setPadding(0, 0, 0, it)
        }

        return layout
    }

    /**
     * A plain click only closes the sheet and tells the listener nothing.
     */
    override fun onClick(tv: View?) {
        dismiss()
    }

    /**
     * Runs for every way the sheet closes, including the dismiss() calls in the option lambdas, so
     * the six flags are cleared before the dialog is torn down.
     */
    override fun onDismiss(dialog: DialogInterface) {
        UploadVideoGallery.otherChecked = false
        UploadPhotoGallery.otherChecked = false
        ProgressUploadVideo.otherChecked = false
        ProgressUploadPhoto.otherChecked = false
        GalleryVideoParentUploadActivity.otherChecked = false
        GalleryPhotoParentUploadActivity.otherChecked = false
        super.onDismiss(dialog)
    }

    /**
     * Dismisses before the callback, so the listener acts while the sheet is already closing; with
     * no listener the tap only closes it.
     */
    val cameraListener: (View) -> Unit = {
        dismiss()
        listener?.onVideoFromCamera()
    }

    val galleryListener: (View) -> Unit = {
        dismiss()
        listener?.onVideoFromGallery()
    }

    /**
     * The tapped view is ignored and only the selected items are forwarded.
     */
    val selectorListener: (View, List<CustomGallery>) -> Unit = { _, selected ->
        dismiss()
        listener?.onUploadSelectedVideos(selected)
    }

    val viewExistingListener: (View) -> Unit = {
        dismiss()
        listener?.onViewExistingVideos()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        const val TAG = "BottomVideoFragment"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomVideoFragmentMenuItems"

        @JvmStatic
        fun <T : Serializable> newInstance(
            context: Context,
            hasVideos: Boolean = false,
            listener: BottomVideoFragmentListener
        ): BottomVideoFragment<T> {
            val bottomSheetDialogFragment =
                BottomVideoFragment<T>()
            // The list is read once here, when the fragment is built; a null result leaves the
            // strip hidden.
            bottomSheetDialogFragment.listImages =
                ImageUtils.getAllShownVideosPath(context) as List<CustomGallery>?
            bottomSheetDialogFragment.listener = listener
            bottomSheetDialogFragment.hasVideos = hasVideos

            return bottomSheetDialogFragment
        }

        @JvmStatic
        fun showVideoDialog(
            context: Context,
            hasPhotos: Boolean = false,
            listener: BottomVideoFragmentListener
        ) {
            val bottomNavDrawerFragment: BottomVideoFragment<Serializable> =
                newInstance(context, hasPhotos, listener)
            // The context must be an ActivityNavigateMoxy or this cast throws ClassCastException;
            // hasPhotos is passed on as the fragment's hasVideos flag.
            bottomNavDrawerFragment.show((context as ActivityNavigateMoxy).supportFragmentManager, TAG)
        }
    }
}
