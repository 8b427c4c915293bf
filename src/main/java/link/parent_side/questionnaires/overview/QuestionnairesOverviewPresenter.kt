/*
 * Loads the questionnaires overview from the remote service and pushes it to the view. Progress is
 * shown first and the request runs asynchronously. On success, progress is hidden, the body is
 * logged, and the data is mapped into children for showResult.
 */
package link.parent_side.questionnaires.overview

import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.questionnaires.QuestionnairesRemoteDataSource
import link.parent_side.questionnaires.overview.data.QuestionnaireOverviewMapper
import link.parent_side.questionnaires.overview.data.QuestionnairesOverviewData

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class QuestionnairesOverviewPresenter : MvpPresenter<QuestionnairesOverviewContract>() {

    fun getQuestionnairesList() {
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService(QuestionnairesRemoteDataSource::class.java)
            .getQuestionnaires("children,rooms")
            .enqueue(object : APICallBack<QuestionnairesOverviewData>(viewState) {
                // Only the success path is overridden here, so other outcomes are left to
                // APICallBack, which is also given the viewState.
                override fun onSuccess(
                    call: Call<BaseResponse<QuestionnairesOverviewData>>,
                    response: Response<BaseResponse<QuestionnairesOverviewData>>
                ) {
                    viewState.hideProgress()
                    LogApp.debug(
                        "QuestionnaireOverviewPresenter",
                        "res: ${response.body()}"
                    )
                    // A missing body reaches the mapper as null through the safe call.
                    viewState.showResult(QuestionnaireOverviewMapper(response.body()?.data).transform())
                }
            })
    }

}
