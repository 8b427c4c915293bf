/*
 * Wraps a single child payload of any type in one field.
 */
package link.general.models

data class BaseChildResponse<out T>(
        val child: T
)
