/*
 * Binds one questionnaire into a left-avatar card. It derives a title, a date shown only for
 * signed questionnaires, a completion label and a card status from the item's status and signed
 * flag. Those values also make up a CardInfo, which is passed with the item and adapter position
 * to the SwipeCardButtonsListener from the card tap, the menu button and both swipe buttons. The
 * second swipe button acts only for initial questionnaires.
 */
package link.parent_side.questionnaires.overview.model

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus

class QuestionnairesOverviewItem(id: String,
                                 val context: Context,
                                 val item: Questionnaire,
                                 val listener: SwipeCardButtonsListener<Questionnaire>)
    : BaseLeftAvatarCardListItem(id) {

    /**
     * These values are resolved once per item from the constructor context; NA is the fallback
     * text for both the title and the date.
     */
    val NA = context.getString(R.string.n_a)
    val colorOrange = ContextCompat.getColor(context, R.color.status_orange)
    val colorGreen = ContextCompat.getColor(context, R.color.status_green)
    val colorRed = ContextCompat.getColor(context, R.color.status_red)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int,
                                payloads: MutableList<Any>?) {

        // A null or empty title shows NA; otherwise only the first letter is upper-cased, so
        // "intake form" becomes "Intake form".
        val title = if (TextUtils.isEmpty(item.title)) NA else item.title.capitalize()
        val statusSignedId: Int
        // The date stays NA unless the questionnaire is signed and has a non-empty date, so an
        // unsigned item that has a date still shows NA.
        var date = NA
        if (item.isSigned) {
            statusSignedId = R.string.questionnaire_overview_item_signed_state
            if (!item.date.isNullOrEmpty()) {
                date = DateTimeFormatter.getDateConverted(item.date)
            }
        } else {
            statusSignedId = R.string.questionnaire_overview_item_not_signed_state
        }
        var status = Status.alert
        // The status starts as alert. Completed and signed gives allOk and hides the status
        // layout. Completed but unsigned stays alert with a red pen icon. Pending gives warning
        // with an orange icon. Any other value, including initial, is alert with a red eye icon
        // and the not-completed label. These matches are case-sensitive, unlike the initial check
        // below.
        val stringStatusId: Int = when {
            item.status == QuestionnaireStatus.completed.value -> {
                if (item.isSigned) {
                    holder.card.hideStatusLayout()
                    status = Status.allOk
                } else {
                    status = Status.alert
                    holder.card.setStatusIcon(R.drawable.ic_sign_pen,
                            R.color.status_red)
                }
                R.string.questionnaire_overview_item_completed_state
            }
            item.status == QuestionnaireStatus.pending.value -> {
                status = Status.warning
                holder.card.setStatusIcon(R.drawable.ic_completed_y,
                        R.color.status_orange)
                R.string.questionnaire_overview_item_pending_state
            }
            else -> {
                status = Status.alert
                holder.card.setStatusIcon(R.drawable.ic_eye_open,
                        R.color.status_red)
                R.string.questionnaire_overview_item_not_completed_state
            }
        }
        holder.card.setLeftImageIcon(R.drawable.ic_questions)
        holder.card.setTitle(title)
        holder.card.setSubTitle("${context.getString(R.string.questionnaires_overview_item_date)} $date")

        holder.card.setCardStatus(status)

        val items = ArrayList<TitleValuePair>()
        items.add(TitleValuePair(R.string.questionnaires_overview_item_date , date))
        items.add(TitleValuePair(R.string.questionnaires_overview_item_complete,
                context.getString(stringStatusId)))
        items.add(TitleValuePair(R.string.questionnaires_overview_item_signed,
                context.getString(statusSignedId)))

        val info = CardInfo(title, items, R.drawable.ic_questions)

        // Each callback receives the position captured at this bind.
        holder.card.setCardListener { listener.onLACButton1Clicked(item, info, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(item, info, position) }

        holder.setListener(holder.swipeBtn1) { listener.onSwipeBtn1Clicked(item, info, position) }
        // The initial status is matched ignoring case. For any other status the listener is
        // cleared, so a reused holder does not keep the action of an item bound to it earlier.
        if (QuestionnaireStatus.initial.value.equals(item.status, true)) {
            holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(item, info, position) }
        } else {
            holder.setListener(holder.swipeBtn2, null)
        }
    }

    override fun toString(): String {
        return "QuestionnairesOverviewItem[${super.toString()}]"
    }
}
