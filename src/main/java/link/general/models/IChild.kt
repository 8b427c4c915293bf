/*
 * Read-only child data: names, room title, birth and image, all as non-null strings.
 */
package link.general.models

interface IChild {
    val last_name: String
    val first_name: String
    val room_title: String
    val birth: String
    val image: String
}
