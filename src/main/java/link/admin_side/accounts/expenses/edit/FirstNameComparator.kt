/*
 * Orders children by firstName, in natural order, through the standard compareValues.
 */
package link.admin_side.accounts.expenses.edit

import java.util.Comparator

import link.general.models.BaseChild

class FirstNameComparator<T> : Comparator<BaseChild<*>> {

    override fun compare(o1: BaseChild<*>, o2: BaseChild<*>): Int {
        return compareValues(o1.firstName, o2.firstName)
    }
}
