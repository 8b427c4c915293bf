/*
 * Relays every FeedFilterView call through Moxy's view state. Each method wraps its arguments in a
 * ViewCommand and records it with beforeApply. It then forwards the call to each attached view and
 * finishes with afterApply. When no view is attached the method returns right after recording, so
 * the command waits in the queue and its apply runs when a view attaches. Every command uses
 * AddToEndSingleStrategy, which keeps one entry per command class. That is why overloads get their
 * own classes, suffixed 1, even though they share a tag string.
 */
package link.admin_side.feed.filter

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Backticks are required because a plain Kotlin identifier cannot contain the dollar signs in this
 * name.
 */
class `FeedFilterView$$State`: MvpViewState<FeedFilterView>(), FeedFilterView {

    override fun showSections(result: String) {

        val command = ShowSectionsCommand(result)
        // Recording comes before the view check so the command is kept even when nothing is
        // attached yet.
        viewCommands.beforeApply(command)

        // Early return skips both delivery and afterApply, but the queued command still reaches
        // the next view that attaches.
        if (hasNotView()){
            return
        }

        views.forEach {
            it.showSections(result)
        }

        // Runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    /**
     * apply is what the view state invokes when replaying this queued command to a view that
     * attaches later.
     */
    inner class ShowSectionsCommand(val result: String): ViewCommand<FeedFilterView>("showSections",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showSections(result)
        }
    }

    override fun showRoomsError(error: String) {

        val command = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showRoomsError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsErrorCommand(val error: String): ViewCommand<FeedFilterView>("showRoomsError",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showRoomsError(error)
        }
    }

    override fun showRoomsResult(result: String) {

        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: String): ViewCommand<FeedFilterView>("showRoomsResult",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showRoomsResult(result)
        }
    }

    /**
     * Showing and hiding progress are separate command classes, so both can sit in the queue and
     * the later one wins on replay: show, hide, then show leaves the queue as hide then show, so a
     * reattached view ends up showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand:ViewCommand<FeedFilterView>("showProgress",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand:ViewCommand<FeedFilterView>("hideProgress",
        AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {

        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String):
        ViewCommand<FeedFilterView>("showError", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showError(error)
        }
    }

    /**
     * The command keeps the three lists it was given rather than copies, so later changes to those
     * lists are what a replaying view sees.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {

        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>):
        ViewCommand<FeedFilterView>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This string overload uses OnGotChildren1Command. Because its class differs, it does not
     * replace a queued list-based onGotChildren, even though both carry the same tag.
     */
    override fun onGotChildren(result: String) {

        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String):
        ViewCommand<FeedFilterView>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.onGotChildren(result)
        }
    }

    /**
     * Replaces any earlier queued onGotRooms, so only the newest result string is replayed.
     */
    override fun onGotRooms(result: String) {

        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String):
        ViewCommand<FeedFilterView>("onGotRooms", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.onGotRooms(result)
        }
    }

    /**
     * ShowRoomsResult1Command is distinct from ShowRoomsResultCommand, so a string result and a
     * list result can both stay queued and replay in the order they were last sent.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {

        val command = ShowRoomsResult1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResult1Command(val result: MutableList<BaseRoom>):
        ViewCommand<FeedFilterView>("showRoomsResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showRoomsResult(result)
        }
    }

    /**
     * Replay hands a later view the same admin list object passed here.
     */
    override fun showAdminsResult(result: MutableList<Admin>) {

        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>):
        ViewCommand<FeedFilterView>("showAdminsResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The star projection lets any BaseChild subtype list pass through unchanged to each view.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {

        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()){
            return
        }

        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>):
        ViewCommand<FeedFilterView>("showChildrenResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: FeedFilterView) {
            view.showChildrenResult(result)
        }
    }
}
