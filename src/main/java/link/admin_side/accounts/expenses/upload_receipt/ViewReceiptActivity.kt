/*
 * Screen listing the receipt photos handed over in the starting intent, letting the user open one
 * full size or delete it. onCreate reads the intent, sets up the adapter and then fills it from
 * uploadedImages, so the intent must be parsed first. A confirmed delete removes the photo from
 * both uploadedImages and the adapter and broadcasts its UUID locally. Pressing back returns the
 * remaining list as the activity result.
 */
package link.admin_side.accounts.expenses.upload_receipt

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.UUID

import link.admin_side.accounts.expenses.data.PhotoAddedModel
import link.admin_side.accounts.expenses.upload_receipt.models.ReceiptListItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.SinglePhotoActivity

class ViewReceiptActivity : BaseOverviewActivity() {
    companion object {
        const val DELETED_PHOTO_UUID = "deletedPhotoUUID"
        const val VIEW_RECEIPT_DIALOG_CODE = 730
    }

    private var expensesItemUUID: UUID? = null

    /**
     * Source for the adapter items and for the list returned on back; stays null when the intent
     * lacks expensesImages.
     */
    var uploadedImages: ArrayList<PhotoAddedModel>? = null

    private val onRemoveClicked = { uuid: UUID? ->
        showDialogRemove(uuid)
    }

    /**
     * Picks the image source in the order full-size path, then path, then base64; for example, an
     * empty pathFullSize with path a.jpg opens the base URL plus a.jpg, and all three empty opens
     * nothing.
     */
    private val onPhotoClicked =
        { path: String?, pathFullSize: String?, optionalBase64: String? ->
            if (!pathFullSize.isNullOrEmpty()) {
                startActivity(
                    Intent(this, SinglePhotoActivity::class.java)
                        .putExtra("path", TotalApp.getBaseUrl() + pathFullSize)
                )
            } else if (!path.isNullOrEmpty()) {
                startActivity(
                    Intent(this, SinglePhotoActivity::class.java)
                        .putExtra("path", TotalApp.getBaseUrl() + path)
                )
            } else if (!optionalBase64.isNullOrBlank()) {
                startActivity(
                    Intent(this, SinglePhotoActivity::class.java)
                        .putExtra("base64", optionalBase64)
                )
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parseIntent()

        toolbar.setText(R.string.monthlyExpensesEdit_toolbar_viewReceipts)

        initUI()

        showData()
    }

    private fun parseIntent() {
        if (intent != null) {
            // Missing extras leave both fields null.
            expensesItemUUID = intent.getSerializableExtra("expensesUUID") as UUID?
            uploadedImages = intent.getSerializableExtra("expensesImages") as ArrayList<PhotoAddedModel>?
        }
    }

    private fun initUI() {
        initAdapter()
    }

    private fun showData() {
        updateAdapter(createFlexibleList())
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val items = arrayListOf<AbstractFlexibleItem<*>>()

        // Item ids come from the list index, such as ReceiptListItem_0 and ReceiptListItem_1; a
        // null list yields an empty adapter.
        uploadedImages?.forEachIndexed { ir, image ->
            items.add(
                ReceiptListItem(
                    id = "ReceiptListItem_$ir",
                    path = image.path,
                    pathFullSize = image.pathFullSize,
                    base64 = image.bigBase64,
                    uuid = image.uuid,
                    width = getWidth(),
                    onRemoveClicked = onRemoveClicked,
                    onPhotoClicked = onPhotoClicked
                )
            )
        }

        return items
    }

    fun showDialogRemove(uuid: UUID?) {
        val builder = AlertDialog.Builder(
            this,
            R.style.AppCompatAlertDialogStyle
        )
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick
        // delete or cancel.
        builder.setCancelable(false)
            .setTitle(getString(R.string.application_alert_warning))
            .setMessage(getString(R.string.application_alert_deleting))
            .setPositiveButton(
                getString(R.string.application_alert_action_delete)
            ) { dialog, _ ->
                deletePhoto(uuid)

                dialog.dismiss()
            }
            .setNegativeButton(
                getString(R.string.application_alert_action_cancel)
            ) { dialog, _ ->

                dialog.dismiss()
            }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

    }

    private fun deletePhoto(uuid: UUID?) {
        // A null uuid matches the first image whose uuid is also null.
        val uploadedPhoto = uploadedImages?.find { it?.uuid == uuid }

        if (uploadedPhoto != null)
            uploadedImages?.remove(uploadedPhoto)

        // The adapter item is found by uuid and removed at its global position, independently of
        // the list removal above.
        val viewPhoto = flexibleAdapter.currentItems.find { item ->
            item is ReceiptListItem && item.uuid == uuid
        } as AbstractFlexibleItem<*>?

        if (viewPhoto != null)
            flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(viewPhoto))

        // The broadcast goes out even if no matching photo or item was found.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(
                Intent("expenses_photos_deleted")
                    .putExtra("expensesUUID", expensesItemUUID)
                    .putExtra(DELETED_PHOTO_UUID, uuid)
            )
    }

    override fun onBackPressed() {
        val returnIntent = Intent()
        // Set before calling super, so the list without deleted photos is in place as the result
        // when the activity closes.
        returnIntent.putExtra("expensesImages", uploadedImages)
        setResult(Activity.RESULT_OK, returnIntent)

        super.onBackPressed()
    }

    //region Toolbar configuration
    override fun isSearchEnabled(): Boolean {
        return false
    }
//endregion
}
