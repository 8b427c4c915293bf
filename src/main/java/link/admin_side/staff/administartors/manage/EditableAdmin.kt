/*
 * Holds an administrator's form fields; each starts as null except acl, which starts at 0.
 */
package link.admin_side.staff.administartors.manage

import link.admin_side.staff.administartors.AdminManageDto

/**
 * Body of administrators:add_administrators and edit_administrators (id is set only when editing).
 */
class EditableAdmin {
    var id: Long? = null
    var first_name: String? = null
    var last_name: String? = null
    var username: String? = null
    var email: String? = null
    var password: String? = null
    var password2: String? = null
    var jobtitle: String? = null
    var dob: String? = null
    var address: String? = null
    var telephone: String? = null
    var mobile: String? = null
    var shifts: String? = null
    var wages: String? = null
    var medical: String? = null
    var emergency: String? = null
    var training: String? = null
    var dbs: String? = null
    var imagedata: String? = null
    var room: Long? = null
    /**
     * A non-null Int, unlike the other fields, so it reads 0 until it is set.
     */
    var acl: Int = 0
    /**
     * Uses AdminManageDto's options type, so options read for an administrator can be put back
     * here as they are.
     */
    var options: AdminManageDto.AdminOptionsDto? = null
}
