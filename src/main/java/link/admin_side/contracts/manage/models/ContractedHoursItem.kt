/*
 * A list item for the contracts screen that shows one set of weekly session hours as fourteen time
 * fields, a start and a finish time for each day from Monday to Sunday. The adapter creates a
 * ContractedHoursViewHolder, which looks up all fourteen fields once. Each bind then fills every
 * field from the shared contract JSON through populate. It also gives each field a picker-mode
 * action that passes that same field to the host's showTimePicker callback. The item can be placed
 * in a section under a header.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The contract JSON is read again on every bind rather than copied into the item. showTimePicker
 * receives the exact field whose picker action fired, so the caller knows which day and which
 * bound to update.
 */
class ContractedHoursItem(
        id: String,
        private val jsonContract: JsonObject,
        private val showTimePicker: (field: TextInputField) -> Unit,
        private val isFirst: Boolean):
        AbstractItem<ContractedHoursItem.ContractedHoursViewHolder>(id),
        ISectionable<ContractedHoursItem.ContractedHoursViewHolder, IHeader<*>> {

    /**
     * The header stays null until the adapter calls setHeader, which happens only when the item is
     * put into a section.
     */
    private var header: IHeader<*>? = null

    /**
     * When isFirst is true the first-session layout is used, otherwise the second-session layout.
     * Both layouts share one view holder, so each must contain all fourteen field ids.
     */
    override fun getLayoutRes(): Int = if (isFirst) {
        R.layout.layout_contract_manage_first_session_item
    } else {
        R.layout.layout_contract_manage_second_session_item
    }

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) { this.header = header }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>)
            : ContractedHoursViewHolder = ContractedHoursViewHolder(view, adapter)

    /**
     * Payloads are ignored, so a partial update still refills and rewires all fourteen fields.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: ContractedHoursViewHolder,
                                position: Int,
                                payloads: List<Any>
    ) {

        // Every field is refilled on each bind because view holders are recycled between items.
        // Without this step, a reused holder would keep the times of the item it showed before.
        jsonContract populate holder.monStartTime
        jsonContract populate holder.monFinishTime
        jsonContract populate holder.tueStartTime
        jsonContract populate holder.tueFinishTime
        jsonContract populate holder.wedStartTime
        jsonContract populate holder.wedFinishTime
        jsonContract populate holder.thuStartTime
        jsonContract populate holder.thuFinishTime
        jsonContract populate holder.friStartTime
        jsonContract populate holder.friFinishTime
        jsonContract populate holder.satStartTime
        jsonContract populate holder.satFinishTime
        jsonContract populate holder.sunStartTime
        jsonContract populate holder.sunFinishTime

        // The picker actions are set again on each bind so that the closures point at this
        // holder's fields. As a result, a reused holder calls back with the field it is showing
        // now.
        holder.monStartTime setPickerMode { showTimePicker(holder.monStartTime) }
        holder.monFinishTime setPickerMode { showTimePicker(holder.monFinishTime) }
        holder.tueStartTime setPickerMode { showTimePicker(holder.tueStartTime) }
        holder.tueFinishTime setPickerMode { showTimePicker(holder.tueFinishTime) }
        holder.wedStartTime setPickerMode { showTimePicker(holder.wedStartTime) }
        holder.wedFinishTime setPickerMode { showTimePicker(holder.wedFinishTime) }
        holder.thuStartTime setPickerMode { showTimePicker(holder.thuStartTime) }
        holder.thuFinishTime setPickerMode { showTimePicker(holder.thuFinishTime) }
        holder.friStartTime setPickerMode { showTimePicker(holder.friStartTime) }
        holder.friFinishTime setPickerMode { showTimePicker(holder.friFinishTime) }
        holder.satStartTime setPickerMode { showTimePicker(holder.satStartTime) }
        holder.satFinishTime setPickerMode { showTimePicker(holder.satFinishTime) }
        holder.sunStartTime setPickerMode { showTimePicker(holder.sunStartTime) }
        holder.sunFinishTime setPickerMode { showTimePicker(holder.sunFinishTime) }

    }

    class ContractedHoursViewHolder(view: View, adapter: FlexibleAdapter<*>):
            BaseFlexibleViewHolder(view, adapter)
    {

        /**
         * findViewById returning null, or a view that is not a TextInputField, makes this cast
         * throw when the holder is created.
         */
        val monStartTime = view.findViewById(R.id.hours_monday_start_card) as TextInputField
        val monFinishTime = view.findViewById(R.id.hours_monday_finish_card) as TextInputField
        val tueStartTime = view.findViewById(R.id.hours_tuesday_start_card) as TextInputField
        val tueFinishTime = view.findViewById(R.id.hours_tuesday_finish_card) as TextInputField
        val wedStartTime = view.findViewById(R.id.hours_wednesday_start_card) as TextInputField
        val wedFinishTime = view.findViewById(R.id.hours_wednesday_finish_card) as TextInputField
        val thuStartTime = view.findViewById(R.id.hours_thursday_start_card) as TextInputField
        val thuFinishTime = view.findViewById(R.id.hours_thursday_finish_card) as TextInputField
        val friStartTime = view.findViewById(R.id.hours_friday_start_card) as TextInputField
        val friFinishTime = view.findViewById(R.id.hours_friday_finish_card) as TextInputField
        val satStartTime = view.findViewById(R.id.hours_saturday_start_card) as TextInputField
        val satFinishTime = view.findViewById(R.id.hours_saturday_finish_card) as TextInputField
        val sunStartTime = view.findViewById(R.id.hours_sunday_start_card) as TextInputField
        val sunFinishTime = view.findViewById(R.id.hours_sunday_finish_card) as TextInputField

    }

}
