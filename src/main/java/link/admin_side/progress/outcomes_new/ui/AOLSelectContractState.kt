/*
 * Moxy view state for AOLSelectContract. It records each view call as a command object and
 * forwards it to every attached view. Commands stay queued so that views attached later can replay
 * them. Every command uses AddToEndSingleStrategy, so the queue keeps only the newest command of
 * each kind, placed at the end.
 */
package link.admin_side.progress.outcomes_new.ui

import link.admin_side.children.data.Child
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Each override follows the same order. beforeApply puts the command in the queue before delivery.
 * If no view is attached, the method returns early and the command waits for replay. Otherwise
 * every attached view is called directly and afterApply runs. Example: calling showProgress, then
 * hideProgress, then showProgress leaves the queue as [hide, show]. The earlier show is removed
 * when the new one is added at the end, so a view attached afterwards ends up showing progress.
 */
open class `AOLSelectContract$$State` : MvpViewState<AOLSelectContract>(), AOLSelectContract {
  override fun showProgress() {
    val _commandShowProgress = ShowProgressCommand()
    viewCommands.beforeApply(_commandShowProgress)
    // Returning here skips afterApply. The command has already been queued by beforeApply, so it
    // is kept for later views.
    if (hasNotView()) return
    // Views attached now are called in place; the queued command is only for views that attach
    // later.
    for( v in views) {
      v.showProgress()
    }
    viewCommands.afterApply(_commandShowProgress)
  }

  override fun hideProgress() {
    val _commandHideProgress = HideProgressCommand()
    viewCommands.beforeApply(_commandHideProgress)
    if (hasNotView()) return
    for( v in views) {
      v.hideProgress()
    }
    viewCommands.afterApply(_commandHideProgress)
  }

  /**
   * A null result is queued and delivered as null; no check is made on it.
   */
  override fun onGotChildProgressData(result: ProgressManageModel?) {
    val _commandOnGotChildProgressData = OnGotChildProgressDataCommand(result)
    viewCommands.beforeApply(_commandOnGotChildProgressData)
    if (hasNotView()) return
    for( v in views) {
      v.onGotChildProgressData(result)
    }
    viewCommands.afterApply(_commandOnGotChildProgressData)
  }

  override fun onGetChildProgressDataError(error: String?) {
    val _commandOnGetChildProgressDataError = OnGetChildProgressDataErrorCommand(error)
    viewCommands.beforeApply(_commandOnGetChildProgressDataError)
    if (hasNotView()) return
    for( v in views) {
      v.onGetChildProgressDataError(error)
    }
    viewCommands.afterApply(_commandOnGetChildProgressDataError)
  }

  override fun showError(error: String) {
    val _commandShowError = ShowErrorCommand(error)
    viewCommands.beforeApply(_commandShowError)
    if (hasNotView()) return
    for( v in views) {
      v.showError(error)
    }
    viewCommands.afterApply(_commandShowError)
  }

  /**
   * This overload and the String overload below map to separate command classes, so each keeps its
   * own queued entry.
   */
  override fun onGotChildren(
    activeChildren: MutableList<Child>?,
    archivedChildren: MutableList<Child>?,
    deletedChildren: MutableList<Child>?
  ) {
    val _commandOnGotChildren = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
    viewCommands.beforeApply(_commandOnGotChildren)
    if (hasNotView()) return
    for( v in views) {
      v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }
    viewCommands.afterApply(_commandOnGotChildren)
  }

  override fun onGotChildren(childrenJson: String) {
    val _commandOnGotChildren1 = OnGotChildren1Command(childrenJson)
    viewCommands.beforeApply(_commandOnGotChildren1)
    if (hasNotView()) return
    for( v in views) {
      v.onGotChildren(childrenJson)
    }
    viewCommands.afterApply(_commandOnGotChildren1)
  }

  override fun onGotRooms(roomsJson: String) {
    val _commandOnGotRooms = OnGotRoomsCommand(roomsJson)
    viewCommands.beforeApply(_commandOnGotRooms)
    if (hasNotView()) return
    for( v in views) {
      v.onGotRooms(roomsJson)
    }
    viewCommands.afterApply(_commandOnGotRooms)
  }

  override fun showRoomsResult(result: MutableList<BaseRoom>?) {
    val _commandShowRoomsResult = ShowRoomsResultCommand(result)
    viewCommands.beforeApply(_commandShowRoomsResult)
    if (hasNotView()) return
    for( v in views) {
      v.showRoomsResult(result)
    }
    viewCommands.afterApply(_commandShowRoomsResult)
  }

  override fun showAdminsResult(result: MutableList<Admin>?) {
    val _commandShowAdminsResult = ShowAdminsResultCommand(result)
    viewCommands.beforeApply(_commandShowAdminsResult)
    if (hasNotView()) return
    for( v in views) {
      v.showAdminsResult(result)
    }
    viewCommands.afterApply(_commandShowAdminsResult)
  }

  override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
    val _commandShowChildrenResult = ShowChildrenResultCommand(result)
    viewCommands.beforeApply(_commandShowChildrenResult)
    if (hasNotView()) return
    for( v in views) {
      v.showChildrenResult(result)
    }
    viewCommands.afterApply(_commandShowChildrenResult)
  }

  /**
   * Each command class captures the call's arguments so that apply can repeat the exact call on a
   * view attached later. The tag string matches the view method name and the strategy class
   * matches the interface annotation.
   */
  inner class ShowProgressCommand : ViewCommand<AOLSelectContract>("showProgress",
      AddToEndSingleStrategy::class.java) {
    override fun apply(v: AOLSelectContract) {
      v.showProgress()
    }
  }

  inner class HideProgressCommand : ViewCommand<AOLSelectContract>("hideProgress",
      AddToEndSingleStrategy::class.java) {
    override fun apply(v: AOLSelectContract) {
      v.hideProgress()
    }
  }

  inner class OnGotChildProgressDataCommand(
    val result: ProgressManageModel?
  ) : ViewCommand<AOLSelectContract>("onGotChildProgressData", AddToEndSingleStrategy::class.java
      ) {
    override fun apply(v: AOLSelectContract) {
      v.onGotChildProgressData(result)
    }
  }

  inner class OnGetChildProgressDataErrorCommand(
    val error: String?
  ) : ViewCommand<AOLSelectContract>("onGetChildProgressDataError", AddToEndSingleStrategy::class.java
      ) {
    override fun apply(v: AOLSelectContract) {
      v.onGetChildProgressDataError(error)
    }
  }

  inner class ShowErrorCommand(
    val error: String
  ) : ViewCommand<AOLSelectContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(v: AOLSelectContract) {
      v.showError(error)
    }
  }

  inner class OnGotChildrenCommand(
    val activeChildren: MutableList<Child>?,
    val archivedChildren: MutableList<Child>?,
    val deletedChildren: MutableList<Child>?
  ) : ViewCommand<AOLSelectContract>("onGotChildren", AddToEndSingleStrategy::class.java
      ) {
    override fun apply(v: AOLSelectContract) {
      v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }
  }

  /**
   * This class reuses the tag "onGotChildren" but is a distinct class from OnGotChildrenCommand.
   */
  inner class OnGotChildren1Command(
    val childrenJson: String
  ) : ViewCommand<AOLSelectContract>("onGotChildren", AddToEndSingleStrategy::class.java
      ) {
    override fun apply(v: AOLSelectContract) {
      v.onGotChildren(childrenJson)
    }
  }

  inner class OnGotRoomsCommand(
    val roomsJson: String
  ) : ViewCommand<AOLSelectContract>("onGotRooms", AddToEndSingleStrategy::class.java
      ) {
    override fun apply(v: AOLSelectContract) {
      v.onGotRooms(roomsJson)
    }
  }

  inner class ShowRoomsResultCommand(
    val result: MutableList<BaseRoom>?
  ) : ViewCommand<AOLSelectContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
    override fun apply(v: AOLSelectContract) {
      v.showRoomsResult(result)
    }
  }

  inner class ShowAdminsResultCommand(
    val result: MutableList<Admin>?
  ) : ViewCommand<AOLSelectContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
    override fun apply(v: AOLSelectContract) {
      v.showAdminsResult(result)
    }
  }

  inner class ShowChildrenResultCommand(
    val result: MutableList<BaseChild<*>>?
  ) : ViewCommand<AOLSelectContract>("showChildrenResult", AddToEndSingleStrategy::class.java
      ) {
    override fun apply(v: AOLSelectContract) {
      v.showChildrenResult(result)
    }
  }
}
