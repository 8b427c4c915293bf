/*
 * Callback for the login picker: a chosen saved user or password login.
 */
package link.general.ui.activity

import link.general.signmenu.data.UserLoginModel

interface BottomLoginUserPickerDialogClickListener {
    fun onLoginUserClicked(userModel: UserLoginModel)
    fun onLoginPasswordClicked()
}
