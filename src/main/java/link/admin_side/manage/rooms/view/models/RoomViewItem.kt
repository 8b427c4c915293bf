/*
 * Shows one child as an avatar card in a flexible-adapter list. Binding fills the card from the
 * child and packs the name, birth date, age and image into a CardInfo. The menu button hands that
 * CardInfo, with the item's position, to the listener. The filter test and the companion's
 * comparators let the adapter search these items and order them by name or by birth.
 */
package link.admin_side.manage.rooms.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateUtils

class RoomViewItem(id: String?,
								   private val child: BaseChild<Any>,
								   private val listener: CardButtonsListener<BaseChild<Any>>,
								   private val groupType: Int) : BaseLeftAvatarCardListItem(id) {

	override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder,
										   position: Int, payloads: List<Any>?) {
		val context = holder.contentView.context
		val name = child.fullName
		val age = child.getAgeFormatted(context)
		holder.card.loadAvatar(child.image)
		holder.card.setTitle(name as CharSequence)
		holder.card.setSubTitle(context.getString(R.string.age) + " " + age as CharSequence)
		val details = mutableListOf(TitleValuePair(R.string.dob, child.birthFormatted as CharSequence),
				TitleValuePair(R.string.age, age as CharSequence))
		// Built once per bind, so the menu handler receives exactly the values shown on this card.
		val cardInfo = CardInfo(name, details, child.image)
		holder.card.hideButton1()
		holder.card.showButton2()

		// The position passed is the one captured at this bind.
		holder.btnMenu.setOnClickListener {
			listener.onLACMenuClicked(child, cardInfo, position)
		}
	}

	override fun filter(query: String?): Boolean {
		// A null or empty query keeps every item visible.
		if (query == null || query.isEmpty())
			return true
		// Only the name side is lowercased and trimmed before the substring test, so "Anna Smith"
		// passes for the query "ann".
		return child.fullName.toLowerCase().trim().contains(query)
	}

	companion object {
		fun getComparator(sort: SortingType): Comparator<RoomViewItem> {
			// Chooses on the sorting option's resource id; any id not listed falls back to first
			// name ascending.
			return when (sort.id) {
				// Arguments are swapped, so the larger value in millis, meaning the later birth,
				// comes first.
				R.string.helper_ageAsc -> Comparator { a, b -> DateUtils.getAgeInMillis(b.child.birth).compareTo(DateUtils.getAgeInMillis(a.child.birth)) }
				// Smaller value in millis, meaning the earlier birth, comes first.
				R.string.helper_ageDesc -> Comparator { a, b -> DateUtils.getAgeInMillis(a.child.birth).compareTo(DateUtils.getAgeInMillis(b.child.birth)) }
				// Name comparisons ignore case, so "anna" and "Anna" compare equal.
				R.string.helper_firstNameAsc -> Comparator { a, b -> a.child.firstName.compareTo(b.child.firstName, true) }
				// Descending variants swap a and b rather than negating the result.
				R.string.helper_firstNameDesc -> Comparator { a, b -> b.child.firstName.compareTo(a.child.firstName, true) }
				R.string.helper_lastNameAsc -> Comparator { a, b -> a.child.lastName.compareTo(b.child.lastName, true) }
				R.string.helper_lastNameDesc -> Comparator { a, b -> b.child.lastName.compareTo(a.child.lastName, true) }
				else -> Comparator { a, b -> a.child.firstName.compareTo(b.child.firstName, true) }
			}
		}
	}

}
