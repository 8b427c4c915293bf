/*
 * Turns a DocumentsData payload into DocumentItem lists keyed by Folder. map walks every entity,
 * converts it with transform and appends it to the list of the folder that transform resolved.
 * folders is the payload's folder list, passed through unchanged. map returns the mapper itself,
 * so the caller can read both properties in one chain.
 */
package link.parent_side.documents.overview.data

import link.parent_side.documents.overview.models.AttachmentFile
import link.parent_side.documents.overview.models.AttachmentType
import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.overview.models.Folder

internal class DocumentsMapper(private val data: DocumentsData?) {

    /**
     * Only items that have a folder set after transform are added; an item without one never
     * reaches this map.
     */
    val documents = HashMap<Folder, ArrayList<DocumentItem>>()
    val folders: List<Folder>? = data?.folders

    fun map(): DocumentsMapper {
        data?.documents?.forEach { item ->
            val folderItem = transform(item)
            folderItem.folder?.let { folder ->
                documents[folder]?.add(folderItem)
                    .orIfNull {
                        documents[folder] = arrayListOf(folderItem)
                    }
            }
        }

        return this
    }

    private fun transform(item: DocumentEntity): DocumentItem {
        val folderItem = DocumentItem()

        folderItem.id = item.id
        folderItem.title = item.title
        folderItem.description = item.description
        folderItem.type = item.type
        // An attachment is built only when both path and size are present. A missing type falls
        // back to txt for the file, while the item's own type stays null.
        folderItem.file = when {
            item.path != null && item.size != null ->
                AttachmentFile(
                    item.type ?: AttachmentType.txt,
                    item.path,
                    item.size,
                    item.fileName,
                    item.formattedSize
                )
            else -> null
        }
        folderItem.createdAt = item.createdAt
        folderItem.canExpire = item.canExpire
        folderItem.isExpired = item.isExpired
        folderItem.expiredAt = item.expiredAt
        folderItem.userRelatedTo = item.userRelatedTo

        // The first folder with a matching id wins. Example: folderId 7 with folders of ids 3 and
        // 7 assigns the second. With no id, no folders or no match, the folder is left as a new
        // DocumentItem has it.
        item.documentFolderId?.let { folderId ->
            for (folder in data?.folders.orEmpty()) {
                if (folder.id == folderId) {
                    folderItem.folder = folder
                    return folderItem
                }
            }
        }

        return folderItem
    }

}
