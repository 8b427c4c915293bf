/*
 * Defines the data shapes for viewing one contract: a contract model from the overview response,
 * parameterised with a relationship that carries the child with its room, the signatures and a
 * list of view sections. Each section (SpoilerModel) holds a list of typed content blocks, and
 * each block subtype fixes its ContractStyleType tag through the sealed base constructor. Gson
 * annotations map lowercase JSON names onto the enum constants and the views field.
 */
package link.parent_side.contracts.view.data

import com.google.gson.annotations.SerializedName
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.contracts.overview.data.ContractsResponse

class ContractViewModel {

    /**
     * Readable from outside but assignable only inside this class, and null until assigned there.
     */
    var contract: ContractsResponse.ContractModel<ContractViewRelationship>? = null
        private set

    /**
     * The JSON key is "view" while the property is views, so renaming the annotation leaves views
     * unfilled.
     */
    data class ContractViewRelationship(
        val child: BaseChild<RelationshipRoomModel>?,
        val signatures: List<ContractsResponse.SignatureModel>?,
        @SerializedName("view") val views: List<SpoilerModel>?
    )

    data class RelationshipRoomModel(
        val room: BaseRoom?
    )

    data class SpoilerModel(
        val type: String? = null,
        val spoilerType: String? = null,
        val title: String? = null,
        val icon: String? = null,
        val description: String? = null,
        val logo: String? = null,
        val items: List<ContractViewType>? = null
    )

    enum class ContractStyleType {
        /**
         * Each constant is read from its lowercase JSON string, so "table" becomes Table.
         */
        @SerializedName("table") Table,
        @SerializedName("text") Text,
        @SerializedName("title") Title,
        @SerializedName("group") Group,
        @SerializedName("session") Session,
        @SerializedName("signature") Signature
    }

    /**
     * Every subclass passes its own constant, so type always matches the subclass; for example,
     * Title(...).type is ContractStyleType.Title.
     */
    sealed class ContractViewType(val type: ContractStyleType) {
        data class Table(val title: String? = null, val items: List<TextModel>? = null) :
            ContractViewType(ContractStyleType.Table)

        data class Text(val items: List<String>? = null) : ContractViewType(ContractStyleType.Text)
        data class Title(val value: String? = null) : ContractViewType(ContractStyleType.Title)
        data class Group(
            val title: String? = null,
            val description: String? = null,
            val value: String? = null
        ) : ContractViewType(ContractStyleType.Group)

        data class Session(val title: String? = null, val items: List<SessionModel>? = null) :
            ContractViewType(ContractStyleType.Session)

        /**
         * Uses the nested SignatureModel below, not ContractsResponse.SignatureModel as in
         * ContractViewRelationship.signatures.
         */
        data class Signature(val value: SignatureModel? = null) :
            ContractViewType(ContractStyleType.Signature)
    }

    data class TextModel(
        val title: String?,
        val value: String?
    )

    data class SessionModel(
        val title: String?,
        val start: String?,
        val end: String?
    )

    data class SignatureModel(
        val id: Long?,
        val contractId: Long?,
        val userId: Long?,
        val isParent: Boolean?,
        val datetime: String?,
        val name: String?,
        val imagePath: String?
    )
}
