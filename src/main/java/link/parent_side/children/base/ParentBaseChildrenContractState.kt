/*
 * Moxy view state for ParentBaseChildrenContract, sitting between the presenter and any attached
 * views. Each override wraps its arguments in a matching inner command and registers it in
 * viewCommands. It then forwards the call to every attached view and finishes the command. With no
 * view attached, the command stays recorded so Moxy can replay it when a view attaches. Every
 * command uses AddToEndSingleStrategy, so only the newest of each is kept.
 */
package link.parent_side.children.base

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The backticked name with $$ lets Moxy find this class as the state for
 * ParentBaseChildrenContract. It must implement every contract method, including those inherited
 * from BaseContract.
 */
open class `ParentBaseChildrenContract$$State`
    : MvpViewState<ParentBaseChildrenContract>(), ParentBaseChildrenContract {
  override fun showChildrenResult(response: List<BaseChild<*>>) {
    val command = ShowChildrenResultCommand(response)
    // beforeApply must come first: it applies the strategy to the queue, so the command is stored
    // even if no view receives it now.
    viewCommands.beforeApply(command)

    // The early return skips afterApply on purpose, so the command stays queued for the next view
    // that attaches.
    if (hasNotView()) return
    views.forEach { it.showChildrenResult(response) }

    // afterApply gives the strategy a chance to adjust the queue after delivery. It runs only when
    // at least one view received the call.
    viewCommands.afterApply(command)

  }

  override fun showAdminsResult(response: List<Admin>) {
    val command = ShowAdminsResultCommand(response)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.showAdminsResult(response) }

    viewCommands.afterApply(command)

  }

  override fun showRoomsResult(response: List<BaseRoom>) {
    val command = ShowRoomsResultCommand(response)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.showRoomsResult(response) }

    viewCommands.afterApply(command)
  }

  override fun onGotRooms(res: String) {
    val command = OnGotRoomsCommand(res)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.onGotRooms(res) }

    viewCommands.afterApply(command)
  }

  override fun onGotChildren(res: String) {
    // The three onGotChildren overloads share the "onGotChildren" tag but use separate command
    // classes, so each overload keeps its own queued entry.
    val command = OnGotChildren2Command(res)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.onGotChildren(res) }

    viewCommands.afterApply(command)
  }

  override fun onGotChildren(active: List<Child>, archived: List<Child>, deleted: List<Child>) {
    val command = OnGotChildren1Command(active, archived, deleted)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.onGotChildren(active, archived, deleted) }

    viewCommands.afterApply(command)
  }

  override fun showError(error: String) {
    val command = ShowErrorCommand(error)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    // An error stays queued like any result, so a view that attaches later is shown the last error
    // again.
    views.forEach { it.showError(error) }
    
    viewCommands.afterApply(command)
  }

  override fun hideProgress() {
    val command = HideProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    // Progress calls go through the queue too. A later attach replays the last recorded
    // showProgress or hideProgress command.
    views.forEach { it.hideProgress() }
    
    viewCommands.afterApply(command)
  }

  override fun showProgress() {
    val command = ShowProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.showProgress() }
    
    viewCommands.afterApply(command)
  }

  // Either list may be null, and the null is stored in the command and passed on unchanged.
  override fun onGotChildren(children: List<BaseChild<*>>?, rooms: List<BaseRoom>?) {
    val command = OnGotChildrenCommand(children, rooms)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.onGotChildren(children, rooms) }
    
    viewCommands.afterApply(command)
  }

  override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
    val command = OnGotChildCommand(child)
    viewCommands.beforeApply(command)

    if (hasNotView()) return
    views.forEach { it.onGotChild(child) }
    
    viewCommands.afterApply(command)
  }

  // Each inner command holds the arguments of one call, and apply replays that call onto one view.
  // Moxy calls apply on replay, and the overrides above call the view directly.
  open inner class OnGotChildCommand(val child: BaseChild<BaseRoomResponse<BaseRoom>>?) : ViewCommand<ParentBaseChildrenContract>("onGotChild", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.onGotChild(child)
    }
  }

  open inner class OnGotChildrenCommand(val children: List<BaseChild<*>>?, val rooms: List<BaseRoom>?) : ViewCommand<ParentBaseChildrenContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.onGotChildren(children, rooms)
    }
  }

  // This command has no arguments, so replaying it only repeats the call itself.
  open inner class ShowProgressCommand() : ViewCommand<ParentBaseChildrenContract>("showProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.showProgress()
    }
  }

  open inner class HideProgressCommand() : ViewCommand<ParentBaseChildrenContract>("hideProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.hideProgress()
    }
  }

  open inner class ShowErrorCommand(val error: String) : ViewCommand<ParentBaseChildrenContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.showError(error)
    }
  }

  // The command stores the active, archived and deleted lists separately and replays them to a
  // view in that same order.
  open inner class OnGotChildren1Command(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<ParentBaseChildrenContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }
  }

  // Holds the raw String result for the single-argument onGotChildren overload.
  open inner class OnGotChildren2Command(val result: String) : ViewCommand<ParentBaseChildrenContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.onGotChildren(result)
    }
  }

  // The rooms result is kept as a String and passed to the view unchanged.
  open inner class OnGotRoomsCommand(val result: String) : ViewCommand<ParentBaseChildrenContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.onGotRooms(result)
    }
  }

  open inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<ParentBaseChildrenContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.showRoomsResult(result)
    }
  }

  open inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<ParentBaseChildrenContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.showAdminsResult(result)
    }
  }

  // The tag string passed to ViewCommand matches the method name. Moxy uses it to identify the
  // command when strategies look at the queue.
  open inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<ParentBaseChildrenContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
    override fun apply(viewContract: ParentBaseChildrenContract) {
      viewContract.showChildrenResult(result)
    }
  }

}
