/*
 * Shows one contract for an admin, either to view it or to sign it, and builds its content screen
 * at runtime from the model the presenter returns. onCreate reads the contract id and mode from
 * the intent or a push payload, then asks the presenter for the contract. showResult fills the
 * child header and rebuilds the content column with one collapsible block per spoiler, rendering
 * each item through goThroughElements and the create* builders. Builders read the last child of
 * the column they append to, using view tags, to decide dividers and margins, so items must be
 * added in model order. Signature edits go to the presenter, and each successful sign or delete
 * reloads the whole contract.
 */
package link.admin_side.contracts.view

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.contracts.changeVisibility
import link.admin_side.contracts.typedGson
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.setIcon
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewRelationship
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType.Group
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType.Session
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType.Signature
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType.Table
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType.Text
import link.admin_side.contracts.view.data.ContractViewModel.ContractViewType.Title
import link.admin_side.contracts.view.data.ContractViewModel.RelationshipRoomModel
import link.admin_side.contracts.view.data.ContractViewModel.SessionModel
import link.admin_side.contracts.view.data.ContractViewModel.SpoilerModel
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.push.PushModel
import link.general.ui.CircleImageView
import link.general.ui.SignatureManageView
import link.general.ui.TextInputField
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.BaseButton
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.SessionView
import link.general.utils.DateFormat
import link.general.utils.ImageUtils.getDrawableCompat
import link.general.utils.ImageUtils.getThemeColor
import link.general.utils.PicassoTrustAll
import link.general.utils.TextUtils
import link.general.utils.showAlertDialogWithReturn

import moxy.presenter.InjectPresenter

/**
 * Acts as the presenter's view and as the listener for SignatureManageView, so it receives
 * signature add and remove events.
 */
class ContractViewActivity : BaseViewActivity(), ContractView,
    SignatureManageView.ISignatureManageView {
    companion object {
        /**
         * Intent extra keys read in onCreate: the contract id and the flag that selects view mode
         * over sign mode.
         */
        const val BD_EXTRAS_CONTRACT_ID = "id"
        const val BD_EXTRAS_IS_VIEW = "isView"
        /**
         * spoilerType values for which createSpoiler flips the content visibility once when the
         * block is built.
         */
        const val SPOILER_TYPE_MAIN: String = "main"
        const val SPOILER_TYPE_SIGNATURE: String = "signature"
        const val REQUEST_CODE = 128
    }

    /**
     * Moxy creates and injects this presenter; it is used only after super.onCreate has run.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractViewPresenter
    /**
     * Stays 0 when neither the intent extra nor the push option supplies an id; every presenter
     * call and navigation uses this value.
     */
    private var contractId: Long = 0L

    private lateinit var contractEditBtn: BaseButton
    private lateinit var contractSignBtn: BaseButton
    /**
     * True means view mode and false means sign mode. It changes the toolbar, which presenter
     * method loads the contract, the visible buttons and whether signatures can be edited.
     * showResult can switch it to true after a load.
     */
    private var isViewType: Boolean = false

    /**
     * Holds the spoiler list from the latest result; each entry gets its built content container
     * through contentView.
     */
    var spoilers: List<SpoilerModel>? = null
    /**
     * The activity-level column that holds one inflated spoiler view per SpoilerModel. It is
     * cleared at the start of every showResult.
     */
    private lateinit var llContent: LinearLayout
    private lateinit var scrollView: ScrollView


    /**
     * The order of steps matters: views are bound in init before any presenter result can arrive,
     * and gson is set before getContract passes it to the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature must run before any content is set, which is why it comes ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // A base class may finish the activity during super.onCreate; in that case no layout is
        // set and nothing is loaded.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_admin_contract_view)


        scrollView = findViewById(R.id.activity_admin_contract_view_root_scroll)
        pushModel = intent.getSerializableExtra("babysPushOption") as? PushModel
        contractId = intent.getLongExtra(BD_EXTRAS_CONTRACT_ID, 0)
        isViewType =
            intent.getBooleanExtra(BD_EXTRAS_IS_VIEW, false)
        // Opening from a push notification always forces view mode. It cancels that notification
        // by the numeric messageId and replaces contractId with the id in the push option, or 0 if
        // that id is missing.
        if (pushModel != null) {
            isViewType = true
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (pushModel?.messageId != null)
                notificationManager.cancel(pushModel?.messageId!!.toInt())
            contractId = pushModel?.option?.id?.toLong() ?: 0
        }
        setTextToActionBar(if (isViewType) R.string.contracts_view_toolbar else R.string.contracts_sign_toolbar)
        init()
        gson = typedGson
        getContract(contractId)
    }

    private fun init(
    ) {
        contractSignBtn = findViewById(R.id.contractSignBtn)
        contractEditBtn = findViewById(R.id.contractEditBtn)
        llContent = findViewById(R.id.llContent)
    }

    /**
     * Picks the presenter call by mode. It is also the reload path after a signature is added or
     * removed.
     */
    private fun getContract(id: Long) {
        if (isViewType)
            presenter.showContract(id, gson)
        else
            presenter.showContractToSign(id, gson)
    }

    /**
     * Falls back to a generic message for an empty error. Once the dialog returns, it sends a
     * local "contracts" broadcast.
     */
    override fun showError(error: String) {
        showAlertDialogWithReturn(
            if (error.isNullOrEmpty()) getString(R.string.wrong_response) else error
        ) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("contracts"))
        }
    }

    /**
     * Shows or hides the two bottom buttons from the signatures on the contract. Here a signature
     * with isParent true counts as the admin's and one with isParent false counts as the parent's;
     * signatures with a null isParent are ignored. A null contract leaves both buttons unchanged.
     */
    private fun manageButtons(contractItem: ContractModel<ContractViewRelationship>?) {
        if (contractItem != null) {
            var isParentSigned = false
            var isAdminSigned = false
            if (!contractItem.relationships?.signatures.isNullOrEmpty()) {
                for (i in contractItem.relationships?.signatures!!) {
                    if (i.isParent != null) {
                        if (i.isParent == true)
                            isAdminSigned = true
                        else
                            isParentSigned = true
                    }
                }
            }
            // For full view signed buttons
            if (!isViewType || isParentSigned) {
                contractSignBtn.visibility = View.GONE
                contractSignBtn.setOnClickListener(null)
            } else {
                contractSignBtn.visibility = View.VISIBLE
                contractSignBtn.setOnClickListener {
                    onSignBtnClicked()
                }
            }

            // In view mode the edit button has three states. With no isParent == true signature it
            // shows "Edit". With that signature but no isParent == false one it shows "Sign". With
            // both kinds it is hidden.
            if (!isViewType) {
                contractEditBtn.visibility = View.GONE
                contractEditBtn.setOnClickListener(null)
            } else {
                if (!isAdminSigned) {
                    contractEditBtn.visibility = View.VISIBLE
                    contractEditBtn.setOnClickListener {
                        onEditBtnClicked(contractItem.relationships?.child)
                    }
                    contractEditBtn.setText(R.string.btn_edit)
                } else {
                    if (!isParentSigned) {
                        contractEditBtn.visibility = View.VISIBLE
                        contractEditBtn.setOnClickListener {
                            onSignBtnClicked()
                        }
                        contractEditBtn.setText(R.string.btn_sign)
                    } else {
                        contractEditBtn.visibility = View.GONE
                        contractEditBtn.setOnClickListener(null)
                    }
                }

            }
        }
    }

    /**
     * Copies only the header fields into a new BaseChild and flattens the nested room title into
     * roomTitle, using an empty string when there is no room. It then opens the manage screen for
     * this contract and finishes. A null child does nothing.
     */
    private fun onEditBtnClicked(child: BaseChild<RelationshipRoomModel>?) {
        if (child != null) {
            val baseChild = BaseChild<RelationshipRoomModel>()
            baseChild.id = child.id
            baseChild.firstName = child.firstName
            baseChild.lastName = child.lastName
            baseChild.image = child.image
            baseChild.birth = child.birth
            baseChild.ageInMonths = child.ageInMonths
            baseChild.roomTitle = child.relationships?.room?.title ?: ""
            navigateToManageActivity(
                contractId,
                1,
                baseChild
            )
            finish()
        }
    }

    /**
     * Starts this activity again through navigateTo with the same contract id and closes the
     * current instance.
     */
    private fun onSignBtnClicked() {
        navigateTo(ContractViewActivity::class.java, contractId)
        finish()

    }

    /**
     * Rebuilds the whole screen from the result, so it can be called again after every sign or
     * delete. Any signature with isParent == false switches to view mode before the spoilers are
     * built, which makes every signature read-only and changes which buttons manageButtons shows.
     */
    override fun showResult(result: ContractViewModel?) {
        if (result != null) {
            result.contract?.relationships?.signatures?.forEach {
                if (it.isParent == false) {
                    isViewType = true;
                }
            }

        }
        setDataHead(result?.contract)

        // Clears the column first so that a reload does not append a second copy of the contract.
        llContent.removeAllViews()

        spoilers = result?.contract?.relationships?.views
        // This flag is true when any signature has isParent == false, and createSignature receives
        // it as its isAdminSigned argument.
        val isParent =
            result?.contract?.relationships?.signatures?.any { it.isParent == false } ?: false

        // createSpoiler attaches the spoiler view to the column and returns its inner content
        // container. Each item is rendered into that container in list order.
        spoilers?.forEach { spoilerModel ->
            var spoiler =
                createSpoiler(
                    spoilerModel,
                    result?.contract?.relationships?.child?.fullName ?: "child"
                )
            spoilerModel.contentView = spoiler

            // The callback only ever sets this to true, so once any item in the spoiler is a Table
            // it stays true for the rest of that spoiler.
            var checkTableInIt = false
            spoilerModel.items?.forEachIndexed { index, entity ->
                LogApp.debug("Contracts", "index " + index + " " + entity.type)
                goThroughElements(
                    entity,
                    spoiler,
                    spoilerModel,
                    isParent,
                    index
                ) { isTable -> checkTableInIt = isTable }

                // After the spoiler's last item has been rendered, the table column widths and the
                // final bottom margin are adjusted.
                if (index == spoilerModel.items!!.lastIndex) {
                    if (checkTableInIt) {
                        // Finds the widest first-column label across every TableLayout that is a
                        // direct child of the spoiler. Each label is measured with unspecified
                        // size specs, so its natural width counts. Example: labels of 120, 180 and
                        // 90 px give 180. Tables wrapped in a ConstraintLayout because they have a
                        // logo are not direct children, so they are skipped.
                        var maxWidth = 0

                        (0..<spoiler.childCount).forEach { position ->
                            val child = spoiler.getChildAt(position)

                            if (child is TableLayout) {
                                for (i in 0..<child.childCount) {
                                    val row = child.getChildAt(i) as TableRow
                                    val textView = row.getChildAt(0) as TextView
                                    textView.measure(0, 0)
                                    maxWidth = maxOf(textView.measuredWidth, maxWidth)
                                }
                            }
                        }

                        // A single LayoutParams instance with the widest width is assigned to
                        // every first-column label, which lines up the value column across tables.
                        val param: TableRow.LayoutParams = TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT
                        )
                        param.width = maxWidth

                        (0..<spoiler.childCount).forEach { position ->
                            (spoiler.getChildAt(position) as? TableLayout)?.let { tableLayout ->
                                for (i in 0..<tableLayout.childCount) {
                                    val row = tableLayout.getChildAt(i) as TableRow
                                    val textView = row.getChildAt(0) as TextView

                                    textView.layoutParams = param
                                }
                            }
                        }
                    }

                    // Gives the last element a bottom margin of 16 only when it is not a signature
                    // block and has no bottom margin yet, so views that already set their own
                    // spacing keep it.
                    val item = spoiler.getChildAt(spoiler.childCount - 1)
                    if (item.tag == null || item.tag != "signature") {
                        val lp = item.layoutParams as? LinearLayout.LayoutParams
                        if (lp != null && lp.bottomMargin == 0)
                            lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                    }
                }
            }
        }
        // The last spoiler in the column gets a content bottom margin of 0, so nothing adds space
        // below the final block.
        if (!spoilers.isNullOrEmpty()) {
            val parent = llContent.getChildAt(llContent.childCount - 1)
            val spoilerLL = parent.findViewById<LinearLayout>(R.id.llSpoilerContent)
            (spoilerLL?.layoutParams as? LinearLayout.LayoutParams)?.let { it.bottomMargin = 0 }
        }

        // Runs last, after isViewType may have been switched to true above.
        manageButtons(result?.contract)
    }

    /**
     * Sends one item to its builder. index and spoilerModel.items are used to look at the next
     * item's type name for the spacing decisions of Group and Session. The callback reports that a
     * table was built.
     */
    private fun goThroughElements(
        e: ContractViewType,
        spoiler: LinearLayout,
        spoilerModel: SpoilerModel,
        isParent: Boolean,
        index: Int = 0,
        checkTableInIt: ((Boolean) -> Unit)? = null
    ) {
        when (e) {
            is Table -> {
                createTable(spoiler, e, spoilerModel.logo)
                checkTableInIt?.invoke(true)
            }

            is Text -> createText(spoiler, e)
            is Title -> createTitle(spoiler, e)
            is Group -> {
                // A group counts as "only one item" unless the next item's type is Table, Text,
                // Title or Group. Example: [Group, Session] or a trailing Group gives true, so the
                // group title can get a bottom margin. [Group, Text] gives false.
                var nextDiffThanGroup = false
                if (index + 1 <= spoilerModel.items!!.lastIndex && listOf<String>(
                        "Table",
                        "Text",
                        "Title",
                        "Group"
                    ).contains(spoilerModel.items!![index + 1].type.name)
                )
                    nextDiffThanGroup = true
                createGroup(spoiler, e, !nextDiffThanGroup)
            }

            is Session -> {
                // Marks the last session of a run. Example: [Session, Session, Text] gives false
                // at index 0 and true at index 1. A session at the end of the list keeps false.
                var nextDiffThanSession = false
                if (index + 1 <= spoilerModel.items!!.lastIndex) {
                    val itemNext = spoilerModel.items!![index + 1].type.name
                    nextDiffThanSession = itemNext != "Session"
                }

                createSession(spoiler, e, nextDiffThanSession)
            }

            is Signature -> createSignature(spoiler, e, isParent)
            else -> {}
        }

    }

    /**
     * Sign errors are shown in a plain alert dialog, with no broadcast and no reload.
     */
    override fun showSignError(error: String?) {
        showAlertDialog(error)
    }

    /**
     * After a successful signature the contract is reloaded, the caller gets RESULT_FIRST_USER,
     * and a local "contracts" broadcast is sent.
     */
    override fun showSignResult(signedModel: ContractSignedModel?) {
        getContract(contractId)
        setResult(RESULT_FIRST_USER)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("contracts"))

    }

    /**
     * Fills the child card, then builds the top info cell that says which signature is still
     * missing.
     */
    private fun setDataHead(contract: ContractModel<ContractViewRelationship>?) {
        val child = contract?.relationships?.child

        val lac = findViewById<LeftAvatarCard>(R.id.admin_contract_view_lac)
        lac.visibility = View.VISIBLE
        lac.loadAvatar(child?.image)
        lac.tableView.removeAllViews()

        lac.setChildName(child?.firstName, child?.lastName)
        lac.setChildDOB(DateFormat(child?.birth).currentDateFormat)
        lac.setChildAge(child?.ageInMonths)
        lac.setChildRoom(child?.relationships?.room?.title)


        // Info cell telling which signature is still missing; tapping it scrolls to the signature
        var textInfo: Spanned? = null
        var textBody: Spanned? = null
        var textColor: Int = 0
        val view = findViewById<InfocellHelperView>(R.id.admin_contract_view_top_infocell)
        var isParentSigned = false
        var isAdminSigned = false
        // Unlike manageButtons, here isParent == true marks the parent as signed and isParent ==
        // false marks the admin as signed. Signatures with a null isParent count for neither.
        if (!contract?.relationships?.signatures.isNullOrEmpty()) {
            for (i in contract?.relationships?.signatures!!) {
                if (i.isParent != null) {
                    if (i.isParent == true)
                        isParentSigned = true
                    else
                        isAdminSigned = true
                }
            }
        }
        // A missing parent signature shows a red message. If the parent has signed but the admin
        // has not, the message is orange. With both signed textInfo stays null and the cell is
        // left untouched.
        if (!isParentSigned) {
            textColor = R.color.status_red
            textInfo =
                TextUtils.fromHtml(getString(R.string.contracts_sign_infocell_parentRequired))
            textBody = TextUtils.fromHtml(
                getString(
                    R.string.contracts_sign_infocell_parent_android,
                    child?.firstName
                )
            )
        } else if (!isAdminSigned) {
            textColor = R.color.status_orange
            textInfo =
                TextUtils.fromHtml(
                    getString(
                        R.string.contracts_sign_infocell_adminRequired_android,
                        child?.firstName
                    )
                )
            textBody = TextUtils.fromHtml(
                getString(
                    R.string.contracts_sign_infocell_admin_android,
                    child?.firstName
                )
            )
        }
        if (!textInfo.isNullOrEmpty()) {
            // Only the first line is colored, then a newline and the body are appended to it.
            // textColor is a color resource id that is resolved here.
            val titleStyle = SpannableString(textInfo)
            titleStyle.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, textColor)),
                0,
                titleStyle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            val hint = android.text.TextUtils.concat(
                titleStyle,
                "\n",
                textBody
            )
            view.setText(
                hint
            )
            view.setOnClickListener {
                scrollToSignature()
            }
            addInfoCellHelper(view)
            view.visibility = View.VISIBLE
        }


    }

    /**
     * Posting the scroll delays it until pending layout has run, so the child's bottom reflects
     * the content that was just built.
     */
    private fun scrollToSignature() {
        scrollView.post {
            scrollView.scrollToBottom()
        }
    }


    /**
     * Scrolls smoothly by the distance between the current viewport bottom and the content bottom.
     * Example: last child bottom 2000 and padding 0, with scrollY 500 and height 800, gives a
     * delta of 700.
     */
    fun ScrollView.scrollToBottom() {
        val lastChild = getChildAt(childCount - 1)
        val bottom = lastChild.bottom + paddingBottom
        val sy = scrollY
        val sh = height
        val delta = bottom - (sy + sh)

        smoothScrollBy(0, delta)
    }

    /**
     * Inflates a spoiler, adds its root to the activity's column and returns its inner content
     * container, where all later items for this spoiler go. The local llContent hides the activity
     * field, so the field is reached through this.llContent.
     */
    private fun createSpoiler(spoiler: SpoilerModel, childName: String): LinearLayout {
        val v =
            View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val lis = v.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        // The expand arrow is made non-clickable, so taps reach the header's own listener, which
        // toggles the content.
        lis
            .addExpandCollapseButton()
            .isClickable = false
        val icon = lis.iconView
        val title = lis.titleView
        title.maxLines = 2
        // Auto-size is turned off and the title is capped at two lines with an ellipsis at the
        // end, so long titles keep the normal text size.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            title,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
        )
        title.ellipsize = android.text.TextUtils.TruncateAt.END
        val llContent = v.findViewById<LinearLayout>(R.id.llSpoilerContent)
        title.text = spoiler.title
        setIcon(icon, spoiler.icon ?: "", packageName)
        // For main and signature spoilers the content visibility is flipped once from its layout
        // default, so they start in the opposite state to every other spoiler type.
        if (spoiler.spoilerType.equals(Companion.SPOILER_TYPE_MAIN)
            || spoiler.spoilerType.equals(Companion.SPOILER_TYPE_SIGNATURE)
        ) {
            changeVisibility(llContent)
            lis.setExpanded(llContent.visibility == View.VISIBLE)
        }
        lis.setOnClickListener {
            changeVisibility(llContent)
            lis.setExpanded(llContent.visibility == View.VISIBLE)
        }
        // The description goes at the top of the content as a helper cell, whose visibility
        // follows the info option.
        if (!spoiler.description.isNullOrEmpty())
            llContent?.addView(createHelperView(spoiler.description!!))
        // Only a spoiler whose title matches this exact literal, and only in sign mode, gets an
        // extra visible cell: a red title line followed by a body that includes the child name.
        if (spoiler.title == "10 - Legal:  Administrator" && !this.isViewType) {
            val textInfo = SpannableString(
                getString(
                    R.string.contracts_sign_infocell_adminLegalTitle,
                )
            )
            textInfo.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)),
                0,
                textInfo.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            val textBody = getString(
                R.string.contracts_sign_infocell_adminLegalBody_android,
                childName
            )
            val view = createHelperView("")
            view.setText(
                android.text.TextUtils.concat(
                    textInfo,
                    "\n",
                    textBody
                )
            )
            view.visibility = View.VISIBLE
            llContent?.addView(view)

        }
        this.llContent.addView(v)
        return llContent
    }


    /**
     * Joins the text items into one HTML string. Newlines become <br/> and items are separated by
     * a blank line. Example: ["a\nb", "c"] becomes "a<br/>b<br/><br/>c".
     */
    private fun createText(llContent: LinearLayout, text: Text) {
        var html = StringBuilder()
        text.items?.forEachIndexed { index, s ->
            if (index < text.items!!.lastIndex)
                html.append(s.replace("\n", "<br/>") + "<br/><br/>")
            else
                html.append(s.replace("\n", "<br/>"))

        }
        val tvLabel = TextView(this).apply {
            typeface = TotalApp.typefaceAverage
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.figma_text_12)
            )
            setTextColor(getThemeColor(this@ContractViewActivity, R.attr._Ink_primary_54))
            val lp: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            lp.setMarginStart(resources.getDimensionPixelSize(R.dimen.figma_margin_16))
            lp.setMarginEnd(resources.getDimensionPixelSize(R.dimen.figma_margin_16))
            lp.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            layoutParams = lp
        }
        tvLabel.text = TextUtils.fromHtml(html.toString())
        // Called before addView, so a divider placed after a preceding session lands between that
        // session and this text.
        makeMarginAfterSession(llContent)
        llContent.addView(tvLabel)
    }

    /**
     * A title with a null value adds nothing.
     */
    private fun createTitle(llContent: LinearLayout, title: Title) {
        if (title.value != null) {

            val tvLabel = createTextView(
                title.value!!,
                TotalApp.typefaceBold,
                getThemeColor(
                    this,
                    R.attr._Text_Accent
                ),
            )
            val lp = createLayoutParams()
            tvLabel.layoutParams = lp
            makeMarginAfterSession(llContent)
            llContent.addView(tvLabel)
        }

    }

    /**
     * Adds up to three lines in order: title, italic description and value. Each is skipped when
     * null. The content container is also tagged "group".
     */
    private fun createGroup(llContent: LinearLayout, group: Group, isOnlyOneItem: Boolean = true) {
        llContent.setTag(R.id.helpData, "group")
        if (group.title != null) {

            val tvLabel = createTextView(
                group.title!!,
                TotalApp.typefaceMedium,
                getThemeColor(this, R.attr._Text_Accent)
            )
            val lp = createLayoutParams()
            // The title gets a bottom margin only when it stands alone. That means no description,
            // no value, and an item after it that is not Table, Text, Title or Group.
            if (isOnlyOneItem && group.description == null && group.value == null)
                lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tvLabel.layoutParams = lp
            makeMarginAfterSession(llContent)
            llContent.addView(tvLabel)


        }
        if (group.description != null) {
            val tvLabel = createTextView(
                group.description!!,
                TotalApp.typefaceItalic,
                getThemeColor(this, R.attr._Text_Accent)
            )
            tvLabel.layoutParams = createLayoutParamsStartEnd()
            llContent.addView(tvLabel)
        }
        if (group.value != null) {
            val tvLabel = createTextView(
                group.value!!,
                TotalApp.typefaceAverage,
                getThemeColor(this, R.attr._Text_pole_text)
            )
            tvLabel.layoutParams = createLayoutParamsStartEnd()
            llContent.addView(tvLabel)
        }

    }

    /**
     * Builds a nested spoiler with a calendar icon around the weekly session grid. The root is
     * tagged "session", so the next session and makeMarginAfterSession can see the previous
     * element.
     */
    private fun createSession(
        content: LinearLayout,
        session: Session,
        nextDiffThanSession: Boolean = false
    ) {
        LogApp.debug("Contracts", "nextDiffThanSession $nextDiffThanSession")
        val v =
            View.inflate(this, R.layout.layout_contract_view_session_item, null)

        val spoilerV =
            View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val lis = spoilerV.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        lis
            .addExpandCollapseButton()
            .isClickable = false
        val icon = lis.iconView
        val title = lis.titleView


        val llContent = spoilerV.findViewById<LinearLayout>(R.id.llSpoilerContent)
        val color =
            getThemeColor(this, R.attr._Brand_accent)
        val imageDrawable =
            getDrawableCompat(
                this,
                R.drawable.ic_calendar7
            )
        imageDrawable?.let {
            // mutate keeps the tint from changing the drawable state shared with other uses of the
            // same resource.
            val _imageDrawable = it.mutate()
            _imageDrawable?.setTint(color)
        }
        icon.setImageDrawable(imageDrawable)

        llContent.addView(v)
        (llContent.layoutParams as? LinearLayout.LayoutParams)?.let { it.topMargin = 0 }

        // Adds a small top margin only when the previous element in the container is not a
        // session, so consecutive sessions stack without a gap.
        val previousSession = content.getChildAt(content.childCount - 1)
        if (previousSession == null || previousSession.getTag(R.id.helpData) == null || previousSession.getTag(R.id.helpData).toString() != "session") {
            (lis.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.topMargin =
                    resources.getDimensionPixelSize(R.dimen.figma_margin_4)
            }
        }
        // The last session of a run drops its content bottom margin.
        if (nextDiffThanSession) {
            (llContent.layoutParams as? LinearLayout.LayoutParams)?.let { it.bottomMargin = 0 }
        }

        lis.setOnClickListener {
            changeVisibility(llContent)
            lis.setExpanded(llContent.visibility == View.VISIBLE)
        }

        title.text = session.title

        spoilerV.setTag(R.id.helpData, "session")

        val sessionItems = listOf(
            R.id.sessionMon,
            R.id.sessionTue,
            R.id.sessionWed,
            R.id.sessionThu,
            R.id.sessionFri,
            R.id.sessionSat,
            R.id.sessionSun
        )

        // Each session item is matched case-insensitively against the weekday label text of the
        // seven day views, and only the first match is filled. Items whose title matches no label
        // are skipped, and days with no item keep their layout defaults.
        session.items?.forEach { it ->
            uniItem@ for (i in sessionItems) {
                val day = v.findViewById<SessionView>(i)
                val weekday = day.findViewById<TextView>(R.id.tvDay)
                val selected = weekday.text.toString().lowercase()
                if (it.title?.lowercase() == selected) {
                    val sessionView = v.findViewById<View>(i)
                    setDataSession(sessionView, it)
                    break@uniItem
                }
            }

        }

        content.addView(spoilerV)

    }

    /**
     * A missing start or end time is shown as the not-available string.
     */
    private fun setDataSession(v: View, session: SessionModel) {
        val edtStart = v.findViewById<TextInputField>(R.id.edtStart)
        val start = session.start ?: getString(R.string.n_a)
        edtStart.setText(start)
        val edtFinish = v.findViewById<TextInputField>(R.id.edtFinish)
        val finish = session.end ?: getString(R.string.n_a)
        edtFinish.setText(finish)
    }

    /**
     * The root is tagged "signature" so that showResult leaves it without an extra bottom margin.
     * The user id is stored as the widget tag and read back as a Long by the signature callbacks.
     * The widget is read-only in view mode or when isAdminSigned is true.
     */
    private fun createSignature(
        llContent: LinearLayout,
        signature: Signature,
        isAdminSigned: Boolean
    ) {
        val v =
            View.inflate(this, R.layout.layout_contract_view_signature_item, null)
        val signatureManager =
            v.findViewById<SignatureManageView>(R.id.contract_signature_view)
        v.setTag("signature")
        signatureManager.setHint(getString(R.string.edt_fullName))
        signatureManager.setText(signature.value?.name ?: "")
        signatureManager.setTag(signature.value?.userId)
        if (isViewType || isAdminSigned) {
            signatureManager.setReadOnlyMode()
        } else {
            signatureManager.setEditMode(this)
        }
        signature.value?.imagePath?.let { signatureManager.loadSignature(it) }
        llContent.addView(v)
    }

    /**
     * Reloads the contract and sets RESULT_FIRST_USER; unlike signing, no broadcast is sent.
     */
    override fun showDeleteSignatureResult() {
        getContract(contractId)
        this.setResult(RESULT_FIRST_USER)
    }


    /**
     * Text sizes are in pixels, taken from dimension resources. The first character of the text is
     * capitalized before display.
     */
    private fun createTextView(
        text: String,
        typeface: Typeface,
        textColor: Int,
        textSize: Float = resources.getDimension(R.dimen.figma_text_12)
    ): TextView {
        val tv = TextView(this)

        tv.typeface = typeface
        tv.setTextColor(textColor)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        tv.text = text.capitalize()
        return tv
    }

    /* Info cell whose visibility follows the info option */
    private fun createHelperView(
        label: String
    ): InfocellHelperView {
        // The cell uses the main background color and is passed to addInfoCellHelper before it is
        // returned.
        val helper = InfocellHelperView(this)
        helper.setText(label)
        helper.visibility = if (isInfoOptionSelected) View.VISIBLE else View.GONE
        helper.setBackgroundColor(
            getThemeColor(
                this,
                R.attr._Main_background
            )
        )
        addInfoCellHelper(helper)
        return helper
    }


    /**
     * Side margins only, for lines that follow a heading which already has a top margin.
     */
    private fun createLayoutParamsStartEnd(): LinearLayout.LayoutParams {
        val lp: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        lp.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        lp.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        return lp

    }

    /**
     * Side margins plus a top margin of 16 for headings and for blocks that start a section.
     */
    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val lp: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        lp.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        lp.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        lp.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        return lp

    }

    /**
     * Because View.inflate is given the container as root, the divider is attached straight to the
     * container, and only when the current last child is tagged "session".
     */
    private fun makeMarginAfterSession(llContent: LinearLayout) {
        // A divider separates a session block from the element that follows it
        val previousSession = llContent.getChildAt(llContent.childCount - 1)
        if (previousSession != null) {
            if (previousSession.getTag(R.id.helpData) != null && previousSession.getTag(R.id.helpData)
                    .toString() == "session"
            ) {
                View.inflate(
                    this,
                    R.layout.layout_overview_item_divider_new,
                    llContent
                )
            }
        }
    }

    /**
     * Calls execute on the first cell of each row in every TableLayout that is a direct child of
     * the container. It uses the same traversal as the width pass in showResult.
     */
    private fun showTextViewInTable(llContent: LinearLayout, execute: (TextView) -> Unit) {
        (0..<llContent.childCount).forEach { position ->
            val child = llContent.getChildAt(position)

            if (child is TableLayout) {
                for (i in 0..<child.childCount) {
                    val row = child.getChildAt(i) as TableRow
                    val textView = row.getChildAt(0) as TextView
                    execute(textView)
                }
            }
        }
    }

    /**
     * The tag is the signer's user id set in createSignature; widgets with no id do not trigger a
     * delete.
     */
    override fun onSignatureRemoved(view: SignatureManageView) {
        if (view.tag != null)
            presenter.deleteSignature(contractId, view.tag as Long)

    }

    /**
     * Sends the entered name, the signer's user id from the tag and the drawn image as Base64 to
     * the presenter. Widgets with no id are ignored.
     */
    override fun onSignatureAdded(view: SignatureManageView) {
        if (view.tag != null)
            presenter.signContract(
                contractId,
                view.text!!,
                view.tag as Long,
                view.imageBase64!!,
                gson
            )

    }

    /**
     * Adds an optional title, then the table. With a logo the table goes into a ConstraintLayout
     * next to a 76-size circular image at the top end. Without a logo the table is added directly.
     */
    private fun createTable(llContent: LinearLayout, table: Table, logo: String?) {

        if (table.title != null) {
            TextView(this).apply {
                typeface = TotalApp.typefaceMedium
                setTextColor(getThemeColor(this@ContractViewActivity, R.attr._Text_Accent))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.figma_text_13)
                )
                // A title that is non-null but empty builds a TextView that is never added.
                if (!table.title.isNullOrEmpty()) {
                    text = table.title
                    layoutParams = createLayoutParams()
                    makeMarginAfterSession(llContent)
                    llContent.addView(this)
                }
            }
        }

        val tableLayout = TableLayout(this)
        // One row is inflated per item, with the title and value trimmed. A null title or value
        // leaves that cell empty.
        tableLayout.tag = "table"

        table.items?.forEach {
            val tableRow =
                View.inflate(this, R.layout.layout_contract_view_table_item, null)
            val tvTitle = tableRow.findViewById<TextView>(R.id.tvTitle)
            val tvValue = tableRow.findViewById<TextView>(R.id.tvValue)

            tvTitle.text = it.title?.trim()
            tvValue.text = it.value?.trim()
            tableLayout.addView(tableRow)
        }
        if (logo != null) {
            val constraintLayout = ConstraintLayout(this)
            val ivLogo = View.inflate(this, R.layout.layout_circle_image_item, null)
                    as CircleImageView
            val param: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.figma_image_size_76),
                resources.getDimensionPixelOffset(R.dimen.figma_image_size_76)
            )
            param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            param.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_4)
            param.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            ivLogo.layoutParams = param
            PicassoTrustAll.loadImage(logo, ivLogo as ImageView)

            val paramLogo: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            paramLogo.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            paramLogo.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            paramLogo.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_4)
            paramLogo.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            paramLogo.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayout.layoutParams = paramLogo
            LogApp.debug("Contracts", "childCount ${tableLayout.childCount}")
            constraintLayout.addView(tableLayout)
            constraintLayout.addView(ivLogo)
            makeMarginAfterSession(llContent)
            llContent.addView(constraintLayout)
        } else {
            // A titled table uses side margins only, because the title already gives the top
            // spacing. An untitled table gets the top margin of 16 itself.
            if (table.title != null) {
                tableLayout.layoutParams = createLayoutParamsStartEnd()
            } else {
                tableLayout.layoutParams = createLayoutParams()
            }
            makeMarginAfterSession(llContent)
            llContent.addView(tableLayout)
        }
    }
}
