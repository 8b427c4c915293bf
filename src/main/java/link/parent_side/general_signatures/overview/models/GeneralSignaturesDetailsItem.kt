/*
 * List card for one SignatureItem. It derives a status and a "date signed" value from the admin
 * and parent signature dates, shows them on the card, and wires taps to callbacks keyed by the
 * item's id. A CardInfo built during binding, holding the title and that date, is handed to the
 * menu callback.
 */
package link.parent_side.general_signatures.overview.models

import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import androidx.fragment.app.FragmentActivity
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter

class GeneralSignaturesDetailsItem(id: String, val context: FragmentActivity,
                                   val signatureItem: SignatureItem,
                                   val onViewFormClicked: (Long) -> Unit,
                                   val onMenuClicked: (Long, CardInfo) -> Unit) : BaseLeftAvatarCardListItem(id) {

    /**
     * The not-available text is resolved once, when the item is constructed.
     */
    private var NA = context.getString(R.string.n_a)

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: BaseCardViewHolder,
            position: Int,
            payloads: List<Any>?
    ) {
        // The admin date takes precedence: it gives allOk and hides the status icon. Otherwise a
        // parent date gives warning with an orange pen, and with neither date the status is alert
        // with a red pen and the not-available text. For example, a blank admin date and a parent
        // date of "2020-01-05 10:00" show as warning with that parent date converted.
        val dateLatest: String
        val status: Status
        if (!signatureItem.dateAdminSigned.isNullOrBlank()){
            dateLatest = DateTimeFormatter.getDateConverted(signatureItem.dateAdminSigned)
            status = Status.allOk
            holder.card.hideStatusLayout()

        } else if (!signatureItem.dateParentSigned.isNullOrBlank()){
            status = Status.warning
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_orange)
            dateLatest = DateTimeFormatter.getDateConverted(signatureItem.dateParentSigned)

        } else {
            status = Status.alert
            dateLatest = NA
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
        }
        val infos = ArrayList<TitleValuePair>()
        infos.add(TitleValuePair(titleRes = R.string.ps_generalSignatures_item_dateSigned, value = dateLatest))

        // This is rebuilt on every bind, so the menu callback always gets the current title and
        // date pair.
        val cardInfo = CardInfo(
                title = signatureItem.title!!.trim().toString().capitalize(),
                pairs = infos,
                icon = R.drawable.ic_general_signatures
        )

        holder.card.setLeftImageIcon(R.drawable.ic_general_signatures)
        // The title is trimmed and its first character capitalized, the same as in the CardInfo.
        // The title must be non-null here.
        holder.card.setTitle(signatureItem.title!!.trim().toString().capitalize())
        holder.card.setSubTitle(
                TextUtils.concat(
                        context.getString(R.string.ps_generalSignatures_item_dateSigned),
                        " ",
                        dateLatest
                )
        )
        holder.card.setCardStatus(status)
        // A card tap and the swipe button both open the form by id; only the menu button receives
        // the CardInfo.
        holder.card.setCardListener { view: View? ->
            onViewFormClicked(signatureItem.id)
        }

        holder.btnMenu.setOnClickListener{ view : View ->
            onMenuClicked(signatureItem.id, cardInfo)
        }
        holder.setListener(holder.swipeBtn1){view : View ->
            onViewFormClicked(signatureItem.id)
        }


    }

    /**
     * A null or empty constraint matches every item. Otherwise the match is a case-sensitive
     * substring test on the title.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        return signatureItem.title!!.contains(constraint)
    }
}
