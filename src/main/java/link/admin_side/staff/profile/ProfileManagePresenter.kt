/*
 * Loads and saves the administrator's own profile over HTTP and reports the outcome through the
 * Moxy view state. The constructor builds one Retrofit data source that both requests reuse. Each
 * request shows progress and enqueues the call asynchronously. It passes a callback that hides
 * progress and then delivers the result or an error.
 */
package link.admin_side.staff.profile

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.staff.AdministratorsRemoteDataSource
import link.general.TotalApp
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Presenter which contains logic for loading/updating ProfileModel and rendering result in Managing ViewState:
 * see {@link ProfileManageContract},  {@link ProfileManageContract$$State}
 */
@InjectViewState
class ProfileManagePresenter : MvpPresenter<ProfileManageContract>() {
    private val dataSource: AdministratorsRemoteDataSource

    /**
     * Initializes data source
     */
    init {
        val remoteServiceFactory = RemoteServiceFactory
        val tokenInterceptor = remoteServiceFactory.provideInterceptor()
        // An empty domain is reported to Crashlytics with both known domain values. It is then
        // replaced by a fixed fallback domain on the shared factory, so the base URL below is
        // never built from the protocol alone.
        if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + remoteServiceFactory.javaClass.simpleName
                    + ", TotalApp.getDomain(): " + TotalApp.domain))
            remoteServiceFactory.domain = "nursery-portal.example"
        }
        val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
                .client(remoteServiceFactory.makeOkHttpClient(tokenInterceptor))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()
        dataSource = retrofit.create(AdministratorsRemoteDataSource::class.java)
    }

    /**
     * Loads profile of administrator
     */
    fun getMyProfile() {
        // Inside apply, this is the view state, so the callback's hideProgress and result calls go
        // through the command queue and also reach a view that attaches later; a null viewState
        // skips the request entirely.
        viewState?.apply {
            showProgress()
            dataSource.getMyProfile().enqueue(GetMyProfileCallback(this))
        }
    }

    /**
     * Updates profile of administrator with given credentials
     */
    fun updateProfile(userName: String,
                      firstName: String,
                      lastName: String,
                      email: String,
                      password: String?,
                      password2: String?,
                      image: String?) {
        viewState?.apply {
            showProgress()
            dataSource.updateProfile(EditableProfile(userName, firstName, lastName, email,
                    password, password2, image)).enqueue(UpdateProfileCallback(this))
        }
    }
}
