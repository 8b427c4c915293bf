package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View

/**
 * Click on a card cell, written as a lambda: `CellClickListener { ... }`.
 */
fun interface CellClickListener : View.OnClickListener
