/*
 * Orders InvoiceParent objects by ascending id using compareValues; the type parameter T plays no
 * part.
 */
package link.admin_side.accounts.invoices.accounts_settings

import java.util.Comparator

import link.admin_side.accounts.invoices.accounts_settings.data.InvoiceParent

class InvoiceParentIdComparator<T> : Comparator<InvoiceParent> {
    override fun compare(o1: InvoiceParent, o2: InvoiceParent): Int {
        return compareValues(o1.id, o2.id)
    }

}
