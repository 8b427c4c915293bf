/*
 * Queues and forwards every view call of the signatures-required screen so that views attached
 * later can receive it again. Each overriding method wraps its arguments in a ViewCommand subclass
 * and hands it to viewCommands.beforeApply so the queue records it by its strategy. Then, if any
 * view is attached, it calls the same method on each view and finally viewCommands.afterApply.
 * Every command uses AddToEndSingleStrategy and replays by calling the matching contract method in
 * apply. Only showResult comes from SignatureRequiredViewContract itself; the other methods are
 * overridden from BaseContract.
 */
package link.admin_side.signatures_required.view

import link.admin_side.children.data.Child
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SignatureRequiredViewContract$$State` :
    MvpViewState<SignatureRequiredViewContract>(),
    SignatureRequiredViewContract {

    /**
     * Holds the possibly null result so that apply can pass the same value to a view that attaches
     * after the call was made.
     */
    inner class ShowResultCommand(val result: SignaturesRequiredViewData?) : ViewCommand<SignatureRequiredViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.showResult(result)
        }
    }

    /**
     * The order matters: beforeApply must run before the no-view check, otherwise a call made
     * while no view is attached would be lost instead of replayed on attach.
     */
    override fun showResult(result: SignaturesRequiredViewData?) {
        ShowResultCommand(result).run {
            viewCommands.beforeApply(this)

            // With no view attached the method returns here, leaving the command recorded but
            // skipping both delivery and afterApply.
            if (hasNotView()) return

            views.forEach {
                it.showResult(result)
            }

            // afterApply runs only after every attached view has received the call, giving the
            // strategy its chance to update the queue.
            viewCommands.afterApply(this)
        }
    }

    /**
     * Carries no data, so replaying it just repeats showProgress on the new view.
     */
    inner class ShowProgressCommand : ViewCommand<SignatureRequiredViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        ShowProgressCommand().run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showProgress()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Carries no data; apply only calls hideProgress on the given view.
     */
    inner class HideProgressCommand : ViewCommand<SignatureRequiredViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        HideProgressCommand().run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.hideProgress()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The stored field is named error while the overriding method's parameter is message; both
     * hold the same string.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<SignatureRequiredViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.showError(error)
        }
    }

    override fun showError(message: String) {
        ShowErrorCommand(message).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showError(message)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Stores the three nullable lists as given, without copying, so a view that attaches later
     * receives the same list references.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child?>?, val archivedChildren: List<Child?>?, val deletedChildren: List<Child?>?) :
            ViewCommand<SignatureRequiredViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChildren: List<Child?>?, archivedChildren: List<Child?>?, deletedChildren: List<Child?>?) {
        OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Command for the String overload of onGotChildren; it shares the tag "onGotChildren" with
     * OnGotChildrenCommand but is a separate class, and apply calls the single-argument overload.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<SignatureRequiredViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Overload resolution on the String argument picks this method rather than the three-list
     * version above.
     */
    override fun onGotChildren(result: String?) {
        OnGotChildren1Command(result).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.onGotChildren(result)
            }

            viewCommands.afterApply(this)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<SignatureRequiredViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String?) {
        OnGotRoomsCommand(result).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.onGotRooms(result)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The constructor parameter is result while the overriding method names it list; both refer to
     * the same room list.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) : ViewCommand<SignatureRequiredViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(list: List<BaseRoom>?) {
        ShowRoomsResultCommand(list).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showRoomsResult(list)
            }

            viewCommands.afterApply(this)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin?>?) : ViewCommand<SignatureRequiredViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(list: List<Admin?>?) {
        ShowAdminsResultCommand(list).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showAdminsResult(list)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Star projection lets the command hold children of any BaseChild type argument.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) : ViewCommand<SignatureRequiredViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredViewContract) {
            contract.showChildrenResult(result)
        }
    }

    override fun showChildrenResult(list: List<BaseChild<*>>?) {
        ShowChildrenResultCommand(list).run {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showChildrenResult(list)
            }

            viewCommands.afterApply(this)
        }
    }
}
