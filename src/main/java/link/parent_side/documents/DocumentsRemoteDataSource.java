package link.parent_side.documents;

import link.general.models.BaseResponse;
import link.parent_side.documents.overview.data.DocumentsData;
import link.parent_side.documents.view.data.DocumentData;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Documents the setting shares with the parent: the list, and one document with its file.
 */
public interface DocumentsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=documents&with[]=children%2Cadmins")
    Call<BaseResponse<DocumentsData>> getDocuments();

    @GET("?option=com_sted_mobile&controller=documents&task=get_document&with[]=children%2Cadmins")
    Call<BaseResponse<DocumentData>> getDocument(@Query("id") long id);
}
