/*
 * A header row for the quick-access list in a FlexibleAdapter, showing a title and an icon on a
 * LeftIconSpoiler. Equality and hashing use only the title, so two headers with the same title but
 * different icons count as one item. It is Parcelable: writeToParcel writes the title and then the
 * icon, and the Parcel constructor reads them back in that order.
 */
package link.admin_side.mainmenu.quick_access.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable

import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.LeftIconSpoiler

class QuickAccessHeader(
        var title: String?,
        val drawableRes: Int) : AbstractHeaderItem<QuickAccessHeader.MenuParentViewHolder>(), IFilterable<String>, Parcelable {

    /**
     * The reads must follow the order in writeToParcel, string first and int second, or the fields
     * come back mixed up.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt())

    override fun equals(other: Any?): Boolean {
        if (other is QuickAccessHeader) {
            // TextUtils.equals treats two null titles as equal, so two untitled headers match.
            val inItem = other as QuickAccessHeader?
            return TextUtils.equals(title, inItem!!.title)
        }
        return false
    }

    override fun hashCode(): Int {
        // A null title hashes to 0, which agrees with equals: untitled headers are equal and share
        // this hash.
        return if (title == null) 0 else title.hashCode()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): MenuParentViewHolder {
        return MenuParentViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: MenuParentViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.spoiler.text = title
        holder.spoiler.setIconDrawable(drawableRes)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(drawableRes)
    }

    override fun describeContents() = 0

    /**
     * Always false, so a header never matches a filter constraint by itself.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.quick_access_header
    }

    inner class MenuParentViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter, true) {

        /**
         * The layout given by getLayoutRes is expected to contain a view with id quick_access_lis.
         */
        val spoiler: LeftIconSpoiler = view.findViewById(R.id.quick_access_lis)
    }

    companion object CREATOR : Parcelable.Creator<QuickAccessHeader> {
        override fun createFromParcel(parcel: Parcel): QuickAccessHeader {
            return QuickAccessHeader(parcel)
        }

        override fun newArray(size: Int): Array<QuickAccessHeader?> {
            return arrayOfNulls(size)
        }
    }
}
