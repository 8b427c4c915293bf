/*
 * A first-level, expandable row of the left side menu. Its title, icon, colours, selection
 * background, status indicator and count badges are bound from the item's fields and the app-wide
 * control centre sections. How counts are gathered depends on the item. A row with a section key
 * reads its own section. The parent-side medical row sums three sections. Every other row totals
 * its children's sections but shows no badges. The filter matches the title, and equality uses id
 * plus title.
 */
package link.admin_side.mainmenu.model

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

import link.admin_side.mainmenu.data.SectionKey
import link.babysdays.R
import link.general.TotalApp
import link.general.models.Status
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftSideMenuItem
import link.general.utils.ImageUtils
import link.parent_side.manage.data.MainMenuItemKey

/**
 * Level 1 item
 */
class MainMenuLSMRootItem(
    id: String?,
    var drawableRes: Int,
    title: String?
) :
    MainMenuLSMItem<MainMenuLSMRootItem.MenuExpandableViewHolder>(id), IFilterable<String> {

    /**
     * Runs after the primary constructor and init, so id and title are already set when the
     * section key is assigned.
     */
    constructor(id: String?, drawableRes: Int, title: String?, key: SectionKey?) : this(id, drawableRes, title) {
        sectionKey = key
    }

    init {
        this.id = id
        this.title = title
    }

    /**
     * Case-insensitive substring match on the trimmed title; e.g. title "Medical Forms " with
     * constraint "FORM" gives "medical forms" containing "form", so true. A null constraint
     * matches everything; a null title never matches.
     */
    override fun filter(constraint: String?): Boolean {
        return if (constraint != null) {
            title?.lowercase(Locale.getDefault())?.trim()
                ?.contains(constraint.lowercase(Locale.getDefault())) ?: false
        } else true
    }

    /**
     * Equal items always share an id, so hashing on id alone stays consistent with this equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MainMenuLSMRootItem) {
            return TextUtils.equals(id, other.id) &&
                    TextUtils.equals(title, other.title)
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MenuExpandableViewHolder {
        return MenuExpandableViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.main_menu_lsm_root_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MenuExpandableViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        holder.apply {
            mainMenuItem.setText(title)
            mainMenuItem.setIconDrawable(drawableRes)
            // Any id containing the logout key name is drawn in fixed red; all other rows use the
            // theme's root text colour for both the title and the icon tint.
            val statusColor = if (id.contains(MainMenuItemKey.logout.name)) {
                ContextCompat.getColor(
                    holder.contentView.context,
                    R.color.status_red
                )
            } else ImageUtils.getThemeColor(
                holder.contentView,
                R.attr._LSM_menu_item_root_text
            )
            holder.titleTv.setTextColor(statusColor)
            ImageViewCompat.setImageTintList(
                holder.iconView,
                ColorStateList.valueOf(statusColor)
            )
            // Rows with no sub items hide the expand/collapse button; others mirror the current
            // expanded state.
            if (subItemsCount == 0) {
                holder.mainMenuItem.expandCollapseButton.visibility = View.GONE
            } else {
                holder.mainMenuItem.expandCollapseButton.visibility = View.VISIBLE
                holder.mainMenuItem.setExpanded(isExpanded)
            }

            when (isSelected) {
                true -> holder.mainMenuItem.setBackgroundColor(
                    ImageUtils.getThemeColor(
                        holder.mainMenuItem,
                        R.attr._LSM_menu_item_selected_bg
                    )
                )
                else -> holder.mainMenuItem.setBackgroundColor(
                    ImageUtils.getThemeColor(
                        holder.mainMenuItem,
                        R.attr._LSM_menu_item_root_bg
                    )
                )
            }

            // count collects advisories and errors collects alerts. showCount decides whether
            // numeric badges appear at all.
            var count = 0
            var showCount = false
            var errors = 0
            var saCount: Int = 0

            // With a section key, badges show only when a matching section exists in the control
            // centre list.
            if (sectionKey != null) {
                val section =
                    TotalApp.controlCentreSections?.firstOrNull { it.sectionKey == sectionKey }
                if (section != null) {
                    showCount = true
                    count = section.countOfAdvisories
                    errors = section.countOfAlerts
                } else {
                    count = 0
                }
            } else if (TotalApp.isParent() && id == "manage|medical") {
                // Parent's medical entry sums up accident and medication sections
                val sections =
                    TotalApp.controlCentreSections?.filter { it.sectionKey == SectionKey.accident || it.sectionKey == SectionKey.medicallong || it.sectionKey == SectionKey.medicalshort }
                // showCount becomes true only if at least one section matched. For example,
                // advisories 2 and 1 with alerts 0 and 3 give count 3 and errors 3.
                if (sections != null) {
                    for (section in sections) {
                        showCount = true
                        count += section.countOfAdvisories
                        errors += section.countOfAlerts
                    }
                } else {
                    count = 0
                }
            } else {
                // Status is summed up from the children, without badges
                count = 0
                // Each child's section key is read by casting it to MainMenuLSMItem, and only
                // positive counts are added. showCount stays false, so this row gets a status
                // indicator but no badges.
                val children = subItems
                if (children != null) {
                    for (child in children) {
                        val section =
                            TotalApp.controlCentreSections?.firstOrNull { it.sectionKey == (child as MainMenuLSMItem<*>).sectionKey }
                        section?.let {
                            if (it.countOfAdvisories > 0) count += it.countOfAdvisories
                            if (it.countOfAlerts > 0) errors += it.countOfAlerts
                        }
                    }
                }
            }

            // Alerts take priority over advisories: any error shows alert status, even when count
            // is also positive.
            if (errors > 0) {
                holder.mainMenuItem.showStatus(Status.alert)
            } else {
                if (count > 0) {
                    holder.mainMenuItem.showStatus(Status.warning)
                } else {
                    holder.mainMenuItem.hideStatus()
                }
            }
            if (showCount && errors > 0) holder.mainMenuItem.showRightBadge(errors)
            else holder.mainMenuItem.hideRightBadge()
            if (showCount && count > 0) holder.mainMenuItem.showLeftBadge(count)
            else holder.mainMenuItem.hideLeftBadge()
        }
    }

    inner class MenuExpandableViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseExpandableViewHolder(view, adapter) {
        /**
         * The layout's root view must be a LeftSideMenuItem, because the cast here happens on
         * every holder creation.
         */
        val mainMenuItem: LeftSideMenuItem = view as LeftSideMenuItem
        val titleTv: TextView = mainMenuItem.titleView
        val iconView: ImageView = mainMenuItem.iconView
    }

}
