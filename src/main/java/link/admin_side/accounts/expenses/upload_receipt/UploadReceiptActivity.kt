/*
 * Keeps the expense's receipts in uploadedImages, the list that the screen shows and that Back
 * returns. A photographed or picked image goes through uploadPhoto, which encodes it, parks a
 * model in pendingPhotos under a fresh UUID and asks the presenter to upload it. The answer is
 * handled by onPhotoUploaded or onPhotoUploadFailed, which look the model up by that UUID and move
 * it into the list or drop it. Every change to the list ends in showData, which rebuilds all rows.
 */
package link.admin_side.accounts.expenses.upload_receipt

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.core.content.FileProvider

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.expenses.data.PhotoToUpload
import link.admin_side.accounts.expenses.data.UploadResult
import link.admin_side.accounts.expenses.upload_receipt.models.ReceiptListItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.SinglePhotoActivity
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Takes a receipt photo with the camera or picks it from the gallery, uploads it and lists the
 * receipts of the expense. Back returns the expense's photos (expensesImages) with its UUID.
 */
class UploadReceiptActivity : BaseOverviewActivity(), UploadReceiptContract {

    @InjectPresenter
    lateinit var presenter: UploadReceiptPresenter

    @ProvidePresenter
    fun providePresenter(): UploadReceiptPresenter = UploadReceiptPresenter(this)

    /**
     * Read from the starting intent and only passed back on Back, so the caller can tell which
     * expense the returned photos belong to.
     */
    private var expensesItemUUID: UUID? = null

    /**
     * Starts as a copy of the intent's list, so removals and additions do not touch the caller's
     * list until Back returns it.
     */
    private var uploadedImages: ArrayList<PhotoAddedModel> = arrayListOf()

    /**
     * Photos sent to the server and not answered yet, by their UUID.
     */
    private val pendingPhotos = HashMap<UUID, PhotoAddedModel>()

    /**
     * The camera writes into this file, and its path is kept across recreation so that the camera
     * result can still find it.
     */
    private var photo: File? = null

    /**
     * Removes every photo with this UUID; a null UUID removes the photos whose UUID is null.
     */
    private val onRemoveClicked = { uuid: UUID? ->
        uploadedImages.removeAll { it.uuid == uuid }
        showData()
    }

    /**
     * Prefers the full-size server path, then the small server path, then the local Base64 data;
     * with none of them nothing opens.
     */
    private val onPhotoClicked = { path: String?, pathFullSize: String?, base64: String? ->
        if (!pathFullSize.isNullOrEmpty()) {
            startActivity(Intent(this, SinglePhotoActivity::class.java)
                .putExtra("path", TotalApp.getBaseUrl() + pathFullSize))
        } else if (!path.isNullOrEmpty()) {
            startActivity(Intent(this, SinglePhotoActivity::class.java)
                .putExtra("path", TotalApp.getBaseUrl() + path))
        } else if (!base64.isNullOrBlank()) {
            startActivity(Intent(this, SinglePhotoActivity::class.java)
                .putExtra("base64", base64))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // expensesUUID and expensesImages are the same keys that onBackPressed writes, so the
        // caller gets back what it sent, plus the changes.
        expensesItemUUID = intent.getSerializableExtra("expensesUUID") as UUID?
        (intent.getSerializableExtra("expensesImages") as ArrayList<PhotoAddedModel>?)?.let {
            uploadedImages = ArrayList(it)
        }
        // Restores the camera file saved in onSaveInstanceState, so that a result arriving after
        // recreation is still uploaded.
        photo = savedInstanceState?.getString("photoPath")?.let { File(it) }

        toolbar.setText(R.string.monthlyExpensesEdit_toolbar_viewReceipts)
        initAdapter()
        showData()

        // The camera or gallery is launched only on the first creation, so a rotation does not
        // open it again.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("needToStartCamera", false)) {
                startCamera()
            } else if (intent.getBooleanExtra("needToStartGallery", false)) {
                startGallery()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photo?.let { outState.putString("photoPath", it.path) }
    }

    private fun startCamera() {
        // If the temp file cannot be made (null), the camera is not started at all.
        photo = ImageUtils.createTempFile(this)
        photo?.let {
            val photoContentUri = FileProvider.getUriForFile(this, getString(R.string.fileprovider_name), it)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoContentUri)
            // Without these grants the camera app could not write the picture through the
            // FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }
    }

    private fun startGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            CAMERA_REQUEST_CODE -> photo?.let { uploadPhoto(it.path) }
            // A gallery URI is turned into a file path; if no path can be found, nothing is
            // uploaded.
            GALLERY_REQUEST_CODE -> data?.data?.let { uri: Uri ->
                ImageUtils.getRealPathFromURI(this, uri)?.let { path -> uploadPhoto(path) }
            }
        }
    }

    /**
     * The picture (type 0) and its thumbnail (type 1) go to the server in Base64; the photo is
     * shown from its thumbnail until the server answers with its paths.
     */
    private fun uploadPhoto(path: String) {
        // If the full picture cannot be encoded the upload is skipped; if only the thumbnail
        // fails, the full picture is sent as the thumbnail too.
        val big = ImageUtils.putImageToServerBase64(path, 0, 0) ?: return
        val small = ImageUtils.putImageToServerBase64(path, 1, 0) ?: big
        val uuid = UUID.randomUUID()
        val date = DateUtils.getRightDateFromCalendar(Calendar.getInstance(Locale.UK))
        val model = PhotoAddedModel(
            dateTime = System.currentTimeMillis(),
            smallBase64 = small,
            bigBase64 = big,
            uuid = uuid
        )
        // The pending entry must exist before the request goes out, since the answer is matched to
        // it by UUID.
        pendingPhotos[uuid] = model
        presenter.uploadPhoto(
            PhotoToUpload(
                id = null,
                type = "expenses",
                title = listOf(""),
                description = listOf(""),
                date = listOf(date),
                thumb = listOf(small),
                resized = listOf(big),
                photoUUID = uuid
            )
        )
    }

    override fun onPhotoUploaded(photoModel: PhotoToUpload, uploaded: UploadResult) {
        // pendingPhotos is not saved with the instance state, so after recreation the entry can be
        // missing; a model holding only the UUID and the server fields is then added instead.
        val model = pendingPhotos.remove(photoModel.photoUUID) ?: PhotoAddedModel(uuid = photoModel.photoUUID)
        model.id = uploaded.id_
        model.path = uploaded.file
        model.pathFullSize = uploaded.file
        model.title = uploaded.filename
        uploadedImages.add(model)
        showData()
    }

    override fun onPhotoUploadFailed(photoUUID: UUID) {
        // The failed photo is forgotten, and nothing is added to the list.
        pendingPhotos.remove(photoUUID)
        showError(getString(R.string.application_alert_error))
    }

    private fun showData() {
        updateAdapter(createFlexibleList())
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val items = arrayListOf<AbstractFlexibleItem<*>>()
        // Row ids come from the list position, so after a removal the following rows get new ids.
        uploadedImages.forEachIndexed { index, image ->
            items.add(
                ReceiptListItem(
                    "ReceiptListItem_$index",
                    image.path,
                    image.pathFullSize,
                    image.bigBase64,
                    image.uuid,
                    getWidth(),
                    onRemoveClicked,
                    onPhotoClicked
                )
            )
        }
        return items
    }

    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("expensesUUID", expensesItemUUID)
        // Returned with RESULT_OK even when nothing changed.
        returnIntent.putExtra("expensesImages", uploadedImages)
        setResult(Activity.RESULT_OK, returnIntent)
        super.onBackPressed()
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    companion object {
        /**
         * Distinguish the two results in onActivityResult.
         */
        const val CAMERA_REQUEST_CODE = 201
        const val GALLERY_REQUEST_CODE = 200
    }
}
