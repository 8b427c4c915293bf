/*
 * Enumerates the rate kinds offered in account settings, each carrying a key string plus short and
 * long helper-text resources; the companion turns a rate's short helper resource into a display
 * title.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import android.content.Context
import androidx.annotation.StringRes
import java.io.Serializable
import link.babysdays.R

enum class RateType(
    val apiKey: String,
    @StringRes val helperRes: Int,
    @StringRes val helperResLong: Int
) : Serializable{
    fixed("fixed", R.string.accountsSettings_helper_fixedRate,
        R.string.accountsSettings_helper_fixedRate),
    half_day("half_day", R.string.accountsSettings_helper_halfDay,
        R.string.accountsSettings_helper_halfDay),
    full_day("full_day", R.string.accountsSettings_helper_fullDay,
        R.string.accountsSettings_helper_fullDay),
    hourly("hourly", R.string.accountsSettings_helper_hourlyRate_android,
        R.string.accountsSettings_helper_hourlyRate_android),
    funded("funded", R.string.accountsSettings_helper_funded,
        R.string.accountsSettings_helper_funded),
    after_school("after_school", R.string.accountsSettings_helper_afterSchool,
        R.string.accountsSettings_helper_afterSchool),
    before_school("before_school", R.string.accountsSettings_helper_beforeSchool,
        R.string.accountsSettings_helper_beforeSchool),
    /**
     * The only entry whose long helper resource differs from its short one.
     */
    half_full_day("half_full_day", R.string.accountsSettings_helper_halfFullDay,
        R.string.accountsSettings_helper_halfFullDayRate),
    /**
     * Both resources are the n/a string, so getRateTitle returns that text for session.
     */
    session( "session",R.string.n_a, R.string.n_a);



    companion object {
        /**
         * Reads helperRes only, never helperResLong, and resolves it through the given context so
         * the result is the localized string.
         */
        fun getRateTitle(context: Context, type: RateType): String {
            return context.getString(type.helperRes)
        }
    }
}
