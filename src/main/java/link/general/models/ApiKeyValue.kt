/*
 * Pairs a display string with the value sent to an API, and builds lists of such pairs in three
 * ways: from two string-array resources matched by position, as a two-item true/false choice, or
 * for day numbers 1 to 31 with English ordinal suffixes. toString returns the display text. equals
 * and hashCode look only at the API value, so two items with different labels but the same API
 * value count as equal.
 */
package link.general.models

import android.content.Context
import link.babysdays.R
import java.io.Serializable
import java.util.Objects

/**
 * Model representing UI text given by strings.xml and their API values
 * Can generate a list of the objects
 */
class ApiKeyValue (
        val userValue: String,
        val apiValue: String
    ) : Serializable {

    override fun toString(): String {
        return userValue
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }

        if (other !is ApiKeyValue) {
            return false
        }

        // The label is left out, so items from different localized arrays still match when their
        // API values agree.
        return apiValue == other.apiValue
    }

    override fun hashCode(): Int {
        // Hashes the same single field that equals compares, which keeps the two consistent for
        // sets and map keys.
        return Objects.hash(apiValue)
    }

    companion object {
        fun generateList(context: Context
                         , valuesRes: Int
                         , apiValuesRes: Int): List<ApiKeyValue> {
            val result = ArrayList<ApiKeyValue>()
            val userValues = context.resources.getStringArray(valuesRes)
            val apiValues = context.resources.getStringArray(apiValuesRes)

            // Both arrays are read by the same index, so apiValuesRes must have at least as many
            // items as valuesRes or this throws; extra API values are ignored.
            for (position in userValues.indices) {
                val userValue = userValues[position]
                val apiValue = apiValues[position]
                result.add(ApiKeyValue(userValue, apiValue))
            }
            return result
        }

        fun generateList(context: Context
                         , valueList: List<String>
                         , apiValuesRes: Int): List<ApiKeyValue> {
            val result = ArrayList<ApiKeyValue>()
            val apiValues = context.resources.getStringArray(apiValuesRes)

            // The same pairing by position applies here, so apiValues needs at least
            // valueList.size items.
            for ((position, userValue) in valueList.withIndex()) {
                val apiValue = apiValues[position]
                result.add(ApiKeyValue(userValue, apiValue))
            }
            return result
        }

        fun generateBooleanList(context: Context, valuesRes: Int): List<ApiKeyValue> {
            // Reads the resource array and passes it to the list overload, so both overloads share
            // one mapping.
            val userValues = context.resources.getStringArray(valuesRes).toList()
            return generateBooleanList(userValues)
        }

        fun generateBooleanList(userValuesList: List<String>): List<ApiKeyValue> {
            // Position decides the value: index 0 becomes true and index 1 becomes false. The list
            // needs at least two items, and any further items are ignored.
            return listOf(
                ApiKeyValue(userValuesList[0], "true"),
                ApiKeyValue(userValuesList[1], "false")
            )
        }

        fun generateMonthList(context: Context): List<ApiKeyValue> {
            val result = ArrayList<ApiKeyValue>()
            for(month in 1..31) {
                // Picks the suffix string by day: 1, 21 and 31 take st, 2 and 22 take nd, and 3
                // and 23 take rd. Every other day takes th, including 11 to 13. For example, 22
                // uses the nd format with 22 as its argument.
                val userValue = when (month) {
                    1, 21, 31 -> context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_st_android, month)
                    2, 22 -> context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_nd_android, month)
                    3, 23 -> context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_rd_android, month)
                    else -> context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_th_android, month)
                }
                // The API value is the bare number, for example "22".
                result.add(ApiKeyValue(userValue, month.toString()))
            }
            return result
        }

        fun getObjectByApiValue(apiVal: String) {

        }
    }
}
