/*
 * Moxy view state for AccountSettingsContract. The presenter calls these methods, and each one
 * wraps its arguments in a command, queues it, forwards the call to every attached view, then
 * marks the command applied. Queued commands are replayed through apply() when a view attaches
 * later, so a recreated screen gets back its last result, progress and error state. Every command
 * uses AddToEndSingleStrategy, which keeps only the newest queued command of each command class.
 * The two onGotChildren overloads use separate command classes under the same tag.
 */
package link.admin_side.accounts.invoices.accounts_settings

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSettingResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AccountSettingsContract$$State` : MvpViewState<AccountSettingsContract>(), AccountSettingsContract {

    /**
     * beforeApply queues ShowResultCommand first, so the result is kept for replay even with no
     * attached view. In that case hasNotView returns early and afterApply is skipped.
     */
    override fun showResult(result: ChildSettingResponse?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the response for replay. A null result is stored and replayed as null.
     */
    inner class ShowResultCommand(val result: ChildSettingResponse?) : ViewCommand<AccountSettingsContract>("showResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showResult(result)
        }
    }

    /**
     * Follows the same queue-then-forward sequence as showResult. The command carries no data, so
     * a replay just repeats the saved notice.
     */
    override fun showSaved() {
        val command = ShowSavedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showSaved()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSavedCommand : ViewCommand<AccountSettingsContract>("showSaved",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showSaved()
        }
    }

    /**
     * This progress call is inherited through BaseContract. ShowProgressCommand and
     * HideProgressCommand are different classes, so both can stay queued at once. For example,
     * after show, hide, show the queue holds hide then show, so a reattached view ends up showing
     * progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<AccountSettingsContract>("showProgress",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<AccountSettingsContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.hideProgress()
        }
    }

    /**
     * The error text is kept, and a newer showError replaces the queued one, so only the latest
     * message is replayed.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<AccountSettingsContract>("showError",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showError(error)
        }
    }

    /**
     * The three lists are held by reference in the command, so changes made to them after this
     * call also appear in a replay.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<AccountSettingsContract>("onGotChildren",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload takes a raw string. OnGotChildren1Command is its own class, so it does not
     * displace a queued OnGotChildrenCommand despite the shared tag.
     */
    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String?) : ViewCommand<AccountSettingsContract>("onGotChildren",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.onGotChildren(result)
        }
    }

    /**
     * Rooms follow the same pattern, arriving as a raw, possibly null string.
     */
    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<AccountSettingsContract>("onGotRooms",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.onGotRooms(result)
        }
    }

    /**
     * The rooms list, possibly null, is stored in ShowRoomsResultCommand under the name result and
     * replayed unchanged.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(rooms)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) : ViewCommand<AccountSettingsContract>("showRoomsResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showRoomsResult(result)
        }
    }

    /**
     * Admins follow the same store-then-forward steps, and only the newest admins list is
     * replayed.
     */
    override fun showAdminsResult(admins: List<Admin>?) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(admins)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>?) : ViewCommand<AccountSettingsContract>("showAdminsResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showAdminsResult(result)
        }
    }

    /**
     * Like every other command here, this one survives a detached view and is replayed when a view
     * attaches.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(children)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) : ViewCommand<AccountSettingsContract>("showChildrenResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: AccountSettingsContract) {
            mvpView.showChildrenResult(result)
        }
    }
}
