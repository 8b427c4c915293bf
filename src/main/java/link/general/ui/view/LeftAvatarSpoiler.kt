/*
 * Declares an empty class with no members or behavior.
 */
package link.general.ui.view

class LeftAvatarSpoiler
