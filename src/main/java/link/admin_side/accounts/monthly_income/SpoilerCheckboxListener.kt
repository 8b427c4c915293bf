/*
 * Callback receiving a single checked or unchecked state change.
 */
package link.admin_side.accounts.monthly_income

interface SpoilerCheckboxListener {

    fun onCheckedChanged(isChecked: Boolean)
}
