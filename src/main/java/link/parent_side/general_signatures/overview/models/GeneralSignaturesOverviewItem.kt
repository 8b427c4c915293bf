/*
 * List card for one child in the signatures overview. It shows the child's avatar, full name,
 * latest form date and signed status. It passes the child together with a CardInfo to its view and
 * menu callbacks. signedStatus selects the status icon: red pen for alert, orange pen for warning,
 * hidden for anything else.
 */
package link.parent_side.general_signatures.overview.models

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils

class GeneralSignaturesOverviewItem(
        id: String,
        val context: FragmentActivity,
        val signatureChild: SignatureChild<*>,
        val onViewFormClicked: (SignatureChild<*>, CardInfo) -> Unit,
        val onMenuClicked: (SignatureChild<*>, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    private var colorGreen = ContextCompat.getColor(context, R.color.status_green)
    private var colorOrange = ContextCompat.getColor(context, R.color.status_orange)
    private var colorRegular = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)
    private var NA = context.getString(R.string.n_a)

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: BaseCardViewHolder,
            position: Int,
            payloads: List<Any>?
    ) {
        // The display name is the first and last name joined by a single space, and is reused as
        // the CardInfo title.
        val title = signatureChild.firstName + " " + signatureChild.lastName
        // Only null is checked here, so any non-null string, including a blank one, goes to the
        // date converter.
        val dateLatest = if (signatureChild.lastFormDate != null)
            DateTimeFormatter.getDateConverted(signatureChild.lastFormDate)
        else
            context.getString(R.string.n_a)

        holder.card.loadAvatar(signatureChild.image)
        holder.card.setTitle(title)
        holder.card.setSubTitle(
                context.getString(R.string.generalSignatures_overview_item_latest)
                        + " " + dateLatest
        )
        holder.card.setCardStatus(signatureChild.signedStatus)
        // Status values other than alert and warning, including notDefined and allOk, hide the
        // status layout instead of showing an icon.
        when (signatureChild.signedStatus) {
            Status.alert -> {
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
            }
            Status.warning -> {
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_orange)
            }
            else -> holder.card.hideStatusLayout()
        }

        val infos = ArrayList<TitleValuePair>()
        infos.add(TitleValuePair(titleRes = R.string.generalSignatures_overview_item_latest, value = dateLatest))

        // The CardInfo carries the same name, a single latest-date pair, and the avatar image as
        // its url.
        val cardInfo = CardInfo(
                title = title,
                pairs = infos,
                url = signatureChild.image
        )
        // A tap on the card and a tap on the view button both trigger the same view callback with
        // the same CardInfo.
        holder.card.setCardListener { view: View? ->
            onViewFormClicked(signatureChild, cardInfo)
        }
        holder.btnView.setOnClickListener {
            onViewFormClicked(signatureChild, cardInfo)
        }
        holder.card.showButton2()
        holder.btnMenu.setOnClickListener{
            onMenuClicked(signatureChild, cardInfo)
        }
    }

    /**
     * Each name is lowercased with the default locale and trimmed before a substring test; the
     * constraint is used as given. A null constraint becomes "", which every name contains. For
     * example, first name "Anna" with constraint "nn" matches on the first name alone.
     */
    override fun filter(constraint: String?): Boolean {
        return if (signatureChild.firstName.lowercase(Locale.getDefault()).trim()
                        .contains(constraint ?: "")
        )
            true
        else signatureChild.lastName
                .lowercase(Locale.getDefault()).trim().contains(constraint ?: "")
    }
}
