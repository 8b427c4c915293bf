/*
 * Lets the user pick one permission or policy group and returns it to the calling screen. onCreate
 * reads the "policies" extra, gives the presenter its type, builds the header and adapter, then
 * asks the presenter for the groups. The presenter answers through onGetGroupsCompleted with JSON,
 * which is parsed, filtered and wrapped into PermissionAssignGroupItem rows. Every row shares
 * onGroupSelected, which hands the tapped group back as the activity result and closes the screen.
 */
package link.admin_side.legal.permissions.assign.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.legal.permissions.assign.overview.models.PermissionAssignGroupItem
import link.admin_side.legal.permissions.group.models.PermissionGroupItems
import link.admin_side.legal.permissions.group.models.PermissionGroupItems.PermissionGroupItem
import link.admin_side.legal.permissions.group.models.PermissionsGroupViewHead
import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Permissions select group Activity
 */
class PermissionsSelectGroupActivity : BaseOverviewActivity(), PermissionOverviewView {

    /**
     * Groups kept from the latest non-empty response, replaced as a whole on each load.
     */
    private var groupsList: MutableList<PermissionGroupItem> = ArrayList()
    /**
     * Chosen by the caller through the intent; it drives the presenter type, the header and the
     * row labels.
     */
    private var isPolicies = false

    @InjectPresenter
    internal lateinit var presenter: PermissionOverviewPresenter

    @ProvidePresenter
    fun providePresenter(): PermissionOverviewPresenter = PermissionOverviewPresenter(NetworkUtils.getAsyncHttp(this))

    /**
     * One callback shared by all rows: the tapped group goes under the "selectedGroup" extra with
     * RESULT_OK, and finish() returns control to the caller.
     */
    private val onGroupSelected: (PermissionGroupItem) -> Unit = {
        val intent = Intent()
        intent.putExtra("selectedGroup", it as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.permissions_assign_edit_button_select))
        // An absent extra means permissions.
        isPolicies = intent.getBooleanExtra("policies", false)
        // The type is set before getData() so the groups request is made with it.
        presenter.setType(if (!isPolicies) "permissions" else "policies")
        initUI()
        getData()
    }

    private fun initUI() {
        setListHeader(PermissionsGroupViewHead(this, isPolicies))
        initAdapter()
    }

    private fun getData() {
        presenter.getGroupsList()
    }

    /**
     * These view callbacks do nothing on this screen, so a failed group load simply leaves the
     * list as it was.
     */
    override fun showAssignError(error: String) {}
    override fun showAssignResult(result: String) {}
    override fun onGetGroupsError(result: String) {}
    override fun deleteAssignError(error: String) {}
    override fun deleteAssignSuccess(result: String) {}
    override fun assignGroupError(error: String) {}
    override fun assignGroupSuccess(result: String) {}

    override fun onGetGroupsCompleted(response: String) {
        val result: PermissionGroupItems? = gson.fromJson(response, PermissionGroupItems::class.java)

        // A null or empty response returns early, keeping the previous list and adapter contents.
        if (result?.groupItemList == null || result.groupItemList.isEmpty()) return

        groupsList = ArrayList()
        for (item in result.groupItemList) {
            // Groups without a counter are left out.
            if (item.counter != null) groupsList.add(item)
        }

        updateAdapter(createFlexibleList(groupsList))
    }

    private fun createFlexibleList(groupsList: List<PermissionGroupItem>): List<AbstractFlexibleItem<*>> {
        val items: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        for (index in groupsList.indices) {
            // A missing total counts as "0", so only groups with a positive total get a row, e.g.
            // total "3" is shown and "0" is not; the index in the id makes each row id unique
            // within one load.
            if (Integer.parseInt(groupsList[index].total ?: "0") > 0) {
                items.add(PermissionAssignGroupItem("PermissionAssignGroupItem_$index", this, groupsList[index], isPolicies, onGroupSelected))
            }
        }
        return items
    }
}
