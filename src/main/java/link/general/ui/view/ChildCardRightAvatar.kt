package link.general.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.PicassoTrustAll

class ChildCardRightAvatar : LinearLayout {

    enum class CardInfoMode {
        Child,
        Parent
    }

    private lateinit var parentDescriptionTv: TextView

    private lateinit var childBirthTv: TextView
    private lateinit var childAgeTv: TextView
    private lateinit var childRoomTv: TextView

    private lateinit var childDescriptionTv: TextView

    private lateinit var ivLogo: ImageView
    private lateinit var fullNameTv: TextView
    private lateinit var additionalTv: TextView
    private lateinit var childBottomDescriptionTitleTv: TextView
    private lateinit var childBottomDescriptionTv: TextView

    var cardInfoMode: CardInfoMode? = null
        set(value) {
            field = value
            if (value == CardInfoMode.Child) {
                parentDescriptionTv.visibility = View.GONE
            } else if (value == CardInfoMode.Parent) {
                childBirthTv.visibility = View.GONE
                childAgeTv.visibility = View.GONE
                childRoomTv.visibility = View.GONE
                childDescriptionTv.visibility = View.GONE
            }
        }

    constructor(context: Context): super(context){
        init(context, null,0, 0)
    }

    constructor(context: Context, attrs : AttributeSet?): super(context, attrs){
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs : AttributeSet?, defStyleAttr : Int): super(context, attrs, defStyleAttr){
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs : AttributeSet?, defStyleAttr : Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes){
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr : Int, defStyleRes: Int){
        inflate(context, R.layout.layout_child_info_cell_right_avatar, this)
        orientation = LinearLayout.VERTICAL
        parentDescriptionTv = findViewById(R.id.txt_parent_description)
        childBirthTv = findViewById(R.id.txt_child_date_of_birth)
        childAgeTv = findViewById(R.id.txt_child_age)
        childRoomTv = findViewById(R.id.txt_child_room)
        childDescriptionTv = findViewById(R.id.txt_child_description)
        ivLogo = findViewById(R.id.iv_logo)
        fullNameTv = findViewById(R.id.txt_full_name)
        additionalTv = findViewById(R.id.txt_additional_field)
        childBottomDescriptionTitleTv = findViewById(R.id.txt_child_bottom_description_title)
        childBottomDescriptionTv = findViewById(R.id.txt_child_bottom_description)

        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr._Text_pole_background, typedValue, true)
        setBackgroundColor(typedValue.data)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.ChildCardRightAvatar, defStyleAttr, defStyleRes)
        val modes = CardInfoMode.values()
        // the attribute value is a CardInfoMode ordinal
        cardInfoMode = modes[arr.getInt(R.styleable.ChildCardRightAvatar_ccra_mode, CardInfoMode.Child.ordinal)]
        arr.recycle()
    }

    /**
     * Sets avatar by url value
     * @param url url of avatar
     * @return instance of current view
     */
    fun setAvatar(url: String?): ChildCardRightAvatar {
        PicassoTrustAll.loadImage(url, ivLogo)

        return this
    }

    /**
     * Sets avatar from a drawable resource
     * @param drawableRes resource avatar
     * @return instance of current view
     */
    fun setAvatar(@DrawableRes drawableRes: Int): ChildCardRightAvatar {
        if(drawableRes != 0) {
            PicassoTrustAll.loadImageAsDrawable(ContextCompat.getDrawable(context, drawableRes), ivLogo)
        }

        return this
    }

    /**
     * Sets child full name
     * @param fullName full name
     * @return instance of current view
     */
    fun setChildName(fullName: String?): ChildCardRightAvatar {
        fullNameTv.visibility = if(fullName.isNullOrEmpty()) View.GONE else View.VISIBLE
        val ss = SpannableString(fullName ?: "")
        ss.setSpan(StyleSpan(Typeface.BOLD), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        fullNameTv.text = ss

        return this
    }

    /**
     * Sets child full name by first name and last name strings
     * @param firstName name
     * @param lastName last name
     * @return instance of current view
     */
    fun setChildName(firstName: String?, lastName: String?): ChildCardRightAvatar {
        fullNameTv.visibility = if(firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) View.GONE else View.VISIBLE
        val ss = SpannableString("${firstName ?: ""} ${lastName ?: ""}")
        ss.setSpan(StyleSpan(Typeface.BOLD), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        fullNameTv.text = ss

        return this
    }

    /**
     * Sets child DOB value
     * @param dateOfBirth birth date of child
     * @return instance of current view
     */
    fun setChildDOB(dateOfBirth: String?): ChildCardRightAvatar {
        if(cardInfoMode == CardInfoMode.Parent){
            return this
        }

        if(!dateOfBirth.isNullOrEmpty()) {
            childBirthTv.visibility = View.VISIBLE
            resources.getString(R.string.child_manage_dob2).let {
                val ss = SpannableString("$it$dateOfBirth")
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, it.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                childBirthTv.text = ss
            }
        } else {
            childBirthTv.visibility = View.GONE
        }

        return this
    }

    /**
     * Sets child Age value
     * @param age age of child
     * @return instance of current view
     */
    fun setChildAge(age: Int?): ChildCardRightAvatar {
        return setChildAge(age?.toString())
    }

    /**
     * Sets child Age value
     * @param age age of child
     * @return instance of current view
     */
    fun setChildAge(age: String?): ChildCardRightAvatar {
        if(cardInfoMode == CardInfoMode.Parent){
            return this
        }
        if(!age.isNullOrEmpty()) {
            childAgeTv.visibility = View.VISIBLE
            resources.getString(R.string.child_manage_age).let {
                val ageTemplate = if(age.isNotBlank() && TextUtils.isDigitsOnly(age.trim())){
                    "$age ${resources.getQuantityString(R.plurals.Months_type, age.trim().toInt())}"
                }else{
                    age.toString()
                }
                val ss = SpannableString("$it$ageTemplate")
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, it.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                childAgeTv.text = ss
            }
        } else {
            childAgeTv.visibility = View.GONE
        }

        return this
    }

    /**
     * Sets child room value
     * @param room room
     * @return instance of current view
     */
    fun setChildRoom(room: String?): ChildCardRightAvatar {
        if(cardInfoMode == CardInfoMode.Parent){
            return this
        }

        if(!room.isNullOrEmpty()) {
            childRoomTv.visibility = View.VISIBLE
            resources.getString(R.string.child_manage_ass_room).let {
                val ss = SpannableString("$it$room")
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, it.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                childRoomTv.text = ss
            }
        } else {
            childRoomTv.visibility = View.GONE
        }

        return this
    }

    /**
     * Sets additional field value
     * @param keyRes additional field key
     * @param valueString additional field value as a string
     * @return instance of current view
     */
    fun setAdditionalField(@StringRes keyRes: Int, valueString: String?): ChildCardRightAvatar {
        resources.getString(keyRes).let {
            return setAdditionalField(it, valueString)
        }
    }

    /**
     * Sets additional field value
     * @param keyString additional field key string
     * @param valueString additional field value as a string
     * @return instance of current view
     */
    fun setAdditionalField(keyString: String, valueString: String?): ChildCardRightAvatar {
        if(!valueString.isNullOrEmpty()) {
            additionalTv.visibility = View.VISIBLE
            keyString.let {
                val ss = SpannableString("$it$valueString")
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, it.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                additionalTv.text = ss
            }
        } else {
            additionalTv.visibility = View.GONE
        }

        return this
    }

    /**
     * Sets user description string
     * @param description  description string
     * @param colorRes color resource
     * @return instance of current view
     */
    @JvmOverloads
    fun setDescription(description: String?, @ColorRes colorRes: Int = 0): ChildCardRightAvatar {
        when(cardInfoMode){
            CardInfoMode.Parent -> {
                parentDescriptionTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
                parentDescriptionTv.text = description
                if(colorRes != 0){
                    parentDescriptionTv.setTextColor(ContextCompat.getColor(context, colorRes))
                }
            }
            CardInfoMode.Child -> {
                childDescriptionTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
                childDescriptionTv.text = description
                if(colorRes != 0){
                    childDescriptionTv.setTextColor(ContextCompat.getColor(context, colorRes))
                }
            }
            else -> {}
        }

        return this
    }

    /**
     * Sets user description string
     * @param description  description charsequence
     * @param colorRes color resource
     * @return instance of current view
     */
    @JvmOverloads
    fun setDescription(description: Spanned?, @ColorRes colorRes: Int = 0): ChildCardRightAvatar {
        when(cardInfoMode){
            CardInfoMode.Parent -> {
                parentDescriptionTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
                parentDescriptionTv.text = description
                if(colorRes != 0){
                    parentDescriptionTv.setTextColor(ContextCompat.getColor(context, colorRes))
                }
            }
            CardInfoMode.Child -> {
                childDescriptionTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
                childDescriptionTv.text = description
                if(colorRes != 0){
                    childDescriptionTv.setTextColor(ContextCompat.getColor(context, colorRes))
                }
            }
            else -> {}
        }

        return this
    }

    /**
     * Sets description title string
     * @param description  description string
     * @param colorRes color resource
     * @return instance of current view
     */
    @JvmOverloads
    fun setBottomDescriptionTitle(description: String?, @ColorRes colorRes: Int = 0): ChildCardRightAvatar {
        childBottomDescriptionTitleTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
        childBottomDescriptionTitleTv.text = description
        if(colorRes != 0){
            childBottomDescriptionTitleTv.setTextColor(ContextCompat.getColor(context, colorRes))
        }

        return this
    }

    /**
     * Sets description string for bottom cell
     * @param description  description string
     * @return instance of current view
     */
    fun setBottomDescription(description: String?): ChildCardRightAvatar {
        childBottomDescriptionTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
        childBottomDescriptionTv.text = description

        return this
    }

    /**
     * Sets description string for bottom cell
     * @param description  description string
     * @return instance of current view
     */
    fun setBottomDescription(description: Spanned?): ChildCardRightAvatar {
        childBottomDescriptionTv.visibility = if(description.isNullOrEmpty()) View.GONE else View.VISIBLE
        childBottomDescriptionTv.text = description

        return this
    }

    fun getBottomDescription() : TextView{
        return childBottomDescriptionTv
    }

    fun getBottomDescriptionTitle(): TextView{
        return childBottomDescriptionTitleTv
    }
}
