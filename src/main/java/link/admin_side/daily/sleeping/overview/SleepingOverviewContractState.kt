/*
 * Stands between the presenter and any attached sleeping-overview views. Each contract method
 * wraps its arguments in a command, records it in viewCommands, forwards the call to every
 * attached view, then calls afterApply. Every command uses AddToEndSingleStrategy, so the queue
 * holds at most one command per command class, with the newest at the end. Moxy replays that queue
 * through apply() when a view attaches later. With no view attached a call is only recorded, so
 * results that arrive while the screen is being recreated still reach the new view.
 */
package link.admin_side.daily.sleeping.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SleepingOverviewContract$$State` : MvpViewState<SleepingOverviewContract>(),
    SleepingOverviewContract {
    override fun onGotOverviewData( rawJsonData: String) {
        val command: OnGotOverviewDataCommand =
            OnGotOverviewDataCommand( rawJsonData)
        // Recording happens before the no-view check, so the JSON is still queued for replay when
        // nothing is attached.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Views already attached receive the call directly; the recorded command is only replayed
        // to views that attach afterwards.
        for (view in views) {
            view!!.onGotOverviewData( rawJsonData)
        }
        // This is skipped on the early return above. For AddToEndSingleStrategy the entry stays in
        // the queue either way.
        viewCommands.afterApply(command)

    }

    /**
     * Holds the overview JSON so a view attached later gets the same string; a newer
     * onGotOverviewData call removes this command and appends its own.
     */
    inner class OnGotOverviewDataCommand(val rawJsonData: String) :
        ViewCommand<SleepingOverviewContract>("onGotOverviewData", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.onGotOverviewData( rawJsonData)
        }
    }

    /**
     * type and idElement pass through unchanged; the presenter in this package sends 1 or 2 for
     * type and always an empty idElement.
     */
    override fun onRecordAdded(type: Int, response: String, idElement: String) {
        val command: OnRecordAddedCommand =
            OnRecordAddedCommand(type, response, idElement)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onRecordAdded(type, response, idElement)
        }
        viewCommands.afterApply(command)

    }

    inner class OnRecordAddedCommand(val type: Int, val response: String, val idElement: String) :
        ViewCommand<SleepingOverviewContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.onRecordAdded(type, response, idElement)
        }
    }

    override fun showProgress() {
        val command: ShowProgressCommand =
            ShowProgressCommand()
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
     * Show and hide are separate command classes, so both can sit in the queue. After
     * showProgress, hideProgress, showProgress, the first show is dropped and a new view replays
     * hide then show, leaving progress visible.
     */
    inner class ShowProgressCommand :
        ViewCommand<SleepingOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.showProgress()
        }
    }

    override fun hideProgress() {
        val command: HideProgressCommand =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.hideProgress()
        }
        viewCommands.afterApply(command)

    }

    inner class HideProgressCommand :
        ViewCommand<SleepingOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.hideProgress()
        }
    }

    /**
     * Only the latest error string survives in the queue, so a view attached later shows just the
     * most recent error.
     */
    override fun showError(error: String) {
        val command: ShowErrorCommand =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showError(error)
        }
        viewCommands.afterApply(command)

    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SleepingOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Overrides a BaseContract method. The three lists are kept by reference in the command, so a
     * later replay passes on whatever they contain at that time.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command: OnGotChildrenCommand =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)

    }

    /**
     * Replacing this command does not touch OnGotChildren1Command. They share the tag
     * onGotChildren but are different classes, so the list form and the JSON form each keep their
     * own latest entry.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<SleepingOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Null JSON is accepted and forwarded as is, both now and on replay.
     */
    override fun onGotChildren(rawJsonData: String?) {
        val command: OnGotChildren1Command =
            OnGotChildren1Command(rawJsonData)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onGotChildren(rawJsonData)
        }
        viewCommands.afterApply(command)

    }

    /**
     * The constructor parameter is named result but carries the rawJsonData argument.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<SleepingOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.onGotChildren(result)
        }
    }

    override fun onGotRooms(rawJsonData: String?) {
        val command: OnGotRoomsCommand =
            OnGotRoomsCommand(rawJsonData)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onGotRooms(rawJsonData)
        }
        viewCommands.afterApply(command)

    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<SleepingOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.onGotRooms(result)
        }
    }

    /**
     * A null list is queued and forwarded without any check here, like the other nullable results
     * below.
     */
    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command: ShowRoomsResultCommand =
            ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)

    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) :
        ViewCommand<SleepingOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: MutableList<Admin>?) {
        val command: ShowAdminsResultCommand =
            ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)

    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) :
        ViewCommand<SleepingOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.showAdminsResult(result)
        }
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>?) {
        val command: ShowChildrenResultCommand =
            ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showChildrenResult(children)
        }
        viewCommands.afterApply(command)

    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) :
        ViewCommand<SleepingOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SleepingOverviewContract) {
            mvpView.showChildrenResult(result)
        }
    }
}
