/*
 * Drives the general signature overview and template screens. Each public method shows progress,
 * enqueues one Retrofit call, and on success hides progress and hands the result to the Moxy view
 * state. Only onSuccess is overridden; APICallBack receives the view state and deals with every
 * other outcome. activityName is used only as the log tag.
 */
package link.admin_side.general_signatures.overview

import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.data.GeneralSignaturesMapper
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

/**
 * Lets Moxy supply viewState, the object that every view command here goes through.
 */
@InjectViewState
class GeneralSignaturesOverviewPresenter : MvpPresenter<GeneralSignaturesOverviewContract>() {

    /**
     * Log tag; the default fits the overview fragment, and setActivityName replaces it.
     */
    private var activityName = "GeneralSignaturesOverviewFragment"

    fun setActivityName(name: String) {
        activityName = name
    }

    /**
     * Loads every form with its rooms and children; the view gets the room/child/form tree.
     */
    fun getGeneralSignaturesList() {
        // Progress is shown before the request and is hidden only in onSuccess.
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java).getGeneralSignatureForms()
            .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesResponse>>
                ) {
                    viewState.hideProgress()
                    LogApp.debug(activityName, "getGeneralSignaturesList() ${response.body()}")
                    // A null body reaches the mapper as null data, so what the view gets then
                    // depends on GeneralSignaturesMapper.
                    viewState.showResult(GeneralSignaturesMapper(response.body()?.data).transform())
                }
            })
    }

    /**
     * Loads the templates; a missing list reaches the view as an empty one.
     */
    fun getTemplatesList() {
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java).getGeneralSignatureTemplates()
            .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesResponse>>
                ) {
                    viewState.hideProgress()
                    LogApp.debug(activityName, "getTemplatesList() ${response.body()}")
                    // A null body, null data or null templates all give an empty list, so the view
                    // always receives a list.
                    viewState.showTemplatesResult(response.body()?.data?.templates ?: emptyList())
                }
            })
    }

    /**
     * Deletes a form or a template, as its type says, and reports the deleted id.
     */
    fun deleteSignatureForm(form: GeneralSignatureToDelete) {
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService(GeneralSignatureRemoteDataSource::class.java).deleteGeneralSignatureForm(bean = form)
            .enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesResponse>>,
                    response: Response<BaseResponse<GeneralSignaturesResponse>>
                ) {
                    viewState.hideProgress()
                    // The id comes from the request, not from the response, so the view is told
                    // the id it asked to delete.
                    viewState.showDeleteResult(form.id)
                }
            })
    }
}
