/*
 * Moxy view state for the contract screen: each ContractView call is wrapped in a command,
 * recorded in the command queue, then forwarded to every attached view. Recorded commands are
 * replayed through their apply methods when a view attaches later, such as after rotation. Every
 * command here uses AddToEndSingleStrategy, so the queue holds only the latest command of each
 * kind, moved to the end. For example, showProgress, then hideProgress, then showProgress leaves
 * hideProgress followed by showProgress, so a reattached view ends up showing progress.
 */
package link.parent_side.contracts.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractView$$State` : MvpViewState<ContractView>(), ContractView {

	/**
	 * beforeApply runs first so the command is saved even with no view attached; in that case
	 * hasNotView returns before afterApply and the call reaches a view only on replay.
	 */
	override fun showResult(result: ContractViewModel?) {
		ShowResultCommand(result).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showResult(result) }
			viewCommands.afterApply(this)
		}
	}


	/**
	 * Holds the argument so apply can repeat the call on a view that attaches later; a null result
	 * is kept and replayed as null.
	 */
	inner class ShowResultCommand(val result: ContractViewModel?)
		: ViewCommand<ContractView>("showResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showResult(result)
		}
	}

	/**
	 * A second sign error replaces the first in the queue, so a reattached view sees only the
	 * latest message.
	 */
	override fun showSignError(error: String) {
		ShowSignErrorCommand(error).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showSignError(error) }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowSignErrorCommand(val error: String)
		: ViewCommand<ContractView>("showSignError", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showSignError(error)
		}
	}

	override fun showSignResult(signedModel: ContractSignedModel?) {
		ShowSignResultCommand(signedModel).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showSignResult(signedModel) }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowSignResultCommand(val signedModel: ContractSignedModel?)
		: ViewCommand<ContractView>("showSignResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showSignResult(signedModel)
		}
	}

	override fun showProgress() {
		ShowProgressCommand().apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showProgress() }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowProgressCommand : ViewCommand<ContractView>("showProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showProgress()
		}
	}

	/**
	 * A separate command kind from showProgress, so both stay queued and whichever came last
	 * decides what a reattached view shows.
	 */
	override fun hideProgress() {
		HideProgressCommand().apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.hideProgress() }
			viewCommands.afterApply(this)
		}
	}

	inner class HideProgressCommand : ViewCommand<ContractView>("hideProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.hideProgress()
		}
	}

	/**
	 * Distinct from showSignError, so each keeps its own latest message in the queue.
	 */
	override fun showError(error: String) {
		ShowErrorCommand(error).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showError(error) }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowErrorCommand(val error: String)
		: ViewCommand<ContractView>("showError", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showError(error)
		}
	}


	override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
		OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
			viewCommands.afterApply(this)
		}
	}

	/**
	 * Holds the three lists by reference, so a replay delivers them as they are at replay time.
	 */
	inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>)
		: ViewCommand<ContractView>("onGotChildren", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
		}
	}


	/**
	 * Same tag as the list overload but its own command class, so a raw-text reply does not
	 * replace the parsed children's command.
	 */
	override fun onGotChildren(result: String) {
		OnGotChildrenStringCommand(result).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.onGotChildren(result) }
			viewCommands.afterApply(this)
		}
	}

	inner class OnGotChildrenStringCommand(val result: String)
		: ViewCommand<ContractView>("onGotChildren", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.onGotChildren(result)
		}
	}


	/**
	 * Rooms arrive as raw text here and as a parsed list in showRoomsResult; each has its own
	 * queued command.
	 */
	override fun onGotRooms(result: String) {
		OnGotRoomsCommand(result).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.onGotRooms(result) }
			viewCommands.afterApply(this)
		}
	}

	inner class OnGotRoomsCommand(val result: String)
		: ViewCommand<ContractView>("onGotRooms", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.onGotRooms(result)
		}
	}

	override fun showRoomsResult(result: MutableList<BaseRoom>) {
		ShowRoomsResultCommand(result).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showRoomsResult(result) }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>)
		: ViewCommand<ContractView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showRoomsResult(result)
		}
	}

	override fun showAdminsResult(result: MutableList<Admin>) {
		ShowAdminsResultCommand(result).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showAdminsResult(result) }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowAdminsResultCommand(val result: MutableList<Admin>)
		: ViewCommand<ContractView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showAdminsResult(result)
		}
	}

	/**
	 * The star projection lets the list hold BaseChild values of any type argument.
	 */
	override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
		ShowChildrenResultCommand(result).apply {
			viewCommands.beforeApply(this)
			if (hasNotView()) return
			views.forEach { it.showChildrenResult(result) }
			viewCommands.afterApply(this)
		}
	}

	inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>)
		: ViewCommand<ContractView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: ContractView) {
			view.showChildrenResult(result)
		}
	}
}
