/*
 * A list header item that shows one AOLObject in an AOLProgressGroup and switches that group's top
 * margin between 0 and a small dimension. The item holds the flag, toggleMargin flips it and
 * bindViewHolder reads it to pick the margin, so a change shows only after the adapter binds the
 * row again. The holder hands the AOLObject and click callback to the group once, when the holder
 * is built.
 */
package link.parent_side.starting_points.edit.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLProgressGroup
import link.general.ui.adapter.BaseExpandableViewHolder

class StartingPointsEditListHeader(
  id: String,
  private val aolGroupClicked: (AOLObject, Int) -> Unit,
  private val aolObject: AOLObject
) : AbstractItem<StartingPointsEditListHeader.StartingPointsEditHeadHolder>(id) {
  /**
   * Starts false, so a fresh header binds with the 0 margin; one toggleMargin gives smallTopMargin
   * and a second returns to 0.
   */
  private var isInfoOptionSelected: Boolean = false

  /**
   * The cast to RecyclerView.LayoutParams only succeeds when aolGroup is the row's root view;
   * otherwise binding throws ClassCastException.
   */
  override fun bindViewHolder(
    adapter: FlexibleAdapter<IFlexible<*>?>?,
    holder: StartingPointsEditHeadHolder,
    position: Int,
    payloads: MutableList<Any>?
                             ) {
      (holder.aolGroup.layoutParams as RecyclerView.LayoutParams).topMargin =
          if (isInfoOptionSelected) {
            holder.smallTopMargin
          } else holder.defaultTopMargin
  }

  override fun createViewHolder(
    view: View,
    adapter: FlexibleAdapter<IFlexible<*>?>?
                               ): StartingPointsEditHeadHolder {
    return StartingPointsEditHeadHolder(view, adapter, aolGroupClicked, aolObject)
  }

  class StartingPointsEditHeadHolder(
    view: View,
    adapter: FlexibleAdapter<*>?,
    aolGroupClicked: (AOLObject, Int) -> Unit,
    aolObject: AOLObject
  ) : BaseExpandableViewHolder(view, adapter) {

    val aolGroup: AOLProgressGroup = view.findViewById(R.id.aolGroup)
    val defaultTopMargin: Int = 0
    val smallTopMargin: Int = contentView.context.resources.getDimensionPixelSize(R.dimen.figma_margin_4)

    /**
     * Runs once per holder, so the group keeps the AOLObject and callback of the item that created
     * the holder.
     */
    init {
      aolGroup.setAolObject(aolObject)
      aolGroup.setTabSwitcher(aolGroupClicked)
    }
  }

  fun toggleMargin() {
    isInfoOptionSelected = !isInfoOptionSelected
  }

  override fun getLayoutRes(): Int = R.layout.layout_starting_points_edit_head

}
