/*
 * Builds one row of the temperature list for a single temperature record, showing its formatted
 * reading and its note on a card. The adapter creates the holder from the layout. bindViewHolder
 * then fills both text rows and picks which action buttons appear, based on the signed-in user's
 * role and whether the record is theirs. Edit and delete clicks go to the listeners given at
 * construction, with the record stored as the button's tag so the listener can read it. The item
 * sits under a section header set by the adapter and never matches a filter.
 */
package link.admin_side.medical.temperature.manage.models

import android.content.Context
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard
import link.general.utils.TextUtils

class TemperatureAddListItem(private val context: Context,
                             private val timeAdded: String,
                             val item: TemperatureRecord,
                             private val onEditClickListener: View.OnClickListener,
                             private val onDeleteClickListener: View.OnClickListener)
    : AbstractItem<TemperatureAddListItem.TemperatureAddListItemViewHolder>(""),
        ISectionable<TemperatureAddListItem.TemperatureAddListItemViewHolder, IHeader<*>>, IFilterable<String> {

    /**
     * Section header assigned by the adapter through setHeader; it stays null until then.
     */
    private var header: IHeader<*>? = null
    /**
     * Looked up once at construction and reused for a missing reading or an empty note.
     */
    private val noInfo: String = context.getString(R.string.n_a)

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_body_temp_add_list_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TemperatureAddListItemViewHolder {
        return TemperatureAddListItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TemperatureAddListItemViewHolder, position: Int, payloads: MutableList<*>) {
        // A blank timeAdded shows n/a even when the record has a temperature. Otherwise the
        // converted value and the time fill the string resource, the result is parsed as HTML, and
        // it is then coloured by the record's grade.
        holder.temperature.text =
                if (timeAdded.isBlank()) noInfo
                else
                    TemperatureUtils.getColoredValue(
                            context,
                            TextUtils.fromHtml(context.getString(R.string.temperature_add_list_item_value,
                                                                 TemperatureUtils.getConvertedStringValue(context, item.temperature),
                                                                 timeAdded)),
                            item.grade)

        item.note.let {
            holder.note.text =
                    if (android.text.TextUtils.isEmpty(it)) noInfo else it
        }

        // A parent may only edit records with their own user id, while other roles may edit any
        // record. The delete visibility set in this block is replaced by the next block.
        if (TotalApp.isParent() && !TotalApp.isSameUserId(item.userId)) {
            holder.btnEditNote.hide()
            holder.btnDelete.hide()
        } else {
            holder.btnEditNote.show()
            holder.btnDelete.hide()
            holder.btnEditNote.tag = item
            holder.btnEditNote.setOnClickListener { onEditClickListener.onClick(it) }
        }

        // Delete depends only on the role: it is hidden for every parent and shown, tagged with
        // the record, for anyone else.
        if (TotalApp.isParent()) {
            holder.btnDelete.hide()
        } else {
            holder.btnDelete.show()
            holder.btnDelete.tag = item
            holder.btnDelete.setOnClickListener { onDeleteClickListener.onClick(it) }
        }
    }

    /**
     * Always false, so any filtering leaves this item out.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    class TemperatureAddListItemViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.sun_cream_add_item_card)
        val temperature: TextView = card.addTitleForStringValue(R.string.temperature_add_list_item_temperature)
        val note: TextView = card.addTitleForStringValue(R.string.temperature_add_list_item_note)
        val btnEditNote: TitleValueActionButton = card.actionButtons.button1View
        val btnDelete: TitleValueActionButton = card.actionButtons.button2View
    }
}
