/*
 * Renders the full-width header row of the progress manage list. The row holds a child card with
 * the child's details and an optional parent-observation count, a search box, an optional helper
 * text and an AOL selector group. The header keeps the tab switcher, AOL object and model and
 * hands them to ProgressManageVH when the adapter creates the holder. Each bind refills the card
 * from baseChild and applies the current aolObject again. setBaseChildObject and
 * perentObservationsCount only change state, so a change shows at the next bind.
 */
package link.admin_side.progress.progress_new.manage.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLProgressGroup
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

open class ProgressHeader : BaseFlexibleHeader {

    /**
     * Set only by the five-argument constructor. When null, bindViewHolder leaves the helper
     * view's text as it was.
     */
    private var infocellText: String? = null
    var visibleHelper: ProgressHelperItem? = null
    var model: AOLModel
    var aolObject: AOLObject
    /**
     * Shown on the card only when showParentObserv is true and a child is set.
     */
    var perentObservationsCount: Int = 0

    constructor(searchBinder: SearchBinder?, progressTabSwitcher: ProgressTabSwitcher, aolObject: AOLObject, model: AOLModel) : super(searchBinder) {
        this.progressTabSwitcher = progressTabSwitcher
        this.aolObject = aolObject
        this.model = model
    }

    constructor(searchBinder: SearchBinder?, progressTabSwitcher: ProgressTabSwitcher, aolObject: AOLObject, model: AOLModel, helperText: String) : this(searchBinder, progressTabSwitcher, aolObject, model) {
        this.infocellText = helperText
    }

    open var showParentObserv: Boolean = true

    /**
     * When null, bindViewHolder skips the whole card block, including the parent-observation row.
     */
    protected var baseChild: BaseChild<*>? = null
    protected var progressTabSwitcher: ProgressTabSwitcher

    override fun setTitle(title: String) {
        super.setTitle(title)
    }

    /**
     * Always true, so the header stays in the list whatever is typed into the search box.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_manage_head
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        baseChild?.apply {
            holder.card.loadAvatar(this.image)
            holder.card.setChildName(this.firstName, this.lastName)
            // Rows are cleared before the optional observation row is added, so binding a recycled
            // holder again doesn't pile up duplicate rows.
            holder.card.tableView.removeAllViews()
            holder.card.setChildDOB(this.birthFormatted)
            holder.card.setChildAge(this.ageConvertedFromBirth)
            holder.card.setChildRoom(this.roomTitle)

            if (showParentObserv) {
                holder.card.addTitleAndValue(R.string.progress_create_parent_obs, perentObservationsCount.toString())
            }
        }
        infocellText?.let { holder.infocellHelperView.text = it }
        // The cast holds because createViewHolder returns a ProgressManageVH. The AOL object is
        // set again because aolObject is a var and may have changed after the holder was built.
        val aolVH = holder as ProgressManageVH
        aolVH.aolSelectorGroup.setAolObject(aolObject)
    }

    /**
     * Returning the whole span count gives the header a full row in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(false)
        setCardVisible(true)

        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ProgressManageVH {
        val vh = ProgressManageVH(view, adapter, progressTabSwitcher, aolObject, model)
        initViewHolder(vh)
        return vh
    }

    override fun toString(): String {
        return "ProgressManageHead[" + super.toString() + "]"
    }

    fun setBaseChildObject(baseChildObject: BaseChild<*>?) {
        this.baseChild = baseChildObject
    }

    /**
     * Wires the AOL selector once, at creation. Both the AOL object and the tab switcher may be
     * null here.
     */
    open class ProgressManageVH(view: View, adapter: FlexibleAdapter<*>?, progressTabSwitcher: ProgressTabSwitcher?, aolObj: AOLObject?, aolModel: AOLModel?) : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH(view, adapter, true) {
        val aolSelectorGroup: AOLProgressGroup

        init {
            aolSelectorGroup = view.findViewById(R.id.aolSelectorGroup)
            aolSelectorGroup.setAolObject(aolObj)
            aolSelectorGroup.setTabSwitcher(progressTabSwitcher)
        }
    }
}
