/*
 * Handles a pick from a bottom sheet option list for one contract field. The option's userValue is
 * shown on the card view that opened the list, and its apiValue is stored in
 * activity.jsonContractData under the field name that card carries. Then dependent keys are
 * cleared: when an answer makes a follow-up field irrelevant, that field is set to JSON null so a
 * stale earlier value is not kept. Finally activity.updateItem refreshes the item in the list.
 */
package link.admin_side.contracts.manage

import android.view.View
import android.widget.EditText
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.view.InputCard

class SelectorPickerClickListener(private val optionsList: List<ApiKeyValue>, private val card: View, private val activity: ContractManageActivity, private val item: AbstractItem<*>?) : BottomSheetClickListener {

    override fun onListItemClicked(position: Int, id: Int) {
        val option = optionsList[position]

        // Stays null if the card is none of the three handled view types, which ends the method at
        // the blank check below.
        var property: String? = null

        /* Fill the value on the card */
        when (card) {
            is InputCard -> {
                // Branches are tried in order, so a view matching more than one type takes the
                // first matching branch.
                property = card.property
                card.setText(option.userValue)
            }
            is EditText -> {
                // A plain EditText has no property field, so the field name is read from its tag
                // stored under R.id.contract_property.
                property = card.getTag(R.id.contract_property) as String
                card.setText(option.userValue)
            }
            is TextInputField -> {
                property = card.property
                card.setText(option.userValue)
            }
        }

        // Covers an unhandled card type and an empty or whitespace field name: nothing is stored
        // and updateItem is not called.
        if (property.isNullOrBlank()) {
            return
        }

        /* Save data in the JSON object and remove any previously set values */
        activity.jsonContractData.addProperty(property, option.apiValue)

        // Only the field names below have dependent keys; for any other field only the stored
        // value changes. Each branch writes JSON nulls rather than removing keys, so the key stays
        // present with no value.
        when (property) {
            "bankHoliday" -> {
                // For example, picking "true" clears bankHolidayCharges, while "false" clears both
                // bankHolidayFees and its details; any other value clears nothing.
                when (option.apiValue) {
                    "true" -> activity.jsonContractData.add("bankHolidayCharges", null)
                    "false" -> {
                        activity.jsonContractData.add("bankHolidayFees", null)
                        activity.jsonContractData.add("bankHolidayFeesDetails", null)
                    }
                }
            }
            "siblingDiscount" -> {
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("siblingDiscountDetails", null)
                }
            }
            "paymentDeposit" -> {
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("paymentDepositDetails", null)
                }
            }
            "attendancePreschool" -> {
                // Any value except "other" drops the free-text preschool detail, keeping it only
                // while "other" is selected.
                if ("other" != option.apiValue) {
                    activity.jsonContractData.add("attendancePreschoolOther", null)
                }
            }
            "bankHolidayFees" -> {
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("bankHolidayFeesDetails", null)
                }
            }
            "depositReturning" -> {
                if ("other" != option.apiValue) {
                    activity.jsonContractData.add("depositReturningDetails", null)
                }
            }
            "additionalCharges" -> {
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("additionalChargesDetails", null)
                }
            }
            "reservationDeposit" -> {
                // Any answer other than "taken" clears all four reservation deposit fields at
                // once.
                if ("taken" != option.apiValue) {
                    activity.jsonContractData.add("reservationDepositRefunded", null)
                    activity.jsonContractData.add("reservationDepositStartingDate", null)
                    activity.jsonContractData.add("reservationDepositAmount", null)
                    activity.jsonContractData.add("reservationDepositOption", null)
                }
            }
            "forceClosureFee" -> {
                // Turning the fee off clears the type and all three amount fields; the type branch
                // below clears only the amounts that do not match.
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("forceClosureFeeType", null)
                    activity.jsonContractData.add("forceClosureFeeAmountDaily", null)
                    activity.jsonContractData.add("forceClosureFeeAmount", null)
                    activity.jsonContractData.add("forceClosureFeeAmountMonthly", null)
                }
            }
            "forceClosureFeeType" -> {
                // Each type keeps one amount key and nulls the other two; for example, "daily"
                // keeps forceClosureFeeAmountDaily. A value matching none of the three cases
                // clears nothing.
                when (option.apiValue) {
                    "daily" -> {
                        activity.jsonContractData.add("forceClosureFeeAmount", null)
                        activity.jsonContractData.add("forceClosureFeeAmountMonthly", null)
                    }
                    "forceClosureFeeAmountMonthly" -> {
                        activity.jsonContractData.add("forceClosureFeeAmountDaily", null)
                        activity.jsonContractData.add("forceClosureFeeAmount", null)
                    }
                    "forceClosureFeeAmount" -> {
                        activity.jsonContractData.add("forceClosureFeeAmountDaily", null)
                        activity.jsonContractData.add("forceClosureFeeAmountMonthly", null)
                    }
                }
            }
            "latePaymentCharge" -> {
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("latePaymentChargeDetails", null)
                }
            }
            "lateCollectionCharge" -> {
                if ("false" == option.apiValue) {
                    activity.jsonContractData.add("lateCollectionChargeDetails", null)
                }
            }
            "attendanceType" -> {
                // "other" keeps attendanceTypeOther, "term_time" keeps attendanceTypeTermTime, and
                // any other value clears both.
                when (option.apiValue) {
                    "other" -> activity.jsonContractData.add("attendanceTypeTermTime", null)
                    "term_time" -> activity.jsonContractData.add("attendanceTypeOther", null)
                    else -> {
                        activity.jsonContractData.add("attendanceTypeOther", null)
                        activity.jsonContractData.add("attendanceTypeTermTime", null)
                    }
                }
            }
            "attendanceShift" -> {
                // Any value other than the two named shift patterns clears both shift detail keys.
                when (option.apiValue) {
                    "contracted_shift_pattern" -> activity.jsonContractData.add("attendanceShiftVariation", null)
                    "contracted" -> activity.jsonContractData.add("attendanceShiftContracted", null)
                    else -> {
                        activity.jsonContractData.add("attendanceShiftContracted", null)
                        activity.jsonContractData.add("attendanceShiftVariation", null)
                    }
                }
            }
            "childHolidayNoticePeriod" -> {
                if ("other" == option.apiValue) {
                    activity.jsonContractData.add("childHolidayNoticePeriodDetails", null)
                }
            }
            "holidayDuration" -> {
                if ("other" == option.apiValue) {
                    activity.jsonContractData.add("holidayDurationDetails", null)
                }
            }
            "settingIn" -> {
                // Any value other than "true", including an empty one, clears settingInDetails.
                if ("true" != option.apiValue) {
                    activity.jsonContractData.add("settingInDetails", null)
                }
            }
            "invoiceType" -> {
                // Exactly one due-day key survives: "weekly" clears the monthly one, and every
                // other value, not only "monthly", clears the weekly one.
                if ("weekly" == option.apiValue) {
                    activity.jsonContractData.add("monthlyInvoiceDue", null)
                } else {
                    activity.jsonContractData.add("weeklyInvoiceDue", null)
                }
            }
        }

        /* Update item in recycler view */
        activity.updateItem(item)
    }
}
