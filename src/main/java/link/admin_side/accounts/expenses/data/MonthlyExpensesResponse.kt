/*
 * Carries one month's expenses payload, and map() resolves each additional expense's image ids
 * against images into photo models, mutating the record in place.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable
import java.util.UUID

import link.general.models.BaseChild
import link.general.models.BaseRoom

data class MonthlyExpensesResponse(
    val record: ExpensesRecord?,
    val children: List<BaseChild<BaseRoom>>?,
    val rooms: List<BaseRoom>?,
    val childrenInvoicesInfo: List<InvoiceInfo>?,
    val images: List<PhotoEntity>?
): Serializable {

    // Resolves each expense's image ids against the loaded images into displayable photo models.
    fun map(): MonthlyExpensesResponse {
        record?.additionalExpenses?.forEach { item ->
            item.addedPhotos = arrayListOf()
            item.imagesIds?.forEach {
                // The id is converted to Long to match image ids, and ids with no matching image
                // are skipped.
                val longId = it.toLong()
                images?.find { it.id == longId }?.let {
                    item.addedPhotos!!.add(PhotoAddedModel(
                        id = it.id,
                        path = when {
                            it.path == null -> null
                            !it.path?.thumb.isNullOrEmpty() -> it.path?.thumb + it.image
                            !it.path?.resized.isNullOrEmpty() -> it.path?.resized + it.image
                            !it.path?.path.isNullOrEmpty() -> it.path?.path + it.image
                            else -> null
                        },
                        pathFullSize = when {
                            it.path == null -> null
                            !it.path?.resized.isNullOrEmpty() -> it.path?.resized + it.image
                            !it.path?.path.isNullOrEmpty() -> it.path?.path + it.image
                            else -> null
                        },
                        dateTime = (it.datetime ?: 0L) * 1000,
                        title = it.title,
                        description = it.description,
                        uuid = UUID.randomUUID()
                    ))
                }
            }
        }

        return this
    }
}
