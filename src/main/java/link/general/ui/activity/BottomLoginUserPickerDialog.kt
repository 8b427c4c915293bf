/*
 * Shows a bottom sheet that lists saved login users as avatar cards, with a password-login button
 * after them. newInstance gives the fragment its user list and listener. onCreateView builds one
 * card per user and stores each card's model in its tag, so onClick can report the chosen user.
 * onSaveInstanceState keeps the list so a recreated fragment can rebuild the same cards. Each tap
 * is reported to the listener and then the sheet is dismissed, and onCreateDialog opens the sheet
 * fully expanded.
 */
package link.general.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import kotlin.jvm.JvmStatic
import link.babysdays.R
import link.general.signmenu.data.UserLoginModel
import link.general.ui.view.LeftAvatarCard
import link.general.utils.getBitmapFromArray

class BottomLoginUserPickerDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Receives both the picked user and the password-login choice. Only newInstance sets it, and
     * while it is null, taps still dismiss the sheet but report nothing.
     */
    private var itemClickListenerLogin: BottomLoginUserPickerDialogClickListener? = null
    /**
     * Users to show, in display order; newInstance sets it, or onCreateView restores it from the
     * saved bundle.
     */
    private var menuItems: ArrayList<UserLoginModel> = ArrayList()

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restores from the bundle only when no list was given, so a list from newInstance takes
        // priority. An empty list with no saved key gives a sheet with no user cards.
        if (menuItems.isEmpty() && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)) {
            menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<UserLoginModel>
        }
        val v = inflater.inflate(R.layout.fragment_bottom_login_users, container, false) as ViewGroup
        // The login button is moved to the end, after the user cards
        val btnLogin = v.findViewById<View>(R.id.fragment_bottom_login_users_btn_login)
        // The button is removed here and added again after the loop, so it ends up below every
        // card; with two users, it is added after both cards.
        v.removeView(btnLogin)
        // Cards and the button are added only while the fragment has a context.
        context?.let { context ->
            menuItems.forEach { data ->
                val item = LeftAvatarCard(context)
                item.setTitle("${data.first} ${data.last}")
                item.setSubTitle(data.system)
                // Avatar order: stored image bytes first, then an icon chosen by acl. Only the
                // string "4" picks the parental-access icon; any other value, empty included, gets
                // the admin icon.
                if (data.imgArray.isNotEmpty())
                    item.setAvatar(getBitmapFromArray(data.imgArray))
                else if (data.acl == "4")
                    item.setAvatar(R.drawable.login_parentalaccess)
                else
                    item.setAvatar(R.drawable.login_admin)
                // The model is kept in the card's tag, so the shared onClick can hand it back
                // without looking up an index.
                item.tag = data
                v.addView(item)
                item.setOnClickListener(this)
            }
            v.addView(btnLogin)
            btnLogin.setOnClickListener {
                itemClickListenerLogin?.onLoginPasswordClicked()
                dismiss()
            }
        }
        return v
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog  = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { d ->
            val d  = d as BottomSheetDialog
            // Opens the sheet fully when it is shown, so a long list is not cut off at the peek
            // height.
            val bottomSheet: FrameLayout? =  d.findViewById(link.babysdays.R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }


    override fun onClick(tv: View?) {
        // The tag cast is valid only for user cards; the login button has its own click listener
        // and never reaches this method.
        itemClickListenerLogin?.onLoginUserClicked(tv!!.tag as UserLoginModel)
        dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that onCreateView checks before restoring.
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems)
        super.onSaveInstanceState(outState)
    }


    companion object {
        const val TAG = "BottomUserPickerDialog"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomUserPickerDialogItems"

        @JvmStatic
        fun <T : Serializable?> newInstance(items: ArrayList<UserLoginModel>, listenerLogin: BottomLoginUserPickerDialogClickListener): BottomLoginUserPickerDialog {
            val fragment = BottomLoginUserPickerDialog()
            fragment.menuItems = items
            fragment.itemClickListenerLogin = listenerLogin
            return fragment
        }
    }
}
