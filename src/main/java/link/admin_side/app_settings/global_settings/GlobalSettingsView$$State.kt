/*
 * Stands between the presenter and any attached settings screens, turning each view call into a
 * command object that is recorded and, when views are attached, applied to them at once. Every
 * method follows the same order: build the command, let the command queue apply its strategy, stop
 * if no view is attached, call the method on each view, then notify the queue. Because each
 * command uses AddToEndSingleStrategy, a view that attaches later receives the most recent call of
 * each kind instead of the whole history.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the view interface itself, so the presenter's viewState can be called like a view
 * even while the screen is detached.
 */
open class `GlobalSettingsView$$State`: MvpViewState<GlobalSettingsView>(), GlobalSettingsView {
    /** Methods implementations **/
    override fun showResult(settings: GlobalSettingsData?, children: List<BaseChild<*>>?) {
        // The command captures the arguments so the same call can be replayed later with identical
        // values.
        val command = ShowResultCommand(settings, children)
        // beforeApply runs first so the queue holds this command even when no view is attached;
        // with AddToEndSingleStrategy an earlier queued showResult is dropped and this one goes to
        // the end.
        viewCommands.beforeApply(command)
        // With no attached view the method returns here, and the queued command is delivered when
        // a view attaches.
        if (hasNotView()) return
        // Several views may be attached at once, and each receives the same arguments.
        for (view in views) {
            view.showResult(settings, children)
        }
        // afterApply is skipped on the early return, so it runs only once the call has reached at
        // least one view.
        viewCommands.afterApply(command)
    }

    override fun showSaved() {
        val command = ShowSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSaved()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate commands, each keeping only its latest entry, so a
     * view attaching later replays them in the order of their last calls.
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
     * The message string is stored in the command and shown again to a view that attaches later.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload and the one taking a string share the method name, so each has its own command
     * class to keep their arguments apart when replayed.
     */
    override fun onGotChildren(activeChildren: List<Child>?, archivedChildren: List<Child>?, deletedChildren: List<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The room, admin and children result methods from here on are inherited through BaseContract;
     * the presenter shown never calls them, but they are queued the same way.
     */
    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }
    /** Methods implementations **/


    /** View Commands **/
    inner class ShowResultCommand(val settings: GlobalSettingsData?, val children: List<BaseChild<*>>?) : ViewCommand<GlobalSettingsView>("showResult", AddToEndSingleStrategy::class.java) {
        /**
         * apply is what replays the stored call onto a view, whether at once or when a view
         * attaches later.
         */
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showResult(settings, children)
        }
    }

    inner class ShowSavedCommand : ViewCommand<GlobalSettingsView>("showSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showSaved()
        }
    }

    inner class ShowProgressCommand : ViewCommand<GlobalSettingsView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<GlobalSettingsView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<GlobalSettingsView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>?, val archivedChildren: List<Child>?, val deletedChildren: List<Child>?) : ViewCommand<GlobalSettingsView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Its tag matches OnGotChildrenCommand's, yet it is a separate class holding the single string
     * form of the call.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<GlobalSettingsView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<GlobalSettingsView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) : ViewCommand<GlobalSettingsView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>?) : ViewCommand<GlobalSettingsView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) : ViewCommand<GlobalSettingsView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GlobalSettingsView) {
            mvpView.showChildrenResult(result)
        }
    }
    /** View Commands **/
}
