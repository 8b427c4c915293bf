/*
 * Records each call made on RegisterTodayView as a command object and passes it on to the views
 * that are attached, so a view that attaches later can be brought up to date by replaying the
 * stored commands. Every override follows the same order: build a command from the arguments, give
 * it to viewCommands.beforeApply so the AddToEndSingle strategy queues it, return early if no view
 * is attached, call the same method on each attached view, then call viewCommands.afterApply. Each
 * inner command class holds one call's arguments, and its apply repeats that call on a single
 * view, which is how replay works. The views set and the command queue belong to MvpViewState and
 * are shared by every method here.
 */
package link.admin_side.register.today

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the view interface itself, so a presenter can call it as if it were the view while
 * this class decides whether to deliver now, later or both.
 */
class `RegisterTodayView$$State` : MvpViewState<RegisterTodayView>(), RegisterTodayView {

    //region ////////////// Управление доступными группами //////////////
    override fun showRoomsResult(result: List<BaseRoom>) {
        // The command keeps the same list reference it was given, not a copy, so replay hands over
        // that very list object.
        val command = ShowRoomsResultCommand(
                result
        )
        // The command is queued before the view check so the call is kept even when no view is
        // attached. Under AddToEndSingleStrategy, a second showRoomsResult replaces the first one
        // in the queue, so replay delivers only the newest rooms list.
        viewCommands.beforeApply(command)

        // With no view attached the method stops here. The call is not lost: it is already queued
        // and reaches the view when it attaches.
        if (hasNotView()) {
            return
        }

        // Every attached view receives the call directly. The stored command is not used for this
        // live delivery, only for later replay.
        for (view in views) {
            view!!.showRoomsResult(result)
        }

        // Lets the strategy adjust the queue after a live delivery. It is skipped on the early
        // return, so it runs only when at least one view got the call.
        viewCommands.afterApply(command)
    }

    /**
     * Holds one showRoomsResult call. Its tag string and strategy class tell the view state how to
     * queue it.
     */
    inner class ShowRoomsResultCommand internal constructor(
            val result: List<BaseRoom>
    ) : ViewCommand<RegisterTodayView>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
    ) {

        /**
         * Runs on replay when a view attaches, repeating the stored call on that one view.
         */
        override fun apply(view: RegisterTodayView) {
            view.showRoomsResult(result)
        }
    }
    //endregion

    override fun showAdminsResult(result: List<Admin>) {
        // Same record-then-deliver order as showRoomsResult. Only the latest admins list stays
        // queued for replay.
        val command = ShowAdminsResultCommand(
                result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand internal constructor(
            val result: List<Admin>
    ) : ViewCommand<RegisterTodayView>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showAdminsResult(result)
        }
    }

    //region ////////////// Управление детьми //////////////
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        // Calling this twice while detached leaves one queued command, holding the second list.
        val command = ShowChildrenResultCommand(
                result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand internal constructor(
            val result: List<BaseChild<*>>
    ) : ViewCommand<RegisterTodayView>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showChildrenResult(result)
        }
    }

    /**
     * Carries the rooms result as a raw string. This is a separate command kind from
     * showRoomsResult, so both can sit in the queue at once.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(
                result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand internal constructor(
            val result: String
    ) : ViewCommand<RegisterTodayView>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.onGotRooms(result)
        }
    }

    /**
     * This single-string overload of onGotChildren records an OnGotChildren1Command. The
     * three-list overload below records a different command class, even though both use the tag
     * "onGotChildren".
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(
                result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command internal constructor(
            val result: String
    ) : ViewCommand<RegisterTodayView>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.onGotChildren(result)
        }
    }

    /**
     * The active, archived and deleted lists travel together in one command, so replay restores
     * all three as one set instead of mixing lists from different calls.
     */
    override fun onGotChildren(
            activeChildren: List<Child>,
            archivedChildren: List<Child>,
            deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(
                activeChildren,
                archivedChildren,
                deletedChildren
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.onGotChildren(
                    activeChildren,
                    archivedChildren,
                    deletedChildren
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * The three list fields keep the order of the constructor, and apply passes them back in that
     * same order.
     */
    inner class OnGotChildrenCommand internal constructor(
            val activeChildren: List<Child>,
            val archivedChildren: List<Child>,
            val deletedChildren: List<Child>
    ) : ViewCommand<RegisterTodayView>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.onGotChildren(
                    activeChildren,
                    archivedChildren,
                    deletedChildren
            )
        }
    }
    //endregion

    override fun showError(error: String) {
        // Only the most recent error stays queued. A view that attaches after two errors sees just
        // the second one.
        val command = ShowErrorCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand internal constructor(
            val error: String
    ) : ViewCommand<RegisterTodayView>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showError(error)
        }
    }

    /**
     * Example: showProgress then hideProgress while detached leaves one command of each kind
     * queued, and replay runs them in queue order. Two showProgress calls in a row keep only one
     * queued command.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Has no arguments, so each command of this kind is the same apart from its place in the
     * queue.
     */
    inner class ShowProgressCommand internal constructor(
    ) : ViewCommand<RegisterTodayView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showProgress()
        }
    }

    /**
     * Queued separately from ShowProgressCommand, so hiding does not remove the earlier show from
     * the queue. The final state depends on replay order.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand internal constructor(
    ) : ViewCommand<RegisterTodayView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.hideProgress()
        }
    }

    //region ////////////// Управление список детей сегодня //////////////
    override fun showTodayListSuccess(result: String) {
        // Success and error for the today list are separate command kinds. After a success
        // followed by an error, both stay queued and replay in that order.
        val command = ShowTodayListSuccessCommand(
                result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showTodayListSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowTodayListSuccessCommand internal constructor(
            val result: String
    ) : ViewCommand<RegisterTodayView>(
            "showTodayListSuccess",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showTodayListSuccess(result)
        }
    }

    /**
     * Queued even when detached, so an error that happens while no view is attached is still shown
     * after the view attaches.
     */
    override fun showTodayListError(error: String) {
        val command = ShowTodayListErrorCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showTodayListError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowTodayListErrorCommand internal constructor(
            val error: String
    ) : ViewCommand<RegisterTodayView>(
            "showTodayListError",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showTodayListError(error)
        }
    }
    //endregion

    //region ////////////// Управление Отметкой "Пустой день" //////////////
    override fun saveEmptySuccess(result: String, type: Int, id: String) {
        // The type and id are stored alongside the result and handed back unchanged on replay.
        val command = SaveEmptySuccessCommand(
                result,
                type,
                id
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.saveEmptySuccess(
                    result,
                    type,
                    id
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * The field order here matches the order apply passes them to the view.
     */
    inner class SaveEmptySuccessCommand internal constructor(
            val result: String,
            val type: Int,
            val id: String
    ) : ViewCommand<RegisterTodayView>(
            "saveEmptySuccess",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.saveEmptySuccess(
                    result,
                    type,
                    id
            )
        }
    }

    /**
     * A newer empty-day error replaces an older queued one of this kind. It does not touch a
     * queued SaveEmptySuccessCommand.
     */
    override fun saveEmptyError(error: String) {
        val command = SaveEmptyErrorCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.saveEmptyError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class SaveEmptyErrorCommand internal constructor(
            val error: String
    ) : ViewCommand<RegisterTodayView>(
            "saveEmptyError",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.saveEmptyError(error)
        }
    }
    //endregion

    //region ////////////// Управление отметкой About //////////////
    override fun saveCustomOrRemoveSuccess(result: String, type: Int, id: String, text: String) {
        // All four arguments are captured, so replay repeats the call exactly, including the text.
        val command = SaveCustomOrRemoveSuccessCommand(
                result,
                type,
                id,
                text
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.saveCustomOrRemoveSuccess(
                    result,
                    type,
                    id,
                    text
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds one saveCustomOrRemoveSuccess call. Only the latest call of this kind survives in the
     * queue.
     */
    inner class SaveCustomOrRemoveSuccessCommand internal constructor(
            val result: String,
            val type: Int,
            val id: String,
            val text: String
    ) : ViewCommand<RegisterTodayView>(
            "saveCustomOrRemoveSuccess",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.saveCustomOrRemoveSuccess(
                    result,
                    type,
                    id,
                    text
            )
        }
    }

    /**
     * Follows the shared order: queue first, return early if detached, deliver to each view, then
     * afterApply.
     */
    override fun saveCustomOrRemoveError(error: String) {
        val command = SaveCustomOrRemoveErrorCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.saveCustomOrRemoveError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class SaveCustomOrRemoveErrorCommand internal constructor(
            val error: String
    ) : ViewCommand<RegisterTodayView>(
            "saveCustomOrRemoveError",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.saveCustomOrRemoveError(error)
        }
    }
    //endregion

    //region ////////////// Управление доступными группами //////////////
    override fun showRoomsSuccess(result: String) {
        // Raw string result for rooms. Its own command kind means it does not replace queued
        // showRoomsResult or onGotRooms commands.
        val command = ShowRoomsSuccessCommand(
                result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showRoomsSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsSuccessCommand internal constructor(
            val result: String
    ) : ViewCommand<RegisterTodayView>(
            "showRoomsSuccess",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: RegisterTodayView) {
            view.showRoomsSuccess(result)
        }
    }

    /**
     * Last method in the class. Like the rest, it delivers now to every attached view and stays
     * queued for any view that attaches later.
     */
    override fun showRoomsError(error: String) {
        val command = ShowRoomsErrorCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view!!.showRoomsError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsErrorCommand internal constructor(
            val error: String
    ) : ViewCommand<RegisterTodayView>(
            "showRoomsError",
            AddToEndSingleStrategy::class.java
    ) {

        /**
         * On replay, passes the stored error string unchanged to the attaching view.
         */
        override fun apply(view: RegisterTodayView) {
            view.showRoomsError(error)
        }
    }
    //endregion

}
