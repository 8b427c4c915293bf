/*
 * Wraps a single register under a register field.
 */
package link.admin_side.register.regmonth.attendance.data

data class RegisterResponse(val register: Register)
