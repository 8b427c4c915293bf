package link.admin_side.children.included.models

/*
 * Inclusion flags of a child for the various modules (bottles, dailynotes and so on)
 * */

data class ChildToUpdate(
    var bottle: Int,
    var in_nappies: Int,
    var sleeps: Int,
    var food: Int,
    var register: Int,
    var progress: Int,
    var suncream: Int,
    var dailynotes: Int,
)
