package link.general.video_editor;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Small helpers of the video editor: sizes for display and dp to pixels.
 */
public class AndroidUtilities {

    /**
     * A byte count as text, e.g. 512 gives "512 B" and 1572864 gives "1.5 MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return String.format(Locale.UK, "%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.UK, "%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.UK, "%.1f MB", size / 1024.0f / 1024.0f);
        } else {
            return String.format(Locale.UK, "%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
        }
    }

    public static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }
}
