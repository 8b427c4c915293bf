/*
 * Lists the funding kinds, each pairing an API key string with a string resource id for its helper
 * text.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable
import link.babysdays.R

enum class FundingType(val apiKey: String, val helperRes: Int): Serializable {
    two_year("two_year",R.string.accountsSettings_item_2yearOld),
    three_year("three_year", R.string.accountsSettings_item_3_4yearOld),
    eypp("eypp", R.string.accountsSettings_item_receiveEYPP),
}
