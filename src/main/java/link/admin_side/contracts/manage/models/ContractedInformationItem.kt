/*
 * Shows and edits the hours and attendance part of a contract as one FlexibleAdapter list item,
 * reading and writing values in the shared jsonContract object. Construction builds the option
 * list for every selector once, including 48 half-hour opening and closing labels and preschool
 * charge labels that mention the child. Each bind first copies stored values into the holder's
 * TextInputField views through populate, then reads the stored selector values to decide which
 * detail fields show. Hidden detail fields are cleared. Pickers open through the showSelectorPopup
 * callback. Which fields show is decided only while binding, so a new selection changes the layout
 * only after the item is bound again.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import java.util.Calendar
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.clear
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * The activity is used for string lookup and, during binding, as the focus listener. childName is
 * inserted into several labels and hints. showSelectorPopup receives the options, a title
 * resource, the view to anchor to and either this item or null.
 */
class ContractedInformationItem(
    id: String,
    private val activity: ContractManageActivity,
    private val jsonContract: JsonObject,
    private val childName: String?,
    private val showSelectorPopup: (List<ApiKeyValue>, stringRes: Int, anchorView: View, abstractItem: AbstractItem<*>?) -> Unit
) : AbstractItem<ContractedInformationItem.ContractedInformationViewHolder>(id),
    ISectionable<ContractedInformationItem.ContractedInformationViewHolder, IHeader<*>> {

    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_hours_info_item
    }

    /**
     * Called by the adapter for each inflated layout view; the holder looks up all child fields
     * once so bindViewHolder can reuse them.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ContractedInformationViewHolder {
        return ContractedInformationViewHolder(view, adapter)
    }

    /**
     * Stays null until the adapter assigns a header through setHeader.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The option lists are built once per item, when it is constructed. The same list instance is
     * given both to populate and to the matching picker, so the stored value and the popup choices
     * come from one source.
     */
    private val attendanceTypeOptions = ApiKeyValue.generateList(
        activity,
        R.array.attendanceTypeOptions,
        R.array.attendanceTypeApiValues
    )
    private val shiftPatterOptions = ApiKeyValue.generateList(
        activity,
        R.array.shiftPatternsOptions,
        R.array.shiftPatternsApiValues
    )
    private val shiftPatternVariationsOptions = ApiKeyValue.generateList(
        activity,
        R.array.shiftPatternVariationOptions,
        R.array.shiftPatternVariationApiValues
    )
    private val shiftContractedOptions = ApiKeyValue.generateList(
        activity,
        R.array.shiftContractedOptions,
        R.array.shiftContractedApiValues
    )
    /**
     * Unlike the lists above, it is built from a single array. bindViewHolder later compares the
     * stored settling value with the text "true".
     */
    private val settlingOptions = ApiKeyValue.generateBooleanList(
        activity,
        R.array.settlingOptions
    )

    /**
     * These three have no initializer, so the init block below must assign each one. Nothing in
     * this class reassigns them afterwards.
     */
    private var openingOptions: List<ApiKeyValue>
    private var closingOptions: List<ApiKeyValue>
    private var preschoolOptions: List<ApiKeyValue>

    init {
        val openingTimes = arrayListOf<String>()
        val closingTimes = arrayListOf<String>()

        // clear() fixes the day to 1 January 1970, which has no daylight saving change, so each
        // 30-minute step moves the label by exactly 30 minutes (today's date could skip an hour).
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)

        // One entry per half hour across the whole day
        for (i in 0..47) {
            // The opening and closing labels for one step use the same calendar time. For example,
            // i = 0 gives midnight, i = 1 gives half past midnight and i = 47 gives half past
            // eleven at night.
            val openingString = activity.getString(
                R.string.contracts_addEditCopy_helper_openAt_android,
                DateFormatter.getTimeFormatted(calendar.time)
            )
            openingTimes.add(openingString)

            val closingString = activity.getString(
                R.string.contracts_addEditCopy_helper_closesAt_android,
                DateFormatter.getTimeFormatted(calendar.time)
            )
            closingTimes.add(closingString)

            // The clock moves only after both labels are made, which keeps each opening and
            // closing pair on the same time.
            calendar.add(Calendar.MINUTE, 30)
        }

        // Both time lists take their API values from the same array and differ only in their
        // labels.
        openingOptions =
            ApiKeyValue.generateList(activity, openingTimes, R.array.settingOpeningClosingTimeApiValues)
        closingOptions =
            ApiKeyValue.generateList(activity, closingTimes, R.array.settingOpeningClosingTimeApiValues)

        // Built in code instead of from a resource array so the not-charged label can include
        // childName.
        val strings = listOf(
            activity.getString(R.string.contracts_addEditCopy_helper_fullFees),
            activity.getString(R.string.contracts_addEditCopy_helper_halfFees),
            activity.getString(R.string.contracts_addEditCopy_helper_notCharged_android, childName),
            activity.getString(R.string.contracts_addEditCopy_helper_notApplicable),
            activity.getString(R.string.contracts_addEditCopy_helper_other)
        )
        preschoolOptions =
            ApiKeyValue.generateList(activity, strings, R.array.preschoolAttendanceApiValues)
    }

    /**
     * Inserts childName into a hint resource. A null childName is formatted by String.format as
     * the text null.
     */
    private fun getFormattedText(stringRes: Int): String {
        return activity.getString(stringRes, childName)
    }

    /**
     * The holder may be recycled from another binding, so each branch below sets visibility,
     * listener and content for every dependent field instead of relying on earlier state.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ContractedInformationViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // Throws ClassCastException if the hosting activity does not implement
        // TextInputField.FocusListener.
        val focusListener = activity as TextInputField.FocusListener

        jsonContract.populate(holder.openingTimeSelector, openingOptions)
        jsonContract.populate(holder.closingTimeSelector, closingOptions)

        jsonContract.populate(holder.attendanceTypeSelector, attendanceTypeOptions)
        // Reads the raw stored value under the selector's property key. A missing key or a JSON
        // null becomes an empty string, which falls through to the else branch.
        val attendanceType =
            jsonContract[holder.attendanceTypeSelector.property]?.takeIf { !it.isJsonNull }?.asString
                ?: ""
        when {
            // term_time shows the term-time field, while other shows the free-text field. In each
            // case the unused field is hidden, loses its focus listener and is cleared, so no
            // stale text stays behind.
            attendanceType.equals("term_time") -> {
                holder.attendanceTermTimeEdt.isVisible = true
                holder.attendanceTermTimeEdt.setFocusLostListener(focusListener)
                jsonContract.populate(holder.attendanceTermTimeEdt)
                holder.attendanceOtherEdt.isGone = true
                holder.attendanceOtherEdt.setFocusLostListener(null)
                holder.attendanceOtherEdt.clear()
            }
            attendanceType.equals("other") -> {
                holder.attendanceOtherEdt.isVisible = true
                holder.attendanceOtherEdt.setFocusLostListener(focusListener)
                jsonContract.populate(holder.attendanceOtherEdt)
                holder.attendanceTermTimeEdt.isGone = true
                holder.attendanceTermTimeEdt.setFocusLostListener(null)
                holder.attendanceTermTimeEdt.clear()
            }
            else -> {
                holder.attendanceOtherEdt.isGone = true
                holder.attendanceOtherEdt.setFocusLostListener(null)
                holder.attendanceOtherEdt.clear()
                holder.attendanceTermTimeEdt.isGone = true
                holder.attendanceTermTimeEdt.setFocusLostListener(null)
                holder.attendanceTermTimeEdt.clear()
            }
        }

        jsonContract.populate(holder.shiftSelector, shiftPatterOptions)
        val shiftPattern =
            jsonContract[holder.shiftSelector.property]?.takeIf { !it.isJsonNull }?.asString ?: ""
        // contracted_shift_pattern shows the variations picker and contracted shows the hours
        // picker. Any other value hides both and clears their stored choices.
        when {
            shiftPattern.equals("contracted_shift_pattern") -> {
                holder.shiftVariationsSelector.isVisible = true
                jsonContract.populate(holder.shiftVariationsSelector, shiftPatternVariationsOptions)
                holder.shiftHoursSelector.isGone = true
                holder.shiftHoursSelector.clear()
            }
            shiftPattern.equals("contracted") -> {
                holder.shiftVariationsSelector.isGone = true
                holder.shiftVariationsSelector.clear()
                holder.shiftHoursSelector.isVisible = true
                jsonContract.populate(holder.shiftHoursSelector, shiftContractedOptions)
            }
            else -> {
                holder.shiftVariationsSelector.isGone = true
                holder.shiftVariationsSelector.clear()
                holder.shiftHoursSelector.isGone = true
                holder.shiftHoursSelector.clear()
            }
        }

        jsonContract.populate(holder.settlingInSelector, settlingOptions)
        val settlingIn =
            jsonContract[holder.settlingInSelector.property]?.takeIf { !it.isJsonNull }?.asString ?: ""
        // Settling details appear only when the stored boolean option is "true". Otherwise the
        // field is hidden and cleared.
        if (settlingIn.equals("true")) {
            holder.settlingDetailsEdt.isVisible = true
            jsonContract.populate(holder.settlingDetailsEdt)
        } else {
            holder.settlingDetailsEdt.isGone = true
            holder.settlingDetailsEdt.clear()
        }

        jsonContract.populate(holder.preschoolSelector, preschoolOptions)
        val preschoolAttendance =
            jsonContract[holder.preschoolSelector.property]?.takeIf { !it.isJsonNull }?.asString ?: ""
        // Preschool details appear only for the "other" charge option. Otherwise the field is
        // hidden and its text is set to empty.
        if (preschoolAttendance.equals("other")) {
            holder.preschoolDetailsEdt.isVisible = true
            jsonContract.populate(holder.preschoolDetailsEdt)
        } else {
            holder.preschoolDetailsEdt.isGone = true
            holder.preschoolDetailsEdt.text = ""
        }

        // Additional information has no controlling selector, so it is always filled from the
        // contract.
        jsonContract.populate(holder.additionalInfoEdt)

        // These three listeners are attached on every bind, whether or not the field is visible.
        holder.settlingDetailsEdt.setFocusLostListener(focusListener)
        holder.preschoolDetailsEdt.setFocusLostListener(focusListener)
        holder.additionalInfoEdt.setFocusLostListener(focusListener)

        // Each picker opens the popup with its own option list, a title and itself as the anchor.
        // The attendance, shift, settling and preschool pickers pass this item, and the value of
        // each of these four decides which fields show above. The variations, hours, opening and
        // closing pickers pass null.
        holder.attendanceTypeSelector.setPickerMode {
            this@ContractedInformationItem.showSelectorPopup(
                attendanceTypeOptions,
                R.string.contracts_addEditCopy_editText_attendanceType,
                holder.attendanceTypeSelector,
                this@ContractedInformationItem
            )
        }
        holder.shiftSelector.setPickerMode {
            showSelectorPopup(
                shiftPatterOptions,
                R.string.contracts_addEditCopy_editText_shiftPatterns,
                holder.shiftSelector,
                this
            )
        }
        // The variations and hours pickers use the same title resource.
        holder.shiftVariationsSelector.setPickerMode {
            showSelectorPopup(
                shiftPatternVariationsOptions,
                R.string.contracts_addEditCopy_editText_notice,
                holder.shiftVariationsSelector,
                null
            )
        }
        holder.shiftHoursSelector.setPickerMode {
            showSelectorPopup(
                shiftContractedOptions,
                R.string.contracts_addEditCopy_editText_notice,
                holder.shiftHoursSelector,
                null
            )
        }
        holder.settlingInSelector.setPickerMode {
            showSelectorPopup(
                settlingOptions,
                R.string.contracts_addEditCopy_editText_settlingIn,
                holder.settlingInSelector,
                this
            )
        }
        holder.preschoolSelector.setPickerMode {
            showSelectorPopup(
                preschoolOptions,
                R.string.contracts_addEditCopy_editText_charges,
                holder.preschoolSelector,
                this
            )
        }
        // The opening and closing pickers share a title and differ only in their option lists.
        holder.openingTimeSelector.setPickerMode {
            showSelectorPopup(
                openingOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.openingTimeSelector,
                null
            )
        }
        holder.closingTimeSelector.setPickerMode {
            showSelectorPopup(
                closingOptions,
                R.string.contracts_addEditCopy_editText_selectHours,
                holder.closingTimeSelector,
                null
            )
        }

        // Secondary hints are formatted with childName through getFormattedText and set again on
        // every bind.
        holder.attendanceTypeSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_attendanceType_android))
        holder.attendanceTermTimeEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_attendanceTypeTerm_android))
        holder.attendanceOtherEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_attendanceTypeOther_android))
        holder.shiftSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_shiftPatterns_android))
        holder.shiftVariationsSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_shiftPatternsVariations_android))
        holder.shiftHoursSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_shiftPatternsHours_android))
        holder.settlingInSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_settlingIn_android))
        holder.settlingDetailsEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_settlingInDetails_android))
        holder.preschoolSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_preschoolAttendance_android))
        holder.preschoolDetailsEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_preschoolAttendanceDetails_android))
    }

    /**
     * Each id must exist in the layout from getLayoutRes. If one is missing, findViewById returns
     * null and the first use of that field in bindViewHolder throws.
     */
    class ContractedInformationViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {

        val openingTimeSelector = view.findViewById<TextInputField>(R.id.hours_opening_edt)
        val closingTimeSelector = view.findViewById<TextInputField>(R.id.hours_closing_edt)

        val attendanceTypeSelector =
            view.findViewById<TextInputField>(R.id.hours_attendance_type_selector)
        val attendanceTermTimeEdt =
            view.findViewById<TextInputField>(R.id.hours_attendance_term_time_edt)
        val attendanceOtherEdt =
            view.findViewById<TextInputField>(R.id.hours_attendance_other_edt)

        val shiftSelector = view.findViewById<TextInputField>(R.id.hours_shift_selector)
        val shiftVariationsSelector =
            view.findViewById<TextInputField>(R.id.hours_shift_variations_selector)
        val shiftHoursSelector = view.findViewById<TextInputField>(R.id.hours_shift_hours_selector)

        val settlingInSelector =
            view.findViewById<TextInputField>(R.id.hours_settling_selector)
        val settlingDetailsEdt =
            view.findViewById<TextInputField>(R.id.hours_settling_details_edt)

        val preschoolSelector =
            view.findViewById<TextInputField>(R.id.hours_preschool_selector)
        val preschoolDetailsEdt =
            view.findViewById<TextInputField>(R.id.hours_preschool_details_edt)

        val additionalInfoEdt = view.findViewById<TextInputField>(R.id.hours_additional_edt)
    }

}
