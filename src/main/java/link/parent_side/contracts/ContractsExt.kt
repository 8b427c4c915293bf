/*
 * Holds small helpers for the contracts screens: a list join, two activity launchers that pass
 * extras through an Intent, toggles that keep their state in the view itself (visibility or tag),
 * and a loader that maps a server icon name to a tinted drawable.
 */
package link.parent_side.contracts

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.ImageUtils

const val CONTRACTS_FILTER = "contracts"

/**
 * Pairs every item of this list with the items of [anotherList] that match [filter].
 */
fun <T, R> List<T>?.joinWith(anotherList: List<R>?, filter: (Pair<T, R>) -> Boolean): List<Pair<T, List<R>>>? {
    // Compares each item with every item of anotherList. A null receiver gives null, and a null
    // anotherList gives each item an empty list. Example: [1, 2] joined with [1, 1, 2] on equality
    // gives [(1, [1, 1]), (2, [2])].
    return this?.map { x -> x.let {
        val matches = anotherList?.filter { b -> filter(it to b) }
        it to (matches ?: emptyList())
    } }
}

fun <T> ActivityNavigateMoxy.navigateTo(activity: Class<T>, id: Long, isView: Boolean = false) {
    val intent = Intent(this, activity).apply {
        putExtra("id", id)
        putExtra("isView", isView)
    }
    startActivity(intent)
}

fun <T> ActivityNavigateMoxy.navigateWithParams(activity: Class<T>, params: Intent.() -> Unit) {
    val intent = Intent(this, activity).apply(params)
    startActivity(intent)
}

fun View.changeVisibility() {
    this.visibility = if (this.visibility == VISIBLE) GONE else VISIBLE
}

fun ImageView.changeArrow() {
    when {
        // The tag is 1 while the up arrow shows, and 0 or null while the down arrow shows; any
        // other tag value matches neither branch and leaves the image unchanged.
        tag != null && tag == 1 -> {
            setImageResource(R.drawable.ic_arrow)
            tag = 0
        }
        tag == null || tag == 0 -> {
            setImageResource(R.drawable.ic_arrow_up)
            tag = 1
        }
    }
}

fun ImageView.setIcon(name: String, pckgName: String) {
    Log.d("Tag", "Contract Icon Name $name")
    when(name) {
        "icon-thesettingc" -> R.drawable.ic_setting
        else -> context.resources.getIdentifier(name.replace(oldValue = "icon-", newValue = "ic_"), "drawable", pckgName).let {
            if (it == 0) R.drawable.ic_questions
            else it
        }
    }.let {
        // Tint the icon with the theme colour when a compat drawable is available
        val drawable = ImageUtils.getDrawableCompat(context, it)
            ?.let { unwrappedDrawable -> DrawableCompat.wrap(unwrappedDrawable) }
            ?.also { wrapped -> DrawableCompat.setTint(wrapped, ImageUtils.getThemeColor(this@setIcon, R.attr._Spoiler_Icon)) }
            ?: ContextCompat.getDrawable(context, it)
        setImageDrawable(drawable)
    }
}

// Plain forms of the extensions above, for callers that pass the receiver as the first argument;
// each hands on to its extension.
@JvmName("changeVisibilityOf") fun changeVisibility(view: View) = view.changeVisibility()
@JvmName("setIconOf") fun setIcon(imageView: ImageView, name: String, pckgName: String) = imageView.setIcon(name, pckgName)
