/*
 * Presenter for saving a profile section. Its constructor builds a Retrofit client for
 * ProfileSectionsRemoteDataSource, and the create and update methods call that client, driving the
 * view state through progress and then a done signal. Both save paths show progress before the
 * request and, on success, hide it and call onProfileUpdated.
 */
package link.admin_side.manage.profilesection.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.manage.profilesection.ProfileSectionsRemoteDataSource
import link.admin_side.manage.profilesection.data.Profile
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ProfileAddEditPresenter : MvpPresenter<ProfileAddEditContract>() {

    /**
     * Built once per presenter from the RemoteServiceFactory settings, so later domain changes do
     * not reach it.
     */
    val dataSource: ProfileSectionsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // The fallback is written back to the shared factory object, so any code reading
            // factory.domain afterwards sees it too.
            factory.domain = "service.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ProfileSectionsRemoteDataSource::class.java)
    }

    fun createProfileSection(title: String, type: String, valuesMap: Map<String, String>) {
        viewState?.showProgress()
        // TotalApp.token is read when the call is made. The response body is ignored, because
        // success alone triggers onProfileUpdated.
        dataSource.createProfileSection(title, type, valuesMap, TotalApp.token).enqueue(object : APICallBack<List<Profile>>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                viewState?.hideProgress()
                viewState?.onProfileUpdated()
            }
        })
    }

    /**
     * Same flow as createProfileSection, plus the id of the section being changed.
     */
    fun updateProfileSection(id: String, title: String, type: String, valuesMap: Map<String, String>) {
        viewState?.showProgress()
        dataSource.updateProfileSection(id, title, type, valuesMap, TotalApp.token).enqueue(object : APICallBack<List<Profile>>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                viewState?.hideProgress()
                viewState?.onProfileUpdated()
            }
        })
    }
}
