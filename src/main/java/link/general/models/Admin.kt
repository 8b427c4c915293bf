/*
 * Gson-mapped, serializable admin record with nullable fields, several of which accept alternate
 * JSON keys. It also provides a full-name builder and comparators chosen by a sorting type's
 * resource id.
 */
package link.general.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Comparator

import link.babysdays.R

import org.apache.commons.lang3.StringUtils

open class Admin : Serializable {
    var log_id: String? = null
    /**
     * When the key is absent, Gson leaves the initializer value, so id reads 0.
     */
    var id: Long = 0
    var position: Int? = null
    var pm: Int? = null
    var uid: String? = null
    var block: Int? = null
    var ordering: Int? = null
    var published: Int? = null
    var confirm: Boolean? = null
    var confirm_email: Boolean? = null
    /**
     * Gson reads either acl or uacl into this field; serialization writes acl.
     */
    @SerializedName(value = "acl", alternate = ["uacl"])
    var acl: Int? = null
    var pin: String? = null
    var username: String? = null
    var pass: String? = null
    @SerializedName(value = "firstName", alternate = ["first_name"])
    var firstName: String? = null
    @SerializedName(value = "lastName", alternate = ["last_name"])
    var lastName: String? = null
    var email: String? = null
    var image: String? = null
    @SerializedName("acl_title")
    var aclTitle: String? = null
    var activate: Int? = null
    /**
     * Room title can arrive under any of these six keys; serialization uses roomTitle.
     */
    @SerializedName(value = "roomTitle", alternate = ["room_name", "roomName", "uroom", "title", "room_title"])
    var roomTitle: String? = null
    @SerializedName(value = "roomId", alternate = ["room_id", "room"])
    var roomId: Long? = null
    var child: Int? = null
    var child2: Int? = null
    var child3: Int? = null


    /**
     * Null names become empty before capitalizing, and the space is always kept: firstName "anna"
     * with lastName null yields "Anna " with a trailing space.
     */
    fun getFullName(): String {
        return StringUtils.capitalize(firstName ?: "") + " " + StringUtils.capitalize(lastName ?: "")
    }

    companion object {

        /**
         * Matches sortingType.id against string resource ids; any other id falls back to
         * first-name ascending. Null labels compare as empty, so they sort first ascending and
         * last descending. String.compareTo is case-sensitive, so "Zoe" precedes "adam".
         */
        fun getComparator(sortingType: SortingType): Comparator<Admin> {
            return when (sortingType.id) {
                R.string.helper_firstNameAsc -> Comparator { item1, item2 ->
                    val item1Label = item1.firstName ?: ""
                    val item2Label = item2.firstName ?: ""

                    item1Label.compareTo(item2Label)
                }
                // Descending variants swap the operands instead of negating the result.
                R.string.helper_firstNameDesc -> Comparator { item1, item2 ->
                    val item1Label = item1.firstName ?: ""
                    val item2Label = item2.firstName ?: ""

                    item2Label.compareTo(item1Label)
                }
                R.string.helper_lastNameAsc -> Comparator { item1, item2 ->
                    val item1Label = item1.lastName ?: ""
                    val item2Label = item2.lastName ?: ""

                    item1Label.compareTo(item2Label)
                }
                R.string.helper_lastNameDesc -> Comparator { item1, item2 ->
                    val item1Label = item1.lastName ?: ""
                    val item2Label = item2.lastName ?: ""

                    item2Label.compareTo(item1Label)
                }
                R.string.helper_roomAsc -> Comparator { item1, item2 ->
                    val item1Label = item1.roomTitle ?: ""
                    val item2Label = item2.roomTitle ?: ""

                    item1Label.compareTo(item2Label)
                }
                R.string.helper_roomDesc -> Comparator { item1, item2 ->
                    val item1Label = item1.roomTitle ?: ""
                    val item2Label = item2.roomTitle ?: ""

                    item2Label.compareTo(item1Label)
                }
                else -> Comparator { item1, item2 ->
                    val item1Label = item1.firstName ?: ""
                    val item2Label = item2.firstName ?: ""

                    item1Label.compareTo(item2Label)
                }
            }
        }
    }
}
