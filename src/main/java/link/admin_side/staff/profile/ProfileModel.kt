package link.admin_side.staff.profile

import com.google.gson.annotations.SerializedName

/**
 * Profile of the signed-in staff member, as administrators:get_myprofile returns it: the names and
 * photo, and the account (userinfo) with its id, username and email.
 */
data class ProfileModel(
    @SerializedName(value = "firstName", alternate = ["first_name"])
    val firstName: String?,
    @SerializedName(value = "lastName", alternate = ["last_name"])
    val lastName: String?,
    val image: String?,
    val userinfo: Userinfo?
) {
    data class Userinfo(
        val id: String?,
        val name: String?,
        val username: String?,
        val email: String?
    )
}
