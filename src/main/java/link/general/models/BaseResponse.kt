/*
 * Wraps each server reply that Gson parses: a BaseResult status, a generic payload read from data
 * or any of its alternate keys, and optional extras for children, parents, excluded ids and rooms.
 */
package link.general.models

import com.google.gson.annotations.SerializedName

import java.util.LinkedHashMap

import link.admin_side.children.data.Children
import link.admin_side.children.moving.data.MovingChildrenNewItems

/**
 * Gson sets fields reflectively, so the non-null children and rooms fields can still hold null
 * when their keys are absent.
 */
data class BaseResponse <T>(
    val result: BaseResult,
    @SerializedName(
        "data",
        alternate = ["response", "roomList", "adminList", "list_diary_helpers", "list_child_profile", "notes", "visitors", "nappies", "calender", "areaList", "departed", "record", "children", "profile", "listStedParent", "options",
        "collector"]
    )
    val data: T,

    val child: BaseChild<Any>?,

    val parents: List<BaseUser>?,

    @SerializedName("excluded_ids")
    val excludedIds: List<Long>?,

    @SerializedName("result_active")
    val activeChildren: Children,

    @SerializedName("result_archive")
    val archiveChildren: Children,

    @SerializedName("result_deleted")
    val deletedChildren: Children,

    val rooms: LinkedHashMap<String, MovingChildrenNewItems.MovingRoomNewItem>
)
