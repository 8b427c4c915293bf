/*
 * Shows a carer's contract details as one form row in a FlexibleAdapter list. ChargesViewHolder
 * looks up the form's views once when the holder is created. bindViewHolder then copies values
 * from the shared jsonContract into those views, attaches the caller's focus listener and upload
 * callback, and sets up the logo area. The item keeps only two pieces of its own state: its
 * section header and a flag for showing the upload helper, and the flag is read on each bind.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.PhotoUploadView
import link.general.utils.ImageUtils

/**
 * The id goes to AbstractItem. jsonContract is read each time the item is bound, so later changes
 * to that object show up on the next bind. The two callbacks come from the owner, which does the
 * real work for focus changes and logo uploads.
 */
class CarerInfoItem(
        id: String,
        private val jsonContract: JsonObject,
        private val focusChanged: TextInputField.FocusListener,
        private val uploadLogoLink: ((PhotoUploadView, LeftIconSpoiler) -> Unit)
): AbstractItem<CarerInfoItem.ChargesViewHolder> (id), ISectionable<CarerInfoItem.ChargesViewHolder, IHeader<*>> {
    override fun getHeader() = header

    override fun setHeader(header: IHeader<*>) { this.header = header }

    /**
     * The header stays null until the adapter or owner calls setHeader, so getHeader can return
     * null for an item with no section.
     */
    private var header: IHeader<*>? = null


    /**
     * Starts as false, so the upload helper stays hidden until setHelperVisible(true) is called
     * and the item is bound again.
     */
    private var isInfocellVisible = false

    /**
     * This only stores the flag and does not touch any view. The change takes effect when
     * bindViewHolder next runs for this item.
     */
    fun setHelperVisible(isVisible: Boolean) {
        isInfocellVisible = isVisible
    }

    /**
     * FlexibleAdapter calls this after inflating the layout from getLayoutRes, so each holder
     * looks up its views only once.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) =
            ChargesViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ChargesViewHolder, position: Int, payloads: List<Any>) {
        // Every field is filled again on each bind, because a recycled holder can still show
        // values from another binding. Each field is passed to the contract's populate extension,
        // one call per field.
        jsonContract.populate(holder.businessNameEdt)
        jsonContract.populate(holder.firstName1Edt)
        jsonContract.populate(holder.lastName1Edt)
        jsonContract.populate(holder.registration1Edt)
        jsonContract.populate(holder.firstName2Edt)
        jsonContract.populate(holder.lastName2Edt)
        jsonContract.populate(holder.registration2Edt)
        jsonContract.populate(holder.houseEdt)
        jsonContract.populate(holder.areaEdt)
        jsonContract.populate(holder.countyEdt)
        jsonContract.populate(holder.townEdt)
        jsonContract.populate(holder.postcodeEdt)
        jsonContract.populate(holder.phoneEdt)
        jsonContract.populate(holder.mobileEdt)
        jsonContract.populate(holder.websiteEdt)
        jsonContract.populate(holder.emailEdt)
        jsonContract.populate(holder.govBodyEdt)
        jsonContract.populate(holder.govRegionEdt)
        jsonContract.populate(holder.assocoationEdt)
        jsonContract.populate(holder.membershipEdt)
        jsonContract.populate(holder.insuredWidthEdt)
        jsonContract.populate(holder.policyNumberEdt)
        jsonContract.populate(holder.expiresEdt)

        // The owner's upload callback gets the holder's photo view and banner on every bind. It
        // runs before the label text below is set.
        uploadLogoLink.invoke(holder.uploadView, holder.uploadLogoBanner)
        val logotype = jsonContract.get("logotype")
        // If "logotype" is missing or JSON null, the view shows the upload prompt. Otherwise it
        // shows the replace text, and the value, read with asString, is loaded into both the photo
        // view and the banner icon. For example, {"logotype": null} leads to the upload prompt.
        if (logotype != null && !logotype.isJsonNull) {
            holder.uploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph)
            holder.uploadView.loadImage(logotype.asString)
            holder.uploadLogoBanner.loadIcon(logotype.asString)
        } else holder.uploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph)
        // All fields share the one focusChanged listener passed in, so the owner handles focus
        // loss for every field in the same place.
        holder.businessNameEdt.setFocusLostListener(focusChanged)
        holder.firstName1Edt.setFocusLostListener(focusChanged)
        holder.lastName1Edt.setFocusLostListener(focusChanged)
        holder.registration1Edt.setFocusLostListener(focusChanged)
        holder.firstName2Edt.setFocusLostListener(focusChanged)
        holder.lastName2Edt.setFocusLostListener(focusChanged)
        holder.registration2Edt.setFocusLostListener(focusChanged)
        holder.houseEdt.setFocusLostListener(focusChanged)
        holder.areaEdt.setFocusLostListener(focusChanged)
        holder.townEdt.setFocusLostListener(focusChanged)
        holder.countyEdt.setFocusLostListener(focusChanged)
        holder.postcodeEdt.setFocusLostListener(focusChanged)
        holder.phoneEdt.setFocusLostListener(focusChanged)
        holder.mobileEdt.setFocusLostListener(focusChanged)
        holder.websiteEdt.setFocusLostListener(focusChanged)
        holder.emailEdt.setFocusLostListener(focusChanged)
        holder.govBodyEdt.setFocusLostListener(focusChanged)
        holder.govRegionEdt.setFocusLostListener(focusChanged)
        holder.assocoationEdt.setFocusLostListener(focusChanged)
        holder.membershipEdt.setFocusLostListener(focusChanged)
        holder.insuredWidthEdt.setFocusLostListener(focusChanged)
        holder.policyNumberEdt.setFocusLostListener(focusChanged)
        holder.expiresEdt.setFocusLostListener(focusChanged)

        // Both branches set a value because holders are reused, so a hidden state from an earlier
        // bind must be undone. GONE, not INVISIBLE, means the helper takes no layout space while
        // hidden.
        if (isInfocellVisible) holder.uploadInfocell.visibility = View.VISIBLE else holder.uploadInfocell.visibility = View.GONE
    }

    override fun getLayoutRes() = R.layout.layout_contract_manage_carer_item

    @Suppress("JoinDeclarationAndAssignment")
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>): BaseFlexibleViewHolder(view, adapter) {
        val businessNameEdt = view.findViewById<TextInputField>(R.id.carer_business_name)
        val firstName1Edt = view.findViewById<TextInputField>(R.id.carer_first_name_1)
        val lastName1Edt = view.findViewById<TextInputField>(R.id.carer_last_name_1)
        val registration1Edt = view.findViewById<TextInputField>(R.id.carer_registration_number_1)
        val firstName2Edt = view.findViewById<TextInputField>(R.id.carer_first_name_2)
        val lastName2Edt = view.findViewById<TextInputField>(R.id.carer_last_name_2)
        val registration2Edt = view.findViewById<TextInputField>(R.id.carer_registration_number_2)
        val houseEdt = view.findViewById<TextInputField>(R.id.carer_house)
        val areaEdt = view.findViewById<TextInputField>(R.id.carer_area)
        val townEdt = view.findViewById<TextInputField>(R.id.carer_town)
        val countyEdt = view.findViewById<TextInputField>(R.id.carer_county)
        val postcodeEdt = view.findViewById<TextInputField>(R.id.carer_postcode)
        val phoneEdt = view.findViewById<TextInputField>(R.id.carer_telephone)
        val mobileEdt = view.findViewById<TextInputField>(R.id.carer_mobile)
        val websiteEdt = view.findViewById<TextInputField>(R.id.carer_website)
        val emailEdt = view.findViewById<TextInputField>(R.id.carer_email)
        val govBodyEdt = view.findViewById<TextInputField>(R.id.carer_governing_body)
        val govRegionEdt = view.findViewById<TextInputField>(R.id.carer_governing_region)
        val assocoationEdt = view.findViewById<TextInputField>(R.id.carer_governing_association)
        val membershipEdt = view.findViewById<TextInputField>(R.id.carer_governing_membership)
        val policyNumberEdt = view.findViewById<TextInputField>(R.id.carer_governing_policy_number)
        val insuredWidthEdt = view.findViewById<TextInputField>(R.id.carer_governing_insured_width)
        val expiresEdt = view.findViewById<TextInputField>(R.id.carer_governing_expires)
        /**
         * The banner's background is set once, when the holder is created, to the colour that the
         * theme's _Background_primary attribute resolves to for this view.
         */
        val uploadLogoBanner = view.findViewById<LeftIconSpoiler>(R.id.carer_upload_banner).apply {
            setBackgroundColor(ImageUtils.getThemeColor(view, R.attr._Background_primary))
        }
        val uploadView = view.findViewById<PhotoUploadView>(R.id.photo_upload_view)
        val uploadInfocell = view.findViewById<InfocellHelperView>(R.id.carer_upload_infocell)
    }
}
