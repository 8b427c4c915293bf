/*
 * Footer row for a FlexibleAdapter list whose logout button runs the click listener given at
 * construction. The listener is set again on every bind, so a recycled holder always carries this
 * item's listener. The holder is a nested class, not inner, and it finds the button once when it
 * is created.
 */
package link.admin_side.mainmenu.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class MainMenuLSMFooter(private val  onLogoutClick: View.OnClickListener) : AbstractItem<MainMenuLSMFooter.MainMenuFooterVH>("") {

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<*>?>?
    ): MainMenuFooterVH {
        // Throws if the adapter passes a null view.
        return MainMenuFooterVH(view!!, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>?>?,
        holder: MainMenuFooterVH,
        position: Int,
        payloads: List<Any?>?
    ) {
        holder.btnLogout.setOnClickListener(onLogoutClick)
    }

    override fun getLayoutRes(): Int {
        return R.layout.main_menu_footer
    }



    class MainMenuFooterVH(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The footer layout must contain this id, since a null result cannot be stored in the
         * non-null field and throws on creation.
         */
        val btnLogout: View = view.findViewById(R.id.main_menu_footer_logout_btn)
    }
}
