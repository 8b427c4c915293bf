/*
 * Moxy view state standing between GeneralSetupPresenter and its views. Each contract method wraps
 * its arguments in a matching inner ViewCommand, records it in the viewCommands queue, and then
 * forwards the call to every attached view. Because the command is recorded before the view check,
 * calls made while no view is attached are kept and replayed through the command's apply when a
 * view attaches. All commands use AddToEndSingleStrategy, so the queue holds at most the latest
 * command of each kind. The presenter obtains this state only through the ViewStateProvider.
 */
package link.admin_side.accounts.generalsetup

import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralSetupContract$$State` : MvpViewState<GeneralSetupContract>(), GeneralSetupContract {

	/**
	 * Same four steps in every method here: record, stop if detached, deliver, then finish with
	 * the strategy.
	 */
	override fun showGeneralSetupResult(data: GeneralSetupData?) {
		val command = ShowGeneralSetupResultCommand(data)
		viewCommands.beforeApply(command)
		// Returning before afterApply leaves the command queued. A view that attaches later still
		// receives the latest setup data through ShowGeneralSetupResultCommand.apply.
		if (hasNotView()) return
		for (view in views) { view.showGeneralSetupResult(data) }
		// Hands the delivered command back to its strategy after the views have been called.
		viewCommands.afterApply(command)
	}

    override fun showSaved() {
		val command = ShowSavedCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.showSaved() }
		viewCommands.afterApply(command)
    }

	/**
	 * Trace while detached: showProgress, hideProgress, showProgress. The queue becomes
	 * [ShowProgress], then [ShowProgress, HideProgress], then [HideProgress, ShowProgress] because
	 * the older ShowProgress is removed. On attach, the replay ends with the spinner visible.
	 */
	override fun showProgress() {
		val command = ShowProgressCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.showProgress() }
		viewCommands.afterApply(command)
	}

	override fun hideProgress() {
		val command = HideProgressCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.hideProgress() }
		viewCommands.afterApply(command)
	}

	override fun showError(error: String) {
		val command = ShowErrorCommand(error)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.showError(error) }
		viewCommands.afterApply(command)
	}

	/**
	 * The three lists are held by reference and not copied, so a later change to them also shows
	 * up when the command is replayed.
	 */
	override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
		val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
		viewCommands.afterApply(command)
	}

	/**
	 * This overload takes a String and uses its own command class, OnGotChildren1Command, although
	 * both commands carry the tag "onGotChildren".
	 */
	override fun onGotChildren(children: String?) {
		val command = OnGotChildren1Command(children)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.onGotChildren(children) }
		viewCommands.afterApply(command)
	}

	override fun onGotRooms(rooms: String?) {
		val command = OnGotRoomsCommand(rooms)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.onGotRooms(rooms) }
		viewCommands.afterApply(command)
	}

	override fun showRoomsResult(rooms: List<BaseRoom>?) {
		val command = ShowRoomsResultCommand(rooms)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.showRoomsResult(rooms) }
		viewCommands.afterApply(command)
	}

	override fun showAdminsResult(admins: List<Admin>?) {
		val command = ShowAdminsResultCommand(admins)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.showAdminsResult(admins) }
		viewCommands.afterApply(command)
	}

	override fun showChildrenResult(children: List<BaseChild<*>>?) {
		val command = ShowChildrenResultCommand(children)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) { view.showChildrenResult(children) }
		viewCommands.afterApply(command)
	}

	/**
	 * The first constructor argument is the command tag, and the strategy class decides how this
	 * command sits in the queue beside earlier ones.
	 */
	inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) : ViewCommand<GeneralSetupContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.showChildrenResult(result)
		}
	}

	inner class ShowAdminsResultCommand(val result: List<Admin>?) : ViewCommand<GeneralSetupContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.showAdminsResult(result)
		}
	}

	inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) : ViewCommand<GeneralSetupContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.showRoomsResult(result)
		}
	}

	inner class OnGotRoomsCommand(val result: String?) : ViewCommand<GeneralSetupContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.onGotRooms(result)
		}
	}

	/**
	 * The numeric suffix keeps this class apart from OnGotChildrenCommand, which serves the
	 * list-based overload.
	 */
	inner class OnGotChildren1Command(val result: String?) : ViewCommand<GeneralSetupContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.onGotChildren(result)
		}
	}

	inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<GeneralSetupContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
		}
	}

	inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralSetupContract>("showError", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.showError(error)
		}
	}

	inner class HideProgressCommand : ViewCommand<GeneralSetupContract>("hideProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.hideProgress()
		}
	}

	inner class ShowProgressCommand : ViewCommand<GeneralSetupContract>("showProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(view: GeneralSetupContract) {
			view.showProgress()
		}
	}

    inner class ShowSavedCommand : ViewCommand<GeneralSetupContract>("showSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSetupContract) {
            view.showSaved()
        }
    }

    /**
     * Holds the nullable setup data, so a failed or empty load is replayed as null.
     */
    inner class ShowGeneralSetupResultCommand(val data: GeneralSetupData?) : ViewCommand<GeneralSetupContract>("showGeneralSetupResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSetupContract) {
			view.showGeneralSetupResult(data)
        }
    }

}
