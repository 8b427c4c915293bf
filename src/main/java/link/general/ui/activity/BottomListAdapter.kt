/*
 * Array adapter that draws each item as a single TextView inflated from fragment_bottom_menu_item,
 * reusing convertView when given. The label is the item's toString() with its first letter
 * capitalized, so "nap time" shows as "Nap time".
 */
package link.general.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import java.io.Serializable

import link.babysdays.R

class BottomListAdapter<T: Serializable>(context: Context, layoutRes: Int, val items: ArrayList<T>): ArrayAdapter<T>(context, layoutRes, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val retView: TextView = (convertView ?: LayoutInflater.from(context).inflate(R.layout.fragment_bottom_menu_item, parent, false)) as TextView
        retView.text = items[position].toString().capitalize()
        return retView
    }
}
