// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib) the code was written
// against; the served versions lack the members the code calls. The base of the player views:
// it knows every player on screen so that only one plays at a time and a screen can stop them all.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class JCVideoPlayer extends FrameLayout {

    private static final List<WeakReference<JCVideoPlayer>> PLAYERS = new ArrayList<>();

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        PLAYERS.add(new WeakReference<>(this));
    }

    /** Stops playback and returns the player to its thumbnail. */
    protected abstract void release();

    /** Stops every player (e.g. when the screen leaves the foreground). */
    public static void releaseAllVideos() {
        releaseOthers(null);
    }

    /** Stops every player but this one. */
    static void releaseOthers(JCVideoPlayer keep) {
        for (Iterator<WeakReference<JCVideoPlayer>> it = PLAYERS.iterator(); it.hasNext(); ) {
            JCVideoPlayer player = it.next().get();
            if (player == null) {
                it.remove();
            } else if (player != keep) {
                player.release();
            }
        }
    }
}
