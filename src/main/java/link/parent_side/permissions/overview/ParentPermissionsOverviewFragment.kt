/*
 * Shows a parent the permissions, or the policies when the "policies" argument is set, assigned to
 * one child, as a list under a header. initData asks the presenter for assigns. onStartRequest
 * shows progress, and onComplete parses the JSON, may raise a registration dialog, and turns the
 * result into list items through createFlexibleList. The chosen childId is shared state: it comes
 * from arguments, saved state or a child-picker broadcast, and otherwise defaults to the youngest
 * child. Card buttons, swipes and the bottom sheet all open SignParentPermissionsActivity, adding
 * a "sign" extra when signing.
 */
package link.parent_side.permissions.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.data.Child
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild.AssignPermission
import link.admin_side.legal.permissions.group.view.PermissionGroupView
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.permissions.SignParentPermissionsActivity
import link.parent_side.permissions.overview.model.ParentPermissionsOverviewHeader
import link.parent_side.permissions.overview.model.ParentPermissionsOverviewItem
import link.parent_side.register.RegParentItems
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class ParentPermissionsOverviewFragment : BaseOverviewFragment(), PermissionGroupView, ParentPermissionView,
    SwipeCardButtonsListener<AssignPermission>, DialogItemClickListener<AssignPermission> {

    /**
     * Moxy assigns this through the presenter binder before it is used.
     */
    @InjectPresenter
    lateinit var presenter: ParentPermissionPresenter

    /**
     * Holds the last parsed response, replaced on each onComplete that has a response.
     */
    private var assignPermissionsItems: AssignPermissionsItems? = null

    private var childId: Long? = null
    /**
     * The child whose items are listed; it is also sent as an extra when a permission is opened,
     * so it is null until a response has been parsed.
     */
    var assignChild: AssignChild? = null
    /**
     * Set only in initBroadcastReceiver and unregistered in onDestroy.
     */
    lateinit var childrenBroadcast: BroadcastReceiver

    /**
     * Switches title, item ids, permission lookup and extras between policies and permissions; it
     * is read from arguments in getToolbarTitleRes and restored in onActivityCreated.
     */
    private var isPolicies = false

    /**
     * These keys serve as a broadcast action and as Intent extra names for
     * SignParentPermissionsActivity.
     */
    companion object {
        const val PERMISSION_SIGN = "permission_sign"
        const val PERMISSION_CHILD = "permission_child"
        const val PERMISSION_ITEM = "permission"
    }

    @ProvidePresenter
    fun providePresenter() = ParentPermissionPresenter(requireActivity(), arguments?.getBoolean("policies") ?: false)

    override fun getHeader(): ParentPermissionsOverviewHeader
        = ParentPermissionsOverviewHeader()

    override fun initBroadcastReceiver() {
        // Any PERMISSION_SIGN broadcast reloads the whole list.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        childrenBroadcast = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing child extra gives a header child with null fields and sets childId to
                // null, so the next list build falls back to the youngest child.
                val child = intent.getSerializableExtra("child") as Child?
                val baseChild = BaseChild<Any>()
                baseChild.id = child?.id
                baseChild.setFirstName(child?.first_name)
                baseChild.setLastName(child?.last_name)
                baseChild.setImage(child?.image)
                baseChild.setBirth(child?.birth)
                childId = child?.id
                // The header may not exist yet, so it is updated only when present.
                val header = listHeader as ParentPermissionsOverviewHeader?
                if (header != null) {
                    header.child = baseChild
                    flexibleAdapter.updateItem(header)
                }
                initData()
            }
        }

        // Both receivers use the local broadcast manager, so only in-app broadcasts reach them.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(PERMISSION_SIGN))
        localBroadcastManager.registerReceiver(childrenBroadcast, IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN))
    }

    @StringRes
    override fun getToolbarTitleRes(): Int {
        // Besides choosing the title, this sets isPolicies from arguments as a side effect.
        isPolicies = arguments?.getBoolean("policies") ?: false
        return if (isPolicies) R.string.ps_policies_assign_overview_toolbar
            else R.string.ps_permissions_assign_overview_toolbar
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            isPolicies = this.getBoolean("policies")
            // A missing key means no child was chosen, so childId stays null.
            childId = if (this.containsKey("id")) this.getLong("id") else null
        }
        // The flag and child are restored before super runs.
        super.onActivityCreated(savedInstanceState)
    }

    override fun getInitialData() {
        if (arguments != null && requireArguments().containsKey("childId")) {
            childId = requireArguments().getLong("childId")
        }
    }

    override fun initData() {
        presenter.getAssigns()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("policies", isPolicies)
        // Null is not stored because Bundle has no nullable long.
        childId?.let { outState.putLong("id", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (childrenBroadcast != null) {
            localBroadcastManager?.unregisterReceiver(childrenBroadcast)
        }
    }

    private fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        updateAdapter(abstractFlexibleItems)
    }

    private fun createFlexibleList(assignPermissionsItems: AssignPermissionsItems?): List<AbstractFlexibleItem<*>> {
        val items: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        // A null response or an empty child list yields an empty list, and the header is left
        // unchanged.
        if (assignPermissionsItems != null && !assignPermissionsItems.assignChildren.isNullOrEmpty()) {
            if (childId != null) {
                // If no child matches the id, assignChild becomes null, so the header is not
                // updated and no items are added.
                assignChild = assignPermissionsItems.assignChildren.find { it.id == childId }
            } else {
                // Without a chosen child, pick the youngest one
                assignChild = assignPermissionsItems.assignChildren.sortedBy { it.ageConvertedFromBirth }[0]
                // For example, with ages 5, 2 and 7 the child aged 2 is picked, and storing its id
                // keeps later reloads on the same child.
                childId = assignChild!!.id
            }
            assignChild?.let {
                val header = listHeader as ParentPermissionsOverviewHeader?
                if (header != null) {
                    header.child = it
                    // Picker mode turns on only when there is a choice: two children give true,
                    // one gives false.
                    header.isChildPickerMode = assignPermissionsItems.assignChildren.size > 1
                    flexibleAdapter.updateItem(header)
                }

                // A null permission list for this mode leaves the list empty.
                it.getAssignPermissions(isPolicies)?.let { permissions ->
                    for ((j, permission) in permissions.withIndex()) {
                        // Items get tags indexed by position, such as
                        // "ParentPermissionsOverviewItem_0", and this fragment is passed in as
                        // their listener.
                        val overviewItem = ParentPermissionsOverviewItem(
                            "ParentPermissionsOverviewItem_$j",
                            requireActivity(),
                            permission,
                            it,
                            isPolicies,
                            assignPermissionsItems.assignGroups,
                            this
                        )
                        overviewItem.title = permission.getId_permissions(isPolicies)
                        items.add(overviewItem)
                    }
                }
            }
        }
        return items
    }

    /**
     * A null response only hides the progress.
     */
    override fun onComplete(response: String?) {
        hideProgress()
        if (response != null) {
            try {
                val jsonObject = JSONObject(response)
                // The "register" object replaces the global regParentItems; when it is absent or
                // null, the previous global value is kept.
                if (!jsonObject.isNull("register")) {
                    TotalApp.regParentItems = GsonBuilder().create()
                        .fromJson(jsonObject.getJSONObject("register").toString(), RegParentItems::class.java)
                }
                // The first child with a non-empty registerList raises the dialog and stops the
                // loop; the global is cleared only when the last index is reached with no hit.
                // Sizes 0, 0, 0 clear it at i = 2, while sizes 0, 1 show the dialog at i = 1.
                if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size > 0) {
                    for (i in TotalApp.regParentItems.ActiveChildrenList.indices) {
                        if (TotalApp.regParentItems.ActiveChildrenList[i].registerList.size > 0) {
                            dialogRegisterAccept()
                            break
                        } else if (i == TotalApp.regParentItems.ActiveChildrenList.size - 1) {
                            TotalApp.regParentItems = null
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The whole response is parsed again as AssignPermissionsItems, outside the try block.
            assignPermissionsItems = GsonBuilder().create().fromJson(response, AssignPermissionsItems::class.java)
            showData(createFlexibleList(assignPermissionsItems))
        }
    }

    private fun dialogRegisterAccept() {
        // Back and outside touches cannot close this dialog, so only its buttons do; the positive
        // button opens RegisterClockParentActivity.
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setCancelable(false)
            .setPositiveButton(getString(R.string.btn_sign)) {_: DialogInterface?, _: Int ->
                startActivity(Intent(requireActivity(), RegisterClockParentActivity::class.java))
            }
            .setNegativeButton(getString(R.string.admin_cancel)) { dialog1: DialogInterface, _: Int ->
                dialog1.dismiss()
            }
        val createDialog = dialog.create()
        createDialog.setTitle(getString(R.string.warning))
        createDialog.setMessage(getString(R.string.register_accept))
        createDialog.setCanceledOnTouchOutside(false)
        createDialog.show()

    }

    override fun onStartRequest() {
        showProgress()
    }

    override fun onError(response: String) {
        hideProgress()
        // The error text is read from result.msg, and an empty string is used when the response
        // lacks it or is not JSON.
        val message = try {
            JSONObject(response).getJSONObject("result").getString("msg")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        super.showError(message)
    }

    override fun onLACButton1Clicked(item: AssignPermission, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    override fun onLACMenuClicked(item: AssignPermission, cardInfo: CardInfo?, itemPosition: Int) { // menu click
        notifyVisibleItems()

        val dialogItems = ArrayList<BottomSheetDialogItem>().apply {
            add(BottomSheetDialogItem.view)
            // Signing is offered only when signed is exactly the string "false"; any other value
            // gives just the view option.
            if (item.signed == "false") {
                add(BottomSheetDialogItem.sign)
            }
        }

        BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: AssignPermission?, cardInfo: CardInfo?, itemPosition: Int) {
        // Bottom sheet entries are told apart by their drawable resource ids, and any other id
        // does nothing.
        when (id) {
            R.drawable.ic_magnifier -> {
                onViewClicked(item)
            }
            R.drawable.ic_sign_pen -> {
                onSignClicked(item)
            }
        }
    }

    override fun onRemove(id: String) {
        // unused
    }

    private fun onViewClicked(item: AssignPermission?) {
        val intent = Intent(requireActivity(), SignParentPermissionsActivity::class.java)
        intent.putExtra("policies", isPolicies)
        intent.putExtra(PERMISSION_ITEM, item)
            .putExtra(PERMISSION_CHILD, assignChild)
        // Viewing and signing open the same activity with request code 100, differing only in the
        // "sign" extra.
        startActivityForResult(intent, 100)
    }

    private fun onSignClicked(item: AssignPermission?) {
        val intent = Intent(requireActivity(), SignParentPermissionsActivity::class.java)
        intent.putExtra("policies", isPolicies)
        intent.putExtra(PERMISSION_ITEM, item)
            .putExtra(PERMISSION_CHILD, assignChild)
            .putExtra("sign", true)
        startActivityForResult(intent, 100)
    }

    /**
     * The first swipe button views, the second signs, and the delete button does nothing.
     */
    override fun onSwipeBtn1Clicked(item: AssignPermission, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: AssignPermission, cardInfo: CardInfo?, itemPosition: Int) {
        onSignClicked(item)
    }

    override fun onSwipeBtnDelClicked(item: AssignPermission, cardInfo: CardInfo?, itemPosition: Int) {

    }
}
