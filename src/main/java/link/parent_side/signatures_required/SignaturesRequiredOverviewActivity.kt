/*
 * Shows a parent the children who still need signatures, sorted by first name, and opens a details
 * screen for the chosen child. Each onResume asks the presenter for the list by TotalApp.AID.
 * showChildrenListResult rebuilds the adapter and sets the shared TotalApp.areSignaturesRequired
 * flag. That flag decides both the toolbar icon and what back does: while any child is listed,
 * leaving the screen means confirming a logout. The card button, the swipe button and the
 * bottom-sheet view option all lead into onViewClicked.
 */
package link.parent_side.signatures_required

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.manage.MainMenuParentActivity
import link.parent_side.signatures_required.models.SignaturesRequiredOverviewHead
import link.parent_side.signatures_required.models.SignaturesRequiredOverviewListItem

import moxy.presenter.InjectPresenter

class SignaturesRequiredOverviewActivity : BaseOverviewActivity(), SignaturesRequiredOverviewContract,
    SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

    @InjectPresenter
    lateinit var presenter: SignaturesRequiredOverviewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base call may already have finished the activity, so setup stops here and the
        // toolbar and list are not touched.
        if (isFinishing) {
            return
        }

        setTextToActionBar(getString(R.string.ps_signatures_required_overview_toolbar))
        toolbar.hideFeedButton()

        initUI()

        // When the launching intent carries IS_PUSH_REDIRECT set to true, the no-access alert is
        // posted to run 100 ms later on this thread's looper instead of inside onCreate.
        if (intent != null && intent.hasExtra(IS_PUSH_REDIRECT) && intent.getBooleanExtra(IS_PUSH_REDIRECT, false)) {
            Handler().postDelayed({ showNoAccessDialog() }, 100)
        }
    }

    private fun initUI() {
        manageActionBarButton()
        setListHeader(SignaturesRequiredOverviewHead())
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every return to the foreground, including after the details screen
        // closes, so the list and the flag stay current.
        getData()
    }

    private fun manageActionBarButton() {
        // The logout icon shows that back now leads to the logout dialog in onBackPressed.
        toolbar.backButton.setImageResource(if (TotalApp.areSignaturesRequired) R.drawable.ic_logout else R.drawable.ic_back)
    }

    private fun showLogoutDialog() {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        // Back presses and outside taps can't dismiss the dialog, so the user must pick logout or
        // cancel.
        builder.setCancelable(false)
            .setPositiveButton(R.string.menu_alert_action_logout) { dialog, _ ->
                setResult(MainMenuParentActivity.MANAGE_GENERAL_RESULT_LOGOUT)
                dialog.dismiss()
                // The logout result code is set before finish, so the caller receives it instead
                // of RESULT_OK.
                finish()
            }
            .setNegativeButton(R.string.application_item_cancel) { dialog, _ -> dialog.dismiss() }

        val alert = builder.create()
        alert.setTitle(R.string.application_alert_warning)
        alert.setMessage(getString(R.string.menu_alert_logout_notifications))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onBackPressed() {
        // While signatures are required, back can't leave the screen; the only way out is the
        // logout dialog.
        if (TotalApp.areSignaturesRequired) {
            showLogoutDialog()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    private fun showNoAccessDialog() {
        showAlertDialog(getString(R.string.ps_signatures_required_overview_alert_noAccess))
    }

    private fun getData() {
        // Requires TotalApp.AID to be set; a null value throws here.
        presenter.getChildrenWithSignaturesByParentId(TotalApp.AID!!.toLong())
    }

    override fun showChildrenListResult(childrenWithSignatures: List<Child>?) {
        // Null and empty both give false, which brings back the back icon and normal back
        // behaviour; two children, for example, give true.
        TotalApp.areSignaturesRequired = !childrenWithSignatures.isNullOrEmpty()
        manageActionBarButton()
        val childrenList: List<AbstractFlexibleItem<*>> = createFlexibleList(childrenWithSignatures)
        updateAdapter(childrenList)
    }

    private fun createFlexibleList(childrenWithSignatures: List<Child>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        if (!childrenWithSignatures.isNullOrEmpty()) {
            // Ids come from the position after sorting, so children Ben and Amy become
            // 0SignaturesRequiredOverviewListItem for Amy and 1SignaturesRequiredOverviewListItem
            // for Ben.
            childrenWithSignatures.sortedBy { it.firstName }.forEachIndexed { index, item ->
                val listItem = SignaturesRequiredOverviewListItem("${index}SignaturesRequiredOverviewListItem", item, this)
                flexibleItems.add(listItem)
            }
        }
        return flexibleItems
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val list: ArrayList<MenuOption> = ArrayList()
        list.add(MenuOption.refresh)
        // Refresh is always offered; the helpers option appears only when TotalApp allows it.
        if (TotalApp.isHelpersOptionAvailable) {
            list.add(MenuOption.showHelpers)
        }
        return list
    }

    override fun onRefreshClicked() {
        getData()
    }

    override fun onLACButton1Clicked(item: Child, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item, cardInfo!!)
    }

    override fun onLACMenuClicked(item: Child, cardInfo: CardInfo?, itemPosition: Int) {
        val items = ArrayList<BottomSheetDialogItem>()
        items.add(BottomSheetDialogItem.view)
        // This activity is passed as the listener, so the chosen option comes back through
        // onItemClicked.
        val bottomSheetDialogFragment = BottomSheetFragment.newInstance(items, this, item, cardInfo)
        bottomSheetDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(item: Child?, cardInfo: CardInfo?, itemPosition: Int) {
        // A null item is ignored; when an item is present, cardInfo must be non-null.
        item?.let { onViewClicked(it, cardInfo!!) }
    }

    override fun onItemClicked(id: Int, item: Child?, cardInfo: CardInfo?, position: Int) {
        // The menu offers only the view option, and it opens details only when the item is
        // non-null.
        if (id == BottomSheetDialogItem.view.id && item != null) {
            onViewClicked(item, cardInfo!!)
        }
    }

    /**
     * Click listener
     */
    private val onViewClicked: (Child, CardInfo) -> Unit = { item: Child, cardInfo: CardInfo ->
        val intent = Intent(this, SignaturesRequiredDetailsActivity::class.java)
        intent.putExtra("child", item)
        intent.putExtra("cardInfo", cardInfo)
        startActivity(intent)
    }

    override fun showResult(signatureItems: List<SignatureItem>?) {
    }

    override fun showResult(signaturesData: ChildSignaturesData?) {
    }

    companion object {
        const val BD_EXTRAS_IS_BLOCKING = "isBlockingParentAccess"
        /**
         * A boolean extra read in onCreate; when it is true, the no-access alert appears.
         */
        const val IS_PUSH_REDIRECT = "isPushRedirect"
    }
}
