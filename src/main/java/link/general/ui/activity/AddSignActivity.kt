/*
 * Hosts a landscape signature pad: onCreate locks the orientation, inflates the layout and calls
 * initUI, which wires up a paint view, its sign circle, a toolbar clear button and a save button.
 * Saving renders the paint view into an ARGB_8888 bitmap through loadBitmapFromView, passes it to
 * the optional callback and returns it to the caller as the "result" extra. The bitmap field is
 * the state shared by clearing, rendering and saving.
 */
package link.general.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import link.babysdays.R
import link.general.utils.AppUtils
import link.general.utils.ImageUtils
import link.general.utils.ViewDraw

class AddSignActivity : ActivityNavigateMoxy() {
    private var isClear = false
    private var drawableView: ViewDraw? = null
    private var signCircle: ImageView? = null
    private var displayMetrics: DisplayMetrics? = null
    private var img64: String? = null
    private var bitmap: Bitmap? = null
    fun initUI() {
        toolbar.setText(R.string.toolbar_title_sign)
            .setCustomButtonClickListener {
                // Clearing also drops the stored bitmap, so a save without new strokes ends with
                // RESULT_CANCELED.
                drawableView!!.clearDrawing()
                isClear = false
                img64 = null
                bitmap = null
            }.customButton
            .setImageResource(R.drawable.ic_delete)
        drawableView = findViewById(R.id.paintView)
        signCircle = findViewById(R.id.signCircle)
        drawableView?.setSignCircle(signCircle)
        isClear = true
        bitmap = null
        img64 = null
        displayMetrics = resources.displayMetrics
        findViewById<View>(R.id.buttonSave).setOnClickListener {
            // The bitmap is rebuilt only if the view reports a touch; otherwise the field keeps
            // its last value, which is null right after init or after a clear.
            if (drawableView!!.touched) loadBitmapFromView()
            // The callback is invoked even when bitmap is null.
            callback?.onGotSignature(bitmap)
            if (bitmap != null) {
                val returnIntent = Intent()
                returnIntent.putExtra("result", bitmap as Parcelable?)
                setResult(RESULT_OK, returnIntent)
                finish()
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    private fun loadBitmapFromView() {
        if (drawableView != null) {
            // An unmeasured view is measured and laid out at the origin first, so the bitmap gets
            // a nonzero size; a view that is already measured keeps its current bounds.
            if (drawableView!!.measuredHeight <= 0) {
                drawableView!!.measure(-1, -1)
                bitmap = Bitmap.createBitmap(
                    drawableView!!.measuredWidth,
                    drawableView!!.measuredHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap!!)
                drawableView!!.layout(
                    0, 0,
                    drawableView!!.measuredWidth, drawableView!!.measuredHeight
                )
                drawableView!!.draw(canvas)
            } else {
                bitmap = Bitmap.createBitmap(
                    drawableView!!.measuredWidth,
                    drawableView!!.measuredHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap!!)
                drawableView!!.layout(
                    drawableView!!.left, drawableView!!.top,
                    drawableView!!.right, drawableView!!.bottom
                )
                drawableView!!.draw(canvas)
                // In this branch, dark mode replaces the bitmap with the negated copy from
                // ImageUtils.
                if (AppUtils.isDarkModeOn(this)) {
                    bitmap = ImageUtils.negateBitmap(bitmap)
                }
            }
        }
    }

    var callback: IAddSignature? = null

    interface IAddSignature {
        fun onGotSignature(bitmap: Bitmap?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // горизонтальная ориентация экрана
        setContentView(R.layout.fragment_sign_make)
        initUI()
    }
}
