/*
 * Declares no members; all behaviour is inherited from ActivityNavigateMoxy.
 */
package link.admin_side.galleries.videogallery.overview;

import link.general.ui.activity.ActivityNavigateMoxy;

public class GalleriesVideoOverviewActivity extends ActivityNavigateMoxy {
}
