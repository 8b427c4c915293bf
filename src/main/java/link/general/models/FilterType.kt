package link.general.models

import java.io.Serializable

/**
 * One filter choice of a list. id is usually the string resource of its label; a filter built
 * from data (e.g. areas of learning) carries its own title instead.
 */
data class FilterType @JvmOverloads constructor(
        val id: Int,
        val title: String? = null,
        var isSelected: Boolean = false
) : Serializable
