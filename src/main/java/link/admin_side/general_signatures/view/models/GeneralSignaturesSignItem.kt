/*
 * A list row for one signature slot on a child's record. When the model has no image path, the row
 * is an editable signature field with a not-signed message. When it has one, the row loads the
 * saved signature and shows a signed message with the time and signer. A separate flag can hide
 * the signature and show a compact name and signed summary in its place. Both the data branch and
 * the view branch run on every bind, so they overwrite whatever a recycled holder shows.
 */
package link.admin_side.general_signatures.view.models

import android.content.Context
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.view.data.SignatureModel
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.ui.SignatureManageView
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.InfocellView
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

class GeneralSignaturesSignItem(
    id: String,
    val signatureModel: SignatureModel,
    val child: BaseChild<*>?,
    val signatureListener: SignatureManageView.ISignatureManageView,
    val shouldUseSecureView: Boolean = false
) :
    AbstractItem<GeneralSignaturesSignItem.ViewItemHolder>(id) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_general_signatures_sign_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): ViewItemHolder {
        return ViewItemHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: ViewItemHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val context: Context = holder.contentView.context

        // A null or blank name becomes "", so the field and the secure card always get a non-null
        // string.
        val name = if (signatureModel.name.isNullOrBlank()) "" else signatureModel.name
        holder.signatureManageView.setHint(context.getString(R.string.edt_fullName))
        holder.signatureManageView.setText(name)

        holder.infoTxt.getTextView().typeface = TotalApp.typefaceAverage

        var infoMessage: String
        // An empty image path is taken to mean not yet signed, so the view goes into edit mode.
        // The tag carries the userId so the listener can tell which signer the input belongs to.
        if (signatureModel.imagePath.isNullOrBlank()) {

            holder.signatureManageView.setTag(signatureModel.userId)
            holder.signatureManageView.setEditMode(signatureListener)
            // isParent picks between the parent/guardian and the admin wording. Both not-signed
            // strings are formatted with the child's first name alone, or "" when there is no
            // child.
            infoMessage = if (signatureModel.isParent) {
                context.getString(
                    R.string.generalSignatures_viewSign_spoilerParentGuardian1_infocell_notSigned_android,
                    child?.firstName ?: ""
                )
            } else {
                context.getString(
                    R.string.generalSignatures_viewSign_spoilerAdmin_infocell_notSigned_android,
                    child?.firstName ?: ""
                )
            }
        } else {
            holder.signatureManageView.loadSignature(signatureModel.imagePath)
            // A blank datetime gives "" rather than being passed to the converter.
            val datetime =
                if (signatureModel.datetime.isNullOrBlank()) "" else DateTimeFormatter.getDateTimeConverted(
                    signatureModel.datetime
                )
            // The signed strings take three arguments in this order: converted datetime, signer
            // name, child first name.
            infoMessage = if (signatureModel.isParent) {
                context.getString(
                    R.string.generalSignatures_viewSign_spoilerParentGuardian1_infocell_signed_android,
                    datetime, signatureModel.name ?: "",
                    child?.firstName ?: ""
                )
            } else {
                context.getString(
                    R.string.generalSignatures_viewSign_spoilerAdmin_infocell_signed_android,
                    datetime, signatureModel.name ?: "",
                    child?.firstName ?: ""
                )
            }
        }
        holder.infoTxt.setText(infoMessage)

        // In secure mode the signature view is hidden, and the card lists a name row plus a signed
        // row whose value is empty and carries a green check icon at its start.
        if (shouldUseSecureView) {
            holder.signatureManageView.visibility = View.GONE
            holder.secureView.visibility = View.VISIBLE
            // Rows are appended by addTitleAndValue, so clearing first stops a recycled holder
            // from keeping rows from earlier binds.
            holder.secureView.tableView.removeAllViews()
            holder.secureView.addTitleAndValue(R.string.contracts_overview_item_name, name)
            // The call is chained on the return value of addTitleAndValue, so the icon goes on the
            // row that call returns.
            holder.secureView.addTitleAndValue(R.string.ps_contracts_overview_item_signed, "")
                .setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_check_green),
                    null,
                    null,
                    null
                )
        } else {
            // Visibility is set in both branches, so a holder recycled from a secure row does not
            // stay in that layout.
            holder.signatureManageView.visibility = View.VISIBLE
            holder.secureView.visibility = View.GONE
        }
    }

    /**
     * Views are looked up once per holder and reused on each bind.
     */
    class ViewItemHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseHeadFlexibleViewHolder(view, adapter) {

        val infoTxt: InfocellView
        val signatureManageView: SignatureManageView
        val secureView: TitleValueCard

        init {
            infoTxt = view.findViewById(R.id.gs_sign_info)
            signatureManageView = view.findViewById(R.id.gs_signature_manage_view)
            secureView = view.findViewById(R.id.signature_secured_card)
        }
    }


}
