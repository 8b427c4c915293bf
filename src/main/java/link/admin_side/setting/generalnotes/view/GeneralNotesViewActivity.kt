/*
 * Shows one general note read-only: onCreate sets the layout and toolbar title, takes the note
 * from the launching intent, then init fills an info cell and a card with the note's name, admin,
 * date and text. The intent must carry a GeneralNotesItem under GNOTES_EDIT, or the cast throws
 * before anything is drawn.
 */
package link.admin_side.setting.generalnotes.view

import android.os.Bundle
import link.admin_side.setting.generalnotes.data.GeneralNotesModel
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment
import link.babysdays.R
import link.general.ui.activity.BaseViewActivity
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class GeneralNotesViewActivity : BaseViewActivity() {
    lateinit var generalNotesItem: GeneralNotesModel.GeneralNotesItem
    lateinit var infocellHelper: InfocellHelperView

override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_gnotes_view)
    setTextToActionBar(getString(R.string.settings_gnotes_view_toolbar))

    // This must run before init, which reads generalNotesItem at once.
    generalNotesItem = intent.getSerializableExtra(GeneralNotesOverviewFragment.GNOTES_EDIT) as GeneralNotesModel.GeneralNotesItem
    init()
}

fun init() {
    // The note name is put into a format string, so the info text names the note it describes.
    infocellHelper = findViewById(R.id.textViewBody)
    infocellHelper.text = resources.getString(
        R.string.settings_gnotes_view_infocell_android,
        generalNotesItem.name
    )
    addInfoCellHelper(infocellHelper)

    val card: LeftAvatarCard = findViewById(R.id.gnotes_view_card)
    // Lets a long note name wrap to three lines in the card title.
    card.setTitleMaxLines(3)
    card.showTableView().setTitle(generalNotesItem.name)
    card.addTitleAndValue(R.string.settings_gnotes_view_item_admin, generalNotesItem.admin_name)
    // date_added goes through DateUtils.getRightDate first, and the result is shown in
    // DateFormat's currentDateFormat.
    card.addTitleAndValue(
            R.string.settings_gnotes_view_item_date,
            DateFormat(DateUtils.getRightDate(generalNotesItem.date_added)).currentDateFormat
        )
    card.addDescription(R.string.settings_gnotes_view_item_description, generalNotesItem.notes)
}
}
