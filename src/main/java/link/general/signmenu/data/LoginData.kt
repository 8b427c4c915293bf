/*
 * Models the login response: the access token, user and system info, plus optional role-specific
 * options, registration items, parent number, remaining time and email.
 */
package link.general.signmenu.data

import com.google.gson.annotations.SerializedName

import link.admin_side.staff.administartors.OptionsAdmin
import link.general.models.BaseUser
import link.parent_side.manage.data.OptionsParent
import link.parent_side.register.RegParentItems

/**
 * Gson reads timeLeft and parentNumber under either of their listed keys and writes them under the
 * first key. The nullable fields may be absent.
 */
data class LoginData(
        val accessToken: String,
        val user: BaseUser,
        val systemInfo: SystemInfo,
        @SerializedName(value = "timeLeft", alternate = ["left_time"])
        val timeLeft: Long?,
        val optionsAdmin: OptionsAdmin?,
        val optionsParent: OptionsParent?,
        @SerializedName(value = "parentNumber", alternate = ["parent_mum"])
        val parentNumber: Int?,
        val register: RegParentItems?,
        val email: String?
)
