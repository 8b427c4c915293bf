/*
 * Loads, reorders and deletes profile sections for the overview screen and reports each outcome to
 * the view. The constructor builds a Retrofit client for ProfileSectionsRemoteDataSource from the
 * shared RemoteServiceFactory and substitutes a default domain when none is set. Each action shows
 * progress and sends one asynchronous request carrying the token from TotalApp. In onSuccess it
 * hides progress and calls the matching result method on viewState. Only success is handled in
 * these callbacks; APICallBack receives viewState for every other outcome.
 */
package link.admin_side.manage.profilesection.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.manage.profilesection.ProfileSectionsRemoteDataSource
import link.admin_side.manage.profilesection.data.Profile
import link.admin_side.manage.profilesection.data.ProfileData
import link.admin_side.manage.profilesection.data.ProfileOrderEntity
import link.admin_side.manage.profilesection.data.ProfileWrapper
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Lets Moxy attach the view state created by the matching ViewStateProvider, so calls on viewState
 * are queued for replay.
 */
@InjectViewState
class ProfileSectionsOverviewPresenter : MvpPresenter<ProfileSectionsOverviewContract>() {

    /**
     * Built once in init and shared by every request. Its base URL is fixed at construction, so a
     * later domain change in the factory does not reach it.
     */
    val dataSource: ProfileSectionsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded as a non-fatal report before the fallback, with the
            // value from TotalApp included in the message.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // The default is written back into the shared factory, so other code that reads
            // factory.domain afterwards sees it too.
            factory.domain = "portal.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ProfileSectionsRemoteDataSource::class.java)
    }

    fun getProfiles() {
        viewState?.showProgress()
        // The request runs asynchronously. Progress stays visible until onSuccess hides it, since
        // no other outcome is overridden here.
        dataSource.getProfileSections(TotalApp.token).enqueue(object : APICallBack<List<Profile>>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                viewState?.hideProgress()
                // The value is null when the body or its data is missing, and that null reaches
                // the view unchanged.
                viewState?.showProfileListResult(response.body()?.data)
            }
        })
    }

    fun changeOrder(id: String, ordering: String) {
        viewState?.showProgress()
        // id and ordering are both strings and go into the request body without any check here.
        dataSource.changeProfileOrder(ProfileData(ProfileWrapper(ProfileOrderEntity(id, ordering))), TotalApp.token)
            .enqueue(object : APICallBack<Any>(viewState) {
                // The response body is typed Any and is never read; success alone triggers the
                // changed-result callback.
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState?.hideProgress()
                    viewState?.showProfileChangedResult()
                }
            })
    }

    fun deleteProfileSection(id: String) {
        viewState?.showProgress()
        // Only the id and token are sent. The view learns of the removal through
        // showRemoveProfileResult but gets no updated list from this call.
        dataSource.deleteProfileSection(id, TotalApp.token).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState?.hideProgress()
                viewState?.showRemoveProfileResult()
            }
        })
    }

}
