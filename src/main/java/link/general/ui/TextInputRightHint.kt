/*
 * Open class with no members, available as a base type.
 */
package link.general.ui

open class TextInputRightHint
