/*
 * Loads invoices and changes their statuses through a Retrofit service that is built once, when
 * the presenter is created. Each public method shows progress, queues an asynchronous call, and in
 * onSuccess hides progress and passes the outcome to the view state. Both status updates send the
 * same request body and count a reply as success only when it is successful and its body carries
 * data.
 */
package link.admin_side.accounts.invoices.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.data.InvoicesResponse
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
class InvoicingOverviewPresenter : MvpPresenter<InvoicingOverviewContract>() {
    /**
     * The host is fixed when init runs, so later changes to the factory's domain do not reach this
     * presenter.
     */
    private val dataSource: AccountsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()

        // Fall back to the default host when no domain has been configured yet
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded in Crashlytics as a non-fatal exception, together with
            // the value TotalApp.getDomain() returns at that moment.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This assigns to the factory's own property, so later readers of factory.domain also
            // see the fallback host.
            factory.domain = "nursery-admin.example"
        }

        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(AccountsRemoteDataSource::class.java)
    }

    fun getInvoices() {
        viewState.showProgress()

        dataSource.getInvoices().enqueue(object : APICallBack<InvoicesResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<InvoicesResponse>>,
                                   response: Response<BaseResponse<InvoicesResponse>>?) {

                viewState.hideProgress()
                // If the body is missing, data is null and the view receives that null.
                viewState.showResult(response?.body()?.data)
            }
        })
    }

    fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String) {
        viewState.showProgress()

        // Each id has the form invoiceId-weekNumber, so invoice 42 in week 7 is sent as the single
        // id "42-7".
        dataSource.setInvoiceStatus(EditableInvoiceStatus(listOf("$invoiceId-$weekNumber"), status))
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>,
                                           response: Response<BaseResponse<Any>>?) {

                        viewState.hideProgress()

                        response?.let {
                            // The call fails this check if the HTTP status is not a success, the
                            // body is missing or data is null, and the code then falls through to
                            // showError.
                            if (it.isSuccessful && response.body() != null && response.body()!!.data != null) {
                                viewState.showUpdateStatusResult()
                                // Because let is inline, this return leaves onSuccess; without it,
                                // showError would also run after a success.
                                return
                            }
                        }

                        // The error text is the HTTP status message, or an empty string when no
                        // response object arrived.
                        viewState.showError(response?.message() ?: "")
                    }
                })
    }

    /**
     * The caller's ids are sent unchanged, so they need the invoiceId-weekNumber form that the
     * other overload builds.
     */
    fun updateInvoiceStatus(idsList: List<String>, status: String) {
        viewState.showProgress()

        dataSource.setInvoiceStatus(EditableInvoiceStatus(idsList, status))
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>,
                                           response: Response<BaseResponse<Any>>?) {

                        viewState.hideProgress()

                        response?.let {
                            if (it.isSuccessful && response.body() != null && response.body()!!.data != null) {
                                viewState.showUpdateStatusResult()
                                return
                            }
                        }

                        viewState.showError(response?.message() ?: "")
                    }
                })
    }
}
