/*
 * Fills the shared header view holder of the invoice overview list with two fixed string
 * resources: a helper text, and the text shown when there are no records.
 */
package link.parent_side.invoices.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class InvoiceOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.parent_book_invoices_text)
        holder.infoCellStateEmpty.setText(R.string.parent_book_invoices_no_records)
    }
}
