/*
 * Loads, creates and updates general signature forms and fetches the template list through
 * retrofit calls from `RemoteServiceFactory`, reporting every step to the Moxy `viewState`. Each
 * public method calls `showProgress`, enqueues an `APICallBack` tied to `viewState`, and hides
 * progress in its own `onSuccess`. Only `onSuccess` is overridden here; other outcomes are left to
 * `APICallBack`. The presenter keeps no fields, so calls are independent and may overlap.
 */
package link.admin_side.general_signatures.manage

import android.util.Log
import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.manage.data.SignatureToSave
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewMapper
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

@InjectViewState
class GeneralSignatureManagePresenter : MvpPresenter<GeneralSignatureManageContract>() {

    /**
     * Retrieves one form by `id` and `type`, maps the response data through
     * `GeneralSignaturesViewMapper` and hands the mapped value to `showResult`.
     */
    fun getSignatureFormById(id: Long, type: String) {
        viewState.showProgress()
        val apiCallBack = object : APICallBack<GeneralSignaturesViewResponse>(viewState) {

            override fun onSuccess(
                call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                response: Response<BaseResponse<GeneralSignaturesViewResponse>>
            ) {
                viewState.hideProgress()
                val bsr: BaseResponse<GeneralSignaturesViewResponse>? = response.body()
                // A missing body or missing `data` reaches the mapper as null rather than stopping
                // here.
                viewState.showResult(GeneralSignaturesViewMapper(bsr?.data).transform())
            }
        }
        RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java).getGeneralSignatureFormById(id = id, type = type)
            .enqueue(apiCallBack)
    }

    /**
     * Creates a new form; it differs from `updateSignatureForm` only in the endpoint it calls.
     */
    fun saveSignatureForm(signature: SignatureToSave) {
        viewState.showProgress()
        val apiCallBack = object : APICallBack<GeneralSignaturesResponse>(viewState) {

            override fun onSuccess(
                call: Call<BaseResponse<GeneralSignaturesResponse>>,
                response: Response<BaseResponse<GeneralSignaturesResponse>>
            ) {
                viewState.hideProgress()
                // The response body is not read; a successful call alone triggers `showSaved`.
                viewState.showSaved()
            }
        }
        RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java).createGeneralSignatureForm(bean = signature)
            .enqueue(apiCallBack)
    }

    fun updateSignatureForm(signature: SignatureToSave) {
        viewState.showProgress()
        val apiCallBack = object : APICallBack<GeneralSignaturesResponse>(viewState) {

            override fun onSuccess(
                call: Call<BaseResponse<GeneralSignaturesResponse>>,
                response: Response<BaseResponse<GeneralSignaturesResponse>>
            ) {
                viewState.hideProgress()
                viewState.showSaved()
            }
        }
        RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java).updateGeneralSignatureForm(bean = signature)
            .enqueue(apiCallBack)
    }

    /**
     * Unlike the other methods, this one builds the call before showing progress, then shows
     * progress right before enqueueing.
     */
    fun getTemplates() {
        val apiCallBack = object : APICallBack<GeneralSignaturesResponse>(viewState) {

            override fun onSuccess(
                call: Call<BaseResponse<GeneralSignaturesResponse>>,
                response: Response<BaseResponse<GeneralSignaturesResponse>>
            ) {
                viewState.hideProgress()
                Log.d("GeneralSignOverview", "getTemplates() ${response.body().toString()}")
                val resp = response.body()?.data
                // This single check catches a null body, null `data` or null `templates`, because
                // any null in the `?.` chain yields null. Each case goes to `showTemplatesError`.
                if (resp?.templates == null) {
                    viewState.showTemplatesError()
                    return
                }

                viewState.showTemplatesResult(resp.templates)
            }
        }

        val service = RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java)
        val call = service.getGeneralSignatureTemplates()
        viewState.showProgress()
        call.enqueue(apiCallBack)
    }

}
