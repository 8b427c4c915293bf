/*
 * A full-screen popup with two scrolling wheels for picking an hour and a minute, which passes the
 * choice and popupType to the constructor's callback. The constructor inflates the layout and
 * fills both wheels. showPopWin slides the picker up from the bottom, and the wheel listeners keep
 * hour and minute in step with the selected rows. Tapping save sends the values and closes the
 * popup; a tap on the backdrop closes it without sending anything.
 */
package link.general.ui.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.PopupWindow

import com.bruce.pickerview.LoopView

import link.babysdays.R

class TimePickerSpinner(private val context: Context, private val popupType: Int, private val onTimePicked: (Int, Int, Int) -> Unit) : PopupWindow(), View.OnClickListener {
	private lateinit var saveBtn: Button
	lateinit var hourLoop: LoopView
	lateinit var minuteLoop: LoopView

	/**
	 * These stay 0 until a wheel moves, so saving without scrolling reports 0:00, which matches
	 * the rows both wheels start on.
	 */
	private var hour = 0
	private var minute = 0
	/**
	 * These start at 0 to match setInitPosition(0), so landing on the first row again does not
	 * parse it again.
	 */
	private var lastHourPosition: Int = 0
	private var lastMinutePosition: Int = 0

	private lateinit var loopWrapper: View
	private lateinit var pickerContainer: View

	init {
		initView()
	}

	private fun initView() {

		val layoutInflater = LayoutInflater.from(context)
		contentView = layoutInflater.inflate(R.layout.layout_time_picker_spinner, null)

		saveBtn = contentView.findViewById(R.id.btn_time_picker_save)
		pickerContainer = contentView.findViewById(R.id.time_picker_container)
		loopWrapper = contentView.findViewById(R.id.layoutContent)
		hourLoop = contentView.findViewById(R.id.picker_hour)
		minuteLoop = contentView.findViewById(R.id.picker_minute)

		saveBtn.setOnClickListener(this)
		contentView.setOnClickListener(this)

		isTouchable = true
		isFocusable = true
		animationStyle = R.style.FadeInPopWin

		width = ViewGroup.LayoutParams.MATCH_PARENT
		height = ViewGroup.LayoutParams.MATCH_PARENT

		setYearLoopData()
		setMonthLoopData()
		hourLoop.setInitPosition(0)
		minuteLoop.setInitPosition(0)

		// item is a row index into dataList, and its string is parsed back into the number it was
		// built from; for example, row 7 gives hour 7.
		hourLoop.setLoopListener { item ->
			if (lastHourPosition != item) {
				lastHourPosition = item

				val hourText = hourLoop.dataList[item]
				hour = Integer.parseInt(hourText as String)
				Log.d("TimePicker", "LOOPVIEW Hour_$hour")
			}
		}

		// Minute rows go up in steps of five, so row 3 reads "15" and sets minute to 15.
		minuteLoop.setLoopListener { item ->
			if (lastMinutePosition != item) {
				lastMinutePosition = item
				val minuteText = minuteLoop.dataList[item]
				minute = Integer.parseInt(minuteText as String)
				Log.d("TimePicker", "LOOPVIEW Minute_$minute")
			}
		}
	}

	fun setYearLoopData() {
		val yearList = ArrayList<String>()
		for (i in 0..23) {
			yearList.add(i.toString())
		}
		hourLoop.setDataList(yearList)
	}

	fun setMonthLoopData() {
		val monthList = ArrayList<String>()
		// 11 * 5 = 55, so the range yields 0, 5, ..., 55, which is twelve rows.
		val loopSize = 11 * 5
		for (i in 0..loopSize step 5) {
			monthList.add(i.toString())
		}
		minuteLoop.setDataList(monthList, true)
	}

	fun showPopWin(activity: Activity?) {
		// With a null activity nothing is shown.
		if (null != activity) {
			// The picker starts one container height below its resting place and slides up to it
			// over 300 ms.
			val translateAnimation = TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f
			)
			translateAnimation.duration = 300
			translateAnimation.interpolator = AccelerateDecelerateInterpolator()
			showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
			pickerContainer.startAnimation(translateAnimation)
		}
	}

	override fun onClick(v: View) {
		// contentView is the full-screen backdrop, so a tap that reaches it dismisses the popup
		// without calling back.
		if (v == contentView) {
			dismissPopWin()
		} else if (v == saveBtn) {
			onTimePicked(popupType, this.hour, this.minute)
			dismissPopWin()
		}
	}

	private fun dismissPopWin() {
		val alphaAnimation = TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0f,
			TranslateAnimation.RELATIVE_TO_SELF, 1f
		)
		// With zero duration the slide-down ends at once, and onAnimationEnd then calls dismiss,
		// which is what actually closes the window.
		alphaAnimation.duration = 0
		alphaAnimation.interpolator = AccelerateInterpolator()
		alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) {

			}

			override fun onAnimationEnd(animation: Animation) {
				dismiss()
			}

			override fun onAnimationRepeat(animation: Animation) {

			}

		})
		pickerContainer.startAnimation(alphaAnimation)
	}
}
