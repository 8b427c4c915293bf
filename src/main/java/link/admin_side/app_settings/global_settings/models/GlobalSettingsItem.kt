/*
 * Binds the app-wide settings held in one SettingsValues to a single FlexibleAdapter row. Each
 * picker field shows a setting's user-facing label, and a tap sends a prebuilt option list and the
 * tapped view to the caller-supplied showSelectorPopup. The force-signatures value controls a
 * child selector: an api value of "true" shows it and loads the excluded children's IDs and names,
 * and any other value hides it and clears its tags. The PIN field reports focus loss to the
 * supplied listener. The adapter assigns the section header through setHeader, and getHeader
 * returns it.
 */
package link.admin_side.app_settings.global_settings.models

import android.content.Context
import android.content.Intent
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.app_settings.global_settings.data.SettingsValues
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildSelectorView
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.InputCard

class GlobalSettingsItem(id: String,
                         private val context: Context,
                         private val settings: SettingsValues,
                         private val isArchivedProgressAvailable: Boolean,
                         private val focusChanged: TextInputField.FocusListener,
                         private val showSelectorPopup: (List<ApiKeyValue>, View, AbstractItem<*>?) -> Unit):
        AbstractItem<GlobalSettingsItem.ChargesViewHolder>(id),
        ISectionable<GlobalSettingsItem.ChargesViewHolder, IHeader<*>> {

    /**
     * Stays null until the adapter calls setHeader.
     */
    private var header: IHeader<*>? = null
    /**
     * Set from outside this class. At the end of binding it decides whether childInfocell is
     * shown, but only while the child selector container is visible.
     */
    var isHelperVisible = false

    /**
     * The option lists are built once per item, not on every bind. generateList takes one array of
     * display strings and one of api values, and the boolean variants take a single array.
     */
    private val currencyOptions = ApiKeyValue.generateList(context, R.array.currencyOptions, R.array.currencyApiValues)
    private val pendingAlexaOptions = ApiKeyValue.generateBooleanList(context, R.array.alexaOptions)
    private val pushOptions = ApiKeyValue.generateList(context, R.array.pushOptions, R.array.pushApiValues)
    private val temperaturesOptions = ApiKeyValue.generateList(context, R.array.temperatureOptions, R.array.temperatureApiValues)
    private val childrenAlertOptions = ApiKeyValue.generateBooleanList(context, R.array.childrenAlertOptions)
    private val registerSignaturesOptions = ApiKeyValue.generateBooleanList(context, R.array.registerSignaturesOptions)
    private val forceSignaturesOptions = ApiKeyValue.generateBooleanList(context, R.array.forceSignaturesOptions)
    private val archivedProgressOptions = ApiKeyValue.generateBooleanList(context, R.array.archivedProgressOptions)

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): GlobalSettingsItem.ChargesViewHolder {
        return ChargesViewHolder(view, adapter)
    }

    /**
     * Null settings leave their field's text as it was, so a recycled holder can keep text from an
     * earlier bind for those fields.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ChargesViewHolder, position: Int, payloads: MutableList<Any?>) {
        settings.currency?.run { holder.currencySelector.setText(this.userValue) }
        settings.pendingAlexa?.run { holder.amazonAlexaSelector.setText(this.userValue) }
        settings.parentsPush?.run { holder.pushForParentSelector.setText(this.userValue) }
        settings.temperature?.run { holder.temperatureSelector.setText(this.userValue) }
        settings.multipleChildrenAlert?.run { holder.multipleCildrenAlertSelector.setText(this.userValue) }
        settings.registerSignatures?.run { holder.registerSignaturesSelector.setText(this.userValue) }
        // A null or blank PIN leaves the field untouched, and a non-blank one is written as is.
        settings.selfRegisterPin?.takeIf { it.isNotBlank() }?.run { holder.parentSelfRegisterPinEdt.setText(settings.selfRegisterPin) }
        settings.archivedProgressVisibility?.run { holder.progressSelector.setText(this.userValue) }
        settings.forceSignatures?.let {
            holder.forceSignaturesSelector.setText(it.userValue)
            // Only the exact api value "true" counts as on. For example, "false" hides the
            // container and resets both tags to empty lists.
            if (settings.forceSignatures?.apiValue == "true") {

                holder.childSelectorContainer.visibility = View.VISIBLE
                // The Intent carries the excluded IDs under "selectedChildren" and their names
                // under "selectedChildrenNames" into the selector's onReceive.
                if(settings.forceSignExcludedChildrenIds?.isNotEmpty() == true) {
                    val data = Intent()
                    data.putStringArrayListExtra("selectedChildren", settings.excludedChildrenIds)
                    data.putStringArrayListExtra("selectedChildrenNames", settings.excludedChildrenNames)
                    holder.childSelector.onReceive(holder.contentView.context, data)
                }

                /*CUSTOM PK FOR CHILD SELECT VIEW*/
                holder.childSelector.setTag(settings.excludedChildrenIds)
                // The plain tag holds the excluded IDs, and the R.id.miscData tag holds the
                // matching names.
                holder.childSelector.setTag(R.id.miscData, settings.excludedChildrenNames)

            } else {
                holder.childSelectorContainer.visibility = View.GONE

                /*RESET*/
                holder.childSelector.setTag(listOf<String>())
                // Clearing both tags keeps a reused view from carrying an earlier item's
                // exclusions.
                holder.childSelector.setTag(R.id.miscData, listOf<String>())
            }
        }

        // Each picker sends the tapped view to showSelectorPopup. Only the force-signatures picker
        // passes this item as the third argument, and the others pass null.
        holder.currencySelector.setPickerMode { it -> showSelectorPopup(currencyOptions, it, null) }
        holder.amazonAlexaSelector.setPickerMode { it -> showSelectorPopup(pendingAlexaOptions, it, null) }
        holder.pushForParentSelector.setPickerMode { it -> showSelectorPopup(pushOptions, it, null) }
        holder.temperatureSelector.setPickerMode { it -> showSelectorPopup(temperaturesOptions, it, null) }
        holder.multipleCildrenAlertSelector.setPickerMode { it -> showSelectorPopup(childrenAlertOptions, it, null) }
        holder.registerSignaturesSelector.setPickerMode { it -> showSelectorPopup(registerSignaturesOptions, it, null) }
        holder.forceSignaturesSelector.setPickerMode { it -> showSelectorPopup(forceSignaturesOptions, it, this) }


        // PIN changes reach the caller through focusChanged when the field loses focus.
        holder.parentSelfRegisterPinEdt.setFocusLostListener(focusChanged)

        // When archived progress is unavailable, the field is hidden and no picker is attached.
        if (isArchivedProgressAvailable) {
            holder.progressSelector.setPickerMode { it -> showSelectorPopup(archivedProgressOptions, holder.progressSelector.editText, null) }
        } else {
            holder.progressSelector.visibility = View.GONE
        }

        // This runs after the force-signatures block, so the selector is filled again whenever
        // either exclusion list has entries, unless force signatures is off and the container
        // is hidden.
        val forceSignaturesOff = settings.forceSignatures != null && settings.forceSignatures?.apiValue != "true"
        if(!forceSignaturesOff && (settings.forceSignExcludedChildrenIds?.isNotEmpty()==true || settings.excludedChildrenIds?.isNotEmpty() == true)) {
            val data = Intent()
            data.putStringArrayListExtra("selectedChildren", settings.excludedChildrenIds)
            data.putStringArrayListExtra("selectedChildrenNames", settings.excludedChildrenNames)
            holder.childSelector.onReceive(holder.contentView.context, data)
        }

        /*CUSTOM PK FOR CHILD SELECT VIEW*/
        if (!forceSignaturesOff) {
            holder.childSelector.setTag(settings.excludedChildrenIds)
            holder.childSelector.setTag(R.id.miscData, settings.excludedChildrenNames)
        }

        // For example, with force signatures off the container is GONE, so the infocell is hidden
        // even when isHelperVisible is true.
        if (holder.childSelectorContainer.visibility == View.VISIBLE && isHelperVisible) {
            holder.childInfocell.visibility = View.VISIBLE
        } else {
            holder.childInfocell.visibility = View.GONE
        }
    }

    /**
     * Item layout that ChargesViewHolder's findViewById lookups resolve against.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_app_settings_global_item
    }


    /**
     * Looks up every field once per inflated view, so bindViewHolder only sets values and
     * listeners.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>): BaseFlexibleViewHolder(view, adapter) {
        val currencySelector = view.findViewById<TextInputField>(R.id.general_currency_selector)
        val amazonAlexaSelector = view.findViewById<TextInputField>(R.id.general_amazon_alexa_selector)
        val pushForParentSelector = view.findViewById<TextInputField>(R.id.general_push_for_parents_selector)
        val parentSelfRegisterPinEdt = view.findViewById<TextInputField>(R.id.general_parent_self_register_pin_edt)
        val temperatureSelector = view.findViewById<TextInputField>(R.id.general_temperature_selector)
        val multipleCildrenAlertSelector = view.findViewById<TextInputField>(R.id.general_multiple_children_alert_selector)
        val registerSignaturesSelector = view.findViewById<TextInputField>(R.id.general_register_signatures_selector)
        val forceSignaturesSelector = view.findViewById<TextInputField>(R.id.general_force_signatures_selector)

        val childSelector = view.findViewById<ChildSelectorView>(R.id.childSelector)
        val childSelectorContainer = view.findViewById<View>(R.id.general_child_selector_container)
        val childInfocell = view.findViewById<InfocellHelperView>(R.id.general_child_infocell)

        val progressSelector = view.findViewById<TextInputField>(R.id.general_archived_progress_selector)

        /**
         * Setup that runs once per holder, not on each bind.
         */
        init {
            childSelector.setDeselectMode(true)
            childSelector.card.setBorderBackground()
        }
    }

    /**
     * Opens the archived-progress options anchored to the given card and passes this item along.
     */
    private val onArchiveClicked = { card: InputCard ->
        showSelectorPopup(archivedProgressOptions, card, this)
    }

    /**
     * Returns whatever setHeader stored, or null if it was never called.
     */
    override fun getHeader(): IHeader<*>? {
        return header
    }
}
