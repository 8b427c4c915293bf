package link.admin_side.accounts.invoices.accounts_settings

import java.util.Comparator

import link.admin_side.accounts.invoices.accounts_settings.data.InvoiceParent

/**
 * Same ordering as InvoiceParentIdComparator: ascending by InvoiceParent id; T is unused.
 */
class `AccountSettingsActivity$2`<T> : Comparator<InvoiceParent> {
    override fun compare(o1: InvoiceParent, o2: InvoiceParent): Int {
        return compareValues(o1.id, o2.id)
    }

}
