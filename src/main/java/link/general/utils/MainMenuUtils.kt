package link.general.utils

import android.view.MenuItem
import android.view.SubMenu

fun SubMenu.add(id: Int, titleRes: Int, iconRes: Int): MenuItem =
        add(0, id, 0, titleRes).apply {
            setIcon(iconRes)
            isCheckable = true
        }
