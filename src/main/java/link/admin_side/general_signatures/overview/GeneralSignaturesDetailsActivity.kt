/*
 * Shows one child's general signature forms as cards and routes each card action to the view, sign
 * or manage screens. The child comes from the launching intent, and a header card is built from
 * the "cardInfo" extra. The presenter reloads the list on create, after a delete and after a
 * result from the manage or view-sign screens. showResult copies that child's forms out of the
 * room list, and createFlexibleList turns them into adapter items. Menu, swipe and button
 * callbacks all end in the same few navigation or delete lambdas.
 */
package link.admin_side.general_signatures.overview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import com.google.android.material.floatingactionbutton.FloatingActionButton
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import androidx.recyclerview.widget.RecyclerView
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity
import link.admin_side.general_signatures.navigateToSignaturesManageActivity
import link.admin_side.general_signatures.navigateToViewSignActivity
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.models.ChildItem
import link.admin_side.general_signatures.overview.models.FormOverviewItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.overview.models.RoomItem
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseCardHead
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.showErrorToast
import moxy.presenter.InjectPresenter

class GeneralSignaturesDetailsActivity : ActivityNavigateMoxy(), GeneralSignaturesOverviewContract, FooterButtonActionable,
    CardButtonsListener<GeneralSignatureOverviewItem>, DialogItemClickListener<GeneralSignatureOverviewItem>,
    SwipeCardButtonsListener<GeneralSignatureOverviewItem> {

    @InjectPresenter
    internal lateinit var presenter: GeneralSignaturesOverviewPresenter
    private lateinit var rvList: RecyclerView
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    lateinit var listHeader: BaseCardHead
    lateinit var footer: BaseOverviewFooter
    lateinit var child: ChildItem
    lateinit var fab: FloatingActionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.generalSignatures_overview_toolbar))
        presenter.setActivityName(localClassName)
        // The cast has a non-null target type, so a missing or wrong "child" extra makes it throw
        // here.
        child = intent.getSerializableExtra("child") as ChildItem
        // init runs before getData so that listHeader and flexibleAdapter are assigned before
        // showProgress, hideProgress or showError touch them.
        init()
        getData()
    }

    private fun init() {
        val cardInfo = intent.getSerializableExtra("cardInfo") as CardInfo
        fab = findViewById(R.id.base_fab)
        fab.visibility = View.VISIBLE
        fab.setOnClickListener {onFooterButtonClick()}
        rvList = findViewById(R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter(emptyList())
        flexibleAdapter.addListener(this)
        listHeader = BaseCardHead(null, cardInfo)
        flexibleAdapter.addScrollableHeader(listHeader)
        footer = BaseOverviewFooter(getString(R.string.generalSignatures_overview_button), this)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    private fun getData() {
        presenter.getGeneralSignaturesList()
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String) {
        showErrorToast(this, error ?: getString(R.string.error))
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Scans every room for a child with the same id and takes its forms. With no match the
     * previous forms stay, and with duplicates the last match wins.
     */
    override fun showResult(rooms: List<RoomItem>) {
        rooms.forEach {room ->
            room.children.forEach {childItem ->
                if (childItem.id == child.id) {
                    child.signatureForms = childItem.signatureForms
                }
            }
        }
        showData(createFlexibleList())
    }

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
    }

    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        // Sorts the shared child list in place by id, so ids 5, 2, 9 become 2, 5, 9 and the keys
        // SignatureSubItem0 to SignatureSubItem2 follow that order.
        if (child.signatureForms.size > 1) child.signatureForms.sortBy { it.id }
        child.signatureForms.forEachIndexed { index, generalSignatureOverviewItem -> flexibleList.add(
            FormOverviewItem("SignatureSubItem$index", generalSignatureOverviewItem, this, this).apply {
                title = "${child.firstName} ${child.lastName}"
            }
        ) }
        return flexibleList
    }

    val onAddSignatureFormClicked = { child: ChildItem? ->
        this.navigateToSignaturesManageActivity(GeneralSignatureManageActivity::class.java, 0, 0, child?.id, "${child?.firstName} ${child?.lastName}")
    }

    val onViewFormClicked = { id: Long, childId: Long ->
        this.navigateToViewSignActivity(GeneralSignaturesViewSignActivity::class.java, false, id, childId)
    }

    val onEditFormClicked = { id: Long ->
        this.navigateToSignaturesManageActivity(GeneralSignatureManageActivity::class.java, id, 1)
    }

    val onSignFormClicked = { id: Long, childId: Long ->
        this.navigateToViewSignActivity(GeneralSignaturesViewSignActivity::class.java, true, id, childId)
    }

    val onDeleteFormClicked = { id: Long ->
        showDialogRemove(id.toString())
    }

    /**
     * Parses the string id from the remove dialog back to a Long, so text that is not a number
     * throws NumberFormatException.
     */
    override fun delete(id: String) {
        presenter.deleteSignatureForm(GeneralSignatureToDelete(id.toLong(), GeneralSignatureType.Form.apiVal))
    }

    override fun showDeleteResult(deletedId: Long) {
        // The whole list is fetched again instead of the deleted card being removed locally.
        CroutonUtils.showDeleted(this)
        presenter.getGeneralSignaturesList()
    }

    override fun onFooterButtonClick() {
        onAddSignatureFormClicked(child)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Because && binds tighter than ||, a manage-screen result reloads whatever the resultCode
        // is, while a view-sign result reloads only on RESULT_OK.
        if (requestCode == GeneralSignatureManageActivity.GS_MANAGE_REQUEST_CODE || requestCode == GeneralSignaturesViewSignActivity.GS_VIEW_SIGN_REQUEST_CODE && resultCode == RESULT_OK) {
            getData()
        }
    }

    override fun onLACButton1Clicked(item: GeneralSignatureOverviewItem, cardInfo: CardInfo?, itemPosition: Int) {
        onViewFormClicked(item.id, child.id)
    }

    override fun onLACMenuClicked(item: GeneralSignatureOverviewItem, cardInfo: CardInfo?, itemPosition: Int) {
        // View and delete are always offered. Edit is offered only while the parent has not
        // signed, and sign is offered unless both parent and admin have signed. For example,
        // parent signed and admin unsigned gives view, sign, delete.
        val menuItems = arrayListOf<BottomSheetDialogItem>()
        menuItems.add(BottomSheetDialogItem.view)
        if (!item.isParentSigned) menuItems.add(BottomSheetDialogItem.edit)
        if (!item.isParentSigned || !item.isAdminSigned) menuItems.add(BottomSheetDialogItem.sign)
        menuItems.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(menuItems, this, item, cardInfo).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: GeneralSignatureOverviewItem?, cardInfo: CardInfo?, position: Int) {
        // Dispatches on the drawable id of the chosen sheet entry, and unknown ids are ignored.
        // The item!! calls throw if the sheet returns no item.
        when(id) {
            R.drawable.ic_magnifier -> {onViewFormClicked(item!!.id, child.id)}
            R.drawable.ic_edit -> {onEditFormClicked(item!!.id)}
            R.drawable.ic_sign_pen -> {onSignFormClicked(item!!.id, child.id)}
            R.drawable.ic_delete -> {onDeleteFormClicked(item!!.id)}
        }
    }

    /**
     * The first swipe button opens the read-only view (sign flag false), like the card's first
     * button.
     */
    override fun onSwipeBtn1Clicked(item: GeneralSignatureOverviewItem, cardInfo: CardInfo?, itemPosition: Int) {
        onViewFormClicked(item.id, child.id)
    }

    override fun onSwipeBtn2Clicked(item: GeneralSignatureOverviewItem, cardInfo: CardInfo?, itemPosition: Int) {
        onEditFormClicked(item.id)
    }

    override fun onSwipeBtnDelClicked(item: GeneralSignatureOverviewItem, cardInfo: CardInfo?, itemPosition: Int) {
        onDeleteFormClicked(item.id)
    }

}
