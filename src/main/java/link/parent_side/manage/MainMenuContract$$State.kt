/*
 * Moxy view state for MainMenuContract. Each contract method wraps its arguments in a ViewCommand,
 * lets the command queue's strategy record it, forwards the call to every attached view, and then
 * notifies the queue again. Because the command is queued before the view check, calls made while
 * no view is attached are kept and replayed when a view attaches. Every command uses
 * AddToEndSingleStrategy, so the queue holds only the latest command of each kind, ordered by when
 * each was last called.
 */
package link.parent_side.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MainMenuContract$$State` : MvpViewState<MainMenuContract>(), MainMenuContract {

    override fun onGotParentInfo(rawJsonResponse: String) {

        val command = OnGotParentInfoCommand(rawJsonResponse)
        // beforeApply runs the strategy first: AddToEndSingleStrategy drops a previously queued
        // command of this kind and appends this one. After two calls with JSON a and then b, only
        // b would be replayed.
        viewCommands.beforeApply(command)

        // With no view attached the method returns right after queuing and skips afterApply; the
        // stored command is applied once a view attaches.
        if (hasNotView()) {
            return
        }

        // Each attached view receives the call directly, so with two views attached both get the
        // same rawJsonResponse.
        for (view in views) {
            view.onGotParentInfo(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGetParentInfoError() {
        val command = OnGetParentInfoErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGetParentInfoError()
        }
        viewCommands.afterApply(command)
    }

    /** Implementation of BaseContract */
    override fun showProgress() {
        // Show and hide progress are separate command kinds, so the queue can hold both. Calling
        // show, hide, then show again leaves the queue as hide then show, and a view that attaches
        // ends with progress shown.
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
        // Only the latest error text is kept for replay; an earlier queued message is replaced,
        // not stacked.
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
     * Two overloads share the name onGotChildren: this one takes the three split lists and is
     * wrapped in OnGotChildrenCommand, while the raw JSON overload is wrapped in
     * OnGotChildren1Command.
     */
    override fun onGotChildren(activeChildren: List<Child?>, archivedChildren: List<Child?>, deletedChildren: List<Child?>) {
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

    override fun onGotChildren(rawJsonResponse: String?) {
        // The raw JSON overload gets its own command class, even though its tag string is the same
        // onGotChildren as the list overload's command.
        val command = OnGotChildren1Command(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(rawJsonResponse: String?) {
        val command = OnGotRoomsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }


    /**
     * The rooms list may contain null entries; the command keeps this list reference, so a later
     * replay hands views the same list object.
     */
    override fun showRoomsResult(rooms: List<BaseRoom?>) {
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

    override fun showAdminsResult(admins: List<Admin?>) {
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

    override fun showChildrenResult(children: List<BaseChild<*>>) {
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


    /**
     * Stores the arguments so that apply can repeat the original call on a view that attaches
     * later.
     */
    inner class OnGotParentInfoCommand(val rawJsonResponse: String) :
        ViewCommand<MainMenuContract>(
            "onGotParentInfo",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.onGotParentInfo(rawJsonResponse)
        }
    }

    /**
     * Takes no arguments, so replaying it only repeats the error callback.
     */
    inner class OnGetParentInfoErrorCommand :
        ViewCommand<MainMenuContract>(
            "onGetParentInfoError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.onGetParentInfoError()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<MainMenuContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<MainMenuContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<MainMenuContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child?>, val archivedChildren: List<Child?>, val deletedChildren: List<Child?>) :
        ViewCommand<MainMenuContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * apply calls the nullable String overload of onGotChildren, passing result even when it is
     * null.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<MainMenuContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<MainMenuContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.onGotRooms(this.result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom?>) :
        ViewCommand<MainMenuContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.showRoomsResult(this.result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin?>) :
        ViewCommand<MainMenuContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.showAdminsResult(this.result)
        }
    }

    /**
     * Unlike the room and admin lists, this list holds non-null BaseChild entries with any type
     * argument.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<MainMenuContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MainMenuContract) {
            mvpView.showChildrenResult(this.result)
        }
    }

}
