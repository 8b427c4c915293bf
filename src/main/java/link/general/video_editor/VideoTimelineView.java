/*
 * Shows a strip of FRAMES thumbnails from a video and lets the user drag a left and a right handle
 * over it to pick a range. setVideoPath clears earlier state through destroy, opens a
 * MediaMetadataRetriever and reads the duration. The first draw then starts reloadFrames, which
 * loads thumbnails one at a time, each finished task appending its bitmap and starting the next.
 * onTouchEvent and onDraw share one geometry: the track starts 16dp from the left and is the
 * measured width minus 36dp wide, and each handle's x is its progress times that width plus 16dp.
 * destroy, also run on detach, cancels loading, recycles bitmaps and releases the retriever.
 */
package link.general.video_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A strip of frames of a video with two handles that mark the part to keep. Progress values run
 * from 0 (start) to 1 (end); the delegate hears every move of a handle.
 */
public class VideoTimelineView extends View {

    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(float progress);

        /**
         * Called on every move of the right handle with its new progress, between 0 and 1.
         */
        void onRifhtProgressChanged(float progress);
    }

    /**
     * Number of thumbnails; it also divides the video length and the track width into equal parts.
     */
    private static final int FRAMES = 10;

    /**
     * onTouchEvent keeps 0 <= progressLeft <= progressRight <= 1.
     */
    private float progressLeft = 0;
    private float progressRight = 1;
    private final Paint paint = new Paint();
    private final Paint paintDim = new Paint();
    private boolean pressedLeft;
    private boolean pressedRight;
    /**
     * Pixel offset between the finger and the grabbed handle at touch-down, kept so the handle
     * does not jump to the finger when dragging starts.
     */
    private float pressDx;
    private VideoTimelineViewDelegate delegate;
    private MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Duration in milliseconds as read from the metadata.
     */
    private long videoLength;
    private final ArrayList<Bitmap> frames = new ArrayList<>();
    /**
     * The task loading the current frame; onDraw starts loading only when this is null and no
     * frames exist.
     */
    private AsyncTask<Integer, Integer, Bitmap> currentTask;
    private int frameWidth;
    private int frameHeight;

    public VideoTimelineView(Context context) {
        super(context);
        init();
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xffffffff);
        paintDim.setColor(0x7f000000);
    }

    public float getLeftProgress() {
        return progressLeft;
    }

    public float getRightProgress() {
        return progressRight;
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reads the video's length and starts taking its frames for the strip.
     */
    public void setVideoPath(String path) {
        // Releases the previous video's frames, task and retriever before opening the new one.
        destroy();
        mediaMetadataRetriever = new MediaMetadataRetriever();
        progressLeft = 0;
        progressRight = 1;
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoLength = Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        // Same geometry as onDraw: e.g. a 400 px view at density 1 gives a 364 px track, and
        // progressLeft 0.25 puts startX at 91 + 16 = 107.
        int width = getMeasuredWidth() - AndroidUtilities.dp(36);
        int startX = (int) (width * progressLeft) + AndroidUtilities.dp(16);
        int endX = (int) (width * progressRight) + AndroidUtilities.dp(16);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Each handle can be grabbed within 12dp on either side of its x. The left one is
            // tested first, so when the handles overlap the left one wins.
            int additionWidth = AndroidUtilities.dp(12);
            if (startX - additionWidth <= x && x <= startX + additionWidth && y >= 0 && y <= getMeasuredHeight()) {
                pressedLeft = true;
                pressDx = (int) (x - startX);
                invalidate();
                return true;
            } else if (endX - additionWidth <= x && x <= endX + additionWidth && y >= 0 && y <= getMeasuredHeight()) {
                pressedRight = true;
                pressDx = (int) (x - endX);
                invalidate();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedLeft) {
                pressedLeft = false;
                return true;
            } else if (pressedRight) {
                pressedRight = false;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pressedLeft) {
                // The left handle stays between the track start and the right handle.
                startX = (int) (x - pressDx);
                if (startX < AndroidUtilities.dp(16)) {
                    startX = AndroidUtilities.dp(16);
                } else if (startX > endX) {
                    startX = endX;
                }
                // Progress is the handle's distance from the track start over the track width,
                // e.g. startX 198 on a 364 px track gives (198 - 16) / 364 = 0.5.
                progressLeft = (float) (startX - AndroidUtilities.dp(16)) / (float) width;
                if (delegate != null) {
                    delegate.onLeftProgressChanged(progressLeft);
                }
                invalidate();
                return true;
            } else if (pressedRight) {
                // The right handle stays between the left handle and the track end; dragged past
                // the end it is held at width + 16dp, which gives progress 1.
                endX = (int) (x - pressDx);
                if (endX < startX) {
                    endX = startX;
                } else if (endX > width + AndroidUtilities.dp(16)) {
                    endX = width + AndroidUtilities.dp(16);
                }
                progressRight = (float) (endX - AndroidUtilities.dp(16)) / (float) width;
                if (delegate != null) {
                    delegate.onRifhtProgressChanged(progressRight);
                }
                invalidate();
                return true;
            }
        }
        // A touch-down away from both handles returns false, so the view gets no further events of
        // that gesture.
        return false;
    }

    private void reloadFrames(int frameNum) {
        if (mediaMetadataRetriever == null) {
            return;
        }
        // Frame size is fixed when loading starts: height is the view height minus 4dp, matching
        // the 2dp margins onDraw leaves, and width is the width minus 32dp split into FRAMES
        // slots.
        if (frameNum == 0) {
            frameHeight = getMeasuredHeight() - AndroidUtilities.dp(4);
            frameWidth = (getMeasuredWidth() - AndroidUtilities.dp(32)) / FRAMES;
        }
        currentTask = new AsyncTask<Integer, Integer, Bitmap>() {
            // The task's own frame index, read from its argument so that onPostExecute knows which
            // frame comes next.
            private int frameNum = 0;

            @Override
            protected Bitmap doInBackground(Integer... objects) {
                frameNum = objects[0];
                Bitmap bitmap = null;
                // Cancellation is checked before and after the slow extraction, so a cancelled
                // task returns early.
                if (isCancelled()) {
                    return null;
                }
                try {
                    // Frames are evenly spaced: a 20000 ms video gives 2000 ms steps, and frame 3
                    // is asked for at 6000 ms, i.e. 6000000 µs, since getFrameAtTime takes
                    // microseconds.
                    long frameTimeOffset = videoLength / FRAMES;
                    bitmap = mediaMetadataRetriever.getFrameAtTime(frameTimeOffset * frameNum * 1000);
                    if (isCancelled()) {
                        return null;
                    }
                    if (bitmap != null && frameWidth > 0 && frameHeight > 0) {
                        Bitmap result = Bitmap.createBitmap(frameWidth, frameHeight, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(result);
                        float scaleX = (float) frameWidth / (float) bitmap.getWidth();
                        float scaleY = (float) frameHeight / (float) bitmap.getHeight();
                        // Center-crop: the larger scale makes the image cover the slot and the
                        // overflow is cut. For example, 1920x1080 into 100x60 uses 0.0556 and
                        // draws 106x60 spanning x -3 to 103.
                        float scale = Math.max(scaleX, scaleY);
                        int w = (int) (bitmap.getWidth() * scale);
                        int h = (int) (bitmap.getHeight() * scale);
                        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        Rect destRect = new Rect((frameWidth - w) / 2, (frameHeight - h) / 2, (frameWidth + w) / 2, (frameHeight + h) / 2);
                        canvas.drawBitmap(bitmap, srcRect, destRect, null);
                        // The full-size frame is recycled once it has been drawn into the
                        // slot-sized copy.
                        bitmap.recycle();
                        bitmap = result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!isCancelled()) {
                    // A null bitmap is still added, so later frames keep their slot positions.
                    frames.add(bitmap);
                    invalidate();
                    // Frames load strictly one after another, and the chain stops after index
                    // FRAMES - 1.
                    if (frameNum < FRAMES - 1) {
                        reloadFrames(frameNum + 1);
                    }
                }
            }
        };
        // Runs on the shared pool rather than the serial default executor, though only one of
        // these tasks is started at a time.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, frameNum);
    }

    /**
     * Stops taking frames and lets the video file go.
     */
    public void destroy() {
        if (currentTask != null) {
            // cancel(true) makes isCancelled true, so onPostExecute adds nothing and the chain
            // stops.
            currentTask.cancel(true);
            currentTask = null;
        }
        for (Bitmap bitmap : frames) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        frames.clear();
        if (mediaMetadataRetriever != null) {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While the retriever is null, reloadFrames does nothing until setVideoPath is called
            // again.
            mediaMetadataRetriever = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth() - AndroidUtilities.dp(36);
        int startX = (int) (width * progressLeft) + AndroidUtilities.dp(16);
        int endX = (int) (width * progressRight) + AndroidUtilities.dp(16);

        canvas.save();
        // Clips the frames, the dimming and the border to the track; the handle circles are drawn
        // after restore so they can extend past it.
        canvas.clipRect(AndroidUtilities.dp(16), 0, width + AndroidUtilities.dp(20), getMeasuredHeight());
        if (frames.isEmpty() && currentTask == null) {
            // The first draw after a video is set starts loading, once the measured size used for
            // frame sizes is known.
            reloadFrames(0);
        } else {
            int offset = 0;
            for (int a = 0; a < frames.size(); a++) {
                Bitmap bitmap = frames.get(a);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, AndroidUtilities.dp(16) + offset * frameWidth, AndroidUtilities.dp(2), null);
                }
                offset++;
            }
        }
        // Dims the strip left of the left handle and right of the right handle.
        canvas.drawRect(AndroidUtilities.dp(16), AndroidUtilities.dp(2), startX, getMeasuredHeight() - AndroidUtilities.dp(2), paintDim);
        canvas.drawRect(endX + AndroidUtilities.dp(4), AndroidUtilities.dp(2), AndroidUtilities.dp(16) + width + AndroidUtilities.dp(4), getMeasuredHeight() - AndroidUtilities.dp(2), paintDim);

        // White frame around the kept range: a 2dp bar at each handle plus 2dp top and bottom
        // edges.
        canvas.drawRect(startX, 0, startX + AndroidUtilities.dp(2), getMeasuredHeight(), paint);
        canvas.drawRect(endX + AndroidUtilities.dp(2), 0, endX + AndroidUtilities.dp(4), getMeasuredHeight(), paint);
        canvas.drawRect(startX + AndroidUtilities.dp(2), 0, endX + AndroidUtilities.dp(4), AndroidUtilities.dp(2), paint);
        canvas.drawRect(startX + AndroidUtilities.dp(2), getMeasuredHeight() - AndroidUtilities.dp(2), endX + AndroidUtilities.dp(4), getMeasuredHeight(), paint);
        canvas.restore();

        // Round grips at each handle, centred vertically; the right one sits 4dp right of endX,
        // like its bar.
        canvas.drawCircle(startX, getMeasuredHeight() / 2f, AndroidUtilities.dp(7), paint);
        canvas.drawCircle(endX + AndroidUtilities.dp(4), getMeasuredHeight() / 2f, AndroidUtilities.dp(7), paint);
    }
}
