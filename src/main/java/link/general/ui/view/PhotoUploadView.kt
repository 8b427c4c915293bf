/*
 * Shows an image with a label that the user can tap to pick a photo from the gallery or take one
 * with the camera, crop it to a square with UCrop, and send the result as a Base64 string. A tap
 * opens a bottom menu, and onMenuItemClicked starts the picker or camera through hostFragment if
 * it is set, otherwise through the Activity. Whoever receives the results must pass them to
 * onActivityResult, which starts UCrop for pick and camera results and, for the crop result, calls
 * fetchImage. fetchImage encodes on an IO coroutine, shows the decoded bitmap and reports
 * imageBase64 through callBack. picturePath links the camera launch to its result and is kept in
 * the saved instance state.
 */
package link.general.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.managers.photomanager.PhotoKeys
import link.general.models.BottomMenuItem
import link.general.models.MenuOption
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BottomMenuClickListener
import link.general.ui.activity.BottomMenuFragment
import link.general.utils.executeAsyncTask
import link.general.utils.ImageUtils
import link.general.utils.OtherUtils
import link.general.utils.PicassoTrustAll
import link.general.utils.showErrorToast

/**
 * Implements BottomMenuClickListener so it can pass itself to BottomMenuFragment and receive the
 * chosen menu id.
 */
class PhotoUploadView : LinearLayout, BottomMenuClickListener {

    companion object {
        /**
         * These two keys wrap the parent's state and picturePath in a single Bundle.
         */
        private const val SUPER_STATE_KEY = "SUPER_STATE_KEY"
        private const val PATH_KEY = "PATH_STATE_KEY"
        /**
         * Request codes that onActivityResult uses to tell a gallery result from a camera result;
         * a crop result arrives with UCrop.REQUEST_CROP instead.
         */
        const val REQUEST_CODE_PICK_FILE = 132
        const val REQUEST_CODE_CAMERA = 133
    }

    /**
     * Receives the encoded image after a crop or a URL load; the value can be null if encoding
     * produced nothing.
     */
    interface IPhotoUploadView {
        fun onGotBase64(base64: String?)
    }

    val otherUtils = OtherUtils()

    /**
     * Absolute path of the temp file passed to the camera; onActivityResult reads it back to build
     * the crop source, so it must survive view recreation while the camera app is in front.
     */
    private var picturePath: String? = null
    private lateinit var photo: ImageView
    /**
     * When set, launches go through this fragment, so results arrive in its onActivityResult; when
     * null, context is cast to Activity.
     */
    var hostFragment: Fragment? = null
    private lateinit var label: TextView
    /**
     * Zero means no tint attribute was given; setIconDrawable reads this field when it builds its
     * color filter.
     */
    private var tintColor: Int = 0
    /**
     * Set by fetchImage (scale argument 2) or by encodeImage for URL-loaded bitmaps; getByteArray
     * decodes it again.
     */
    var imageBase64: String? = null
    /**
     * Filled only when isImageFullSizeNeeded is true at the time fetchImage runs, using scale
     * argument 0.
     */
    var imageBase64FullSize: String? = null
    var callBack: IPhotoUploadView? = null
    var isImageFullSizeNeeded = false

    /**
     * Nests the parent's state in the Bundle so onRestoreInstanceState can unwrap it before
     * handing it to super.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
        bundle.putString(PATH_KEY, picturePath)
        return bundle
    }

    /**
     * A state that is not a Bundle goes to super unchanged and leaves picturePath as it is.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        var state = state
        if (state is Bundle) {
            picturePath = state.getString(PATH_KEY)
            state = state.getParcelable(SUPER_STATE_KEY)
        }
        super.onRestoreInstanceState(state)
    }

    constructor(context: Context) : super(context) {
        onCreateView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onCreateView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        onCreateView(context, attrs, defStyleAttr)
    }

    /**
     * Called from every constructor; it inflates the children before any lookups, so photo and
     * label are always initialised before other methods use them.
     */
    fun onCreateView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // Passing this as the root adds the inflated children directly to this LinearLayout.
        View.inflate(context, R.layout.layout_photo_upload, this)
        orientation = VERTICAL

        photo = findViewById(R.id.photo_upload_view_image)

        photo.clipToOutline = true
        photo.scaleType = ImageView.ScaleType.CENTER_INSIDE

        label = findViewById(R.id.photo_upload_view_label)

        // The whole view is the click target, not only the image.
        setOnClickListener {
            showPickerChooser()
        }

        // attrs is null only with the code-only constructor, so that view keeps the layout's
        // default icon and label.
        if (attrs != null) {
            val styledAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.PhotoUploadView, defStyleAttr, defStyleAttr
            )

            val labelText = styledAttributes.getString(R.styleable.PhotoUploadView_puv_label)
            val iconDrawable =
                styledAttributes.getResourceId(R.styleable.PhotoUploadView_puv_icon, 0)
            // This local shadows the field; a value of 0 is treated as "not set" and leaves the
            // field alone.
            val tintColor = styledAttributes.getColor(R.styleable.PhotoUploadView_puv_tint, 0)

            styledAttributes.recycle()

            // The field must be assigned before setIconDrawable below, because that method tints
            // with this field.
            if (tintColor != 0) {
                this.tintColor = tintColor
            }

            if (iconDrawable != 0) {
                setIconDrawable(iconDrawable)
            }

            if (!labelText.isNullOrEmpty()) {
                label.text = labelText
            }
        }
    }

    /**
     * A URL that ImageUtils maps to a default icon shows that icon tinted, with no Base64
     * produced; any other URL is downloaded without cache, shown cropped, and encoded via
     * encodeImage, which then fires the callback. A null or empty URL changes nothing.
     */
    fun loadImage(url: String?): PhotoUploadView {
        if (!url.isNullOrEmpty()) {
            photo.scaleType = ImageView.ScaleType.FIT_CENTER
            val thumbnail = ImageUtils.getDefaultIconDrawable(this, url)
            if (thumbnail != null) {
                val tintColor =
                    ImageUtils.getThemeColor(this, R.attr._Ink_secondary_100)
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                thumbnail.mutate().setTint(tintColor)
                photo.clipToOutline = true
                photo.scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageDrawable(thumbnail)
            } else {
                photo.scaleType = ImageView.ScaleType.CENTER_CROP
                photo.clipToOutline = true
                PicassoTrustAll.loadBitmapNoCache(url, photo) { bitmap ->
                    setImageBitmap(bitmap)
                    encodeImage(bitmap)
                }
            }
        }

        return this
    }


    /**
     * A resource id of 0 is ignored; SRC_ATOP repaints only the icon's non-transparent pixels in
     * tintColor.
     */
    fun setIconDrawable(drawableResId: Int): PhotoUploadView {
        if (drawableResId != 0) {
            val drawable =
                ImageUtils.getDrawableCompat(context, drawableResId)
            drawable?.colorFilter =
                PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
            photo.scaleType = ImageView.ScaleType.CENTER_INSIDE
            photo.setImageDrawable(drawable)
        }
        return this
    }

    fun setImageDrawable(drawable: Drawable?): PhotoUploadView {
        photo.setImageDrawable(drawable)
        return this
    }

    /**
     * Always switches to CENTER_CROP, unlike setBitmap, which keeps the current scale type.
     */
    fun setImageBitmap(bitmap: Bitmap) {
        photo.scaleType = ImageView.ScaleType.CENTER_CROP
        photo.clipToOutline = true
        photo.setImageBitmap(bitmap)
    }

    /**
     * A null bitmap leaves the current image as it is.
     */
    fun setBitmap(bitmap: Bitmap?): PhotoUploadView {
        if (bitmap != null) {
            photo.setImageBitmap(bitmap)
        }
        return this
    }

    /**
     * Does not change visibility, so a label hidden by hideLabel or setText(String) stays hidden.
     */
    fun setText(text: Int): PhotoUploadView {
        label.setText(text)
        return this
    }

    /**
     * Null or empty text hides the label entirely, and any other text shows it again.
     */
    fun setText(text: String?): PhotoUploadView {
        if (text.isNullOrEmpty()) {
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
            label.text = text
        }
        return this
    }

    fun setText(text: Spanned?): PhotoUploadView {
        label.text = text
        return this
    }

    fun hideLabel(): PhotoUploadView {
        label.visibility = View.GONE
        return this
    }

    val imageView: ImageView
        get() = photo


    /**
     * Both options use icon id 0; the context must be an ActivityNavigateMoxy, or the cast throws.
     */
    fun showPickerChooser() {
        val options = arrayListOf(
            BottomMenuItem(MenuOption.choosePhotoFromGallery.id, 0, MenuOption.choosePhotoFromGallery.stringRes),
            BottomMenuItem(MenuOption.takePhotoFromCamera.id, 0, MenuOption.takePhotoFromCamera.stringRes)
        )
        val bottomMenuFragment = BottomMenuFragment.newInstance<java.io.Serializable>(options, this@PhotoUploadView)
        val activity = context as ActivityNavigateMoxy
        bottomMenuFragment.show(activity.supportFragmentManager, "BottomMenuFragment")
    }

    override fun onMenuItemClicked(id: Int) {
        // When the permission check returns false, a toast is shown and nothing is launched, so
        // the user has to choose the option again.
        if (!OtherUtils.requestPermissionsIfNeed(context as Activity)){
            showErrorToast((context as Context), "Permission required")
            return
        }

        if (id == MenuOption.choosePhotoFromGallery.id){
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            if (hostFragment == null) {
                (context as Activity).startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    REQUEST_CODE_PICK_FILE
                )
            } else {
                hostFragment!!.startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    REQUEST_CODE_PICK_FILE
                )
            }
        } else if (id == MenuOption.takePhotoFromCamera.id){
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)

            // With no camera app available, the tap does nothing and shows no message.
            if (intent.resolveActivity(context.packageManager) != null) {
                var photoFile: File? = null
                try {
                    // If the file cannot be created, the IOException is swallowed and the camera
                    // is not started.
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Stored before launch, because the camera returns no path and
                    // onActivityResult rebuilds the URI from this field.
                    picturePath = photoFile.absolutePath
                    // The authority string must match a FileProvider declared for this package, or
                    // getUriForFile throws.
                    val photoURI = FileProvider.getUriForFile(
                        context, context.packageName + ".fileprovider",
                        photoFile
                    )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    if (hostFragment == null) {
                        (context as Activity).startActivityForResult(
                            intent,
                            REQUEST_CODE_CAMERA
                        )
                    } else {
                        hostFragment!!.startActivityForResult(intent, REQUEST_CODE_CAMERA)
                    }
                }
            }

        }
    }

    /**
     * Not an override: the host Activity or hostFragment must call it with its results, passing
     * the Activity for UCrop to start from. Results other than RESULT_OK are dropped.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = UCrop.getError(data!!)!!
            LogApp.debug("adminTag", "cropError ${cropError.message}")
        }
        // The second pass of the flow: the cropped file's URI goes to fetchImage.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val resultUri = UCrop.getOutput(data)
                if (resultUri != null) {
                    fetchImage(resultUri)
                }
            }
        } else {
            // Gallery and camera crops both write to the same fixed file, so each crop overwrites
            // the previous one.
            val destinationFolder = File(TotalApp.folderCache, PhotoKeys.FOLDER_PHOTO_CROPPED)
            if (!destinationFolder.exists()) destinationFolder.mkdirs()
            val destinationFile = File(destinationFolder, PhotoKeys.FILE_PHOTO_CROPPED)

            if (requestCode == REQUEST_CODE_PICK_FILE && data?.data != null) {
                if (hostFragment == null) {
                    // Forces a 1:1 crop no larger than 800 by 800; start(activity) sends the crop
                    // result back to the Activity.
                    UCrop.of(data.data!!, Uri.fromFile(destinationFile))
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(800, 800)
                        .withOptions(getOptions())
                        .start(activity)
                } else {
                    // start(activity, fragment) sends the crop result to hostFragment, which must
                    // forward it here with REQUEST_CROP.
                    UCrop.of(data.data!!, Uri.fromFile(destinationFile))
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(800, 800)
                        .withOptions(getOptions())
                        .start(activity, hostFragment!!)
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {

                var photoURI: Uri? = null
                try {
                    // If picturePath is null, the NPE from !! is caught here, photoURI stays null
                    // and no crop starts.
                    photoURI = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(this.picturePath!!))
                } catch (e: Exception) { e.printStackTrace() }

                if (photoURI != null) {

                    if (hostFragment == null) {
                        UCrop.of(photoURI, Uri.fromFile(destinationFile))
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(800, 800)
                            .withOptions(getOptions())
                            .start(activity)
                    } else {
                        UCrop.of(photoURI, Uri.fromFile(destinationFile))
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(800, 800)
                            .withOptions(getOptions())
                            .start(activity, hostFragment!!)
                    }

                }
            }
        }
    }

    /**
     * Hides UCrop's bottom controls and allows gestures only through the first setAllowedGestures
     * slot, colouring the toolbar and status bar from the current theme.
     */
    private fun getOptions(): UCrop.Options {
        val options = UCrop.Options()
        options.setHideBottomControls(true)
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.NONE, UCropActivity.NONE)
        val headerBackgroundColor = ImageUtils.getThemeColor(this, R.attr._Header_background)
        options.setToolbarColor(headerBackgroundColor)
        options.setStatusBarColor(headerBackgroundColor)
        options.setToolbarWidgetColor(ImageUtils.getThemeColor(this, R.attr._Navigation_buttons))
        return options
    }

    /**
     * On Dispatchers.IO it resolves the file path, reads the EXIF orientation, encodes one or two
     * Base64 strings, then decodes the small one back to a bitmap. The preview therefore shows
     * exactly what was encoded.
     */
    fun fetchImage(uri: Uri) {
        CoroutineScope(Dispatchers.IO).executeAsyncTask({}, {
            val realPath = ImageUtils.getRealPathFromURI(context, uri)
            var exif: ExifInterface? = null
            try {
                exif = ExifInterface(realPath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val orientation = exif!!.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED)
            imageBase64 = ImageUtils.putImageToServerBase64(realPath, 2, orientation)

            if (isImageFullSizeNeeded) {
                imageBase64FullSize = ImageUtils.putImageToServerBase64(realPath, 0, orientation)
            }

            // The last expression of this block is the bitmap passed to the completion block
            // below.
            ImageUtils.convertToBitmapFromBase64(imageBase64)
        }, { bitmap ->
            post {
                // post puts the view updates on the UI thread whatever thread runs this block; the
                // label then switches to the replace text.
                setBitmap(bitmap)
                setText(R.string.application_uploadImageCell_item_replacePhotograph)
            }
            callBack?.onGotBase64(imageBase64)
        })
    }

    /**
     * Used only for bitmaps loaded from a URL; it fills imageBase64 and then notifies callBack, as
     * fetchImage does.
     */
    private fun encodeImage(bitmap: Bitmap) {
        CoroutineScope(Dispatchers.IO).executeAsyncTask({}, {
            imageBase64 =
                ImageUtils.convertToBase64FromBitmap(bitmap)
        }, {
            callBack?.onGotBase64(imageBase64)
        })
    }

    /**
     * Rebuilds JPEG bytes at quality 100 from imageBase64, so it depends on an encode having
     * already set that field.
     */
    fun getByteArray(): ByteArray {
        val bitmap =
            ImageUtils.convertToBitmapFromBase64(
                imageBase64
            )
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * createTempFile adds a random part between the prefix and the ".jpg" suffix, so names stay
     * unique even within the same second.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(Date())
        val imageFileName = "picture_$timeStamp.jpg"
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(imageFileName, ".jpg", storageDir)
        return image
    }

}
