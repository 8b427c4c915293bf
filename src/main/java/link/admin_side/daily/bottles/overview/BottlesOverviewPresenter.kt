/*
 * Builds a Retrofit service for the bottle endpoints and issues the overview and add-record
 * requests. Each method assembles a fresh client from the shared RemoteServiceFactory, shows
 * progress, and enqueues the call with a callback that later hides progress and delivers the
 * result through the queued view state.
 */
package link.admin_side.daily.bottles.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.daily.bottles.BottlesRemoteDataSource
import link.admin_side.daily.bottles.data.BottleToSave
import link.general.TotalApp
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * InjectViewState makes Moxy supply viewState through BottlesOverviewPresenter$$ViewStateProvider.
 */
@InjectViewState
class BottlesOverviewPresenter : MvpPresenter<BottlesOverviewContract>() {

    fun getOverviewData() {
        val thisRun = viewState
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // An empty domain is reported as a non-fatal exception, and the assignment below stays
            // on the factory object, so later requests skip this branch.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "app-domain.example"
        }
        // The base URL is the protocol joined directly to the domain, so the protocol value must
        // already include its separator.
        val source = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(BottlesRemoteDataSource::class.java)
        // Progress is shown before enqueueing, so the callback's hideProgress comes after it.
        thisRun.showProgress()
        source.getOverviewData().enqueue(GetOverviewDataCallback(thisRun))
    }

    fun addRecord(childIds: List<String>, drunk: String, date: String, time: String, note: String) {
        val thisRun = viewState
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "app-domain.example"
        }
        val source = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(BottlesRemoteDataSource::class.java)
        thisRun.showProgress()
        // The arguments go into BottleToSave in the order received, and childIds may list several
        // children for one request.
        val bottle = BottleToSave(childIds, drunk, date, time, note)
        source.addBottle(bottle).enqueue(AddRecordCallback(thisRun))
    }
}
