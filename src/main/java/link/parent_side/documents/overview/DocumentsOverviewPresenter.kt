/*
 * Loads the parent-side document list. getDocuments shows progress, builds a Retrofit client from
 * RemoteServiceFactory settings and enqueues the documents request. On success the response data
 * goes through DocumentsMapper. The view then receives the documents grouped by folder, together
 * with the folder list from the payload.
 */
package link.parent_side.documents.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.documents.DocumentsRemoteDataSource
import link.parent_side.documents.overview.data.DocumentsData
import link.parent_side.documents.overview.data.DocumentsMapper
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class DocumentsOverviewPresenter: MvpPresenter<DocumentsOverviewContract>() {

    fun getDocuments() {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()

        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded as a non-fatal MalformedURLException, with TotalApp's
            // domain included for comparison. The fallback is then written onto the shared factory
            // object, so later users of the factory see it too.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "nursery-app.example"
        }

        // A new client and service are built on every call, so a change to the factory's protocol
        // or domain takes effect on the next load.
        val apiInterface = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(DocumentsRemoteDataSource::class.java)

        val call = apiInterface.documents

        call.enqueue(object : APICallBack<DocumentsData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<DocumentsData>>,
                response: Response<BaseResponse<DocumentsData>>
            ) {
                LogApp.debug("DocumentsOverviewPresenter", "res: ${response.body()}")

                // With a null body the mapper gets null data, so the view is shown an empty map
                // and null folders.
                DocumentsMapper(response.body()?.data)
                    .map()
                    .let { viewState.showResult(it.documents, it.folders) }
            }
        })
    }

}
