/*
 * Moxy view state for the helpers overview: each view method is wrapped in a command object,
 * queued through viewCommands and then forwarded to every attached view. Queued commands are
 * replayed to views that attach later, so a screen recreated mid-request still gets progress and
 * results. Every command uses AddToEndSingleStrategy, which drops an earlier command of the same
 * class before appending the new one, so the queue holds at most one of each. Methods inherited
 * from BaseContract get the same treatment as the helper-specific ones.
 */
package link.admin_side.manage.diaryhelpers.overview

import link.admin_side.children.data.Child
import link.admin_side.manage.diaryhelpers.data.DiaryHelpers
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements HelpersOverviewView so the presenter calls it as if it were the view; every override
 * follows the same four steps shown in showRemoveHelperError.
 */
open class `HelpersOverviewView$$State` : MvpViewState<HelpersOverviewView>(), HelpersOverviewView {
    override fun showRemoveHelperError(error: String) {
        val command = ShowRemoveHelperErrorCommand(error)
        // Queued before the view check, so the call is recorded even when no view is attached.
        viewCommands.beforeApply(command)
        // With no view attached, the method stops here and the command waits in the queue for the
        // next attach.
        if (hasNotView()) {
            return
        }
        // More than one view may be attached; each receives the call directly rather than through
        // the command.
        for (view in views) {
            view.showRemoveHelperError(error)
        }
        // Runs only after delivery, giving the strategy a chance to adjust the queue once views
        // have seen the call.
        viewCommands.afterApply(command)
    }

    override fun showRemoveHelperResult() {
        val command = ShowRemoveHelperResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRemoveHelperResult()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Error commands are separate classes from result commands, so a list error and a later list
     * result can both stay queued.
     */
    override fun showHelperListError(result: String) {
        val command = ShowHelperListErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showHelperListError(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Null is passed through unchanged to the views and to the stored command.
     */
    override fun showHelperListResult(helpersList: List<DiaryHelpers.DiaryHelp>?) {
        val command = ShowHelperListResultCommand(helpersList)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showHelperListResult(helpersList)
        }
        viewCommands.afterApply(command)
    }

    override fun showHelperChangedResult() {
        val command = ShowHelperChangedResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showHelperChangedResult()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: after getHelpers finishes, the queue holds ShowProgress, HideProgress,
     * ShowHelperListResult. A new showProgress removes the old ShowProgress and appends, giving
     * HideProgress, ShowHelperListResult, ShowProgress, so a view attaching then ends with
     * progress visible.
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

    /**
     * Because hide and show are separate classes, their order in the queue, not just their
     * presence, decides what a replayed view ends up showing.
     */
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

    /**
     * This overload and the String one below share the tag onGotChildren but use different command
     * classes, so each keeps its own queue slot.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>,
            deletedChildren: MutableList<Child>) {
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

    override fun onGotChildren(result: String) {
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

    override fun onGotRooms(result: String) {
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

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Admins, rooms and children commands come from BaseContract; the presenter in this package
     * does not call them, but they are queued the same way.
     */
    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * BaseChild is star-projected, so children with any type argument can be delivered.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command classes are inner, so each belongs to this state instance; apply is what replays the
     * stored arguments to a view when it attaches.
     */
    inner class ShowChildrenResultCommand constructor(
            val result: MutableList<BaseChild<*>>
    ) : ViewCommand<HelpersOverviewView>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand constructor(
            val result: MutableList<Admin>
    ) : ViewCommand<HelpersOverviewView>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand constructor(
            val result: MutableList<BaseRoom>
    ) : ViewCommand<HelpersOverviewView>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand constructor(
            val result: String
    ) : ViewCommand<HelpersOverviewView>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.onGotRooms(result)
        }
    }

    /**
     * The 1 suffix separates this class from OnGotChildrenCommand; the tag string passed to
     * ViewCommand is the same for both.
     */
    inner class OnGotChildren1Command constructor(
            val result: String
    ) : ViewCommand<HelpersOverviewView>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand constructor(
            val activeChildren: MutableList<Child>,
            val archivedChildren: MutableList<Child>,
            val deletedChildren: MutableList<Child>
    ) : ViewCommand<HelpersOverviewView>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.onGotChildren(
                    activeChildren,
                    archivedChildren,
                    deletedChildren
            )
        }
    }

    /**
     * showError is the shared error path from BaseContract and is queued like the rest.
     */
    inner class ShowErrorCommand constructor(
            val error: String
    ) : ViewCommand<HelpersOverviewView>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showError(error)
        }
    }

    /**
     * Argument-free commands like this one carry nothing but their class, which is enough for the
     * strategy to find and replace an earlier copy.
     */
    inner class HideProgressCommand constructor() : ViewCommand<HelpersOverviewView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand constructor() : ViewCommand<HelpersOverviewView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showProgress()
        }
    }

    inner class ShowHelperChangedResultCommand constructor() : ViewCommand<HelpersOverviewView>(
            "showHelperChangedResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showHelperChangedResult()
        }
    }

    /**
     * Holds the possibly null list, so a replay reproduces a missing-body response exactly.
     */
    inner class ShowHelperListResultCommand constructor(
            val helpersList: List<DiaryHelpers.DiaryHelp>?
    ) : ViewCommand<HelpersOverviewView>(
            "showHelperListResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showHelperListResult(helpersList)
        }
    }

    inner class ShowHelperListErrorCommand constructor(
            val result: String
    ) : ViewCommand<HelpersOverviewView>(
            "showHelperListError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showHelperListError(result)
        }
    }

    inner class ShowRemoveHelperResultCommand constructor() : ViewCommand<HelpersOverviewView>(
            "showRemoveHelperResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showRemoveHelperResult()
        }
    }

    /**
     * Stores the error text, so a view attaching later still sees the delete failure.
     */
    inner class ShowRemoveHelperErrorCommand constructor(
            val error: String
    ) : ViewCommand<HelpersOverviewView>(
            "showRemoveHelperError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: HelpersOverviewView) {
            view.showRemoveHelperError(error)
        }
    }
}
