package link.admin_side.progress.progress_new.manage;

import link.general.progress_aol.models.AOLObject;

/**
 * Told when the photo or video button of a progress element is tapped.
 */
public interface MediaSelector {
    void onPhotoClicked(AOLObject aolObject, String id);

    void onVideoClicked(AOLObject aolObject, String id);
}
