package link.general.models

import android.graphics.Bitmap

import java.io.Serializable

/**
 * At most one avatar source is set by each secondary constructor: avatarUrl, avatarIconRes or
 * bitmap; the primary constructor sets none.
 */
class CardInfo(
    var title: CharSequence = "",
    pairs: List<TitleValuePair> = ArrayList()
) : Serializable {

    /**
     * Rows can be added after the card is made; a list the caller can change is kept as it is.
     */
    var pairs: MutableList<TitleValuePair> = pairs as? ArrayList<TitleValuePair> ?: ArrayList(pairs)

    var type: String? = null
    var avatarUrl: String? = null
    var avatarIconRes: Int = 0
    /**
     * Bitmap does not implement Serializable, so serializing a card that holds a bitmap throws
     * NotSerializableException.
     */
    var bitmap: Bitmap? = null
    var iconColorRes: Int? = null
    var tag: Any? = null
    var descriptionPairs: List<TitleValuePair> = ArrayList()

    /**
     * Constructs a new [CardInfo] with the given data.
     * This constructor stores the given <var>url</var> in the [avatarUrl] field.
     *
     * @param title The title of the new card info.
     * @param pairs A list containing title-value pairs to display in the data card.
     * @param url   The url of the profile picture to display.
     */
    constructor(
        title: CharSequence = "",
        pairs: List<TitleValuePair> = ArrayList(),
        url: String
    ) : this(
        title,
        pairs
    ) {
        this.avatarUrl = url
    }

    /**
     * An icon of 0 leaves avatarIconRes at its default, the same as having no icon.
     */
    constructor(
        title: CharSequence = "",
        pairs: List<TitleValuePair> = ArrayList(),
        icon: Int
    ) : this(
        title,
        pairs
    ) {
        this.avatarIconRes = icon
    }

    /**
     * Constructs a new [CardInfo] with the given data.
     * This constructor stores the given <var>url</var> in the [avatarUrl] field.
     *
     * @param title The title of the new card info.
     * @param url   The url of the profile picture to display.
     */
    constructor(title: CharSequence = "", url: String) : this(title, ArrayList<TitleValuePair>()) {
        // Pairs is a fresh empty list here, not shared with any other card.
        this.avatarUrl = url
    }

    /**
     * Constructs a new [CardInfo] with the given data.
     * This constructor uses the full name of the given `child` for the `title` parameter of the
     * target constructor. The `avatarUrl` field will equal the result of the
     * [BaseChild.getImage] call on the given `child`.
     *
     * @param child The child to display in the new card info.
     * @param pairs A list of title-value pairs to display on the bottom sheets of the
     * dialogs.
     */
    constructor(child: BaseChild<*>, pairs: List<TitleValuePair> = ArrayList()) : this(
        child.getFullName(),
        pairs
    ) {
        // The title comes from getFullName() when the card is built and is not refreshed if the
        // child changes later.
        this.avatarUrl = child.getImage()
    }

    /**
     * The bitmap overload is chosen by argument type, so callers holding a String or Int reach the
     * other constructors.
     */
    constructor(
        title: CharSequence = "",
        pairs: List<TitleValuePair> = ArrayList(),
        image: Bitmap
    ) : this(
        title,
        pairs
    ) {
        this.bitmap = image
    }
}
