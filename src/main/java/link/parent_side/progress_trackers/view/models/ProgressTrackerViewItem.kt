/*
 * Renders one list item as a status grid inside a FlexibleAdapter section. The first row holds the
 * age-range labels, and each tab then gets a row whose cells show the status for that tab and age
 * range. bindViewHolder clears the table root and rebuilds every row on each bind. It takes the
 * columns from getAgeValues and the statuses from oneTable. The stored header lets the adapter
 * place this item under an IHeader.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.ImageUtils
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import link.parent_side.progress_trackers.view.data.DataList

class ProgressTrackerViewItem(private val context: Context,
                              id: String,
                              private val oneTable: ArrayList<DataList>,
                              private val currentAndSnapshotData: CurrentAndSnapshotData?,
                              private val tabsList: List<AOLModel.AOLTabModel>) : AbstractItem<ProgressTrackerViewItem.ProgressTrackerViewHolder>(id), ISectionable<ProgressTrackerViewItem.ProgressTrackerViewHolder, IHeader<*>> {

    /**
     * Label for cells with no matching entry. It is also passed to setCellBg, which turns anything
     * other than the three status words into gray.
     */
    private val noInfo: String = context.getString(R.string.n_a)

    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_tracker_view_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ProgressTrackerViewHolder {
        return ProgressTrackerViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: ProgressTrackerViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {


        val ageValues = getAgeValues()

        // Weight 1 splits the row width equally among the cells, and this one params object is
        // shared by every cell.
        val cellParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        )

        // Rows from an earlier bind are removed first; without this, a recycled holder would pile
        // up duplicate rows.
        holder.tableRoot.removeAllViews()

        val tableRow = getTableRow()

        // An empty tab cell fills the top-left corner so the age labels line up with the status
        // columns below them.
        tableRow.addView(ProgressTabCell(context))

        ageValues.forEach { age ->
            val cell = ProgressTableCell(context)
            cell.setText(age.ageOnView)
            cell.layoutParams = cellParams
            tableRow.addView(cell)
        }

        holder.tableRoot.addView(tableRow)

        tabsList.forEach { model ->

            val tabRow = getTableRow()

            val cell = ProgressTabCell(context)
            cell.setText(model.title)
            ImageUtils.setIcon(cell.cellIcon, model.icon)
            tabRow.addView(cell)

            ageValues.forEach { age ->

                val cell = ProgressTableCell(context)

                // Set when any entry matches; if none does, the cell shows the noInfo label
                // instead.
                var result = false

                // fill the cell from the entry whose tab and age range match this row and column
                oneTable.forEach { filterModel ->
                    if (model.key == filterModel.progressItemPath?.tab) {

                        // Both bounds must be equal, nulls included. An age column from 0 to 11
                        // matches only an entry whose range is also 0 and 11. If several entries
                        // match, the last one sets the text and color.
                        if (filterModel.ageRange != null &&
                                (age.start == filterModel.ageRange!!.start && age.end == filterModel.ageRange!!.end)) {
                            result = true
                            // An "empty" status shows as a blank label. The raw status still goes
                            // to setCellBg, which gives gray for it.
                            var status = if (filterModel.status == "empty") "" else filterModel.status

                            cell.setText(status)
                            cell.setCellBg(filterModel.status)
                            cell.layoutParams = cellParams
                        }
                    }
                }

                if (!result) {
                    cell.setText(noInfo)
                    cell.setCellBg(noInfo)
                    cell.layoutParams = cellParams
                }

                tabRow.addView(cell)

            }

            holder.tableRoot.addView(tabRow)
        }

    }

    private fun getTableRow(): LinearLayout {
        // Inflated with a null parent, so layout attributes on the row's root tag are not applied
        // as layout params.
        return LayoutInflater.from(context).inflate(R.layout.layout_progress_tracker_table_row, null) as LinearLayout
    }

    /**
     * Builds column labels, e.g. start 0 and end 11 give "0 - 11 Months"; a null start or end
     * prints "null". Returns empty when there is no data.
     */
    private fun getAgeValues(): ArrayList<ProgressAge> {

        val result = ArrayList<ProgressAge>()

        // A null snapshot or null age list gives no columns, so every row holds only its tab cell.
        currentAndSnapshotData?.progressAges?.forEach { range ->
            val start = range.start
            val end = range.end

            val age = "$start - $end Months"

            result.add(ProgressAge(
                    ageOnView = age,
                    start = range.start,
                    end = range.end
            ))
        }

        return result
    }

    class ProgressTrackerViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val tableView: TableLayout = view.findViewById(R.id.trackerTableView)
        /**
         * Every row built in bindViewHolder is added to this container.
         */
        val tableRoot: LinearLayout = view.findViewById(R.id.trackerTableRoot)
    }


}
