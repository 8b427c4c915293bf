/*
 * Shared helpers for the contract screens. They cover extensions that start contract activities
 * with id, mode, view-flag and child extras, small view toggles and icon lookup by name. Routines
 * fill InputCard, TextInputField and EditText widgets from a JsonObject, optionally mapping API
 * values to display labels through ApiKeyValue lists, and a Gson reads ContractViewModel view
 * types polymorphically. Each extension has a top-level twin with its own JVM name that forwards
 * to it, so both call styles reach the same code.
 */
package link.admin_side.contracts

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.util.Currency
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.manage.DefaultContractManageActivity
import link.admin_side.contracts.view.data.ContractViewModel
import link.babysdays.R
import link.general.TotalApp
import link.general.models.ApiKeyValue
import link.general.models.BaseChild
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.view.InputCard
import link.general.utils.ImageUtils
import link.general.utils.RuntimeTypeAdapterFactory
import org.apache.commons.lang3.StringUtils

const val CONTRACTS_FILTER = "contracts"

// Pairs every item with the elements of anotherList that the filter matches to it
fun <T, R> List<T>?.joinWith(anotherList: List<R>?, filter: (Pair<T, R>) -> Boolean): List<Pair<T, List<R>>>? =
        this?.map { item ->
            item to anotherList?.filter { otherListItem: R ->
                (item to otherListItem)
                        .run(filter)
            }.orEmpty()
        }


/**
 * Puts the id under "id" and the flag under "isView" for the target activity to read, then starts
 * it without waiting for a result.
 */
fun <T> ActivityNavigateMoxy.navigateTo(activity: Class<T>, id: Long, isView: Boolean = false) {
    val intent = Intent(this, activity)
    intent.putExtra("id", id)
    intent.putExtra("isView", isView)
    startActivity(intent)
}

fun <T> ActivityNavigateMoxy.navigateTo(activity: Class<T>, id: Long, isView: Boolean = false, requestCode: Int) {
    val intent = Intent(this, activity)
    intent.putExtra("id", id)
    intent.putExtra("isView", isView)
    startActivityForResult(intent, requestCode)
}

/**
 * Opens ContractManageActivity with "id" and "contractMode"; the child is added only when
 * non-null, so the target then finds no "child" extra at all rather than a null one.
 */
fun ActivityNavigateMoxy.navigateToManageActivity(id: Long?, mode: Int, child: BaseChild<*>?) {
    val intent = Intent(this, ContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    if (child != null)
        intent.putExtra("child", child)
    startActivity(intent)
}

fun ActivityNavigateMoxy.navigateToManageActivity(id: Long?, mode: Int, child: BaseChild<*>?, requestCode: Int) {
    val intent = Intent(this, ContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    if (child != null)
        intent.putExtra("child", child)
    startActivityForResult(intent, requestCode)
}

/**
 * The receiver only supplies the Context for the Intent; the launch goes through the fragment, so
 * Android delivers the result to that fragment's onActivityResult instead of the activity's.
 */
fun ActivityNavigateMoxy.navigateToManageActivity(id: Long?, mode: Int, child: BaseChild<*>?, requestCode: Int, fragment: BaseOverviewFragment) {
    val intent = Intent(this, ContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    if (child != null)
        intent.putExtra("child", child)
    fragment.startActivityForResult(intent, requestCode)
}

/**
 * Passes only the id and mode; no child extra is sent to the default-contract screen.
 */
fun ActivityNavigateMoxy.navigateToDefaultManageActivity(id: Long?, mode: Int) {
    val intent = Intent(this, DefaultContractManageActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("contractMode", mode)
    // The request code is fixed, so the caller's onActivityResult must check for that value.
    startActivityForResult(intent, DefaultContractManageActivity.REQUEST_CODE)
}

/**
 * The lambda runs with the new Intent as its receiver before launch, so callers add extras inline,
 * e.g. navigateWithParams(ContractManageActivity::class.java) { putExtra("id", 5L) }.
 */
fun <T> ActivityNavigateMoxy.navigateWithParams(activity: Class<T>, params: Intent.() -> Unit) {
    val intent = Intent(this, activity)
    intent.params()
    startActivity(intent)
}

fun View.changeVisibility() {
    // Only VISIBLE counts as shown: a VISIBLE view becomes GONE, while GONE or INVISIBLE both
    // become VISIBLE.
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

// The tag holds the arrow state: 1 = pointing up, 0 or null = pointing down
fun ImageView.changeArrow() {
    // The tag is compared with the Int values 1 and 0, so a tag of any other value or type matches
    // neither branch and leaves both the image and the tag unchanged.
    when {
        this.tag != null && this.tag?.equals(1) == true -> {
            setImageResource(R.drawable.ic_arrow)
            this.tag = 0
        }
        this.tag == null || this.tag?.equals(0) == true -> {
            setImageResource(R.drawable.ic_arrow_up)
            this.tag = 1
        }
    }
}

fun ImageView.setIcon(name: String, pckgName: String) {
    // Names are turned into drawable names by replacing "icon-" with "ic_", e.g. "icon-home" looks
    // up ic_home in pckgName; getIdentifier returns 0 when none exists, which falls back to
    // ic_questions.
    val idImage = when (name) {
        "icon-thesettingc" -> R.drawable.ic_setting
        else -> context.resources.getIdentifier(name.replace("icon-", "ic_"), "drawable",
                pckgName).takeIf { it != 0 } ?: R.drawable.ic_questions
    }
    // Without a drawable from ImageUtils the icon is set from ContextCompat with no tint applied;
    // otherwise it is wrapped so DrawableCompat can tint it with the theme's _Spoiler_Icon color.
    val drawableCompat = ImageUtils.getDrawableCompat(context, idImage)

    if (drawableCompat == null) {
        this.setImageDrawable(ContextCompat.getDrawable(context, idImage))
    } else {
        val drawable = DrawableCompat.wrap(drawableCompat)
        DrawableCompat.setTint(drawable, ImageUtils.getThemeColor(this, R.attr._Spoiler_Icon))
        this.setImageDrawable(drawable)
    }
}

/**
 * Shows the userValue of the first option whose apiValue equals the stored value, e.g. a stored
 * "2" with options ("1","Weekly") and ("2","Monthly") shows "Monthly". A missing, JSON-null or
 * unmatched value leaves the card empty; asString throws for a JSON object.
 */
fun populate(json: JsonObject, card: InputCard, options: List<ApiKeyValue>) {
    val element = json.get(card.property)

    if (element != null && !element.isJsonNull) {
        var value = ""
        for (option in options) {
            if (option.apiValue == element.asString) {
                value = option.userValue
                break
            }
        }
        card.setText(value)
    } else {
        card.setText("")
    }
}

/**
 * Same lookup as the InputCard form, for a TextInputField.
 */
fun populate(json: JsonObject, card: TextInputField, options: List<ApiKeyValue>) {
    val element = json.get(card.property)

    if (element != null && !element.isJsonNull) {
        var value = ""
        for (option in options) {
            if (option.apiValue == element.asString) {
                value = option.userValue
                break
            }
        }
        card.setText(value)
    } else {
        card.setText("")
    }
}

fun populate(json: JsonObject, editText: EditText, options: List<ApiKeyValue>) {
    // The JSON key comes from the view's tag, which must be the property name as a String; a null
    // tag or one of another type makes this cast throw.
    val element = json.get(editText.tag as String)

    if (element != null && !element.isJsonNull) {
        var value = ""
        for (option in options) {
            if (option.apiValue.equals(element.asString)) {
                value = option.userValue
                break
            }
        }
        editText.setText(value)
    } else {
        editText.setText("")
    }
}

/**
 * A stored value is trimmed and its first letter upper-cased. When the property is absent or null
 * and TotalApp.CURRENCY is set, the symbol for the default locale is also written back into json,
 * so later reads of this object see it; Currency.getInstance throws for a code that is not ISO
 * 4217.
 */
fun populateCurrency(json: JsonObject, card: TextInputField) {
    val element = json.get(card.property)

    if (element != null && !element.isJsonNull) {
        val value = element.asString
        card.setText(StringUtils.capitalize(value.trim()))
    } else {
        if (!TotalApp.CURRENCY.isNullOrBlank()) {
            json.addProperty(card.property, Currency.getInstance(TotalApp.CURRENCY).symbol)
            card.setText(Currency.getInstance(TotalApp.CURRENCY).symbol)
        } else {
            card.setText("")
        }
    }
}

/**
 * Shows the raw value trimmed with its first character upper-cased, e.g. "  monthly " becomes
 * "Monthly"; absent or null leaves the card empty.
 */
fun populate(json: JsonObject, card: InputCard) {
    val element = json.get(card.property)

    if (element != null && !element.isJsonNull) {
        val value = element.asString
        card.setText(value.trim().capitalize())
    } else {
        card.setText("")
    }
}

fun populate(json: JsonObject, card: TextInputField) {
    val element = json.get(card.property)

    if (element != null && !element.isJsonNull) {
        val value = element.asString
        card.setText(value.trim().capitalize())
    } else {
        card.setText("")
    }
}

// The list items call the populate helpers on the JSON object or on the field itself; these hand
// on to the plain forms above.
@JvmName("populateJsonInputCard") fun JsonObject.populate(card: InputCard, options: List<ApiKeyValue>) = populate(this, card, options)
@JvmName("populateJsonTextInputField") fun JsonObject.populate(card: TextInputField, options: List<ApiKeyValue>) = populate(this, card, options)
@JvmName("populateJsonEditText") fun JsonObject.populate(editText: EditText, options: List<ApiKeyValue>) = populate(this, editText, options)
@JvmName("populateJsonInputCard") infix fun JsonObject.populate(card: InputCard) = populate(this, card)
@JvmName("populateJsonTextInputField") infix fun JsonObject.populate(card: TextInputField) = populate(this, card)
/**
 * Receiver and argument are swapped here: the field is the receiver and the JSON object the
 * argument.
 */
@JvmName("populateField") fun TextInputField.populate(json: JsonObject, options: List<ApiKeyValue>) = populate(json, this, options)
@JvmName("populateField") fun TextInputField.populate(json: JsonObject) = populate(json, this)

fun clear(card: InputCard) {
    card.setText("")
}

fun clear(card: TextInputField) {
    card.setText("")
}

// The list items call clear on the field itself; these hand on to the plain forms above.
@JvmName("clearInputCard") fun InputCard.clear() = clear(this)
@JvmName("clearTextInputField") fun TextInputField.clear() = clear(this)

/**
 * A getter, so every access builds a new factory and Gson instance. Each ContractViewType subclass
 * is registered under a label, with "type" as the field name; that factory is all that sets this
 * Gson apart from a default one.
 */
val typedGson: Gson
    get() {
        val RUNTIME_TYPE_ADAPTER_FACTORY = RuntimeTypeAdapterFactory
                .of(ContractViewModel.ContractViewType::class.java, "type")
                .registerSubtype(ContractViewModel.ContractViewType.Table::class.java, "table")
                .registerSubtype(ContractViewModel.ContractViewType.Text::class.java, "text")
                .registerSubtype(ContractViewModel.ContractViewType.Title::class.java, "title")
                .registerSubtype(ContractViewModel.ContractViewType.Group::class.java, "group")
                .registerSubtype(ContractViewModel.ContractViewType.Session::class.java, "session")
                .registerSubtype(ContractViewModel.ContractViewType.Signature::class.java, "signature")
        return GsonBuilder()
                .registerTypeAdapterFactory(RUNTIME_TYPE_ADAPTER_FACTORY)
                .create()
    }

// Plain forms of the extensions above, for callers that pass the receiver as the first argument;
// each hands on to its extension.
@JvmName("navigateToOf") fun <T> navigateTo(from: ActivityNavigateMoxy, activity: Class<T>, id: Long, isView: Boolean = false) = from.navigateTo(activity, id, isView)
/**
 * Callers of this twin must also pass requestCode by name to keep the default isView.
 */
@JvmName("navigateToOf2") fun <T> navigateTo(from: ActivityNavigateMoxy, activity: Class<T>, id: Long, isView: Boolean = false, requestCode: Int) = from.navigateTo(activity, id, isView, requestCode)
@JvmName("navigateToManageActivityOf") fun navigateToManageActivity(from: ActivityNavigateMoxy, id: Long?, mode: Int, child: BaseChild<*>?, requestCode: Int) = from.navigateToManageActivity(id, mode, child, requestCode)
@JvmName("navigateToManageActivityOf2") fun navigateToManageActivity(from: ActivityNavigateMoxy, id: Long?, mode: Int, child: BaseChild<*>?, requestCode: Int, fragment: BaseOverviewFragment) = from.navigateToManageActivity(id, mode, child, requestCode, fragment)
@JvmName("navigateToDefaultManageActivityOf") fun navigateToDefaultManageActivity(from: ActivityNavigateMoxy, id: Long?, mode: Int) = from.navigateToDefaultManageActivity(id, mode)
@JvmName("changeVisibilityOf") fun changeVisibility(view: View) = view.changeVisibility()
@JvmName("setIconOf") fun setIcon(imageView: ImageView, name: String, pckgName: String) = imageView.setIcon(name, pckgName)
