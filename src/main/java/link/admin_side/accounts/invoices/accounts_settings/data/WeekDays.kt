package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable

/**
 * Days of the week as the API names them ("monday" ... "sunday").
 */
enum class WeekDays(val apiKey: String) : Serializable {
    monday("monday"),
    tuesday("tuesday"),
    wednesday("wednesday"),
    thursday("thursday"),
    friday("friday"),
    saturday("saturday"),
    sunday("sunday")
}
