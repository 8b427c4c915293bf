/*
 * Builds one list row for a FlexibleAdapter that shows a child's first name, last name and date of
 * birth, plus editable parent, address and arrangement fields read from a contract JSON object.
 * The adapter calls createViewHolder once per inflated layout; the holder looks up every field by
 * ID and adds the three child rows to a card in its init block. bindViewHolder then fills each
 * field from jsonContract, sets hints that include the child's first name, and attaches the single
 * shared focus listener to every editable field. The header is kept here so the adapter can group
 * this row under a section.
 */
package link.admin_side.contracts.manage.models

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard
import link.general.utils.DateFormat

/**
 * The id goes to AbstractItem. The child may be null, and binding still runs in that case with
 * null names and a null birth value.
 */
class ParentsInfoItem(
        id: String,
        private val jsonContract: JsonObject,
        private val focusChangeListener: TextInputField.FocusListener,
        private val child: BaseChild<*>?) :
        AbstractItem<ParentsInfoItem.ChargesViewHolder>(id),
        ISectionable<ParentsInfoItem.ChargesViewHolder, IHeader<*>> {

    /**
     * Null until the adapter calls setHeader, and getHeader returns whatever was last set.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    /**
     * The holder looks up every ID it uses in this layout, so the layout must contain all of them.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_contract_manage_parents_item
    }

    /**
     * The adapter passes the view it inflated from getLayoutRes; the holder resolves all its child
     * views in its constructor.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ChargesViewHolder {
        return ChargesViewHolder(view, adapter)
    }

    /**
     * Runs on each bind, and the holder may be a recycled one. Every field is therefore filled and
     * given its listener again here. Position and payloads are not used, so a partial rebind still
     * redoes everything.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ChargesViewHolder,
                                position: Int, payloads: List<*>) {
        // With a null child, the text is set to null.
        holder.firstNameTv.text = child?.firstName
        holder.lastNameTv.text = child?.lastName
        // The birth value reaches DateFormat even when it is null, because of the safe call.
        holder.dateOfBirthTv.text = DateFormat(child?.birth).getCurrentDateFormat()

        // Each call hands one field to the populate extension on the contract JSON. The shown code
        // does not decide which value each field gets.
        jsonContract.populate(holder.parentFirstName1)
        jsonContract.populate(holder.parentLastName1)
        jsonContract.populate(holder.parentTelephone1)
        jsonContract.populate(holder.parentMobile1)
        jsonContract.populate(holder.parentEmail1)

        jsonContract.populate(holder.parentFirstName2)
        jsonContract.populate(holder.parentLastName2)
        jsonContract.populate(holder.parentTelephone2)
        jsonContract.populate(holder.parentMobile2)
        jsonContract.populate(holder.parentEmail2)

        jsonContract.populate(holder.houseEdt)
        jsonContract.populate(holder.areaEdt)
        jsonContract.populate(holder.countyEdt)
        jsonContract.populate(holder.townEdt)
        jsonContract.populate(holder.postcodeEdt)

        jsonContract.populate(holder.residencyHouseEdt)
        jsonContract.populate(holder.residencyAreaEdt)
        jsonContract.populate(holder.residencyCountyEdt)
        jsonContract.populate(holder.residencyTownEdt)
        jsonContract.populate(holder.residencyPostcodeEdt)

        jsonContract.populate(holder.specNeedsEdt)
        jsonContract.populate(holder.parentResponsibilityEdt)
        jsonContract.populate(holder.legalContactEdt)
        jsonContract.populate(holder.residenceEdt)
        jsonContract.populate(holder.collectionEdt)
        jsonContract.populate(holder.emergencyEdt)
        // These six hints are formatted with the child's first name, through getFormattedText.
        holder.specNeedsEdt.setSecondaryHint(
                getFormattedText(R.string.contracts_addEditCopy_item_specificNeedsInfo_android))
        holder.parentResponsibilityEdt.setSecondaryHint(
                getFormattedText(R.string.contracts_addEditCopy_item_parentalResponsibility_android))
        holder.legalContactEdt.setSecondaryHint(
                getFormattedText(R.string.contracts_addEditCopy_item_legalContact_android))
        holder.residenceEdt.setSecondaryHint(
                getFormattedText(R.string.contracts_addEditCopy_item_residenceArrangements_android))
        holder.collectionEdt.setSecondaryHint(
                getFormattedText(R.string.contracts_addEditCopy_item_collectionArrangements_android))
        holder.emergencyEdt.setSecondaryHint(
                getFormattedText(R.string.contracts_addEditCopy_item_emergencyContacts_android))

        // All fields share one listener instance, so it is notified for any field that loses
        // focus. Here town is wired before county, while populate handles county first; the order
        // has no effect.
        holder.parentFirstName1.setFocusLostListener(focusChangeListener)
        holder.parentLastName1.setFocusLostListener(focusChangeListener)
        holder.parentTelephone1.setFocusLostListener(focusChangeListener)
        holder.parentMobile1.setFocusLostListener(focusChangeListener)
        holder.parentEmail1.setFocusLostListener(focusChangeListener)

        holder.parentFirstName2.setFocusLostListener(focusChangeListener)
        holder.parentLastName2.setFocusLostListener(focusChangeListener)
        holder.parentTelephone2.setFocusLostListener(focusChangeListener)
        holder.parentMobile2.setFocusLostListener(focusChangeListener)
        holder.parentEmail2.setFocusLostListener(focusChangeListener)

        holder.houseEdt.setFocusLostListener(focusChangeListener)
        holder.areaEdt.setFocusLostListener(focusChangeListener)
        holder.townEdt.setFocusLostListener(focusChangeListener)
        holder.countyEdt.setFocusLostListener(focusChangeListener)
        holder.postcodeEdt.setFocusLostListener(focusChangeListener)

        holder.residencyHouseEdt.setFocusLostListener(focusChangeListener)
        holder.residencyAreaEdt.setFocusLostListener(focusChangeListener)
        holder.residencyTownEdt.setFocusLostListener(focusChangeListener)
        holder.residencyCountyEdt.setFocusLostListener(focusChangeListener)
        holder.residencyPostcodeEdt.setFocusLostListener(focusChangeListener)

        holder.specNeedsEdt.setFocusLostListener(focusChangeListener)
        holder.parentResponsibilityEdt.setFocusLostListener(focusChangeListener)
        holder.legalContactEdt.setFocusLostListener(focusChangeListener)
        holder.residenceEdt.setFocusLostListener(focusChangeListener)
        holder.collectionEdt.setFocusLostListener(focusChangeListener)
        holder.emergencyEdt.setFocusLostListener(focusChangeListener)
    }

    // The focus listener is expected to be the hosting Context
    private fun getFormattedText(stringRes: Int): String {
        // If the listener is not a Context, this cast throws ClassCastException during binding.
        // With a null child, null is passed as the format argument.
        return (focusChangeListener as Context).getString(stringRes, child?.firstName)
    }

    /**
     * Holds every field of the row. They are looked up once per inflated view and reused across
     * binds.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>) :
            BaseFlexibleViewHolder(view, adapter) {
        /**
         * The three text views below get their values in init, because the card creates them
         * rather than the layout.
         */
        val childCard: TitleValueCard = view.findViewById(R.id.contracts_manage_child_info_card)
        val firstNameTv: TextView
        val lastNameTv: TextView
        val dateOfBirthTv: TextView

        /**
         * findViewById returns a platform type, so a missing ID fails the non-null property check
         * when the holder is constructed, not later during binding.
         */
        val parentFirstName1: TextInputField = view.findViewById(R.id.parent_first_name_1)
        val parentLastName1: TextInputField = view.findViewById(R.id.parent_last_name_1)
        val parentTelephone1: TextInputField = view.findViewById(R.id.parent_telephone_1)
        val parentMobile1: TextInputField = view.findViewById(R.id.parent_mobile_1)
        val parentEmail1: TextInputField = view.findViewById(R.id.parent_email_1)

        val parentFirstName2: TextInputField = view.findViewById(R.id.parent_first_name_2)
        val parentLastName2: TextInputField = view.findViewById(R.id.parent_last_name_2)
        val parentTelephone2: TextInputField = view.findViewById(R.id.parent_telephone_2)
        val parentMobile2: TextInputField = view.findViewById(R.id.parent_mobile_2)
        val parentEmail2: TextInputField = view.findViewById(R.id.parent_email_2)

        /**
         * The property order here (house, area, town, county, postcode) only affects lookup order,
         * not how the layout looks.
         */
        val houseEdt: TextInputField = view.findViewById(R.id.parent_house)
        val areaEdt: TextInputField = view.findViewById(R.id.parent_area)
        val townEdt: TextInputField = view.findViewById(R.id.parent_town)
        val countyEdt: TextInputField = view.findViewById(R.id.parent_county)
        val postcodeEdt: TextInputField = view.findViewById(R.id.parent_postcode)

        val residencyHouseEdt: TextInputField = view.findViewById(R.id.parent_residency_house)
        val residencyAreaEdt: TextInputField = view.findViewById(R.id.parent_residency_area)
        val residencyTownEdt: TextInputField = view.findViewById(R.id.parent_residency_town)
        val residencyCountyEdt: TextInputField = view.findViewById(R.id.parent_residency_county)
        val residencyPostcodeEdt: TextInputField = view.findViewById(R.id.parent_residency_postcode)

        val specNeedsEdt: TextInputField = view.findViewById(R.id.parent_specific_needs)
        val parentResponsibilityEdt: TextInputField = view.findViewById(R.id.parent_responsibility)
        val legalContactEdt: TextInputField = view.findViewById(R.id.parent_legal_contact)
        val residenceEdt: TextInputField = view.findViewById(R.id.parent_residence_arrangements)
        val collectionEdt: TextInputField = view.findViewById(R.id.parent_collection_arrangements)
        val emergencyEdt: TextInputField = view.findViewById(R.id.parent_emergency_contacts)

        /**
         * Property initializers and init blocks run in declaration order, so childCard is already
         * assigned when this block runs. The rows appear in call order: first name, last name,
         * then date of birth. Each addTitleForStringValue call returns the value TextView that
         * bindViewHolder fills later.
         */
        init {
            childCard.setShowDividers(0)
            firstNameTv = childCard.addTitleForStringValue(R.string
                    .contracts_addEditCopy_spoilerChildParent_infocell_item_firstName)
            lastNameTv = childCard.addTitleForStringValue(R.string
                    .contracts_addEditCopy_spoilerChildParent_infocell_item_lastName)
            dateOfBirthTv = childCard.addTitleForStringValue(R.string
                    .contracts_addEditCopy_spoilerChildParent_infocell_item_dateOfBirth)
        }
    }
}
