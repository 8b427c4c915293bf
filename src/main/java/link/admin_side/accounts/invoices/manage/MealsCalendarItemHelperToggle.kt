/*
 * Flips one MealsCalendarItem's isHelperVisible flag; invoke and toggleHelper do the same thing,
 * so either can be used as the callback.
 */
package link.admin_side.accounts.invoices.manage

import link.admin_side.accounts.invoices.manage.models.MealsCalendarItem

internal class MealsCalendarItemHelperToggle(private val item: MealsCalendarItem) : Function0<Unit> {
    override fun invoke() {
        toggleHelper()
    }

    fun toggleHelper() {
        item.isHelperVisible = !item.isHelperVisible
    }
}
