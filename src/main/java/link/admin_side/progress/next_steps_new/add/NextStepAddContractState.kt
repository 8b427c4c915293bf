/*
 * Implements NextStepAddContract as a Moxy view state: each call is wrapped in a command object,
 * recorded in viewCommands, forwarded to every attached view, and kept for replay to views that
 * attach later. Every method follows the same order: beforeApply first, so the command is stored
 * even when no view is attached; then an early return if there is no view; then delivery to all
 * views and afterApply. The inner command classes carry the call's arguments and repeat the call
 * in apply(), which is what replay uses. Every command uses AddToEndSingleStrategy, which keeps
 * one queued command per command class.
 */
package link.admin_side.progress.next_steps_new.add

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NextStepAddContract$$State`: MvpViewState<NextStepAddContract>(), NextStepAddContract {
    override fun showProgress() {
        val cmd = ShowProgressCommand()
        // Queuing before the view check matters: with no view attached the call returns early, and
        // the queued command is what brings the view up to date once it attaches. Worked case
        // while detached: showProgress, hideProgress, showProgress leaves the queue as hide then
        // show, because the second show replaces the first, so a newly attached view ends with
        // progress shown.
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        // Each attached view gets the call directly; afterApply runs only after that delivery,
        // never on the early-return path.
        views.forEach { v -> v.showProgress() }
        viewCommands.afterApply(cmd)
    }

    override fun hideProgress() {
        val cmd = HideProgressCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.hideProgress() }
        viewCommands.afterApply(cmd)
    }

    override fun showError(error: String) {
        val cmd = ShowErrorCommand(error)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showError(error) }
        viewCommands.afterApply(cmd)
    }

    /**
     * This overload and the String one below share the tag 'onGotChildren' but use different
     * command classes, so under the class-based single strategy a queued result of one does not
     * replace the other.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val cmd = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(cmd)
    }

    override fun onGotChildren(result: String) {
        val cmd = OnGotChildren1Command(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotChildren(result) }
        viewCommands.afterApply(cmd)
    }

    override fun onGotRooms(result: String) {
        val cmd = OnGotRoomsCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotRooms(result) }
        viewCommands.afterApply(cmd)
    }

    /**
     * The list is held by reference in the command, so changes made to it after this call also
     * show up when the command is replayed.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val cmd = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showRoomsResult(result) }
        viewCommands.afterApply(cmd)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val cmd = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showAdminsResult(result) }
        viewCommands.afterApply(cmd)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val cmd = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showChildrenResult(result) }
        viewCommands.afterApply(cmd)
    }

    override fun addNSResult() {
        val cmd = AddNSResultCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.addNSResult() }
        viewCommands.afterApply(cmd)
    }

    /**
     * initialData is nullable and is passed through unchanged, both to attached views now and to
     * any view that later receives the replayed command.
     */
    override fun addNSError(error: String, initialData: String?) {
        val cmd = AddNSErrorCommand(error, initialData)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.addNSError(error, initialData) }
        viewCommands.afterApply(cmd)
    }

    override fun showNSSampleResult(result: String) {
        val cmd = ShowNSSampleResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showNSSampleResult(result) }
        viewCommands.afterApply(cmd)
    }

    override fun showNSSampleError(error: String) {
        val cmd = ShowNSSampleErrorCommand(error)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showNSSampleError(error) }
        viewCommands.afterApply(cmd)
    }

    /**
     * Command classes are inner, so each is tied to this state instance; the string passed to
     * ViewCommand is the tag, and apply() repeats the original call on the given view.
     */
    inner class ShowProgressCommand: ViewCommand<NextStepAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showProgress()
        }
    }

    inner class HideProgressCommand: ViewCommand<NextStepAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<NextStepAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>): ViewCommand<NextStepAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * A separate class from OnGotChildrenCommand though tagged the same, so a queued String result
     * and a queued list result are kept independently.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<NextStepAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String): ViewCommand<NextStepAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>): ViewCommand<NextStepAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>): ViewCommand<NextStepAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>): ViewCommand<NextStepAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showChildrenResult(result)
        }
    }

    /**
     * Carries no arguments, so replay simply calls addNSResult again on the newly attached view.
     */
    inner class AddNSResultCommand: ViewCommand<NextStepAddContract>("addNSResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.addNSResult()
        }
    }

    inner class AddNSErrorCommand(val error: String, val initialData: String?): ViewCommand<NextStepAddContract>("addNSError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.addNSError(error, initialData)
        }
    }

    inner class ShowNSSampleResultCommand(val result: String): ViewCommand<NextStepAddContract>("showNSSampleResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showNSSampleResult(result)
        }
    }

    /**
     * Only the latest sample error stays queued, since a newer ShowNSSampleErrorCommand replaces
     * an older one.
     */
    inner class ShowNSSampleErrorCommand(val error: String): ViewCommand<NextStepAddContract>("showNSSampleError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepAddContract) {
            v.showNSSampleError(error)
        }
    }
}
