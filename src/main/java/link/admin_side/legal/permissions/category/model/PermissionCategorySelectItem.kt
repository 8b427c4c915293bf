/*
 * Binds one category into a card on the selection screen: its title, an "assigned" subtitle with
 * the count, and either the category image or a policies or permissions icon. The status badge and
 * second button are hidden. A card tap hands the category plus a CardInfo snapshot to the
 * listener, and the activity uses that to return its result.
 */
package link.admin_side.legal.permissions.category.model

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener

class PermissionCategorySelectItem(private val resources: Resources,
                                   id: String,
                                   var modelItems: CategoriesModelItems.CategoriesModelItem,
                                   var isPolicies: Boolean,
                                   private val listener: CardButtonsListener<CategoriesModelItems.CategoriesModelItem>) : BaseLeftAvatarCardListItem(id) {
    /**
     * Resolved once per item at construction and shown when the title is empty.
     */
    private val NA = resources.getString(R.string.n_a)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val title = if (!TextUtils.isEmpty(modelItems.title)) modelItems.title else NA
        // Null or empty fields fall back: no title shows the n_a string and no count shows "0". So
        // a policy with count "" reads as the policy label followed by " 0".
        val description = if (!TextUtils.isEmpty(modelItems.count)) modelItems.count else "0"

        holder.card.setTitle(title)

        if (isPolicies) {
            // The subtitle is the label, a space, then the count. The same label and count also go
            // into CardInfo below.
            holder.card.setSubTitle(String.format("%1\$s %2\$s", resources.getString(R.string.policyCategory_overview_assigned), description))
        } else {
            holder.card.setSubTitle(String.format("%1\$s %2\$s", resources.getString(R.string.permissionCategory_overview_item_assigned), description))
        }

        val infoList: MutableList<TitleValuePair> = ArrayList()
        if (isPolicies) {
            infoList.add(TitleValuePair(R.string.policyCategory_overview_assigned, description))
        } else {
            infoList.add(TitleValuePair(R.string.permissionCategory_overview_item_assigned, description))
        }

        val info: CardInfo
        // A non-empty image value wins. Otherwise the type icon is shown and the same drawable
        // resource goes into CardInfo.
        if (TextUtils.isEmpty(modelItems.image)) {
            val drawable = if (isPolicies) R.drawable.ic_policies else R.drawable.ic_permissions
            holder.card.setLeftImageIcon(drawable)
            info = CardInfo(title, infoList, drawable)
        } else {
            holder.card.loadAvatarLeft(modelItems.image)
            info = CardInfo(title, infoList, modelItems.image)
        }

        holder.card.hideCardStatus()
        holder.card.hideButton2()
        // The position passed is always 0, not the adapter position. The listener is set again on
        // every bind, so it captures the current modelItems.
        holder.card.setCardListener(View.OnClickListener { listener.onLACButton1Clicked(modelItems, info, 0) })
    }
}
