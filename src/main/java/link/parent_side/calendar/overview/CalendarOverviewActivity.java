/*
 * Screen class that adds nothing to the navigation activity it extends.
 */
package link.parent_side.calendar.overview;

import link.general.ui.activity.ActivityNavigateMoxy;

public class CalendarOverviewActivity extends ActivityNavigateMoxy {

}
