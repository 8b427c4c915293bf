/*
 * Loads one document and shows it through the Moxy view state, either fetched from the remote
 * service or parsed from a JSON string. Both paths hand the payload to DocumentMapper and show the
 * mapped item only when documents and folders are both non-empty; otherwise the view gets an
 * error.
 */
package link.parent_side.documents.view

import com.google.gson.Gson

import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.documents.DocumentsRemoteDataSource
import link.parent_side.documents.view.data.DocumentData
import link.parent_side.documents.view.data.DocumentMapper
import link.parent_side.documents.view.data.DocumentResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class DocumentViewPresenter : MvpPresenter<DocumentViewContract>() {

    /**
     * Network path: progress is shown before the request and hidden in onSuccess; APICallBack is
     * given viewState, and only onSuccess is overridden here.
     */
    fun getDocument(id: Long) {
        viewState.showProgress()
        val retrofitService =
            RemoteServiceFactory.makeRemoteService<DocumentsRemoteDataSource>(isDebug = false)
        retrofitService.getDocument(id).enqueue(object : APICallBack<DocumentData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<DocumentData>>,
                response: Response<BaseResponse<DocumentData>>
            ) {
                viewState.hideProgress()
                LogApp.debug("DocumentViewPresenter", "res: ${response.body()}")
                // A missing body or missing data leaves the mapper holding null, so the check
                // below fails and "ERROR" is shown.
                val documentData = response.body()?.data
                val mapper = DocumentMapper(documentData)
                // The mapper reads the first document and the first folder, so both lists must have items
                if (!mapper.data?.documents.isNullOrEmpty() && !mapper.data?.folders.isNullOrEmpty()) viewState.showResult(
                    mapper.transform()
                ) else viewState.showError("ERROR")
            }
        })
    }

    /**
     * String path, with no progress shown: a null string or null data gives "No data", while empty
     * or null lists give "ERROR".
     */
    fun getDocument(response: String?) {
        if (response == null) {
            viewState.showError("No data")
        } else {
            // Gson fills DocumentResponse by field name, so the JSON keys must match data and
            // result.
            val documentResponse = Gson().fromJson(response, DocumentResponse::class.java)
            if (documentResponse.data == null) {
                viewState.showError("No data")
            } else {
                val mapper = DocumentMapper(documentResponse.data)
                if (!mapper.data?.documents.isNullOrEmpty() && !mapper.data?.folders.isNullOrEmpty()) viewState.showResult(
                    mapper.transform()
                ) else viewState.showError("ERROR")
            }
        }
    }
}
