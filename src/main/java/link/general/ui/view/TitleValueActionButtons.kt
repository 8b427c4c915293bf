/*
 * Builds a horizontal bar of six TitleValueActionButton children, inflated from a layout, and
 * configures them from XML attributes or from code. Every constructor funnels into init, which
 * inflates the layout, styles the bar, binds the six button fields and, only when XML attributes
 * are present, reads one icon and one label per button plus an optional tint. It then hands those
 * values to initByAttributes. That method tints all six buttons, hides each button that has
 * neither an icon nor a non-blank label, and hides the whole bar when nothing at all was supplied.
 * enableButtons and disableButtons then act on all six together.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.ImageUtils

class TitleValueActionButtons : LinearLayout {

	/**
	 * The six button fields can only be assigned inside this class; init assigns them right after
	 * inflation, so reading one before init has run throws UninitializedPropertyAccessException.
	 */
	lateinit var button1View: TitleValueActionButton
		private set
	lateinit var button2View: TitleValueActionButton
		private set
	lateinit var button3View: TitleValueActionButton
		private set
	lateinit var button4View: TitleValueActionButton
		private set
	lateinit var button5View: TitleValueActionButton
		private set
	lateinit var button6View: TitleValueActionButton
		private set

	/**
	 * Starts at 0 and is replaced in init, first by the theme accent and then by the XML tint if
	 * one is set; only initByAttributes reads it, so a later call from code uses whatever value
	 * init left.
	 */
	private var tintColor = 0

	constructor ( context: Context ) : super( context ) {
		init( context, null, 0, 0 )
	}

	constructor ( context: Context, attrs: AttributeSet? ) : super( context, attrs ) {
		init( context, attrs, 0, 0 )
	}

	constructor ( context: Context, attrs: AttributeSet?, defStyleAttr: Int ) : super( context, attrs, defStyleAttr ) {
		init( context, attrs, defStyleAttr, 0 )
	}

	constructor ( context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int ) : super(
			context, attrs, defStyleAttr, defStyleRes ) {
		init( context, attrs, defStyleAttr, defStyleRes )
	}

	/**
	 * All four constructors pass their style arguments through to obtainStyledAttributes here,
	 * with 0 standing in for the arguments a shorter constructor lacks.
	 */
	private fun init ( context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int ) {

		// Inflation must come before the findViewById calls below, because the six buttons exist
		// only once the layout has been added to this view.
		inflate( context, R.layout.layout_title_value_action_buttons, this )

		// apply style
		orientation = HORIZONTAL
		setBackgroundColor( ImageUtils.getThemeColor( this, R.attr._Button_Background ) )

		// SHOW_DIVIDER_MIDDLE draws the vertical divider only between neighbouring children, never
		// before the first or after the last.
		dividerDrawable = ContextCompat.getDrawable( context, R.drawable.divider_vertical )
		showDividers = SHOW_DIVIDER_MIDDLE
		isBaselineAligned = false

		tintColor = ImageUtils.getThemeColor( this, R.attr._Brand_accent )

		// find view components
		button1View = findViewById( R.id.tvab_btn1 )
		button2View = findViewById( R.id.tvab_btn2 )
		button3View = findViewById( R.id.tvab_btn3 )
		button4View = findViewById( R.id.tvab_btn4 )
		button5View = findViewById( R.id.tvab_btn5 )
		button6View = findViewById( R.id.tvab_btn6 )

		// get set attributes
		attrs?.let {

			// This block runs only when XML attributes exist, so an instance built in code gets no
			// tint, icons or labels until initByAttributes is called on it.
			val attributes = context.obtainStyledAttributes( it, R.styleable.TitleValueActionButtons, defStyle, defStyleRes )

			// -1 marks an unset tint, but -1 is also opaque white (0xFFFFFFFF), so a tint of
			// exactly white leaves the accent colour in place.
			val color = attributes.getColor( R.styleable.TitleValueActionButtons_tvabs_tint, -1 )
			val btn1DrawableId = attributes.getResourceId( R.styleable.TitleValueActionButtons_tvabs_btn1Icon, 0 )
			val btn2DrawableId = attributes.getResourceId( R.styleable.TitleValueActionButtons_tvabs_btn2Icon, 0 )
			val btn3DrawableId = attributes.getResourceId( R.styleable.TitleValueActionButtons_tvabs_btn3Icon, 0 )
			val btn4DrawableId = attributes.getResourceId( R.styleable.TitleValueActionButtons_tvabs_btn4Icon, 0 )
			val btn5DrawableId = attributes.getResourceId( R.styleable.TitleValueActionButtons_tvabs_btn5Icon, 0 )
			val btn6DrawableId = attributes.getResourceId( R.styleable.TitleValueActionButtons_tvabs_btn6Icon, 0 )
			val btn1Label = attributes.getString( R.styleable.TitleValueActionButtons_tvabs_btn1Label )
			val btn2Label = attributes.getString( R.styleable.TitleValueActionButtons_tvabs_btn2Label )
			val btn3Label = attributes.getString( R.styleable.TitleValueActionButtons_tvabs_btn3Label )
			val btn4Label = attributes.getString( R.styleable.TitleValueActionButtons_tvabs_btn4Label )
			val btn5Label = attributes.getString( R.styleable.TitleValueActionButtons_tvabs_btn5Label )
			val btn6Label = attributes.getString( R.styleable.TitleValueActionButtons_tvabs_btn6Label )

			// recycle extracted attributes
			attributes.recycle()

			if ( color != -1 ) tintColor = color

			// Missing icons arrive here as 0 and missing labels as null; both values count as
			// absent in the visibility rules.
			initByAttributes( btn1DrawableId, btn1Label,
			                  btn2DrawableId, btn2Label,
			                  btn3DrawableId, btn3Label,
			                  btn4DrawableId, btn4Label,
			                  btn5DrawableId, btn5Label,
			                  btn6DrawableId, btn6Label )
		}
	}


	/**
	 * Enable and disable reach all six buttons, including those that initByAttributes hid.
	 */
	fun enableButtons () {
		button1View.enable()
		button2View.enable()
		button3View.enable()
		button4View.enable()
		button5View.enable()
		button6View.enable()
	}

	fun disableButtons () {
		button1View.disable()
		button2View.disable()
		button3View.disable()
		button4View.disable()
		button5View.disable()
		button6View.disable()
	}

	/**
	 * Tints every button with the current tintColor and passes each icon id and label straight to
	 * its button, even when they are 0 or null, before working out visibility.
	 */
	fun initByAttributes (
			btn1DrawableId: Int,
			btn1Label: String?,
			btn2DrawableId: Int,
			btn2Label: String?,
			btn3DrawableId: Int,
			btn3Label: String?,
			btn4DrawableId: Int,
			btn4Label: String?,
			btn5DrawableId: Int,
			btn5Label: String?,
			btn6DrawableId: Int,
			btn6Label: String?
	) {

		// assign button colors and initializing attributes
		button1View.setTintColor( tintColor )
		button1View.setIcon( btn1DrawableId )
		button1View.setLabel( btn1Label )
		button2View.setTintColor( tintColor )
		button2View.setIcon( btn2DrawableId )
		button2View.setLabel( btn2Label )
		button3View.setTintColor( tintColor )
		button3View.setIcon( btn3DrawableId )
		button3View.setLabel( btn3Label )
		button4View.setTintColor( tintColor )
		button4View.setIcon( btn4DrawableId )
		button4View.setLabel( btn4Label )
		button5View.setTintColor( tintColor )
		button5View.setIcon( btn5DrawableId )
		button5View.setLabel( btn5Label )
		button6View.setTintColor( tintColor )
		button6View.setIcon( btn6DrawableId )
		button6View.setLabel( btn6Label )

		// if no buttons have args, hide
		when {
			// The bar stays visible if any icon is non-zero or any label is non-null, but a single
			// button is hidden only when its label is null or blank. For example, all icons 0 and
			// only button 1's label set to " " leaves the bar visible with all six buttons hidden.
			btn1DrawableId != 0 || btn2DrawableId != 0 || btn3DrawableId != 0 ||
			btn4DrawableId != 0 || btn5DrawableId != 0 || btn6DrawableId != 0 ||
			btn1Label != null || btn2Label != null || btn3Label != null ||
			btn4Label != null || btn5Label != null || btn6Label != null -> {

				// initialize visibility
				visibility = View.VISIBLE

				// if a button lacks args, hide it
				if ( btn1DrawableId == 0 && btn1Label.isNullOrBlank() ) button1View.hide()
				if ( btn2DrawableId == 0 && btn2Label.isNullOrBlank() ) button2View.hide()
				if ( btn3DrawableId == 0 && btn3Label.isNullOrBlank() ) button3View.hide()
				if ( btn4DrawableId == 0 && btn4Label.isNullOrBlank() ) button4View.hide()
				if ( btn5DrawableId == 0 && btn5Label.isNullOrBlank() ) button5View.hide()
				if ( btn6DrawableId == 0 && btn6Label.isNullOrBlank() ) button6View.hide()

			}

			else -> {
				// This branch hides no individual button, and neither branch ever un-hides one, so
				// buttons hidden by an earlier call stay hidden.
				visibility = View.GONE
			}
		}
	}
}
