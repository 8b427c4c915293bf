// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib) the code was written
// against; the served versions lack these members. Keeps the MediaPlayer of the video that plays
// now (one at a time) and tells the screen, through MediaDuration, which player belongs to which
// item view once a video is prepared.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.View;

public class JCMediaManager {

    /** Told which MediaPlayer now plays the video of an item view. */
    public interface MediaDuration {
        void showMediaPlayer(MediaPlayer mediaPlayer, View view);
    }

    private static JCMediaManager instance;

    /** The player of the current video; a fresh, idle one until a video is prepared. */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaDuration mediaDuration;
    private View viewNew;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    public void setMediaDuration(MediaDuration mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    /**
     * The item view whose video player was set up last: the players inside it report to
     * MediaDuration with this view.
     */
    public void setViewNew(View view) {
        viewNew = view;
        tagPlayers(view, view);
    }

    private static void tagPlayers(View view, View item) {
        if (view instanceof JCVideoPlayerStandard) {
            ((JCVideoPlayerStandard) view).itemView = item;
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tagPlayers(group.getChildAt(i), item);
            }
        }
    }

    /** Called by a player once its video is prepared with this MediaPlayer. */
    void onPrepared(JCVideoPlayerStandard player, MediaPlayer prepared) {
        mediaPlayer = prepared;
        if (mediaDuration != null) {
            mediaDuration.showMediaPlayer(prepared, player.itemView != null ? player.itemView : viewNew);
        }
    }
}
