/*
 * Builds the view for one compliment or complaint. onCreate picks a way to load it from the launch
 * data, and the presenter answers through showResult, which fills a card of title and value rows.
 * Missing values show the "n/a" text.
 */
package link.parent_side.compliments_complaints.view

import android.os.Bundle
import android.widget.Button

import link.babysdays.R
import link.general.downloader.download
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.compliments_complaints.overview.models.ComplimentItem

import moxy.presenter.InjectPresenter

/**
 * One compliment or complaint: its type, who it concerns, its folder, the date and the text, with
 * a button that downloads an attached file. It is opened with the compliment id, with the feed's
 * JSON under "responseData", or from a push.
 */
class ComplimentViewActivity : BaseViewActivity(), ComplimentViewContract {

    /**
     * Assigned by the presenter library before onCreate uses it, so it must stay lateinit and not
     * private.
     */
    @InjectPresenter
    internal lateinit var presenter: ComplimentViewPresenter

    private lateinit var card: LeftAvatarCard
    private lateinit var infocellHelper: InfocellHelperView
    private lateinit var downloadBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate has already finished the activity, the layout and the loading steps
        // are skipped.
        if (isFinishing) return
        setContentView(R.layout.activity_compliment_view)
        setTextToActionBar(getString(R.string.compliments_view_toolbar))
        card = findViewById(R.id.compliment_view_card)
        infocellHelper = findViewById(R.id.textViewBody)
        addInfoCellHelper(infocellHelper)
        downloadBtn = findViewById(R.id.compliment_view_download)

        // Checked in order, so an id extra wins over response data, and a push is used only when
        // neither extra is present.
        when {
            intent.hasExtra(EXTRAS_COMPLIMENT_ID) -> presenter.getCompliment(intent.getLongExtra(EXTRAS_COMPLIMENT_ID, 0))
            intent.hasExtra(EXTRAS_RESPONSE_DATA) -> presenter.getCompliment(intent.getStringExtra(EXTRAS_RESPONSE_DATA))
            pushModel?.option != null -> presenter.getCompliment(pushModel.option.id.toLong())
            else -> showError(getString(R.string.error))
        }
    }

    override fun showResult(compliment: ComplimentItem) {
        val noInfo = getString(R.string.n_a)
        // Both a null title and an empty title fall back to "n/a". The result is used for the
        // infocell and for the card title.
        val title = if (compliment.title.isNullOrEmpty()) noInfo else compliment.title!!
        infocellHelper.text = getString(R.string.compliments_view_infocell_android, title)

        card.setTitleMaxLines(3)
        // The icon comes from the attached file's type when there is one, and otherwise from the
        // compliment icon.
        card.setLeftImageIcon(compliment.file?.type?.smallIconRes ?: R.drawable.ic_compliment)
        card.showTableView().setTitle(title)
        // Clearing the rows first lets repeated showResult calls replace the rows instead of
        // stacking them.
        card.tableView.removeAllViews()
        val type = compliment.type
        // Only the first letter is raised: "complaint" becomes "Complaint". The isNullOrEmpty
        // check keeps substring from running on an empty string.
        card.addTitleAndValue(
            R.string.compliments_overview_item_type,
            if (type.isNullOrEmpty()) noInfo else type.substring(0, 1).uppercase() + type.substring(1)
        )
        // "setting" in any letter case becomes the localized setting text, and any other value is
        // shown as it is.
        val relatedTo = when {
            compliment.userRelatedTo.isNullOrEmpty() -> noInfo
            "setting".equals(compliment.userRelatedTo, true) -> getString(R.string.compliments_user_related_to_the_setting)
            else -> compliment.userRelatedTo!!
        }
        card.addTitleAndValue(R.string.compliments_overview_item_relatedTo, relatedTo)
        card.addTitleAndValue(R.string.compliments_view_item_folder, compliment.folder?.title ?: noInfo)
        // The date is put through DateUtils.getRightDate before DateFormat formats it.
        card.addTitleAndValue(
            R.string.compliments_view_item_date,
            if (compliment.createdAt.isNullOrEmpty()) noInfo
            else DateFormat(DateUtils.getRightDate(compliment.createdAt)).currentDateFormat
        )
        card.addDescription(R.string.compliments_overview_item_description, compliment.description ?: noInfo)

        // The button shows only when a file is attached.
        val file = compliment.file
        if (file?.path == null) {
            downloadBtn.visibility = android.view.View.GONE
        } else {
            downloadBtn.visibility = android.view.View.VISIBLE
            // The click passes the file's path and name to download, and the button's visibility
            // is set again on every result.
            downloadBtn.setOnClickListener { download(this, file.path, file.fileName) }
        }
    }

    companion object {
        /**
         * Launchers must use these keys, since onCreate checks these exact names.
         */
        const val EXTRAS_COMPLIMENT_ID = "complimentId"
        const val EXTRAS_RESPONSE_DATA = "responseData"
    }
}
