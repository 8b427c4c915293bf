/*
 * Shows a grouped, sticky-header list of items to pick from and returns the picked ids as an
 * activity result. The groups and the ids already selected arrive as Intent extras. Each group
 * becomes a header followed by its items. An item's id is "groupIndex-itemIndex", and that id
 * decides both whether it starts checked and what is returned. Pressing the floating button
 * gathers the checked ids, echoes back the number extra, and finishes with RESULT_OK.
 */
package link.admin_side.progress.outcomes_new.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.activity.BaseOverviewActivity

class COELSelectActivity : BaseOverviewActivity() {

  var coeLitems: List<AOLModel.COELItemModel>? = null

  /**
   * Defaults to empty, so every item starts unchecked when the selected-ids extra is absent.
   */
  var coeLSelectedIds: List<String> = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Skips setup if the base class already began finishing the activity.
    if (isFinishing) return
    setTextToActionBar(getString(R.string.coel_selector_toolbar))

    coeLitems = intent.getSerializableExtra(EXTRAS_KEY_COEL) as List<AOLModel.COELItemModel>
    if (intent.hasExtra(EXTRAS_KEY_SELECTED_COELS)) {
      coeLSelectedIds = intent.getSerializableExtra(EXTRAS_KEY_SELECTED_COELS) as List<String>
    }

    initUI()
  }

  private fun initUI() {
    getFab()?.setImageResource(R.drawable.ic_check)

    initAdapter(true, true)
    flexibleAdapter.setDisplayHeadersAtStartUp(true)
    flexibleAdapter.setStickyHeaders(true)

    updateAdapter(createFlexibleList())
  }

  private fun createFlexibleList(): List<AbstractItem<*>> {
    val result: MutableList<AbstractItem<*>> = ArrayList()
    // Example: the second item of the first group gets the selection id "0-1" and the adapter id
    // "COETLTitleItem_0_COETLItem_1", under the header "COETLTitleItem_0".
    coeLitems?.forEachIndexed { eylIndex, item ->
      val titleItem = COETLTitleItem("COETLTitleItem_$eylIndex", item.title)
      result.add(titleItem)

      item.items.forEachIndexed { index, name ->
        result.add(COETLItem("${titleItem.getId()}_COETLItem_$index", name,
            "$eylIndex-$index", coeLSelectedIds.contains("$eylIndex-$index"))) }
    }

    return result
  }

  private fun collectSelectedIds(): ArrayList<String> {
    val resultIds: ArrayList<String> = ArrayList()
    // Only COETLItem entries are checked; headers are skipped. Ids are collected in adapter order.
    flexibleAdapter.currentItems.forEach {
      if (it is COETLItem) {
        if (it.isSelected) {
          resultIds.add(it.coetlId)
        }
      }
    }

    return resultIds
  }

  override fun onFooterButtonClick() {
    val intent = Intent()
    intent.putExtra(EXTRAS_KEY_SELECTED_COELS, collectSelectedIds())
    // Copies the number extra from the launching Intent into the result unchanged; it is null if
    // that extra was absent.
    intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, getIntent().getStringExtra(SELECTOR_NOTIFY_COEL_NUMBER))

    setResult(Activity.RESULT_OK, intent)
    finish()

  }

  override fun isFloatingButtonVisible(): Boolean {
    return true
  }

  companion object {
    const val SELECT_COEL_REQUEST_CODE = 1025
    const val EXTRAS_KEY_COEL = "coel"
    const val EXTRAS_KEY_SELECTED_COELS = "selectedCoels"

    const val COEL_ID = "indexCoel"
    const val COEL_TEXT = "textCoel"

    const val SELECTOR_NOTIFY_COEL_NUMBER = "COELSelectorView_Number"
  }
}
