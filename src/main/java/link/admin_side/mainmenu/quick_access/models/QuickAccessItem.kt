/*
 * A card row in the quick-access list, grouped under a QuickAccessHeader, with a check button that
 * sets whether its section is in quick access. The item keeps no selection state of its own.
 * bindViewHolder reads the check state from QuickAccessManageActivity.quickSections by matching
 * sectionKey, and the click listener writes the new state back to that list. The activity later
 * reads that list when saving. Two items are equal when their ids are equal.
 */
package link.admin_side.mainmenu.quick_access.models

import android.text.TextUtils
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.mainmenu.data.SectionKey
import link.admin_side.mainmenu.quick_access.QuickAccessManageActivity
import link.babysdays.R
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.view.CheckableImageView

class QuickAccessItem(
        val id: String?,
        val drawableRes: Int,
        val sectionTitle: String,
        menuHeader: QuickAccessHeader?,
        val sectionKey: SectionKey?) : AbstractSectionableItem<BaseCardViewHolder, QuickAccessHeader>(menuHeader) {

    /**
     * Because equals looks only at id, an item built here compares equal to a full item with the
     * same id.
     */
    constructor(id: String?) : this(id, 0, "", null, null)

    /**
     * Builds an item with a header but no section key.
     */
    constructor(id: String?, drawableRes: Int, sectionTitle: String, menuHeader: QuickAccessHeader)
            : this(id, drawableRes, sectionTitle, menuHeader, null)

    override fun getLayoutRes() = R.layout.layout_base_card_item

    override fun toString(): String {
        return "QuickAccessItem[" + super.toString() + "]"
    }

    override fun equals(other: Any?): Boolean {
        if (other is QuickAccessItem) {
            val inItem = other as QuickAccessItem?
            return TextUtils.equals(id, inItem!!.id)
        }
        return false
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<*>>?): BaseCardViewHolder {
        return BaseCardViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        holder.contentView.context

        holder.card.hideCardStatus()
        holder.card.setLeftImageIcon(drawableRes)
        holder.card.title = sectionTitle
        holder.card.hideButton2()
        holder.card.showButton3()
        // The state comes from the shared list on every bind, so a recycled view shows the current
        // flag; if no section has this key, the button shows unchecked.
        holder.card.button3View.isChecked = QuickAccessManageActivity.quickSections.firstOrNull {
            it.sectionKey == sectionKey
        }?.inQuickAccess ?: false
        // The view is toggled first and its new isChecked is then copied to the matching section.
        // If no section matches, only the view changes, and the next bind shows it unchecked
        // again.
        holder.card.button3View.setOnClickListener {
            val clickedVIew = it as CheckableImageView
            clickedVIew.toggle()
            QuickAccessManageActivity.quickSections.firstOrNull {
                it.sectionKey == sectionKey
            }?.inQuickAccess = clickedVIew.isChecked
        }
    }
}
