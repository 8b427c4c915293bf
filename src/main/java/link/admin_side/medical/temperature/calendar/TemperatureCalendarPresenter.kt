/*
 * Presenter for the temperature calendar screen. Each public method shows progress and builds a
 * fresh Retrofit service from `RemoteServiceFactory`. It then enqueues one request and, on
 * success, hides progress and hands the result to a specific `viewState` callback. All five
 * methods repeat the same setup: the domain check, the Retrofit builder, and the client and Gson
 * converter from the factory. The month and day loads pass the body through
 * `TemperatureCalendarMapper`. Add, delete and edit report their outcome to the view using the
 * ids, positions and note text the caller supplied. Dates are turned into strings on the calling
 * thread, before the call is enqueued.
 */
package link.admin_side.medical.temperature.calendar

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.medical.temperature.TemperatureRemoteDataSource
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureCalendarData
import link.general.LogApp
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

/**
 * Презентер экрана Календарь температур
 */
@InjectViewState
class TemperatureCalendarPresenter : MvpPresenter<TemperatureCalendarContract>() {
    /**
     * Formats a record's timestamp for `addRecord` as date and time with no zone suffix, in the
     * device's default time zone. `Locale.UK` keeps the digits and separators fixed whatever the
     * user's locale.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    /**
     * Formats only the calendar day for `getDayData`, so the time of day in the passed `Date` is
     * dropped.
     */
    private val dateSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Requests every record for the given person in one month and passes `month` and `year` to the
     * server as given. The result reaches the view with `year` first, then `month`.
     */
    fun getMonthData(personId: Long, personType: String, month: Int, year: Int) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // If the shared factory has no domain, the problem is reported to Crashlytics and a
        // fallback domain is written into the factory. Because the factory is shared, later
        // requests from any method reuse the fallback and do not report again.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "kidcare.example"
        }
        // The base URL is `protocol + domain` joined with nothing in between, so `protocol` must
        // end with the scheme separator.
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(TemperatureRemoteDataSource::class.java)
        val call = retrofit.getByMonthYear(personId, personType, month, year)

        // Like the other callbacks, this one maps the body only when result.success is true; a
        // body without data gives the view no month-data callback either.
        call.enqueue(object : APICallBack<TemperatureCalendarData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<TemperatureCalendarData>>,
                response: Response<BaseResponse<TemperatureCalendarData>>
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response.body()}")

                // This callback does not check `result.success`. It returns early only when the
                // body or its `data` is null, and in that case progress is already hidden and the
                // view receives nothing.
                val data = response.body()?.data ?: return
                viewState.onGotMonthData(year, month, TemperatureCalendarMapper(data).transform())
            }
        })
    }

    /**
     * Получить данные по одному дню
     */
    fun getDayData(personId: Long, personType: String, date: Date) {
        // Same request and setup as `getMonthData`, but for a single day.
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "kidcare.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(TemperatureRemoteDataSource::class.java)
        // The server receives only the day string made by `dateSDF`.
        val call = retrofit.getByDate(personId, personType, dateSDF.format(date))

        call.enqueue(object : APICallBack<TemperatureCalendarData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<TemperatureCalendarData>>?,
                response: Response<BaseResponse<TemperatureCalendarData>>?
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")

                if (response?.body()?.result?.success == true) {
                    // `data` may be null here even when `success` is true. The mapper then returns
                    // the empty placeholder `Child` (id 0, no records), which is still passed to
                    // `onGotDayData`.
                    val mapper = TemperatureCalendarMapper(response?.body()?.data)
                    viewState.onGotDayData(mapper.transform())
                }
            }
        })
    }

    /**
     * Добавить запись с температурой
     */
    fun addRecord(personId: Long, personType: String, temperature: Float, dateTime: Date, note: String) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "kidcare.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(TemperatureRemoteDataSource::class.java)
        // The temperature is sent as a `Float`, and the time uses `dateTZSDF`, which includes
        // seconds.
        val call = retrofit.addRecord(personId, personType, temperature, dateTZSDF.format(dateTime), note)

        call.enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<TemperatureAddResponseData>>?,
                response: Response<BaseResponse<TemperatureAddResponseData>>?
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")

                if (response?.body()?.result?.success == true) {
                    // Whatever the server returned as `data` is forwarded as is, and it may be
                    // null.
                    viewState.onRecordAdded(response?.body()?.data)
                }
            }
        })
    }

    /**
     * Удалить запись с температурой
     */
    fun deleteRecord(recordId: Long, position: Int) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "kidcare.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(TemperatureRemoteDataSource::class.java)
        // Only the record id goes to the server. `position` is kept in the callback so the view
        // can remove the matching row.
        val call = retrofit.deleteRecord(recordId)

        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<Any>>?,
                response: Response<BaseResponse<Any>>?
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")

                if (response?.body()?.result?.success == true) {
                    // Nothing from the response body is used beyond the success flag. The view
                    // gets back the same `recordId` and `position` it supplied.
                    viewState.onRecordRemoved(recordId, position)
                }
            }
        })
    }

    /**
     * Редактировать поле "Примечание" записи
     */
    fun editNote(recordId: Long, note: String, position: Int) {
        viewState.showProgress()

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            factory.domain = "kidcare.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(TemperatureRemoteDataSource::class.java)
        val call = retrofit.editRecordNote(recordId, note)

        call.enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<TemperatureAddResponseData>>?,
                response: Response<BaseResponse<TemperatureAddResponseData>>?
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")

                if (response?.body()?.result?.success == true) {
                    // The note echoed to the view is the local argument, not a value from the
                    // response, even though the response type carries record data.
                    viewState.onNoteEdited(recordId, note, position)
                }
            }
        })
    }
}
