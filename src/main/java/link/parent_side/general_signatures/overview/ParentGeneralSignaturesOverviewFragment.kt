/*
 * Shows a parent the general signature forms for one child at a time, as a list under a header
 * card that holds a child picker. `initData` asks the presenter to load the data, and the
 * presenter answers through `showChildrenListResult`. `createFlexibleList` then picks the child,
 * updates the header, and keeps only that child's forms, ordered by date. Choosing another child
 * arrives as a local broadcast, which updates the header and `childId` and reloads. Opening a form
 * uses request code 141, and a `RESULT_OK` result triggers a reload.
 */
package link.parent_side.general_signatures.overview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.children.data.Child
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.parent_side.general_signatures.overview.data.GeneralSignaturesMapper
import link.parent_side.general_signatures.overview.models.GeneralSignatureOverviewHead
import link.parent_side.general_signatures.overview.models.GeneralSignaturesDetailsItem
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity
import moxy.presenter.InjectPresenter

class ParentGeneralSignaturesOverviewFragment : BaseOverviewFragment(), ParentGeneralSignaturesOverviewContract,
        DialogItemClickListener<Long> {

    @InjectPresenter
    internal lateinit var presenter: ParentGeneralSignaturesOverviewPresenter

    /**
     * The selected child's id, set from the fragment arguments, from the broadcast, or by the
     * fallback in `createFlexibleList`; null means no child is chosen yet, so the list falls back
     * to a default child.
     */
    var childId: Long? = null

    override fun getHeader(): GeneralSignatureOverviewHead = GeneralSignatureOverviewHead(this)

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // If the extra is missing, every `BaseChild` field becomes null, so `childId`
                // becomes null and `createFlexibleList` picks the fallback child.
                val serializeExtra = intent.getSerializableExtra("child") as Child?
                val child = BaseChild<Any>().apply {
                    id = serializeExtra?.id
                    firstName = serializeExtra?.first_name
                    lastName = serializeExtra?.last_name
                    image = serializeExtra?.image
                    birth = serializeExtra?.birth
                }

                (getListHeader() as GeneralSignatureOverviewHead?)?.apply {
                    this.child = child
                    flexibleAdapter.updateItem(this)
                }

                // This must be set before `initData`, because `createFlexibleList` filters by
                // `childId` once the asynchronous response arrives.
                childId = child.id
                initData()
            }
        }

        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN))
    }

    override fun getInitialData() {
        // The `containsKey` check matters because `Bundle.getLong` returns 0 for a missing key,
        // which would select a nonexistent child instead of the fallback.
        if (arguments?.containsKey("childId") == true) childId = arguments?.getLong("childId")
    }

    override fun initData() {
        presenter.getChildrenList()
    }

    override fun showChildrenListResult(response: GeneralSignaturesResponse?) {
        // A null response or no children hides the picker and clears the list.
        if (response == null || response.children.isNullOrEmpty()) {
            getListHeader()?.setChildPickerVisible(false)
            showData(emptyList())
        } else {
            showData(createFlexibleList(response))
        }
    }

    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
    }

    private fun createFlexibleList(data: GeneralSignaturesResponse): List<AbstractFlexibleItem<*>> {
        val result = arrayListOf<AbstractFlexibleItem<*>>()

        data.children?.let { children ->
            var child = if (childId != null) children.firstOrNull { it.id == childId } else null
            // No matching child selected: fall back to the one with the lowest age
            if (child == null) {
                // The list cannot be empty here, because `showChildrenListResult` filters out
                // empty lists. This is an ascending sort, so for `ageConvertedFromBirth` values 5,
                // 2 and 7, the child with 2 is chosen and its id is stored.
                child = children.sortedBy { it.ageConvertedFromBirth }[0]
                childId = child.id
            }

            (getListHeader() as GeneralSignatureOverviewHead).child = child
            flexibleAdapter.updateItem(getListHeader() as GeneralSignatureOverviewHead)

            // `index` counts every mapped item, not only the kept ones. If items 0 and 2 belong to
            // the child, the ids are `_0` and `_2`; they stay unique within the list.
            GeneralSignaturesMapper(data).transform().sortedBy { it.dateMillis }.forEachIndexed { index, item ->
                if (item.child != null && item.child!!.id == childId) {
                    result.add(
                            GeneralSignaturesDetailsItem(
                                    "GeneralSignaturesDetailsItem_$index",
                                    requireActivity(), item, onViewFormClicked, onMenuClicked
                            )
                    )
                }
            }
        }

        return result
    }

    /**
     * Opens the form read-only (`isSignMode` false); `onActivityResult` matches request code 141
     * to reload.
     */
    val onViewFormClicked = { generalSignatureId: Long ->
        val intent = Intent(requireActivity(), ParentGeneralSignaturesViewActivity::class.java)
        intent.putExtra("isSignMode", false)
        intent.putExtra("generalSignatureId", generalSignatureId)
        startActivityForResult(intent, 141)
    }

    /**
     * The bottom sheet offers only the view action. It receives the form id, which comes back
     * through `onItemClicked`.
     */
    val onMenuClicked = { id: Long, cardInfo: CardInfo ->
        val items = arrayListOf(BottomSheetDialogItem.view)
        BottomSheetFragment.newInstance(items, this, id, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 141 && resultCode == Activity.RESULT_OK) {
            presenter.getChildrenList()
        }
    }

    /**
     * Every bottom sheet choice opens the form whose id was passed in `onMenuClicked`.
     */
    override fun onItemClicked(id: Int, item: Long?, cardInfo: CardInfo?, position: Int) = onViewFormClicked(item!!)

    override fun getToolbarTitleRes(): Int = R.string.ps_generalSignatures_overview_toolbar

    override fun isSearchEnabled(): Boolean = true
}
