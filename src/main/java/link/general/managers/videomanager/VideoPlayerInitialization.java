package link.general.managers.videomanager;

import android.app.Activity;
import android.view.View;

import java.io.File;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.PicassoTrustAll;

/**
 * Sets up the video player found in a screen or list item view (custom_videoplayer_standard) with
 * a video url and shows its thumbnail until it is played.
 */
public class VideoPlayerInitialization {

    private final JCVideoPlayerStandard jcVideoPlayerStandard;
    private final String videoUrl;

    public VideoPlayerInitialization(Activity activity, View view, String videoUrl) {
        this.videoUrl = videoUrl;
        this.jcVideoPlayerStandard = view.findViewById(R.id.custom_videoplayer_standard);
    }

    public JCVideoPlayerStandard getJcVideoPlayerStandard() {
        return jcVideoPlayerStandard;
    }

    /**
     * Gives the player its video; a thumbnail file on the device is loaded from the file, one on
     * the server with the same cache breaker the gallery lists use.
     */
    public void initVideoView(String thumbUrl) {
        LogApp.debug("VideoPlayer", " videoUrl " + videoUrl + " / thumb " + thumbUrl);
        jcVideoPlayerStandard.setUp(videoUrl, "");
        if (thumbUrl != null) {
            if (new File(thumbUrl).exists())
                PicassoTrustAll.loadImageFromSDCard(thumbUrl, jcVideoPlayerStandard.ivThumb);
            else
                PicassoTrustAll.loadImageVideo(thumbUrl + "?ctxfcghjdthm", jcVideoPlayerStandard.ivThumb);
        }
    }
}
