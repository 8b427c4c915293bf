/*
 * A FlexibleAdapter list item that shows and edits the setting section of a contract held in a
 * shared JsonObject: meals, meal charges, notes, equipment, parents' items, pets, groups and
 * keyworker. Each bind fills the view holder's fields from jsonContract through populate and
 * resolves the keyworker id to an admin name. It also sets hints worded with the child's name,
 * sends picker taps to the callbacks passed in by the host, and registers the activity as the
 * focus-lost listener of the free-text fields. The item also stores the section header the adapter
 * assigns to it.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import androidx.annotation.StringRes

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.manage.data.AdminEntity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder

/**
 * jsonContract is read afresh on every bind; keyworkerClicked and showSelectorPopup are only
 * invoked from picker taps, never during binding itself.
 */
class SettingItem(id: String, private val activity: ContractManageActivity,
                  private val jsonContract: JsonObject, private val childName: String?,
                  private val adminsList: List<AdminEntity>,
                  private val keyworkerClicked: (card: TextInputField) -> Unit,
                  private val showSelectorPopup: (options: List<ApiKeyValue>, header: Int, anchorView: View, tag: AbstractItem<*>?) -> Unit):
    AbstractItem<SettingItem.BehaviourViewHolder>(id), ISectionable<SettingItem.BehaviourViewHolder, IHeader<*>> {

    /**
     * Stays null until the adapter calls setHeader, and getHeader returns it unchanged.
     */
    private var mHeader: IHeader<*>? = null

    // YES/NO options for meals
    private val mealsOptions = ApiKeyValue.generateBooleanList(activity, R.array.settingMealsOptions)
    // Charges for meals option
    private val mealsChargesOptions = ApiKeyValue.generateList(activity, R.array.settingMealsChargesOptions, R.array.settingMealsChargesApiValues)
    // translated 'the child' text
    private val childPlaceholder = activity.getString(R.string.contracts_addEditCopy_editText_theChild)

    /**
     * All eight fields are looked up once, when the holder is built, so each id must exist in the
     * layout from getLayoutRes or construction fails on the non-null property.
     */
    class BehaviourViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val mealsSelector: TextInputField = view.findViewById(R.id.setting_setting_meals_selector)
        val mealsChargesSelector: TextInputField = view.findViewById(R.id.setting_setting_meals_charges_selector)
        val mealsNotesEdt: TextInputField = view.findViewById(R.id.setting_setting_meals_notes_edt)
        val equipmentEdt: TextInputField = view.findViewById(R.id.setting_setting_equipment_edt)
        val parentsItemsEdt: TextInputField = view.findViewById(R.id.setting_setting_parents_items_edt)
        val petsEdt: TextInputField = view.findViewById(R.id.setting_setting_pets_edt)
        val groupsEdt: TextInputField = view.findViewById(R.id.setting_setting_groups_edt)
        val keyworkerSelector: TextInputField = view.findViewById(R.id.setting_setting_keyworker_selector)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_setting_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BehaviourViewHolder {
        return BehaviourViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BehaviourViewHolder, position: Int, payloads: List<Any>) {

        // Only the two selectors hand populate an option list; the text fields are filled from
        // jsonContract alone.
        populate(jsonContract, holder.mealsSelector, mealsOptions)
        populate(jsonContract, holder.mealsChargesSelector, mealsChargesOptions)
        populate(jsonContract, holder.mealsNotesEdt)
        populate(jsonContract, holder.equipmentEdt)
        populate(jsonContract, holder.parentsItemsEdt)
        populate(jsonContract, holder.petsEdt)
        populate(jsonContract, holder.groupsEdt)
        // The keyworker is not filled by populate: the stored value is an admin id that must be
        // matched against adminsList first.
        setAdminName(holder.keyworkerSelector)

        // set placeholders
        holder.mealsSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_meals_android))
        // Notes and pets get no secondary hint; the other six fields do.
        holder.mealsChargesSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_mealCharges_android))
        holder.equipmentEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_equipment_android))
        holder.parentsItemsEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_parentsItems_android))
        holder.groupsEdt.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_groups_android))
        holder.keyworkerSelector.setSecondaryHint(getFormattedText(R.string.contracts_addEditCopy_item_keyworker_android))

        // set edit mode
        holder.mealsSelector.setPickerMode { showSelectorPopup(mealsOptions, R.string.contracts_addEditCopy_editText_yesNo, holder.mealsSelector, null) }
        // Selector popups are opened with a null tag, so they do not refer back to this item.
        holder.mealsChargesSelector.setPickerMode { showSelectorPopup(mealsChargesOptions, R.string.contracts_addEditCopy_editText_yesNoNA, holder.mealsChargesSelector, null) }
        holder.keyworkerSelector.setPickerMode { keyworkerClicked(holder.keyworkerSelector) }

        // set focus lost listener
        holder.mealsNotesEdt.setFocusLostListener(activity as TextInputField.FocusListener)
        holder.equipmentEdt.setFocusLostListener(activity)
        holder.parentsItemsEdt.setFocusLostListener(activity)
        holder.petsEdt.setFocusLostListener(activity)
        holder.groupsEdt.setFocusLostListener(activity)
    }

    /**
     * For example, with childName "Sam" the resource is formatted with "Sam", while a null, empty
     * or blank name uses the translated 'the child' text instead.
     */
    private fun getFormattedText(@StringRes stringRes: Int): String {
        return if (childName.isNullOrBlank()) {
            activity.getString(stringRes, childPlaceholder)
        }
        else {
            activity.getString(stringRes, childName)
        }
    }

    /**
     * Writes an empty string when there are no admins, when the contract lacks the card's
     * property, or when that property is JSON null, so a reused row never keeps a stale name.
     */
    private fun setAdminName(card: TextInputField) {

        if (adminsList.isEmpty()) {
            card.text = ""
            return
        }

        var name = ""

        jsonContract.get(card.property)?.run {
            if (!isJsonNull) {
                for (i in adminsList.indices) {
                    // Ids are compared in their string form; with a stored value of "12", the
                    // first admin whose id prints as 12 supplies the name and the loop stops. With
                    // no match the text stays empty.
                    if (adminsList[i].id.toString() == this.asString) {
                        name = adminsList[i].toString()
                        break
                    }
                }
            }
        }
        card.text = name
    }

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }
}
