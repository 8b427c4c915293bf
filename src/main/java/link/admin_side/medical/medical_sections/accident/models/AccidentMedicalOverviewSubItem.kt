/*
 * Turns one accident record for a child into a card in a flexible adapter list. Binding converts
 * the record's fields into display text with an n/a fallback. It maps the status string to a label
 * and colour, maps the signed flag to yes or no, and picks a card status and icon from both. The
 * same values are packed into a CardInfo, which goes with the accident to the shared listener for
 * card taps, the menu and each swipe button. Filtering compares the search text with the item's
 * title.
 */
package link.admin_side.medical.medical_sections.accident.models

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale
import link.admin_side.children.data.Child
import link.admin_side.medical.MedicalStatus
import link.admin_side.medical.medical_sections.data.Accident
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import org.apache.commons.lang3.StringUtils

class AccidentMedicalOverviewSubItem(
    id: String?,
    private val accidentItem: Accident.AccidentItem,
    var child: Child,
    private val listener: SwipeCardButtonsListener<Accident.AccidentItem>
): BaseLeftAvatarCardListItem(id) {


    /**
     * The title is lower-cased and trimmed, but the constraint is compared case-sensitively. For
     * example, "fall" matches the title "Fall " while "Fall" does not.
     */
    override fun filter(constraint: String?): Boolean {
        return (constraint.isNullOrEmpty()
                || title != null && title!!.lowercase(Locale.getDefault())
            .trim { it <= ' ' }
            .contains(constraint, ignoreCase = false))
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val context = holder.contentView.context

        val notAvailableTitle = context.getString(R.string.n_a)

        val name =  if (accidentItem.title.isNullOrEmpty()) notAvailableTitle else accidentItem.title.capitalize()
        val date =  if (TextUtils.isEmpty(accidentItem.date)) notAvailableTitle else DateFormat(DateUtils.getRightDate(accidentItem.date)).currentDateFormat
        val addedBy =  if (TextUtils.isEmpty(accidentItem.created_by)) notAvailableTitle else accidentItem.created_by
        val location =  if (TextUtils.isEmpty(accidentItem.title)) notAvailableTitle else StringUtils.capitalize(accidentItem.title)

        val status: String
        @ColorInt val statusColor: Int
        // Status matching ignores case against the MedicalStatus names: active is green, complete
        // red and pending orange. Any other value is shown as is, with "N/A" replaced by the
        // localised text, in the theme's text colour.
        if (accidentItem.status.equals(MedicalStatus.active.name, true)) {
            status = context.getString(R.string.application_item_active)
            statusColor = ContextCompat.getColor(context, R.color.status_green)
        } else if (accidentItem.status.equals(MedicalStatus.complete.name, true)) {
            status = context.getString(R.string.application_item_complete)
            statusColor = ContextCompat.getColor(context, R.color.status_red)
        } else if (accidentItem.status.equals(MedicalStatus.pending.name, true)) {
            status = context.getString(R.string.application_item_pending)
            statusColor = ContextCompat.getColor(context, R.color.status_orange)
        } else {
            status = if (accidentItem.status.equals("N/A", true)) context.getString(R.string.application_item_na) else accidentItem.status
            statusColor = ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text)
        }

        val signed: String
        @ColorInt val signedColor: Int
        // Only the exact string "1" counts as signed. Null, "0" or any other value shows "no" in
        // red.
        if (accidentItem.signed == "1") {
            signed = context.getString(R.string.application_item_yes)
            signedColor = ContextCompat.getColor(context, R.color.status_green)
        } else {
            signed = context.getString(R.string.application_item_no)
            signedColor = ContextCompat.getColor(context, R.color.status_red)
        }

        var cardStatus: Status
        // Pending takes priority over signing, so a pending unsigned record shows the hourglass
        // warning rather than the pen alert. A signed value that is neither null nor "0", such as
        // "2", hides the status layout as allOk even though the signed row above shows "no".
        if (accidentItem.status.equals(MedicalStatus.pending.name, true)) {
            holder.card.setStatusIcon(R.drawable.ic_hourglass, R.color.status_orange)
            cardStatus = Status.warning
        } else if (accidentItem.signed == null || accidentItem.signed == "0") {
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red)
            cardStatus = Status.alert
        } else {
            holder.card.hideStatusLayout()
            cardStatus = Status.allOk
        }

        val pairs = ArrayList<TitleValuePair>()
        pairs.add(TitleValuePair(R.string.accidents_overview_item_date, date))
        pairs.add(TitleValuePair(R.string.accidents_overview_item_addedBy, addedBy))
        pairs.add(TitleValuePair(R.string.accidents_overview_item_status, status, statusColor))
        pairs.add(TitleValuePair(R.string.accidents_overview_item_signed, signed, signedColor))
        // info carries the display name, the four labelled rows and the accident icon. The same
        // instance is passed to every listener callback below.
        val info = CardInfo(name, pairs, R.drawable.ic_accident)

        holder.card.setLeftImageIcon(R.drawable.ic_accident)
        holder.card.setTitle(name)
        holder.card.setSubTitle(context.getString(R.string.accidents_overview_item_date) + " " + date)
        holder.card.setCardStatus(cardStatus)
        holder.card.setCardListener{
            listener.onLACButton1Clicked(accidentItem, info, 0)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(accidentItem, info, 0)
        }
        holder.setListener(holder.swipeBtn1, { _ ->
            listener.onSwipeBtn1Clicked(accidentItem, info, 0)
        })

        // Pending accidents get no handler on swipe button 2. The tap, menu, swipe button 1 and
        // delete handlers stay in place.
        if (MedicalStatus.pending.name.equals(accidentItem.status, true))
            holder.setListener(holder.swipeBtn2, null)
        else
            holder.setListener(holder.swipeBtn2, { _ ->
                listener.onSwipeBtn2Clicked(accidentItem, info, 0)
            })

        holder.setListener(holder.swipeBtnDel, { _ ->
            listener.onSwipeBtnDelClicked(accidentItem, info, 0)
        })
    }

    override fun toString(): String {
        return "ConcernMedicalOverviewSubItem[" + super.toString() + "]"
    }
}
