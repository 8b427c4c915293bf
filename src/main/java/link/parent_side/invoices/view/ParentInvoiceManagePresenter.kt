/*
 * Loads one invoice for a given week and changes an invoice's status through a remote service,
 * reporting progress, results and errors through the view state. The constructor builds the
 * Retrofit service once from the shared factory's protocol, domain, client and Gson settings. Both
 * request methods show progress before the call is queued, then hide it in the success callback
 * before choosing between the result and an error.
 */
package link.parent_side.invoices.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.invoices.InvoicingRemoteDataSource
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ParentInvoiceManagePresenter : MvpPresenter<ParentInvoiceManageContract>() {

    private val dataSource: InvoicingRemoteDataSource

    /**
     * The domain check must finish before baseUrl is built. An empty domain is reported to
     * Crashlytics and then replaced on the shared factory object itself, so the change outlives
     * this presenter.
     */
    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "portal.example"
        }
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(InvoicingRemoteDataSource::class.java)
    }

    fun getInvoiceById(id: Long, weekNumber: Int?) {
        viewState.showProgress()
        dataSource.getInvoiceById(id, weekNumber).enqueue(object : APICallBack<InvoicesManageResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<InvoicesManageResponse>>,
                response: Response<BaseResponse<InvoicesManageResponse>>?
            ) {
                viewState.hideProgress()
                // A response counts as success only when the HTTP call succeeded and the body's
                // result object is present with success set to true. The data is then converted
                // with map, and missing data reaches the view as null.
                if (response?.isSuccessful == true && response.body()?.result != null && response.body()?.result?.success == true){
                    viewState.showInvoiceResult(response.body()?.data?.map())
                } else {
                    // A null response gives an empty error string.
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }

    fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String){
        viewState.showProgress()
        // The invoice is identified by joining its id and week with a hyphen; for example, invoice
        // 42 in week 7 becomes 42-7, sent as a one-element list.
        dataSource.setInvoiceStatus(EditableInvoiceStatus(listOf("$invoiceId-$weekNumber"), status)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Here success depends on a non-null data field, not on the result flag that
                // getInvoiceById checks.
                if (response?.isSuccessful == true && response.body() != null && (response.body()!!).data != null){
                    viewState.showUpdateStatusResult()
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })

    }

}
