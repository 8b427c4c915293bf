/*
 * Records every AuthContract view call as a Moxy command, so a view that attaches later or
 * reattaches after being recreated can catch up. Each interface method first builds its command
 * and passes it to viewCommands.beforeApply. If any views are attached, it then calls the same
 * method on each of them and finishes with viewCommands.afterApply. Every command uses
 * AddToEndSingleStrategy, so the queue keeps only the newest command per tag and replays it
 * through apply when a view attaches. Overloads share one tag, so a showError(String) call drops a
 * pending showError(Throwable).
 */
package link.general.signmenu

import android.content.Intent

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseResponse
import link.general.models.BaseResult
import link.general.models.BaseRoom
import link.general.signmenu.data.DomainsModel
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.UserLoginModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import okhttp3.Cookie

/**
 * Implements AuthContract itself, so callers can use it like a view; MvpViewState supplies
 * viewCommands, views and hasNotView(), and apply in each inner command replays the call on a real
 * view.
 */
class `AuthContract$$State` : MvpViewState<AuthContract>(), AuthContract {

    /**
     * Queued under tag showServerError, which is separate from showError, so a server error code
     * and a general error can both be pending and both be replayed.
     */
    inner class ShowServerErrorCommand(val error: Int) : ViewCommand<AuthContract>("showServerError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showServerError(error)
        }
    }

    /**
     * Uses tag showError, the same tag as ShowError1Command and ShowError2Command, so
     * AddToEndSingleStrategy keeps only whichever of the three overloads was called last.
     */
    inner class ShowErrorCommand(val throwable: Throwable) : ViewCommand<AuthContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showError(throwable)
        }
    }

    /**
     * The 1 suffix only tells this overload apart; result may be null and reaches the view exactly
     * as passed.
     */
    inner class ShowError1Command(val result: BaseResult?) : ViewCommand<AuthContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showError(result)
        }
    }

    /**
     * A null domainsModel is stored and replayed as null; no check is made here.
     */
    inner class OnGotDomainsListCommand(val domainsModel: DomainsModel?) : ViewCommand<AuthContract>("onGotDomainsList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onGotDomainsList(domainsModel)
        }
    }

    /**
     * Carries no data, so repeated calls leave just one pending onDomainExists in the queue.
     */
    inner class OnDomainExistsCommand : ViewCommand<AuthContract>("onDomainExists", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onDomainExists()
        }
    }

    /**
     * Keeps the response, the cookie list and the login name together, so a replay delivers all
     * three in one call; the list reference is stored, not copied, so later changes to that list
     * show up on replay.
     */
    inner class CheckLoginSuccessCommand(val loginResponseModel: BaseResponse<LoginData>?, val cookieList: List<Cookie>, val userLoginName: String) : ViewCommand<AuthContract>("checkLoginSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.checkLoginSuccess(loginResponseModel, cookieList, userLoginName)
        }
    }

    /**
     * onPinExists and onPinDoesNotExist have different tags, so both can be queued at once and
     * both are replayed, in the order each was last called.
     */
    inner class OnPinExistsCommand(val userId: String, val chosenUser: UserLoginModel?) : ViewCommand<AuthContract>("onPinExists", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onPinExists(userId, chosenUser)
        }
    }

    inner class OnPinDoesNotExistCommand(val userId: String, val chosenUser: UserLoginModel?) : ViewCommand<AuthContract>("onPinDoesNotExist", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onPinDoesNotExist(userId, chosenUser)
        }
    }

    /**
     * Success and error for PIN creation use separate tags, so a later OnPinCreateErrorCommand
     * does not remove an earlier OnPinCreateSuccessCommand from the queue.
     */
    inner class OnPinCreateSuccessCommand : ViewCommand<AuthContract>("onPinCreateSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onPinCreateSuccess()
        }
    }

    inner class OnPinCreateErrorCommand(val result: BaseResult?) : ViewCommand<AuthContract>("onPinCreateError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onPinCreateError(result)
        }
    }

    /**
     * As with creation, reset success and reset error are queued under different tags and do not
     * replace each other.
     */
    inner class OnPinResetSuccessCommand : ViewCommand<AuthContract>("onPinResetSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onPinResetSuccess()
        }
    }

    inner class OnPinResetErrorCommand(val result: BaseResult?) : ViewCommand<AuthContract>("onPinResetError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onPinResetError(result)
        }
    }

    /**
     * The same Intent object is kept and handed to the view on every replay; it is not rebuilt.
     */
    inner class OnTouchIdCreatedCommand(val intent: Intent) : ViewCommand<AuthContract>("onTouchIdCreated", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onTouchIdCreated(intent)
        }
    }

    inner class OnTouchIdCreateErrorCommand(val result: BaseResult?) : ViewCommand<AuthContract>("onTouchIdCreateError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onTouchIdCreateError(result)
        }
    }

    /**
     * showProgress and hideProgress have their own tags, so both can stay queued. On replay they
     * run in the order last called. For example, show then hide ends hidden, and hide then show
     * ends with progress visible.
     */
    inner class ShowProgressCommand : ViewCommand<AuthContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<AuthContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.hideProgress()
        }
    }

    /**
     * The 2 suffix marks the String overload; it shares the showError tag with the Throwable and
     * BaseResult versions.
     */
    inner class ShowError2Command(val error: String) : ViewCommand<AuthContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showError(error)
        }
    }

    /**
     * All three lists travel in one command. It shares tag onGotChildren with
     * OnGotChildren1Command, so a later string result replaces a pending list result, and the
     * reverse.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<AuthContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<AuthContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * The string form of rooms is tagged onGotRooms, separate from showRoomsResult, so both forms
     * can be pending together.
     */
    inner class OnGotRoomsCommand(val result: String) : ViewCommand<AuthContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<AuthContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<AuthContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The star projection accepts a list of BaseChild with any type argument.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<AuthContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthContract) {
            view.showChildrenResult(result)
        }
    }

    /**
     * Methods not declared in AuthContract itself, such as showProgress or showRoomsResult, come
     * from its supertypes and follow this same pattern.
     */
    override fun showError(throwable: Throwable) {
        val command = ShowErrorCommand(throwable)
        // beforeApply runs before the view check, so the call is stored for replay even when no
        // view is attached.
        viewCommands.beforeApply(command)
        // Returning here also skips afterApply; the command stays queued until the next view
        // attaches.
        if (hasNotView()) return
        // Every attached view receives the call, not only the first one.
        views.forEach {
            it.showError(throwable)
        }
        // Runs only after all views have been called, letting the strategy act on a command that
        // was actually delivered.
        viewCommands.afterApply(command)
    }

    override fun showError(result: BaseResult?) {
        val command = ShowError1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showError(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showServerError(error: Int) {
        val command = ShowServerErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showServerError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotDomainsList(domainsModel: DomainsModel?) {
        val command = OnGotDomainsListCommand(domainsModel)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotDomainsList(domainsModel)
        }
        viewCommands.afterApply(command)
    }

    override fun onDomainExists() {
        val command = OnDomainExistsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onDomainExists()
        }
        viewCommands.afterApply(command)
    }

    /**
     * All three arguments go into the command before forwarding, so live views and later replays
     * see the same values.
     */
    override fun checkLoginSuccess(loginResponseModel: BaseResponse<LoginData>?, cookieList: List<Cookie>, userLoginName: String) {
        val command = CheckLoginSuccessCommand(loginResponseModel, cookieList, userLoginName)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.checkLoginSuccess(loginResponseModel, cookieList, userLoginName)
        }
        viewCommands.afterApply(command)
    }

    override fun onPinExists(userId: String, chosenUser: UserLoginModel?) {
        val command = OnPinExistsCommand(userId, chosenUser)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPinExists(userId, chosenUser)
        }
        viewCommands.afterApply(command)
    }

    override fun onPinDoesNotExist(userId: String, chosenUser: UserLoginModel?) {
        val command = OnPinDoesNotExistCommand(userId, chosenUser)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPinDoesNotExist(userId, chosenUser)
        }
        viewCommands.afterApply(command)
    }

    override fun onPinCreateSuccess() {
        val command = OnPinCreateSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPinCreateSuccess()
        }
        viewCommands.afterApply(command)
    }

    override fun onPinCreateError(result: BaseResult?) {
        val command = OnPinCreateErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPinCreateError(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onPinResetSuccess() {
        val command = OnPinResetSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPinResetSuccess()
        }
        viewCommands.afterApply(command)
    }

    override fun onPinResetError(result: BaseResult?) {
        val command = OnPinResetErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPinResetError(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The Intent passed here is the one a reattaching view will get, because the command holds it
     * until a newer onTouchIdCreated replaces it.
     */
    override fun onTouchIdCreated(intent: Intent) {
        val command = OnTouchIdCreatedCommand(intent)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onTouchIdCreated(intent)
        }
        viewCommands.afterApply(command)
    }

    override fun onTouchIdCreateError(result: BaseResult?) {
        val command = OnTouchIdCreateErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onTouchIdCreateError(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * With no view attached, the command is only queued; a view attaching later shows progress
     * unless a newer hideProgress was queued after it.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Calling this removes any pending showError command, whichever overload created it, because
     * all three share the showError tag.
     */
    override fun showError(error: String) {
        val command = ShowError2Command(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replaces any pending three-list onGotChildren command, because both overloads use the same
     * tag.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The same list reference is forwarded to each view and kept for replay.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

}
