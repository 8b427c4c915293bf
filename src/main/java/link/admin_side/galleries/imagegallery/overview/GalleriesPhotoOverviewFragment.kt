/*
 * Shows children's photo galleries grouped under expandable room headers, and sends the user from
 * a child's card either to the upload screen or through a picker that opens one kind of gallery.
 * initData asks the presenter for rooms and gallery items. onGalleryItemsSuccess depends on
 * roomList already being set by onRoomsListSuccess; without it the list comes out empty. Opening a
 * gallery follows this chain: checkGallery, then the presenter's existence check, then
 * onPhotoChecked, then onDateChecked or showDialogBottom, which builds a GalleryPickerPopWin, then
 * makeChoiceWithWheel, then enterToGallery. Along the way currGallery, cardInfo,
 * currentNumericType, currLoop and pickerPopWin carry state between steps.
 */
package link.admin_side.galleries.imagegallery.overview

import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import de.keyboardsurfer.android.widget.crouton.Crouton

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CountDownLatch

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity
import link.admin_side.galleries.imagegallery.overview.model.Galleries
import link.admin_side.galleries.imagegallery.overview.model.PhotoGalleryOverviewItem
import link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery
import link.admin_side.galleries.models.GalleryConstants
import link.admin_side.galleries.models.ScrollableHeadGalleryOverview
import link.admin_side.manage.rooms.data.RoomItem
import link.admin_side.manage.rooms.data.RoomList
import link.admin_side.staff.administartors.Admins
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomPhotoFragmentListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.GalleryPickerPopWin
import link.general.utils.ImageUtils
import link.general.utils.JsonUtils
import link.general.utils.rest.GeneralRequest
import link.general.utils.rest.IGeneralAdmins

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

/**
 * Implements the swipe-button, card-menu, bottom-sheet and photo-source listeners, so every user
 * action on a card is routed back into this class.
 */
class GalleriesPhotoOverviewFragment : BaseOverviewFragment(), GalleriesPhotoOverviewContract, IGeneralAdmins, DialogItemClickListener<Galleries.Gallery>, IOptionsMenu, BottomPhotoFragmentListener, SwipeCardButtonsListener<Galleries.Gallery> {
    @InjectPresenter
    lateinit var galleriesOverviewPresenter: GalleriesPhotoOverviewPresenter
    /**
     * Created with a count of 1 in initData and handed to both presenter requests.
     */
    private var countDownLatch: CountDownLatch? = null
    /**
     * Year-wheel tag from the last parent-year pick; it seeds the yearLoop tag of any picker built
     * later in onDateChecked or the diary branch.
     */
    var currLoop: String? = null
    var photo: File? = null
    var cardInfo: CardInfo? = null
    var imageUtils: ImageUtils? = null
    /**
     * Gallery that upload and open actions act on; each handler sets it before acting.
     */
    private var currGallery: Galleries.Gallery? = null
    /**
     * toString() of the admin whose uid matches TotalApp.AID; it stays null until setAdmins finds
     * a match and is passed as the "admin" extra.
     */
    private var administrator: String? = null
    private var roomList: RoomList? = null
    var galleries: Galleries? = null
    /**
     * Picker currently in use; cleared on dismiss and after a choice is made.
     */
    var pickerPopWin: GalleryPickerPopWin? = null
    /**
     * Set in onPhotoChecked and read by makeChoiceWithWheel to choose the show_* action.
     */
    var currentNumericType = 0
    /**
     * Stays -1000 until the first onPhotoChecked.
     */
    var currId = -1000L
    /**
     * Last wheel tags read by makeChoiceWithWheel; they are reused as they are when no picker
     * exists at that moment.
     */
    var yearGallery: String? = null
    var monthGallery: String? = null
    override fun onViewExisting() {
        // Several supertypes could supply this method, so the BottomPhotoFragmentListener
        // implementation is named explicitly.
        super<BottomPhotoFragmentListener>.onViewExisting()
    }

    @ProvidePresenter
    fun providePresenter(): GalleriesPhotoOverviewPresenter {
        return GalleriesPhotoOverviewPresenter(activity)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.photographs_overview_toolbar
    }

    override fun getHeader(): BaseFlexibleHeader? {
        return ScrollableHeadGalleryOverview(this, false)
    }

    override fun initData() {
        // The admin list request runs on its own; its result arrives through setAdmins.
        GeneralRequest().getListAdmins(activity, this, false)
        // The latch must exist before the two presenter calls that receive it.
        countDownLatch = CountDownLatch(1)
        imageUtils = ImageUtils(activity)
        galleriesOverviewPresenter.getRooms(countDownLatch)
        galleriesOverviewPresenter.getGalleriesItem(countDownLatch)
    }

    override fun onRoomsListSuccess(rawJsonResponse: String) {
        try {
            val jsonObject = JSONObject(rawJsonResponse)
            // Re-serialising through JSONObject means only a JSON object is accepted; any parse
            // failure leaves roomList as it was, which is null on first load.
            val json = jsonObject.toString()
            roomList = gson.fromJson(json, RoomList::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGalleryItemsSuccess(rawJsonResponse: String) {
        // An empty response leaves the adapter untouched rather than clearing it.
        if (TextUtils.isEmpty(rawJsonResponse)) {
            return
        }
        galleries = gson.fromJson(rawJsonResponse, Galleries::class.java)
        if (galleries != null) {
            val galleryItemsList = galleries!!.photography_children
            var roomItemList: List<RoomItem>? = emptyList()
            if (roomList != null && roomList!!.roomList != null) roomItemList = roomList!!.roomList
            if (roomItemList == null || roomItemList.isEmpty() || galleryItemsList == null || galleryItemsList.isEmpty()) {
                updateAdapter(Collections.emptyList())
                return
            }
            // Sorts in place, case-insensitively, by first_name, so children appear alphabetically
            // inside each room header.
            Collections.sort(galleryItemsList) { lhs, rhs -> lhs.first_name.compareTo(rhs.first_name, ignoreCase = true) }
            updateAdapter(createFlexibleList(roomItemList, galleryItemsList))
        } else updateAdapter(Collections.emptyList())
    }

    override fun onSwipeBtn1Clicked(item: Galleries.Gallery, cardInfo: CardInfo?, itemPosition: Int) {
        currGallery = item
        onUploadClicked()
    }

    override fun onSwipeBtn2Clicked(item: Galleries.Gallery, cardInfo: CardInfo?, itemPosition: Int) {
        currGallery = item
        this.cardInfo = cardInfo
        checkGallery(item.chid, GALLERY_TYPE_GENERAL)
    }

    public override fun onSwipeBtn3Clicked(gallery: Galleries.Gallery?, cardInfo: CardInfo?, itemPosition: Int) {
        currGallery = gallery
        this.cardInfo = cardInfo
        // A null gallery throws here and in onSwipeBtn4Clicked.
        checkGallery(gallery!!.chid, GALLERY_TYPE_PARENT)
    }

    override fun onSwipeBtn4Clicked(gallery: Galleries.Gallery?, cardInfo: CardInfo?, itemPosition: Int) {
        currGallery = gallery
        this.cardInfo = cardInfo
        checkGallery(gallery!!.chid, GALLERY_TYPE_PROGRESS)
    }

    /**
     * Nested loop over rooms and galleries. A gallery joins a room when the room id, as a string,
     * equals gallery.id; for example, room id 5 matches "5" but not "05". Galleries that match no
     * room never appear. Rooms with no matches are dropped. Item ids such as
     * "2_PhotoGalleryOverviewItem_7" combine room index and gallery index, so each pair is unique.
     */
    private fun createFlexibleList(roomItems: List<RoomItem>?, galleries: List<Galleries.Gallery>): List<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if (roomItems == null) {
            return list
        }
        for (i in roomItems.indices) {
            val room = roomItems[i]
            val expandableHeader = ExpandableRoomItem("ExpandableRoomItem_$i", room.image)
            expandableHeader.setMenuListener(this)
            expandableHeader.title = room.title
            for (j in galleries.indices) {
                val gallery = galleries[j]
                if (room.id.toString() == gallery.id) {
                    val item = PhotoGalleryOverviewItem("${i}_PhotoGalleryOverviewItem_$j", gallery, this)
                    item.setTitle(gallery.first_name + " " + gallery.last_name)
                    expandableHeader.addSubItem(item)
                }
            }
            if (expandableHeader.subItems != null && expandableHeader.subItems.size > 0) {
                LogApp.debug("Gallery", "getSubItems " + expandableHeader.subItems.size)
                list.add(expandableHeader)
            }
        }
        return list
    }

    override fun onLACButton1Clicked(item: Galleries.Gallery, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        currGallery = item
        onUploadClicked()
    }

    override fun onLACMenuClicked(gallery: Galleries.Gallery, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        this.cardInfo = cardInfo
        val dialogList = ArrayList<BottomSheetDialogItem>()
        // Upload is always the first entry. The diary entry is added only when
        // amount_of_diary_photos is non-null and not "0": "3" gives five entries, while null or
        // "0" gives four.
        dialogList.add(BottomSheetDialogItem.uploadPhoto)

        val amountOfDiaryPhotos = gallery.amount_of_diary_photos
        if (amountOfDiaryPhotos != null && "0" != amountOfDiaryPhotos) dialogList.add(BottomSheetDialogItem.diaryGallery)
        dialogList.add(BottomSheetDialogItem.generalGallery)
        dialogList.add(BottomSheetDialogItem.parentGallery)
        dialogList.add(BottomSheetDialogItem.progressGallery)

        // currGallery is not set here; onItemClicked sets it from the gallery it receives.
        BottomSheetFragment.newInstance(dialogList, this, gallery, cardInfo).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, gallery: Galleries.Gallery?, cardInfo: CardInfo?, position: Int) {
        currGallery = gallery
        // The ids are drawable resources identifying the chosen sheet entry; an unmatched id
        // changes only currGallery.
        when (id) {
            R.drawable.ic_upload_photo -> onUploadClicked()
            R.drawable.ic_progress -> checkGallery(gallery!!.chid, GALLERY_TYPE_PROGRESS)
            R.drawable.ic_photos_general -> checkGallery(gallery!!.chid, GALLERY_TYPE_GENERAL)
            R.drawable.ic_parents -> checkGallery(gallery!!.chid, GALLERY_TYPE_PARENT)
            R.drawable.ic_diary -> checkGallery(gallery!!.chid, GALLERY_TYPE_DIARY)
        }
    }

    private fun onUploadClicked() {
        // Uses administrator as it is now, which may still be null if the admin list has not
        // arrived.
        val intent = Intent(requireActivity(), UploadPhotoGallery::class.java)
                .putExtra("gallery", currGallery)
                .putExtra("admin", administrator)
        startActivity(intent)
    }

    fun checkGallery(id: Long, numericType: Int) {
        // An unknown numeric type is sent on with an empty key.
        val type = when (numericType) {
            GALLERY_TYPE_PARENT -> "year_parent"
            GALLERY_TYPE_DIARY -> "year"
            GALLERY_TYPE_PROGRESS -> "newprogress"
            GALLERY_TYPE_GENERAL -> "year_general"
            else -> ""
        }
        galleriesOverviewPresenter.isPhotoExists(id, numericType, type)
    }

    override fun onPhotoChecked(id: Long, numericType: Int, type: String, response: String) {
        LogApp.debug("GalleryWork", " choiceTimeType $type")
        // Remembered so that makeChoiceWithWheel and enterToGallery know which gallery and kind to
        // open.
        currId = id
        currentNumericType = numericType
        if (numericType == GALLERY_TYPE_PROGRESS) galleriesOverviewPresenter.getAols(id)
        else galleriesOverviewPresenter.getYears(id, type)
    }

    override fun onGalleryReceive(response: String) {
        hideProgress()
    }

    override fun onDateChecked(id: Long, type: Int, list: List<String>, types: List<String>, typeGallery: String) {
        if (type == GALLERY_TYPE_PARENT) {
            showDialogBottom(id, type, list, types, typeGallery)
        } else if (typeGallery == "newprogress") {
            if (pickerPopWin == null) {
                pickerPopWin = GalleryPickerPopWin(requireContext(), cardInfo, getFirstListener(id))
                pickerPopWin!!.yearLoop.tag = currLoop
            }
            if (pickerPopWin != null) {
                pickerPopWin!!.monthLoop.tag = types.first()
                pickerPopWin!!.monthLoop.setTag(R.id.dateMonth, list.first())
            }
            makeChoiceWithWheel(id)
        } else {
            showDialogBottom(id, type, list, types, typeGallery)
        }
    }


    /**
     * For the parent type this builds a new year-only picker; for the diary type it fills the
     * month wheel of the existing picker, or of a new one. For any other type it only updates the
     * hint of an existing picker. initialTypes holds the keys used as tags, initialList the
     * matching display values, and both must be non-empty with matching indexes.
     */
    fun showDialogBottom(id: Long, type: Int, initialList: List<String?>?, initialTypes: List<String>, typeGallery: String) {
        val yearList: MutableList<String> = initialList?.filterNotNull()?.toMutableList() ?: mutableListOf()
        val monthList = initialTypes.toMutableList()
        if (type == GALLERY_TYPE_PARENT) {
            // Requests months for the newest (last) key immediately, before the wheel is shown.
            if (typeGallery != "newprogress") galleriesOverviewPresenter.getMonths(id, typeGallery, monthList.last())
            if (pickerPopWin != null) pickerPopWin!!.dismiss()
            currLoop = monthList.last()
            // A one-element array lets the listener remember the last index (first the wheel's
            // start) and skip reloading months when the same position is reported again.
            val item = intArrayOf(yearList.size - 1)
            val popupWindow = GalleryPickerPopWin(requireContext(), cardInfo, if (typeGallery == "newprogress") getSecondListener(id) else getFirstListener(id))
            popupWindow.monthLoop.visibility = View.GONE
            popupWindow.setYearLoopData(yearList)
            popupWindow.yearLoop.setInitPosition(yearList.size - 1)
            popupWindow.yearLoop.tag = monthList.last()
            popupWindow.yearLoop.setTag(R.id.displayValue, yearList.last())
            // With 3 entries the wheel starts at index 2; scrolling to 0 retags both wheels with
            // element 0, sets currLoop and requests months for monthList[0], while a repeated
            // report of 0 is ignored.
            popupWindow.setYearLoopListener {
                if (item[0] != it) {
                    item[0] = it
                    LogApp.debug("Gallery", popupWindow.javaClass.toString() + " setLoopListener item " + it)
                    popupWindow.yearLoop.tag = monthList[it]
                    popupWindow.yearLoop.setTag(R.id.displayValue, yearList[it])
                    currLoop = monthList[it]
                    if (typeGallery != "newprogress") {
                        galleriesOverviewPresenter.getMonths(id, typeGallery, monthList[it])
                    }
                }
            }
            popupWindow.setOnDismissListener { pickerPopWin = null }
            popupWindow.showPopWin(activity)
            pickerPopWin = popupWindow
        } else if (type == GALLERY_TYPE_DIARY) {
            if (pickerPopWin == null) {
                pickerPopWin = GalleryPickerPopWin(requireContext(), cardInfo, getFirstListener(id))
                pickerPopWin!!.setOnDismissListener { pickerPopWin = null }
                pickerPopWin!!.yearLoop.tag = currLoop
            }
            if (pickerPopWin != null) {
                // The progress case hides the year wheel and shows only the month wheel.
                if (typeGallery == "newprogress") pickerPopWin!!.yearLoop.visibility = View.GONE
                pickerPopWin!!.monthLoop.visibility = View.VISIBLE
                pickerPopWin!!.setMonthLoopData(yearList)
                pickerPopWin!!.monthLoop.setInitPosition(yearList.size - 1)
                pickerPopWin!!.monthLoop.tag = monthList.last()
                pickerPopWin!!.monthLoop.setTag(R.id.dateMonth, yearList.last())
                val popWin = pickerPopWin!!
                // Only retags; the choice is made when the picker's confirm listener runs.
                popWin.setMonthLoopListener { i ->
                    popWin.monthLoop.tag = monthList[i]
                    popWin.monthLoop.setTag(R.id.dateMonth, yearList[i])
                }
                // Otherwise the window is only filled, not shown, here: an already open parent
                // picker gains a visible month wheel.
                if (typeGallery == "newprogress") pickerPopWin!!.showPopWin(activity)
            }
        }
        if (pickerPopWin != null) pickerPopWin!!.updateHint(if (typeGallery == "newprogress") R.string.photographs_overview_edittext_selectAol else R.string.photographs_overview_edittext_selectYear)
    }


    /**
     * Confirms with whatever the wheels are tagged with at that moment.
     */
    private fun getFirstListener(galleryId: Long): () -> Unit {
        return { makeChoiceWithWheel(galleryId) }
    }

    /**
     * Used for the parent type with "newprogress": it copies the year tag into the month tag, so
     * both values sent are the same key.
     */
    private fun getSecondListener(id: Long): () -> Unit {
        return {
            LogApp.debug("GalleryType", "$javaClass" + "MONTH ")
            pickerPopWin?.let { popWin ->
                popWin.monthLoop.tag = popWin.yearLoop.tag
            }
            makeChoiceWithWheel(id)
        }
    }

    private fun makeChoiceWithWheel(galleryId: Long) {
        if (pickerPopWin != null) {
            yearGallery = pickerPopWin!!.yearLoop.tag?.toString()
            monthGallery = pickerPopWin!!.monthLoop.tag?.toString()
        }
        enterToGallery(galleryId, yearGallery, monthGallery, currentNumericType)
        // Drops the reference without calling dismiss on the window.
        pickerPopWin = null
    }


    private fun enterToGallery(id: Long, year: String?, month: String?, numericType: Int) {
        // An unknown numeric type leaves the action null.
        val s = when (numericType) {
            GALLERY_TYPE_GENERAL -> "show_general"
            GALLERY_TYPE_PARENT -> "show_parent"
            GALLERY_TYPE_DIARY -> "show_diary"
            GALLERY_TYPE_PROGRESS -> "show_newprogress"
            else -> null
        }

        if (!year.isNullOrEmpty()) {
            // The progress request carries no month.
            if (numericType == GALLERY_TYPE_PROGRESS) {
                galleriesOverviewPresenter.getPhotoGallery(currGallery, year, s)
            } else {
                galleriesOverviewPresenter.getPhotoGallery(currGallery, year, month, s)
            }
            return
        }
        // With no year chosen, pending croutons are cleared and an alert asks for a year. For
        // progress, it asks for an aspect in the British region and for wellbeing elsewhere.
        Crouton.cancelAllCroutons()
        if (numericType != GALLERY_TYPE_PROGRESS) {
            showAlertDialog(getString(R.string.gallery_view_select_year))
        } else if (TotalApp.isRegionBritish()) {
            showAlertDialog(getString(R.string.gallery_view_select_aspect))
        } else {
            showAlertDialog(getString(R.string.gallery_view_select_wellbeing))
        }
    }

    override fun onError(type: String, error: String) {
        // A server message, if any, is shown first. A type-specific message may follow it, so two
        // errors can appear. "year_general" and unknown types get only the server message.
        if (!TextUtils.isEmpty(error)) {
            showError(JsonUtils.getResultMessage(error))
        }
        if ("year" == type) {
            showError(getString(R.string.gallery_view_no_diary_photo))
        } else if ("newprogress" == type) {
            showError(getString(R.string.gallery_view_no_progress_photo))
        } else if ("year_parent" == type) {
            showError(getString(R.string.gallery_view_no_parent_photo))
        }
    }

    override fun setAdmins(admins: Admins) {
        for (i in admins.adminList.indices) {
            // Skipped when AID is empty. If several admins match, the last one wins; if none
            // matches, administrator keeps its previous value.
            if (TotalApp.AID != "" && TotalApp.AID == admins.adminList[i].uid) administrator = admins.adminList[i].toString()
        }
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {
        if (spoiler == null) return
        // Assumes the header is a BaseExpandableItem whose sub items are PhotoGalleryOverviewItem.
        val sortedItem = spoiler as BaseExpandableItem<*>
        val adapter = flexibleAdapter
        val sortedItemPosition = adapter.getGlobalPositionOf(sortedItem)
        // Collapsing first and expanding afterwards makes the adapter redraw the children in their
        // new order.
        adapter.collapse(sortedItemPosition)
        val items = sortedItem.subItems as MutableList<PhotoGalleryOverviewItem>
        val newList: MutableList<PhotoGalleryOverviewItem> = ArrayList()
        for (item in items) newList.add(item as PhotoGalleryOverviewItem)
        Collections.sort(newList, PhotoGalleryOverviewItem.getComparator(selectedSortingType))
        // The header's own list object is refilled rather than replaced, so it keeps the same
        // reference.
        items.clear()
        items.addAll(newList)
        adapter.expand(sortedItemPosition)
    }

    override fun onCameraSelected() {
        // photo holds the temp file the camera writes to; if creation fails, nothing is launched.
        photo = ImageUtils.createTempFile(requireActivity())
        if (photo == null) return
        val photoURI =
                FileProvider.getUriForFile(requireActivity(), getString(R.string.fileprovider_name), photo!!)
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        // The grant flags let the camera app read and write the FileProvider URI.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The photo is written to the FileProvider URI of the temp file.
        startActivityForResult(takePictureIntent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA)
    }

    override fun onGallerySelected() {
        val intent = Intent(activity, CustomGalleryActivity::class.java)
        // The picker allows at most 30 photos.
        intent.putExtra("photo_limit", 30)
        intent.putExtra("else", false)
        startActivityForResult(intent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY)
    }

    override fun onUploadSelected(selectedPhotos: List<CustomGallery>?) {
        val selected = java.util.ArrayList<CustomGallery>()
        if (selectedPhotos != null) {
            for (dt in selectedPhotos) {
                // Only entries flagged isSeleted are kept; with none selected the method returns
                // before touching the static arrays.
                if (dt.isSeleted) {
                    selected.add(dt)
                }
            }
        }
        if (selected.isEmpty()){
            return
        }
        // The three static arrays are sized to the selection, and index i is filled for the i-th
        // selected photo before the upload screen starts.
        CustomGalleryActivity.allPath = arrayOfNulls(selected.size)
        CustomGalleryActivity.resized = arrayOfNulls(selected.size)
        CustomGalleryActivity.thumbnail = arrayOfNulls(selected.size)
        for ((i, customGallery) in selected.withIndex()) {
            CustomGalleryActivity.allPath!![i] = customGallery.sdcardPath
            var orientation = 0

            try {
                val exifInterface = ExifInterface(customGallery.sdcardPath)
                // Orientation stays 0 when EXIF cannot be read or the tag is missing.
                orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        0
                )

            } catch (extEx: IOException) {
                extEx.printStackTrace()
            }
            // Encodes each photo twice in this method, with 0 for the resized array and 1 for the
            // thumbnail, and the same orientation both times.
            CustomGalleryActivity.resized!![i] = ImageUtils.putImageToServerBase64(customGallery.sdcardPath, 0, orientation)
            CustomGalleryActivity.thumbnail!![i] = ImageUtils.putImageToServerBase64(customGallery.sdcardPath, 1, orientation)
        }

        val intent = Intent(activity, UploadPhotoGallery::class.java)
                .putExtra("gallery", currGallery)
                .putExtra("admin", administrator)
                .putExtra("num", GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY)
                .putExtra("isGallery", true)
                .putExtra("delete", true)
        startActivity(intent)
    }

    /**
     * Numeric gallery kinds that checkGallery and enterToGallery map to the presenter's string
     * keys.
     */
    companion object {
        private const val GALLERY_TYPE_PARENT = 1
        private const val GALLERY_TYPE_DIARY = 2
        private const val GALLERY_TYPE_PROGRESS = 3 //aols
        private const val GALLERY_TYPE_GENERAL = 4
    }
}
