/*
 * Binds one category into a swipeable card for a category overview list. It shows the same title,
 * assigned-count subtitle and image or type icon as the selection item, plus the count as a themed
 * status badge. Card tap, menu button, edit swipe button and delete swipe button each forward the
 * category and a CardInfo snapshot to a SwipeCardButtonsListener. filter lets a search narrow the
 * list by title.
 */
package link.admin_side.legal.permissions.category.model

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class PermissionCategoryViewItem(id: String,
                                 private val resources: Resources,
                                 var modelItems: CategoriesModelItems.CategoriesModelItem,
                                 var isPolicies: Boolean,
                                 private val listener: SwipeCardButtonsListener<CategoriesModelItems.CategoriesModelItem>) : BaseLeftAvatarCardListItem(id) {

    /**
     * Resolved once at construction as the fallback for an empty title.
     */
    private val NA = resources.getString(R.string.n_a)


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val title = if (!TextUtils.isEmpty(modelItems.title)) modelItems.title else NA
        // An empty count shows as "0" in the subtitle, the badge and CardInfo alike.
        val description = if (!TextUtils.isEmpty(modelItems.count)) modelItems.count else "0"

        holder.card.setTitle(title)

        if (isPolicies) {
            holder.card.setSubTitle(String.format("%1\$s %2\$s", resources.getString(R.string.policyCategory_overview_assigned), description))
        } else {
            holder.card.setSubTitle(String.format("%1\$s %2\$s", resources.getString(R.string.permissionCategory_overview_item_assigned), description))
        }

        // The badge background is the colour looked up for the theme attribute
        // _LAC_status_text_background from the card view.
        holder.card.setStatusText(description, ImageUtils.getThemeColor(holder.card as View, R.attr._LAC_status_text_background))

        val infoList: MutableList<TitleValuePair> = ArrayList()
        if (isPolicies) {
            infoList.add(TitleValuePair(R.string.policyCategory_overview_assigned, description))
        } else {
            infoList.add(TitleValuePair(R.string.permissionCategory_overview_item_assigned, description))
        }

        val info: CardInfo
        if (TextUtils.isEmpty(modelItems.image)) {
            val drawable = if (isPolicies) R.drawable.ic_policies else R.drawable.ic_permissions
            holder.card.setLeftImageIcon(drawable)
            info = CardInfo(title, infoList, drawable)
        } else {
            holder.card.loadAvatarLeft(modelItems.image)
            info = CardInfo(title, infoList, modelItems.image)
        }

        // Every callback passes position 0 rather than the adapter position, so the listener must
        // identify the category by modelItems.
        holder.card.setCardListener(View.OnClickListener { listener.onLACButton1Clicked(modelItems, info, 0) })
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(modelItems, info, 0) }

        // The edit swipe button takes its icon from BottomSheetDialogItem.edit. The delete button
        // is set without an icon argument.
        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.edit.iconRes) { listener.onSwipeBtn1Clicked(modelItems, info, 0) }
        holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(modelItems, info, 0) }
    }

    /**
     * Method to compare the entered String with the item's title.
     *
     * @param constraint entered String from the SearchView
     */
    override fun filter(constraint: String?): Boolean {
        // An empty or null constraint matches every item. Otherwise the title is lowercased and
        // trimmed of spaces and control characters, but the constraint is used as given. So "First
        // Aid" matches "aid" but not "Aid", and a null title never matches.
        return if (!constraint.isNullOrEmpty()) this.title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false else true
    }

    override fun toString(): String {
        return "IncludedOverviewItem[" + super.toString() + "]"
    }

}
