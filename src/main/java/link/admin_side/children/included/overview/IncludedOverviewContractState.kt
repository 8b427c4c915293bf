/*
 * Moxy view state for the included-children overview. Each view call is wrapped in a command,
 * recorded in the command queue, then forwarded to every attached view. Because recording comes
 * first, a call made while no view is attached is kept and replayed when a view attaches later.
 * Every command here uses the add-to-end-single strategy, which drops an earlier queued command of
 * the same class. So each command class is held at most once, and the latest arguments win.
 */
package link.admin_side.children.included.overview

import link.admin_side.children.data.Child
import link.admin_side.children.included.models.IncludedObject
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Returned by the presenter's view-state provider; it implements the contract so the presenter can
 * call it as if it were the view.
 */
class `IncludedOverviewContract$$State` : MvpViewState<IncludedOverviewContract>(), IncludedOverviewContract {

    override fun showResult(list: List<IncludedObject.IncludedItem>?) {
        val command = ShowResultCommand(list)
        // Lets the strategy queue this command, removing any older ShowResultCommand, before any
        // view sees it.
        viewCommands.beforeApply(command)
        // With no view attached the call ends here, skipping afterApply; the queued command is
        // what a later view receives.
        if (hasNotView()) return
        for (contract in views) {
            contract.showResult(list)
        }
        // Under add-to-end-single, the command stays queued after delivery, so a view that
        // re-attaches gets the last result again.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the list, which may be null, so apply can redeliver the same call when the queue is
     * replayed.
     */
    inner class ShowResultCommand(val result: List<IncludedObject.IncludedItem>?)
        : ViewCommand<IncludedOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.showResult(result)
        }

    }

    /**
     * Example: showProgress then hideProgress while detached queue two commands of different
     * classes, so a view attaching later receives both in order and ends with progress hidden.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress();
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand()
        : ViewCommand<IncludedOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.showProgress()
        }

    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress();
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand()
        : ViewCommand<IncludedOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.hideProgress()
        }

    }

    /**
     * Only the latest error string is retained; queuing a new ShowErrorCommand drops the older
     * one.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error);
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<IncludedOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.showError(error)
        }

    }

	/**
	 * Overload taking active, archived and deleted children, with its own command class separate
	 * from the String overload below.
	 */
	override fun onGotChildren(activeChildReceived: List<Child>, archivedChildReceived: List<Child>, deletedChildReceived: List<Child>) {
		val command = OnGotChildrenCommand(activeChildReceived, archivedChildReceived, deletedChildReceived)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (contract in views) {
			contract.onGotChildren(activeChildReceived, archivedChildReceived, deletedChildReceived);
		}
		viewCommands.afterApply(command)
	}

	inner class OnGotChildrenCommand(val activeChildReceived: List<Child>, val archivedChildReceived: List<Child>, val deletedChildReceived: List<Child>)
		: ViewCommand<IncludedOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

		override fun apply(contract: IncludedOverviewContract) {
			contract.onGotChildren(activeChildReceived, archivedChildReceived, deletedChildReceived)
		}

	}
    /**
     * Uses OnGotChildren1Command, a distinct class, so a queued String result does not replace a
     * queued three-list result even though both carry the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(result);
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<IncludedOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.onGotChildren(result)
        }

    }
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(result);
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<IncludedOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.onGotRooms(result)
        }

    }
    /**
     * The room, admin and child results follow the same record-then-forward pattern, each with its
     * own command class, which keeps only its latest list.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showRoomsResult(result);
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<IncludedOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.showRoomsResult(result)
        }

    }
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAdminsResult(result);
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<IncludedOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.showAdminsResult(result)
        }

    }
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showChildrenResult(result);
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<IncludedOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: IncludedOverviewContract) {
            contract.showChildrenResult(result)
        }

    }
}
