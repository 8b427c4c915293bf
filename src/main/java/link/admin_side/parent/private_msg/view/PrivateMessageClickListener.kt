/*
 * Callback that receives a tapped message's view model and its list position.
 */
package link.admin_side.parent.private_msg.view

interface PrivateMessageClickListener {
    fun onMessageClicked(msg: PrivateMsgViewModels.PrivateMsgViewModel, position: Int)
}
