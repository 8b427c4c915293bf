/*
 * Renders one row of a FlexibleAdapter list where an admin picks how a child is charged and enters
 * the rate amounts. createViewHolder finds every field once, sets its currency and attaches
 * focus-lost listeners. bindViewHolder fills the fields from the item's ChildSetup and shows the
 * fixed block, the half/full-day block or neither, according to rateType. Edits flow back only
 * when a currency field loses focus: its listener converts the amount to Float and writes it into
 * the holder's current bookChild, so the same ChildSetup is both display source and edit target.
 * Choosing the rate type and the open hours is handed to the two callbacks, and the row must be
 * rebound to show the result.
 */
package link.admin_side.accounts.invoices.accounts_settings.models

import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.accounts_settings.data.RateType
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.CurrencyTextInputField
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellHelperView

class InvoiceRateOptionsItem
/**
 * Basic Item constructor.
 *
 * @param id the unique Item identifier
 */
(id: String,
        val bookChild: ChildSetup,
        val childName: String,
        val currency: String,
        val onRateOptionClicked:() -> Unit,
        val onHoursClicked:() -> Unit)
    : AbstractItem<InvoiceRateOptionsItem.InvoiceContactVH>(id) {

    // Read only in bindViewHolder, so a change shows after the row is rebound; it toggles the
    // fixed and open half/full infocells but not the closed one.
    var isVisibleHelper = false


    // The holder keeps the currency of the item that created it; each bind hands it the bound
    // item's bookChild and name, so its focus listeners write into that bookChild.
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): InvoiceContactVH {
        return InvoiceContactVH(view, adapter, bookChild, childName, currency)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: InvoiceContactVH, position: Int, payloads: List<Any>) {
        // Repoints the holder before filling fields, so the focus listeners created in init write
        // into this item's ChildSetup rather than the one the holder was built with.
        holder.bookChild = bookChild
        // Infocell texts are set again on every bind because the holder's own childName belongs to
        // whichever item built it; the closed infocell reuses the half/full string.
        holder.fixedInfocell.setText(holder.itemView.context.getString(R.string.accountsSettings_fixedRateInfocell_android, childName))
        holder.halfFullInfocell.setText(holder.itemView.context.getString(R.string.accountsSettings_halfFullRateInfocell_android, childName))
        holder.closedHalfFullInfocell.setText(holder.itemView.context.getString(R.string.accountsSettings_halfFullRateInfocell_android, childName))
        holder.apply {

            fixedInfocell.visibility = if (isVisibleHelper) View.VISIBLE else View.GONE
            halfFullInfocell.visibility = if (isVisibleHelper) View.VISIBLE else View.GONE
            // A null rate only displays as "0.00"; nothing is written back until the field loses
            // focus, so an untouched null stays null in bookChild.
            fixedRateEdt.setText(bookChild.rateFixed?.toString() ?: "0.00")

            // Open hours is stored as text and shown as "0" when null.
            openHoursPicker.setText(bookChild.rateHalfFullDayUpToOpen ?: "0")
            openHalfRateEdt.setText(bookChild.rateHalfDayOpen?.toString() ?: "0.00")
            openFullRateEdt.setText(bookChild.rateFullDayOpen?.toString() ?: "0.00")
            // The closed hours field always shows the "as above" text and never reads bookChild;
            // its picker handler below does nothing.
            closedHoursPicker.setText(getContentView().context.getString(R.string.generalSetup_edittext_asAbove))
            closedHalfRateEdt.setText(bookChild.rateHalfDayClosed?.toString() ?: "0.00")
            closedFullRateEdt.setText(bookChild.rateFullDayClosed?.toString() ?: "0.00")
            // rateType is matched against enum names: a stored "fixed" shows only the fixed block
            // with the short helper text, "half_full_day" shows only the half/full block with the
            // long text, and null or any other value hides both and clears the option field.
            when (bookChild.rateType) {
                RateType.fixed.name -> {
                    fixedWrapper.visibility = View.VISIBLE
                    halfFullWrapper.visibility = View.GONE
                    rateOptionEdt.setText(RateType.fixed.helperRes)
                }
                RateType.half_full_day.name ->{
                    halfFullWrapper.visibility = View.VISIBLE
                    fixedWrapper.visibility = View.GONE
                    rateOptionEdt.setText(RateType.half_full_day.helperResLong)

                }
                else -> {
                    fixedWrapper.visibility = View.GONE
                    halfFullWrapper.visibility = View.GONE
                    rateOptionEdt.setText("")
                }
            }

            // Handlers are reinstalled on every bind so taps reach this item's callbacks, not
            // those of the item the holder was first built for.
            rateOptionEdt.setPickerMode { onRateOptionClicked() }
            openHoursPicker.setPickerMode { onHoursClicked() }
            closedHoursPicker.setPickerMode { }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bookkeeping_child_setup_rate_item
    }

    // bookChild is var so bind can swap it, while childName and currency stay fixed from
    // construction and are used only in init.
    class InvoiceContactVH(
            view: View,
            adapter: FlexibleAdapter<*>,
            var bookChild: ChildSetup,
            val childName: String,
            val currency: String
    ) : BaseFlexibleViewHolder(view, adapter) {
        val rateOptionEdt : TextInputField
        val fixedWrapper: View
        val fixedInfocell : InfocellHelperView
        val fixedRateEdt : CurrencyTextInputField

        //open
        val halfFullWrapper: View
        val halfFullInfocell: InfocellHelperView
        val openHoursPicker: TextInputField
        val openHalfRateEdt: CurrencyTextInputField
        val openFullRateEdt: CurrencyTextInputField

        val closedHalfFullInfocell : InfocellHelperView
        val closedHoursPicker: TextInputField
        val closedHalfRateEdt: CurrencyTextInputField
        val closedFullRateEdt: CurrencyTextInputField

        init {

            // The layout from getLayoutRes must contain each id looked up here.
            rateOptionEdt = view.findViewById(R.id.child_setup_rate_type_edt_open)
            fixedWrapper = view.findViewById(R.id.child_setup_fixed_wrapper_open)
            fixedInfocell = view.findViewById<InfocellHelperView>(R.id.child_setup_fixed_rate_infocell_open).also {
                it.setText(view.context.getString(R.string.accountsSettings_fixedRateInfocell_android, childName))
            }

            fixedRateEdt = view.findViewById<CurrencyTextInputField>(R.id.child_setup_fixed_rate_value_edt).also {
                // Done action on the last amount field of the fixed block, as on closedFullRateEdt
                // for the half/full block; the other amount fields keep whatever action the layout
                // gives them.
                it.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                it.setCurrency(currency)
                it.setFocusLostListener(object : TextInputField.FocusListener {
                    override fun onFocusLost(view: TextInputField) {
                        // bookChild is read when focus is lost, not when the listener is created,
                        // so the amount lands in whichever ChildSetup was last bound.
                        this@InvoiceContactVH.bookChild.rateFixed = (view as CurrencyTextInputField).getAmount().toFloat()
                    }

                })
            }

            halfFullWrapper = view.findViewById(R.id.child_setup_halffull_wrapper)
            halfFullInfocell = view.findViewById<InfocellHelperView>(R.id.child_setup_halffull_rate_infocell_open).also {
                it.setText(view.context.getString(R.string.accountsSettings_halfFullRateInfocell_android, childName))
            }
            // The hours pickers get no currency or listener; they change only through the
            // callbacks set in bind.
            openHoursPicker =view.findViewById<TextInputField>(R.id.child_setup_rate_hours_edt_open)
            closedHoursPicker =view.findViewById<TextInputField>(R.id.child_setup_rate_hours_edt_closed)
            openHalfRateEdt = view.findViewById<CurrencyTextInputField>(R.id.child_setup_rate_half_day_edt_open).also {
                it.setCurrency(currency)
                it.setFocusLostListener(object : TextInputField.FocusListener {
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.bookChild.rateHalfDayOpen = (view as CurrencyTextInputField).getAmount().toFloat()
                    }

                })
            }
            openFullRateEdt = view.findViewById<CurrencyTextInputField>(R.id.child_setup_rate_full_day_edt_open).also {
                it.setCurrency(currency)
                it.setFocusLostListener(object : TextInputField.FocusListener {
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.bookChild.rateFullDayOpen = (view as CurrencyTextInputField).getAmount().toFloat()
                    }

                })
            }

            closedHalfFullInfocell = view.findViewById<InfocellHelperView>(R.id.child_setup_halffull_rate_infocell_closed).also {
                it.setText(view.context.getString(R.string.accountsSettings_halfFullRateInfocell_android, childName))
            }
            closedHalfRateEdt = view.findViewById<CurrencyTextInputField>(R.id.child_setup_rate_half_day_edt_closed).also {
                it.setCurrency(currency)
                it.setFocusLostListener(object : TextInputField.FocusListener {
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.bookChild.rateHalfDayClosed = (view as CurrencyTextInputField).getAmount().toFloat()
                    }

                })
            }
            closedFullRateEdt = view.findViewById<CurrencyTextInputField>(R.id.child_setup_rate_full_day_edt_closed).also {
                it.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                it.setCurrency(currency)
                it.setFocusLostListener(object : TextInputField.FocusListener {
                    override fun onFocusLost(view: TextInputField) {
                        this@InvoiceContactVH.bookChild.rateFullDayClosed = (view as CurrencyTextInputField).getAmount().toFloat()
                    }

                })
            }


        }
    }
}
