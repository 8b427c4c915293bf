// Stand-in for the JieCao video player fork (fm.jiecao.jcvideoplayer_lib) the code was written
// against; the served versions lack these members (ivThumb, skProgress, llBottomControl, bottomBar,
// progressTrimmer, setStateAndUi). A video player view built in code over the platform VideoView:
// the thumbnail with a play button until tapped, then the video with a bottom bar (time, seek bar).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** Told when this player starts playing, so a trimming screen can put it at the trim start. */
    public interface ProgressTrimmer {
        void showProgress(JCVideoPlayerStandard player);
    }

    /** States for setStateAndUi: not started (thumbnail), paused, playing. */
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PAUSE = 1;
    private static final int CURRENT_STATE_PLAYING = 2;

    private static final int PROGRESS_MS = 300;

    public ImageView ivThumb;
    public SeekBar skProgress;
    public LinearLayout llBottomControl;
    /** True when the screen shows and hides the bottom bar itself; the player leaves it alone. */
    public boolean bottomBar;
    public ProgressTrimmer progressTrimmer;
    /** The list item this player sits in (see JCMediaManager.setViewNew). */
    View itemView;

    private final VideoView videoView;
    private final ImageView ivStart;
    private final TextView tvCurrent;
    private final TextView tvTotal;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private int state = CURRENT_STATE_NORMAL;
    private boolean prepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == CURRENT_STATE_PLAYING && prepared) {
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();
                if (duration > 0) {
                    int percent = (int) (position * 100L / duration);
                    skProgress.setProgress(percent);
                    skProgress.setSecondaryProgress(Math.max(percent, videoView.getBufferPercentage()));
                }
                tvCurrent.setText(formatTime(position));
                tvTotal.setText(formatTime(duration));
                handler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ivStart = new ImageView(context);
        ivStart.setImageResource(android.R.drawable.ic_media_play);
        int startSize = (int) (56 * getResources().getDisplayMetrics().density);
        addView(ivStart, new LayoutParams(startSize, startSize, Gravity.CENTER));

        llBottomControl = new LinearLayout(context);
        llBottomControl.setOrientation(LinearLayout.HORIZONTAL);
        llBottomControl.setGravity(Gravity.CENTER_VERTICAL);
        llBottomControl.setBackgroundColor(0x99000000);
        tvCurrent = new TextView(context);
        tvCurrent.setTextColor(Color.WHITE);
        tvCurrent.setText(formatTime(0));
        skProgress = new SeekBar(context);
        skProgress.setMax(100);
        tvTotal = new TextView(context);
        tvTotal.setTextColor(Color.WHITE);
        tvTotal.setText(formatTime(0));
        llBottomControl.addView(tvCurrent);
        llBottomControl.addView(skProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        llBottomControl.addView(tvTotal);
        llBottomControl.setVisibility(View.GONE);
        addView(llBottomControl, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Dragging the bar seeks (screens that trim replace this listener with their own).
        skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && prepared && videoView.getDuration() > 0) {
                    videoView.seekTo((int) (videoView.getDuration() * (long) progress / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        OnClickListener toggle = v -> {
            if (state == CURRENT_STATE_PLAYING) {
                videoView.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
            } else {
                startVideo();
            }
        };
        ivStart.setOnClickListener(toggle);
        setOnClickListener(toggle);

        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            JCMediaManager.instance().onPrepared(this, mp);
            play();
        });
        videoView.setOnCompletionListener(mp -> setStateAndUi(CURRENT_STATE_PAUSE));
        videoView.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
    }

    /** Sets the video address (objects: an optional title, not shown) and shows the thumbnail. */
    public void setUp(String url, Object... objects) {
        if (state != CURRENT_STATE_NORMAL) {
            release();
        }
        this.url = url;
    }

    /** Shows the controls of a state: CURRENT_STATE_NORMAL, _PAUSE (1) or _PLAYING. */
    public void setStateAndUi(int state) {
        this.state = state;
        ivThumb.setVisibility(state == CURRENT_STATE_NORMAL ? View.VISIBLE : View.GONE);
        ivStart.setVisibility(state == CURRENT_STATE_PLAYING ? View.GONE : View.VISIBLE);
        ivStart.setImageResource(android.R.drawable.ic_media_play);
        if (!bottomBar) {
            llBottomControl.setVisibility(state == CURRENT_STATE_NORMAL ? View.GONE : View.VISIBLE);
        }
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        }
    }

    private void startVideo() {
        if (url == null) {
            return;
        }
        releaseOthers(this);
        if (prepared) {
            play();
        } else {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    private void play() {
        videoView.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (progressTrimmer != null) {
            progressTrimmer.showProgress(this);
        }
    }

    @Override
    protected void release() {
        if (state != CURRENT_STATE_NORMAL || prepared) {
            videoView.stopPlayback();
        }
        prepared = false;
        skProgress.setProgress(0);
        skProgress.setSecondaryProgress(0);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
