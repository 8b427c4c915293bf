package link.general.models

import java.io.Serializable

/**
 *
 * Class responsible for holding the three types of children on rooms.
 */
open class RoomChildrenInfo (existingChildren: List<BaseChild<Any>>,
                        joiningChildren: List<BaseChild<Any>>,
                        waitingChildren: List<BaseChild<Any>>): Serializable {
    /**
     * The lists are stored as given, so the caller must not keep changing them if a stable
     * snapshot is needed.
     */
    val existingChildren: List<BaseChild<Any>> = existingChildren
    val joiningChildren: List<BaseChild<Any>> = joiningChildren
    val waitingChildren: List<BaseChild<Any>> = waitingChildren
}
