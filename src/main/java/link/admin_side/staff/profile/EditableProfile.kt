package link.admin_side.staff.profile

/**
 * Represents Profile of staff used for update
 */
data class EditableProfile(var username: String,
                           var first_name: String,
                           var last_name: String,
                           var email: String,
                           var password: String?,
                           var password2: String?,
                           var image: String?
)
