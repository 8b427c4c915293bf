/*
 * Builds a Retrofit client for the accounts API when the presenter is created, then uploads one
 * receipt photo per uploadPhoto call. The init block reads protocol, domain, interceptor and Gson
 * from RemoteServiceFactory, replacing an empty domain first. uploadPhoto routes the asynchronous
 * response to the view state: the first returned result means success, an empty answer shows an
 * error, and a failed call reports the photo's UUID.
 */
package link.admin_side.accounts.expenses.upload_receipt

import android.app.Activity
import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.lang.ref.WeakReference
import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.expenses.data.PhotoToUpload
import link.admin_side.accounts.expenses.data.UploadResult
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
class UploadReceiptPresenter(activity: Activity) : MvpPresenter<UploadReceiptContract>() {

    private val dataSource: AccountsRemoteDataSource

    private val weakActivity: WeakReference<Activity>

    init {
        val remoteFactory = RemoteServiceFactory
        val interceptor = remoteFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(remoteFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes to the shared factory, so later readers of its domain also see the
            // fallback host.
            remoteFactory.domain = "service-host.example"
        }
        val client = remoteFactory.makeOkHttpClient(interceptor)
        // The base URL is protocol and domain joined directly, which is why an empty domain has to
        // be replaced before this point.
        dataSource = Retrofit.Builder()
            .baseUrl(remoteFactory.protocol + remoteFactory.domain)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(remoteFactory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)

        weakActivity = WeakReference(activity)
    }

    fun uploadPhoto(photo: PhotoToUpload) {

        val viewState = viewState
        val call = dataSource.uploadPhotos(photo)
        call.enqueue(object : APICallBack<List<UploadResult>>(viewState) {
            override fun onSuccess(
                call1: Call<BaseResponse<List<UploadResult>>>?,
                response: Response<BaseResponse<List<UploadResult>>>?
            ) {
                // The == true check treats a null response, null body, null data and an empty list
                // alike; with data [a, b], only a reaches onPhotoUploaded.
                if (response?.body()?.data?.isNotEmpty() == true)
                    viewState.onPhotoUploaded(photo, response.body()?.data?.get(0)!!)
                else
                    viewState.showError("Error")
            }

            override fun onError(
                call1: Call<BaseResponse<List<UploadResult>>>?,
                response: Response<BaseResponse<List<UploadResult>>>
            ) {
                // Failure goes through the presenter's view state with a safe call and carries
                // only the photo UUID, not the response.
                this@UploadReceiptPresenter.viewState?.onPhotoUploadFailed(photo.photoUUID)
            }
        })
    }
}
