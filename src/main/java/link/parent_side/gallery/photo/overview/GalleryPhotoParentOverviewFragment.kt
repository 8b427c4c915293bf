/*
 * Shows one card per child and lets a parent upload photos or open one of four photo galleries for
 * that child, choosing a year, month or area of learning first. A card click or swipe stores the
 * child, card and gallery type in fields, then calls checkGallery, which asks the presenter
 * whether photos exist. The presenter callbacks (onPhotoChecked, onGotTotalCountYear,
 * onGotTotalCountMonth, onGotAols) read those fields rather than their own arguments, so the click
 * must come first. Each callback turns the response into parallel label and key lists for
 * onDateChecked, which drives a GalleryPickerPopWin. The confirmed wheel tags go to
 * presenter.getPhotoGallery, and onGotPhotoGallery opens the viewer.
 */
package link.parent_side.gallery.photo.overview

import android.content.Intent
import android.app.AlertDialog
import android.view.View
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.File
import java.io.Serializable
import link.admin_side.galleries.imagegallery.ImageAmountData
import link.admin_side.galleries.imagegallery.view.models.GalleryImage
import link.admin_side.progress.next_steps_new.data.AreaLearning
import link.admin_side.wellbeing.model.WellbeingIndicator
import link.babysdays.R
import link.general.LogApp
import link.general.Paths
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.GalleryPickerPopWin
import link.general.utils.DateUtils
import link.general.utils.JsonUtils
import link.general.utils.ParseUtils
import link.parent_side.gallery.data.GalleriesPhotoItems
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged
import link.parent_side.gallery.data.NewPhotoParentItems
import link.parent_side.gallery.data.PhotoParentItems
import link.parent_side.gallery.photo.models.ParentPhotoGalleryHeader
import link.parent_side.gallery.photo.models.PhotoGalleryOverviewItem
import link.parent_side.gallery.photo.upload.GalleryPhotoParentUploadActivity
import link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity
import link.parent_side.register.RegisterClockParentActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.json.JSONObject

class GalleryPhotoParentOverviewFragment :
    BaseOverviewFragment(),
    GalleryPhotoParentOverviewContract,
    SwipeCardButtonsListener<GalleriesPhotoItemsChanged.ParentPhotoItem>,
    DialogItemClickListener<GalleriesPhotoItemsChanged.ParentPhotoItem> {

    /**
     * Child card from the latest click or swipe; sent to the upload screen and to getPhotoGallery.
     */
    private var photoItem: GalleriesPhotoItemsChanged.ParentPhotoItem? = null
    private var photo: File? = null
    /**
     * Last parsed list response, kept after its children are sorted in place.
     */
    private var galleries: GalleriesPhotoItemsChanged? = null
    /**
     * Year and month keys read from the wheel tags when a choice is confirmed; they keep their old
     * values if no picker is open.
     */
    private var monthGallery: String? = null
    private var yearGallery: String? = null
    /**
     * The picker that is open or being filled, or null; it is cleared on dismiss and after each
     * choice so that the next year list builds a new one.
     */
    private var pickerPopWin: GalleryPickerPopWin? = null
    private var cardInfo: CardInfo? = null
    /**
     * Key of the selected year or area entry, used as the year tag when the month step has to
     * build a new picker.
     */
    var currLoop: String? = null
    var childID: Long = 0
    /**
     * Server gallery name set by checkGallery; it is the empty string for an unknown type.
     */
    var stringType: String = ""
    /**
     * One of the GALLERY_TYPE_* codes, or 0; it decides between the area and year paths and
     * whether a month is sent.
     */
    private var numericType: Int = 0

    override fun getToolbarTitleRes(): Int = R.string.ps_photographs_overview_toolbar

    /**
     * Scottish-region users see the wellbeing gallery title, and everyone else sees the diary
     * title.
     */
    override fun getHeader(): ParentPhotoGalleryHeader =
        if (TotalApp.isRegionScottish())
            ParentPhotoGalleryHeader(getString(R.string.parent_weelbeinggallery_overview))
        else
            ParentPhotoGalleryHeader(getString(R.string.ps_photographs_overview_infocell_diary))

    @InjectPresenter
    lateinit var presenter: GalleryPhotoParentOverviewPresenter

    @ProvidePresenter
    fun providePresenter(): GalleryPhotoParentOverviewPresenter {
        return GalleryPhotoParentOverviewPresenter(requireContext())
    }

    override fun initData() {
        // The answer comes back through showResult.
        presenter.getGalleriesItem()
    }

    /**
     * A null response or a response with no children list both show an empty list rather than
     * failing.
     */
    override fun showResult(result: String?) {
        if (result == null) {
            updateAdapter(emptyList())
            return
        }
        galleries = gson.fromJson(result, GalleriesPhotoItemsChanged::class.java)
        if (galleries?.children != null) updateAdapter(createFlexibleList(galleries!!)) else updateAdapter(
            emptyList()
        )
    }

    private fun createFlexibleList(galleries: GalleriesPhotoItemsChanged): List<AbstractFlexibleItem<*>> {
        val items = mutableListOf<AbstractFlexibleItem<*>>()
        // Sorts in place by the case-sensitive String.compareTo, so "Zoe" comes before "anna".
        galleries.children.sortWith { lhs, rhs -> lhs.firstName.compareTo(rhs.firstName) }

        galleries.children.forEachIndexed { index, element ->
            val id = "PhotoGalleryOverviewItem_$index"
            items.add(PhotoGalleryOverviewItem(id, element, this))
        }
        return items
    }

    /**
     * Dialog that can't be cancelled by back or an outside touch; the positive button opens the
     * clock-in registration screen.
     */
    override fun showDialogRegisterAccept() {
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.application_alert_sign)
            ) { _, _ -> startActivity(Intent(requireActivity(), RegisterClockParentActivity::class.java)) }
            .setNegativeButton(
                getString(R.string.application_alert_action_cancel)
            ) { dialog, _ -> dialog.dismiss() }
        val alert = alertDialog.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.register_accept))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Stores cardInfo here because onItemClicked does not store its own copy. The diary entry
     * appears only when amount_of_diary_photos is non-null and not the string "0", so "3" shows it
     * and "0" hides it.
     */
    override fun onLACMenuClicked(item: GalleriesPhotoItemsChanged.ParentPhotoItem, cardInfo: CardInfo?, position: Int) {
        notifyVisibleItems()
        this.cardInfo = cardInfo
        val listDialog = arrayListOf<BottomSheetDialogItem>()
        listDialog.add(BottomSheetDialogItem.uploadVideo)
        if (item.amount_of_diary_photos != null && "0" != item.amount_of_diary_photos)
            listDialog.add(BottomSheetDialogItem.diaryGallery)
        listDialog.add(BottomSheetDialogItem.generalGallery)
        listDialog.add(BottomSheetDialogItem.parentGallery)
        listDialog.add(BottomSheetDialogItem.progressGallery)
        val dialogDiaryFragment = BottomSheetFragment.newInstance(listDialog, this, item, cardInfo)
        dialogDiaryFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Bottom sheet ids are compared with drawable resource ids. An unmatched id gives type 0, so
     * stringType becomes empty, and the presenter is still asked. A null item gives childID 0.
     */
    override fun onItemClicked(id: Int, item: GalleriesPhotoItemsChanged.ParentPhotoItem?, cardInfo: CardInfo?, position: Int) {
        photoItem = item
        if (id == BottomSheetDialogItem.uploadVideo.id) {
            navigateToUploadActivity()
        } else {
            childID = item?.id ?: 0
            val type = when (id) {
                R.drawable.ic_diary -> GALLERY_TYPE_DIARY
                R.drawable.ic_parents -> GALLERY_TYPE_PARENT
                R.drawable.ic_photos_general -> GALLERY_TYPE_GENERAL
                R.drawable.ic_progress -> GALLERY_TYPE_PROGRESS
                else -> 0
            }
            // Must be set before checkGallery, because onPhotoChecked and enterToGallery read it
            // later.
            numericType = type
            checkGallery(childID, type)
        }
    }

    override fun onSwipeBtn1Clicked(item: GalleriesPhotoItemsChanged.ParentPhotoItem, cardInfo: CardInfo?, position: Int) {
        photoItem = item
        navigateToUploadActivity()
    }

    /**
     * Swipe buttons 2, 3 and 4 open the general, diary and progress galleries through the same
     * check that the bottom sheet uses.
     */
    override fun onSwipeBtn2Clicked(item: GalleriesPhotoItemsChanged.ParentPhotoItem, cardInfo: CardInfo?, position: Int) {
        photoItem = item
        childID = item.id ?: 0
        this.cardInfo = cardInfo
        val type = GALLERY_TYPE_GENERAL
        numericType = type
        checkGallery(childID, type)
    }

    override fun onSwipeBtn3Clicked(item: GalleriesPhotoItemsChanged.ParentPhotoItem, cardInfo: CardInfo?, position: Int) {
        photoItem = item
        childID = item.id ?: 0
        this.cardInfo = cardInfo
        val type = GALLERY_TYPE_DIARY
        numericType = type
        checkGallery(childID, type)
    }

    override fun onSwipeBtn4Clicked(item: GalleriesPhotoItemsChanged.ParentPhotoItem, cardInfo: CardInfo?, position: Int) {
        photoItem = item
        childID = item.id ?: 0
        this.cardInfo = cardInfo
        val type = GALLERY_TYPE_PROGRESS
        numericType = type
        checkGallery(childID, type)
    }

    override fun onLACButton1Clicked(item: GalleriesPhotoItemsChanged.ParentPhotoItem, cardInfo: CardInfo?, position: Int) {
        notifyVisibleItems()
        photoItem = item
        navigateToUploadActivity()
    }

    private fun navigateToUploadActivity() {
        val intent = Intent(activity, GalleryPhotoParentUploadActivity::class.java)
        // The child card goes to the upload screen under the "gallery" key.
        intent.putExtra("gallery", photoItem as Serializable?)
        startActivity(intent)
    }

    /**
     * Maps the numeric type to the server name, so 3 becomes "newprogress"; the presenter answers
     * through onPhotoChecked.
     */
    private fun checkGallery(childID: Long, type: Int) {
        stringType = when (type) {
            GALLERY_TYPE_DIARY -> "diary"
            GALLERY_TYPE_PROGRESS -> "newprogress"
            GALLERY_TYPE_PARENT -> "parent"
            GALLERY_TYPE_GENERAL -> "general"
            else -> ""
        }
        presenter.isPhotoExists(childID.toString(), stringType)
    }

    /**
     * The response body is not read. Progress galleries list areas of learning, and all other
     * galleries list years for the stored type.
     */
    override fun onPhotoChecked(rawJsonResponse: String?) {
        if (numericType == GALLERY_TYPE_PROGRESS) {
            presenter.getAols(childID.toString())
        } else {
            presenter.getTotalCountYear(childID.toString(), stringType)
        }
    }

    /**
     * Year or area lists (type 1) and every month list for non-progress galleries go to
     * showDialogBottom. A type-2 list for a progress gallery shows no wheel: the first key and
     * label are set as the month tags and the choice is made at once. An empty list throws here.
     */
    override fun onDateChecked(galleryId: Long, type: Int, list: MutableList<String?>, types: MutableList<String?>, typeGallery: String) {
        if (type == 1 || typeGallery != "newprogress") {
            showDialogBottom(type, list, types, typeGallery)
        } else {
            if (pickerPopWin == null) {
                pickerPopWin = GalleryPickerPopWin(requireContext(), cardInfo, firstListener).apply {
                    yearLoop.tag = currLoop
                }
            }
            pickerPopWin?.apply {
                monthLoop.tag = types[0]
                monthLoop.setTag(R.id.dateMonth, list[0])
            }
            makeChoiceWithWheel()
        }
    }

    /**
     * The list and types must hold entries in the same order with no nulls, because sortedList
     * drops nulls while types is indexed unchanged. An empty list throws on last().
     */
    fun showDialogBottom(type: Int, list: MutableList<String?>?, types: MutableList<String?>, typeGallery: String) {
        // type 1 - wheel view with years, 2 - wheel view with months
        val sortedList = list?.filterNotNull() ?: emptyList()
        when (type) {
            1 -> {
                // Requests months for the preselected last year at once, so the month wheel fills
                // in without the user scrolling.
                if (typeGallery != "newprogress") presenter.getTotalCountMonth(childID.toString(), types.last(), stringType)
                pickerPopWin?.dismiss()
                // Progress galleries use secondListener, which copies the area key into the month
                // tag on confirm.
                pickerPopWin = GalleryPickerPopWin(
                    requireContext(),
                    cardInfo,
                    if (typeGallery == "newprogress") secondListener else firstListener,
                )
                currLoop = types.last()
                // One-element array used as a mutable holder so the listener can skip repeats of
                // the same index (first the wheel's start) and not re-request months.
                val indexItem = intArrayOf(sortedList.size - 1)
                pickerPopWin?.apply {
                    monthLoop.visibility = View.GONE
                    setYearLoopData(sortedList)
                    yearLoop.setInitPosition(sortedList.size - 1)
                    yearLoop.setTag(types.last())
                    yearLoop.setTag(R.id.displayValue, sortedList.last())
                    // Moving the wheel re-tags the year wheel with the key and label at the new
                    // index and, outside progress galleries, requests that year's months.
                    setYearLoopListener { index ->
                        if (indexItem.first() != index) {
                            indexItem[0] = index
                            LogApp.debug("Gallery", "${this@GalleryPhotoParentOverviewFragment.javaClass} setLoopListener item $index")
                            yearLoop.setTag(types[index])
                            yearLoop.setTag(R.id.displayValue, sortedList[index])
                            currLoop = types[index]
                            if (typeGallery != "newprogress") presenter.getTotalCountMonth(childID.toString(), types[index], stringType)
                        }
                    }
                    setOnDismissListener { pickerPopWin = null }
                    showPopWin(activity)
                }
            }

            // Fills the month wheel of the picker that the year step opened. If that picker was
            // dismissed, a new one is built with the year tag from currLoop. It is shown here only
            // for progress, because otherwise the open picker already shows it.
            2 -> {
                if (pickerPopWin == null)
                    pickerPopWin = GalleryPickerPopWin(requireContext(), cardInfo, firstListener).apply {
                        setOnDismissListener { pickerPopWin = null }
                        yearLoop.tag = currLoop
                    }
                pickerPopWin?.apply {
                    if (typeGallery == "newprogress") yearLoop.visibility = View.GONE
                    monthLoop.visibility = View.VISIBLE
                    setMonthLoopData(sortedList)
                    // Starts on the last entry, and the tags are preset to it so confirming
                    // without scrolling still has a month.
                    monthLoop.setInitPosition(sortedList.size - 1)
                    monthLoop.setTag(types.last())
                    monthLoop.setTag(R.id.dateMonth, sortedList.last())
                    setMonthLoopListener { index ->
                        monthLoop.setTag(types[index])
                        monthLoop.setTag(R.id.dateMonth, sortedList[index])
                    }
                    if (typeGallery == "newprogress") {
                        showPopWin(activity)
                    }
                }
            }
        }
        // Progress galleries prompt for an area of learning, and the others prompt for a year.
        pickerPopWin?.updateHint(if (typeGallery == "newprogress") R.string.photographs_overview_edittext_selectAol else R.string.photographs_overview_edittext_selectYear)
    }

    /**
     * The getter returns a new lambda on each read, and each lambda just confirms the current
     * wheel choice.
     */
    private val firstListener: () -> Unit
        get() = { makeChoiceWithWheel() }

    private val secondListener: () -> Unit
        get() = {
            pickerPopWin?.apply {
                // Progress pickers use only the year wheel, so its key is also copied into the
                // month tag.
                monthLoop.tag = yearLoop.tag
            }
            makeChoiceWithWheel()
        }

    /**
     * Reads keys from the view tags, not from displayed text, then drops the picker reference; a
     * later list always starts a new picker.
     */
    private fun makeChoiceWithWheel() {
        pickerPopWin?.apply {
            yearGallery = yearLoop.tag?.toString()
            monthGallery = monthLoop.tag?.toString()
        }
        enterToGallery(yearGallery, monthGallery, numericType)
        pickerPopWin = null
    }

    /**
     * An empty year stops the request with an alert. For progress, British users are told to pick
     * an aspect and others a wellbeing indicator. Progress requests send no month.
     */
    private fun enterToGallery(year: String?, month: String?, numericType: Int) {
        if (year.isNullOrEmpty()) {
            val alertMessage = when (numericType) {
                GALLERY_TYPE_PROGRESS ->
                    if (TotalApp.isRegionBritish()) getString(R.string.gallery_view_select_aspect)
                    else getString(R.string.gallery_view_select_wellbeing)

                else -> getString(R.string.gallery_view_select_year)
            }
            showAlertDialog(alertMessage)
        } else {
            if (numericType == GALLERY_TYPE_PROGRESS) presenter.getPhotoGallery(photoItem, year, stringType)
            else presenter.getPhotoGallery(photoItem, year, month, stringType)
        }
    }

    /**
     * photoStatus is unwrapped with !!, so null throws, and false does nothing. Both branches
     * produce a NewPhotoParentItems list so the viewer receives one shape.
     */
    override fun onGotPhotoGallery(photoStatus: Boolean?, rawJsonResponse: String?, chid: GalleriesPhotoItems.ParentPhotoItem?, year: String?, month: String?, type: String?) {
        if (photoStatus!!) {
            val imageGallery: List<GalleryImage.ImageGallery>?
            var data: NewPhotoParentItems? = null
            if ("newprogress" != type) {
                // If parsing fails, data stays null and the viewer isn't opened.
                try {
                    val jsonObject = JSONObject(rawJsonResponse)
                    LogApp.debug("parentGal", rawJsonResponse)
                    val gson = GsonBuilder().create()
                    data = gson.fromJson(jsonObject.toString(), NewPhotoParentItems::class.java)
                    // Guards only the log line, which throws if the parsed data list is null.
                    try {
                        LogApp.debug("Gallery", " images ${data.data.size}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Progress responses nest GalleryImage under "data". If parsing fails, image stays
                // null and the viewer opens with an empty list.
                var image: GalleryImage? = null;
                try {
                    val jsonObject = JSONObject(rawJsonResponse).getString("data")
                    image = gson.fromJson(jsonObject, GalleryImage::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                data = NewPhotoParentItems()

                data.data = ArrayList()
                imageGallery = image?.images

                // Copies each field across to the viewer's item type. For example, aid becomes
                // uid, imagedesc becomes description and dateuploaded becomes datetime, and the
                // timestamp is turned into a string.
                imageGallery?.forEach {
                    val newImage = NewPhotoParentItems.NewPhotoParentItem()
                    newImage.id = it.id
                    newImage.uid = it.aid
                    newImage.chid = it.chid
                    newImage.image = it.image
                    newImage.imagename = it.imagename
                    newImage.title = it.title
                    newImage.description = it.imagedesc
                    newImage.datetime = it.dateuploaded
                    newImage.timestamp = it.timestamp.toString()
                    newImage.path = NewPhotoParentItems.NewPhotoParentModel().apply {
                        path = it.path.path
                        resized = it.path.resized
                        thumb = it.path.thumb
                    }
                    newImage.setF_name(it.admin_first_name)
                    newImage.setL_name(it.admin_last_name)
                    data.data.add(newImage)
                }
            }

            if (data != null) {

                val intent = Intent(activity, GalleryPhotoParentViewActivity::class.java)
                // The viewer reads these extras under the keys "imag", "year", "month", "task" and
                // "chid".
                intent.putExtra("imag", data.data as Serializable)
                    .putExtra("year", year)
                    .putExtra("month", month)
                    .putExtra("task", type)
                    .putExtra("chid", chid as Serializable?)
                startActivity(intent)
            }
        }
    }

    /**
     * This is not inside a try, so malformed JSON or a missing "data" throws. The success flag and
     * id are not checked.
     */
    override fun onGotTotalCountYear(success: Boolean, rawJsonResponse: String, id: String) {
        val years = mutableListOf<String?>()
        val values = mutableListOf<String?>()
        val root = JSONObject(rawJsonResponse).getJSONObject("data")
        val gson = GsonBuilder().create()
        val resultData: PhotoParentItems =
            gson.fromJson(root.toString(), PhotoParentItems::class.java)
        // Builds parallel lists: the uppercased key and the label "KEY - amount", so value "y1"
        // with amount 5 gives key "Y1" and label "Y1 - 5".
        for (i in 0 until resultData.options.size) {
            values.add(resultData.options[i].value.uppercase())
            years.add("${resultData.options[i].value.uppercase()} - ${resultData.options[i].amount}")
        }
        // Type 1 opens the year wheel.
        onDateChecked(childID, 1, years, values, stringType)
    }

    /**
     * success is unwrapped with !!. Any exception in parsing or labelling is caught and logged,
     * and then no month wheel appears.
     */
    override fun onGotTotalCountMonth(success: Boolean?, response: String?, chID: String?, galleryYear: String?) {
        if (success!!) {
            try {
                val root = JSONObject(response).getJSONObject("data")
                val month = mutableListOf<String?>()
                val loop = mutableListOf<String?>()
                val resultData: PhotoParentItems =
                    gson.fromJson(root.toString(), PhotoParentItems::class.java)
                LogApp.debug("Gallery", " onSuccess $resultData")
                for (i in 0 until resultData.options.size) {
                    // An option whose value contains "tab" or is empty is an area option, not a
                    // month. Its name comes from a bundled asset for the region, filtered by the
                    // selected year key.
                    if (resultData.options[i].value.contains("tab") || resultData.options[i].value == "") {
                        if (TotalApp.isRegionBritish()) {
                            // The asset is read and parsed again for each area option.
                            val json =
                                ParseUtils.loadJSONFromAsset(activity, Paths.BRITISH_PATH)
                            val gson = GsonBuilder().create();
                            val item = gson.fromJson<AreaLearning>(
                                json,
                                AreaLearning::class.java
                            )
                            val data =
                                JsonUtils.getAspects(
                                    item,
                                    galleryYear!!.uppercase()
                                )
                            // Only "tab1" to "tab3" get an entry, from data[0] to data[2]. Other
                            // values containing "tab", and the empty value, are skipped.
                            if (resultData.options[i].value == "tab1") {
                                loop.add(resultData.options[i].value)
                                month.add("${data[0].name} - ${resultData.options[i].amount}")
                            }
                            if (resultData.options[i].value == "tab2") {
                                loop.add(resultData.options[i].value)
                                month.add("${data[1].name} - ${resultData.options[i].amount}")
                            }
                            if (resultData.options[i].value == "tab3") {
                                loop.add(resultData.options[i].value)
                                month.add("${data[2].name} - ${resultData.options[i].amount}")
                            }

                        } else {
                            val json =
                                ParseUtils.loadJSONFromAsset(activity, Paths.SCOTTISH_PATH)
                            val gson = GsonBuilder().create();
                            val item = gson.fromJson<WellbeingIndicator>(
                                json,
                                WellbeingIndicator::class.java
                            )
                            val data =
                                JsonUtils.getAspectsScottish(
                                    item,
                                    galleryYear!!.uppercase()
                                )
                            // Every Scottish area option is stored as "tab1" and named by data[0],
                            // so two such options produce two identical entries.
                            loop.add("tab1")
                            month.add("${data[0].name} - ${resultData.options[i].amount}")
                        }
                    } else {
                        loop.add(resultData.options[i].value)
                        // Month values must be integers. For example, "3" with amount 7 is
                        // labelled with DateUtils.getMonth(3) followed by " - 7". A non-numeric
                        // value throws and is caught below.
                        month.add("${DateUtils.getMonth(resultData.options[i].value.toInt())} - ${resultData.options[i].amount}")
                    }
                }
                if (TotalApp.isRegionBritish()) {
                    // Type 2 fills the month wheel.
                    onDateChecked(childID, 2, month, loop, stringType)

                } else {
                    onDateChecked(childID, 2, month, loop, stringType)
                }
            } catch (e: Exception) {
                LogApp.debug("Gallery", " e ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Used only for progress galleries. Each (name, count) pair gives the key name and a plural
     * label in which count picks the plural form and the name is uppercased. The result goes to
     * the year wheel as type 1. A null data field throws, and the error is caught and logged.
     */
    override fun onGotAols(photoStatus: Boolean, rawJsonResponse: String, id: String) {
        if (photoStatus) {
            try {
                val response =
                    Gson().fromJson<BaseResponse<ImageAmountData>>(
                        rawJsonResponse,
                        object : TypeToken<BaseResponse<ImageAmountData>?>() {}.type
                    )
                val (_, data) = response
                val month = mutableListOf<String?>()
                val loop = mutableListOf<String?>()
                data!!.elements.forEach {
                    val (name, num) = it
                    loop.add(name)
                    month.add(
                        resources.getQuantityString(
                            R.plurals.galleries_photo_picker_aols,
                            num,
                            name.uppercase(),
                            num
                        )
                    )
                }
                onDateChecked(childID, 1, month, loop, stringType)
            } catch (e: Exception) {
                LogApp.debug("Gallery", " e ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Numeric gallery codes shared by the click handlers; checkGallery maps them to the server
     * names.
     */
    companion object {
        private const val GALLERY_TYPE_DIARY = 2
        private const val GALLERY_TYPE_PROGRESS = 3
        private const val GALLERY_TYPE_PARENT = 1
        private const val GALLERY_TYPE_GENERAL = 4
    }
}
