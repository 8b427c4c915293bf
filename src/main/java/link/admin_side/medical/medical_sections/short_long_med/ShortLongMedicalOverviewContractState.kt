/*
 * Records each call the presenter makes on the short and long term medication screen as a command
 * and forwards it to the attached views. Every method builds the command with all of the call's
 * arguments and lets the command queue apply the command's strategy. It then returns early when no
 * view is attached, so the command only waits to be replayed; otherwise it calls every attached
 * view and lets the queue finish. All commands here use AddToEndSingleStrategy, so the queue holds
 * at most the newest command of each class, in the order those newest calls arrived.
 */
package link.admin_side.medical.medical_sections.short_long_med

import link.admin_side.children.data.Child
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Moxy view state: every call is queued as a command and replayed on views that attach later.
 */
class `ShortLongMedicalOverviewContract$$State` : MvpViewState<ShortLongMedicalOverviewContract>(), ShortLongMedicalOverviewContract {

    /**
     * beforeApply runs first so the command is queued even when no view is attached; without it a
     * view that attaches later would get no list. Calling showShortResult twice leaves only the
     * second reply in the queue.
     */
    override fun showShortResult(result: String) {
        val command = ShowShortResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showShortResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the reply so a replay passes the same string to a view that attaches
     * later; the tag is the view method name.
     */
    inner class ShowShortResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showShortResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showShortResult(result)
    }

    /**
     * This is a separate class from the result command, so an error does not drop an earlier list:
     * result then error replays both, result first.
     */
    override fun showShortError(error: String) {
        val command = ShowShortErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showShortError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowShortErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showShortError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showShortError(error)
    }

    /**
     * All eight arguments travel together in one command, so a replay reopens the same form with
     * the same flags, id, status and child; name and canSign may be null and are passed on
     * unchanged.
     */
    override fun showViewResult(result: String, isCopy: Boolean, isView: Boolean, id: String, name: String?, canSign: String?, status: String, child: Child) {
        val command = ShowViewResultCommand(result, isCopy, isView, id, name, canSign, status, child)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Each attached view gets the same arguments that were stored, so live and replayed views
        // see the same values.
        for (view in views) view.showViewResult(result, isCopy, isView, id, name, canSign, status, child)
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest form view is kept: opening form A then form B leaves just B's command, so a
     * view that attaches later shows B.
     */
    inner class ShowViewResultCommand(val result: String, val isCopy: Boolean, val isView: Boolean, val id: String, val name: String?, val canSign: String?, val status: String, val child: Child) : ViewCommand<ShortLongMedicalOverviewContract>("showViewResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showViewResult(result, isCopy, isView, id, name, canSign, status, child)
    }

    /**
     * A failed view request is kept beside the last form view command, not in its place.
     */
    override fun showViewError(error: String) {
        val command = ShowViewErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showViewError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowViewErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showViewError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showViewError(error)
    }

    /**
     * The completion reply is replayed like the others, so a view that attaches later receives the
     * latest completion result again.
     */
    override fun showCompleteCourseResult(result: String) {
        val command = ShowCompleteCourseResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCompleteCourseResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowCompleteCourseResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showCompleteCourseResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showCompleteCourseResult(result)
    }

    override fun showCompleteCourseError(error: String) {
        val command = ShowCompleteCourseErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCompleteCourseError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowCompleteCourseErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showCompleteCourseError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showCompleteCourseError(error)
    }

    /**
     * This delete result is not one-shot: it stays queued and is passed again to every view that
     * attaches later, until a newer delete result replaces it.
     */
    override fun showDeleteResult(result: String) {
        val command = ShowDeleteResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDeleteResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showDeleteResult(result)
    }

    override fun showDeleteError(error: String) {
        val command = ShowDeleteErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDeleteError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showDeleteError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showDeleteError(error)
    }

    /**
     * id and child may be null and are stored as given; isCopy goes along so a view that attaches
     * later gets the same copy flag with the medicines reply.
     */
    override fun showMedicationsResult(result: String, isCopy: Boolean, id: String?, child: Child?) {
        val command = ShowMedicationsResultCommand(result, isCopy, id, child)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMedicationsResult(result, isCopy, id, child)
        viewCommands.afterApply(command)
    }

    inner class ShowMedicationsResultCommand(val result: String, val isCopy: Boolean, val id: String?, val child: Child?) : ViewCommand<ShortLongMedicalOverviewContract>("showMedicationsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showMedicationsResult(result, isCopy, id, child)
    }

    /**
     * An error does not clear an earlier medicines result, so both may be replayed, in the order
     * their newest calls arrived.
     */
    override fun showMedicationsError(error: String) {
        val command = ShowMedicationsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMedicationsError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowMedicationsErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showMedicationsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showMedicationsError(error)
    }

    /**
     * Show and hide are separate classes: show then hide replays as hidden, while show, hide, show
     * moves the show to the end and replays as visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() : ViewCommand<ShortLongMedicalOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<ShortLongMedicalOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.hideProgress()
    }

    /**
     * Rooms, children and admins each keep one newest result command and one newest error command.
     * The sets are independent, so a rooms reply never removes a children or admins command.
     */
    override fun showRoomsResult(result: String) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showRoomsResult(result)
    }

    override fun showRoomsError(error: String) {
        val command = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showRoomsError(error)
    }

    override fun showChildrenResult(result: String) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showChildrenResult(result)
    }

    override fun showChildrenError(error: String) {
        val command = ShowChildrenErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChildrenError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showChildrenError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showChildrenError(error)
    }

    override fun showAdminsResult(result: String) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showAdminsResult(result)
    }

    /**
     * A view gets the admins error after the admins result only if the error was called after the
     * newest result. For example, result, error, result replays as error then result.
     */
    override fun showAdminsError(error: String) {
        val command = ShowAdminsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showAdminsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showAdminsError(error)
    }
}
