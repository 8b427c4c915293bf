/*
 * Runs the sign-in screen's network work: it loads a domains list, checks a typed domain, logs in
 * by password, PIN or touch id, and creates, checks or resets a PIN or touch id. Each public
 * method builds a new Retrofit service, sends one asynchronous call and passes the outcome to
 * viewState, calling hideProgress in every callback before anything else reaches the view. The
 * object RemoteServiceFactory holds protocol and domain as shared state: checkDomain writes them,
 * and every login and PIN method reads them to form its base URL. When the domain is still empty,
 * those methods record a Crashlytics exception and switch the factory to a default domain. The
 * isRedirect flag lives across calls and limits getDomainsList to one retry through a second
 * endpoint.
 */
package link.general.signmenu

import android.content.Intent
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.util.Locale
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.signmenu.data.DomainsModel
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.LoginRequestModel
import link.general.signmenu.data.UserLoginModel
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Moxy presenter for AuthContract; results go out through viewState rather than return values, so
 * every public method returns Unit and reports later from a Retrofit callback.
 */
@InjectViewState
class AuthPresenter : MvpPresenter<AuthContract>() {

    // Set while the domains list is being retried through the redirect endpoint
    private var isRedirect: Boolean = false
    /**
     * The caller's subUrl is appended straight after "uid=", so subUrl "abc" yields this address
     * ending in "uid=abc"; nothing is encoded.
     */
    private val domainsListUrl = "https://www.nursery-portal.example/index.php?option=com_billing&controller=demo&task=loginCMD&lang=en&uid="
    private val redirectUrl = "https://wl.nursery-app.example/url_for_wl.php?uid="

    /**
     * Tries the primary endpoint and, after a non-200 response or a transport failure, calls
     * itself once with isRedirect set so the redirect endpoint is used; a second failure is
     * reported and the flag cleared. Example: 500 from the primary then 404 from the redirect
     * shows showServerError(404).
     */
    fun getDomainsList(subUrl: String) {
        viewState.showProgress()

        // isRedirect decides the prefix: false gives domainsListUrl + subUrl, true gives
        // redirectUrl + subUrl.
        val url = if (isRedirect) redirectUrl + subUrl else domainsListUrl + subUrl
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // The base URL given here is a fixed host, and the full address built above is passed to
        // getDomainsList as its argument.
        val service = Retrofit.Builder().baseUrl("https://nursery-portal.example")
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.getDomainsList(url).enqueue(object : Callback<DomainsModel> {
            override fun onResponse(call: Call<DomainsModel>, response: Response<DomainsModel>) {
                LogApp.debug("AuthPresenter", "response.code(): " + response.code())
                viewState.hideProgress()

                if (response.code() == 200) {
                    // Any 200 is taken as success even if body() is null; the nullable body goes
                    // to the view unchanged.
                    viewState.onGotDomainsList(response.body())
                    // Cleared so a later call does not start on the redirect endpoint.
                    isRedirect = false

                } else if (!isRedirect) {
                    // First failure: retry once through the redirect endpoint
                    isRedirect = true
                    // The recursive call sees isRedirect true, so it takes the else branches on
                    // failure and cannot recurse again; it also calls showProgress anew after the
                    // hideProgress above.
                    getDomainsList(subUrl)

                } else {
                    // Cleared before reporting, so the next user attempt again starts from the
                    // primary endpoint.
                    isRedirect = false
                    viewState.showServerError(response.code())
                }
            }

            // Transport failures (no network, timeout, parse errors) follow the same one-retry
            // rule as non-200 responses, but the final report goes to showError with the Throwable
            // instead of a status code.
            override fun onFailure(call: Call<DomainsModel>, t: Throwable) {
                LogApp.debug("AuthPresenter", "onFailure: " + t.message)
                viewState.hideProgress()

                if (!isRedirect) {
                    isRedirect = true
                    getDomainsList(subUrl)

                } else {
                    isRedirect = false
                    viewState.showError(t)
                }
            }
        })
    }

    /**
     * Checks a typed domain by pinging it over HTTPS; only a 200 response without the maintenance
     * text makes it the app's active domain.
     */
    fun checkDomain(domainToCheck: String) {
        viewState.showProgress()

        // Removes every space, trims other edge whitespace and lowercases, so " My School.org "
        // becomes "myschool.org"; the same value is used for the request and stored on success.
        val domain: String = domainToCheck.replace(" ", "").trim().lowercase(Locale.getDefault())
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        val service = try {
            Retrofit.Builder().baseUrl("https://$domain")
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)
        } catch (e: IllegalArgumentException) {
            viewState.hideProgress()
            viewState.showError(e)
            return
        }
        service.checkDomain("https://$domain?option=com_sted_mobile&controller=login&task=ping")
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    LogApp.debug("AuthPresenter", "response.code(): " + response.code())
                    viewState.hideProgress()

                    if (response.code() == 200) {
                        // string() reads the whole body into memory; a null body leaves result
                        // null and counts as a reachable domain.
                        val result = response.body()?.string()
                        // A 200 page containing "System Maintenance." is treated as a server error
                        // and the domain is not saved; 10 is passed instead of the HTTP code.
                        if (result != null && result.contains("System Maintenance.")) {
                            viewState.showServerError(10)
                        } else {
                            // Saved in TotalApp and then in RemoteServiceFactory; the login and
                            // PIN methods below read factory.protocol and factory.domain, so this
                            // must run before them or they fall back to the default domain.
                            TotalApp.setDomain(domain)
                            RemoteServiceFactory.protocol = "https://"
                            RemoteServiceFactory.domain = domain
                            viewState.onDomainExists()
                        }

                    } else {
                        // Any non-200 status, including redirects that OkHttp did not follow, is
                        // shown as a server error and nothing is stored.
                        viewState.showServerError(response.code())
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    LogApp.debug("AuthPresenter", "onFailure: " + t.message)
                    viewState.hideProgress()

                    viewState.showError(t)
                }
            })
    }

    /**
     * Password login that also sends receivePushes, built by getForLogin; unlike the four-argument
     * overload below, it logs the body after success and after an error.
     */
    fun loginWithPassword(name: String, pass: String,
                          tokenGcm: String,
                          lang: String,
                          receivePushes: Boolean) {
        viewState.showProgress()

        val requestBody = LoginRequestModel.getForLogin(name, pass, tokenGcm, lang, receivePushes)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report and fall back to the default domain when none is set
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.login(requestBody).enqueue(object : APICallBack<LoginData>() {
            override fun onSuccess(call: Call<BaseResponse<LoginData>>,
                                   response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()
                // Session cookies are parsed from the response headers against
                // TotalApp.getBaseUrl(), not the URL used for the call; that URL must parse as an
                // HTTP URL or the !! throws inside the callback.
                viewState.checkLoginSuccess(response.body(),
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!,
                                response.headers()),
                        name)

                LogApp.debug("AuthPresenter", "login(): " + response.body())
            }

            // An error delivered with HTTP 200 is shown with the body's result field; other
            // statuses go to showServerError with the code.
            override fun onError(call: Call<BaseResponse<LoginData>>,
                                 response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()

                if (response.code() == 200) {
                    viewState.showError(response.body()?.result)

                } else {
                    viewState.showServerError(response.code())
                }

                LogApp.debug("AuthPresenter", "login(): " + response.body())
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * Registers a touch id code for userId; the Intent is not read here and only goes back to the
     * view in onTouchIdCreated.
     */
    fun createTouchId(userId: String,
                      code: String,
                      tokenGcm: String,
                      lang: String,
                      intent: Intent) {
        viewState.showProgress()

        // Uses the same request builder as loginWithTouchId, with code in the touch id slot.
        val requestBody = LoginRequestModel.getForFingerPrint(userId, code, tokenGcm, lang)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.createTouchId(requestBody).enqueue(object : APICallBack<Any>() {
            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                   response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.onTouchIdCreated(intent)
            }

            override fun onError(call: Call<BaseResponse<Any>>,
                                 response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()

                // A 200 in onError is an application-level refusal, passed to onTouchIdCreateError
                // with the body's result (null when the body is null).
                if (response.code() == 200) {
                    viewState.onTouchIdCreateError(response.body()?.result)

                } else {
                    viewState.showServerError(response.code())
                }
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * Asks the server whether userId has a PIN; userId and the nullable chosenUser come back
     * unchanged so the view knows which account the answer is for.
     */
    fun checkPinExists(userId: String, chosenUser: UserLoginModel?) {
        viewState.showProgress()

        val requestBody = LoginRequestModel.getForCheckPin(userId)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.checkPinExists(requestBody).enqueue(object : APICallBack<Any>() {
            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                   response: Response<BaseResponse<Any>>) {
                // toString on a null body gives "null", so the log line cannot throw here.
                LogApp.debug("AuthPresenter", "login(): " + response.body().toString())

                viewState.hideProgress()
                viewState.onPinExists(userId, chosenUser)
            }

            override fun onError(call: Call<BaseResponse<Any>>,
                                 response: Response<BaseResponse<Any>>) {
                LogApp.debug("AuthPresenter", "login(): " + response.body().toString())
                viewState.hideProgress()

                if (response.code() == 200) {
                    // Absence of a PIN is signalled through the error path: onError with HTTP 200
                    // means "no PIN", and only non-200 codes are server errors.
                    viewState.onPinDoesNotExist(userId, chosenUser)

                } else {
                    viewState.showServerError(response.code())
                }
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * Password login without receivePushes, using getForLoginPass; it goes to the same login
     * endpoint and view callbacks as the five-argument overload.
     */
    fun loginWithPassword(name: String,
                          pass: String,
                          tokenGcm: String,
                          lang: String) {
        viewState.showProgress()

        val requestBody = LoginRequestModel.getForLoginPass(name, pass, tokenGcm, lang)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.login(requestBody).enqueue(object : APICallBack<LoginData>() {
            override fun onSuccess(call: Call<BaseResponse<LoginData>>,
                                   response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()
                viewState.checkLoginSuccess(response.body(),
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!,
                                response.headers()),
                        name)
            }

            override fun onError(call: Call<BaseResponse<LoginData>>,
                                 response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()

                if (response.code() == 200) {
                    viewState.showError(response.body()?.result)

                } else {
                    viewState.showServerError(response.code())
                }
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * PIN login; userLoginName is not sent and is passed to checkLoginSuccess together with the
     * parsed cookies.
     */
    fun loginWithPin(userId: String,
                     userLoginName: String,
                     pin: String,
                     tokenGcm: String,
                     lang: String,
                     receivePushes: Boolean) {
        viewState.showProgress()

        // The five-argument getForPin carries receivePushes; createPin below uses a four-argument
        // form.
        val requestBody = LoginRequestModel.getForPin(userId, pin, tokenGcm, lang, receivePushes)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.loginWithPin(requestBody).enqueue(object : APICallBack<LoginData>() {
            override fun onSuccess(call: Call<BaseResponse<LoginData>>,
                                   response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()
                viewState.checkLoginSuccess(response.body(),
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!,
                                response.headers()),
                        userLoginName)

                LogApp.debug("AuthPresenter", "login(): " + response.body().toString())
            }

            override fun onError(call: Call<BaseResponse<LoginData>>,
                                 response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()

                if (response.code() == 200) {
                    // Unlike password login, an error with HTTP 200 still goes to
                    // checkLoginSuccess, leaving the view to decide from the body whether login
                    // failed.
                    viewState.checkLoginSuccess(response.body(),
                            Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                            userLoginName)

                } else {
                    viewState.showServerError(response.code())
                }

                LogApp.debug("AuthPresenter", "login(): " + response.body().toString())
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * Sets a new PIN for userId; success and a 200 error lead to different view callbacks, other
     * statuses to showServerError.
     */
    fun createPin(userId: String, pin: String,
                  tokenGcm: String,
                  lang: String) {
        viewState.showProgress()

        val requestBody = LoginRequestModel.getForPin(userId, pin, tokenGcm, lang)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.createPin(requestBody).enqueue(object : APICallBack<Any>() {
            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                   response: Response<BaseResponse<Any>>) {
                LogApp.debug("AuthPresenter", "login() " + response.body().toString())

                viewState.hideProgress()
                viewState.onPinCreateSuccess()
            }

            override fun onError(call: Call<BaseResponse<Any>>,
                                 response: Response<BaseResponse<Any>>) {
                LogApp.debug("AuthPresenter", "login() " + response.body().toString())
                viewState.hideProgress()

                if (response.code() == 200) {
                    // The body's result, possibly null, is passed to the view as the reason the
                    // PIN was not created.
                    viewState.onPinCreateError(response.body()?.result)

                } else {
                    viewState.showServerError(response.code())
                }
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * Touch id login using the same request shape as createTouchId; the stored touchId is sent and
     * userLoginName is kept only for the view.
     */
    fun loginWithTouchId(userId: String,
                         userLoginName: String,
                         touchId: String,
                         tokenGcm: String,
                         lang: String) {
        val requestBody = LoginRequestModel.getForFingerPrint(userId, touchId, tokenGcm, lang)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.loginWithTouchId(requestBody).enqueue(object : APICallBack<LoginData>() {
            override fun onSuccess(call: Call<BaseResponse<LoginData>>, response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()
                viewState.checkLoginSuccess(response.body(),
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                        userLoginName)

                LogApp.debug("AuthPresenter", "login(): " + response.body().toString())
            }

            override fun onError(call: Call<BaseResponse<LoginData>>,
                                 response: Response<BaseResponse<LoginData>>) {
                viewState.hideProgress()

                if (response.code() == 200) {
                    // As with PIN login, an error carrying HTTP 200 is passed to checkLoginSuccess
                    // with the body and cookies instead of being shown as an error.
                    viewState.checkLoginSuccess(response.body(),
                            Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                            userLoginName)

                } else {
                    viewState.showServerError(response.code())
                }

                LogApp.debug("AuthPresenter", "login(): " + response.body().toString())
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

    /**
     * Resets the PIN of userId using the account password; the outcome comes back through
     * onPinResetSuccess, onPinResetError, showServerError or showError.
     */
    fun resetPin(userId: String, pass: String, tokenGcm: String, lang: String) {
        viewState.showProgress()

        val requestBody = LoginRequestModel.getForPinReset(userId, pass, tokenGcm, lang)
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-app.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AuthRemoteDataSource::class.java)

        service.resetPin(requestBody).enqueue(object : APICallBack<Any>() {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                LogApp.debug("AuthPresenter", "resetPin() " + response.body().toString())

                viewState.hideProgress()
                viewState.onPinResetSuccess()
            }

            override fun onError(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                LogApp.debug("AuthPresenter", "resetPin() " + response.body().toString())
                viewState.hideProgress()

                if (response.code() == 200) {
                    // An error returned with HTTP 200 carries the reason in result and goes to
                    // onPinResetError.
                    viewState.onPinResetError(response.body()?.result)

                } else {
                    viewState.showServerError(response.code())
                }
            }

            override fun onFailure(throwable: Throwable) {
                viewState.hideProgress()
                LogApp.debug("AuthPresenter", "onFailure: " + throwable.message)

                viewState.showError(throwable)
            }
        })
    }

}
