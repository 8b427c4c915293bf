/*
 * Menu button item for a FlexibleAdapter list, optionally grouped under a MainMenuHeader. Most
 * constructors chain to the four-argument one, which sets id, icon, title and header; each then
 * adds a short title, section key, search keywords or single-item flag. At bind time the button
 * shows the short title when it has one, plus alert and advisory badges whose counts are read from
 * TotalApp.controlCentreSections by section key. Equality and hashing use only the id, and the
 * filter matches on the title or on the keywords.
 */
package link.admin_side.mainmenu.model

import android.text.TextUtils
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.admin_side.mainmenu.data.SectionKey
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.MainMenuButton

class MainMenuItem : AbstractSectionableItem<MainMenuItem.MenuChildViewHolder, MainMenuHeader?>, IFilterable<String>,
        Serializable {
    /**
     * The id is the item's whole identity for equals and hashCode; it may be null.
     */
    var id: String? = ""
    var title: String? = ""
    var titleShort: String? = ""
    var drawableRes = 0
    /**
     * Null means no keywords, so the filter can match only on the title.
     */
    var filterKeyWords: ArrayList<String>? = null
    /**
     * Links the item to the Section in TotalApp.controlCentreSections whose counts fill its
     * badges; null means no counts of its own.
     */
    var sectionKey: SectionKey? = null
    var isSingleItem = false

    /**
     * With no header, title or icon, this item still equals any other item with the same id.
     */
    constructor(id: String?) : super(null) {
        this.id = id
        title = null
        drawableRes = 0
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                header: MainMenuHeader?
    ) : super(header) {
        this.id = id
        this.title = title
        this.drawableRes = drawableRes
        super.setHeader(header)
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                header: MainMenuHeader?,
                sectionKey: SectionKey?
    ) : this(id, drawableRes, title, header) {
        this.sectionKey = sectionKey
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                titleShort: String?,
                header: MainMenuHeader?
    ) : this(id, drawableRes, title, header) {
        this.titleShort = titleShort
    }

    /**
     * Chains to the four-argument constructor, not the short-title one, so it sets titleShort
     * itself.
     */
    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                titleShort: String?,
                header: MainMenuHeader?,
                sectionKey: SectionKey?
    ) : this(id, drawableRes, title, header) {
        this.titleShort = titleShort
        this.sectionKey = sectionKey
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                header: MainMenuHeader?,
                filterKeyWords: ArrayList<String>?
    ) : this(id, drawableRes, title, header) {
        this.filterKeyWords = filterKeyWords
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                titleShort: String?,
                header: MainMenuHeader?,
                filterKeyWords: ArrayList<String>?
    ) : this(id, drawableRes, title, titleShort, header) {
        this.filterKeyWords = filterKeyWords
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                titleShort: String?,
                header: MainMenuHeader?,
                filterKeyWords: ArrayList<String>?,
                sectionKey: SectionKey?
    ) : this(id, drawableRes, title, titleShort, header, filterKeyWords) {
        this.sectionKey = sectionKey
    }

    /**
     * Reaches the base constructor through the section-key constructor, then adds the keywords.
     */
    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                header: MainMenuHeader?,
                filterKeyWords: ArrayList<String>?,
                sectionKey: SectionKey?
    ) : this(id, drawableRes, title, header, sectionKey) {
        this.filterKeyWords = filterKeyWords
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                header: MainMenuHeader?,
                isSingleItem: Boolean
    ) : this(id, drawableRes, title, header) {
        this.isSingleItem = isSingleItem
    }

    constructor(id: String?,
                drawableRes: Int,
                title: String?,
                header: MainMenuHeader?,
                isSingleItem: Boolean,
                sectionKey: SectionKey?
    ) : this(id, drawableRes, title, header, sectionKey) {
        this.isSingleItem = isSingleItem
    }

    override fun equals(o: Any?): Boolean {
        return if (o is MainMenuItem) {
            TextUtils.equals(id, o.id)
        } else false
    }

    /**
     * Null id hashes to 0, consistent with TextUtils.equals matching two null ids.
     */
    override fun hashCode(): Int {
        return if (id != null) id.hashCode() else 0
    }

    override fun getLayoutRes(): Int {
        return R.layout.main_menu_button_item
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<*>>
    ): MenuChildViewHolder {
        return MenuChildViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>?>?,
                                holder: MenuChildViewHolder,
                                position: Int,
                                payloads: List<Any>?
    ) {
        val itemHolder = holder.mainMenuButton
        // Short title wins unless it is null or empty, e.g. titleShort "" and title "Medical"
        // shows "Medical".
        itemHolder.setText(if (titleShort == null || titleShort!!.isEmpty()) title else titleShort)
        itemHolder.setImageDrawable(drawableRes)
        var countOfAlerts = 0
        var countOfAdvisories = 0
        if (sectionKey != null) {
            // Takes the first section whose derived key equals this item's; if the list is null or
            // nothing matches, both counts stay 0.
            val section = TotalApp.controlCentreSections?.find { it.sectionKey == sectionKey }
            if (section != null) {
                countOfAlerts = section.countOfAlerts
                countOfAdvisories = section.countOfAdvisories
            }
        }
        // For parents the medical button also shows the accident and medication counts
        if (TotalApp.isParent() && id.equals("manage|medical")) {
            TotalApp.controlCentreSections?.filter {
                it.sectionKey == SectionKey.accident || it.sectionKey == SectionKey.medicallong || it.sectionKey == SectionKey.medicalshort
            }?.forEach {
                countOfAlerts += it.countOfAlerts
                countOfAdvisories += it.countOfAdvisories
            }
        }
        // Alerts go on the right badge and advisories on the left; a count of zero or less hides
        // that badge, so stale badges on a recycled view are cleared.
        if (countOfAlerts > 0) {
            itemHolder.showRightBadge(countOfAlerts)
        } else {
            itemHolder.hideRightBadge()
        }
        if (countOfAdvisories > 0) {
            itemHolder.showLeftBadge(countOfAdvisories)
        } else {
            itemHolder.hideLeftBadge()
        }
    }

    inner class MenuChildViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val mainMenuButton: MainMenuButton

        init {
            // The layout's root view must be a MainMenuButton, otherwise this cast throws.
            mainMenuButton = view as MainMenuButton
        }
    }

    override fun filter(constraint: String?): Boolean {
        // A null constraint matches every item.
        if (constraint == null) {
            return true
        }
        if (title != null) {
            // The title is lowercased and trimmed but the constraint is only lowercased, e.g.
            // "med" matches "Medical".
            if (title!!.toLowerCase().trim { it <= ' ' }.contains(constraint.toLowerCase())) {
                return true
            }
        }
        if (filterKeyWords != null) {
            // Keyword matching compares the constraint unchanged, with no lowercasing, against
            // each keyword.
            return if (filterKeyWords!!.find { it.contains(constraint) } != null) {
                true
            } else false
        }
        return false
    }
}
