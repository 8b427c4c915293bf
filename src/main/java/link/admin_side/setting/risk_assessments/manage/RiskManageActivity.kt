/*
 * Runs a screen that creates, edits or copies a risk assessment, shown as an info item plus one
 * expandable spoiler per hazard in the base class's FlexibleAdapter list. onCreate reads the mode,
 * sets the header, then getData either asks the presenter for a stored risk, which comes back
 * through showResult(RiskItem), or builds a blank one. Hazards are added and removed directly in
 * the adapter, and the likelihood, severity and admin popups write into the hazard held in
 * hazardItemToHandlePopup. Saving validates, may ask the presenter whether the title is unique,
 * then creates or updates, and the success callback closes the screen.
 */
package link.admin_side.setting.risk_assessments.manage

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Locale

import link.babysdays.R
import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.setting.risk_assessments.data.AdminEntity
import link.admin_side.setting.risk_assessments.data.HazardItem
import link.admin_side.setting.risk_assessments.data.Mapper
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.admin_side.setting.risk_assessments.data.RiskToSave
import link.admin_side.setting.risk_assessments.manage.models.HazardManageItem
import link.admin_side.setting.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.setting.risk_assessments.manage.models.RisksInfoItem
import link.admin_side.setting.risk_assessments.manage.models.RisksManageHead
import link.admin_side.setting.risk_assessments.manage.models.SeverityOfInjury
import link.admin_side.setting.risk_assessments.view.models.HazardViewStatisticsItem
import link.general.models.BaseUser
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateUtils
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter

class RiskManageActivity : BaseOverviewActivity(), RiskManageContract, FooterButtonActionable, View.OnClickListener, BottomSheetClickListener {

    /**
     * Counter used to build item ids such as "RisksViewExpandableItem_3". It only grows, so ids
     * stay distinct across rebuilds, additions and deletions.
     */
    private var expandableLevel = 0

    @InjectPresenter
    internal lateinit var presenter: RiskManagePresenter

    /**
     * Assigned only in showResult(RiskItem). Validation and saving read it, so they must not run
     * before the first result arrives.
     */
    private lateinit var riskItem: RiskItem
    /**
     * Each label list and its enum list must line up by index: a popup shows the labels, and
     * onListItemClicked maps the chosen position back through the enum list. The labels are added
     * in a fixed order, so values() must return the constants in that same order.
     */
    private lateinit var likelihoodList: List<LikelihoodOfInjury>
    private lateinit var severityList: List<SeverityOfInjury>
    private lateinit var likelihoodValList: ArrayList<String>
    private lateinit var severityValList: ArrayList<String>
    /**
     * Stays empty until onGotAdmins runs, so the admin popup can open with no names.
     */
    private var adminsList: List<AdminEntity> = listOf()

    /**
     * A single slot, filled from the tag of the field that opened the latest popup and read when
     * an entry is picked. Opening another popup replaces the target.
     */
    private var hazardItemToHandlePopup: HazardManageItem? = null
    /**
     * Set only outside copy mode. validateRisk uses it to skip the uniqueness check when an edited
     * risk keeps its title.
     */
    private var initialTitle: String? = null

    private var infocellRes = 0
    private var mode = modeCreate

    /**
     * The POPUP_TYPE values are passed to BottomListFragment and come back in onListItemClicked to
     * say which list was picked from.
     */
    companion object {
        const val RISKS_EXTRAS_MODE = "risksMode"
        const val EXTRAS_KEY_RISK_ID = "riskAssessmentId"
        const val POPUP_TYPE_LIKELIHOOD = 0
        const val POPUP_TYPE_SEVERITY = 1
        const val POPUP_TYPE_ACTION_ADMIN = 2
        const val modeCreate = 0
        const val modeEdit = 1
        const val modeCopy = 2
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the base onCreate has already started finishing the activity, setup stops here, so no
        // presenter calls or list building happen.
        if (isFinishing) return

        // Without the extra, the mode stays modeCreate. Any value other than modeEdit or modeCopy,
        // such as 5, also takes the create branch below.
        if (intent.hasExtra(RISKS_EXTRAS_MODE))
            mode = intent.getIntExtra(RISKS_EXTRAS_MODE, modeCreate)

        val title: Int
        when (mode) {
            modeEdit -> {
                title = R.string.riskAssessments_edit_toolbar
                infocellRes = R.string.riskAssessments_manage_infocell
            }
            modeCopy -> {
                title = R.string.riskAssessments_copy_toolbar
                infocellRes = R.string.riskAssessments_manage_infocell
            }
            else -> {
                title = R.string.riskAssessments_create_toolbar
                infocellRes = R.string.riskAssessments_create_infocell
            }
        }
        setTextToActionBar(getString(title))

        presenter.activityName = localClassName

        // initUI runs before getData because, when there is no risk id, getData calls showResult
        // at once, and that method needs the header and adapter set up.
        initUI()

        getData()
    }

    fun initUI() {
        setListHeader(RisksManageHead(getString(infocellRes)))
        initAdapter()
    }


    /**
     * Admins are requested first, but adminsList is only assigned in onGotAdmins, so until that
     * callback the admin popup lists no one.
     */
    private fun getData() {
        presenter.getAdmins() //list of admins

        likelihoodValList = arrayListOf() //list of Likelihood
        likelihoodValList.add(getString(LikelihoodOfInjury.VeryUnlikely.stringRes))
        likelihoodValList.add(getString(LikelihoodOfInjury.Unlikely.stringRes))
        likelihoodValList.add(getString(LikelihoodOfInjury.Likely.stringRes))
        likelihoodValList.add(getString(LikelihoodOfInjury.VeryLikely.stringRes))
        this.likelihoodList = LikelihoodOfInjury.values().toList()

        severityValList = arrayListOf() //list of Severity
        severityValList.add(getString(SeverityOfInjury.minor.stringRes))
        severityValList.add(getString(SeverityOfInjury.slight.stringRes))
        severityValList.add(getString(SeverityOfInjury.serious.stringRes))
        severityValList.add(getString(SeverityOfInjury.major.stringRes))
        this.severityList = SeverityOfInjury.values().toList()


        // With an id, the risk is loaded by the presenter and arrives later in showResult. Without
        // one, a blank risk dated today is shown at once.
        if (intent.hasExtra(EXTRAS_KEY_RISK_ID)) {
            presenter.getRisk(intent.extras!!.getLong(EXTRAS_KEY_RISK_ID))
        } else {
            val emptyRisk = RiskItem()
            emptyRisk.dateCreated = DateFormatter.getCurrentDateFormatted()
            showResult(emptyRisk)
        }
    }


    override fun onGotAdmins(admins: List<AdminEntity>?) {
        // A null or empty answer both leave the popup with an empty list.
        this.adminsList = if (!admins.isNullOrEmpty()) admins else listOf()
    }


    override fun showResult(risk: RiskItem) {
        // In copy mode initialTitle stays null, so validateRisk always sends a copied risk's title
        // through the uniqueness check.
        if (mode == modeCopy) {
            //first fields reset for the copy, creation date set to today
            this.riskItem = risk.copy(0L, null, DateFormatter.getCurrentDateFormatted(), null)
        } else {
            this.riskItem = risk
            initialTitle = risk.title
        }
        val items = this.createFlexibleList()
        this.updateAdapter(items)
        // The footer is added only once, even if showResult runs again.
        if (listFooter == null) {
            val footer = BaseSaveFooter(getString(R.string.btn_save), this)
            listFooter = footer
            flexibleAdapter.addScrollableFooter(listFooter!!)
        }
    }

    /**
     * Builds the list in a fixed order: the info item, then statistics in edit and copy modes,
     * then the hazards. For example, editing a risk with 3 hazards gives the info item id _0,
     * statistics _1 and hazards _2, _3 and _4, and only the hazard at index 2 is marked last.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val items = mutableListOf<AbstractFlexibleItem<*>>()

        //Option 1 RisksInfo
        items.add(RisksInfoItem(
                "RisksViewExpandableItem_$expandableLevel",
                riskItem,
                dateFieldlickListener
        ))
        expandableLevel++

        //Option 2: Statistics
        if (mode in 1..2) {
            // This branch runs for modeEdit and modeCopy, the two values in 1..2, so created risks
            // get no statistics spoiler.
            val expandableItem = BaseExpandableSpoilerItem(
                    "RisksViewExpandableItem_$expandableLevel",
                    getString(R.string.riskAssessments_view_spoiler_statistic),
                    R.drawable.ic_hazard_statistic
            )
            val hazardItem = HazardViewStatisticsItem(
                    this,
                    "${expandableLevel}_HazardViewListItem_0",
                    riskItem.hazardRatingStatistics
            )
            hazardItem.setHeader(expandableItem)
            expandableItem.addSubItem(hazardItem)
            items.add(expandableItem)
            expandableLevel++
        }

        //Option 3: FlexibleItems of hazards
        val hazards = riskItem.hazards
        // With no hazards, a single blank hazard is shown, marked both single and last. The
        // counter is not advanced here, but addHazardItem advances it before building, so the next
        // id still differs.
        if (hazards.isNullOrEmpty()) {
            items.add(
                    getHazardExpandableItem(HazardItem(), true, true)
            )
        } else {
            // The flags below give isSingleHazard true only when there is exactly one hazard, and
            // isLastHazard true only for the final index.
            val hazardsCount = riskItem.hazards!!.size
            val isSingleHazard = hazardsCount == 1
            riskItem.hazards!!.forEachIndexed { index, hazard ->
                items.add(
                        getHazardExpandableItem(hazard, isSingleHazard, index == hazardsCount - 1)
                )
                expandableLevel++
            }
        }
        return items
    }


    private fun getHazardExpandableItem(
        hazard: HazardItem,
        isSingleHazard: Boolean,
        isLastHazard: Boolean
    ): BaseExpandableSpoilerItem {
        // A null or empty hazardTitle gets the fallback title instead of the formatted one.
        val titleHazard =
            if (hazard.hazardTitle.isNullOrEmpty()) getString(R.string.riskAssessments_view_item_hazard_expandable_empty_title_hazard)
            else getString(R.string.riskAssessments_view_item_hazard_expandable_title_hazard_android, hazard.hazardTitle)
        val expandableItem = BaseExpandableSpoilerItem(
                "RisksViewExpandableItem_$expandableLevel",
                titleHazard,
                R.drawable.ic_triangle_warning
        )

        // The sub-item id is prefixed with the same level as its spoiler, so each hazard's pair of
        // ids is unique together.
        val hazardItem = HazardManageItem(
                "${expandableLevel}_HazardCreateItem_0",
                this,
                hazard
        )
        hazardItem.setHeader(expandableItem)

        // These flags are only starting values. updateHazardItems recomputes them after hazards
        // are added or removed.
        hazardItem.isSingleHazard = isSingleHazard
        hazardItem.isLastHazard = isLastHazard

        expandableItem.addSubItem(hazardItem)
        return expandableItem
    }


    private fun addHazardItem() {
        // This advance is needed. In create mode with no hazards, the blank hazard used level 1
        // without advancing the counter, so without this step a new hazard would reuse level 1.
        expandableLevel++
        val hazardItem = getHazardExpandableItem(HazardItem(), false, true)
        // The item starts collapsed so that the adapter's expand call below inserts the sub-item
        // row itself.
        hazardItem.isExpanded = false
        // Inserted at currentItems.size - 1, which places it before whatever item sits in the
        // final position.
        flexibleAdapter.addItem(
            flexibleAdapter.currentItems.size - 1,
            hazardItem
        )
        flexibleAdapter.expand(hazardItem)
        flexibleAdapter.notifyDataSetChanged()
        updateHazardItems()
    }

    /**
     * Removes the sub-item first, then looks up the parent's position, so that lookup reflects the
     * list after the first removal. This relies on setHeader having linked the item to its
     * spoiler.
     */
    private fun deleteHazardItem(itemToDelete: HazardManageItem) {

        //delete hazardItem
        val parent = itemToDelete.header
        flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(itemToDelete))

        //delete Expandable parent item
        flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(parent))
        flexibleAdapter.notifyDataSetChanged()
        updateHazardItems()
    }

    /**
     * Gathers every HazardManageItem from spoilers whose first sub-item is a hazard, which leaves
     * out the statistics spoiler. It then corrects only the last two items. For example, after a
     * fourth hazard is added, index 2 loses its last flag and index 3 gets it. Any earlier items
     * keep the flags they already had.
     */
    private fun updateHazardItems() {
        val hazardManageItems = arrayListOf<HazardManageItem>()
        for (i in flexibleAdapter.currentItems.indices) {
            if (flexibleAdapter.currentItems[i] is BaseExpandableSpoilerItem) {
                val baseExpandableSpoilerItem = flexibleAdapter.currentItems[i] as BaseExpandableSpoilerItem
                if (baseExpandableSpoilerItem.subItems.isNotEmpty() && baseExpandableSpoilerItem.subItems[0] is HazardManageItem) {
                    for (subItem in baseExpandableSpoilerItem.subItems) {
                        hazardManageItems.add(subItem as HazardManageItem)
                    }
                }
            }
        }

        val hazardsCount = hazardManageItems.size
        if (hazardsCount == 1) {
            hazardManageItems[0].isSingleHazard = true
            hazardManageItems[0].isLastHazard = true
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(hazardManageItems[0]))
        } else {
            hazardManageItems[hazardsCount - 2].isSingleHazard = false
            hazardManageItems[hazardsCount - 2].isLastHazard = false
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(hazardManageItems[hazardsCount - 2]))

            hazardManageItems[hazardsCount - 1].isSingleHazard = false
            hazardManageItems[hazardsCount - 1].isLastHazard = true
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(hazardManageItems[hazardsCount - 1]))
        }
    }

    override fun onClick(clickedView: View) {

        // Focus is cleared from the whole content view before rows are inserted or removed. Every
        // popup and footer handler here does the same.
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()

        when (clickedView.id) {

            R.id.add_hazard_btn -> {
                clickedView.isFocusableInTouchMode = true
                clickedView.requestFocus()
                this.addHazardItem()
            }

            R.id.delete_hazard_btn -> {
                // The delete button's tag must hold its HazardManageItem, or this cast throws.
                val hazardManageItem = clickedView.tag as HazardManageItem
                this.deleteHazardItem(hazardManageItem)
            }
        }
    }

    fun showLikelihoodPopup(likelihoodView: EditText) {
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()
        // A field with no tag leaves the target null, and any later pick from the popup is then
        // ignored.
        hazardItemToHandlePopup = likelihoodView.tag as HazardManageItem?
        showHelpersPopup(
                likelihoodValList,
                getString(R.string.riskAssessments_manage_likelihood),
                POPUP_TYPE_LIKELIHOOD
        )
    }

    fun showSeverityPopup(severityView: EditText) {
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()
        hazardItemToHandlePopup = severityView.tag as HazardManageItem?
        showHelpersPopup(
                severityValList,
                getString(R.string.riskAssessments_manage_severity),
                POPUP_TYPE_SEVERITY
        )
    }

    fun showAdminsList(adminEdt: EditText) {
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()
        hazardItemToHandlePopup = adminEdt.tag as HazardManageItem?

        val adminNames = arrayListOf<String>()
        // Names are built in adminsList order, so a picked position indexes straight back into
        // adminsList.
        for (adminItem in adminsList) {
            adminNames.add("${adminItem.firstName} ${adminItem.lastName}")
        }

        showHelpersPopup(
                adminNames,
                getString(R.string.riskAssessments_manage_actionByWho),
                POPUP_TYPE_ACTION_ADMIN
        )
    }

    fun showDatePopup(hazardItem: HazardManageItem) {

        window.decorView.findViewById<View>(android.R.id.content).clearFocus()

        // The picker opens on today's date.
        val calendar = Calendar.getInstance(Locale.UK)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // No date-set listener is passed. The chosen date is read in the positive button handler
        // instead.
        val dialog = DatePickerDialog(
                this,
                R.style.DatePickerDialogStyle,
                null,
                year, month, day
        )

        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(R.string.btn_done)
        ) { _, _ ->
            val year = dialog.datePicker.year.toString()
            // DatePicker months run from 0, hence the +1. Single-digit months and days are
            // zero-padded, so month index 2 and day 5 become "-03-05" after the year.
            var monthInInt = dialog.datePicker.month + 1
            val month = if (monthInInt < 10) "0$monthInInt" else monthInInt.toString() + ""
            var dayInInt = dialog.datePicker.dayOfMonth
            val day = if (dayInInt < 10) "0$dayInInt" else dayInInt.toString() + ""
            hazardItem.hazard.dateActionBy =
                "$year-$month-$day"
            // Rebinds the row so that the new date shows.
            flexibleAdapter.updateItem(hazardItem)
        }

        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.btn_cancel)
        ) { dialog, _ -> dialog.dismiss() }

        dialog.datePicker.setCalendarViewShown(false)
        dialog.show()
    }

    /**
     * A property initialiser, so it already exists when createFlexibleList passes it to
     * RisksInfoItem during onCreate.
     */
    private val dateFieldlickListener = { dateFieldPressed: EditText -> DateUtils.showDateDialogRisks(this, dateFieldPressed) }

    private fun showHelpersPopup(values: ArrayList<String>, title: String, popupType: Int) {
        val bottomListFragment: BottomListFragment<String> =
                BottomListFragment.newInstance(values, this, title, popupType)
        bottomListFragment.show(supportFragmentManager, "BottomListFragment")
    }

    override fun onListItemClicked(selectedPosition: Int, popupType: Int) {

        // When no target hazard was captured, the selection is dropped.
        hazardItemToHandlePopup ?: return

        // selectedPosition indexes the same list that was shown. For example, picking the third
        // likelihood label gives position 2, which becomes likelihoodList[2].
        when (popupType) {
            POPUP_TYPE_LIKELIHOOD -> {
                hazardItemToHandlePopup!!.hazard.updateLikelihoodOfInjury(
                        likelihoodList[selectedPosition]
                )
            }
            POPUP_TYPE_SEVERITY -> {
                hazardItemToHandlePopup!!.hazard.updateSeverityOfInjury(
                        severityList[selectedPosition]
                )
            }
            POPUP_TYPE_ACTION_ADMIN -> {
                val adminItem = adminsList[selectedPosition]
                // Only the id and the first and last names come from the admin. The other
                // constructor arguments are filled with fixed null and zero values.
                hazardItemToHandlePopup!!.hazard.assignedUser = BaseUser(
                        adminItem.id,
                        adminItem.firstName,
                        adminItem.lastName,
                        null,
                        0,
                        null,
                        0L
                )
            }
        }
        // Rebinds the hazard row so that the new value shows.
        flexibleAdapter.updateItem(hazardItemToHandlePopup!!)
    }

    override fun manageFooter() {}

    override fun isSearchEnabled(): Boolean {
        return false
    }


    override fun isSectionInfoAvailable(): Boolean {
        return true
    }

    override fun onFooterButtonClick() {
        window.decorView.findViewById<View>(android.R.id.content).clearFocus()
        this.validateRisk()
    }


    /**
     * Hazards are collected first but stored on riskItem only if validation passes. An edited risk
     * whose non-blank title still equals initialTitle is saved straight away. Any other risk has
     * its trimmed title checked by the presenter, whose answer arrives in showResult(Boolean).
     */
    private fun validateRisk() {
        val hazards = this.collectHazards()
        if (this.isRiskInfoValid()) {
            riskItem.hazards = hazards
            if (mode == modeEdit && !this.initialTitle.isNullOrBlank() && initialTitle.equals(riskItem.title)) {
                saveRisk()
            }
            else {
                // The !! cannot fail here, because isRiskInfoValid rejects a null or blank title.
                // The comparison above is not trimmed, so " A" against "A" still triggers the
                // check.
                presenter.isTitleValid(riskItem.title!!.trim())
            }
        }
    }

    override fun showResult(isTitleUnique: Boolean) {
        if (!isTitleUnique) showAlertDialog(getString(R.string.riskAssessments_manage_alert_invalidTitle))
        else this.saveRisk()
    }


    private fun collectHazards(): List<HazardItem> {
        return this.allHazardManageItems().map { it.hazard }
    }

    /**
     * Subitems are read whether or not their spoiler is expanded. The type filter leaves out the
     * statistics item, and order follows the adapter's list.
     */
    private fun allHazardManageItems(): List<HazardManageItem> {
        return flexibleAdapter.currentItems.filterIsInstance<BaseExpandableSpoilerItem>()
            .flatMap { it.subItems }
            .filterIsInstance<HazardManageItem>()
    }

    /**
     * Builds one combined warning, flags each failing hazard and the info item so their rows show
     * errors, and returns true only when no field is missing.
     */
    fun isRiskInfoValid(): Boolean {
        var isValid = false
        // The LinkedHashSet keeps messages in first-seen order and lists a field once, even when
        // several hazards miss it.
        val alertTitlesToShow: MutableSet<String> = LinkedHashSet()
        if (riskItem.title.isNullOrBlank()) {
            alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_title))
        }

        if (riskItem.dateCreated.isNullOrBlank()) {
            alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_creation))
        }

        if (riskItem.dateReview.isNullOrBlank()) {
            alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_review))
        }

        for (hazardItem in allHazardManageItems()) {
            val hazard = hazardItem.hazard
            var needValidate = false
            if (hazard.whatHazard.isNullOrBlank()) {
                alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_whatHazard))
                needValidate = true
            }

            if (hazard.whoWillSuffer.isNullOrBlank()) {
                alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_whoAndHow))
                needValidate = true
            }

            if (hazard.whatAlreadyDone.isNullOrBlank()) {
                alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_place))
                needValidate = true
            }

            if (hazard.actionRemoveHazard.isNullOrBlank()) {
                alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_actionToRemove))
                needValidate = true
            }

            if (hazard.likelihoodOfInjury == null) {
                alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_likelihood))
                needValidate = true
            }

            if (hazard.severityOfInjury == null) {
                alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_severity))
                needValidate = true
            }

            // The action date and assignee are required only when injuryIndex is above 2. At 2 or
            // below they may stay empty.
            if (hazard.injuryIndex > 2) {
                if (hazard.dateActionBy.isNullOrBlank()) {
                    alertTitlesToShow.add(
                            getString(R.string.riskAssessments_manage_alert_emptyFields_actionByWhen)
                    )
                    needValidate = true
                }

                if (hazard.assignedUser == null) {
                    alertTitlesToShow.add(getString(R.string.riskAssessments_manage_alert_emptyFields_actionByWho))
                    needValidate = true
                }
            }

            if (needValidate) {
                hazardItem.setNeedValidate(true)
                flexibleAdapter.updateItem(hazardItem)
            }
        }

        if (riskItem.title.isNullOrBlank()) {
            flexibleAdapter.currentItems.firstOrNull {  it is RisksInfoItem }?.let {
                ((it as RisksInfoItem)).setNeedValidate(true)
                flexibleAdapter.updateItem(it)
            }
        }

        // Messages are joined with ",\n", and the substring drops the final separator. For
        // example, A and B give "A,\nB,\n", which becomes "A,\nB".
        if (alertTitlesToShow.size > 0) {
            val warningBuilder = StringBuilder("")
            for (warningTitle in alertTitlesToShow) {
                warningBuilder.append(warningTitle)
                warningBuilder.append(",\n")
            }
            showAlertDialog(
                    getString(R.string.warning_not_all_fields) + "\n" +
                    warningBuilder.substring(0, warningBuilder.length - 2)
            )
        } else isValid = true

        return isValid
    }

    private fun saveRisk() {
        // The Mapper is told whether this is an edit. Copy and create modes both go to createRisk.
        val riskToSave: RiskToSave = Mapper().map(riskItem, mode == modeEdit)
        if (mode == modeEdit) presenter.updateRisk(riskToSave)
        else presenter.createRisk(riskToSave)
    }


    /**
     * The presenter's success callback. It reports RESULT_OK, shows the save notice and finishes
     * after 1500 ms.
     */
    override fun showResult() {
        setResult(RESULT_OK)
        showSuccessSave(this)
        Handler().postDelayed({ finish() }, 1500)
    }

}
