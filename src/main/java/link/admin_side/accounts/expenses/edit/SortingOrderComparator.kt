/*
 * Orders additional expense items in ascending order by the sortingOrder of each item's
 * ExpensesType.
 */
package link.admin_side.accounts.expenses.edit

import java.util.Comparator

import link.admin_side.accounts.accounts_data.AdditionalExpensesItem
import link.admin_side.accounts.expenses.data.ExpensesType

class SortingOrderComparator<T>: Comparator<AdditionalExpensesItem> {

    override fun compare(o1: AdditionalExpensesItem, o2: AdditionalExpensesItem): Int {
        // A type that getType does not resolve counts as 0. For example, an unresolved item sorts
        // before an item whose order is 2.
        val sortingOrder1: Int = ExpensesType.getType(o1.type)?.sortingOrder ?: 0
        val sortingOrder2: Int = ExpensesType.getType(o2.type)?.sortingOrder ?: 0
        return compareValues(sortingOrder1, sortingOrder2)
    }
}
