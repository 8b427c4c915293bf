/*
 * Loads and signs questionnaires for the parent side and pushes each outcome to the view state.
 * Both network methods follow the same order: show progress, repair an empty domain, build a fresh
 * Retrofit client for QuestionnairesRemoteDataSource, and enqueue the call. On success they hide
 * progress and show the result mapped by QuestionnaireViewMapper.transform. A third overload
 * instead parses a JSON string already in hand with Gson and feeds its data to the same mapper.
 */
package link.parent_side.questionnaires.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.net.MalformedURLException
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.questionnaires.QuestionnairesRemoteDataSource
import link.parent_side.questionnaires.view.data.QuestionnaireViewData
import link.parent_side.questionnaires.view.data.QuestionnaireViewMapper
import link.parent_side.questionnaires.view.data.QuestionnaireViewResponse
import link.parent_side.questionnaires.view.data.SignedQuestionnaire
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class QuestionnaireViewPresenter : MvpPresenter<QuestionnaireViewContract>() {
    /**
     * Fetches one questionnaire for the given child; the third argument is a comma-separated
     * string passed unchanged to getQuestionnaireById.
     */
    fun getQuestionnaire(id: Long, childId: Long) {
        viewState.showProgress()

        var okHttpClient = RemoteServiceFactory.provideInterceptor()
        // An empty domain would leave a base URL made only of the protocol, which Retrofit's
        // baseUrl rejects. The failure is therefore reported to Crashlytics and a fallback domain
        // is set before the builder runs.
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${RemoteServiceFactory::class.java.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            RemoteServiceFactory.setDomain("service.example")
        }

        // The client is rebuilt on every call from the current protocol and domain, so a domain
        // change takes effect on the next request.
        var questionnaireByIdCall = Retrofit.Builder()
            .baseUrl("${RemoteServiceFactory.getProtocol()}${RemoteServiceFactory.getDomain()}")
            .client(RemoteServiceFactory.makeOkHttpClient(okHttpClient))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

            .create(QuestionnairesRemoteDataSource::class.java)
            .getQuestionnaireById(id, childId, "child,questions,signatures")

        // APICallBack receives the view state; only the success path is overridden here.
        questionnaireByIdCall.enqueue(object : APICallBack<QuestionnaireViewData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<QuestionnaireViewData>>,
                response: Response<BaseResponse<QuestionnaireViewData>>
            ) {
                viewState.hideProgress()
                LogApp.debug(QuestionnaireViewPresenter::class.java.simpleName, "res: ${response.body()}")
                // The body or its data may be null; the mapper is still called, and whatever
                // transform returns is passed to showResult.
                viewState.showResult(QuestionnaireViewMapper(response.body()?.data).transform())
            }
        })
    }

    /**
     * Posts the signed questionnaire and, on success, shows the questionnaire from the response
     * through the same mapper that getQuestionnaire uses.
     */
    fun signQuestionnaire(questionnaire: SignedQuestionnaire) {
        viewState.showProgress()

        var okHttpClient = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${RemoteServiceFactory::class.java.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            RemoteServiceFactory.setDomain("service.example")
        }

        var signQuestionnaireCall = Retrofit.Builder()
            .baseUrl("${RemoteServiceFactory.getProtocol()}${RemoteServiceFactory.getDomain()}")
            .client(RemoteServiceFactory.makeOkHttpClient(okHttpClient))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

            .create(QuestionnairesRemoteDataSource::class.java)
            .signQuestionnaire(questionnaire)

        signQuestionnaireCall.enqueue(object : APICallBack<QuestionnaireViewData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<QuestionnaireViewData>>,
                response: Response<BaseResponse<QuestionnaireViewData>>
            ) {
                viewState.hideProgress()
                LogApp.debug(QuestionnaireViewPresenter::class.java.simpleName, "res: ${response.body()}")

                viewState.showResult(QuestionnaireViewMapper(response.body()?.data).transform())
            }

        })
    }

    /**
     * Parses a raw JSON response and shows the questionnaire it contains.
     */
    fun getQuestionnaire(responseData: String?) {
        // Progress is hidden first, so every path below, including both error returns, leaves it
        // off.
        viewState.hideProgress()

        if (responseData == null) {
            viewState.showError("No data")
            return
        }

        // Malformed JSON makes Gson throw here instead of returning, and this method does not
        // catch that exception.
        var questionnairesResponse = Gson().fromJson(
            responseData,
            QuestionnaireViewResponse::class.java
        )

        // The safe call covers both a null parse result and a parsed response without data, and
        // both show the same message.
        if (questionnairesResponse?.data == null) {
            viewState.showError("No data")
            return
        }

        // Uses the same mapper as the network paths, so a JSON string and a server response are
        // displayed the same way.
        viewState.showResult(QuestionnaireViewMapper(questionnairesResponse.data).transform())
    }
}
