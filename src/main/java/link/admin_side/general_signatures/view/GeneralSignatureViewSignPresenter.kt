/*
 * Moxy presenter for viewing and signing a general-signature form. Each of its three requests
 * (load a form by id and type, submit a signature, load a child's parents) builds a fresh Retrofit
 * service and enqueues the call asynchronously. Progress is shown before each call and hidden in
 * onSuccess. Results are then passed to the matching viewState method. Only onSuccess is
 * overridden here; every other outcome goes through APICallBack, which receives viewState.
 */
package link.admin_side.general_signatures.view

import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.manage.data.ParentsResponse
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewMapper
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.admin_side.general_signatures.view.data.SignatureToSign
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
import java.net.MalformedURLException

@InjectViewState
class GeneralSignatureViewSignPresenter: MvpPresenter<GeneralSignaturesViewSignContract>() {

    fun getSignatureFormById(id: Long, type: String) {
        // Progress is shown before the service is built, and this method hides it only inside
        // onSuccess.
        viewState.showProgress()
        val service = createService()

        service.getGeneralSignatureFormById(id, type).enqueue(object: APICallBack<GeneralSignaturesViewResponse>(viewState){
            override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesViewResponse>>, response: Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                Log.d("ViewSignPresenter", "getSignatureFormById() ${response.body()}")
                viewState.hideProgress()
                // body() and data may both be null, so the mapper receives a nullable value.
                val data = GeneralSignaturesViewMapper(response.body()?.data).transform()
                viewState.showResult(data)
            }
        })
    }

    fun signForm(signature: SignatureToSign) {
        viewState.showProgress()
        val service = createService()

        service.signGeneralSignatureForm(signature).enqueue(object: APICallBack<GeneralSignaturesViewResponse>(viewState){
            override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesViewResponse>>, response: Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                Log.d("ViewSignPresenter", "signForm() ${response.body()}")
                viewState.hideProgress()
                val data = GeneralSignaturesViewMapper(response.body()?.data).transform()
                // Mapped the same way as the form load, but sent to showSignSuccess so the view
                // can react to a completed signature.
                viewState.showSignSuccess(data)
            }
        })
    }

    fun getParents(childId: Long) {
        val service = createService()

        viewState.showProgress()
        service.getParents(childId = childId).enqueue(object : APICallBack<ParentsResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ParentsResponse>>, response: Response<BaseResponse<ParentsResponse>>) {
                viewState.hideProgress()
                Log.d("GeneralSignOverview", "getParents() ${response.body()}")
                val parents = response.body()?.data?.parents
                // Null when the body, its data or the parents field is missing. An empty list is
                // not null, so it goes to showParentsResult.
                if (parents == null) {
                    viewState.showParentsError()
                } else {
                    viewState.showParentsResult(parents)
                }
            }
        })
    }

    // builds the remote service, falling back to a default domain when none is set
    private fun createService(): GeneralSignatureRemoteDataSource {
        // RemoteServiceFactory is a shared object, so a domain written below stays in place for
        // every later createService call.
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(factory.domain)) {
            // Recorded as a non-fatal Crashlytics exception that includes the factory's class name
            // and TotalApp.getDomain() for diagnosis; execution then continues with the fallback.
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "nurseryportal.example"
        }
        // The base URL is protocol and domain joined as plain strings. Retrofit's builder throws
        // IllegalArgumentException if the base URL does not end in '/'.
        return Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(GeneralSignatureRemoteDataSource::class.java)
    }
}
