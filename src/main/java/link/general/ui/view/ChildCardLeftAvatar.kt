/*
 * A card built on TitleValueCard that shows a left image and title/value rows for a child. The
 * first-name and last-name rows are created during construction. The date-of-birth, age and room
 * rows are created only on first use, and each one's nullable fields stay null until then. Each
 * setter first makes sure its row exists, then makes the row visible and writes the text. The
 * setters return the card so calls can be chained. The base-class constructor must finish before
 * init runs, because init calls base methods to attach rows.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R

class ChildCardLeftAvatar : TitleValueCard {
    /**
     * Taken from the base class's left image view during init.
     */
    private lateinit var avatar  : ImageView

    private lateinit var trChildCardFirstName  : View
    private lateinit var txtChildCardFirstNameValue    : TextView
    private lateinit var trChildCardLastName : View
    private lateinit var txtChildCardLastNameValue   : TextView
    /**
     * A null row field means that row has not been added yet; the add methods check it so repeated
     * calls reuse one row instead of appending duplicates.
     */
    private var trChildCardDOB                 : View?= null
    private var txtChildCardDOBValue           : TextView?= null
    private var trChildCardAge                 : View?= null
    private var txtChildCardAgeValue           : TextView?= null
    private var trChildCardRoom                : View?= null
    private var txtChildCardRoomValue          : TextView?= null

    constructor(context: Context) : super(context){
        init(context, null, 0,0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs, 0,0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs, defStyleAttr,0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        init(context, attrs, defStyleAttr,defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {

        // Base attributes are applied first, and only after that is the left image set here.
        handleAttributeSet(attrs, defStyle, defStyleRes)

        avatar = getLeftImageView()

        // The image choice runs only when an AttributeSet is supplied, so a card created in code
        // with just a Context gets no image from this block.
        attrs?.also {
            context.obtainStyledAttributes(it, R.styleable.TitleValueCard, defStyle, defStyleRes).run {

                // Zero is the default returned when tvc_leftImage is absent, for example in XML
                // that does not set it.
                val imageResourceId = getResourceId(R.styleable.TitleValueCard_tvc_leftImage, 0)

                // Recycling here is fine because the resource id has already been copied into a
                // local.
                this.recycle()

                // With no tvc_leftImage the ic_children drawable is shown; otherwise, for example
                // with a supplied drawable id, that id is used.
                if (imageResourceId == 0){
                    setLeftImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_children))
                }else{
                    setLeftImageDrawable(imageResourceId)
                }
            }
        }

        txtChildCardFirstNameValue = addTitleForStringValue(R.string.child_manage_fname)
                .apply {
                    maxLines = 1
                }

        // The value TextView's parent is treated as the whole row, so setters can toggle the title
        // and value together.
        trChildCardFirstName = txtChildCardFirstNameValue.parent   as View

        txtChildCardLastNameValue = addTitleForStringValue(R.string.child_manage_lname)
                .apply {
                    // The last name may wrap to two lines, while the first name is kept to one.
                    maxLines = 2
                }

        trChildCardLastName = txtChildCardLastNameValue.parent   as View
    }

    fun loadAvatar(url : String?) : ChildCardLeftAvatar
    {
        loadAvatarLeft(url)                            
        return this
    }

    fun setFirstName(value : String?): ChildCardLeftAvatar {
        trChildCardFirstName.visibility = View.VISIBLE
        txtChildCardFirstNameValue.text = value

        return this
    }

    fun getFirstNameView(): TextView = txtChildCardFirstNameValue

    fun setLastName(value : String?): ChildCardLeftAvatar {
        trChildCardLastName.visibility = View.VISIBLE
        txtChildCardLastNameValue.text = value

        return this
    }

    fun getLastNameView(): TextView = txtChildCardLastNameValue

    /**
     * Returns the card without changing visibility; only setDOB explicitly sets the row to
     * VISIBLE.
     */
    fun addDOBView() : ChildCardLeftAvatar{
        if(trChildCardDOB==null) {
            txtChildCardDOBValue = addTitleForStringValue(R.string.child_manage_dob)
            trChildCardDOB = txtChildCardDOBValue!!.parent as View
        }
        return this
    }
    fun getDOBView() : TextView{
        addDOBView()
        // Non-null is guaranteed here, because addDOBView just created the view if it was missing.
        return txtChildCardDOBValue!!
    }

    fun setDOB(value : String?) : ChildCardLeftAvatar{
        addDOBView()
        trChildCardDOB!!.visibility      = View.VISIBLE
        txtChildCardDOBValue!!.text      = value
        return this
    }

    /**
     * For example, setDOB(2019) displays the text "2019".
     */
    fun setDOB(value : Int) : ChildCardLeftAvatar = setDOB(value.toString())

    fun addAgeView() : ChildCardLeftAvatar{
        if(trChildCardAge==null) {
            txtChildCardAgeValue = addTitleForStringValue(R.string.child_manage_age)
            trChildCardAge = txtChildCardAgeValue!!.parent as View
        }
        return this
    }

    fun getAgeView() : TextView{
        addAgeView()
        return txtChildCardAgeValue!!
    }

    fun setAge(value : String?) : ChildCardLeftAvatar{
        addAgeView()
        trChildCardAge!!.visibility = View.VISIBLE
        txtChildCardAgeValue!!.text  = value
        return this
    }

    fun setAge(value : Int) : ChildCardLeftAvatar = setAge(value.toString())

    /**
     * Unlike addDOBView and addAgeView, this returns the room TextView rather than the card, so it
     * cannot be chained.
     */
    fun addRoomNameView() : TextView{
        if(trChildCardRoom==null) {
            txtChildCardRoomValue = addTitleForStringValue(R.string.child_manage_room)
                .apply {
                    maxLines = 1
                }

            trChildCardRoom = txtChildCardRoomValue!!.parent   as View
        }

        return txtChildCardRoomValue!!
    }
    fun getRoomNameView() : TextView {
        addRoomNameView()
        return txtChildCardRoomValue!!
    }

    /**
     * Passing null clears the text, but the row is still made visible.
     */
    fun setRoomName(value : String?) : ChildCardLeftAvatar{
        addRoomNameView()
        trChildCardRoom!!.visibility     = View.VISIBLE
        txtChildCardRoomValue!!.text     = value
        return this
    }
}
