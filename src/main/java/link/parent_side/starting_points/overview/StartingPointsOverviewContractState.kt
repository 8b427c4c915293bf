/*
 * Stands between the presenter and the attached views of the starting points overview, recording
 * each view call as a command. Every override follows the same steps: wrap the arguments in its
 * ViewCommand, pass it to viewCommands.beforeApply, return early when no view is attached, call
 * the method on each view, then pass the command to afterApply. Because beforeApply runs before
 * the view check, a call made while no view is attached is still queued, and its apply can deliver
 * it to a view attached later. All commands use AddToEndSingleStrategy.
 */
package link.parent_side.starting_points.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.starting_points.overview.data.StartingPointsUIModel
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Overview screen state. Manages moxy interactions between View and Controller
 */
class `StartingPointsOverviewContract$$State` : MvpViewState<StartingPointsOverviewContract>(),
    StartingPointsOverviewContract {

  /**
   * Overview success state. Stores list of children
   */
  inner class ShowResultCommand(val result: List<StartingPointsUIModel>?) :
    ViewCommand<StartingPointsOverviewContract>(
        "showResult", AddToEndSingleStrategy::class.java
                                               ) {
    /**
     * Delivers the stored list, which may be null, to the given view when the queue is replayed.
     */
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.showResult(result)
    }
  }

  /**
   * Overview progress state
   */
  inner class ShowProgressCommand : ViewCommand<StartingPointsOverviewContract>(
      "showProgress", AddToEndSingleStrategy::class.java,
                                                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.showProgress()
    }
  }

  /**
   * Overview normal state
   */
  inner class HideProgressCommand : ViewCommand<StartingPointsOverviewContract>(
      "hideProgress", AddToEndSingleStrategy::class.java,
                                                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.hideProgress()
    }
  }

  /**
   * Overview error state. Stores error message string
   */
  inner class ShowErrorCommand(val error: String) : ViewCommand<StartingPointsOverviewContract>(
      "showError", AddToEndSingleStrategy::class.java,
                                                                             ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.showError(error)
    }
  }

  /**
   * Keeps the three child lists separate; the view receives them in the order active, archived,
   * deleted.
   */
  inner class OnGotChildrenCommand(
    val activeChildren: List<Child>,
    val archivedChildren: List<Child>,
    val deletedChildren: List<Child>
                                  ) :
    ViewCommand<StartingPointsOverviewContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java,
                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }
  }

  /**
   * Uses the same "onGotChildren" name as OnGotChildrenCommand but is a separate class carrying
   * one String, backing the single-argument overload.
   */
  inner class OnGotChildren1Command(val result: String) :
    ViewCommand<StartingPointsOverviewContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java,
                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.onGotChildren(result)
    }
  }

  /**
   * Carries the rooms result as a plain String, unlike ShowRoomsResultCommand, which carries a
   * list of BaseRoom.
   */
  inner class OnGotRoomsCommand(val result: String) : ViewCommand<StartingPointsOverviewContract>(
      "onGotRooms", AddToEndSingleStrategy::class.java,
                                                                             ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.onGotRooms(result)
    }
  }

  inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
    ViewCommand<StartingPointsOverviewContract>(
        "showRoomsResult", AddToEndSingleStrategy::class.java,
                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.showRoomsResult(result)
    }
  }

  inner class ShowAdminsResultCommand(val result: List<Admin>) :
    ViewCommand<StartingPointsOverviewContract>(
        "showAdminsResult", AddToEndSingleStrategy::class.java,
                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.showAdminsResult(result)
    }
  }

  /**
   * BaseChild is taken with a star projection, so lists of any child type can be stored and
   * replayed.
   */
  inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
    ViewCommand<StartingPointsOverviewContract>(
        "showChildrenResult", AddToEndSingleStrategy::class.java,
                                               ) {
    override fun apply(contract: StartingPointsOverviewContract) {
      contract.showChildrenResult(result)
    }
  }

  /**
   * Called when the async processing has finished with success state
   */
  override fun showResult(result: List<StartingPointsUIModel>?) {
    // Example: with no view attached, this command is queued by beforeApply, and the loop and
    // afterApply are skipped.
    val command = ShowResultCommand(result)
    // Must run before the hasNotView check so the command is kept even when no view can receive it
    // yet.
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    // Every attached view gets the same list instance.
    for (view in views) {
      view.showResult(result)
    }
    // Reached only after at least one view was called, letting the strategy adjust the queue after
    // delivery.
    viewCommands.afterApply(command)
  }

  /**
   * Progress commands carry no data; they only record that the call was made.
   */
  override fun showProgress() {
    val command = ShowProgressCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.showProgress()
    }
    viewCommands.afterApply(command)
  }

  override fun hideProgress() {
    val command = HideProgressCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.hideProgress()
    }
    viewCommands.afterApply(command)
  }

  /**
   * Called when the async processing has finished with error state
   */
  override fun showError(error: String) {
    // The raw error string is stored unchanged; the fragment formats it only when it reaches a
    // view.
    val command = ShowErrorCommand(error)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.showError(error)
    }
    viewCommands.afterApply(command)
  }
  override fun onGotChildren(
    activeChildren: List<Child>,
    archivedChildren: List<Child>,
    deletedChildren: List<Child>
                              ) {
    // All three lists go into one command, so a replay restores them together.
    val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }
    viewCommands.afterApply(command)
  }

  /**
   * Single-String overload; it gets its own command class, OnGotChildren1Command, so it is not
   * confused with the three-list form.
   */
  override fun onGotChildren(result: String) {
    val command = OnGotChildren1Command(result)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.onGotChildren(result)
    }
    viewCommands.afterApply(command)
  }
  override fun onGotRooms(result: String) {
    val command = OnGotRoomsCommand(result)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.onGotRooms(result)
    }
    viewCommands.afterApply(command)
  }

  override fun showRoomsResult(result: List<BaseRoom>) {
    val command = ShowRoomsResultCommand(result)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.showRoomsResult(result)
    }
    viewCommands.afterApply(command)
  }

  override fun showAdminsResult(result: List<Admin>) {
    val command = ShowAdminsResultCommand(result)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.showAdminsResult(result)
    }
    viewCommands.afterApply(command)
  }
  /**
   * Same sequence as showResult, for the list of children.
   */
  override fun showChildrenResult(result: List<BaseChild<*>>) {
    val command = ShowChildrenResultCommand(result)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    for (view in views) {
      view.showChildrenResult(result)
    }
    viewCommands.afterApply(command)
  }
}
