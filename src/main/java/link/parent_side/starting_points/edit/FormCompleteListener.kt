package link.parent_side.starting_points.edit

/**
 * Told when the "starting points are complete" box of the form is ticked or cleared.
 */
interface FormCompleteListener {
    fun onFormComplete(isChecked: Boolean)
}
