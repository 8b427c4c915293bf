/*
 * Shows a parent one child's medical record as up to three expandable sections: accidents,
 * short-term medications and long-term medications. It opens detail screens and add screens from
 * those sections. The child arrives as an intent extra, and getData asks the presenter for the
 * record by that child's id; showResultAMICs parses the JSON reply, keeps it in amic and rebuilds
 * the list through createFlexibleList. Card taps, the first swipe button and the LAC button all
 * route by the card's type tag to a presenter request, and the show callbacks turn parsed replies
 * into intents for the next screen. Add screens are started for a result, and an OK result or a
 * local broadcast leads to another getData.
 */
package link.parent_side.medical.details

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import link.admin_side.children.data.Child
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity
import link.admin_side.medical.overview.data.MedicalViewItem
import link.admin_side.medical.overview.view.AMICs
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity
import link.admin_side.medical.overview.view.record_dose.Doses
import link.babysdays.R
import link.general.LogApp
import link.general.models.BottomMenuItem
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomMenuFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseChildCardHeader
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils
import link.general.utils.TextUtils
import link.parent_side.medical.MedicalParentInjuryActivity
import link.parent_side.medical.MedicalParentShortActivity
import link.parent_side.medical.MedicalParentViewContract
import link.parent_side.medical.MedicalParentViewPresenter
import link.parent_side.medical.details.models.ParentMedicalAccidentsDetailsItem
import link.parent_side.medical.details.models.ParentMedicalShortLongDetailsItem
import link.parent_side.medical.model.MedicalParentAccidentItem
import link.parent_side.medical.model.MedicalParentItem
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.json.JSONException
import org.json.JSONObject

class MedicalParentViewActivity : BaseOverviewActivity(), MedicalParentViewContract,
    SwipeCardButtonsListener<Serializable>, DialogItemClickListener<Serializable> {

    /**
     * Assigned by the PresentersBinder class, which creates the instance through providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: MedicalParentViewPresenter
    private var countDownLatch = CountDownLatch(1)

    /**
     * Type tags handed to the detail items when the list is built; the click handlers compare
     * cardInfo.type against them to choose which request to send.
     */
    companion object {
        const val MED_TYPE_ACCIDENT = "accident"
        const val MED_TYPE_SHORT_TERM = "shortTermMedication"
        const val MED_TYPE_LONG_TERM = "longTermMedication"
    }

    /**
     * Builds the presenter with an asynchronous HTTP client obtained for this activity.
     */
    @ProvidePresenter
    fun providePresenter() = MedicalParentViewPresenter(
        NetworkUtils.getAsyncHttp(this)
    )

    /**
     * Reloads the record whenever a "baby_accid_sign" local broadcast arrives; onCreate registers
     * it and onDestroy unregisters it.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {
            getData()
        }
    }
    var newRecordReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {
            getData()
        }
    }

    /**
     * The child and medication passed in by the caller. Its id keys every record request, and its
     * name, photo and birth feed the header and the add screens.
     */
    private var medication: MedicalViewItem.Medication? = null
    /**
     * The last parsed record; while it is null, createFlexibleList returns an empty list.
     */
    private var amic: AMICs.AMIC? = null
    /**
     * Birth date of the loaded record's child, sent as the birth and dob extras; null until a
     * record has loaded.
     */
    private var birth: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setTextToActionBar(getString(R.string.ps_medical_accidents_overview_toolbar))
        // Precondition: the launching intent must carry a MedicalViewItem.Medication under
        // "childPar", or this cast throws.
        medication = intent.getSerializableExtra("childPar") as MedicalViewItem.Medication
        // Keeps the manager in the inherited field so that onDestroy can unregister the same
        // receiver.
        LocalBroadcastManager.getInstance(this)?.let {
            localBroadcastManager = it
            localBroadcastManager.registerReceiver(
                broadcastReceiver, IntentFilter("baby_accid_sign")
            )
        }


        // The header reads medication, so initUI must run after the extra is read; getData then
        // starts the first load.
        initUI()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    private fun getData() {
        // Relies on onCreate having set medication, because the !! throws on null.
        presenter.getAMICs(medication!!.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result reloads, whatever the request code, so 1200, 652 and 653 from the add
        // screens all refresh the list.
        if (resultCode == Activity.RESULT_OK) {
            getData()
        }

    }

    override fun isSearchEnabled(): Boolean = true

    override fun isFloatingButtonVisible(): Boolean = true

    /**
     * Builds the header from the intent's medication rather than the loaded record, so it can show
     * before any response arrives. The infocell text inserts the capitalized first name twice
     * around today's date, and a missing name becomes an empty string.
     */
    fun initUI() {
        val textCellInfo = BaseChildCardHeader(
            Child().apply {
                first_name = medication?.first_name
                last_name = medication?.last_name
                birth = medication?.birth
                room_title = medication?.room_title
                image = medication?.photograph
            },
            Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    getString(
                        R.string.ps_medical_accidents_overview_infocell_android,
                        medication?.first_name?.capitalize() ?: "",
                        DateFormat(Calendar.getInstance()).currentDateFormat,
                        medication?.first_name?.capitalize() ?: ""
                    )
                )
            ), this
        )
        setListHeader(textCellInfo)
        initAdapter()
    }

    override fun showResultAMICs(result: String) {
        // Takes the data.result node of the reply; on malformed JSON the error is printed and obj
        // becomes null.
        val obj = try {
            JSONObject(result)
                .getJSONObject("data")
                .getJSONObject("result")
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        amic = gson.fromJson(obj.toString(), AMICs.AMIC::class.java)
        birth = amic?.medChild?.birth

        // Rebuilds the whole list from the newly parsed record.
        updateAdapter(
            createFlexibleList()
        )
    }

    /**
     * Adds one spoiler for each non-empty category, always in the order accidents, short-term,
     * long-term, and each spoiler holds an infocell followed by one detail item per entry. Spoiler
     * ids use spoilerCount, which grows only when a spoiler is added. With no accidents and both
     * kinds of medication, short-term becomes MediacalAMICExpandableItem0 and long-term
     * MediacalAMICExpandableItem1. Child ids add a suffix, such as
     * MediacalAMICExpandableItem0_InfocellListItem_0, then _MedicalDetailsItem_1,
     * _MedicalDetailsItem_2.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        var spoilerCount = 0
        amic?.let { amic ->

            if (amic.accidents != null && amic.accidents.isNotEmpty()) {
                val listSpoiler = BaseExpandableSpoilerItem(
                    "MediacalAMICExpandableItem" + spoilerCount,
                    getString(R.string.ps_medical_accidents_overview_spoiler_accident),
                    R.drawable.ic_accident,
                    true
                )
                //infocell
                var infoCellIndex = 0
                val infocell = InfocellItem(
                    "${listSpoiler.id}_InfocellListItem_$infoCellIndex",
                    getString(
                        R.string.ps_medical_accidents_overview_spoiler_accident_infocell_android,
                        amic.medChild?.first_name ?: ""
                    )
                )
                listSpoiler.addSubItem(infocell)
                // Also records the infocell in the info-cell list inherited from the base
                // activity.
                getInfoCells().add(infocell)

                // Detail numbering starts at 1, so detail ids follow the infocell's suffix 0.
                var index = 1
                amic.accidents?.forEach { accident ->
                    listSpoiler.addSubItem(
                        ParentMedicalAccidentsDetailsItem(
                            "${listSpoiler.id}_MedicalDetailsItem_$index",
                            accident,
                            this,
                            MED_TYPE_ACCIDENT
                        )
                    )
                    index++
                }
                if (!listSpoiler.subItems.isNullOrEmpty()) {
                    list.add(listSpoiler)
                    spoilerCount++
                }
            }

            if (amic.shortMeds != null && amic.shortMeds.isNotEmpty()) {
                val listSpoiler = BaseExpandableSpoilerItem(
                    "MediacalAMICExpandableItem" + spoilerCount,
                    getString(R.string.ps_medical_accidents_overview_spoiler_shortTerm),
                    R.drawable.ic_shortterm,
                    true
                )
                var infoCellIndex = 0
                val infocell = InfocellItem(
                    "${listSpoiler.id}_InfocellListItem_$infoCellIndex",
                    getString(
                        R.string.ps_medical_accidents_overview_spoiler_shortTerm_infocell_android,
                        amic.medChild?.first_name ?: ""
                    )
                )
                listSpoiler.addSubItem(infocell)
                getInfoCells().add(infocell)

                var index = 1
                // The boolean passed here is true for short-term entries; the long-term block
                // passes false.
                amic.shortMeds?.forEach { shortMed ->
                    listSpoiler.addSubItem(
                        ParentMedicalShortLongDetailsItem(
                            "${listSpoiler.id}_MedicalDetailsItem_$index",
                            shortMed,
                            true,
                            this,
                            MED_TYPE_SHORT_TERM
                        )
                    )
                    index++
                }
                if (!listSpoiler.subItems.isNullOrEmpty()) {
                    list.add(listSpoiler)
                    spoilerCount++
                }
            }

            if (amic.longMeds != null && amic.longMeds.isNotEmpty()) {
                val listSpoiler = BaseExpandableSpoilerItem(
                    "MediacalAMICExpandableItem" + spoilerCount,
                    getString(R.string.ps_medical_accidents_overview_spoiler_longTerm),
                    R.drawable.ic_longterm,
                    true
                )
                var infoCellIndex = 0
                val infocell = InfocellItem(
                    "${listSpoiler.id}_InfocellListItem_$infoCellIndex",
                    getString(
                        R.string.ps_medical_accidents_overview_spoiler_longTerm_infocell_android,
                        amic.medChild?.first_name ?: ""
                    )
                )
                listSpoiler.addSubItem(infocell)
                getInfoCells().add(infocell)

                var index = 1
                amic.longMeds?.forEach { longMed ->
                    listSpoiler.addSubItem(
                        ParentMedicalShortLongDetailsItem(
                            "${listSpoiler.id}_MedicalDetailsItem_$index",
                            longMed,
                            false,
                            this,
                            MED_TYPE_LONG_TERM
                        )
                    )
                    index++
                }
                // No spoilerCount increment here, since no spoiler follows the long-term one.
                if (!listSpoiler.subItems.isNullOrEmpty()) {
                    list.add(listSpoiler)
                }
            }
        }
        return list
    }

    /**
     * Parses data.result into a dose view and opens the parent short-term screen. It passes the
     * medication id, the long-term flag, the status, the loaded birth and the intent's medication.
     * On malformed JSON the error is only printed and no screen opens.
     */
    override fun showResultMedications(
        id: String,
        isLong: Boolean,
        status: String,
        rawJsonResponse: String
    ) {
        try {
            val obj = JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result")
            val shortView = gson.fromJson(obj.toString(), Doses.ShortView::class.java)
            LogApp.debug("medical", "status " + status)
            LogApp.debug("medical", "medication " + medication!!.medication)
            LogApp.debug("medical", "signed " + medication!!.signed)
            Intent(this, MedicalParentShortActivity::class.java)
                .putExtra("dose", shortView as Serializable)
                .putExtra("id", id)
                .putExtra("long", isLong)
                .putExtra("birth", birth)
                .putExtra("childPar", medication)
                .putExtra("status", status)
                .also {
                    startActivity(it)
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun showMedicinesResult(result: String?, isLong: Boolean) {
        // Parses the whole reply body, not a data.result node, into a MedicalParentItem.
        val med = gson.fromJson(result, MedicalParentItem::class.java)
        Intent(this, MedicalShortMedActivity::class.java).also {
            // Request code 652 for short-term and 653 for long-term; onActivityResult treats both
            // alike.
            val reqCode = if (isLong) {
                653
            } else {
                652
            }
            it.putExtra("long", isLong)
                .putExtra(
                    "age", DateUtils.getAge(medication!!.birth)
                        .toString()
                )
                .putExtra("dob", DateFormat(birth).currentDateFormat)
                .putExtra("med", med as Serializable)
                .putExtra("medic_parent", medication)
            startActivityForResult(it, reqCode)
        }
    }

    /**
     * Unlike the other parsers, this one keeps the whole data node and returns early on malformed
     * JSON, so no screen opens.
     */
    override fun showResultAccidents(id: String, rawJsonResponse: String, status: String?) {
        val obj = try {
            JSONObject(rawJsonResponse).getJSONObject("data")
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        LogApp.debug("MedicalParentAccidentItem", obj.toString())
        val child =
            gson.fromJson(obj.toString(), MedicalParentAccidentItem::class.java)
        Intent(this, MedicalParentInjuryActivity::class.java).also {
            it.putExtra("id", id)
            it.putExtra("status", status)
            // The medication goes under the key "child" here, not "childPar" as for the other
            // screens.
            it.putExtra("edit", child as Serializable).putExtra("child", medication)
                .putExtra("birth", birth)
            startActivity(it)
        }
    }

//<editor-fold desc="ListenerLAC">
    override fun onLACMenuClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // Offers a single view entry. The sheet gets this activity as its listener, along with the
        // item and its card info, so a choice can be routed by card type.
        val buttons = ArrayList<BottomSheetDialogItem>().apply {
            add(
                BottomSheetDialogItem(
                    R.drawable.ic_magnifier,
                    R.string.btn_view
                )
            )
        }
        BottomSheetFragment.newInstance(buttons, this, item, cardInfo)
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Routes by card type. Short-term and long-term medications request their details with isLong
     * false or true plus their status, and accidents request the accident record. A null cardInfo
     * throws, and a null or unknown type does nothing.
     */
    override fun onLACButton1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        cardInfo!!.type?.let {
            when (it) {
                MED_TYPE_SHORT_TERM -> {
                    (item as AMICs.Medication).also { shortTermMedication ->
                        presenter.getMedications(
                            shortTermMedication.id,
                            false, shortTermMedication.status
                        )
                    }
                }
                MED_TYPE_LONG_TERM -> {
                    (item as AMICs.Medication).also { longTermMedication ->
                        presenter.getMedications(
                            longTermMedication.id,
                            true, longTermMedication.status
                        )
                    }
                }
                MED_TYPE_ACCIDENT -> {
                    (item as AMICs.Accident).also { accident ->
                        presenter.getAccidentInc(accident.id, accident.status)
                    }
                }
            }
        }
    }

//</editor-fold>

    override fun onSwipeBtn1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        // Same routing as onLACButton1Clicked, without refreshing the visible items first.
        cardInfo!!.type?.let {
            when (it) {
                MED_TYPE_SHORT_TERM -> {
                    (item as AMICs.Medication).also { shortTermMedication ->
                        presenter.getMedications(
                            shortTermMedication.id,
                            false, shortTermMedication.status
                        )
                    }
                }
                MED_TYPE_LONG_TERM -> {
                    (item as AMICs.Medication).also { longTermMedication ->
                        presenter.getMedications(
                            longTermMedication.id,
                            true, longTermMedication.status
                        )
                    }
                }
                MED_TYPE_ACCIDENT -> {
                    (item as AMICs.Accident).also { accident ->
                        presenter.getAccidentInc(accident.id, accident.status)
                    }
                }
            }
        }
    }

    override fun onItemClicked(id: Int, item: Serializable?, cardInfo: CardInfo?, position: Int) {
        // Same routing again. Here item is nullable by signature, and a null item fails the cast
        // to the medication or accident type.
        cardInfo!!.type?.let {
            when (it) {
                MED_TYPE_SHORT_TERM -> {
                    (item as AMICs.Medication).also { shortTermMedication ->
                        presenter.getMedications(
                            shortTermMedication.id,
                            false, shortTermMedication.status
                        )
                    }
                }
                MED_TYPE_LONG_TERM -> {
                    (item as AMICs.Medication).also { longTermMedication ->
                        presenter.getMedications(
                            longTermMedication.id,
                            true, longTermMedication.status
                        )
                    }
                }
                MED_TYPE_ACCIDENT -> {
                    (item as AMICs.Accident).also { accident ->
                        presenter.getAccidentInc(accident.id, accident.status)
                    }
                }
            }
        }
    }

    /**
     * Each entry uses its drawable for both icons, and onMenuItemClicked switches on that drawable
     * id to tell the three entries apart.
     */
    override fun onFooterButtonClick() {
        val buttons = ArrayList<BottomMenuItem>().apply {
            add(
                BottomMenuItem(
                    R.drawable.ic_accident, R.drawable.ic_accident,
                    stringRes = R.string.medicalOverview_view_button_addAccident
                )
            )
            add(
                BottomMenuItem(
                    R.drawable.ic_shortterm, R.drawable.ic_shortterm,
                    stringRes = R.string.medicalOverview_view_button_addShortTerm
                )
            )
            add(
                BottomMenuItem(
                    R.drawable.ic_longterm, R.drawable.ic_longterm,
                    stringRes = R.string.medicalOverview_view_button_addLongTerm
                )
            )
        }
        BottomMenuFragment.newInstance<java.io.Serializable>(buttons, this).show(
            supportFragmentManager,
            "BottomMenuFragment"
        )
    }


    override fun onMenuItemClicked(id: Int) {
        super.onMenuItemClicked(id)
        when (id) {
            R.drawable.ic_accident -> {
                // Opens the add-accident screen only when the intent supplied a medication;
                // request code 1200 leads to a reload on an OK result.
                if (medication != null) {
                    val intent = Intent(this, MedicalAccidentActivity::class.java)
                    intent.putExtra("childPar", medication as Serializable).putExtra(
                        "dob",
                        DateFormat(birth).currentDateFormat
                    )
                        .putExtra("age", DateUtils.getAge(medication!!.birth).toString())
                    startActivityForResult(intent, 1200)
                }
            }
            // Short-term and long-term adds first ask the presenter for medicines, passing isLong
            // false or true; showMedicinesResult takes the same flag to open the add screen.
            R.drawable.ic_shortterm -> presenter.getMedicines(false)
            R.drawable.ic_longterm -> presenter.getMedicines(true)
        }
    }

    override fun onSwipeBtn2Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {

    }

    override fun onSwipeBtnDelClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {

    }
}
