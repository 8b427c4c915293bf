/*
 * Shows one expandable group per room, each listing that room's children with their last invoice,
 * and lets the user act on those invoices. initData asks the presenter for invoices, and
 * showResult stores the sorted children and rooms and rebuilds the adapter through
 * createFlexibleList. Card menus, swipe buttons and bottom-sheet choices all lead to one of three
 * actions: open the invoice overview screen, open account settings, or toggle the last invoice
 * between paid and unpaid. A status update, or settings returning RESULT_OK, calls initData again
 * to reload the list. The footer button marks every selected invoice as paid in one request and
 * then clears the selection.
 */
package link.admin_side.accounts.invoices.overview

import android.app.Activity
import android.content.Intent
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Currency
import link.admin_side.accounts.invoices.accounts_settings.AccountSettingsActivity
import link.admin_side.accounts.invoices.additionalOverviw.InvoicingMonthlyOverviewActivity
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceRelationships
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.admin_side.accounts.invoices.overview.models.InvoicingOverviewExpandableSpoiler
import link.admin_side.accounts.invoices.overview.models.InvoicingOverviewItem
import link.admin_side.accounts.monthly_income.SpoilerCheckboxListener
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseUser
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import moxy.presenter.InjectPresenter

class InvoicingOverviewFragment: BaseOverviewFragment(),InvoicingOverviewContract,
        SwipeCardButtonsListener<BaseChild<InvoiceRelationships>>,
        DialogItemClickListener<BaseChild<InvoiceRelationships>>,IOptionsMenu,SpoilerCheckboxListener{


    /**
     * Set by the Moxy binder before use; every invoice load and status update goes through it.
     */
    @InjectPresenter
    lateinit var presenter:InvoicingOverviewPresenter

    /**
     * These three lists keep their values when showResult gets a null response, so the list is
     * then rebuilt from the previous data.
     */
    private  var  children:List<BaseChild<InvoiceRelationships>>? = null
    private  var  rooms:List<BaseRoom>? = null
    private var users : List<BaseUser>? =null

    override fun getToolbarTitleRes(): Int {
        return R.string.invoicingOverview_toolbar
    }

    override fun isSearchEnabled(): Boolean {
       return true
    }

    override fun getFooter(): BaseSaveFooter {
        return  BaseSaveFooter(getString(R.string.invoicingOverview_btn_markInvoicesPaid),this)
    }

    override fun initData() {
        presenter.getInvoices()
    }

    override fun showResult(response: InvoicesResponse?){
        if(response != null){
            children = response.children?.sortedBy { it.fullName }
            rooms  = response.rooms?.sortedBy {  it.title }
            users = response.users
        }
        // The list is left empty unless both lists hold items, because children are shown only
        // inside room groups. For example, ten children with no rooms give an empty list.
        if (children != null && children.orEmpty().isNotEmpty() && rooms != null && rooms.orEmpty().isNotEmpty()){

            updateAdapter(createFlexibleList())

        }
        else{
            updateAdapter(listOf<AbstractFlexibleItem<*>>())
        }
    }


    private fun createFlexibleList():List<AbstractFlexibleItem<*>>{
        val res: MutableList<AbstractFlexibleItem<*>> = mutableListOf()
        // Falls back to an empty symbol when TotalApp.CURRENCY is null or blank.
        val currencyCode = if (!TotalApp.CURRENCY.isNullOrBlank()) Currency.getInstance(TotalApp.CURRENCY).symbol else ""

        // Pairs each room with the children whose roomId equals the room's id, so a child that
        // matches no room is not shown. The room index makes group ids such as
        // "ExpandableRoomItem_0".
        rooms
                ?.map {r ->
                    r to children
                            ?.filter { it.roomId == r.id }
                            .orEmpty()
                }
                ?.forEachIndexed { roomIndex, pair ->

                    var spoiler = InvoicingOverviewExpandableSpoiler("ExpandableRoomItem_$roomIndex",pair.first,this)
                    spoiler.setMenuListener(this)

                    spoiler.title = pair.first.title



                    // Writes the room title onto the child model itself. Child ids nest under the
                    // group id, for example "ExpandableRoomItem_1_InvoicingOverviewItem_3".
                    pair.second.forEachIndexed { i, child ->

                        child.roomTitle = pair.first.title

                        val childItem = InvoicingOverviewItem("${spoiler.id}_InvoicingOverviewItem_$i",child,currencyCode,this)


                        childItem.title = child.fullName


                        spoiler.addSubItem(childItem)
                    }
                    // A room with no children gets no group.
                    if(!spoiler.subItems.isNullOrEmpty()){
                        res.add(spoiler)
                    }

                }
        return res
    }

    /**
     * viewId is the icon of the bottom-sheet item chosen in onLACMenuClicked. All three calendar
     * icons open the same overview screen, and the wallet icon toggles the child's last invoice.
     */
    override fun onItemClicked(viewId: Int, account: BaseChild<InvoiceRelationships>?, cardInfo: CardInfo?, itemPosition: Int){
        when(viewId){
            R.drawable.ic_calendar12 -> startAdditionalOverview(account)
            R.drawable.ic_calendar7 -> startAdditionalOverview(account)
            R.drawable.ic_calendar_week_3 -> startAdditionalOverview(account)
            R.drawable.ic_wallet -> account?.relationships?.lastInvoice?.let { changeInvoiceStatus(it) }
            R.drawable.ic_wrench-> startAccountsSettings(account)
            else -> {}
        }
    }

    private fun changeInvoiceStatus(invoice:  Invoice) {

        // Only an invoice with complete == true may change status; a false or null value shows an
        // alert and sends nothing.
        if(invoice.complete != true){
            showError(getString(R.string.invoices_overview_completeAlert))
            return
        }

        // A paid invoice becomes unpaid; any other status, including null or pending, becomes
        // paid.
        val invoiceStatus =if ( InvoiceStatus.paid.name ==  invoice.status) InvoiceStatus.unpaid else InvoiceStatus.paid


        // A missing week number is sent as 0.
        presenter.updateInvoiceStatus(invoice.id!!,invoice.weekNumber ?: 0,invoiceStatus.name)
    }

    /**
     * Reloads the whole list so the rows show the new status.
     */
    override fun showUpdateStatusResult() {
        initData()
    }

    private fun startAccountsSettings(account: BaseChild<InvoiceRelationships>?){

     account?.let {
         // Started for a result so that onActivityResult can reload the list when settings return.
         val intent = Intent(requireActivity(), AccountSettingsActivity::class.java)
         intent.putExtra("childId", account.id!!)
         startActivityForResult(intent, AccountSettingsActivity.ACCOUNT_SETTINGS_REQUEST_CODE)
     }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled settings screen or any other request code leaves the list as it is.
        if (requestCode == AccountSettingsActivity.ACCOUNT_SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    private fun startAdditionalOverview(child: BaseChild<InvoiceRelationships>?){
        if(child != null) {
            val intent = Intent(requireActivity(), InvoicingMonthlyOverviewActivity::class.java)
            intent.putExtra("childId", child.id!!)
            // Passes the child's setup type name, which can be null, under
            // EXTRAS_KEY_INVOICE_TYPE.
            intent.putExtra(EXTRAS_KEY_INVOICE_TYPE, child?.relationships?.childSetupShort?.type)
            startActivity(intent)
        }
    }



    override fun getOptions(): ArrayList<MenuOption> {
        val menu = super.getOptions()
        menu.add(MenuOption.showFilters)
        return menu
    }

    /**
     * The no-filter entry is added first, ahead of the three invoice filters.
     */
    override fun getFilters(): ArrayList<FilterType> {
        val filters = ArrayList<FilterType>()
        filters.add(FilterType(R.string.filter_defaultNoFilter))
        filters.add(FilterType(R.string.filter_requiringSetup))
        filters.add(FilterType(R.string.filter_withInvoices))
        filters.add(FilterType(R.string.filter_withoutInvoices))

        return filters
    }

    /**
     * Adds two sort orders by invoice value and two by last invoice after the base options.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val sortTypes = super.getSortingOptions(spoiler)

        sortTypes.add(SortingType(R.string.helper_invoiceValueAsc))
        sortTypes.add(SortingType(R.string.helper_invoiceValueDesc))

        sortTypes.add(SortingType(R.string.helper_lastInvoiceAsc))
        sortTypes.add(SortingType(R.string.helper_lastInvoiceDesc))

        return sortTypes
    }

    /**
     * Collapses the group before its sub-items are replaced and expands it afterwards, so the
     * adapter redraws the rows in the new order. Every sub-item must be an InvoicingOverviewItem,
     * because each one is cast.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {
        if(spoiler == null) return
        (spoiler as BaseExpandableItem<*>).apply {

            flexibleAdapter.apply {
                collapse(getGlobalPositionOf(spoiler))
            }

            val typedList:MutableList<InvoicingOverviewItem> = ArrayList()

            spoiler.subItems.forEach {

                typedList.add((it as  InvoicingOverviewItem))
            }

            spoiler.subItems.clear()

            spoiler.subItems.addAll(typedList.sortedWith( InvoicingOverviewItem.getComparator(selectedSortingType)))

            flexibleAdapter.apply {
                expand(getGlobalPositionOf(spoiler))
            }
        }
    }

    /**
     * The first entry depends on the setup type: a monthly, weekly or termly calendar icon,
     * followed by the setup wrench. A null or unknown type offers only the wrench. These icons are
     * the view ids that onItemClicked handles.
     */
    override fun onLACMenuClicked(account: BaseChild<InvoiceRelationships>, cardInfo: CardInfo?, itemPosition: Int){
        val menuItems = ArrayList<BottomSheetDialogItem>()

            when (account.relationships.childSetupShort?.type){
        InvoiceType.monthly.name ->      {    menuItems.add(BottomSheetDialogItem(R.drawable.ic_calendar12, R.string.helper_monthly))
            menuItems.add(BottomSheetDialogItem(R.drawable.ic_wrench, R.string.helper_setup))}


            InvoiceType.weekly.name ->   {
                menuItems.add(BottomSheetDialogItem(R.drawable.ic_calendar7, R.string.helper_weekly))
                menuItems.add(BottomSheetDialogItem(R.drawable.ic_wrench, R.string.helper_setup))
            }

            InvoiceType.termly.name ->{
                menuItems.add(BottomSheetDialogItem(R.drawable.ic_calendar_week_3, R.string.helper_termly))
                menuItems.add(BottomSheetDialogItem(R.drawable.ic_wrench, R.string.helper_setup))
            }

             else -> {
                 menuItems.add(BottomSheetDialogItem(R.drawable.ic_wrench, R.string.helper_setup))
             }
            }

        // The wallet entry appears only when the last invoice has a non-zero id. Its label says
        // mark paid for a null, unpaid or pending status and mark unpaid otherwise, which matches
        // the toggle in changeInvoiceStatus.
        account.relationships.lastInvoice?.let {
            if(it?.id != null && it.id != 0L){
               menuItems.add(BottomSheetDialogItem(R.drawable.ic_wallet,  if (it.status == null
                                || InvoiceStatus.unpaid.name == it.status
                                || InvoiceStatus.pending.name ==  it.status) R.string.helper_markPaid else R.string.helper_markUnpaid))
            }
        }

        // This fragment is passed as the listener, so the chosen item comes back to onItemClicked
        // together with the account.
        BottomSheetFragment
                .newInstance(menuItems, this, account, cardInfo)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The swipe buttons open settings, the overview screen and the status toggle, the same three
     * actions that the sheet icons trigger.
     */
    override fun onSwipeBtn1Clicked(item: BaseChild<InvoiceRelationships>?, cardInfo: CardInfo?, itemPosition: Int){
        startAccountsSettings(item)
    }

    override fun onLACButton1Clicked(item: BaseChild<InvoiceRelationships>?, cardInfo: CardInfo?, itemPosition: Int){
    }

    override fun onSwipeBtn2Clicked(item: BaseChild<InvoiceRelationships>?, cardInfo: CardInfo?, itemPosition: Int){
        startAdditionalOverview(item)
    }

    override fun onSwipeBtn3Clicked(child: BaseChild<InvoiceRelationships>?, cardInfo: CardInfo?, itemPosition: Int){
        child?.relationships?.lastInvoice?.let { changeInvoiceStatus(it) }
    }

    /**
     * Redraws every group and child row so that check marks follow the change.
     */
    override fun onCheckedChanged(isChanged: Boolean){

        flexibleAdapter
                .currentItems
                .filterIsInstance<AbstractFlexibleItem<*>>()
                .filter { it is InvoicingOverviewExpandableSpoiler || it is InvoicingOverviewItem }
                .forEach { flexibleAdapter.updateItem(it) }
    }

    /**
     * Collects one "id-week" string for each selected last invoice that is complete and whose
     * status is not InvoiceStatus.paid.apiVal. For example, id 42 in week 5 gives "42-5", and a
     * null week gives "42-0".
     */
    override fun onFooterButtonClick(){

        var checkedInvoices = flexibleAdapter
                .currentItems
                .filterIsInstance<AbstractFlexibleItem<*>>()
                .filterIsInstance<InvoicingOverviewExpandableSpoiler>()
                .flatMap { it.subItems.orEmpty() }
                .filterIsInstance<InvoicingOverviewItem>()
                .mapNotNull { item ->
                    item.child.relationships
                            ?.lastInvoice
                            ?.takeIf {
                                    it?.isSelected == true
                                            && it?.complete == true
                                            && InvoiceStatus.paid.apiVal != it?.status
                            }
                            ?.let{ "${it.id ?: 0}-${it?.weekNumber ?: 0}"}

        }

        // Nothing is sent when no invoice qualifies. The selection is cleared as soon as the
        // request is made, without waiting for its result.
        if(checkedInvoices.isNotEmpty()){
            presenter.updateInvoiceStatus(checkedInvoices,InvoiceStatus.paid.name)
            clearInvoicesSelection()
        }



    }

    /**
     * Clears the isSelected flag on each last invoice and then unchecks each group. It does not
     * redraw any rows itself.
     */
    private fun clearInvoicesSelection(){
        flexibleAdapter
                .currentItems
                .filterIsInstance<AbstractFlexibleItem<*>>()
                .filterIsInstance<InvoicingOverviewExpandableSpoiler>()
                .flatMap { it.subItems.orEmpty() }
                .filterIsInstance<InvoicingOverviewItem>()
                .mapNotNull { item -> item.child.relationships?.lastInvoice?.isSelected = false }

        flexibleAdapter
                .currentItems
                .filterIsInstance<AbstractFlexibleItem<*>>()
                .filterIsInstance<InvoicingOverviewExpandableSpoiler>()
                .mapNotNull { item -> item.isChecked = false }
    }

    /**
     * Adds the footer only when listFooter exists.
     */
    override fun manageFooter(){
        listFooter?.let{flexibleAdapter.addScrollableFooter(it)}
    }

    companion object {

        /**
         * The key under which startAdditionalOverview puts the child's setup type.
         */
        const val EXTRAS_KEY_INVOICE_TYPE="invoiceType"

    }
}
