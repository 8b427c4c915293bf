/*
 * Lets the user sign on a drawing view in forced landscape and hands the signature to a callback
 * as a bitmap. On view creation it saves the host toolbar title, then shows a sign title and a
 * delete button that wipes the drawing. On destroy it restores that title and hides the button.
 * Saving renders the view only if it was touched, passes the bitmap or null to callback, then
 * removes the fragment and pops the back stack. The host activity must be an ActivityNavigateMoxy,
 * because every toolbar access casts to it.
 */
package link.general.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.AppUtils
import link.general.utils.ImageUtils
import link.general.utils.ViewDraw
import moxy.MvpAppCompatFragment

/**
 * Фрагмент диалога для то, чтобы расписаться на телефоне
 * Фрагмент отображается в горизонтальной ориентации
 * Сохранение результата подписи происходит в [bitmap], который возвращается в [callback]
 */

class AddSignFragment : MvpAppCompatFragment() {
	/**
	 * Assigned in onViewCreated; the delete and save listeners dereference it with !!, so they
	 * rely on the view existing.
	 */
	private var drawableView: ViewDraw? = null
	private var isClear: Boolean = false
	private var img64: String? = null
	var callback: IAddSignature? = null

	/**
	 * Stays null until a touched drawing is saved and is reset by the delete button, so the
	 * callback receives null when nothing was drawn.
	 */
	private var bitmap: Bitmap? = null
	/**
	 * Title captured before this fragment replaces it, so onDestroyView can put it back.
	 */
	private var toolBarTitle: String? = null
	private var signCircle: ImageView? = null
	private var displayMetrics: DisplayMetrics? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Landscape is also re-requested in onResume, because onPause resets the orientation.
		activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		return inflater.inflate(R.layout.fragment_sign_make, container, false)
	}

	override fun onResume() {
		super.onResume()
		requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
	}

	override fun onPause() {
		// Reset before super.onPause so the host may rotate freely while this fragment is not in
		// front.
		requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
		super.onPause()
	}

	override fun onDestroyView() {
		activity?.let {
			it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
			if(toolBarTitle!=null) (activity as ActivityNavigateMoxy).toolbar.setText(toolBarTitle.toString())
			(activity as ActivityNavigateMoxy).toolbar.hideCustomButton()
		}
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Read before setText below overwrites it.
		toolBarTitle = (activity as ActivityNavigateMoxy).toolbar.text.toString()
		(activity as ActivityNavigateMoxy).toolbar
			.setText(R.string.toolbar_title_sign)
			.setCustomButtonClickListener {
			drawableView!!.clearDrawing()
			isClear = false
			img64 = null
			bitmap = null
		}.customButton.setImageResource(R.drawable.ic_delete)
		drawableView = view.findViewById(R.id.paintView)
		val circle = view.findViewById<ImageView>(R.id.signCircle)
		signCircle = circle
		drawableView?. run {
			this.setSignCircle(circle)
		}
		isClear = true
		bitmap = null
		img64 = null
		displayMetrics = resources.displayMetrics
		view.findViewById<View>(R.id.buttonSave).setOnClickListener { view: View? ->
			if (drawableView!!.touched) {
				loadBitmapFromView()
			}
			val fragmentManager = parentFragmentManager
			// The callback runs before removal, while the fragment is still attached.
			callback?.onGotSignature(bitmap)
			fragmentManager.beginTransaction().remove(this).commit()
			fragmentManager.popBackStack()
		}
	}

	/**
	 * An unmeasured view (height 0) is measured and laid out at the origin before drawing.
	 * Otherwise it is redrawn at its current bounds. Only the second branch applies the dark-mode
	 * negation.
	 */
	private fun loadBitmapFromView() {
		drawableView?.run {
			if (this.measuredHeight <= 0) {
				this.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				bitmap = Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_8888)
				val canvas = Canvas(bitmap!!)
				this.layout(0, 0, this.measuredWidth, this.measuredHeight)
				this.draw(canvas)
			} else {
				bitmap = Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_8888)
				val canvas = Canvas(bitmap!!)
				this.layout(this.left, this.top, this.right, this.bottom)
				this.draw(canvas)
				if (AppUtils.isDarkModeOn(requireActivity() as Context)) {
					bitmap = ImageUtils.negateBitmap(bitmap)
				}
			}
		}
	}

	//callback при сохранении подписи
	interface IAddSignature {
		/**
		 * bitmap is null when the user saved without drawing.
		 */
		fun onGotSignature( bitmap: Bitmap?)
	}
}
