/*
 * Models a second-level row of the admin left side menu in a FlexibleAdapter list. It holds an id,
 * title, icon resource, optional section key and search keywords, and links to its parent root
 * item through the header field. The adapter calls filter during search, createViewHolder to build
 * a row holder, and bindViewHolder for each display. Binding paints the row from its selection
 * state, shows the expand arrow only when sub-items exist, and reads alert and advisory counts
 * from the app-wide section list entry matching sectionKey. Two items are equal only when both id
 * and title match.
 */
package link.admin_side.mainmenu.model

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.util.Locale

import link.admin_side.mainmenu.data.SectionKey
import link.babysdays.R
import link.general.TotalApp
import link.general.models.Status
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftSideMenuItem
import link.general.utils.ImageUtils

/**
 * Second-level entry of the left side menu, placed under a root item.
 */
class MainMenuLSMSecondaryItem : MainMenuLSMItem<MainMenuLSMSecondaryItem.MenuChildViewHolder>,
    IFilterable<String>, ISectionable<MainMenuLSMSecondaryItem.MenuChildViewHolder, IHeader<*>> {

    /**
     * Parent item in the menu tree, set from the constructor's menuHeader and read or replaced
     * through getHeader and setHeader for ISectionable.
     */
    @JvmField
    var header: IHeader<*>? = null


    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    /**
     * Icon resource id, passed to setIconDrawable on every bind.
     */
    var drawableRes: Int = 0

    /**
     * Base constructor that every other constructor chains to; expansionLevel 1 marks the row as
     * one step below the root level.
     */
    constructor(
        id: String, drawableRes: Int,
        title: String?,
        menuHeader: MainMenuLSMRootItem?
    ) : super(id) {
        this.id = id
        this.title = title
        this.drawableRes = drawableRes
        this.header = menuHeader

        expansionLevel = 1

    }

    /**
     * Adds a SectionKey, which bindViewHolder uses to find the section whose counts drive the
     * badges.
     */
    constructor(
        id: String, drawableRes: Int, title: String?,
        menuHeader: MainMenuLSMRootItem?, key: SectionKey?
    ) : this(id, drawableRes, title, menuHeader) {
        sectionKey = key
    }

    /**
     * Adds search keywords, which filter checks only after the title fails to match.
     */
    constructor(
        id: String, drawableRes: Int, title: String?,
        menuHeader: MainMenuLSMRootItem?, keyWords: MutableList<String>?
    ) : this(id, drawableRes, title, menuHeader) {
        sectionKeyWords = keyWords

    }

    /**
     * Chains through the keyword constructor and then sets the key, so the item gets both search
     * keywords and a badge lookup.
     */
    constructor(
        id: String, drawableRes: Int, title: String?,
        menuHeader: MainMenuLSMRootItem?, keyWords: MutableList<String>?,
        key: SectionKey?
    ) : this(id, drawableRes, title, menuHeader, keyWords) {
        sectionKey = key
    }


    /**
     * A null constraint keeps every item. Otherwise the title, lowercased and trimmed, must
     * contain the lowercased constraint; failing that, any keyword that contains the constraint as
     * given, with case kept, matches. Example: "Bill" matches the title "Billing" through
     * lowercasing, but the keyword "billing" alone would not match "Bill". An empty constraint
     * matches any item that has a title or at least one keyword.
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint != null) {
            //filter for title
            if (title != null && title!!.lowercase(Locale.getDefault()).trim { it <= ' ' }
                    .contains(constraint.lowercase(Locale.getDefault()))
            ) return true
            //filter for keyword
            if (!sectionKeyWords.isNullOrEmpty()) {
                for (kw in sectionKeyWords!!) if (kw.contains(constraint)) return true
                return false
            }
            return false
        } else {
            return true
        }
    }

    /**
     * Equal only to another secondary item with the same id and title; TextUtils.equals counts two
     * null titles as equal.
     */
    override fun equals(other: Any?): Boolean {

        if (other is MainMenuLSMSecondaryItem) {
            val inItem = other as MainMenuLSMSecondaryItem?
            return TextUtils.equals(id, inItem!!.id) && TextUtils.equals(title, inItem.title)
        }
        return false
    }

    /**
     * Hashes id alone, which stays consistent with equals because equal items always share an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>>
    ): MainMenuLSMSecondaryItem.MenuChildViewHolder {
        return MenuChildViewHolder(view, adapter)
    }

    /**
     * Every visual property is set on both branches because a recycled holder keeps whatever the
     * previous item left on it.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MainMenuLSMSecondaryItem.MenuChildViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        holder.mainMenuItem.setText(title)
        holder.mainMenuItem.setIconDrawable(drawableRes)

        //if no subItems
        if (subItems.isNullOrEmpty()) holder.mainMenuItem.expandCollapseButton.visibility =
            View.INVISIBLE
        //if has subItems
        else {
            // The arrow is shown, and synced with isExpanded, only when sub-items exist; otherwise
            // it is INVISIBLE, which keeps its space in the layout.
            holder.mainMenuItem.expandCollapseButton.visibility = View.VISIBLE
            holder.mainMenuItem.setExpanded(isExpanded)
        }

        //menu item background.
        if (isSelected) {
            // Selected rows use the selected background and the brand accent for icon, text and
            // arrow; unselected rows use the secondary-level theme colors.
            holder.mainMenuItem.setBackgroundColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_selected_bg
                )
            )
            holder.iconView.setColorFilter(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._Brand_accent
                )
            )
            holder.textView.setTextColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._Brand_accent
                )
            )
            holder.expandCollapseIcon.setColorFilter(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._Brand_accent
                )
            )
        } else {
            holder.mainMenuItem.setBackgroundColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_secondary_bg
                )
            )
            holder.iconView.setColorFilter(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_secondary_text
                )
            )
            holder.textView.setTextColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_secondary_text
                )
            )
            holder.expandCollapseIcon.setColorFilter(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_secondary_text
                )
            )
        }


        //look for & set badges
        val section =
            TotalApp.controlCentreSections?.firstOrNull() { it.sectionKey == sectionKey }
        // The section is the first entry in TotalApp.controlCentreSections whose sectionKey equals
        // this item's. If the list is null or has no match, both badges and the status are hidden.
        var hasAlertBadges = false
        var hasAdvisoryBadges = false
        if (section != null) {
            //alert badges
            if (section.countOfAlerts > 0) {
                hasAlertBadges = true
                holder.mainMenuItem.showRightBadge(section.countOfAlerts)
            } else holder.mainMenuItem.hideRightBadge()
            //advisory badges
            if (section.countOfAdvisories > 0) {
                hasAdvisoryBadges = true
                holder.mainMenuItem.showLeftBadge(section.countOfAdvisories)
            } else holder.mainMenuItem.hideLeftBadge()

            //status alert/warning
            if (hasAlertBadges)
                // Alerts outrank advisories. With 3 alerts and 2 advisories, the right badge shows
                // 3, the left badge shows 2 and the status is alert. With 0 alerts and 2
                // advisories, only the left badge shows and the status is warning.
                holder.mainMenuItem.showStatus(Status.alert)
            else if (hasAdvisoryBadges)
                holder.mainMenuItem.showStatus(Status.warning)
            else
                holder.mainMenuItem.hideStatus()
        } else {
            holder.mainMenuItem.hideLeftBadge()
            holder.mainMenuItem.hideRightBadge()
            holder.mainMenuItem.hideStatus()
        }
    }


    /**
     * Layout inflated for this row; its root view must be a LeftSideMenuItem, because the holder
     * casts it.
     */
    override fun getLayoutRes(): Int {
        return R.layout.main_menu_lsm_secondary_item
    }


    /**
     * Caches the LeftSideMenuItem and its title, icon and arrow views so bind can reach them
     * directly; construction throws ClassCastException if the view is any other type.
     */
    inner class MenuChildViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseExpandableViewHolder(view, adapter) {
        val mainMenuItem: LeftSideMenuItem = view as LeftSideMenuItem
        val textView: TextView = mainMenuItem.titleView
        val iconView: ImageView = mainMenuItem.iconView
        val expandCollapseIcon: CheckableImageView = mainMenuItem.expandCollapseButton
    }
}
