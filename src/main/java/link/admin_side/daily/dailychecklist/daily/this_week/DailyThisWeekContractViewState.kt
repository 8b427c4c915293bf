/*
 * Records each view call from the weekly checklist presenter as a command object and forwards it
 * to every attached view. Each override builds its command and hands it to
 * viewCommands.beforeApply so the queue keeps it. It then returns early when no view is attached;
 * otherwise it calls the same method on each view and ends with afterApply. Because the queue
 * outlives the views, a view that attaches or reattaches later is replayed the queued commands
 * instead of missing them. The inner command classes carry the call's arguments and repeat the
 * call in apply, all under AddToEndSingleStrategy.
 */
package link.admin_side.daily.dailychecklist.daily.this_week

import link.admin_side.children.data.Child
import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The presenter talks only to this object, never to a view directly, so calls made while the
 * screen is detached still reach it once it attaches.
 */
class `DailyThisWeekContract$$State`
    : MvpViewState<DailyThisWeekContract>(),
    DailyThisWeekContract {

    // Passes the raw checklist JSON through untouched; a null response is queued and delivered as
    // null, with no parsing at this layer.
    override fun onGotDailyCheckList(rawJsonResponse: String?) {
        val command = OnGotDailyCheckListCommand(rawJsonResponse)
        // Must run before the view check, because this is what stores the command; a call made
        // with no view attached still reaches the next view that attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Every attached view gets the same arguments, and each is called once.
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().onGotDailyCheckList(rawJsonResponse)
        }
        // Skipped on the early return above, so it only runs for commands that were actually
        // delivered to a view.
        viewCommands.afterApply(command)
    }

    // Unlike the checklist call this takes a non-null String, so Kotlin rejects null at the call
    // site.
    override fun onGotChangedList(rawJsonResponse: String) {
        val command = OnGotChangedListCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().onGotChangedList(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    // AddToEndSingleStrategy keeps one entry per command kind, so only the latest item, day and
    // status triple is replayed to a reattaching view, not every item changed before it.
    override fun setCompleted(
        dailyItem: DailyDataCheckList.AssesmentObject,
        dayOfWeek: Int,
        status: String
    ) {
        val command = SetCompletedCommand(dailyItem, dayOfWeek, status)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().setCompleted(dailyItem, dayOfWeek, status)
        }
        viewCommands.afterApply(command)
    }

    // A queued setCompleted and a queued setCompletedAllActions are different command kinds, so
    // one of each can sit in the queue together.
    override fun setCompletedAllActions(
        dayOfWeek: Int,
        status: String
    ) {
        val command = SetCompletedAllActionsCommand(dayOfWeek, status)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().setCompletedAllActions(dayOfWeek, status)
        }
        viewCommands.afterApply(command)
    }

    // Show and hide are separate kinds, so the latest call wins on replay. Example: show, hide,
    // show leaves the queue as hide then show, and a reattaching view ends with the progress
    // visible.
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var next: DailyThisWeekContract
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            next = iterator.next()
            next.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var next: DailyThisWeekContract
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            next = iterator.next()
            next.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    // Only the latest error stays queued; a new error drops the earlier one. Because the strategy
    // never removes it, a reattaching view is shown that last message again.
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var next: DailyThisWeekContract
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            next = iterator.next()
            next.showError(error)
        }
        viewCommands.afterApply(command)
    }

    // The command keeps the caller's three list objects rather than copies, so changes the caller
    // makes to them later are what a replay delivers.
    override fun onGotChildren(
        activeChildren: MutableList<Child?>,
        archivedChildren: MutableList<Child?>,
        deletedChildren: MutableList<Child?>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    // Shares the tag "onGotChildren" with the three-list overload but uses its own command class,
    // so the two overloads are queued independently.
    override fun onGotChildren(rawJsonResponse: String?) {
        val command = OnGotChildren1Command(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().onGotChildren(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(rawJsonResponse: String) {
        val command = OnGotRoomsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().onGotRooms(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    // As with the children lists, the rooms, admins and children result lists are held by
    // reference in their commands.
    override fun showRoomsResult(rooms: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        var iterator = views.iterator()
        while (iterator.hasNext()) {
            iterator.next().showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    // Each command class below pairs the method name as its tag with AddToEndSingleStrategy and,
    // in apply, repeats the original call on whichever view it is replayed to.
    inner class OnGotDailyCheckListCommand(val rawJsonResponse: String?) :
        ViewCommand<DailyThisWeekContract>("onGotDailyCheckList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.onGotDailyCheckList(rawJsonResponse)
        }
    }

    inner class OnGotChangedListCommand(val rawJsonResponse: String) :
        ViewCommand<DailyThisWeekContract>("onGotChangedList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.onGotChangedList(rawJsonResponse)
        }
    }

    inner class SetCompletedCommand(
        val dailyItem: DailyDataCheckList.AssesmentObject,
        val dayOfWeek: Int,
        val status: String
    ) :
        ViewCommand<DailyThisWeekContract>("setCompleted", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.setCompleted(dailyItem, dayOfWeek, status)
        }
    }

    inner class SetCompletedAllActionsCommand(
        val dayOfWeek: Int,
        val status: String
    ) :
        ViewCommand<DailyThisWeekContract>("setCompletedAllActions", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.setCompletedAllActions(dayOfWeek, status)
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<DailyThisWeekContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<DailyThisWeekContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<DailyThisWeekContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.showError(error)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child?>,
        val archivedChildren: MutableList<Child?>,
        val deletedChildren: MutableList<Child?>
    ) :
        ViewCommand<DailyThisWeekContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    // The suffix keeps it apart from the three-list OnGotChildrenCommand; its field is named
    // result but holds the same raw JSON passed to onGotChildren.
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<DailyThisWeekContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<DailyThisWeekContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
        ViewCommand<DailyThisWeekContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
        ViewCommand<DailyThisWeekContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
        ViewCommand<DailyThisWeekContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: DailyThisWeekContract) {
            mvpView.showChildrenResult(result)
        }
    }
}
