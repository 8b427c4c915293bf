/*
 * Wraps one location as a card in a flexible adapter list, and decides both whether the card
 * passes the current filter text and how it is drawn. The filter accepts either plain search text
 * or text joined to a string resource id by the "&filter_by:" marker, which keeps only locations
 * that have accidents of one kind. Binding switches the card between two modes. In selection mode
 * a check box toggles the location's selected flag. In normal mode, taps, the menu and the swipe
 * buttons go to the shared listener with the location and a CardInfo summary.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

/**
 * The selection mode is passed as a function, so each bind reads the current mode rather than the
 * value held at construction.
 */
class LocationFlexibleItem(id: String?, private val getIsSelectionMode: () -> Boolean, private val locationItem: Locations.LocationItem, private val listener: SwipeCardButtonsListener<Locations.LocationItem>): BaseLeftAvatarCardListItem(id) {
    fun getLocationItem() : Locations.LocationItem {
        return locationItem
    }

    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty())
            return true

        // For "oak&filter_by:<id>" the split gives ["oak", "<id>"]. The second part is read as a
        // string resource id: filter_adminAccident picks the admin accident count and any other id
        // picks the child count. A non-empty first part must also appear in the name, ignoring
        // case.
        if (constraint.contains("&filter_by:")) {
            val filtersList = constraint.split("&filter_by:")
            val amount = if (filtersList[1].toInt() == R.string.filter_adminAccident) locationItem.adminAccidentsAmount else locationItem.childAccidentsAmount
            if (filtersList.first().isNotEmpty()) {
                return (amount > 0 && locationItem.name.contains(filtersList.first(), true))
            } else {
                return (amount > 0)
            }
        }

        return (locationItem.name.contains(constraint, ignoreCase = true))
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val context = holder.contentView.context

        holder.card.setLeftImageIcon(R.drawable.ic_location)
        holder.card.setTitle(locationItem.name.capitalize())
        holder.card.setSubTitle(context.getString(R.string.locations_overview_item_accidents) + " " + locationItem.counter  )

        val pairs = ArrayList<TitleValuePair>()
        pairs.add(TitleValuePair(R.string.locations_overview_item_accidents, locationItem.counter))
        val info = CardInfo(locationItem.name, pairs, R.drawable.ic_location)

        if (getIsSelectionMode()) {
            holder.card.hideButton2()
            holder.card.showButton3()

            // Card taps are cleared in selection mode, so the check box is what reacts.
            holder.card.setCardListener(null)

            val checkBox = holder.card.getButton3View()
            checkBox.isChecked = locationItem.isSelected
            checkBox.setOnClickListener {
                checkBox.toggle()

                var prev = locationItem.isSelected
                locationItem.isSelected = !prev
            }
        } else {
            holder.card.hideButton3()
            holder.card.showButton2()
            holder.card.setCardListener{
                listener.onLACButton1Clicked(locationItem, info, 0)
            }

            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(locationItem, info, 0)
            }

            // A location whose counter is non-empty and not "0" gets swipe button 1 and no delete
            // handler. A location without accidents gets only the delete handler.
            if (!locationItem.counter.isNullOrEmpty() && locationItem.counter != "0" ) {
                holder.setListener(holder.swipeBtn1, { _ ->
                    listener.onSwipeBtn1Clicked(locationItem, info, 0)
                })
                holder.setListener(holder.swipeBtnDel, null)
            } else {
                holder.setListener(holder.swipeBtn1, null)
                holder.setListener(holder.swipeBtnDel, { _ ->
                    listener.onSwipeBtnDelClicked(locationItem, info, 0)
                })
            }

            holder.setListener(holder.swipeBtn2, { _ ->
                listener.onSwipeBtn2Clicked(locationItem, info, 0)
            })
        }
    }
}
