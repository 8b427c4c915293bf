package link.parent_side.communicate.pm

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.parent.private_msg.models.PrivateMsgOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.TextUtils

class PmParentOverviewItem(id: String,
                                val context: Context,
                                val pmParentItem: PmParentModel.PmParentItem,
                                private val onViewClicked: (item: PmParentModel.PmParentItem) -> Unit,
                                private val onMenuClicked: (item: PmParentModel.PmParentItem, cardInfo: CardInfo) -> Unit) : BaseLeftAvatarCardListItem(id) {

    private val NA: String = context.getString(R.string.n_a)

    /**
     * Only a title change triggers a rebind; the cast throws if the adapter compares against an
     * item of another type.
     */
    override fun shouldNotifyChange(newItem: IFlexible<*>): Boolean {
        val newPmParentItem = newItem as PrivateMsgOverviewItem
        return title != newPmParentItem.title
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
        val titleItem: CharSequence =
            if (TextUtils.isEmpty(pmParentItem.title)) {
                NA
            } else {
                pmParentItem.title.capitalize()
            }
        var tempDate: CharSequence

        LogApp.debug("SwipePm", "pmParentItem.getDatetime() " + pmParentItem.datetime)

        // A "1" flag marks an unread message: the card gets an alert status and the subtitle ends
        // with a green "(new)" suffix.
        if (pmParentItem.newMsg == "1") {
            // The datetime is expected to hold "at" between date and time, e.g. "12/03/2021 at
            // 14:05"; without "at" indexOf gives -1 and substring throws.
            val dateAsYearFormat = DateFormat(DateUtils.getRightDate(pmParentItem.datetime.substring(0, pmParentItem.datetime.indexOf("at")))).currentDateFormat
            val timeWithoutAt = pmParentItem.datetime.replace("at", "").trim { it <= ' ' }
            // Takes the two characters before the first colon as the hour, so "14:05" yields "14"
            // and timeFrom yields "05"; a missing colon throws.
            val hourAndMinute = timeWithoutAt.substring(timeWithoutAt.indexOf(":") - 2, timeWithoutAt.indexOf(":"))
            val timeFrom = timeWithoutAt.substring(timeWithoutAt.indexOf(":") + 1)
            tempDate = "$dateAsYearFormat at ${DateFormat.getTimeFormat(hourAndMinute, timeFrom)} (${context.resources.getString(R.string.ps_privateMessage_overview_item_new)})"

            val str: String = tempDate.toString()
            val ss = SpannableString(tempDate)
            val greenSpan: ForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_green))
            // Colours from the opening bracket to the end, which covers only the appended status
            // label as long as the formatted date holds no bracket.
            ss.setSpan(greenSpan, str.indexOf("("), str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tempDate = ss

            holder.card.setCardStatus(Status.alert)
            holder.card.setStatusIcon(R.drawable.ic_eye_open, Status.alert.colorRes)
        } else {
            val dateFormat = DateFormat(DateUtils.getRightDate(pmParentItem.datetime.substring(0, pmParentItem.datetime.indexOf("at"))))
            val timeWithoutAt = pmParentItem.datetime.replace("at", "").trim { it <= ' ' }
            val hourAndMinute = timeWithoutAt.substring(timeWithoutAt.indexOf(":") - 2, timeWithoutAt.indexOf(":"))
            val timeFrom = timeWithoutAt.substring(timeWithoutAt.indexOf(":") + 1)
            dateFormat.setTime(hourAndMinute, timeFrom)
            tempDate = dateFormat.dateTime12hFormatted
            holder.card.hideStatusLayout()
        }

        holder.card.setLeftImageIcon(R.drawable.ic_message)
        holder.card.setTitle(titleItem)
        // TextUtils.concat keeps the span, so the green suffix also shows in the subtitle; the
        // info list below gets plain text via toString.
        holder.card.setSubTitle(android.text.TextUtils.concat(context.getString(R.string.ps_privateMessage_overview_item_comment), " ", tempDate))

        val infoList = ArrayList<TitleValuePair>()
        infoList.add(TitleValuePair(R.string.ps_privateMessage_overview_item_comment, tempDate.toString()))
        val infoData = CardInfo(titleItem, infoList, R.drawable.ic_message)

        holder.card.setCardListener { //onClick
            onViewClicked.invoke(pmParentItem)
        }

        holder.btnMenu.setOnClickListener {
            onMenuClicked.invoke(pmParentItem, infoData)
        }

        holder.setListener(holder.swipeBtn1) { //onClick
            onViewClicked.invoke(pmParentItem)
        }
    }
}
