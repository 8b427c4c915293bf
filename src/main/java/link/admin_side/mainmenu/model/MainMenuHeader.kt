/*
 * Header row for a FlexibleAdapter list that shows only a title. Its identity depends on the title
 * alone, so two headers with the same title are equal and hash alike when the adapter compares
 * items. It returns the span size given at construction whatever the grid's span count, and its
 * filter never matches.
 */
package link.admin_side.mainmenu.model

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import java.io.Serializable
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class MainMenuHeader(var title: String?, private var spanSize: Int, val drawableRes: Int) : AbstractHeaderItem<MainMenuHeader.MenuParentViewHolder>(), IFilterable<String>, Serializable {
    override fun equals(o: Any?): Boolean {
        return if (o is MainMenuHeader) {
            TextUtils.equals(title, o.title)
        } else false
    }

    override fun hashCode(): Int {
        // Null title hashes to 0, which agrees with TextUtils.equals treating two null titles as
        // equal.
        return if (title != null) title.hashCode() else 0
    }

    /**
     * spanCount and position are ignored, so a header takes the same span in every grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanSize
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_menu_admin_parent_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): MenuParentViewHolder {
        return MenuParentViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: MenuParentViewHolder,
                                position: Int, payloads: List<Any?>) {
        holder.title.text = title
    }

    inner class MenuParentViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter, true) {
        val title: TextView

        init {
            // The title view is looked up once per holder and reused on each bind.
            title = view.findViewById(R.id.menu_header_title)
            setFullSpan(true)
        }
    }

    /**
     * Returns false for every constraint, so a header never matches a search on its own.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }
}
