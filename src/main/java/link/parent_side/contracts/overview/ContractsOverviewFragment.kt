/*
 * Shows the contracts of one chosen child as a list of cards under a header card. initData asks
 * the presenter for data, and the answer comes back through showResult or showError.
 * createFlexibleList then picks the child, updates the header and keeps only that child's
 * contracts. A local broadcast from the child selector replaces child and childId and loads the
 * list again. Card swipes, card buttons and the bottom sheet all lead to ContractViewActivity,
 * opened either to view or to sign.
 */
package link.parent_side.contracts.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.data.Child
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.JsonUtils
import link.parent_side.contracts.overview.data.ContractsResponse
import link.parent_side.contracts.overview.model.ContractItem
import link.parent_side.contracts.overview.model.ContractOverviewHead
import link.parent_side.contracts.view.ContractViewActivity

import moxy.presenter.InjectPresenter

class ContractsOverviewFragment : BaseOverviewFragment(), ContractOverviewView,
    SwipeCardButtonsListener<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>,
    DialogItemClickListener<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>> {
    /**
     * The presenters binder assigns this with a new ContractOverviewPresenter, and it must be set
     * before initData runs or the lateinit access throws.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter

    /**
     * The child whose contracts are listed; it is set by the broadcast or by createFlexibleList
     * and copied into the header.
     */
    var child: BaseChild<*>? = null
    /**
     * This is the key compared with each contract's childId; while it is null, createFlexibleList
     * falls back to the youngest child.
     */
    internal var childId: Long? = null

    override fun getHeader(): ContractOverviewHead{
        // The header keeps a reference to this fragment, and its child field is replaced whenever
        // the shown child changes.
        return ContractOverviewHead(this@ContractsOverviewFragment)
    }

    override fun initBroadcastReceiver(){
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra leaves c null, so id, names and image all become null.
                val c = intent.getSerializableExtra("child") as Child?
                child = BaseChild<Any>().apply {
                    id = c?.id
                    firstName = c?.first_name
                    lastName = c?.last_name
                    image = c?.image
                    birth = child?.birth
                }
                (listHeader as ContractOverviewHead?)?.let{
                    it.child = child
                    flexibleAdapter.updateItem(it)
                }
                // A null id turns into 0, so childId is never null after a broadcast, and when no
                // child has id 0 the next load falls back to the youngest child.
                childId = (child?.id ?: 0)
                initData()
            }
        }
        // Broadcasts arrive only while this receiver is registered on localBroadcastManager.
        localBroadcastManager.registerReceiver(broadcastReceiver,
            IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN))
    }

    override fun getInitialData(){
        arguments?.let {args ->
           if(args.containsKey("childId")){
               childId = args.getLong("childId")
           }
        }
    }

    override fun initData(){
       presenter.showContractsList()
    }

    override fun showError(error: String) {
        // The raw error is passed through JsonUtils.getResultFullMessage before the base class
        // shows it.
        super.showError(JsonUtils.getResultFullMessage(error))
    }

    override fun showResult(result: ContractsResponse?) {
        showData(result)
    }

    private fun showData(result: ContractsResponse?) {
        // A null result passes null lists on, which gives an empty list.
        updateAdapter(createFlexibleList(result?.contracts, result?.children, result?.rooms))
    }

    /**
     * Besides building the list, this sets child and childId and refreshes the header. With null
     * children it returns an empty list and changes nothing.
     */
    private fun createFlexibleList(contracts: List<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>? = null, children: List<BaseChild<*>>? = null, rooms: List<BaseRoom>? = null): List<AbstractFlexibleItem<*>> {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        val lst = ArrayList<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>()
        children?.let {
            childId?.let{childId ->
                //try to find the same child what was chosen for previous overview screen
                child = it.singleOrNull { candidate -> childId == candidate.id }
            }
            if(child == null){
                //if not found or previous screen was this one get youngest
                child = it.sortedBy { it.ageConvertedFromBirth }.firstOrNull()
                childId = child?.id
            }
            if(child != null) {
                (listHeader as ContractOverviewHead?)?.let{
                    it.child = child
                    flexibleAdapter.updateItem(it)
                }
                // For example, with childId 5 and contracts for children 5, 7 and 5, two cards are
                // made.
                contracts?.forEach { contract->
                    if(childId == contract.childId){
                        lst.add(contract)
                    }
                }
            }
        }
        var pos = 0
        lst.forEach {
            // Item ids depend only on position ("ContractItem 0", "ContractItem 1", ...), so after
            // a reload the same id can belong to a different contract.
            list.add(ContractItem("ContractItem $pos", it, this))
            pos++
        }
        return list
    }

    private fun viewClicked(contract: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>){
        val intent = Intent(requireContext(), ContractViewActivity::class.java).apply {
            putExtra("id", contract.id)
            // Here "isView" is true, while signClicked passes false for the same activity.
            putExtra("isView", true)
        }
        startActivity(intent)
    }

    private fun signClicked(contract: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>){
        val intent = Intent(requireContext(), ContractViewActivity::class.java).apply {
            putExtra("id", contract.id)
            putExtra("isView", false)
        }
        startActivity(intent)
    }

    override fun onLACMenuClicked(item: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val list = ArrayList<BottomSheetDialogItem>().apply {
            add(BottomSheetDialogItem.view)
            // Sign is offered only when isSigned is null or false, so a signed contract shows only
            // View.
            if(item.isSigned == null || item.isSigned == false) {
                add(BottomSheetDialogItem.sign)
            }
        }
        // The item goes through the sheet unchanged and comes back in onItemClicked.
        BottomSheetFragment.newInstance(list, this@ContractsOverviewFragment, item, cardInfo)
            .show(childFragmentManager,"BottomDialogFragment")
    }

    override fun onLACButton1Clicked(item: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        viewClicked(item)
    }

    override fun onItemClicked(id: Int, item: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>?, cardInfo: CardInfo?, position: Int) {
        // The id is the drawable of the chosen sheet entry, and any other id does nothing. item is
        // the one passed to newInstance.
        if(id == R.drawable.ic_magnifier){
            viewClicked(item!!)
        } else if(id == R.drawable.ic_sign_pen){
            signClicked(item!!)
        }
    }

    override fun onSwipeBtn1Clicked(item: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        viewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
        signClicked(item)
    }

    /**
     * The delete swipe does nothing on this screen.
     */
    override fun onSwipeBtnDelClicked(item: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun getToolbarTitleRes(): Int{
        return R.string.ps_contracts_overview_toolbar
    }
}
