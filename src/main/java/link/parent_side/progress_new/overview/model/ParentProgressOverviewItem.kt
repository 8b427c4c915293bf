/*
 * Represents one child in the parent's progress list, filling a child card and an AOL chooser from
 * a ProgressChild. Binding passes the item itself to the chooser as its callback, together with
 * the child and the child's id. A choice made in the chooser comes back to elementChosen, which
 * opens the manage screen with the child id, the child and the chosen object as extras. The item
 * also holds the section header it is given and matches search text against its title.
 */
package link.parent_side.progress_new.overview.model

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.io.Serializable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.models.BaseChild
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLChooserView
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.progress_new.manage.ProgressParentManageActivity

class ParentProgressOverviewItem(id: String, private val progressChild: ProgressChild) : AbstractItem<ParentProgressOverviewItem.ParentProgressViewHolder>(id), IFilterable<String>, ISectionable<ParentProgressOverviewItem.ParentProgressViewHolder, IHeader<*>>, AOLEstablishOperations.AOLChooser {

    /**
     * Set through setHeader; null until a header is given.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_overview_parent_item_new
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ParentProgressViewHolder {
        return ParentProgressViewHolder(view, adapter)
    }

    /**
     * The age text joins DateUtils' age string with the progress_months string; a null holder
     * skips binding.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: ParentProgressViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.apply {
            card.loadAvatar(progressChild.image)
                    .setFirstName(progressChild.firstName)
                    .setLastName(progressChild.lastName)
                    .setDOB(DateFormat(DateUtils.getRightDate(progressChild.birth)).currentDateFormat)
                    .setAge(DateUtils.getStringAge(progressChild.birth) + contentView.context.getString(R.string.progress_months))
                    .setRoomName(progressChild.roomTitle)
            aolChooser.setAolChooser(this@ParentProgressOverviewItem)
            aolChooser.setBaseChildObject(progressChild)
            aolChooser.setChildId(progressChild.id)
        }
    }

    /**
     * Only the title is lowercased and trimmed; the constraint is used as given, so a constraint
     * with uppercase letters never matches. A null title gives false, and a null constraint
     * throws.
     */
    override fun filter(constraint: String?): Boolean {
        return title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint!!) ?: false
    }

    inner class ParentProgressViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {

        val card: ChildCardLeftAvatar = view.findViewById(R.id.progress_overview_item_new_card)
        val aolChooser: AOLChooserView
        init {
            // The birth-date and age views are added once per holder, so bindViewHolder can fill
            // them on every bind.
            card.addDOBView().addAgeView()
            aolChooser = view.findViewById(R.id.aolChooser)
        }
    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }


    /**
     * baseChild is cast to Serializable and may be null; aolObject is cast to Parcelable, and the
     * cast throws if it is not one.
     */
    override fun elementChosen(context: Context, aolObject: AOLObject, baseChild: BaseChild<*>?) {
        val intent = Intent(context, ProgressParentManageActivity::class.java)
                .putExtra("progress_childId", aolObject.childId)
                .putExtra("progress_child", baseChild as Serializable?)
                .putExtra("progress_aol_object", aolObject as Parcelable)
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in needs to be an Activity for
        // startActivity to work.
        context.startActivity(intent)
    }
}
