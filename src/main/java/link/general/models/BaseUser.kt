/*
 * Serializable user model that Gson fills by field name or by alternate keys. The secondary
 * constructor builds one by hand and turns a null image or title into an empty string. fullName
 * and toString both join the capitalized first and last names.
 */
package link.general.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseUser() : Serializable {
    /**
     * When callers leave out acl and roomId, both default to 0, and the title argument fills
     * roomTitle.
     */
    constructor(
        id: Long, firstName: String, lastName: String,
        image: String?, acl: Int = 0, title: String?, roomId: Long = 0
    ) : this() {
        this.id = id
        this.firstName = firstName
        this.lastName = lastName
        this.image = image ?: ""
        this.acl = acl
        this.roomTitle = title ?: ""
        this.roomId = roomId
    }

    var gender: String? = null

    /**
     * Worked out on each read, so it follows later changes to firstName or lastName; for example
     * "ann" and "lee" give "Ann Lee".
     */
    val fullName
        get() = firstName.capitalize() + " " + lastName.capitalize()

    var mobile: String? = null

    var email: String? = null

    var phone: String? = null

    @SerializedName("work_telephone")
    var workTel: String? = null

    @SerializedName("street_1")
    var street: String? = null
    var street_2: String? = null
    var house: String? = null
    var area: String? = null
    var town: String? = null
    var county: String? = null
    var postcode: String? = null
    var workplace: String? = null

    @SerializedName(
        "firstName",
        alternate = ["first_name"]
    )
    var firstName: String = ""

    @SerializedName(
        "lastName",
        alternate = ["last_name"]
    )
    var lastName: String = ""

    var image: String = ""

    @SerializedName(
        "roomTitle",
        alternate = ["room_name", "roomName", "uroom", "title", "room_title"]
    )
    var roomTitle: String = ""

    /**
     * The child_id and sted_user_id keys also map here, so child records and other records share
     * this id.
     */
    @SerializedName(
        "id",
        alternate = ["child_id","sted_user_id"]
    )
    var id: Long = 0

    @SerializedName(
        "acl",
        alternate = ["uacl"]
    )
    var acl = 0

    @SerializedName(
        "roomId",
        alternate = ["room_id", "room"]
    )
    var roomId: Long = 0
    override fun toString(): String {
        return "${firstName.capitalize()} ${lastName.capitalize()}"
    }
}
