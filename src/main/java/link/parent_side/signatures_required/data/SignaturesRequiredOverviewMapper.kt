/*
 * Turns the server payload into view models. transform flattens the signatures into SignatureItem
 * rows, filling in the matching child's name, birth and age. getChildrenList keeps only the
 * children that have signatures and stamps each with its count. Null data or null lists yield
 * empty lists.
 */
package link.parent_side.signatures_required.data

import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.view.models.SignatureItem

class SignaturesRequiredOverviewMapper(private val data: SignaturesRequiredOverviewData?) {

    fun transform(): List<SignatureItem> {
        val itemList: MutableList<SignatureItem> = ArrayList()
        if (data?.requiredSignatures != null && data.requiredSignatures.isNotEmpty()) {
            data.requiredSignatures.forEach {
                val item = SignatureItem(
                    type = it.type,
                    id = it.id,
                    heading = it.heading,
                    text = it.text,
                    childId = it.childId,
                    title = it.title,
                    value = it.value,
                    datetime = it.datetime
                )
                // Only the first child with an equal id is used. With no match, the name, birth
                // and age fields keep whatever SignatureItem gives them.
                data.children?.firstOrNull { it.id == item.childId }?.let {
                    item.firstName = it.firstName
                    item.lastName = it.lastName
                    item.birth = it.birth
                    item.age = it.ageInMonths
                }
                itemList.add(item)
            }
        }
        return itemList
    }

    /**
     * This compares every child against every signature. Example: children 1 and 2 with signatures
     * for 1, 1 and 3 give only child 1, with total 2. Child 2 is dropped, and the signature for 3
     * is ignored.
     */
    fun getChildrenList(): List<Child> {
        val itemList: MutableList<Child> = ArrayList()
        if (data?.children != null && data.children.isNotEmpty()) {
            if (data.requiredSignatures != null && data.requiredSignatures.isNotEmpty()) {
                data.children.forEach { child ->
                    val list: MutableList<SignatureEntity> = ArrayList()
                    data.requiredSignatures.forEach {
                        if (it.childId == child.id) list.add(it)
                    }
                    if (list.isNotEmpty()) {
                        // This mutates the Child held in data, so the input object also carries
                        // the counts after the call.
                        child.total = list.size
                        itemList.add(child)
                    }
                }
            }
        }
        return itemList
    }
}
