/*
 * Models a third-level row of the admin left side menu in a FlexibleAdapter list, placed under a
 * MainMenuLSMSecondaryItem that is referenced through header. It carries the same id, title, icon,
 * section key and keyword data as the second-level row and uses the same constructor chain, but
 * marks itself with expansionLevel 2. Binding sets only the text, icon and selection colors and
 * shows no badges or status. The view holder hides the expand arrow once, when it is created, so
 * the row never presents itself as expandable.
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
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftSideMenuItem
import link.general.utils.ImageUtils

/**
 * Third-level entry of the left side menu, placed under a secondary item.
 */
class MainMenuLSMThirdlyItem : MainMenuLSMItem<MainMenuLSMThirdlyItem.MenuChildViewHolder>, IFilterable<String>,
    ISectionable<MainMenuLSMThirdlyItem.MenuChildViewHolder, IHeader<*>> {

    /**
     * Parent secondary item, set by the constructor and read or replaced through getHeader and
     * setHeader.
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
     * Icon resource id, applied with setIconDrawable on each bind.
     */
    var drawableRes: Int = 0

    /**
     * Base constructor that the other constructors chain to; expansionLevel 2 places this row two
     * steps below the root.
     */
    constructor(
        id: String,
        drawableRes: Int,
        title: String?,
        menuHeader: MainMenuLSMSecondaryItem?,
    ) : super(id) {
        this.id = id
        this.title = title
        this.drawableRes = drawableRes
        this.header = menuHeader
        expansionLevel = 2
    }

    constructor(
        id: String,
        drawableRes: Int,
        title: String?,
        menuHeader: MainMenuLSMSecondaryItem?,
        key: SectionKey?,
    ) : this(id, drawableRes, title, menuHeader) {
        sectionKey = key
    }

    /**
     * Adds keywords, which filter searches only after the title fails to match.
     */
    constructor(
        id: String,
        drawableRes: Int,
        title: String?,
        menuHeader: MainMenuLSMSecondaryItem?,
        keyWords: MutableList<String>?,
    ) : this(id, drawableRes, title, menuHeader) {
        sectionKeyWords = keyWords
    }

    /**
     * Chains through the keyword constructor and then adds the key, so both are set.
     */
    constructor(
        id: String,
        drawableRes: Int,
        title: String?,
        menuHeader: MainMenuLSMSecondaryItem?,
        keyWords: MutableList<String>?,
        key: SectionKey?,
    ) : this(id, drawableRes, title, menuHeader, keyWords) {
        sectionKey = key
    }

    /**
     * Unlike the second-level filter, this one treats an empty constraint like null and keeps
     * every item. A non-empty constraint matches when the trimmed, lowercased title contains it
     * lowercased, or when a keyword contains it with case kept. For example, "inv" matches the
     * title "Invoices" but not the keyword "Invoices".
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint != null && constraint.isNotEmpty()) {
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
     * Equal only to another third-level item with the same id and title, compared null-safely
     * through TextUtils.equals; a secondary item with the same id is never equal.
     */
    override fun equals(other: Any?): Boolean {

        if (other is MainMenuLSMThirdlyItem) {
            val inItem = other as MainMenuLSMThirdlyItem?
            return TextUtils.equals(id, inItem!!.id) && TextUtils.equals(title, inItem.title)
        }
        return false
    }

    /**
     * Hashes id alone, which is consistent with equals because equal items share an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>>,
    ): MainMenuLSMThirdlyItem.MenuChildViewHolder {
        return MenuChildViewHolder(view, adapter)
    }

    /**
     * Both selection branches set the background, text, icon and arrow colors, so a recycled
     * holder never keeps a previous item's colors; arrow visibility is not touched here.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MainMenuLSMThirdlyItem.MenuChildViewHolder,
        position: Int,
        payloads: MutableList<Any>?,
    ) {
        holder.mainMenuItem.setText(title)
        holder.mainMenuItem.setIconDrawable(drawableRes)

        //menu item background.
        if (isSelected) {
            holder.mainMenuItem.setBackgroundColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_selected_bg
                )
            )
            holder.textView.setTextColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._Brand_accent
                )
            )
            holder.iconView.setColorFilter(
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
            // Unselected rows use the third-level background and text theme colors; selected rows
            // use the shared selected background and the brand accent.
            holder.mainMenuItem.setBackgroundColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_thirdly_bg
                )
            )
            holder.textView.setTextColor(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_thirdly_text
                )
            )
            holder.iconView.setColorFilter(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_thirdly_text
                )
            )
            holder.expandCollapseIcon.setColorFilter(
                ImageUtils.getThemeColor(
                    holder.mainMenuItem,
                    R.attr._LSM_menu_item_thirdly_text
                )
            )
        }
    }


    /**
     * Inflated layout; its root must be a LeftSideMenuItem for the holder's cast to succeed.
     */
    override fun getLayoutRes(): Int {
        return R.layout.main_menu_lsm_thirdly_item
    }


    inner class MenuChildViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        BaseExpandableViewHolder(view, adapter) {
        val mainMenuItem: LeftSideMenuItem = view as LeftSideMenuItem
        val textView: TextView = mainMenuItem.titleView
        val iconView: ImageView = mainMenuItem.iconView
        /**
         * The arrow is made INVISIBLE once, when the holder is built, and bind never changes its
         * visibility, so it stays hidden for this row type.
         */
        val expandCollapseIcon: CheckableImageView =
            mainMenuItem.expandCollapseButton.apply { visibility = View.INVISIBLE }
    }
}
