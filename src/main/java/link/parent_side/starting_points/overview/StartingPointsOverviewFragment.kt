/*
 * Shows the starting points overview list and opens the edit screen for a chosen child. initData
 * asks the injected presenter to load data, and results come back through showResult, which sorts
 * the models by fullName and wraps each in a StartingPointsOverviewItem before updating the
 * adapter. The first card button, the second swipe button and the bottom sheet's edit entry all
 * lead to onEditClicked, which starts StartingPointsEditActivity with the child's id, first name
 * and optional card info.
 */
package link.parent_side.starting_points.overview

import android.content.Intent
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.JsonUtils
import link.parent_side.starting_points.edit.StartingPointsEditActivity
import link.parent_side.starting_points.overview.data.StartingPointsUIModel
import link.parent_side.starting_points.overview.model.StartingPointsOverviewHead
import link.parent_side.starting_points.overview.model.StartingPointsOverviewItem
import moxy.presenter.InjectPresenter
import java.io.Serializable

/**
 * Controller for starting points overview screen
 */
class StartingPointsOverviewFragment : BaseOverviewFragment(),
    StartingPointsOverviewContract, FlexibleAdapter.OnUpdateListener,
    SwipeCardButtonsListener<StartingPointsUIModel>, DialogItemClickListener<StartingPointsUIModel> {

  /**
   * Assigned by the presenters binder; internal visibility lets that binder, in the same module,
   * set it.
   */
  @InjectPresenter
  internal lateinit var presenter: StartingPointsOverviewPresenter

  /**
   * Getter for header content
   */
  override fun getHeader(): StartingPointsOverviewHead = StartingPointsOverviewHead()

  /**
   * Relies on presenter already being injected; reading an unset lateinit throws
   * UninitializedPropertyAccessException.
   */
  override fun initData() {
    presenter.showStartingPointsList()
  }

  override fun getToolbarTitleRes(): Int {
    return R.string.starting_points_overview_title
  }

  /**
   * The error text is passed through JsonUtils.getResultFullMessage before the base fragment shows
   * it.
   */
  override fun showError(error: String) {
    super.showError(JsonUtils.getResultFullMessage(error))
  }

  override fun showResult(result: List<StartingPointsUIModel>?) {
    updateAdapter(createFlexibleList(result))
  }
  /**
   * Null input gives an empty list, which clears the adapter. Ids use the index after sorting:
   * models with fullName "B" and "A" become item 0 for "A" and item 1 for "B".
   */
  private fun createFlexibleList(startingPoints: List<StartingPointsUIModel>? = null): List<AbstractFlexibleItem<*>> {
    val list = ArrayList<AbstractFlexibleItem<*>>()
    startingPoints?.sortedBy { it.fullName }?.forEachIndexed { i, model ->
      list.add(StartingPointsOverviewItem("StartingPointsOverviewItem$i", this, model))
    }
    return list
  }

  /**
   * Edit opens only when completeDate is null or empty; for a completed record the click just
   * refreshes the visible items.
   */
  override fun onLACButton1Clicked(
    item: StartingPointsUIModel,
    cardInfo: CardInfo?,
    itemPosition: Int
                                  ) {
    notifyVisibleItems()
    if (item.completeDate.isNullOrEmpty()) onEditClicked( item, cardInfo)
  }

  override fun onLACMenuClicked(
    item: StartingPointsUIModel,
    cardInfo: CardInfo?,
    itemPosition: Int
                               ) {
    notifyVisibleItems()
    // The sheet offers a single edit entry; a pick is reported to this fragment, passed as the
    // listener, through onItemClicked.
    val list = arrayListOf<BottomSheetDialogItem>().apply {
      add(BottomSheetDialogItem.edit)
    }

    BottomSheetFragment.newInstance(list, this, item, cardInfo)
    .show(childFragmentManager, "BottomDialogFragment")
  }

  /**
   * Only the ic_edit id acts, and then item must be non-null or the !! throws
   * NullPointerException; other ids are ignored.
   */
  override fun onItemClicked(id: Int, item: StartingPointsUIModel?, cardInfo: CardInfo?, position: Int) {
    if (id == R.drawable.ic_edit) {
      onEditClicked(item!!, cardInfo)
    }
  }

  /**
   * Extras use the keys "childId", "childName" and "childCardInfo"; the last is added only when
   * cardInfo is non-null, so the edit screen must treat it as optional.
   */
  private fun onEditClicked(item: StartingPointsUIModel, cardInfo: CardInfo?) {
    val intent = Intent(activity, StartingPointsEditActivity::class.java).apply {
      putExtra("childId", item.id)
      putExtra("childName", item.firstName)
      cardInfo?.let { putExtra("childCardInfo", cardInfo) }
    }
    startActivity(intent)
  }

  override fun onSwipeBtn1Clicked(item: StartingPointsUIModel, cardInfo: CardInfo?, itemPosition: Int) {

  }

  /**
   * Opens the edit screen without the completeDate check that onLACButton1Clicked applies.
   */
  override fun onSwipeBtn2Clicked(item: StartingPointsUIModel, cardInfo: CardInfo?, itemPosition: Int) {
    onEditClicked(item, cardInfo)
  }

  override fun onSwipeBtnDelClicked(item: StartingPointsUIModel, cardInfo: CardInfo?, itemPosition: Int) {

  }
}
