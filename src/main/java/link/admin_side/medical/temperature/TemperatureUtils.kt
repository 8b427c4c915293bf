/*
 * Converts, formats and colors body temperatures based on the app-wide
 * TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT flag, which every scale-dependent method reads again on
 * each call. Stored values are in Celsius: getAPIValue parses a displayed string and turns it back
 * into Celsius through getCelsiusValue, while getConvertedValue and getConvertedStringValue turn
 * Celsius into the current scale for display. The grade helpers map each TemperatureGrade to a
 * color, a Status or a chart legend label. getPossibleValuesList and getDefaultValueIndex must use
 * the same ranges, because the index points into that list.
 */
package link.admin_side.medical.temperature

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import link.babysdays.R
import link.general.TotalApp
import link.general.models.Status

object TemperatureUtils {

    /**
     * Colors the whole text with the color from getGradeColor; the span runs from 0 to the text
     * length, so an empty text gets a zero-length span.
     */
    fun getColoredValue(context: Context, text: Spanned, temperatureGrade: TemperatureGrade): SpannableString {
        val color = TemperatureUtils.getGradeColor(context, temperatureGrade)
        val result = SpannableString(text)
        result.setSpan(
                ForegroundColorSpan(color),
                0,
                result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return result
    }

    /**
     * Uses the same grade-to-color mapping as getGradeColor, but looks the colors up through the
     * given view's context.
     */
    fun getSimpleColoredValue(context: View, text: Spanned, temperatureGrade: TemperatureGrade): SpannableString {
        val color = when (temperatureGrade) {
            TemperatureGrade.cool -> ContextCompat.getColor(context.context, R.color.body_temp_cool)
            TemperatureGrade.normal -> ContextCompat.getColor(context.context, R.color.body_temp_normal)
            TemperatureGrade.high -> ContextCompat.getColor(context.context, R.color.body_temp_high)
            TemperatureGrade.fever ->  ContextCompat.getColor(context.context, R.color.body_temp_fever)
        }
        val result = SpannableString(text)
        result.setSpan(
                ForegroundColorSpan(color),
                0,
                result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return result
    }

    /**
     * Treats the input as Celsius: 37.5 becomes 37.5*9/5+32 = 99.5 in Fahrenheit mode and stays
     * 37.5 otherwise.
     */
    fun getConvertedValue(temperature: Float): Float {
        val value = temperature

        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            value*9/5+32
        else
            value
    }

    /**
     * Fahrenheit mode formats the converted value and Celsius mode formats the input unchanged,
     * and each mode uses its own string resource.
     */
    fun getConvertedStringValue (context: Context, temperature: Float): String {
        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            context.getString(
                    R.string.temperature_overview_item_value_fahrenheit,
                    getConvertedValue(temperature)
            )
        else
            context.getString(
                    R.string.temperature_overview_item_value_celsium,
                    temperature
            )
    }

    fun getGradeColor(context: Context, temperatureGrade: TemperatureGrade): Int {
        return when (temperatureGrade) {
            TemperatureGrade.cool -> ContextCompat.getColor(context, R.color.body_temp_cool)
            TemperatureGrade.normal -> ContextCompat.getColor(context, R.color.body_temp_normal)
            TemperatureGrade.high -> ContextCompat.getColor(context, R.color.body_temp_high)
            TemperatureGrade.fever -> ContextCompat.getColor(context, R.color.body_temp_fever)
        }
    }

    /**
     * The when has no else branch, so each new TemperatureGrade needs a matching branch here, in
     * getGradeColor and in the label mapping before the code compiles.
     */
    fun getGradeStatus(temperatureGrade: TemperatureGrade): Status {
        return when (temperatureGrade) {
            TemperatureGrade.cool -> Status.cool
            TemperatureGrade.normal -> Status.normal
            TemperatureGrade.high -> Status.high
            TemperatureGrade.fever -> Status.fever
        }
    }

    /**
     * Fahrenheit mode and Celsius mode each have their own set of four legend strings, one for
     * each grade.
     */
    fun getGradeChartLegendLabel(context: Context, temperatureGrade: TemperatureGrade): String {
        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            when (temperatureGrade) {
                TemperatureGrade.cool ->
                    context.getString(R.string.temperature_calendar_charts_legend_f_cool)
                TemperatureGrade.normal ->
                    context.getString(R.string.temperature_calendar_charts_legend_f_normal)
                TemperatureGrade.high ->
                    context.getString(R.string.temperature_calendar_charts_legend_f_high)
                TemperatureGrade.fever ->
                    context.getString(R.string.temperature_calendar_charts_legend_f_fever)
            }
        else
            when (temperatureGrade) {
                TemperatureGrade.cool -> context.getString(R.string.temperature_calendar_charts_legend_c_cool)
                TemperatureGrade.normal -> context.getString(R.string.temperature_calendar_charts_legend_c_normal)
                TemperatureGrade.high -> context.getString(R.string.temperature_calendar_charts_legend_c_high)
                TemperatureGrade.fever -> context.getString(R.string.temperature_calendar_charts_legend_c_fever)
            }
    }

    /**
     * Fahrenheit mode builds 127 entries from 95.0 to 107.6 in steps of 0.1, since 950..1076 is
     * divided by 10. Celsius mode builds 71 entries from 35.0 to 42.0.
     */
    fun getPossibleValuesList(context: Context): ArrayList<String>  {
        val possibleValues: ArrayList<String> = ArrayList()
        if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
            for (it in 950..1076) {
                possibleValues.add(
                        context.getString(
                                R.string.temperature_add_dialog_value_fahrenheit,
                                it.toFloat() / 10f
                        )
                )
            }
        } else {
            for (it in 350..420) {
                possibleValues.add(
                        context.getString(
                                R.string.temperature_add_dialog_value_celsium,
                                it.toFloat() / 10f
                        )
                )
            }
        }
        return possibleValues
    }

    /**
     * Must match the ranges in getPossibleValuesList: index 29 gives 950+29 = 979, which is 97.9,
     * and index 16 gives 350+16 = 366, which is 36.6. Changing a range start shifts these values.
     */
    fun getDefaultValueIndex(): Int {
        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            29 // 97.9 in the possible values list
        else
            16 // 36.6 in the possible values list
    }

    /**
     * Reverses getConvertedValue: in Fahrenheit mode 99.5 gives (99.5-32)*5/9 = 37.5.
     */
    fun getCelsiusValue(temperature: Float): Float {
        val temperatureCelsius = if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            (temperature-32)*5/9
        else
            temperature

        return temperatureCelsius
    }

    /**
     * Keeps only digits, dots and commas, then turns commas into dots, so "37,5 °C" becomes 37.5.
     * A string with no digits, or with more than one separator, makes toFloat throw
     * NumberFormatException.
     */
    fun getAPIValue(temperatureString: String): Float {
        val temperature = Regex("[^0-9.,]").replace(temperatureString, "")
                .replace(",", ".")
                .toFloat()

        return getCelsiusValue(temperature)
    }

    /**
     * The chart's upper bound in the current scale; getMinValueForChart gives the matching lower
     * bound, 35 for Celsius and 95 for Fahrenheit.
     */
    fun getMaxValueForChart(): Float {
        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            107f
        else
            42f
    }

    fun getMinValueForChart(): Float {
        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT)
            95f
        else
            35f
    }

}
