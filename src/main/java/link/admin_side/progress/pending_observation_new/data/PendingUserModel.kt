package link.admin_side.progress.pending_observation_new.data

import java.io.Serializable
import link.general.models.BaseChild

/**
 * A child listed with its pending observations; observationsMetaData says how many there are and
 * whether any needs approval.
 */
class PendingUserModel : BaseChild<PendingUserModel.PendingUserRelationships>(), Serializable {

    class PendingUserRelationships : Serializable {
        var observationsMetaData: ObservationsMetaData = ObservationsMetaData()
    }

    class ObservationsMetaData : Serializable {
        var userId: String? = null
        var amount: String? = null
        var approvalRequired: String? = null
    }
}
