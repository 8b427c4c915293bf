package link.parent_side.compliments_complaints.overview.data

import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.Folder
import link.parent_side.compliments_complaints.view.data.ComplimentResponseComplimentEntity

/**
 * Groups the compliments by their folder; compliments without a matching folder are left out of
 * the map. folders keeps the server order.
 */
class ComplimentsMapper(private val data: ComplimentsData?) {

    /**
     * Its keys are the very Folder instances taken from folders by transform, so a lookup with one
     * of those instances finds its list.
     */
    val approved = HashMap<Folder, ArrayList<ComplimentItem>>()
    val folders: MutableList<Folder> = data?.folders.orEmpty().toMutableList()

    /**
     * Fills approved and returns this, so reading approved and folders can follow in the same
     * chain; a second call adds every compliment again.
     */
    fun map(): ComplimentsMapper {
        data?.compliments?.forEach { entity ->
            val item = transform(entity)
            item.folder?.let { folder ->
                val items = approved[folder]
                // The first compliment of a folder starts its list and later ones append, keeping
                // the server order inside each folder.
                if (items == null) approved[folder] = arrayListOf(item) else items.add(item)
            }
        }
        return this
    }

    /**
     * userCreatedBy and folder are each the first entry whose id matches, or null when none
     * matches.
     */
    private fun transform(entity: ComplimentResponseComplimentEntity): ComplimentItem {
        return ComplimentItem(
            id = entity.id,
            title = entity.title,
            description = entity.description,
            type = entity.type,
            userRelatedTo = entity.userRelatedTo,
            userCreatedBy = data?.users?.firstOrNull { it.id == entity.userIdCreatedBy },
            folder = folders.firstOrNull { it.id == entity.folderId },
            isApproved = entity.isApproved,
            createdAt = entity.createdAt,
            file = entity.complimentFile
        )
    }
}
