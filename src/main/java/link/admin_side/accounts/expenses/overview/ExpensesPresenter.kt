/*
 * Loads a year's expense records and deletes one month's record through AccountsRemoteDataSource,
 * reporting to ExpensesContract through viewState. Each call shows progress, builds a Retrofit
 * service from RemoteServiceFactory and enqueues the request. On success it hides progress and
 * hands over the result. The view state is also passed to APICallBack, so outcomes other than
 * success go through that callback and not through the overrides here.
 */
package link.admin_side.accounts.expenses.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.expenses.data.ExpensesResponse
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
class ExpensesPresenter : MvpPresenter<ExpensesContract>() {

    fun getYearlyExpenses(year: Int) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // An empty domain is sent to Crashlytics as a non-fatal MalformedURLException and replaced
        // by a fixed fallback. Without it the base URL would be the protocol alone. The new value
        // stays on the shared factory, so later calls skip this branch.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"
                )
            )
            factory.domain = "service.example"
        }
        // A new Retrofit instance and OkHttp client are built for each request.
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
            .getExpenses(year)
        call.enqueue(object : APICallBack<ExpensesResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<ExpensesResponse>?>,
                response: Response<BaseResponse<ExpensesResponse>?>?
            ) {
                viewState.hideProgress()
                // A missing body or missing data is passed on as null, and the fragment then shows
                // every month as empty.
                viewState.showYearlyResult(response?.body()?.data)
            }
        })
    }

    fun deleteMonthlyExpenses(year: Int, month: Int) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"
                )
            )
            factory.domain = "service.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
            .deleteMonthly(year, month)
        call.enqueue(object : APICallBack<ExpensesResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<ExpensesResponse>?>,
                response: Response<BaseResponse<ExpensesResponse>?>?
            ) {
                viewState.hideProgress()
                // The response body is not read, and the fragment reacts by reloading the whole
                // year.
                viewState.showDeletedResult()
            }
        })
    }
}
