package link.general.ui.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Adapter of a popup list of options, one text row per option (its toString); with
 * [isMultiSelect] the rows are checkable.
 */
class BasePopupAdapter<T>(context: Context, items: List<T>, private val isMultiSelect: Boolean) :
    ArrayAdapter<T>(
        context,
        if (isMultiSelect) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1,
        items
    )
