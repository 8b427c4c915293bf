/*
 * Expandable section header item for a flexible list: a spoiler row with a left icon, a title, an
 * expand arrow and a menu button. Constructors only set flags and icon sources. bindViewHolder
 * applies them to the recycled holder on each bind: it picks one icon source, sizes the title, and
 * shows the menu only when a menu listener exists. Tapping a header that ends up expanded also
 * expands each of its sub-items.
 */
package link.general.ui.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.widget.TextViewCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IExpandable
import link.babysdays.R
import link.general.ui.interfaces.ISorted
import link.general.ui.view.LeftIconSpoiler

open class BaseExpandableSpoilerItem(id: String, itemTitle: String, val iconRes: Int, val isExpandedOnStart: Boolean = true) : BaseExpandableItem<BaseExpandableSpoilerItem.ItemExpandableHolder>(id) {

    var drawable: Drawable? = null
    var colorRes: Int? = null
    var itemTitle: String
    var isTitleToResize = true
    var isSticky = true
    var iconUrl: String? = null

    /**
     * The id is built from the current time in milliseconds, so two items made in the same
     * millisecond get the same id.
     */
    constructor(itemTitle: String, iconRes: Int) : this("BaseExpandableSpoilerItem_${System.currentTimeMillis()}", itemTitle, iconRes)

    constructor(id: String, itemTitle: String, url: String): this(id, itemTitle, 0){
        iconUrl = url
    }

    constructor(id: String, itemTitle: String, iconRes: Int, colorRes: Int) : this(id, itemTitle, iconRes) {
        this.colorRes = colorRes
    }

    constructor(id: String, itemTitle: String, iconRes: Int, isExpandedOnStart: Boolean, isAutoResize: Boolean) : this(id, itemTitle, iconRes, isExpandedOnStart) {
        isTitleToResize = isAutoResize
    }

    constructor(id: String, itemTitle: String, iconRes: Int, isExpandedOnStart: Boolean, isAutoResize: Boolean, isSticky: Boolean) : this(id, itemTitle, iconRes, isExpandedOnStart, isAutoResize) {
        this.isSticky = isSticky
    }

    /**
     * This runs as part of the primary constructor, before any secondary constructor body. The
     * secondary constructors can therefore still set isTitleToResize, isSticky, colorRes or
     * iconUrl afterwards.
     */
    init {
        isExpanded = isExpandedOnStart
        this.itemTitle = itemTitle
        this.title = itemTitle
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_expandable_lis_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ItemExpandableHolder {
        return ItemExpandableHolder(view, adapter, isSticky)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ItemExpandableHolder, position: Int, payloads: MutableList<Any?>) {

        // Icon sources are tried in order: a set drawable first, then a non-zero iconRes (tinted
        // when colorRes is set), then a non-blank iconUrl. When none applies, no icon call is
        // made.
        if (drawable != null) {
            holder.spoiler.loadDrawable(drawable)
        } else if (iconRes != 0) {
            if (colorRes == null) {
                holder.spoiler.setIconDrawable(iconRes)
            } else {
                holder.spoiler.setIconDrawable(iconRes, colorRes!!)
            }
        } else if (!iconUrl.isNullOrBlank()){
            holder.spoiler.loadIcon(iconUrl)
        }

        holder.spoiler.setExpanded(isExpanded)
        holder.spoiler.titleView.maxLines = 2

        // With resizing on, the title shrinks between 10 and 20 dp in 1 dp steps to fit two lines,
        // so no ellipsis is used. With it off, the text keeps its size and is cut with an ellipsis
        // at the end of the second line.
        if (isTitleToResize) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.spoiler.titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            holder.spoiler.titleView.ellipsize = null
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.spoiler.titleView, 10, 20, 1, TypedValue.COMPLEX_UNIT_DIP)
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.spoiler.titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            holder.spoiler.titleView.ellipsize = TextUtils.TruncateAt.END
        }

        holder.spoiler.setText(title)

        if (menuListener != null) {
            holder.menuBtn.visibility = View.VISIBLE
            holder.menuBtn.setOnClickListener {
                // The item must implement ISorted, or this cast throws when the button is pressed.
                menuListener.onShowSortingOptions(this as ISorted)
            }
        } else {
            holder.menuBtn.visibility = View.GONE
            holder.menuBtn.setOnClickListener(null)
        }
    }

    class ItemExpandableHolder(view: View, adapter: FlexibleAdapter<*>, isSticky: Boolean) : BaseExpandableViewHolder(view, adapter, isSticky) {

        val spoiler = view.findViewById<LeftIconSpoiler>(R.id.base_expandable_lis)
        val expandBtn = spoiler.addExpandCollapseButton()
        val menuBtn = spoiler.getMenuBtn()

        init {
            expandBtn.isClickable = false
            menuBtn.setImageResource(R.drawable.ic_sort)
        }

        override fun onClick(view: View?) {
            super.onClick(view)
            // An expanded header also expands each of its sub-items
            if (mAdapter.isExpanded(flexibleAdapterPosition)) {
                mAdapter.getItem(flexibleAdapterPosition).let { it as IExpandable<*, *> }.subItems?.forEach { it ->
                    mAdapter.expand(it)
                }
            }
        }

    }


}
