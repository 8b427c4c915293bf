/*
 * Queues and forwards every MedicalConcernAddContract call so that views attaching later still
 * receive it. Each override wraps its arguments in a nested command and registers it with
 * viewCommands. Then, if any views are attached, it invokes the same method on each of them before
 * calling afterApply. The nested command classes hold the arguments so that apply can replay the
 * call on a view that attaches later. All commands use AddToEndSingleStrategy, so the queue keeps
 * only the latest command of each kind rather than every call.
 */
package link.admin_side.medical.medical_sections.concern.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself so a presenter can call it as if it were the view, with
 * MvpViewState tracking the attached views and the command queue.
 */
class `MedicalConcernAddContract$$State` : MvpViewState<MedicalConcernAddContract>(), MedicalConcernAddContract {
    /**
     * String overload of onGotChildren; it uses OnGotChildren1Command, which shares the
     * "onGotChildren" tag with the three-list overload below.
     */
    override fun onGotChildren(result: String) {
        OnGotChildren1Command(result).apply {
            // beforeApply must run first, because it queues the command even when no view is
            // attached, which is what makes the later replay possible.
            viewCommands.beforeApply(this)
            // With no attached view the method returns here, skipping afterApply and leaving the
            // command queued for the next view that attaches.
            if (hasNotView()) return
            for (contract in views) {
                contract.onGotChildren(result)
            }
            // afterApply runs only after every attached view has received the call.
            viewCommands.afterApply(this)
        }
    }

    override fun onGotRooms(result: String) {
        OnGotRoomsCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.onGotRooms(result)
            }
            viewCommands.afterApply(this)
        }
    }

    override fun onRecordAdded() {
        OnRecordAddedCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.onRecordAdded()
            }
            viewCommands.afterApply(this)
        }
    }


    /**
     * showProgress and hideProgress are separate commands, so both can sit in the queue together,
     * and a reattached view gets them in the order they were last issued.
     */
    override fun showProgress() {
       ShowProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.showProgress()
            }
            viewCommands.afterApply(this)
        }
    }

    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.hideProgress()
            }
            viewCommands.afterApply(this)
        }
    }

    override fun showError(error: String) {
        ShowErrorCommand(error).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.showError(error)
            }
            viewCommands.afterApply(this)
        }
    }


    /**
     * Each command class stores the call's arguments and replays the call on one view in apply;
     * the string passed to ViewCommand is the tag, and the strategy class decides how the queue
     * changes.
     */
    inner class OnRecordAddedCommand :
            ViewCommand<MedicalConcernAddContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.onRecordAdded()
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<MedicalConcernAddContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand :
            ViewCommand<MedicalConcernAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
            ViewCommand<MedicalConcernAddContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.showError(error)
        }
    }

    /**
     * Carries the three child lists (active, archived, deleted) of the list overload of
     * onGotChildren.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>,
                                                  val archivedChildren: List<Child>,
                                                  val deletedChildren: List<Child>) :
            ViewCommand<MedicalConcernAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.onGotChildren(activeChildren,archivedChildren,deletedChildren)
        }
    }
    
    /**
     * Carries the raw string result of the String overload; the 1 in its name only separates it
     * from OnGotChildrenCommand.
     */
    inner class OnGotChildren1Command(val result: String) :
            ViewCommand<MedicalConcernAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.onGotChildren(result)
        }
    }
    
    inner class OnGotRoomsCommand(val result: String) :
            ViewCommand<MedicalConcernAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * The three result commands below carry typed lists of rooms, admins and children and follow
     * the same pattern.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<MedicalConcernAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<MedicalConcernAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<MedicalConcernAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MedicalConcernAddContract) {
            contract.showChildrenResult(result)
        }
    }

    /**
     * Queues rooms as a ShowRoomsResultCommand and forwards the list to each attached view.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        ShowRoomsResultCommand(rooms).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.showRoomsResult(rooms)
            }
            viewCommands.afterApply(this)
        }
    }
    override fun showAdminsResult(admins: List<Admin>) {
        ShowAdminsResultCommand(admins).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.showAdminsResult(admins)
            }
            viewCommands.afterApply(this)
        }
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        ShowChildrenResultCommand(children).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.showChildrenResult(children)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * List overload of onGotChildren; it delivers the three lists unchanged and in the same order
     * to every attached view.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        OnGotChildrenCommand(activeChildren,archivedChildren,deletedChildren).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (contract in views) {
                contract.onGotChildren(activeChildren,archivedChildren,deletedChildren)
            }
            viewCommands.afterApply(this)
        }
    }
    
}
