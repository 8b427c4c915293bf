/*
 * Shows one risk assessment as an expandable list. onCreate reads the launch extras and getData
 * asks the presenter for the risk by id, by a JSON string or by the push model's option id. The
 * presenter answers through showResult or showError. createFlexibleList turns the RiskItem into an
 * info item, a statistics spoiler and one spoiler per hazard for updateAdapter. isParent is read
 * from the extras before loading starts and is passed to the info item.
 */
package link.admin_side.setting.risk_assessments.view

import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.setting.risk_assessments.data.RiskItem
import link.admin_side.setting.risk_assessments.view.models.HazardViewListItem
import link.admin_side.setting.risk_assessments.view.models.HazardViewStatisticsItem
import link.admin_side.setting.risk_assessments.view.models.RiskInfoItem
import link.admin_side.setting.risk_assessments.view.models.RiskViewHead
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity

import moxy.presenter.InjectPresenter

open class RiskViewActivity : BaseOverviewActivity(), RiskViewContract {

    /**
     * Intent extra keys; getData checks the id key first, then the response data key.
     */
    companion object {
        const val EXTRAS_KEY_RISK_ID = "riskAssessmentId"
        const val EXTRAS_KEY_RISK_RESPONSE_DATA = "responseData"
        const val EXTRAS_KEY_RISK_IS_PARENT = "isParent"
    }

    @InjectPresenter
    internal lateinit var presenter: RiskViewPresenter

    private var isParent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Skips setup and loading when the activity is already finishing after the base onCreate.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.riskAssessments_view_toolbar))
        isParent = intent.getBooleanExtra(EXTRAS_KEY_RISK_IS_PARENT, false)
        initUI()
        getData()
    }

    override fun isSearchEnabled() = false

    override fun isSectionInfoAvailable() = true

    private fun initUI() {
        setListHeader(getViewHead() as BaseFlexibleHeader)
        initAdapter()
    }

    private fun getData() {
        val data = intent.extras
        if (data == null) {
            showError("No data")
        } else {
            // The first matching source wins: when the extras hold both an id and response data,
            // only the id is fetched and the JSON is ignored.
            when {
                data.containsKey(EXTRAS_KEY_RISK_ID) -> {
                    // Falls back to 0 when the stored value is not a Long.
                    val riskId = data.getLong(EXTRAS_KEY_RISK_ID, 0)
                    presenter.getRisk(riskId)
                }
                data.containsKey(EXTRAS_KEY_RISK_RESPONSE_DATA) -> {
                    val responseData = data.getString(EXTRAS_KEY_RISK_RESPONSE_DATA)
                    presenter.getRisk(responseData)
                }
                pushModel != null -> {
                    if (pushModel.option == null) {
                        showError("No data")
                    } else {
                        val itemId = pushModel.option.id
                        presenter.getRisk(itemId.toLong())
                    }
                }
                else -> {
                    showError("No data")
                }
            }
        }
    }

    override fun showResult(riskItem: RiskItem?) {
        if (riskItem != null) {
            setAdapter(riskItem)
        } else {
            showError("No data")
        }
    }

    fun setAdapter(riskItem: RiskItem) {
        updateAdapter(createFlexibleList(riskItem))
    }

    /**
     * Open so a subclass can supply its own header; initUI casts the result to BaseFlexibleHeader.
     */
    open fun getViewHead(): RiskViewHead {
        return RiskViewHead()
    }

    /**
     * With three hazards the list gets five entries, if the statistics spoiler keeps its sub-item:
     * the info item with suffix 0, the statistics spoiler with 1, and hazard spoilers 2, 3 and 4.
     * Null or empty hazards give just the first two.
     */
    fun createFlexibleList(riskItem: RiskItem): MutableList<AbstractFlexibleItem<*>> {
        val hazardInfo = riskItem.hazardRatingStatistics
        val hazardsList = riskItem.hazards
        val list = mutableListOf<AbstractFlexibleItem<*>>().apply {
            add(RiskInfoItem("RisksExpandableItem" + 0, this@RiskViewActivity, riskItem, isParent))
            BaseExpandableSpoilerItem("RisksExpandableItem" + 1, getString(R.string.riskAssessments_view_spoiler_statistic), R.drawable.ic_hazard_statistic).apply {
                // The statistics section starts collapsed only when the screen runs as
                // RiskAssessmentsViewActivity.
                isExpanded = this@RiskViewActivity !is RiskAssessmentsViewActivity
                HazardViewStatisticsItem(this@RiskViewActivity, "1_HazardViewListItem_0", hazardInfo).also { item ->
                    item.setHeader(this)
                    this.addSubItem(item)
                }
                // The spoiler joins the list only if it holds a sub-item, so an empty section is
                // never shown.
                if (!this.subItems.isNullOrEmpty()) {
                    add(this)
                }
            }

            if (!hazardsList.isNullOrEmpty()) {
                // Numbers 0 and 1 are taken by the info and statistics items
                hazardsList.forEachIndexed { index, hazardItem ->
                    val expandableTitle = if (!hazardItem.hazardTitle.isNullOrEmpty()) getString(R.string.riskAssessments_view_item_hazard_expandable_title_hazard_android, hazardItem.hazardTitle) else getString(R.string.riskAssessments_view_item_hazard_expandable_empty_title_hazard)
                    BaseExpandableSpoilerItem("RisksExpandableItem" + (index + 2), expandableTitle, R.drawable.ic_risk, true, false).apply {
                        // Sub-item ids repeat the spoiler number; for example, the hazard at index
                        // 1 gets 3_HazardViewListItem_1 under RisksExpandableItem3.
                        HazardViewListItem(this@RiskViewActivity, (index + 2).toString() + "_HazardViewListItem_" + index, hazardItem).also { item ->
                            item.setHeader(this)
                            this.addSubItem(item)
                        }
                        if (!this.subItems.isNullOrEmpty()) {
                            add(this)
                        }
                    }
                }
            }
        }

        return list
    }
}
