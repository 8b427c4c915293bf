/*
 * Holds the data shapes for one contract's view screen, read from JSON through Gson annotations. A
 * contract record carries a ContractViewRelationship, whose views are sections (SpoilerModel),
 * each listing typed blocks from the sealed ContractViewType family. Every block variant passes a
 * fixed ContractStyleType to its base, so a block's kind can be read from the type field without
 * checking its class.
 */
package link.admin_side.contracts.view.data

import android.widget.LinearLayout

import com.google.gson.annotations.SerializedName

import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.models.BaseChild
import link.general.models.BaseRoom

class ContractViewModel {

    /**
     * views is filled from the JSON key "view". signatures use ContractsResponse's signature type,
     * not the SignatureModel declared in this class.
     */
    data class ContractViewRelationship(
        val child: BaseChild<RelationshipRoomModel>?,
        val signatures: List<ContractsResponse.SignatureModel>?,
        @SerializedName(value = "view")
        val views: List<SpoilerModel>?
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
        val items: List<ContractViewType>? = null,

        @Transient
        var contentView: LinearLayout? = null
    )

    /**
     * There are six variants, one per ContractStyleType constant, so a new variant also needs a
     * matching enum constant.
     */
    sealed class ContractViewType(val type: ContractStyleType) {
        data class Table(
            val title: String? = null,
            val items: List<TextModel>? = null
        ) : ContractViewType(ContractStyleType.Table)

        data class Text(
            val items: List<String>? = null
        ) : ContractViewType(ContractStyleType.Text)

        data class Title(
            val value: String? = null
        ) : ContractViewType(ContractStyleType.Title)

        data class Group(
            val title: String? = null,
            val description: String? = null,
            val value: String? = null
        ) : ContractViewType(ContractStyleType.Group)

        data class Session(
            val title: String? = null,
            val items: List<SessionModel>? = null
        ) : ContractViewType(ContractStyleType.Session)

        /**
         * Wraps this class's own SignatureModel, which is distinct from
         * ContractsResponse.SignatureModel.
         */
        data class Signature(
            val value: SignatureModel? = null
        ) : ContractViewType(ContractStyleType.Signature)


    }

    data class TextModel(
        val title: String?,
        val value: String?
    )

    data class SignatureModel(
        val id: Long?,
        val contractId: Long?,
        val userId: Long?,
        val isParent: Boolean?,
        val datetime: String?,
        val name: String?,
        val imagePath: String?,
    )

    data class SessionModel(
        val title: String?,
        val start: String?,
        val end: String?,
    )

    /**
     * The SerializedName values map lowercase JSON strings to constants; for example, "table"
     * becomes Table.
     */
    enum class ContractStyleType {
        @SerializedName(value = "table")
        Table,

        @SerializedName(value = "text")
        Text,

        @SerializedName(value = "title")
        Title,

        @SerializedName(value = "group")
        Group,

        @SerializedName(value = "session")
        Session,

        @SerializedName(value = "signature")
        Signature
    }

    /**
     * Only this class can assign contract, while other code can only read it.
     */
    var contract: ContractsResponse.ContractModel<ContractViewRelationship>? = null
        private set

}
