/*
 * Shows a parent's child video galleries as cards and leads from a card action through a year or
 * area wheel, then a month or tab wheel, to the video viewer. Data arrive through presenter
 * callbacks: onGotData fills the list, onVideoChecked confirms videos exist and asks for year or
 * area counts, onGotTotalCountYear or onGotAols opens the picker, onGotTotalCountMonth fills its
 * second wheel, and a picker listener requests the gallery, answered by onGotVideoGallery. The
 * fields currGallery, cardInfo, currLoop and pickerPopWin carry state between these steps, so a
 * card action sets currGallery before any request. Camera and gallery picks come back through
 * onActivityResult under request codes 201 and 200 and open the upload screen.
 */
package link.parent_side.gallery.video.overview

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import link.admin_side.galleries.imagegallery.ImageAmountData
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery
import link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity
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
import link.general.ui.activity.BottomVideoFragmentListener
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.GalleryPickerPopWin
import link.general.utils.DateUtils
import link.general.utils.JsonUtils
import link.general.utils.ParseUtils
import link.parent_side.gallery.data.GalleriesPhotoItems
import link.parent_side.gallery.data.GalleriesPhotoItems.ParentPhotoItem
import link.parent_side.gallery.data.VideoItemsInfoParent
import link.parent_side.gallery.data.VideoItemsInfoParent.VideoItemPar
import link.parent_side.gallery.data.VideoParentItems
import link.parent_side.gallery.data.VideoTypesParent
import link.parent_side.gallery.photo.models.ParentPhotoGalleryHeader
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity
import link.parent_side.gallery.video.GalleryVideoParentViewActivity
import link.parent_side.gallery.video.models.VideoGalleryOverviewItem
import link.parent_side.register.RegParentItems
import link.parent_side.register.RegisterClockParentActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the presenter's view and as the listener for card swipe buttons, the card menu, bottom
 * sheet item clicks and video source choices, so every user action and every server reply lands in
 * one of these overrides.
 */
class GalleryVideoParentOverviewFragment : BaseOverviewFragment(),
        GalleryVideoParentOverviewContract,
        SwipeCardButtonsListener<ParentPhotoItem>,
        DialogItemClickListener<ParentPhotoItem>,
        BottomVideoFragmentListener {

    companion object {
        /**
         * Written by onGotServerSuccess; being static, the value is shared by every instance and
         * outlives this fragment.
         */
        @JvmStatic
        var SERVER: String? = null
    }

    /**
     * Assigned by the presenters binder, which creates it through providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: GalleryVideoParentOverviewPresenter

    /**
     * Set while a picker exists and cleared on dismiss and after a completion listener runs;
     * showDialogBottom relies on null meaning that a new picker must be built.
     */
    var pickerPopWin: GalleryPickerPopWin? = null
    /**
     * Type code of the row selected on the first wheel; seeded with the last row and updated on
     * each wheel change.
     */
    var currLoop: String? = null
    /**
     * Year (or area) and month (or tab) that a completion listener last read from the wheels and
     * sent with getVideoGallery.
     */
    var yearGallery: String? = null
    var monthGallery: String? = null
    /**
     * Child whose card started the current flow; each upload intent and each video request takes
     * it from here.
     */
    var currGallery: ParentPhotoItem? = null
    /**
     * Output file of the last camera capture, deleted again in onActivityResult when capture is
     * not confirmed.
     */
    var video: File? = null
    /**
     * Card that last opened the menu or a swipe button; passed to every new picker.
     */
    private var cardInfo: CardInfo? = null
    var galleries: GalleriesPhotoItems? = null

    override fun getHeader(): ParentPhotoGalleryHeader {
        // The Scottish region keeps the wellbeing text and every other region gets the diary text.
        var text = getString(R.string.parent_weelbeingVideogallery_overview)
        if (!TotalApp.isRegionScottish()) {
            text = getString(R.string.ps_videos_overview_infocell_diary)
        }
        return ParentPhotoGalleryHeader(text)
    }

    @ProvidePresenter
    fun providePresenter(): GalleryVideoParentOverviewPresenter = GalleryVideoParentOverviewPresenter(requireActivity() as Context)

    override fun initData() {
        // The server is requested first; its reply comes back through onGotServerSuccess and the
        // list through onGotData.
        presenter.getServer()
        presenter.getData()
    }

    override fun onGotData(rawJsonResponse: String?) {
        // A missing response still clears the list rather than keeping old cards.
        if (rawJsonResponse == null) {
            updateAdapter(emptyList())
            return
        }
        var items: GalleriesPhotoItems? = null
        try {
            val jsonObject = JSONObject(rawJsonResponse)
            val data = jsonObject.getJSONObject("data")
            if (!data.isNull("register")) {
                // The register part is stored globally and then checked for children with pending
                // entries.
                TotalApp.regParentItems = GsonBuilder().create().fromJson(data.getJSONObject("register").toString(), RegParentItems::class.java)
            }
            // Walks the active children in order: the first child with a non-empty registerList
            // shows the accept dialog once and stops the loop; reaching the last child without one
            // clears the global register. Example: register sizes [0, 2] show the dialog at index
            // 1, sizes [0, 0] clear it.
            if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size > 0) {
                for (i1 in 0 until TotalApp.regParentItems.ActiveChildrenList.size) {
                    if (TotalApp.regParentItems.ActiveChildrenList[i1].registerList.size > 0) {
                        showDialogRegisterAccept()
                        break
                    } else {
                        if (i1 == TotalApp.regParentItems.ActiveChildrenList.size - 1) {
                            TotalApp.regParentItems = null
                        }
                    }
                }
            }
            if (data != null) {
                // The whole data object is mapped, and the values of its result map become the
                // cards.
                items = gson.fromJson(data.toString(), GalleriesPhotoItems::class.java)
            }
        } catch (e: Exception) {
            // Any parse failure is only printed, and the code below then shows an empty list.
            e.printStackTrace()
        }
        if (items != null && items.result != null) {
            val galleries = items.result.values
            if (galleries != null && galleries.isNotEmpty()) {
                val galleriesList = ArrayList<ParentPhotoItem>()
                galleriesList.addAll(items.result.values)
                // Sorts by first name; createFlexibleList sorts the same list again.
                Collections.sort(galleriesList) { lhs, rhs ->
                    lhs.firstName.compareTo(rhs.firstName)
                }
                updateAdapter(createFlexibleList(galleriesList))
                return
            }
        }
        updateAdapter(emptyList())
    }

    /**
     * Wraps each gallery in a card item whose id comes from its sorted position, e.g. the third
     * child gets "VideoGalleryOverviewItem_2", so ids shift whenever the sorted order changes.
     */
    private fun createFlexibleList(galleries: List<ParentPhotoItem>): List<AbstractFlexibleItem<*>> {
        val flexibleList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        Collections.sort(galleries) { lhs, rhs ->
            lhs.firstName.compareTo(rhs.firstName)
        }
        for ((i, galleryItem) in galleries.withIndex()) {
            val uniqueId = "VideoGalleryOverviewItem_$i"
            flexibleList.add(VideoGalleryOverviewItem(uniqueId, galleryItem, this))
        }
        return flexibleList
    }

    fun showDialogRegisterAccept() {
        val alertBuilder = AlertDialog.Builder(requireActivity())
        // The dialog cannot be cancelled by back or an outside touch, so the user must either
        // sign, which opens the register clock screen, or press cancel.
        alertBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_sign)) { dialog, which ->
                    startActivity(Intent(requireActivity(), RegisterClockParentActivity::class.java))
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, which -> dialog.dismiss() }
        val alertDialog = alertBuilder.create()
        alertDialog.setTitle(getString(R.string.application_alert_warning))
        alertDialog.setMessage(getString(R.string.register_accept))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    override fun isFloatingButtonVisible(): Boolean {
        return false
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.ps_videos_overview_toolbar
    }

    override fun onLACButton1Clicked(videoGallery: ParentPhotoItem, lacView: CardInfo?, position: Int) {
        // Refreshes visible cards before opening the upload screen for this child.
        notifyVisibleItems()
        currGallery = videoGallery
        navigateToVideoUploadActivity()
    }

    override fun onLACMenuClicked(videoGallery: ParentPhotoItem, lacView: CardInfo?, position: Int) {
        notifyVisibleItems()
        // Keeps the card so the picker opened later from the sheet can use it.
        this.cardInfo = lacView
        val items = ArrayList<BottomSheetDialogItem>()
        items.add(BottomSheetDialogItem.uploadVideo)
        // The diary entry is offered only when the diary count is present and not the text "0";
        // "3" adds it, null or "0" leave it out.
        if (videoGallery.amount_of_diary_videos != null && "0" != videoGallery.amount_of_diary_videos) {
            items.add(BottomSheetDialogItem.diaryGallery)
        }
        items.add(BottomSheetDialogItem.generalGallery)
        items.add(BottomSheetDialogItem.parentGallery)
        items.add(BottomSheetDialogItem.progressGallery)
        BottomSheetFragment.newInstance(items, this, videoGallery, lacView).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Maps the icon id of the tapped sheet entry to the matching gallery check; the number and
     * task string sent to isVideoExists come back in onVideoChecked, where type 3 leads to areas
     * and any other type to years. Unknown ids do nothing.
     */
    override fun onItemClicked(id: Int, videoGallery: ParentPhotoItem?, lacView: CardInfo?, position: Int) {
        currGallery = videoGallery
        when (id) {
            R.drawable.ic_upload_photo -> navigateToVideoUploadActivity()
            R.drawable.ic_photos_general -> presenter.isVideoExists(videoGallery!!.id, 4, "general")
            R.drawable.ic_parents -> presenter.isVideoExists(videoGallery!!.id, 1, "parent")
            R.drawable.ic_diary -> presenter.isVideoExists(videoGallery!!.id, 2, "diary")
            R.drawable.ic_progress -> presenter.isVideoExists(videoGallery!!.id, 3, "newprogress")
            else -> {
            }
        }
    }

    override fun onSwipeBtn1Clicked(videoGallery: ParentPhotoItem, lacView: CardInfo?, position: Int) {
        // Each swipe button records card and child before its request, because the later callbacks
        // read both from fields.
        this.cardInfo = lacView
        currGallery = videoGallery
        navigateToVideoUploadActivity()
    }

    override fun onSwipeBtn2Clicked(videoGallery: ParentPhotoItem, lacView: CardInfo?, position: Int) {
        this.cardInfo = lacView
        currGallery = videoGallery
        presenter.isVideoExists(videoGallery.id, 4, "general")
    }

    override fun onSwipeBtn3Clicked(videoGallery: ParentPhotoItem, lacView: CardInfo?, position: Int) {
        this.cardInfo = lacView
        currGallery = videoGallery
        presenter.isVideoExists(videoGallery.id, 1, "parent")
    }

    override fun onSwipeBtn4Clicked(videoGallery: ParentPhotoItem, lacView: CardInfo?, position: Int) {
        this.cardInfo = lacView
        currGallery = videoGallery
        presenter.isVideoExists(videoGallery.id, 3, "newprogress")
    }

    override fun onViewExistingVideos() {}

    /**
     * Sends the child and the fixed admin label "Parent"; onActivityResult sends the user's full
     * name instead.
     */
    private fun navigateToVideoUploadActivity() {
        val videoIntent = Intent(activity, GalleryVideoParentUploadActivity::class.java)
        videoIntent.putExtra("gallery", currGallery).putExtra("admin", "Parent")
        startActivity(videoIntent)
    }

    override fun onVideoFromCamera() {
        // Setting this flag blocks onUploadSelectedVideos, which only proceeds while it is false.
        GalleryVideoParentUploadActivity.otherChecked = true
        val openCamera = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // The pattern puts a '/' into the name, so the file sits in a dated subfolder of
        // folderCache, which is created here.
        val timeStamp = SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK).format(Date())
        val imageFileName = "video_" + timeStamp + "_babysDays.mp4"
        video = File(TotalApp.folderCache, imageFileName)
        video!!.parentFile?.mkdirs()
        // EXTRA_OUTPUT receives the file's content Uri.
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), getString(R.string.fileprovider_name), video!!))
        // A value of 1 asks the camera for high quality.
        openCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        // The result comes back to onActivityResult under code 201.
        startActivityForResult(openCamera, 201)
    }

    override fun onVideoFromGallery() {
        GalleryVideoParentUploadActivity.otherChecked = true
        val intent = Intent(activity, CustomGalleryActivity::class.java)
        intent.putExtra("isParent", true)
        // The result comes back to onActivityResult under code 200.
        startActivityForResult(intent, 200)
    }

    override fun onUploadSelectedVideos(selectedVideos: List<CustomGallery>?) {
        // Keeps only the entries marked as selected; a null list gives no entries and nothing
        // happens.
        val paths = ArrayList<CustomGallery>()
        selectedVideos?.forEach { video ->
            if (video.isSeleted) {
                paths.add(video)
            }
        }
        if (paths.isNotEmpty() && !GalleryVideoParentUploadActivity.otherChecked) {
            // Stores the selected paths in the static array, one slot per selected video, before
            // the upload screen opens.
            CustomGalleryActivity.allPath = arrayOfNulls(paths.size)
            for (i in 0 until paths.size) {
                CustomGalleryActivity.allPath[i] = paths[i].sdcardPath
                LogApp.debug("sdcardPath", " CustomGalleryActivity.allPath " + CustomGalleryActivity.allPath[i])
            }
            val imageIntent = Intent(activity, GalleryVideoParentUploadActivity::class.java)
            imageIntent.putExtra("gallery", currGallery).putExtra("admin", "Parent")
            imageIntent.putExtra("num", 200)
            imageIntent.putExtra("isGallery", true)
            startActivity(imageIntent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The intent is built before the result is checked, with the child and the user's full
        // name as admin.
        val videoIntent = Intent(requireActivity(), GalleryVideoParentUploadActivity::class.java)
        videoIntent.putExtra("gallery", currGallery).putExtra("admin", TotalApp.FirstName + " " + TotalApp.LastName)
        if (resultCode == Activity.RESULT_OK) {
            // Only a camera result adds the captured file and the returned data string; a gallery
            // result carries just the code.
            if (requestCode == 201) {
                videoIntent.putExtra("file", video)
                videoIntent.putExtra("data", data?.dataString)
            }
            // The request code is passed on as "num", so the upload screen gets 200 or 201.
            videoIntent.putExtra("num", requestCode)
            videoIntent.putExtra("isGallery", true)
            startActivity(videoIntent)
        } else {
            // A cancelled or failed capture leaves no use for the file, so an existing file is
            // removed.
            if (requestCode == 201) {
                if (video?.isFile == true) {
                    video?.delete()
                }
            }
        }
    }

    /**
     * Confirms that the chosen gallery holds videos: the response must have a non-empty data
     * array, otherwise the server's message is shown. Only JSON errors are caught here.
     */
    override fun onVideoChecked(rawJsonResponse: String?, galleryId: Long, galleryType: Int, galleryTask: String) {
        var items: VideoParentItems? = null
        try {
            val jsonObject = JSONObject(rawJsonResponse)
            val array = jsonObject.getJSONArray("data")
            if (array != null && array.length() > 0) {
                items = gson.fromJson(rawJsonResponse, VideoParentItems::class.java)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (items == null || items.data == null || items.data.isEmpty()) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse))
        } else {
            // Type 3 asks for the area counts and every other type for the year counts; both
            // answers open the first picker wheel.
            if (galleryType == 3) {
                presenter.getAols(galleryId, galleryTask)
            } else {
                presenter.getTotalCountYear(galleryId, galleryTask)
            }
        }
    }

    override fun onVideoCheckError(error: String?) {
        if (error != null && error.isNotEmpty()) {
            showError(error)
        }
    }

    /**
     * Builds the first wheel from year counts: each entry's text, upper-cased, becomes the type
     * and the label appends its amount, so text "abc" with amount 5 gives type "ABC" and label
     * "ABC - 5". Nothing opens for empty data, and errors are only logged.
     */
    override fun onGotTotalCountYear(rawJsonResponse: String?, galleryId: Long?, galleryType: String) {
        try {
            val metrics = gson.fromJson(rawJsonResponse, VideoParentItems::class.java)
            val labelsList: MutableList<String> = ArrayList()
            val typesList: MutableList<String> = ArrayList()
            if (metrics.data != null && metrics.data.isNotEmpty()) {
                for (yearCode in metrics.data) {
                    typesList.add(yearCode.toString().toUpperCase())
                    labelsList.add(yearCode.toString().toUpperCase() + " - " + yearCode.amount)
                }
                showDialogBottom(galleryId, 1, labelsList, typesList, galleryType)
            }
        } catch (e: Exception) {
            LogApp.debug("Gallery", " e " + e.message)
        }
    }

    /**
     * Builds the first wheel from area counts: each value is the type and a plural string built
     * from the upper-cased value and amount is the label. The picker is shown even for an empty
     * list, and any exception, including one from showDialogBottom, is logged and shown as a
     * generic error.
     */
    override fun onGotAols(rawJsonResponse: String?, galleryId: Long?, galleryType: String) {
        try {
            val metrics = gson.fromJson<BaseResponse<ImageAmountData>>(rawJsonResponse, object : TypeToken<BaseResponse<ImageAmountData>>() {}.type)
            val labelsList: MutableList<String> = ArrayList()
            val typesList: MutableList<String> = ArrayList()
            if (metrics.data?.elements != null) {
                for (yearCode in metrics.data.elements!!) {
                    typesList.add(yearCode.value!!)
                    labelsList.add(resources.getQuantityString(R.plurals.galleries_video_picker_aols, yearCode.amount, yearCode.value!!.toUpperCase(), yearCode.amount))
                }
            }
            showDialogBottom(galleryId, 1, labelsList, typesList, galleryType)
        } catch (e: Exception) {
            LogApp.debug("Gallery", " e " + e.message)
            showError("Error")
        }
    }

    /**
     * Builds the second wheel rows. A numeric month becomes the month text from DateUtils.getMonth
     * plus its amount, with the month number as type; a row without a month but with a tab names
     * an aspect read from a bundled asset for the chosen year. Rows with a month containing "tab"
     * are skipped.
     */
    override fun onGotTotalCountMonth(rawJsonResponse: String?, galleryId: Long?, year: String?, galleryType: String) {
        val metrics = gson.fromJson(rawJsonResponse, VideoTypesParent::class.java)
        val labelsList: MutableList<String> = ArrayList()
        val typesList: MutableList<String> = ArrayList()
        if (metrics.data != null && metrics.data.isNotEmpty()) {
            for (monthCode in metrics.data) {
                val amount = monthCode.amount
                val month = monthCode.month
                if (month != null && month.isNotEmpty() && !month.contains("tab")) {
                    val date = DateUtils.getMonth(month.toInt())
                    labelsList.add("$date - $amount")
                    typesList.add(month)
                } else if (month == null && monthCode.tab != null) {
                    val tab = monthCode.tab
                    // British data map tab1, tab2 and tab3 to the first three aspects; other tabs
                    // add nothing.
                    if (TotalApp.isRegionBritish()) {
                        val json = ParseUtils.loadJSONFromAsset(activity, Paths.BRITISH_PATH)
                        val educationProgramme = gson.fromJson(json, AreaLearning::class.java)
                        val aspects = JsonUtils.getAspects(educationProgramme, year!!.toUpperCase())
                        if (tab == "tab1") {
                            typesList.add(tab!!)
                            labelsList.add("${aspects[0].name} - $amount")
                        }
                        if (tab == "tab2") {
                            typesList.add(tab!!)
                            labelsList.add("${aspects[1].name} - $amount")
                        }
                        if (tab == "tab3") {
                            typesList.add(tab!!)
                            labelsList.add("${aspects[2].name} - $amount")
                        }
                    } else {
                        // Outside the British region every tab row is stored as tab1 and labelled
                        // with the first aspect.
                        val json = ParseUtils.loadJSONFromAsset(activity, Paths.SCOTTISH_PATH)
                        val wellBeingIndicator = gson.fromJson(json, WellbeingIndicator::class.java)
                        val aspects = JsonUtils.getAspectsScottish(wellBeingIndicator, year!!.toUpperCase())
                        typesList.add("tab1")
                        labelsList.add("${aspects[0].name} - $amount")
                    }
                }
            }
        }
        // British data always fill the second wheel; elsewhere "newprogress" stores the first row
        // directly and drops the picker without showing a wheel.
        if (TotalApp.isRegionBritish()) {
            showDialogBottom(galleryId, 2, labelsList, typesList, galleryType)
        } else {
            if (galleryType == "newprogress") {
                yearGallery = typesList[0]
                monthGallery = labelsList[0]
                pickerPopWin = null
            } else {
                showDialogBottom(galleryId, 2, labelsList, typesList, galleryType)
            }
        }
    }

    override fun onGetTotalCountYearError(errorMsg: String?) {
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            showError(errorMsg)
        }
    }

    override fun onGotServerSuccess(server: String?) {
        SERVER = server
    }

    // type 1 fills the year (or area) picker, type 2 the month picker
    fun showDialogBottom(galleryId: Long?, type: Int, labelsList: MutableList<String>, typesList: MutableList<String>, galleryType: String) {
        // For the first wheel the last row is the default, so for types other than "newprogress"
        // the month counts of that row are requested at once to fill the second wheel. Any open
        // picker is dismissed and replaced. Example: labels [A, B, C] start the wheel on C and set
        // currLoop to C's type.
        if (type == 1) {
            if (galleryType != "newprogress") {
                presenter.getTotalCountMonth(galleryId, typesList.last(), galleryType)
            }
            pickerPopWin?.dismiss()
            pickerPopWin = GalleryPickerPopWin(requireContext(), cardInfo,
                    if (galleryType == "newprogress") {
                        getSecondListener(galleryId, galleryType)
                    } else {
                        getFirstListener(galleryType)
                    }
            )
            currLoop = typesList.last()

            val pickerData = labelsList

            // Remembers the shown row so that a repeated callback for the same index does not
            // refetch months.
            var indexItem = pickerData.size - 1 // the wheel's start position
            pickerPopWin?.run {
                monthLoop.visibility = View.GONE
                setYearLoopData(pickerData)
                yearLoop.initPosition = pickerData.size - 1
                yearLoop.tag = typesList.last()
                yearLoop.setTag(R.id.dateYear, typesList.last())
                yearLoop.setTag(R.id.displayValue, labelsList.last())
                // Each new row updates the tags the listeners read and, except for "newprogress",
                // requests that row's months.
                setYearLoopListener { index: Int ->
                    if (indexItem != index) {
                        indexItem = index
                        yearLoop.tag = typesList[index]
                        yearLoop.setTag(R.id.dateYear, typesList[index])
                        yearLoop.setTag(R.id.displayValue, labelsList[index])
                        currLoop = typesList[index]
                        if (galleryType != "newprogress") {
                            presenter.getTotalCountMonth(galleryId, typesList[index], galleryType)
                        }
                    }
                }
                // Clearing the field on dismiss makes a later second-wheel call build a new
                // picker.
                setOnDismissListener {
                    pickerPopWin = null
                }
                // show

                showPopWin(activity)
            }
        } else if (type == 2) {
            // If the picker was dismissed before the month counts arrived, a new one is built with
            // the first listener and the current year row as tag.
            if (pickerPopWin == null) {
                pickerPopWin = GalleryPickerPopWin(requireContext(), cardInfo, getFirstListener(galleryType)).apply {
                    setOnDismissListener {
                        pickerPopWin = null
                    }
                    yearLoop.setTag(currLoop)
                }
            }
            pickerPopWin?.run {
                if (galleryType == "newprogress") {
                    yearLoop.visibility = View.GONE
                }
                // The second wheel is filled in place, defaults to its last row, and each change
                // updates the tags read by getFirstListener.
                monthLoop.visibility = View.VISIBLE
                setMonthLoopData(labelsList)
                monthLoop.initPosition = labelsList.size - 1
                monthLoop.tag = typesList.last()
                monthLoop.setTag(R.id.dateMonth, labelsList.last())
                setMonthLoopListener { index: Int ->
                    monthLoop.tag = typesList[index]
                    monthLoop.setTag(R.id.dateMonth, labelsList[index])
                }
                // show
                if (galleryType == "newprogress") {
                    showPopWin(activity)
                }
            }
        }
        pickerPopWin?.updateHint(if (galleryType == "newprogress") R.string.photographs_overview_edittext_selectAol else R.string.photographs_overview_edittext_selectYear)
    }

    /**
     * Sorts labels in descending order of their leading number for type 1, or of their leading
     * month name otherwise, and sorts types in descending numeric order. Example: labels ["2 - 1",
     * "10 - 3"] become ["10 - 3", "2 - 1"]. Each list is sorted on its own.
     */
    private fun sortData(labelsList: MutableList<String>, typesList: MutableList<String>, type: Int) {
        Collections.sort(labelsList, kotlin.Comparator { firstVal, secondVal ->
            if (type == 1) {
                (secondVal?.substringBefore(" ")?.toInt() ?: 0).compareTo(firstVal?.substringBefore(" ")?.toInt() ?: 0)
            } else {
                // Parses full month names with the default locale; a null parse makes the
                // comparison -1.
                val format = SimpleDateFormat("MMMMM")
                format.parse(secondVal?.substringBefore(" ") ?: "")?.compareTo(format.parse(firstVal?.substringBefore(" ") ?: "")) ?: -1
            }
        })

        Collections.sort(typesList, Comparator { firstVal, secondVal ->
            val firstInt = firstVal.toInt()
            val secondInt = secondVal.toInt()
            secondInt.compareTo(firstInt)
        })
    }

    /**
     * Completion for the first wheel: other types request the months of currLoop, while
     * "newprogress" reads the area from the year wheel's tag, taking the plain tag when no display
     * value was stored, and requests the gallery with month set to "tab".
     */
    private fun getSecondListener(galleryId: Long?, galleryType: String): () -> Unit {
        return {
            LogApp.debug("GalleryType", this@GalleryVideoParentOverviewFragment.javaClass.toString() + "MONTH ")
            if (galleryType != "newprogress") {
                presenter.getTotalCountMonth(galleryId, currLoop, galleryType)
            } else {
                pickerPopWin?.yearLoop?.let { yearLoop ->
                    yearGallery = yearLoop.getTag(R.id.dateYear) as String?
                    if (TextUtils.isEmpty(yearLoop.getTag(R.id.displayValue) as String?)) {
                        yearGallery = yearLoop.tag as String
                    }
                }
                monthGallery = "tab"
                presenter.getVideoGallery(currGallery, yearGallery.toString(), galleryType)
            }
        }
    }

    /**
     * Completion once both wheels are set: reads the year and month tags, where a non-String tag
     * becomes null and is sent as "null", requests the gallery, then drops the picker so the next
     * flow builds a new one.
     */
    private fun getFirstListener(typeGallery: String): () -> Unit {
        return {
            LogApp.debug("GalleryType", this@GalleryVideoParentOverviewFragment.javaClass.toString() + "onDatePickCompleted ")
            yearGallery = pickerPopWin?.yearLoop?.tag as? String
            monthGallery = pickerPopWin?.monthLoop?.tag as? String
            if (typeGallery != "newprogress")
                presenter.getVideoGallery(currGallery, yearGallery.toString(), monthGallery.toString(), typeGallery)
            else
                presenter.getVideoGallery(currGallery, yearGallery.toString(), typeGallery)
            pickerPopWin = null
        }
    }

    /**
     * Reads the video list from data for "newprogress" and from data.result for other tasks; a
     * parse error leaves it null and nothing opens.
     */
    override fun onGotVideoGallery(rawJsonResponse: String?, videoGallery: ParentPhotoItem?, year: String?, month: String?, task: String?, finalTypeGall: String?) {
        var items: VideoItemsInfoParent? = null
        if ("newprogress" == task) {
            items = try {
                val jsonObject = JSONObject(rawJsonResponse)
                gson.fromJson(jsonObject.getJSONObject("data").toString(), VideoItemsInfoParent::class.java)

            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        } else {
            items = try {
                val jsonObject = JSONObject(rawJsonResponse)
                val data = jsonObject.getJSONObject("data")
                val result = data.getJSONObject("result")
                gson.fromJson(result.toString(), VideoItemsInfoParent::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        if (items != null && items.videos?.isNotEmpty() == true) {
            for (par in items.videos) {
                // Names not ending in VideoTypes.mp4 lose a three-letter extension and then get
                // VideoTypes.mp4 appended. "clip.mov" becomes "clip" plus VideoTypes.mp4, while
                // "clip.webm" and ".mov" keep their full name before the suffix because the dot is
                // not four from the end or sits at index 0.
                if (!par.video_filename.endsWith(VideoItemPar.VideoTypes.mp4)) {
                    val lastIndexOf = par.video_filename.lastIndexOf(".")
                    val filename = if (lastIndexOf > 0 && par.video_filename.length - lastIndexOf == 4) {
                        par.video_filename.substring(0, lastIndexOf)
                    } else {
                        par.video_filename
                    }

                    par.video_filename = filename + VideoItemPar.VideoTypes.mp4
                }
            }
            // Opens the viewer with the videos and everything needed to reload the same selection.
            val intent = Intent(activity, GalleryVideoParentViewActivity::class.java)
            intent.putExtra("videos", items).putExtra("typeGall", finalTypeGall)
                    .putExtra("year", year).putExtra("id", videoGallery?.id).putExtra("month", month).putExtra("task", task).putExtra("child", videoGallery)
            startActivity(intent)
        }
    }
}
