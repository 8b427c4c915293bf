/*
 * Builds a Retrofit service for invoicing calls once, when the presenter is constructed, then
 * loads a child's invoices for a year or changes one invoice's weekly status, reporting back to
 * the view. Each request shows progress first and hides it in the success callback. It sends an
 * error message when the response, its body or its data is missing, and otherwise forwards the
 * result.
 */
package link.parent_side.invoices.additional_overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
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
class ChildInvoicesPresenter : MvpPresenter<ChildInvoicesContract>() {

	/**
	 * Created once in init, and every request goes through this service.
	 */
	private val dataSource: InvoicingRemoteDataSource

	init {
		val factory = RemoteServiceFactory
		val interceptor: Interceptor = factory.provideInterceptor()
		// Report a missing domain and fall back to the default one
		if (TextUtils.isEmpty(factory.domain)) {
			FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
					+ factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
			// The fallback is written back into the shared factory, so later users of the factory
			// also see it.
			factory.domain = "portal.example"
		}
		dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
				.client(factory.makeOkHttpClient(interceptor))
				.addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
				.create(InvoicingRemoteDataSource::class.java)
	}

	fun getMonthlyInvoices(childID: Long, year: Int) {
		viewState.showProgress()
		dataSource.getMonthlyInvoices(childID, year).enqueue(object : APICallBack<MonthlyInvoicesResponse>(viewState) {
			override fun onSuccess(call: Call<BaseResponse<MonthlyInvoicesResponse>?>, response: Response<BaseResponse<MonthlyInvoicesResponse>?>?) {
				viewState.hideProgress()
				if (response == null || !response.isSuccessful || response.body() == null || response.body()!!.data == null) {
					// This failure path also covers successful HTTP replies whose body or data is
					// null.
					viewState.showError(response?.message() ?: "")
					return
				}

				viewState.showResult(response.body()?.data)
			}
		})
	}

	fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String) {
		viewState.showProgress()
		// The server identifies a weekly entry as invoiceId-weekNumber, for example invoice 42
		// week 3 gives "42-3", sent as a one-item list.
		dataSource.setInvoiceStatus(EditableInvoiceStatus(listOf("$invoiceId-$weekNumber"), status)).enqueue(object : APICallBack<Any>(viewState) {
			override fun onSuccess(call: Call<BaseResponse<Any>?>, response: Response<BaseResponse<Any>?>?) {
				viewState.hideProgress()
				if (response == null || !response.isSuccessful || response.body() == null || response.body()!!.data == null) {
					viewState.showError(response?.message() ?: "")
					return
				}

				// The view gets back the requested status, not a value read from the reply.
				viewState.showUpdateStatusResult(invoiceId, status)
			}
		})
	}
}
