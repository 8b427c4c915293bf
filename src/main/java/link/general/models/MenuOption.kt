/*
 * Describes one entry of an action menu: an id, an icon, a text resource, an optional tint and
 * optional selection state. The companion object holds the shared predefined entries that screens
 * pick from. Equality and hashing look only at the id, so a freshly built option with the same id
 * matches a predefined one in lists, sets and maps, whatever its icon, text or selection state.
 * The class is Serializable, so options can be passed wherever Java serialization is accepted.
 */
package link.general.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import java.io.Serializable

import link.babysdays.R

/**
 * stringRes and selected are mutable, and the predefined entries below are single shared
 * instances, so changing selected on one of them is seen by every screen that uses that entry.
 */
class MenuOption (
        @IdRes val id: Int,
        @DrawableRes val iconRes: Int,
        var stringRes: Int,
        @ColorRes val tintColor: Int = 0,
        val selectable: Boolean = false,
        var selected: Boolean = false): Serializable {


    /**
     * Ids run from 1 to 36 with no repeats; because equals compares ids alone, a new entry needs
     * an unused id or it would count as equal to an existing one.
     */
    companion object {
        /**
         * A stringRes of 0 is not a valid Android resource id, so this entry and showFilters carry
         * an icon but no text.
         */
        @JvmField val showHelpers = MenuOption(1, R.drawable.ic_info, 0)
        @JvmField val selectCards = MenuOption(2, R.drawable.ic_check, R.string.locations_helper_selectLocations)
        @JvmField val showFilters = MenuOption(3,R.drawable.ic_filter, 0)
        @JvmField val viewEditIncludedChildren = MenuOption(4,R.drawable.ic_included, R.string.bottleFeeds_overview_button)
        @JvmField val viewFoodMenuHelpers = MenuOption(5,R.drawable.ic_magnifier, R.string.foodMenus_overview_button)
        @JvmField val viewMedicines = MenuOption(6,R.drawable.ic_magnifier, R.string.medicalOverview_overview_button)
        @JvmField val viewDefaultContracts = MenuOption(7,R.drawable.ic_magnifier, R.string.contracts_overview_button)
        @JvmField val sortBy = MenuOption(8,R.drawable.ic_sort, R.string.helper_sortBy)
        @JvmField val assign = MenuOption(9,R.drawable.ic_check, R.string.helper_assign)
        @JvmField val selectYearAndMonth = MenuOption(10,R.drawable.ic_calendar, R.string.helper_selectYearAndMonth)
        @JvmField val signAgain = MenuOption(11,R.drawable.ic_sign_pen, R.string.helper_sign_again)
        @JvmField val signRemove = MenuOption(12,R.drawable.ic_delete, R.string.helper_delete, tintColor = R.attr._Remove_button_bg_normal)
        @JvmField val confirmAllActions = MenuOption(13,R.drawable.ic_check, R.string.helper_confirmAllActions)
        @JvmField val selectYear = MenuOption(14,R.drawable.ic_calendar, R.string.helper_selectYear)
        @JvmField val setCalendarWeeksViewMode = MenuOption(15,R.drawable.ic_calendar7, R.string.helper_setCalendarWeeksView)
        @JvmField val setCalendarMonthViewMode = MenuOption(16,R.drawable.ic_calendar31, R.string.helper_setCalendarMonthView)
        @JvmField val setChartViewMode = MenuOption(17,R.drawable.ic_charts, R.string.helper_setChartsModeView)
        /**
         * The four chart-type entries can be selected and start unselected, leaving it to the
         * caller to mark the active chart type.
         */
        @JvmField val setChartLineViewMode = MenuOption(18,R.drawable.ic_chart_line, R.string.charts_type_line, selectable = true)
        @JvmField val setChartAreaViewMode = MenuOption(19,R.drawable.ic_chart_area, R.string.charts_type_area, selectable = true)
        @JvmField val setChartBarViewMode = MenuOption(20,R.drawable.ic_chart_bar, R.string.charts_type_bar, selectable = true)
        @JvmField val setChartColumnViewMode = MenuOption(21,R.drawable.ic_chart_column, R.string.charts_type_column, selectable = true)
        @JvmField val refresh = MenuOption(22,R.drawable.ic_refresh, R.string.helper_refresh)
        @JvmField val downloadFile = MenuOption(23,R.drawable.ic_download_1, R.string.helper_downloadFile)
        /**
         * The four temperature-band entries all start selected, so every band is switched on until
         * the user deselects one.
         */
        @JvmField val setChartTempCool = MenuOption(24,R.drawable.ic_thermometer, R.string.charts_temp_cool, selectable = true, selected = true)
        @JvmField val setChartTempNormal = MenuOption(25,R.drawable.ic_thermometer, R.string.charts_temp_normal, selectable = true, selected = true)
        @JvmField val setChartTempHigh = MenuOption(26,R.drawable.ic_thermometer, R.string.charts_temp_high, selectable = true, selected = true)
        @JvmField val setChartTempFever = MenuOption(27,R.drawable.ic_thermometer, R.string.charts_temp_fever, selectable = true, selected = true)
        @JvmField val selectDate = MenuOption(28,R.drawable.ic_calendar, R.string.helper_selectDate)
        /**
         * An iconRes of 0 is not a valid drawable id; the photo and video source entries are
         * text-only.
         */
        @JvmField val takePhotoFromCamera = MenuOption(29, 0, R.string.application_photo_fromCamera)
        @JvmField val choosePhotoFromGallery = MenuOption(30, 0, R.string.application_photo_fromLibrary)
        @JvmField val viewPendingEvents = MenuOption(31,R.drawable.ic_calendar, R.string.calendar_view_pending_events)
        @JvmField val takeVideoFromCamera = MenuOption(32, 0, R.string.videos_gallery_view_takeCamera)
        @JvmField val chooseVideoFromGallery = MenuOption(33, 0, R.string.videos_gallery_view_takeLibrary)
        @JvmField val selectMonthAndWeek = MenuOption(34,R.drawable.ic_calendar, R.string.helper_selectMonthAndWeek)
        @JvmField val addNextStep = MenuOption(35,R.drawable.ic_nextsteps, R.string.helper_addNextStep)
        @JvmField val createInvoice = MenuOption(36,R.drawable.ic_nextsteps, R.string.invoices_createInvoice_menuItem)
    }

    // Options are identified by their id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects null and any non-MenuOption before the cast on the
        // next line.
        if (javaClass != other?.javaClass) return false
        // For example, MenuOption(22, 0, 0) equals refresh even though its icon and text differ.
        return id == (other as MenuOption).id
    }

    /**
     * Returning the id keeps hashing consistent with equals; refresh hashes to 22.
     */
    override fun hashCode(): Int {
        return id
    }
}
