/*
 * Captures a hand-drawn signature on a landscape screen and hands it back as a Base64 PNG string.
 * Results pass through public static fields, and the activity finishes with a bare RESULT_OK.
 * onCreate resets those fields, the remove button clears them, and save fills bitmap and img64
 * before finishing. When the pad was never touched, save still finishes with RESULT_OK and img64
 * still null, so readers must treat null as no signature.
 */
package link.admin_side.medical.overview.view.add_med;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;
import link.general.utils.ViewDraw;

public class MedSignActivity extends ActivityNavigateMoxy {

    private DisplayMetrics displayMetrics;

    private ViewDraw drawableView;

    private ImageUtils imageUtils;

    /**
     * Base64 PNG of the saved signature. It stays null until a touched pad is saved and is reset
     * by onCreate and by the remove button.
     */
    public  static String img64;

    public static boolean isClear;
    public  static Bitmap bitmap;
    public Bitmap bitmapEmpty;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its measured size, at four bytes per pixel, so
     * a 1200 by 400 view takes about 1.9 MB. A view with no measured height yet is measured and
     * laid out at the origin first. Otherwise it is laid out again at its current bounds before
     * drawing.
     */
    public static Bitmap loadBitmapFromView(DisplayMetrics displayMetrics, View v) {
        String string = v.getResources().getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android);
        LogApp.debug("textPar2s3", string);

        if (v.getMeasuredHeight() <= 0) {
            v.measure(-1, -1);
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        }
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    private ImageView signCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing after the base class's onCreate.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_sign);
        setTextToActionBar("");

        // Any exception during view setup is shown as an alert Crouton with its message, and the
        // steps after the failing one are skipped.
        try {
            drawableView = findViewById(R.id.paintView);
            signCircle = findViewById(R.id.signCircle);
            drawableView.setSignCircle(signCircle);
            imageExit.setVisibility(View.INVISIBLE);
            // The static outputs are reset on each launch so values from an earlier signing do not
            // carry over.
            isClear = true;
            bitmap = null;
            img64 = null;

            displayMetrics = getResources().getDisplayMetrics();
            LogApp.debug("departChild", "bitmapEmpty " + bitmapEmpty);
            imageUtils = new ImageUtils(getApplicationContext());

            Button buttonSave = findViewById(R.id.buttonSave);
            buttonSave.setOnClickListener(view -> {
                AppUtils.setLocalization(view.getContext());

                // An untouched pad returns RESULT_OK without encoding anything.
                if (!drawableView.touched) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The bitmap is captured on the UI thread, where drawing the view is allowed;
                    // only the Base64 encoding runs in LoadBitmap.
                    bitmap = loadBitmapFromView(displayMetrics, drawableView);
                    new LoadBitmap().execute();
                }
            });

            Button buttonRemove = findViewById(R.id.buttonRemove);
            // Clearing shows the signCircle hint again and nulls the outputs, so a save right
            // after clearing takes the untouched path.
            buttonRemove.setOnClickListener(view -> {
                drawableView.touched = false;
                signCircle.setVisibility(View.VISIBLE);
                drawableView.clearDrawing();
                isClear = false;
                img64 = null;
                bitmap = null;
            });
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Encodes the captured bitmap to a Base64 PNG in doInBackground, then sets RESULT_OK and
     * finishes the activity.
     */
    class LoadBitmap extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            if (bitmap != null)
                img64 = ImageUtils.convertToBase64FromBitmapPNG(bitmap);

            setResult(RESULT_OK);
            finish();

            return null;
        }
    }
}
