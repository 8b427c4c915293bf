/*
 * A compound text field: it inflates a layout with an inner TextInputLayout, an edit text, a left
 * icon, a right icon button and a secondary text line, then forwards many EditText calls to the
 * inner edit text. XML attributes flow from init into initByAttributes, which applies them through
 * the same setters callers use. Focus changes on the edit text mark both icons as selected, which
 * switches their tint, and rewrite the hint ending. Each edit calls hideError, which rechecks
 * validity and repaints the background. The flags isRequired, hasInputError and secondaryHintText
 * tie the hint, the error and validation together.
 */
package link.general.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout

import link.babysdays.R
import link.general.TotalApp
import link.general.utils.ImageUtils

/**
 * Every constructor ends in init, so the lateinit views below are set before any other method can
 * run. The three shorter constructors pass R.style.TitleValueButtonFrame as the default style
 * resource.
 */
open class TextInputField : LinearLayout {

    // Property forms of the get/set functions below, for Kotlin callers (Java keeps calling the functions).
    var text: CharSequence?
        @JvmName("getTextValue") get() = getText()
        @JvmName("setTextValue") set(value) { setText(value) }

    val editField: EditText
        @JvmName("getEditFieldValue") get() = getEditField()

    /**
     * The getter returns the hint as shown, so it includes any ":" or "*" that applyHintEnding
     * added. The setter goes through setHint, which adds them again.
     */
    var hint: CharSequence?
        @JvmName("getHintValue") get() = textInputLayout.hint
        @JvmName("setHintValue") set(value) { setHint(value) }

    var required: Boolean
        @JvmName("getRequiredValue") get() = isRequired
        @JvmName("setRequiredValue") set(value) { setRequired(value) }


    /**
     * Set through the overridden setOnFocusChangeListener. The edit text's own focus handler calls
     * it last, after its own work.
     */
    private var focusListener: OnFocusChangeListener? = null
    /**
     * Called only when the edit text loses focus, and before the hint ending is changed.
     */
    private var focusLostListener: FocusListener? = null
    lateinit var leftImage: ImageView
    lateinit var rightImageButton: ImageView
    lateinit var editText: TextInputFieldEditText
    lateinit var textInputLayout: TextInputLayout
    lateinit var secondaryHint: TextView

    /**
     * Starts false, so the first click on the password button clears the transformation and shows
     * the text.
     */
    private var showPass = false
    /**
     * While true, a click on the left icon is passed on to the edit text's click listener instead
     * of asking for focus.
     */
    private var isPickerMode = false
    /**
     * Set by setError and by a failed validateInput. hideError returns at once while this is
     * false.
     */
    private var hasInputError = false
    /**
     * Drives both the "*" suffix in applyHintEnding and the result of isValid.
     */
    private var isRequired = false

    /**
     * Set only from a non-empty tif_property attribute, which is also stored as a tag on the edit
     * text under R.id.contract_property.
     */
    var property: String? = null

    /**
     * The secondary hint from XML, kept so hideError can put it back after an error message
     * replaced it. setSecondaryHint does not change it.
     */
    private var secondaryHintText: String? = null

    /**
     * Defaults to true. When false, applyHintEnding leaves the hint exactly as set.
     */
    private var hintEndingEnabled = true

    private var drawablePadding = 0


    constructor(context: Context) : super(context) {
        init(context, null, 0, R.style.TitleValueButtonFrame)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, R.style.TitleValueButtonFrame)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, R.style.TitleValueButtonFrame)

    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Open, and called from every constructor, so an override runs before the subclass's own
     * property initializers.
     */
    open fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Attaches the layout to this view, which is why the findViewById calls below find the
        // inner views.
        inflate(context, R.layout.text_input_field, this)

        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)

        editText = findViewById(R.id.text_input_edit)
        editText.typeface = TotalApp.typefaceMedium

        textInputLayout = findViewById(R.id.text_input_text_input_layout)
        // Fresh ids keep several fields inflated from the same layout from sharing the ids that
        // Android uses to save and restore view state.
        textInputLayout.id = generateViewId()
        editText.id = generateViewId()
        secondaryHint = findViewById(R.id.text_input_info)

        editText.typeface = TotalApp.typefaceMedium
        textInputLayout.typeface = TotalApp.typefaceMedium

        rightImageButton = findViewById(R.id.text_input_show_hide_pass)
        leftImage = findViewById(R.id.text_input_left_ico)

        // A field created in code has no attributes, so initByAttributes never runs and the
        // layout's defaults stay in place.
        if (attrs != null) { //Parse attributes from xml
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.TextInputField, defStyle, defStyleRes
            )
            //Parse initial values from xml
            var edtHint: String?
            var maxLength: Int
            var edMinLines: Int
            var edMaxLines: Int
            var edtMaxEms: Int
            var edtMinEms: Int
            val edtInputType: Int
            val edtEms: Int
            var edtLeftDrawable: Drawable?
            var edtSecondaryHint: String?
            var edtEnabled: Boolean

            edtHint = typedArray.getString(R.styleable.TextInputField_tif_hint)
            // A zero default stands for "not set". initByAttributes skips zero values for every
            // numeric attribute.
            maxLength = typedArray.getInt(
                R.styleable.TextInputField_tif_maxLength, 0
            )
            edMinLines = typedArray.getInt(
                R.styleable.TextInputField_tif_minLines, 0
            )
            edMaxLines = typedArray.getInt(
                R.styleable.TextInputField_tif_maxLines, 0
            )
            edtMaxEms = typedArray.getInt(
                R.styleable.TextInputField_tif_maxEms, 0
            )
            edtMinEms = typedArray.getInt(
                R.styleable.TextInputField_tif_minEms, 0
            )
            edtInputType = typedArray.getInt(
                R.styleable.TextInputField_tif_inputType, 0
            )
            edtEms = typedArray.getInt(
                R.styleable.TextInputField_tif_ems, 0
            )
            edtLeftDrawable = typedArray.getDrawable(
                R.styleable.TextInputField_tif_leftDrawable
            )
            // The left drawable wins; the fallback is only read when it is absent.
            if (edtLeftDrawable == null) edtLeftDrawable = typedArray.getDrawable(
                R.styleable.TextInputField_tif_leftDrawableFallback
            )
            drawablePadding = typedArray.getDimensionPixelSize(
                R.styleable.TextInputField_tif_drawablePadding,
                0
            )

            secondaryHintText = typedArray.getString(
                R.styleable.TextInputField_tif_secondaryHint
            )
            hintEndingEnabled = typedArray.getBoolean(
                R.styleable.TextInputField_tif_hintEnding,
                true
            )
            edtSecondaryHint = secondaryHintText

            val property = typedArray.getString(R.styleable.TextInputField_tif_property)

            edtEnabled = typedArray.getBoolean(
                R.styleable.TextInputField_tif_enabled, true
            )

            // A blank or missing property leaves both the field and the tag untouched.
            if (!property.isNullOrEmpty()) {
                this.property = property
                editText.setTag(R.id.contract_property, property)
            }
            // Every attribute read happens before the recycle, since the typed array must not be
            // used afterwards.
            typedArray.recycle() //Apply the parsed values
            initByAttributes(
                edMinLines,
                edMaxLines,
                edtHint,
                edtInputType,
                maxLength,
                edtEms,
                edtMaxEms,
                edtMinEms,
                edtLeftDrawable,
                edtSecondaryHint,
                edtEnabled
            )
        }
        // Index 0 pairs with the not-selected state and index 1 with the selected state. A focused
        // field has both icons selected, so they take the active text color.
        val colorsTIField = intArrayOf(
            ImageUtils.getThemeColor(this, R.attr._Text_pole_title_text),
            ImageUtils.getThemeColor(this, R.attr._Text_input_text_active_color))
        // A negative attribute means the state must be absent, so this first set matches any view
        // that is not selected.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )
        val colorStateList = ColorStateList(states, colorsTIField)
        leftImage.imageTintList = colorStateList
        rightImageButton.imageTintList = colorStateList

        // Looked up once here and captured by the focus handler below.
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager


        // In picker mode the edit text cannot take focus, so the click is passed on to it.
        // Otherwise focus is requested in a later message, after the current click has been
        // handled.
        leftImage.setOnClickListener {
            if (isPickerMode) editText.callOnClick() // Если это полюединого выбора, то при клике на иконку открываем список выбора
            else post { editText.requestFocus() }
        }

        // Keeps the icon from taking focus away from the edit text.
        leftImage.isFocusable = false
        leftImage.isFocusableInTouchMode = false

        // This replaces any focus listener on the inner edit text. Outside listeners are reached
        // only through focusListener and focusLostListener.
        editText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            leftImage.isSelected = hasFocus
            rightImageButton.isSelected = hasFocus
            if (hasFocus) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)

                applyHintEnding(true)
            } else {
                focusLostListener?.onFocusLost(this@TextInputField)
                applyHintEnding(false)
            }
            focusListener?.onFocusChange(editText, hasFocus)
        }

        // The watcher is read once from initialTextWatcher, so a subclass that overrides it
        // supplies its own.
        editText.addTextChangedListener(initialTextWatcher)
    }

    /**
     * The getter builds a new object on each read, so reading it again returns an instance that
     * was never added to the edit text.
     */
    open val initialTextWatcher : TextWatcher
    get() = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit and clears a shown error. hideError does nothing when no
                // error is set.
                hideError()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }

    /**
     * Removes every ":" and "*" anywhere in the hint and trims it, then appends ":" while focused
     * and "*" when required. For example, a required "Name" becomes "Name:*" on focus and "Name*"
     * when focus is lost. Colons inside the text are removed too, so "Start: date" becomes "Start
     * date" before the ending is added. A null hint becomes an empty string.
     */
    fun applyHintEnding(isFocused: Boolean) {
        if (!hintEndingEnabled) return
        val hint = textInputLayout.hint?.replace("[:]".toRegex(), "")
            ?.replace("[*]".toRegex(), "")?.trim()

        textInputLayout.hint =
            if (hint == null) "" else {
                "$hint${if (isFocused) ":" else ""}${if (isRequired) "*" else ""}"
            }
    }

    private fun initByAttributes(
        edMinLines: Int,
        edMaxLines: Int,
        edtHint: String?,
        edtInputType: Int,
        maxLength: Int,
        edtEms: Int,
        edtMaxEms: Int,
        edtMinEms: Int,
        edtLeftDrawable: Drawable?,
        edtSecondaryHint: String?,
        edtEnabled: Boolean
    ) {
        // Zero means the attribute was absent, and the input type from the layout stays.
        if (edtInputType != 0) {
            when (edtInputType) {
                // The value 1 is mapped to plain text without suggestions, and the password checks
                // below are skipped for it.
                1 -> {
                    editText.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                }

                else -> {
                    // Masking with the class and variation masks ignores flag bits. For example, a
                    // text password with a multi-line flag still matches the first check.
                    editText.inputType = edtInputType
                    // The class and variation bits are compared as whole values, so only the
                    // password variations enable password mode.
                    if ((edtInputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) setPasswordMode() // Включение режима ТЕИ пароля
                    else if ((edtInputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)) setPasswordMode()
                    else if ((edtInputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) setPasswordMode()
                    // A separate bit test that runs after the password checks. It hides the right
                    // button when every visible-password variation bit is set.
                    if (edtInputType and InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) rightImageButton.visibility =
                        GONE

                }
            }
        }
        // Replaces any filters from the layout with a single length filter.
        if (maxLength > 0) editText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength)
        )
        // A blank hint from XML keeps the layout's hint. Otherwise the ending is applied at once
        // to match the current focus and required state.
        if (!edtHint.isNullOrBlank()) {
            textInputLayout.hint = edtHint
            applyHintEnding(editText.hasFocus())
        }
        // Line counts are applied for any non-zero value, while the ems values below must be
        // positive.
        if (edMinLines != 0) editText.minLines = edMinLines
        if (edMaxLines != 0) editText.maxLines = edMaxLines
        if (edtEms > 0) editText.setEms(edtEms)
        if (edtMaxEms > 0) editText.maxEms = edtMaxEms
        if (edtMinEms > 0) editText.minEms = edtMinEms
        if (edtLeftDrawable != null) {
            setLeftDrawable(edtLeftDrawable)
        }
        // The secondary line is shown only for non-blank text. Otherwise it keeps the visibility
        // set in the layout.
        if (!edtSecondaryHint.isNullOrBlank()) {
            secondaryHint.visibility = VISIBLE
            secondaryHint.text = edtSecondaryHint
        }

        // The enabled state from XML is applied to both the edit text and the inner layout.
        editText.isEnabled = edtEnabled
        textInputLayout.isEnabled = edtEnabled
    }

    /**
     * The left padding equals the figma_margin_16 size plus the figma_icon_size_24 size, which
     * keeps the text clear of the icon. A null drawable sets the left padding to 0 and hides the
     * icon.
     */
    fun setLeftDrawable(drawable: Drawable?) {
        leftImage.setImageDrawable(drawable)
        if (drawable != null) {
            val paddingOffset = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16) +
                    context.resources.getDimensionPixelSize(R.dimen.figma_icon_size_24)
            editText.setPadding(paddingOffset, editText.paddingTop, editText.paddingRight,editText.paddingBottom)
            leftImage.visibility = VISIBLE
        } else {
            editText.setPadding(0, editText.paddingTop, editText.paddingRight,editText.paddingBottom)
            leftImage.visibility = GONE
        }
    }

    /**
     * This overload always treats the icon as present, with the same padding as the Drawable
     * version.
     */
    fun setLeftDrawable(drawableRes: Int) {
        leftImage.setImageResource(drawableRes)
        val paddingOffset = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16) +
                context.resources.getDimensionPixelSize(R.dimen.figma_icon_size_24)
        editText.setPadding(paddingOffset, editText.paddingTop, editText.paddingRight,editText.paddingBottom)

        leftImage.visibility = VISIBLE
    }

    fun setCursorVisible(isVisible: Boolean) {
        editText.isCursorVisible = isVisible
    }

    fun getSelectionEnd(): Int {
        return editText.selectionEnd
    }

    fun setText(textResId: Int) {
        setText(context.getString(textResId))
    }


    /**
     * updateHintPosition gets whether the text is non-blank. The color changes only for non-empty
     * text: the active color when enabled, the disabled color otherwise. Empty text keeps the
     * previous color.
     */
    open fun setText(text: CharSequence?) {
        editText.setText(text)
        editText.updateHintPosition(hasText = !text.isNullOrBlank())
        if (!(text.isNullOrEmpty())) editText.setTextColor(ImageUtils.getThemeColor(this,
            if (editText.isEnabled) R.attr._Text_input_text_active_color
            else R.attr._Text_input_text_disabled_color
        ))
    }

    /**
     * Same as setText(CharSequence), except that isPickingState selects the picking color for
     * non-empty text.
     */
    fun setText(text: CharSequence?, isPickingState: Boolean) {
        editText.setText(text)
        editText.updateHintPosition(hasText = !text.isNullOrBlank())
        if (!(text.isNullOrEmpty())) {
            if (isPickingState)
                editText.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_input_text_picking_color))
            else editText.setTextColor(ImageUtils.getThemeColor(this,
                if (editText.isEnabled) R.attr._Text_input_text_active_color
                else R.attr._Text_input_text_disabled_color
            ))
        }
    }

    fun setSecondaryHint(hintResId: Int) {
        setSecondaryHint(context.getString(hintResId))
    }


    /**
     * Every call shows the secondary line and resets it to the idle color. The two-argument
     * overloads then replace that color.
     */
    fun setSecondaryHint(newHint: CharSequence?) {
        secondaryHint.visibility = VISIBLE
        secondaryHint.text = newHint
        secondaryHint.setTextColor(ImageUtils.getThemeColor(secondaryHint, R.attr._Text_input_info_idle_color))
    }

    /**
     * hintColor is a color resource id, resolved through ContextCompat.getColor.
     */
    fun setSecondaryHint(newHint: String, hintColor: Int) {
        setSecondaryHint(newHint)
        secondaryHint.setTextColor(ContextCompat.getColor(context, hintColor))
    }

    fun setSecondaryHint(hintResId: Int, hintColorId: Int) {
        setSecondaryHint(hintResId)
        secondaryHint.setTextColor(ContextCompat.getColor(context, hintColorId))
    }

    fun setFilters(filters: Array<InputFilter?>?) {
        editText.filters = filters
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        editText.addTextChangedListener(textWatcher)
    }

    fun getEditField(): EditText {
        return editText
    }

    fun removeTextChangedListener(textWatcher: TextWatcher) {
        editText.removeTextChangedListener(textWatcher)
    }

    fun length(): Int {
        return editText.length()
    }

    fun getFreezesText(): Boolean {
        return editText.getFreezesText()
    }

    fun getText(): Editable? {
        return editText.getText()
    }

    /**
     * This overload passes the buffer type through and skips the hint-position and color updates
     * that setText(CharSequence) makes.
     */
    fun setText(text: CharSequence?, type: TextView.BufferType?) {
        editText.setText(text, type)
    }

    /**
     * Only stop is clamped to the text length. For example, with 5 characters, setSelection(2, 9)
     * selects from 2 to 5.
     */
    fun setSelection(start: Int, stop: Int) {
        editText.setSelection(start, stop.coerceIn(0, editText.length()))
    }

    fun setSelection(index: Int) {
        editText.setSelection(index)
    }

    fun selectAll() {
        editText.selectAll()
    }

    fun extendSelection(index: Int) {
        editText.extendSelection(index)
    }

    fun setEllipsize(ellipsis: TextUtils.TruncateAt) {
        editText.ellipsize = ellipsis
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    fun setSingleLine(singleLine: Boolean) {
        editText.setSingleLine(singleLine)
    }

    fun setMaxLines(maxLines: Int) {
        editText.maxLines = maxLines
    }

    fun setMinLines(minLines: Int) {
        editText.minLines = minLines
    }

    fun setTransformationMethod(method: TransformationMethod?) {
        editText.setTransformationMethod(method)
    }

    /**
     * Stores the raw hint, then adds ":" and "*" to match the current focus and required state.
     */
    fun setHint(hint: CharSequence?) {
        textInputLayout.hint = hint
        applyHintEnding(editText.hasFocus())
    }

    fun setHint(hint: Int) {
        textInputLayout.hint = context.getString(hint)
        applyHintEnding(editText.hasFocus())
    }

    /**
     * Replaces any earlier editor-action listener. Only the matching action id is consumed; any
     * other returns false, so default handling goes on.
     */
    fun setImeActionListener(ime: Int, listener: ImeActionListener) {
        editText.imeOptions = ime
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == ime) {
                listener.onImeActionClick()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Makes the edit text unfocusable so taps reach its click listener, hides the cursor and
     * resets the text to the active color. Being infix, it can be called as `field setPickerMode {
     * ... }`.
     */
    infix fun setPickerMode(onClick: () -> Unit) {
        isPickerMode = true
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.isCursorVisible = false
        setPickingMode(false)
        editText.setOnClickListener { onClick.invoke() }
    }

    /**
     * Same as the lambda version but takes a listener, and it leaves cursor visibility unchanged.
     */
    fun setPickerMode(onClick: OnClickListener) {
        isPickerMode = true
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        setPickingMode(false)
        editText.setOnClickListener(onClick)
    }

    /*        Устанавливаем режим ТЕИ Пароля
     *
     */
    fun setPasswordMode() {
        // Sets the left icon to R.drawable.pass_small and turns the right button into a toggle for
        // showing the password.
        setLeftDrawable(R.drawable.pass_small)

        // Each click flips showPass. Showing clears the transformation, hiding restores a
        // PasswordTransformationMethod, the eye icon is swapped, and the cursor is put at the end
        // either way.
        rightImageButton.setOnClickListener {
            if (showPass) {
                showPass = false
                editText.transformationMethod = PasswordTransformationMethod()
                rightImageButton.setImageDrawable(
                    ImageUtils.getDrawableCompat(context, R.drawable.ic_eye_open)
                )
                editText.setSelection(editText.text?.length ?: 0)
            } else {
                showPass = true
                editText.transformationMethod = null
                rightImageButton.setImageDrawable(
                    ImageUtils.getDrawableCompat(context, R.drawable.ic_eye_closed)
                )
                editText.setSelection(editText.text?.length ?: 0)
            }
        }

        rightImageButton.isFocusable = false
        rightImageButton.isFocusableInTouchMode = false
        rightImageButton.visibility = VISIBLE
        // The right padding equals the figma_icon_size_24 offset plus the figma_margin_8 offset,
        // which keeps text clear of the right button.
        val paddingOffset = context.resources.getDimensionPixelOffset(R.dimen.figma_icon_size_24) +
                context.resources.getDimensionPixelOffset(R.dimen.figma_margin_8)
        editText.setPadding(
            editText.paddingLeft,
            editText.paddingTop,
            paddingOffset,
            editText.paddingBottom
        )
        editText.typeface = TotalApp.typefaceMedium
    }

    /**
     * Uses the same padding and focus settings as setPasswordMode. If it is called after
     * setPasswordMode, its listener replaces the show/hide toggle.
     */
    fun setRightButton(iconId: Int, onClick: OnClickListener) {
        rightImageButton.setImageDrawable(ImageUtils.getDrawableCompat(context, iconId))
        rightImageButton.setOnClickListener(onClick)

        rightImageButton.isFocusable = false
        rightImageButton.isFocusableInTouchMode = false
        rightImageButton.visibility = View.VISIBLE
        val paddingOffset = context.resources.getDimensionPixelOffset(R.dimen.figma_icon_size_24) +
                context.resources.getDimensionPixelOffset(R.dimen.figma_margin_8)
        editText.setPadding(
            editText.paddingLeft,
            editText.paddingTop,
            paddingOffset,
            editText.paddingBottom
        )
        editText.typeface = TotalApp.typefaceMedium
    }

    /**
     * Replaces the tint set in init with the idle text color when not selected and the active
     * border color when selected. Selection still follows focus.
     */
    fun setColoredRightButton(iconId: Int, onClick: OnClickListener) {
        setRightButton(iconId, onClick)
        val colorsTIField = intArrayOf(
            ImageUtils.getThemeColor(this, R.attr._Text_input_text_idle_color),
            ImageUtils.getThemeColor(this, R.attr._Text_input_border_active_color))
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )
        val colorStateList = ColorStateList(states, colorsTIField)
        rightImageButton.imageTintList = colorStateList
    }

    fun getRightImageBtn(): ImageView {
        return rightImageButton
    }

    fun setError(errMsgRes: Int) {
        val errMsg = context.getString(errMsgRes)
        setError(errMsg)
    }

    /**
     * Shows the message in the error color, marks the error, then lets validateInput pick the
     * background. A field that is not required but has blank text still gets the normal background
     * here.
     */
    fun setError(errMsg: String) {
        setSecondaryHint(errMsg)
        secondaryHint.setTextColor(ImageUtils.getThemeColor(secondaryHint, R.attr._Text_input_info_error_color))
        hasInputError = true
        validateInput()
    }

    /**
     * Restores the idle color, then either hides the secondary line or puts back the XML secondary
     * hint. Revalidating afterwards sets the error flag again for a required blank field.
     */
    fun hideError() {
        if (!hasInputError) return
        secondaryHint.setTextColor(ImageUtils.getThemeColor(secondaryHint, R.attr._Text_input_info_idle_color))
        if (secondaryHintText.isNullOrBlank()) secondaryHint.visibility = GONE
        else secondaryHint.text = secondaryHintText
        hasInputError = false
        validateInput()
    }

    fun setFocusLostListener(focusLostListener: FocusListener?) {
        this.focusLostListener = focusLostListener
    }

    fun setPickingMode(isPickModeIsOn: Boolean) {
        if (isPickModeIsOn)
            editText.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_input_text_picking_color))
        else editText.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_input_text_active_color))
    }

    /**
     * Stores the listener instead of passing it to super. The container itself gets no focus
     * listener, and the edit text's handler forwards focus events to it.
     */
    override fun setOnFocusChangeListener(onFocusListener: OnFocusChangeListener?) {
        focusListener = onFocusListener
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface FocusListener {
        fun onFocusLost(view: TextInputField)
    }

    interface ImeActionListener {
        fun onImeActionClick()
    }

    /**
     * Updates the "*" suffix at once, using the current focus state.
     */
    fun setRequired(required: Boolean) {
        isRequired = required
        applyHintEnding(editText.hasFocus())
    }

    /**
     * Whitespace-only text counts as blank, so a required field holding only spaces is invalid.
     */
    fun isValid(): Boolean {
        if (isRequired && editText.text.isNullOrBlank()) return false
        return true
    }

    /**
     * A failure sets hasInputError, so the next edit's hideError runs and validates again.
     */
    fun validateInput(): Boolean { // Проверка валидации поля
        return if (isValid()) {
            textInputLayout.setBackgroundResource(R.drawable.tif_bg_selector)
            true
        } else {
            textInputLayout.setBackgroundResource(R.drawable.tif_bg_alert_selector)
            hasInputError = true
            false
        }
    }

    /**
     * Changes only the background. It leaves hasInputError and the secondary line alone.
     */
    fun setHasError(hasError: Boolean){
        textInputLayout.setBackgroundResource(
            if (hasError) R.drawable.tif_bg_alert_selector else R.drawable.tif_bg_selector)
    }

    /**
     * Removes the top padding of the edit text and keeps its other paddings.
     */
    fun setNoHintMode(){
        editText.setPadding(editText.paddingLeft, 0, editText.paddingRight,editText.paddingBottom)
    }

    fun setEditTextGravity(gravity: Int){
        editText.gravity = gravity
    }
}
