/*
 * Builds a static showcase screen that fills custom card, spoiler, signature and toast views with
 * hard-coded sample data, and opens a bottom sheet of actions from a button. onCreate inflates the
 * layout, and initUI then looks up each view by id and configures it. The activity passes itself
 * to the bottom sheet as its item click listener. Every callback body in this class is empty, so
 * the screen never reacts to selections or signature changes.
 */
package link.general.signmenu

import android.os.Bundle
import android.view.View
import android.widget.TextView

import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.SignatureManageView
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.RightCheckboxSpoiler

/**
 * Implements the signature view callbacks and a String-typed dialog item listener so the activity
 * can be handed out as a listener. Each implementation is empty.
 */
class NewDesignDemoActivity : BaseViewActivity(), SignatureManageView.ISignatureManageView, DialogItemClickListener<String> {
    /**
     * Takes taps on items of the bottom sheet opened in initUI. The body is empty, so a tap causes
     * nothing here.
     */
    override fun onItemClicked(id: Int, item: String?, cardInfo: CardInfo?, position: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns early if the base class has already started finishing the activity in its own
        // onCreate. The layout is then not inflated and no view lookups run.
        if (isFinishing)
            return

        // Must come before initUI, because every findViewById there reads views from this layout.
        // In the reverse order the lookups would fail.
        setContentView(R.layout.activity_demo)
        initUI()
    }



    private fun initUI() {
        val demo_lis = findViewById<LeftIconSpoiler>(R.id.demo_lis)
        demo_lis.setIconDrawable(R.drawable.ic_observation)
        // Adds the expand/collapse button, then switches off clicking on the view it returns.
        demo_lis.addExpandCollapseButton().isClickable = false

        val leftCard = findViewById<LeftAvatarCard>(R.id.demo_lac)
        leftCard.setTitle("Sam Harlow")
        leftCard.setSubTitle("Age: 1 Month")
        leftCard.setLeftImageIcon(R.drawable.ic_children)
        // Shows all three optional buttons and marks the card with the alert status.
        leftCard.showButton1()
        leftCard.showButton2()
        leftCard.showButton3()
        leftCard.setCardStatus(Status.alert)

        findViewById<RightCheckboxSpoiler>(R.id.demo_right_checkbox).makeViewClickable(true)

        val demo_lac_expanded = findViewById<LeftAvatarCard>(R.id.demo_lac_expanded)
        demo_lac_expanded.setTitle("Sam Harlow")
        demo_lac_expanded.setLeftImageIcon(R.drawable.ic_children)
        // Switches the card to its table view before any rows are added. Each addTitleAndValue
        // call pairs a string resource title with a literal value, giving five rows here.
        demo_lac_expanded.showTableView()
        demo_lac_expanded.addTitleAndValue(R.string.dob, "27th Aug 2020")
        demo_lac_expanded.addTitleAndValue(R.string.age, "13 Months")
        demo_lac_expanded.addTitleAndValue(R.string.room, "Default")
        demo_lac_expanded.addTitleAndValue(R.string.ns_active, "5")
        demo_lac_expanded.addTitleAndValue(R.string.ns_completed, "2")


        val demo_signature_view = findViewById<SignatureManageView>(R.id.demo_signature_view)
        demo_signature_view.setText("Peter Harlow")
        // The path is relative. How it is resolved into an image is left to SignatureManageView.
        demo_signature_view.loadSignature("images/sted/signatures/parent_81_614b6c977428c.png")

        // Both toasts reuse the inner id custom_toast_tv. The text view is therefore looked up
        // inside each container, since a lookup on the activity would only find the first one.
        val toast1 = findViewById<View>(R.id.demo_toast_red).findViewById<TextView>(R.id.custom_toast_tv)
        toast1.setBackgroundResource(R.drawable.bg_toast_alert)
        // trim strips surrounding whitespace from the resource string before it is shown.
        toast1.setText(getString(R.string.calendar_dialog_error_message).trim())

        val toast2 = findViewById<View>(R.id.demo_toast_green).findViewById<TextView>(R.id.custom_toast_tv)
        toast2.setBackgroundResource(R.drawable.bg_toast_green)
        toast2.setText(R.string.general_download_photo_success)

        // The item and pair lists are rebuilt on every click, so each sheet gets fresh lists.
        findViewById<View>(R.id.demo_button).setOnClickListener {
            val sheetItemsList = ArrayList<BottomSheetDialogItem>()
            sheetItemsList.add(BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view))
            sheetItemsList.add(BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit))
            sheetItemsList.add(BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy))
            sheetItemsList.add(BottomSheetDialogItem(R.drawable.ic_folder, R.string.btn_archive))
            // Unlike the other items, delete passes an already resolved string plus a theme color
            // attribute.
            sheetItemsList.add(BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color))

            val pairList = ArrayList<TitleValuePair>()
            pairList.add(TitleValuePair(titleRes = R.string.dob, value = "27th Aug 2020"))
            pairList.add(TitleValuePair(titleRes = R.string.child_manage_age, value = "13 Months"))
            pairList.add(TitleValuePair(titleRes = R.string.room, value = "Default"))

            val cardInfo = CardInfo(title = "Sam Harlow", pairs = pairList, icon = R.drawable.ic_children)
            // Passes this activity as the listener and an empty string as the item. The tag names
            // the fragment within the fragment manager.
            BottomSheetFragment.newInstance(sheetItemsList, this, item = "",cardInfo = cardInfo).show(supportFragmentManager, "BottomDialogFragment")
        }

    }

    /**
     * Empty: adding or removing a signature triggers nothing on this screen.
     */
    override fun onSignatureAdded(view: SignatureManageView) {

    }

    override fun onSignatureRemoved(view: SignatureManageView) {

    }
}
