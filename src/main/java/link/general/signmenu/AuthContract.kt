/*
 * Declares the login screen callbacks a view must handle: domain lookup, password login, PIN
 * check, create and reset, touch ID setup, and errors given as a Throwable, a BaseResult or a
 * server code. AuthContract$$State forwards these calls and replays them.
 */
package link.general.signmenu

import android.content.Intent

import link.general.models.BaseResponse
import link.general.models.BaseResult
import link.general.signmenu.data.DomainsModel
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.UserLoginModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import okhttp3.Cookie

/**
 * Sets AddToEndSingleStrategy as the default for these methods, matching the strategy every
 * command in AuthContract$$State uses.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AuthContract : BaseContract {

    fun onGotDomainsList(domainsModel: DomainsModel?)

    fun onDomainExists()

    fun checkLoginSuccess(loginResponseModel: BaseResponse<LoginData>?, cookieList: List<Cookie>, userLoginName: String)

    fun onPinExists(userId: String, chosenUser: UserLoginModel?)

    fun onPinDoesNotExist(userId: String, chosenUser: UserLoginModel?)

    fun onPinCreateSuccess()

    fun onPinCreateError(result: BaseResult?)

    fun onPinResetSuccess()

    fun onPinResetError(result: BaseResult?)

    fun onTouchIdCreated(intent: Intent)

    fun onTouchIdCreateError(result: BaseResult?)

    /**
     * The overloads share one command tag in the state class, so only the latest pending error of
     * any kind is replayed.
     */
    fun showError(throwable: Throwable)

    fun showError(result: BaseResult?)

    fun showServerError(error: Int)
}
