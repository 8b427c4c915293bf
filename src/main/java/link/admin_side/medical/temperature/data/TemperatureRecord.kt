/*
 * One temperature reading with its value, grade, optional note and the person it is for, marked
 * child or staff by personType; note is the only mutable field.
 */
package link.admin_side.medical.temperature.data

import java.io.Serializable

import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureGrade

data class TemperatureRecord(
    val id: Long,
    val datetime: String,
    var note: String?,
    val temperature: Float,
    val grade: TemperatureGrade,
    val personId: Long,
    val personType: PersonType,
    val userId: Long
) : Serializable
