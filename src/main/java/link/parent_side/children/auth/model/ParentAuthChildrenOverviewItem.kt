/*
 * Binds one child card in the authorised-persons list. It scans the child's collectors to pick an
 * alert status, then fills the status badge, info rows, avatar and titles, and wires the click
 * handlers. Card taps and buttons reach the listener only when the child has collectors, passing
 * the child and a CardInfo. Otherwise the handlers are cleared, since recycled view holders would
 * keep the previous child's handlers.
 */
package link.parent_side.children.auth.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.parent.auth.data.AuthChildrenItems
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.ImageUtils

class ParentAuthChildrenOverviewItem(id: String,
                                     val child: AuthChildrenItems.AuthChildrenItem.AuthChild,
                                     private val listener: CardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild>)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: MutableList<Any>?) {

        val fullName            = child.fullName
        val avatar              = child.image
        val ageFormatted        = child.getAgeFormatted(holder.contentView.context)
        val birth               = child.birth
        // Starts as notDefined, and the collector loop can only change it to alert.
        var status              = Status.notDefined

        // A collector without signature, without a real photo or not yet verified needs attention
        if(!child.collectors.isNullOrEmpty()){
            // Because && binds tighter than ||, there are three independent tests, and the loop
            // stops at the first collector that passes one. For example, signature "1" with a null
            // signature_image becomes "" and makes the status alert.
            for(collector in child.collectors!!) {
                val signatureImagePath = collector.signature_image?:""
                val photoAvatarPath = collector.photograph ?: ""
                if ("1" == collector.signature && signatureImagePath.isEmpty() ||
                    "1" == collector.photograpth_type && (photoAvatarPath.isEmpty() ||
                            photoAvatarPath.contains("components/com_sted/images/default_icons/collector")) ||
                    "0" == collector.verified) {
                    status = Status.alert
                    break
                }
            }
        }

        // A red icon shows for alert. Otherwise the badge shows the collector count, so three
        // collectors give "3", and with no collectors the badge is hidden.
        if (status == Status.alert) {
            holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red)
        } else if (!child.collectors.isNullOrEmpty()) {
            holder.card.setStatusText(child.collectors!!.size.toString(), ImageUtils.getThemeColor(holder.card, R.attr._LAC_status_text_background))
        } else {
            holder.card.hideStatusLayout()
        }

        // These rows go only into the CardInfo handed to the listener, together with the name and
        // avatar.
        val infoMap = ArrayList<TitleValuePair>()
        infoMap.add(TitleValuePair(R.string.dob, DateFormat(birth).currentDateFormat))
        infoMap.add(TitleValuePair(R.string.age, ageFormatted))
        infoMap.add(TitleValuePair(R.string.room, child.roomTitle))
        val cardInfo = CardInfo(fullName, infoMap, avatar)
        holder.card.loadAvatar(avatar)
        holder.card.title = fullName
        // The subtitle is the age label resource, a space, then the formatted age.
        holder.card.subTitle = "${holder.contentView.resources.getString(R.string.age)} $ageFormatted"
        holder.card.setCardStatus(status)

        if(!child.collectors.isNullOrEmpty()){
            holder.card.showButton1()
            holder.card.showButton2()
            // The card body and the view button both call onLACButton1Clicked, and every handler
            // passes position 0.
            holder.card.cardWrapper.setOnClickListener { listener.onLACButton1Clicked(child, cardInfo, 0) }
            holder.btnView.setOnClickListener { listener.onLACButton1Clicked(child, cardInfo, 0) }
            holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(child, cardInfo, 0) }
        } else {
            // Setting no-op handlers and a null card listener replaces anything a recycled holder
            // kept from an earlier child.
            holder.card.hideButton1()
            holder.card.hideButton2()
            holder.card.setCardListener(null)
            holder.btnView.setOnClickListener { }
            holder.btnMenu.setOnClickListener { }
        }
    }
}
