/*
 * Shows a full-screen popup with two picker wheels, a text field that mirrors the current choice,
 * and an optional header card built from a CardInfo. Callers fill the wheels with setYearLoopData
 * and setMonthLoopData, attach callbacks with the set*LoopListener methods, then call showPopWin.
 * Each change of a wheel rewrites the shared selectedValues pair and the field text. The confirm
 * button runs onDatePicked and then dismisses, while a tap on the root only dismisses; both close
 * through a slide-out animation that ends in dismiss().
 */
package link.general.ui.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.PopupWindow
import androidx.annotation.StringRes
import com.bruce.pickerview.LoopView
import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.TextInputField

class GalleryPickerPopWin(
        private val context: Context,
        private val cardInfo: CardInfo?,
        private val onDatePicked: () -> Unit
) : View.OnClickListener, PopupWindow() {
    /*
    ============================================================================================
    Variables
    ============================================================================================
     */
    private val selectedValues = arrayOf("", "")
    private lateinit var inputText: TextInputField
    private lateinit var confirmBtn: Button
    private lateinit var pickerContainer: View
    private lateinit var card: LeftAvatarCard
    private lateinit var loopWrapper: View
    lateinit var yearLoop: LoopView
    lateinit var monthLoop: LoopView
    /**
     * Last wheel indexes written to the field. Loading data resets them to the list's last index,
     * so a callback for an unchanged index skips the text rewrite.
     */
    private var lastYearItem = 0
    private var lastMonthItem = 0
    /*
    ============================================================================================
    Methods
    ============================================================================================
     */
    override fun onClick(v: View) {
        // contentView is the full-screen root set in initView, so a tap that reaches the root
        // closes the popup without calling onDatePicked.
        if (v == contentView) {
            dismissPopWin()
        } else if (v == confirmBtn) {
            onDatePicked()
            dismissPopWin()
        }
    }
    /*
    ============================================================================================
    Init Views
    ============================================================================================
     */
    init {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.layout_gallery_picker, null)
        confirmBtn = rootView.findViewById(R.id.btn_confirm)
        inputText = rootView.findViewById(R.id.gallery_picker_input)
        // The lambda reads loopWrapper when it is invoked, and that field is assigned further down
        // in this method. It only shows the wheels and never hides them.
        inputText.setPickerMode {
            if (loopWrapper.visibility == View.GONE) {
                loopWrapper.visibility = View.VISIBLE
            }
        }
        pickerContainer = rootView.findViewById(R.id.container_picker)
        card = rootView.findViewById(R.id.gallery_picker_avatar)
        loopWrapper = rootView.findViewById(R.id.layoutContent)
        yearLoop = rootView.findViewById(R.id.picker_year)
        monthLoop = rootView.findViewById(R.id.picker_month)
        confirmBtn.setOnClickListener(this)
        rootView.setOnClickListener(this)
        this.contentView = rootView
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.FadeInPopWin
        // With both sizes set to MATCH_PARENT, the root covers the window, and its click listener
        // serves as the tap target around the picker.
        width = LayoutParams.MATCH_PARENT
        height = LayoutParams.MATCH_PARENT
        setCardInfo()
    }

    private fun setCardInfo() {
        if (cardInfo != null) {
            // A non-empty avatarUrl takes priority over avatarIconRes. An icon of 0 counts as
            // none, and a null cardInfo hides the whole card.
            if (cardInfo.avatarUrl.isNullOrEmpty().not()) {
                card.loadAvatar(cardInfo.avatarUrl)
            } else if (cardInfo.avatarIconRes != 0) {
                card.setLeftImageIcon(cardInfo.avatarIconRes)
            }
            card.setTitle(cardInfo.title)
            card.setTitleMaxLines(2)
        } else {
            card.visibility = View.GONE
        }
    }

    /*
    ============================================================================================
    Methods
    ============================================================================================
     */
    fun setYearLoopListener(listener: (Int) -> Unit) {
        // The caller's listener runs on every callback, but the field text changes only when the
        // index differs from lastYearItem.
        yearLoop.setLoopListener { item ->
            listener(item)
            if (isDifferentItem(item)) {
                setYearInputData(yearLoop.dataList[item] as String)
            }
        }
    }

    /**
     * Stores the index and returns true when it differs, so two calls with the same index give
     * true, then false.
     */
    private fun isDifferentItem(item: Int): Boolean {
        return if (item != lastYearItem) {
            lastYearItem = item
            true
        } else {
            false
        }
    }

    private fun isDifferentMonthItem(item: Int): Boolean {
        return if (item != lastMonthItem) {
            lastMonthItem = item
            true
        } else {
            false
        }
    }

    fun setMonthLoopListener(listener: (Int) -> Unit) {
        monthLoop.setLoopListener { item ->
            listener(item)
            if (isDifferentMonthItem(item)) {
                setMonthInputData(monthLoop.dataList[item] as String)
            }
        }
    }

    /**
     * data must be non-empty, because last() throws on an empty list. Three entries, for example,
     * seed the field from the third and set lastYearItem to 2.
     */
    fun setYearLoopData(data: List<String>) {
        yearLoop.dataList = data
        setYearInputData(data.last())
        lastYearItem = data.lastIndex
    }

    fun setMonthLoopData(data: List<String>) {
        monthLoop.setDataList(data, true)
        // This overwrites index 1 set by the year data, so whichever loader runs later decides the
        // second part.
        setMonthInputData(data.last())
        lastMonthItem = data.lastIndex
    }

    private fun setYearInputData(value: String) {
        // "A-B C" gives "A" and "C". substringBefore and substringAfter return the whole string
        // when the delimiter is missing.
        selectedValues[0] = value.substringBefore("-")
        selectedValues[1] = value.substringAfter(" ")
        updateInputField()
    }

    private fun setMonthInputData(value: String) {
        selectedValues[1] = value
        updateInputField()
    }

    private fun updateInputField() {
        // The parts are joined with no separator, so "A" and "C" show as "AC".
        inputText.setText(selectedValues.first().plus(selectedValues.last()))
    }

    fun updateHint(@StringRes hintRes: Int) {
        inputText.hint = context.getString(hintRes)
    }

    /*
    ============================================================================================
    Anim Methods
    ============================================================================================
     */
    fun showPopWin(activity: Activity?) {
        if (activity != null) {
            // Slides the picker container up from one own-height below its place (Y 1.0 relative
            // to self) to 0 over 300 ms, with X fixed at 0.
            val animationIn = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f
            )
            animationIn.duration = 300
            animationIn.interpolator = AccelerateDecelerateInterpolator()
            // The popup is anchored to the bottom of the activity's decor view. A null activity
            // skips all of this, so nothing is shown.
            this.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
            pickerContainer.startAnimation(animationIn)
        }
    }

    private fun dismissPopWin() {
        // Mirrors the show animation, moving Y from 0 down to one own-height. With a duration of 0
        // the move is not seen, and the window closes in onAnimationEnd.
        val animationOut = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
        )
        animationOut.duration = 0
        animationOut.interpolator = AccelerateInterpolator()
        animationOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }
            override fun onAnimationEnd(animation: Animation) {
                this@GalleryPickerPopWin.dismiss()
            }
            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        pickerContainer.startAnimation(animationOut)
    }
}
