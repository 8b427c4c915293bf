/*
 * Lets a parent tick the outcome items their child had already achieved, one stage and type at a
 * time, and save them. onCreate reads the child from the intent, puts the model's first stage,
 * type and tab into aolObject, and asks the presenter for achievements. showResult turns them into
 * achievedKeys and rebuilds the list. Picking another group in the header updates aolObject and
 * loads again. The footer button saves; success closes the screen and an error shows a dialog.
 */
package link.parent_side.starting_points.edit

import android.os.Bundle
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseSaveFooter
import link.general.utils.JsonUtils
import link.parent_side.starting_points.CHILD_CARD_INFO
import link.parent_side.starting_points.CHILD_ID
import link.parent_side.starting_points.CHILD_NAME
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse
import link.parent_side.starting_points.edit.data.StartingPointsSaveModel
import link.parent_side.starting_points.edit.model.StartingPointsEditChildCardHeader
import link.parent_side.starting_points.edit.model.StartingPointsEditCompleteItem
import link.parent_side.starting_points.edit.model.StartingPointsEditCompleteTitle
import link.parent_side.starting_points.edit.model.StartingPointsEditElementItem
import link.parent_side.starting_points.edit.model.StartingPointsEditItemTitle
import link.parent_side.starting_points.edit.model.StartingPointsEditListHeader
import moxy.presenter.InjectPresenter

/**
 * A parent ticks the outcome items their child could already do on starting (the starting
 * points), one stage and type at a time, and can mark the form complete. The ticked items of the
 * shown stage and type are saved with the completion flag.
 */
class StartingPointsEditActivity : BaseOverviewActivity(), StartingPointsEditContract, FormCompleteListener {

    @InjectPresenter
    lateinit var presenter: StartingPointsEditPresenter

    /**
     * Taken from the intent; it is 0 if the extra is missing.
     */
    private var childId: Long = 0
    private var childName: String? = null
    /**
     * Set through onFormComplete by the form's checkbox. It is false until the checkbox reports.
     */
    private var isComplete = false
    /**
     * Holds the stage, type and tab shown now. The list header gets this same object.
     */
    private val aolObject = AOLObject()
    /**
     * Item keys the server reports as achieved for the current stage and type. They tick items in
     * the list, and when saving they keep the achieved items of tabs that are not shown.
     */
    private var achievedKeys: Set<String> = emptySet()

    /**
     * The header calls this with a chosen entry. Only its keys are copied (the Int is ignored),
     * and the reload rebuilds the list in showResult.
     */
    private val aolGroupClicked: (AOLObject, Int) -> Unit = { aol, _ ->
        aolObject.stageKey = aol.stageKey
        aolObject.typeKey = aol.typeKey
        aolObject.tabKey = aol.tabKey
        getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stop before reading the intent if the activity is already finishing.
        if (isFinishing) return
        childId = intent.getLongExtra(CHILD_ID, 0)
        childName = intent.getStringExtra(CHILD_NAME)
        val cardInfo = intent.getSerializableExtra(CHILD_CARD_INFO) as CardInfo?
        setTextToActionBar(getString(R.string.starting_points_overview_title))
        listHeader = StartingPointsEditChildCardHeader(cardInfo, childName ?: "")
        initAdapter()
        listFooter = BaseSaveFooter(getString(R.string.btn_save), this)
        // The form opens on the first stage, its first type and that type's first tab.
        TotalApp.getAolModel()?.structures?.firstOrNull()?.let { stage ->
            aolObject.stageKey = stage.key
            stage.elements?.firstOrNull()?.let { type ->
                aolObject.typeKey = type.key
                aolObject.tabKey = type.elements?.firstOrNull()?.key
            }
        }
        getData()
    }

    private fun getData() {
        presenter.showStartingPointData(childId, aolObject.stageKey ?: "", aolObject.typeKey ?: "")
    }

    override fun showResult(result: StartingPointsAchievementResponse?) {
        // Keys come from each achievement's progressItemPath.item. Achievements without one are
        // dropped, and a null result clears every tick.
        achievedKeys = result?.progressItemAchievements
            ?.mapNotNull { it.relationships?.progressItemPath?.item }
            ?.toSet() ?: emptySet()
        updateAdapter(createFlexibleList())
    }

    /**
     * The selector row, then one expandable group per group of the chosen tab with its items
     * ticked as achieved, then the completion section.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        list.add(StartingPointsEditListHeader("StartingPointsEditListHeader", aolGroupClicked, aolObject))
        val aolModel: AOLModel? = TotalApp.getAolModel()
        // Only the chosen stage and type are walked, and an empty tabKey means all tabs. Each
        // group's dividers are flattened into one run of items. The first and last flags mark the
        // run's ends: three items give (true,false), (false,false), (false,true).
        aolModel?.structures?.filter { it.key == aolObject.stageKey }?.forEach { stage ->
            stage.elements?.filter { it.key == aolObject.typeKey }?.forEach { type ->
                type.elements?.filter { aolObject.tabKey.isNullOrEmpty() || it.key == aolObject.tabKey }?.forEach { tab ->
                    tab.elements?.forEachIndexed { iGroup, group ->
                        val groupItem = StartingPointsEditItemTitle("StartingPointsEditItemTitle_${tab.key}_$iGroup", group)
                        groupItem.title = group.title
                        val items = group.elements?.flatMap { it.elements ?: emptyList() } ?: emptyList()
                        items.forEachIndexed { index, item ->
                            item.isChecked = achievedKeys.contains(item.key)
                            val element = StartingPointsEditElementItem(
                                "StartingPointsEditElementItem_${tab.key}_${iGroup}_$index",
                                item, index == 0, index == items.size - 1)
                            element.title = item.title
                            groupItem.addSubItem(element)
                        }
                        if (items.isNotEmpty()) list.add(groupItem)
                    }
                }
            }
        }
        val completeTitle = StartingPointsEditCompleteTitle("StartingPointsEditCompleteTitle")
        // The lambda reads isComplete each time the item asks, so the item gets the current value
        // rather than the value at build time.
        completeTitle.addSubItem(StartingPointsEditCompleteItem("StartingPointsEditCompleteItem", this, childName, isInfoOptionSelected) { isComplete })
        list.add(completeTitle)
        return list
    }

    /**
     * Sends the ticked items of the shown stage and type; items in tabs that are not shown are
     * sent as they were achieved.
     */
    override fun onFooterButtonClick() {
        val paths = ArrayList<String>()
        // Walks every tab of the chosen type, not only the shown one. The condition parses as
        // isChecked || (!shown && achieved), because && binds tighter than ||.
        TotalApp.getAolModel()?.structures?.filter { it.key == aolObject.stageKey }?.forEach { stage ->
            stage.elements?.filter { it.key == aolObject.typeKey }?.forEach { type ->
                type.elements?.forEach { tab ->
                    val shown = aolObject.tabKey.isNullOrEmpty() || tab.key == aolObject.tabKey
                    tab.elements?.forEach { group ->
                        group.elements?.forEach { divider ->
                            divider.elements?.forEach { item -> if (item.isChecked || !shown && achievedKeys.contains(item.key)) paths.add(item.key) }
                        }
                    }
                }
            }
        }
        presenter.saveStartingPointData(StartingPointsSaveModel(childId, paths, isComplete))
    }

    override fun showResultOnSave(result: Any?) {
        // The body of the save result is not used.
        finish()
    }

    override fun showErrorOnSave(error: String) {
        showAlertDialog(JsonUtils.getErrorMessage(error))
    }

    override fun onFormComplete(isChecked: Boolean) {
        isComplete = isChecked
    }
}
