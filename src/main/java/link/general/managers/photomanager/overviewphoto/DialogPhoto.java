package link.general.managers.photomanager.overviewphoto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Full-screen dialog that pages through photos with zoom, using {@link OverviewImageAdapter}.
 */
public class DialogPhoto {

    /**
     * Server photos given by their path under the base url, opened at position.
     */
    public void showDialogPhoto(Activity context, int position, List<String> urls) {
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new OverviewImageAdapter(context, viewPager, urls, false));
        show(context, viewPager, position);
    }

    /**
     * Photos on the device, given by their file path.
     */
    public void showDialogInsidePhoto(Activity context, List<String> paths) {
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new OverviewImageAdapter(context, viewPager, paths));
        show(context, viewPager, 0);
    }

    /**
     * Server photos given by their full url.
     */
    public void showDialogOnePhoto(Activity context, List<String> urls) {
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new OverviewImageAdapter(context, viewPager, urls, true));
        show(context, viewPager, 0);
    }

    private void show(Activity context, ViewPager viewPager, int position) {
        viewPager.setBackgroundColor(Color.BLACK);
        if (position > 0)
            viewPager.setCurrentItem(position);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
