/*
 * Mutable holder for one next-step row that is sent in the completion request; the no-argument
 * constructor leaves every field null, and the full constructor fills all five at once.
 */
package link.admin_side.progress.next_steps_new.view.complete

class EditableNextStepItem {

    var id: Long? = null
    var text: String? = null
    var isCompleted: Boolean? = null
    var completedAt: String? = null
    var coels: List<String>? = null

    constructor()

    constructor(id: Long, text: String, isCompleted: Boolean, completedAt: String, coels: List<String>) : this() {
        this.id = id
        this.text = text
        this.isCompleted = isCompleted
        this.completedAt = completedAt
        this.coels = coels
    }
}
