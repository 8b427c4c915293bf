/*
 * Response payload that wraps a list of sun cream applications.
 */
package link.admin_side.daily.sun_cream.data

data class SuncreamAddResponseData(val applications: List<SuncreamApplication>)
