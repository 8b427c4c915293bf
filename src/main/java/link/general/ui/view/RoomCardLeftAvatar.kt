/*
 * Builds a room summary card with an image on the left and six titled text rows: room name, age,
 * admins, ratio, capacity and children. Every constructor calls init, which handles attributes,
 * sets a default left drawable, takes the left image view as the avatar and adds the rows in a
 * fixed order, keeping each value view and its parent row. Callers then chain the setters and
 * loadAvatar, each returning the same card. Each setter makes its row visible and writes its text;
 * no method here hides a row again.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import link.babysdays.R
import link.general.utils.PicassoTrustAll

class RoomCardLeftAvatar : TitleValueCard {
    /**
     * These are lateinit and are assigned only in init, which every constructor calls right after
     * super.
     */
    private lateinit var txtRoomNameValue: TextView
    private lateinit var trRoomNameView: View
    private lateinit var txtAgeValue: TextView
    private lateinit var trAgeView: View
    private lateinit var txtAdminsValue: TextView
    private lateinit var trAdminsView: View
    private lateinit var txtRatioValue: TextView
    private lateinit var trRatioView: View
    private lateinit var txtCapacityValue: TextView
    private lateinit var trCapacityView: View
    private lateinit var txtChildrenValue: TextView
    private lateinit var trChildrenView: View
    private lateinit var avatar: ImageView

    /**
     * Each constructor passes its arguments to super and then to init, with zero for any style
     * value it does not take.
     */
    constructor(context: Context) : super(context){
        init(context,null,0, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs){
        init(context, attrs, 0, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes){
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {

        handleAttributeSet(attrs, defStyle, defStyleRes)

        setLeftImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_rooms))

        // The avatar is whatever view getLeftImageView returns, so loadAvatar fills that same
        // view.
        avatar = getLeftImageView()

        // Each value view sits in its own row; the row is kept to toggle its visibility.
        txtRoomNameValue = addTitleForStringValue(R.string.rooms_overview_item_room)
        // Only the room name may wrap to two lines; every other value is limited to one.
        txtRoomNameValue.maxLines = 2
        // The cast needs the value view to already have a parent, and it throws if the parent is
        // null.
        trRoomNameView = txtRoomNameValue.parent as View

        txtAgeValue = addTitleForStringValue(R.string.rooms_overview_item_age)
        txtAgeValue.maxLines = 1
        trAgeView = txtAgeValue.parent as View

        txtAdminsValue = addTitleForStringValue(R.string.rooms_overview_item_admins)
        txtAdminsValue.maxLines = 1
        trAdminsView = txtAdminsValue.parent as View

        txtRatioValue = addTitleForStringValue(R.string.rooms_overview_item_ratio)
        txtRatioValue.maxLines = 1
        trRatioView = txtRatioValue.parent as View

        txtCapacityValue = addTitleForStringValue(R.string.rooms_overview_item_capacity)
        txtCapacityValue.maxLines = 1
        trCapacityView = txtCapacityValue.parent as View

        txtChildrenValue = addTitleForStringValue(R.string.rooms_overview_item_children)
        txtChildrenValue.maxLines = 1
        trChildrenView = txtChildrenValue.parent as View

    }

    /**
     * Makes the avatar visible and passes the URL and view to PicassoTrustAll.loadImage. Returning
     * this lets calls chain, as in card.loadAvatar(url).setRoomName(name).
     */
    fun loadAvatar(url: String): RoomCardLeftAvatar {
        avatar.visibility = View.VISIBLE
        PicassoTrustAll.loadImage(url,avatar)
        return this
    }

    /**
     * A null value still makes the row visible. TextView shows null text as empty, so the row
     * keeps its title with a blank value. Every setter below works the same way for its own row.
     */
    fun setRoomName(value: String?): RoomCardLeftAvatar {
        trRoomNameView.visibility = View.VISIBLE
        txtRoomNameValue.text = value
        return this
    }

    fun setAge(value: String?): RoomCardLeftAvatar {
        trAgeView.visibility = View.VISIBLE
        txtAgeValue.text = value
        return this
    }

    fun setAdmins(value: String?): RoomCardLeftAvatar {
        trAdminsView.visibility = View.VISIBLE
        txtAdminsValue.text = value
        return this
    }

    fun setRatio(value: String?): RoomCardLeftAvatar {
        trRatioView.visibility = View.VISIBLE
        txtRatioValue.text = value
        return this
    }

    fun setCapacity(value: String?): RoomCardLeftAvatar {
        trCapacityView.visibility = View.VISIBLE
        txtCapacityValue.text = value
        return this
    }

    fun setChildren(value: String?): RoomCardLeftAvatar {
        trChildrenView.visibility = View.VISIBLE
        txtChildrenValue.text = value
        return this
    }

}
