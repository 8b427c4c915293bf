/*
 * Receives the chosen helper value, its position and an optional Bundle of extras.
 */
package link.general.ui.interfaces

import android.os.Bundle
import java.io.Serializable

interface IHelpersSelector {

    fun onHelperSelected(selection: Serializable, selectedPosition: Int, extras: Bundle?)


}
