/*
 * Shows one termly report as an expandable list and lets the parent submit feedback when the
 * report asks for it. onCreate builds the header and footer, then getData takes the report id from
 * the launch extras or from a push payload, builds a default AOLObject for the first stage, type
 * and tab, and asks the presenter for the report. When the report arrives through showResult it is
 * stored, editability is decided and the list is rebuilt by createFlexibleList. Selector clicks
 * either refetch for a new stage or type or only rebuild for a new tab. The footer button sends
 * parentFeedback through the presenter, and showFeedbackResult closes the screen with RESULT_OK.
 */
package link.parent_side.termly_reports.view

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Window
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.diaries.view.model.DiariesCOEL
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLModel.AOLDividerModel
import link.general.progress_aol.models.AOLModel.AOLGroupModel
import link.general.progress_aol.models.AOLModel.AOLItemModel
import link.general.progress_aol.models.AOLModel.AOLStageModel
import link.general.progress_aol.models.AOLModel.AOLTabModel
import link.general.progress_aol.models.AOLModel.AOLTypeModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.JsonUtils
import link.general.utils.showSuccess
import link.parent_side.termly_reports.RegionUtils
import link.parent_side.termly_reports.view.data.AreaLearning
import link.parent_side.termly_reports.view.data.Aspects
import link.parent_side.termly_reports.view.data.ParentFeedback
import link.parent_side.termly_reports.view.data.PathItem
import link.parent_side.termly_reports.view.data.ProgressCoel
import link.parent_side.termly_reports.view.data.ProgressItem
import link.parent_side.termly_reports.view.data.ProgressNote
import link.parent_side.termly_reports.view.data.RemarkItem
import link.parent_side.termly_reports.view.model.TermlyDividerItem
import link.parent_side.termly_reports.view.model.TermlyElementItem
import link.parent_side.termly_reports.view.model.TermlyRemarksItem
import link.parent_side.termly_reports.view.model.TermlyReportAOLSelectorItem
import link.parent_side.termly_reports.view.model.TermlyReportViewDetailsItem
import link.parent_side.termly_reports.view.model.TermlyReportViewHead
import link.parent_side.termly_reports.view.model.TermlyReportViewModel
import link.parent_side.termly_reports.view.model.TermlySubElementItem
import link.parent_side.termly_reports.view.model.TermlyTitleItem
import moxy.presenter.InjectPresenter

class TermlyReportViewActivity : BaseOverviewActivity(), TermlyReportViewContract, ProgressTabSwitcher,
        FooterButtonActionable {

    /**
     * TERMLY_REPORT_* keys are used only in the saved-state bundle and EXTRAS_KEY_* keys in the
     * launch intent; EXTRAS_KEY_IS_ARCHIVED_PROGRESS is used in both places.
     */
    companion object {
        const val TERMLY_REPORT_EXTRAS = "termlyReportExtras"
        const val TERMLY_REPORT_ID_EXTRAS = "termlyReportIdExtras"
        const val TERMLY_REPORT_AOL_OBJ_EXTRAS = "termlyReportAOLObjExtras"
        const val TERMLY_REPORT_AREA_LEARNING_EXTRAS = "termlyReportAreaLearningExtras"
        const val TERMLY_REPORT_FEEDBACK_EXTRAS = "termlyReportFeedbackExtras"

        const val EXTRAS_KEY_TERMLY_REPORT = "termlyReportEntity"
        const val EXTRAS_KEY_TERMLY_REPORT_ID = "termlyReportId"
        const val EXTRAS_KEY_PUSH_RESPONSE_DATA = "responseData"
        const val EXTRAS_KEY_IS_ARCHIVED_PROGRESS = "isArchivedProgress"
        /**
         * Request code for starting this screen; the screen reports RESULT_OK from
         * showFeedbackResult once feedback is saved.
         */
        const val TERMLY_REPORT_VIEW_REQUEST_CODE = 5010
    }

    @InjectPresenter
    internal lateinit var presenter: TermlyReportViewPresenter

    /**
     * True only when the report requires parent feedback and has none yet; manageFooter adds the
     * save footer only in that case.
     */
    private var isEditable: Boolean = false
    /**
     * 0 means no report id is known yet, so onSaveInstanceState skips saving it.
     */
    private var reportId: Long = 0
    /**
     * Current selector position (stage, type and tab keys plus indices); createFlexibleList also
     * writes group, divider and item indices into it while walking the model.
     */
    internal var aolObject: AOLObject? = null
    internal var report: TermlyReportViewModel? = null
    private var areaLearning: AreaLearning? = null
    /**
     * Draft feedback, created lazily; onFeedbackAdded keeps its text in sync with what the parent
     * types.
     */
    private var parentFeedback: ParentFeedback? = null

    /**
     * COEL lookup table used only for archived progress notes; itemsCOETL serves the non-archived
     * case.
     */
    private lateinit var itemsCOEL: DiariesCOEL
    private lateinit var itemsCOETL: MutableList<AOLModel.COELItemModel>
    /**
     * Selects which AOL model and which learning-area data are loaded, so it must be set before
     * initAolObject runs.
     */
    private var isArchivedProgress: Boolean = false

    /**
     * Each value is written only when it is set, which is why restoring checks containsKey first.
     * The report is stored as a gson JSON string. For feedback only the text is kept; onCreate
     * rebuilds the id from the report id key.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (reportId != 0L) {
            savedInstanceState.putLong(TERMLY_REPORT_ID_EXTRAS, reportId)
        }
        if (aolObject != null) {
            savedInstanceState.putParcelable(TERMLY_REPORT_AOL_OBJ_EXTRAS, aolObject)
        }
        if (report != null) {
            savedInstanceState.putString(TERMLY_REPORT_EXTRAS, gson.toJson(report))
        }
        if (areaLearning != null) {
            savedInstanceState.putSerializable(TERMLY_REPORT_AREA_LEARNING_EXTRAS, areaLearning)
        }
        if (isArchivedProgress) {
            savedInstanceState.putSerializable(EXTRAS_KEY_IS_ARCHIVED_PROGRESS, isArchivedProgress)
        }
        if (parentFeedback != null) {
            savedInstanceState.putString(TERMLY_REPORT_FEEDBACK_EXTRAS, parentFeedback!!.text)
        }

        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * On Android this runs after onCreate, so getData has already started a fetch by the time
     * these values are restored. Feedback is not read here; onCreate reads it directly from the
     * bundle.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey(TERMLY_REPORT_ID_EXTRAS)) {
            reportId = savedInstanceState.getLong(TERMLY_REPORT_ID_EXTRAS)
        }
        if (savedInstanceState.containsKey(TERMLY_REPORT_AOL_OBJ_EXTRAS)) {
            aolObject = savedInstanceState.getParcelable(TERMLY_REPORT_AOL_OBJ_EXTRAS)
        }
        if (savedInstanceState.containsKey(TERMLY_REPORT_EXTRAS)) {
            val reportStr = savedInstanceState.getString(TERMLY_REPORT_EXTRAS)
            // Only a non-empty string is parsed back into a TermlyReportViewModel; otherwise
            // report keeps its current value.
            if (!TextUtils.isEmpty(reportStr)) {
                report = gson.fromJson(reportStr, TermlyReportViewModel::class.java)
            }
        }
        if (savedInstanceState.containsKey(TERMLY_REPORT_ID_EXTRAS)) {
            reportId = savedInstanceState.getLong(TERMLY_REPORT_ID_EXTRAS)
        }
        if (savedInstanceState.containsKey(EXTRAS_KEY_IS_ARCHIVED_PROGRESS)) {
            isArchivedProgress =
                    savedInstanceState.getBoolean(EXTRAS_KEY_IS_ARCHIVED_PROGRESS)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is added to the window, hence
        // before super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        if (isFinishing) // the activity may already be finishing after super.onCreate()
            return

        setTextToActionBar(getString(RegionUtils.viewTitleRes))

        // Restoring the draft here, before any fetch completes, lets showResult see a non-null
        // parentFeedback and keep the typed text instead of replacing it with the server's
        // feedback. The id is read from the report id key, which gives 0 when that key was never
        // saved.
        if (savedInstanceState != null && savedInstanceState.containsKey(TERMLY_REPORT_FEEDBACK_EXTRAS)) {
            parentFeedback = ParentFeedback()
            parentFeedback!!.id = savedInstanceState.getLong(TERMLY_REPORT_ID_EXTRAS)
            parentFeedback!!.text = savedInstanceState.getString(TERMLY_REPORT_FEEDBACK_EXTRAS) ?: ""
        }

        initUI()
        getData()
    }

    /**
     * The header is built with report?.child, which is normally still null on first launch;
     * setAdapter fills in childModel once the report arrives.
     */
    private fun initUI() {
        setListHeader(TermlyReportViewHead(this, report?.child))
        // The footer is created here but only shown later by manageFooter, and only when the
        // report is editable.
        setListFooter(BaseSaveFooter(getString(R.string.termlyReports_view_item_save), this))
        initAdapter()
    }

    /**
     * The archived flag is read first because initAolObject and the learning-area load both depend
     * on it. The report id comes from one of three sources: no extras at all gives an error; an
     * explicit id extra, for example 42, fetches report 42 for the first stage and type; otherwise
     * a push payload is used. The push branch re-runs initAolObject and the area load because the
     * payload can change the archived flag.
     */
    private fun getData() {
        val extras = intent.extras
        if (extras != null && extras.containsKey(EXTRAS_KEY_IS_ARCHIVED_PROGRESS)) {
            isArchivedProgress = extras.getBoolean(EXTRAS_KEY_IS_ARCHIVED_PROGRESS)
        }

        initCoelItems()
        initAolObject()
        areaLearning = JsonUtils.loadAreaLerningTermlyReports(this, isArchivedProgress)


        if (extras == null) {
            showNoDataErr()
        } else if (extras.containsKey(EXTRAS_KEY_TERMLY_REPORT_ID)) {
            // getLongExtra falls back to 0 when the value cannot be read as a long.
            reportId = intent.getLongExtra(EXTRAS_KEY_TERMLY_REPORT_ID, 0)
            presenter.getTermlyReportById(reportId, isArchivedProgress, aolObject?.stageKey, aolObject?.typeKey)
        } else if (pushModel != null) {
            val pushResponse = pushModel!!.option
            if (pushResponse == null) {
                showNoDataErr()
            } else {
                // The push payload id is converted to Long to match reportId.
                reportId = pushResponse.id.toLong()
                isArchivedProgress = pushResponse.isArchivedProgress
                initAolObject()
                areaLearning = JsonUtils.loadAreaLerningTermlyReports(this, isArchivedProgress)
                presenter.getTermlyReportById(reportId, isArchivedProgress, aolObject?.stageKey, aolObject?.typeKey)
            }
        } else {
            showNoDataErr()
        }
    }

    /**
     * Shows the error, then finishes after 1000 ms so the message stays visible for a moment
     * before the screen closes.
     */
    private fun showNoDataErr() {
        showError(getString(R.string.error))
        Handler().postDelayed({ finish() }, 1000)
    }

    private fun initCoelItems() {
        itemsCOEL = JsonUtils.loadCoels(this)
        // The COETL list always comes from the default AOL model, whatever the archived flag is.
        itemsCOETL = TotalApp.getAolModel().coels
    }

    /**
     * Selects the first stage, that stage's first type and that type's first tab. It requires the
     * model to have at least one of each; the casts and !! throw otherwise.
     */
    private fun initAolObject() {
        aolObject = AOLObject()
        val aolModel = TotalApp.getAolModel(isArchivedProgress)
        val stageModel = aolModel.structures!![0] as AOLStageModel?

        aolObject!!.stageKey = stageModel!!.key
        val typeModel = stageModel.elements[0] as AOLTypeModel?
        aolObject!!.typeKey = typeModel!!.key
        aolObject!!.tabKey = typeModel.elements[0].key
    }

    /**
     * A null result shows an error and leaves the list as it was.
     */
    override fun showResult(termlyReport: TermlyReportViewModel?) {
        if (termlyReport == null) {
            showError(getString(R.string.application_alert_operationError_msg))
            return
        }
        report = termlyReport

        // Worked cases: required=true with feedback "" makes the report editable; required=true
        // with feedback "Thanks" does not; required=null does not.
        isEditable = termlyReport.isParentFeedbackRequired != null && (termlyReport.isParentFeedbackRequired!! && termlyReport.feedback.isNullOrEmpty())

        // A draft restored in onCreate or typed before a refetch is kept; only a missing draft is
        // seeded from the report's stored feedback.
        if (parentFeedback == null) {
            parentFeedback = ParentFeedback()
            parentFeedback?.id = reportId
            parentFeedback?.text = termlyReport.feedback ?: ""
        }

        setAdapter(aolObject)
    }

    override fun showFeedbackResult() {
        showSuccess(this, getString(R.string.crouton_saved))

        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The header is refreshed now that the child is known, and the list is then rebuilt from the
     * current selection.
     */
    private fun setAdapter(aolObject: AOLObject?) {
        if (listHeader != null) {
            (listHeader as TermlyReportViewHead).childModel = report?.child
            flexibleAdapter.updateItem(listHeader!!)
        }
        updateAdapter(createFlexibleList(aolObject))
        // The items are copied before expanding, because expanding inserts sub items into the
        // adapter's current items while they are being iterated. The second argument to expand is
        // true only for TermlyElementItem rows.
        val currentItems = ArrayList<AbstractFlexibleItem<*>>()
        currentItems.addAll(flexibleAdapter.currentItems)
        for (item in currentItems) {
            flexibleAdapter.expand(item, item is TermlyElementItem)
        }
        manageFooter()
    }

    /**
     * The footer is only ever added here; nothing in this class removes it.
     */
    override fun manageFooter() {
        if (isEditable) {
            flexibleAdapter.addScrollableFooter(listFooter!!)
        }
    }

    /**
     * Passed to the details item as its text callback. It creates the draft if needed and stamps
     * it with the current reportId on every change.
     */
    private val onFeedbackAdded = { feedback: String ->
        if (parentFeedback == null)
            parentFeedback = ParentFeedback()
        parentFeedback!!.id = reportId
        parentFeedback!!.text = feedback
    }

    /**
     * Builds the list in this order: the details item, the AOL selector, an optional remarks item,
     * then one title item for each group that has something to show. The walk keeps stages whose
     * key matches stageKey, then matching types and tabs, and nests dividers, elements, notes and
     * coel rows under each group. Because every TermlyElementItem shares the one currAolObj, its
     * index fields end up holding the last values written.
     */
    private fun createFlexibleList(currAolObj: AOLObject?): List<AbstractFlexibleItem<*>> {
        val flexibleItems = mutableListOf<AbstractFlexibleItem<*>>()

        val progressItems = mutableListOf<ProgressItem>()
        // The list is a copy, and stays empty when the report has no progress items.
        if (report?.progressItems != null && report?.progressItems!!.isNotEmpty()) {
            progressItems.addAll(report?.progressItems!!)
        }

        val aolModel = TotalApp.getAolModel(isArchivedProgress)

        // Requires report and parentFeedback to be non-null, as showResult ensures before
        // setAdapter is called.
        flexibleItems.add(
            TermlyReportViewDetailsItem(
                this,
                "TermlyReportExpandableItem_0",
                report!!,
                parentFeedback!!,
                onFeedbackAdded
            )
        )

        flexibleItems.add(
            TermlyReportAOLSelectorItem(this, currAolObj, aolModel, isArchivedProgress)
        )

        val remarks = report?.remarks
        val curAspect: String? = currAolObj?.typeKey
        // The remarks item needs a type key and aspects for it. The aspect is picked by tabNum, so
        // tabNum must be a valid index into aspectsList.
        if (currAolObj != null && areaLearning != null && !TextUtils.isEmpty(currAolObj.typeKey)) {
            val aspectsList: List<Aspects>? = areaLearning!!.getAspectsByKey(currAolObj.typeKey!!)
            if (aspectsList != null && aspectsList.isNotEmpty()) {
                val aspects = aspectsList[currAolObj.tabNum]
                var currentRemark: RemarkItem? = null

                // The first remark whose path matches stage, type and tab exactly is used; if none
                // matches, a null remark is passed on.
                if (remarks != null && remarks.isNotEmpty()) {
                    for (remark: RemarkItem in remarks) {
                        val path: PathItem? = remark.path

                        if (path != null && TextUtils.equals(currAolObj.stageKey, path.stage)
                                && TextUtils.equals(currAolObj.typeKey, path.type)
                                && TextUtils.equals(currAolObj.tabKey, path.tab)
                        ) {
                            currentRemark = remark
                            break
                        }
                    }
                }

                // The aspect's display name is taken from a different lookup depending on whether
                // the region is British.
                val aspWBName =
                    if (TotalApp.isRegionBritish()) JsonUtils.getAspectFullName(curAspect)
                    else JsonUtils.getAspectsWBFullName(curAspect)

                // A single fixed id is enough because at most one remarks item is added.
                val remarksItem = TermlyRemarksItem(
                    "TRGI_" + 0,
                    currentRemark,
                    aspects,
                    isArchivedProgress,
                    aspWBName
                )

                flexibleItems.add(remarksItem)
            }
        }

        val structures = aolModel.structures
        val structureCount = structures.size
        for (iStage in 0 until structureCount) {
            val stage = structures[iStage]

            // A stage matches on a case-insensitive key comparison. When stageKey is null or
            // empty, a stage whose title is null matches instead; for example stageKey "" with
            // stage.title null is rendered.
            if ((currAolObj?.stageKey.isNullOrEmpty() && stage.title == null) || currAolObj?.stageKey.equals(
                    stage.key,
                    true
                )
            ) {
                currAolObj?.stageNum = iStage
                val typeSize = stage.elements.size

                for (iType in 0 until typeSize) {
                    val type = stage.elements[iType] as AOLTypeModel
                    val detailedStructures =
                        aolModel.selectorStructures
                    // Besides a key match, every type of the stage is taken when level 1 of that
                    // stage's selector structure is a "group" nesting "divider". This assumes
                    // selectorStructures lines up with structures by index and has at least two
                    // levels.
                    if (type.key.equals(currAolObj?.typeKey, true) || (detailedStructures[iStage].structure[1].type == "group"
                                && detailedStructures[iStage].structure[1].nestedType != null
                                && detailedStructures[iStage].structure[1].nestedType == "divider")
                    ) {
                        currAolObj?.typeNum = iType
                        val tabSize = type.elements.size

                        for (iTab in 0 until tabSize) {
                            val tab = type.elements[iTab] as AOLTabModel
                            // When level 1 is a "group", every tab of the type is rendered, not
                            // just the selected one.
                            if (tab.key.equals(currAolObj?.tabKey, true) || detailedStructures[iStage].structure[1].type == "group") {
                                currAolObj?.tabNum = iTab
                                val groupSize = tab.elements.size

                                for (iGroup in 0 until groupSize) {
                                    val group: AOLGroupModel =
                                        tab.elements[iGroup] as AOLGroupModel

                                    currAolObj?.groupNum = iGroup
                                    currAolObj?.groupKey = group.key

                                    // Ids are built by concatenating indices so each position gets
                                    // its own id; for example stage 0, type 1, tab 2, group 3
                                    // gives "TermlyTitleItem0iStage1iType2iTab3".
                                    val termlyTitleItem = TermlyTitleItem(
                                        "TermlyTitleItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup,
                                        group
                                    )

                                    val subGroupModels = group.elements
                                    val subGroupSize = subGroupModels.size
                                    // Set once any element is added under this group; a group that
                                    // stays false is left out of the list.
                                    var flag: Boolean = false

                                    for (iSubGroup in 0 until subGroupSize) {
                                        val elementModel = subGroupModels[iSubGroup] as AOLDividerModel
                                        var divider: TermlyDividerItem? = null

                                        currAolObj?.dividerNum = iSubGroup
                                        currAolObj?.dividerKey = elementModel.key

                                        // Divider rows are considered only when the stage's
                                        // visible types include "divider". An expandable divider
                                        // ends with divider null, so no row is added for it.
                                        if (aolModel.visibleStructureTypes[iStage].types.contains("divider")) {
                                            if (elementModel.isExpandable) {
                                                if (!TextUtils.isEmpty(elementModel.title)) {
                                                    val expander = ProgressHelperItem(
                                                        "ProgressHelperItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iSubGroup + "divider",
                                                        elementModel.title
                                                    )
                                                }
                                                divider = null
                                            } else {
                                                // A titled, non-expandable divider is held back and
                                                // inserted only before the first note found under
                                                // it, so a divider with no noted elements never
                                                // appears.
                                                if (!TextUtils.isEmpty(elementModel.title)) {
                                                    divider = TermlyDividerItem(
                                                        "TermlyDividerItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iSubGroup + "divider",
                                                        elementModel
                                                    )
                                                }
                                            }
                                        }

                                        val elements = elementModel.elements
                                        val elemSize = elements.size

                                        for (iElement in 0 until elemSize) {
                                            val element = elementModel.elements[iElement] as AOLItemModel

                                            currAolObj?.itemNum = iElement
                                            currAolObj?.itemKey = element.key

                                            // Example id: stage 0, type 0, tab 1, group 2, divider
                                            // 0, element 4 gives
                                            // "TermlyElementItem0iStage0iType1iTab2iGroup0dividerelement4".
                                            val elemItemId =
                                                "TermlyElementItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iSubGroup + "dividerelement" + iElement
                                            val subElemItem = TermlyElementItem(
                                                this, elemItemId, element, currAolObj
                                            )

                                            val progressItemListToUse = progressItems

                                            var progressItem: ProgressItem? = null
                                            var progIndex = 0
                                            var count = 0
                                            // Linear search for the first progress item whose
                                            // path.item equals the element's type. progressItem is
                                            // reset to null on each miss, so after the loop it is
                                            // null when nothing matched.
                                            while (count < progressItemListToUse.size) {
                                                progressItem = progressItemListToUse[count]

                                                if (TextUtils.equals(
                                                        subElemItem.type,
                                                        progressItem.path?.item
                                                    )
                                                ) {
                                                    progIndex = count
                                                    break
                                                }

                                                progressItem = null
                                                count++
                                            }
                                            if (progressItem != null) {
                                                // achieved is 0 only when notAchievedInTime is
                                                // explicitly false; null or true gives 1.
                                                var achieved: Int =
                                                    if (progressItem.notAchievedInTime != null && !progressItem.notAchievedInTime!!) 0 else 1

                                                val notes: List<ProgressNote>? = progressItem.notes
                                                subElemItem.manageItem = progressItem
                                                if (notes != null && notes.isNotEmpty()) {
                                                    // Counts every sub row added for this element, both
                                                    // notes and coel rows, so their ids stay distinct.
                                                    var targetIndexForNotes = 0

                                                    for (iNote in notes.indices) {
                                                        // The held-back divider is added to the title item
                                                        // before this element, which is added at the end, so
                                                        // the divider row comes first.
                                                        if (divider != null) {
                                                            termlyTitleItem.addSubItem(divider)
                                                            divider = null
                                                        }
                                                        val note = notes.get(iNote)
                                                        val subElementItem =
                                                            TermlySubElementItem(
                                                                "TermlySubElementItem " + iSubGroup + "index" + progIndex + "indexNotes" + targetIndexForNotes,
                                                                note.type,
                                                                note.createdAt,
                                                                note.text
                                                            )
                                                        // Each note row takes its title from its parent
                                                        // element row.
                                                        subElementItem.title = subElemItem?.title

                                                        subElemItem.addSubItem(subElementItem)

                                                        targetIndexForNotes++

                                                        notes.get(iNote).coels?.let {
                                                            val coelsList = notes.get(iNote).coels!!

                                                            for (coel: ProgressCoel in coelsList) {
                                                                val newItem: TermlySubElementItem
                                                                // Archived notes resolve their label through
                                                                // itemsCOEL using the coel's groupId and coelId;
                                                                // other notes index into itemsCOETL with the same
                                                                // ids.
                                                                if (isArchivedProgress) {
                                                                    val group =
                                                                        itemsCOEL.get(coel.groupId)
                                                                    newItem =
                                                                        TermlySubElementItem(
                                                                            "TermlySubElementItem " + iSubGroup + "index" + progIndex + "indexNotes" + targetIndexForNotes,
                                                                            if (isArchivedProgress)
                                                                                getString(
                                                                                    R.string.termlyReports_view_coel
                                                                                ) else getString(
                                                                                R.string.termlyReports_view_coetl
                                                                            ),
                                                                            coel.date,
                                                                            getString(
                                                                                R.string.termlyReports_view_coel_text_format_android,
                                                                                group.groupName,
                                                                                group.items.get(coel.coelId).name
                                                                            )
                                                                        )
                                                                } else {
                                                                    // groupId and coelId are used as list indices here,
                                                                    // so both must be in range for the COETL list.
                                                                    val coetl =
                                                                        itemsCOETL.get(coel.groupId)
                                                                    newItem =
                                                                        TermlySubElementItem(
                                                                            "TermlySubElementItem " + iSubGroup + "index" + progIndex + "indexNotes" + targetIndexForNotes,
                                                                            if (isArchivedProgress)
                                                                                getString(
                                                                                    R.string.termlyReports_view_coel
                                                                                ) else getString(
                                                                                R.string.termlyReports_view_coetl
                                                                            ),
                                                                            coel.date,
                                                                            getString(
                                                                                R.string.termlyReports_view_coel_text_format_android,
                                                                                coetl.title,
                                                                                coetl.items.get(coel.coelId)
                                                                            )
                                                                        )
                                                                }

                                                                subElemItem.addSubItem(newItem)

                                                                targetIndexForNotes++
                                                            }
                                                        }
                                                    }
                                                }

                                                // An element is shown when it has notes or achieved
                                                // is 0. For example notAchievedInTime=false with no
                                                // notes is shown, while null with no notes is
                                                // hidden.
                                                if ((notes != null && notes.isNotEmpty()) || achieved == 0) {
                                                    termlyTitleItem.addSubItem(subElemItem)
                                                    flag = true
                                                }
                                            }
                                        }
                                    }

                                    if (flag)
                                        flexibleItems.add(termlyTitleItem)
                                }
                            }
                        }
                    }
                }
            }
        }
        return flexibleItems
    }

    /**
     * Options 0 and 1 (stage or type changed) refetch the report for the new keys. Option 2 (tab
     * changed) only rebuilds the list from the report already held.
     */
    override fun onAOLElementClicked(currAolObj: AOLObject?, opt: Int) {
        window?.currentFocus?.clearFocus()

        aolObject = currAolObj

        when (opt) {
            0, 1 -> {
                var tabKey: String? = currAolObj?.tabKey
                // point the tab key at tab 1 of the selected type
                if (!tabKey.isNullOrEmpty()) {
                    // Replaces the key's last character with "1"; for example "ab3" becomes "ab1".
                    tabKey = tabKey.substring(0, tabKey.length - 1) + 1
                }
                aolObject?.tabKey = tabKey
                // Resetting tabNum to 0 makes the remarks block use the first aspect after the
                // refetch.
                aolObject?.tabNum = 0

                if (aolObject != null) {
                    // Without a selection the fetch is sent with empty stage and type keys.
                    presenter.getTermlyReportById(reportId, isArchivedProgress, aolObject?.stageKey, aolObject?.typeKey)
                } else {
                    presenter.getTermlyReportById(reportId, isArchivedProgress, "", "")
                }
            }
            2 -> showData(currAolObj)
        }
    }

    /**
     * Unlike setAdapter, this only replaces the data set and leaves the header and footer
     * untouched.
     */
    fun showData(currAolObj: AOLObject?) {
        flexibleAdapter.updateDataSet(createFlexibleList(currAolObj))
        val currentItems = ArrayList<AbstractFlexibleItem<*>>()
        currentItems.addAll(flexibleAdapter.currentItems)
        for (item in currentItems) {
            flexibleAdapter.expand(item, item is TermlyElementItem)
        }
    }

    /**
     * A null draft or empty text shows an error and sends nothing. Once that check passes,
     * parentFeedback cannot be null, because a null draft makes text null and isNullOrEmpty true.
     */
    override fun onFooterButtonClick() {
        window.currentFocus?.clearFocus()

        if (parentFeedback?.text.isNullOrEmpty()) {
            showError(getString(R.string.termlyReports_view_feedback_error_message))
            return
        }

        presenter.addFeedback(parentFeedback!!)
    }
}
