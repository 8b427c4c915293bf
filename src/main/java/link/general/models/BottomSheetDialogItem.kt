/*
 * Describes one row of a bottom sheet dialog: an icon, text from a string resource or a literal
 * title, an id and an icon colour. Each secondary constructor fills in the primary one, and the id
 * defaults to the icon resource unless one is given. The companion object holds ready-made shared
 * rows for common actions. The selection flag, the type fields and the icon-only flag are mutable
 * and are set after creation.
 */
package link.general.models

import java.io.Serializable

import link.babysdays.R

/**
 * Because id defaults to iconRes, two items built with the same icon get equal ids unless an id is
 * passed.
 */
class BottomSheetDialogItem(
    val iconRes: Int,
    val stringRes: Int = 0,
    var title: String = "",
    val id: Int = iconRes,
    var iconColor: Int = 0
) : Serializable {
    var isSelected = false

    /**
     * The next three fields are left null by every constructor and are set only by callers.
     */
    var aolKey: String? = null
    var aolType: String? = null
    var type: String? = null
    /**
     * Only the constructor that takes isIconOnly can set this to true.
     */
    var isColoredIconOnly = false

    constructor(iconRes: Int, stringRes: Int = 0) : this(iconRes, stringRes, "", iconRes, 0)

    /**
     * Uses the given id instead of the icon resource as the item's id, so the same
     * icon and text can appear more than once within one bottom sheet.
     */
    constructor(iconRes: Int, stringRes: Int = 0, id: Int) : this(iconRes, stringRes, "", id, 0)

    /**
     * Keeps stringRes at zero, so the literal title is the only text.
     */
    constructor(iconRes: Int, title: String = "") : this(iconRes, 0, title, iconRes, 0)

    constructor(iconRes: Int, title: String = "", iconColor: Int = 0) : this(
        iconRes,
        0,
        title,
        iconRes,
        iconColor
    )

    constructor(iconRes: Int, title: String = "", iconColor: Int = 0, isIconOnly: Boolean) : this(
        iconRes,
        0,
        title,
        iconRes,
        iconColor
    ) {
        isColoredIconOnly = isIconOnly
    }


    /**
     * These are single shared instances, so setting isSelected or title on one changes it for
     * every place that uses it.
     */
    companion object {
        val view = BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view)

        val edit = BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit)

        /**
         * The colour passed here is a theme attribute id, not a colour value.
         */
        val delete =
            BottomSheetDialogItem(R.drawable.ic_delete, R.string.btn_delete, iconColor = R.attr._Alert_color)

        val copy = BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy)

        val sign = BottomSheetDialogItem(R.drawable.ic_sign_pen, R.string.btn_sign)

        val move = BottomSheetDialogItem(R.drawable.ic_arrow_right, R.string.btn_move)

        val add = BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.btn_add)

        // START Section Pending
        val pendingObservations = BottomSheetDialogItem(
            R.drawable.ic_time_pause,
            R.string.btn_pendingObservations
        )

        val pendingNextStep =
            BottomSheetDialogItem(R.drawable.ic_time_pause, R.string.btn_pendingNextSteps)
        // END Section Pending

        val checkpoint =
            BottomSheetDialogItem(R.drawable.ic_spoiler_checkpoint, R.string.btn_checkpoint)

        val nextStepSample =
            BottomSheetDialogItem(R.drawable.ic_nextstep, R.string.btn_nextStepSampleAdd)

        // START Section Reports
        val ILPMonthlyReport =
            BottomSheetDialogItem(R.drawable.ic_calendar_month, R.string.btn_ilpMonthlyReport)

        val ILPYearlyReport =
            BottomSheetDialogItem(R.drawable.ic_calendar_year, R.string.btn_ilpYearlyReport)
        // END Section Reports

        // START Section Gallery , Photos, Videos
        val uploadVideo = BottomSheetDialogItem(R.drawable.ic_upload_photo, R.string.btn_uploadToGallery)

        /**
         * Has the same icon and text as uploadVideo, so the two also share the same id.
         */
        val uploadPhoto = BottomSheetDialogItem(R.drawable.ic_upload_photo, R.string.btn_uploadToGallery)

        val diaryGallery = BottomSheetDialogItem(R.drawable.ic_diary, R.string.btn_diaryGallery)

        val generalGallery =
            BottomSheetDialogItem(R.drawable.ic_photos_general, R.string.btn_generalGallery)

        val parentGallery =
            BottomSheetDialogItem(R.drawable.ic_parents, R.string.btn_parentGallery)

        val progressGallery =
            BottomSheetDialogItem(R.drawable.ic_progress, R.string.btn_progressGallery)
        // END Section Gallery
        val sortBy = BottomSheetDialogItem(R.drawable.ic_sort, R.string.helper_sortBy)
    }
}
