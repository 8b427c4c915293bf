/*
 * Visibility helpers that write only on change; hide picks INVISIBLE when isHide is true,
 * otherwise GONE.
 */
package link.general.extention

import android.view.View

fun View.show() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.hide(isHide: Boolean? = null) {
    if (visibility == View.VISIBLE) {
        visibility = if (isHide == true) View.INVISIBLE else View.GONE
    }
}
