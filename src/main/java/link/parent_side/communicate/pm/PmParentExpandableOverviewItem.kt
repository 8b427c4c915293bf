/*
 * Binds a left-avatar card for one parent, titled with the parent's first and last name. The
 * subtitle shows how many messages are in parentItems and how many of them are new. The avatar
 * comes from sImgRoom, or from a fixed default path when sImgRoom is null or empty. Tapping the
 * card, its swipe button or its menu button passes this parent and a CardInfo built during binding
 * to the supplied callbacks.
 */
package link.parent_side.communicate.pm

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class PmParentExpandableOverviewItem(id: String, private val pmParentItem: PmParentModel.PmParentItem,
                                     private val parentItems: List<PmParentModel.PmParentItem>, private val context: Context,
                                     private val onViewClicked: (PmParentModel.PmParentItem, CardInfo) -> Unit,
                                     private val onMenuClicked: (PmParentModel.PmParentItem, CardInfo) -> Unit):
        BaseLeftAvatarCardListItem(id) {
    @get:JvmName("getsImgRoom")
    @set:JvmName("setsImgRoom")
    var sImgRoom: String? = null


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<*>?) {
        val title = pmParentItem!!.first_name + " " + pmParentItem.last_name
        // A message counts as new only when newMsg equals the string "1", so five items with two
        // flagged show "5(2 New)" and with none just "5".
        var num = 0
        for(items in parentItems)
        {
            if("1" == items.newMsg)
                ++num
        }

        var spannable: Spannable? = null
        spannable = if(num >0)
            SpannableString(parentItems.size.toString() + "(" + num + " New)")
        else
            SpannableString(parentItems.size.toString())
        val subtitle = TextUtils.concat(context.getString(R.string.ps_privateMessage_overview_item_messages), " ", spannable)
        val img = if (sImgRoom != null && !sImgRoom!!.isEmpty()) sImgRoom!! else "components/com_sted/images/default_icons/admin"
        holder.card.loadAvatar(img)
        holder.card.setTitle(title)
        holder.card.setSubTitle(subtitle)
        val items = ArrayList<TitleValuePair>()
        // The card info stores the plain text of the count, without any span styling.
        items.add(TitleValuePair(R.string.ps_privateMessage_overview_item_messages, spannable.toString()))
        // The CardInfo is rebuilt on each bind, so the callbacks receive the current title and
        // image.
        val cardInfo = CardInfo(title, items, img)
        holder.card.setCardListener { onViewClicked(pmParentItem, cardInfo) }
        holder.btnMenu.setOnClickListener { onMenuClicked(pmParentItem, cardInfo) }
        // The swipe button does the same thing as tapping the card.
        holder.setListener(holder.swipeBtn1) { onViewClicked(pmParentItem, cardInfo) }
    }
}
