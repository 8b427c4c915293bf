package link.general.models

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * One sorting choice of a list; id is the string resource of its label and tells the choices
 * apart. isSelected marks the one in use when the sorting sheet opens.
 */
data class SortingType(@StringRes val id: Int) : Serializable {
    var isSelected: Boolean = false
}
