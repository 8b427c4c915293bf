/*
 * Drives the admin temperature screen. It fetches the overview of children, rooms and staff, and
 * it posts new temperature records, reporting progress and results to the Moxy view state. Both
 * requests run asynchronously through Retrofit enqueue, with an APICallBack built around the view
 * state. Each success branch hides the progress indicator before handing the mapped data or the
 * added records to the view.
 */
package link.admin_side.medical.temperature.overview

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.medical.temperature.TemperatureRemoteDataSource
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.overview.data.TemperatureOverviewData
import link.admin_side.medical.temperature.overview.data.TemperatureOverviewMapper
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class TemperatureOverviewPresenter : MvpPresenter<TemperatureOverviewContract>() {

    /**
     * Shows progress before the request starts so the view stays busy while it is in flight. In
     * this method, only the callback's success branch hides it again.
     */
    fun getOverviewData() {
        viewState.showProgress()
        val data: Call<BaseResponse<TemperatureOverviewData>> = RemoteServiceFactory
                .makeRemoteService(TemperatureRemoteDataSource::class.java)
                .getOverviewData()
        val callBack = object : APICallBack<TemperatureOverviewData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<TemperatureOverviewData>>, response: Response<BaseResponse<TemperatureOverviewData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                // The mapper accepts a null body or null data and then returns a pair of empty
                // lists, so a successful call always gives the view a result.
                viewState.showResult(TemperatureOverviewMapper(response.body()?.data).transform())
            }
        }
        data.enqueue(callBack)
    }

    /**
     * The date is formatted to a string before sending, so the service receives text rather than a
     * Date object.
     */
    fun addRecord(
            personId: Long,
            personType: String,
            temperature: Float,
            dateTime: Date,
            note: String
    ) {
        viewState.showProgress()
        val callBack = object : APICallBack<TemperatureAddResponseData>(viewState) {
            override fun onSuccess(
                    call: Call<BaseResponse<TemperatureAddResponseData>>,
                    response: Response<BaseResponse<TemperatureAddResponseData>>
            ) {
                viewState.hideProgress()
                LogApp.debug("DocumentViewPresenter", "res: ${response.body()}")
                // The records are null when the body or its data is missing, so onRecordAdded must
                // accept null.
                viewState.onRecordAdded(response.body()?.data?.records)
            }
        }
        RemoteServiceFactory
                .makeRemoteService(TemperatureRemoteDataSource::class.java)
                .addRecord(personId, personType, temperature, dateTZSDF.format(dateTime), note)
                .enqueue(callBack)
    }

    /**
     * Formats the record time to whole seconds with no zone offset, using the default time zone.
     * Locale.UK keeps the digits independent of the device language.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
}
