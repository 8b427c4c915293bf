/*
 * Copies an edit model's fields into a mutable object to be saved, returning itself for chaining.
 */
package link.admin_side.progress.next_steps_new.data

class NextStepToSave {
    var id: Long? = null
    var text: String? = null
    var date: String? = null
    var childrenIds: List<String>? = null
    var progressItemsPaths: List<String>? = null

    fun populateFromModel(model: NextStepEditModel): NextStepToSave {
        id = model.nextStepId
        text = model.description
        date = model.date
        // childrenIds is copied only when id is null or 0; otherwise it keeps its earlier value,
        // null by default.
        if (id == null || id == 0L) {
            childrenIds = model.childrenIds
        }
        progressItemsPaths = model.progressItemsPaths
        return this
    }
}
