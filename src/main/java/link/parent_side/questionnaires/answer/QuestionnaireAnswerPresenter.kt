/*
 * Fetches, saves and parses questionnaires and pushes each outcome to the Moxy view state. Both
 * network methods follow the same order: show progress, ensure RemoteServiceFactory has a domain,
 * build a Retrofit service from its protocol, domain, OkHttp client and Gson, then enqueue the
 * request with an APICallBack. On success each handler hides progress before showing the result.
 * The overload that takes a string does no network work and turns raw JSON into the same view
 * result.
 */
package link.parent_side.questionnaires.answer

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
import link.parent_side.questionnaires.answer.data.AnsweredQuestionnaire
import link.parent_side.questionnaires.view.data.QuestionnaireViewData
import link.parent_side.questionnaires.view.data.QuestionnaireViewMapper
import link.parent_side.questionnaires.view.data.QuestionnaireViewResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class QuestionnaireAnswerPresenter : MvpPresenter<QuestionnairesAnswerContract>() {
    fun getQuestionnaire(id: Long, childId: Long) {
        viewState.showProgress()
        // The interceptor is fetched before the domain check and handed to the OkHttp client built
        // below.
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // This writes to shared factory state, so later requests from any caller also use the
            // default host and skip the report.
            RemoteServiceFactory.domain = "app-host.example"
        }
        // A new Retrofit instance and service are built on every call; the base URL is protocol +
        // domain, so the domain must be non-empty by this point.
        val api = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(QuestionnairesRemoteDataSource::class.java)
            .getQuestionnaireById(id, childId, "child,questions,signatures")

        api.enqueue(object : APICallBack<QuestionnaireViewData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<QuestionnaireViewData>>, response: Response<BaseResponse<QuestionnaireViewData>>) {
                viewState.hideProgress()
                LogApp.debug("QuestionnaireAnswerPresenter", "res: ${response.body()}")
                // If the body is null, the mapper receives null data.
                viewState.showResult(QuestionnaireViewMapper(response.body()?.data).transform())
            }
        })
    }

    fun saveQuestionnaire(questionnaire: AnsweredQuestionnaire) {
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // Same fallback as in getQuestionnaire; the two blocks must stay in step if the
            // default host changes.
            RemoteServiceFactory.domain = "app-host.example"
        }
        val api = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(QuestionnairesRemoteDataSource::class.java)
            .saveQuestionnaire(questionnaire)

        api.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // The save result is shown without data; the response body is not read.
                viewState.showResult()
            }
        })
    }

    /**
     * Overload for JSON that was already received, so it only hides progress; a null string or a
     * parsed response with null data both end in the "No data" error.
     */
    fun getQuestionnaire(responseData: String?) {
        viewState.hideProgress()
        if (responseData == null) {
            viewState.showError("No data")
        } else {
            // Gson maps the string to QuestionnaireViewResponse, and its data field is then passed
            // through the same mapper the network fetch uses.
            val response = Gson().fromJson(responseData, QuestionnaireViewResponse::class.java)
            if (response.data == null)
                viewState.showError("No data")
            else
                viewState.showResult(QuestionnaireViewMapper(response.data).transform())
        }
    }
}
