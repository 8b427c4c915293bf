/*
 * Loads the sun cream overview and posts new application records over Retrofit, reporting to the
 * fragment through Moxy's viewState. Both requests follow the same order: show progress, build a
 * Retrofit client from RemoteServiceFactory, enqueue, and on success hide progress and pass the
 * result to the view. Only the success path is overridden here, and other outcomes are left to
 * APICallBack, which receives the viewState. If the factory has an empty domain, the problem is
 * recorded to Crashlytics and a fixed domain is written into the shared factory, so later requests
 * use it too.
 */
package link.admin_side.daily.sun_cream.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.daily.sun_cream.SuncreamRemoteDataSource
import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.data.SuncreamRecord
import link.admin_side.daily.sun_cream.overview.data.SuncreamOverviewData
import link.admin_side.daily.sun_cream.overview.data.SuncreamOverviewMapper
import link.general.LogApp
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

@InjectViewState
class SuncreamOverviewPresenter : MvpPresenter<SuncreamOverviewContract>() {
    fun getOverviewData() {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        val interceptor: Interceptor = serviceFactory.provideInterceptor()
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " +
                    serviceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            serviceFactory.domain = "daycare-portal.example"
        }
        // A new Retrofit instance is built for every request, with the base URL formed as protocol
        // plus domain.
        val retrofit = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
        val source: SuncreamRemoteDataSource = retrofit.create(SuncreamRemoteDataSource::class.java)
        val call: Call<BaseResponse<SuncreamOverviewData>> = source.getOverviewData()
        call.enqueue(object : APICallBack<SuncreamOverviewData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SuncreamOverviewData>>,
                                   response: Response<BaseResponse<SuncreamOverviewData>>) {
                viewState.hideProgress()
                val res: BaseResponse<SuncreamOverviewData>? = response.body()
                // If the body is null, null data is handed to the mapper.
                val mapper = SuncreamOverviewMapper(res?.data)
                // Rooms are ordered by title using case-sensitive String order, so "Blue" comes
                // before "Green" and uppercase letters sort before lowercase ones.
                val roomsList: List<Room> = mapper.transform().sortedBy { it.title }
                viewState.showResult(roomsList)
            }
        })
    }

    /**
     * Sends one request covering every given child id, with the date formatted by dateTZSDF and
     * the note as given.
     */
    fun addRecord(childrenIds: List<Long>, dateTime: Date, note: String) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        val interceptor: Interceptor = serviceFactory.provideInterceptor()
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " +
                    serviceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            serviceFactory.domain = "daycare-portal.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
        val source: SuncreamRemoteDataSource = retrofit.create(SuncreamRemoteDataSource::class.java)
        val call: Call<BaseResponse<SuncreamAddResponseData>> = source.addRecord(SuncreamRecord(childrenIds,
                dateTZSDF.format(dateTime), note))
        call.enqueue(object : APICallBack<SuncreamAddResponseData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SuncreamAddResponseData>>,
                                   response: Response<BaseResponse<SuncreamAddResponseData>>) {
                viewState.hideProgress()
                LogApp.debug("DocumentViewPresenter", "res: " + response.body())
                val res: BaseResponse<SuncreamAddResponseData>? = response.body()
                val data: SuncreamAddResponseData? = res?.data
                val applications: List<SuncreamApplication>? = data?.applications
                // The applications may be null. The fragment does not read them and reloads the
                // whole overview instead.
                viewState.onRecordAdded(applications)
            }
        })
    }

    /**
     * The pattern has no zone field, so it writes the device's local time to the second with no
     * offset.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
}
