/*
 * Sends the medication form requests through the inherited postTask and turns each reply into a
 * view-state call. A complete reply goes to the result method and any other reply to the error
 * method, both with the raw JSON string. The view and medicines calls send less than they receive;
 * their remaining arguments are only carried back to the view with the reply.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.MedicalSectionPresenter;

import moxy.InjectViewState;

/**
 * Short and long term medication forms: the list ("shortall" or "longall"), a form's view, its
 * completion or reactivation, its removal and the medicines a form can be made for.
 */
@InjectViewState
public class ShortLongMedicalOverviewPresenter extends MedicalSectionPresenter<ShortLongMedicalOverviewContract> {

    /**
     * The endpoint is whatever key the caller passes, with no parameters, and showProgress goes
     * straight to postTask; the other requests here pass true in that position.
     */
    public void getShortMedicationList(AsyncHttpClient asyncHttpClient, CountDownLatch latch, String key, boolean showProgress) {
        postTask(asyncHttpClient, key, new RequestParams(), latch, showProgress, (json, complete) -> {
            if (complete) {
                getViewState().showShortResult(json);
            } else {
                getViewState().showShortError(json);
            }
        });
    }

    public void getShortMedicationView(AsyncHttpClient asyncHttpClient, String id, boolean isLong, boolean isCopy, boolean isView,
                                       String name, String canSign, String status, Child child) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // isLong picks the endpoint: true sends the id to longview, false sends it to shortview.
        // Only id is sent; on success isCopy, isView, name, canSign, status and child return to
        // the view unchanged.
        postTask(asyncHttpClient, isLong ? "longview" : "shortview", params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showViewResult(json, isCopy, isView, id, name, canSign, status, child);
            } else {
                getViewState().showViewError(json);
            }
        });
    }

    public void completeCourse(AsyncHttpClient asyncHttpClient, String id, String task) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The endpoint is the caller's task string, sent with the form id as its only parameter.
        postTask(asyncHttpClient, task, params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showCompleteCourseResult(json);
            } else {
                getViewState().showCompleteCourseError(json);
            }
        });
    }

    public void deleteShortMedication(AsyncHttpClient asyncHttpClient, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        postTask(asyncHttpClient, "medicationFormRemove", params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showDeleteResult(json);
            } else {
                getViewState().showDeleteError(json);
            }
        });
    }

    public void getMedications(AsyncHttpClient asyncHttpClient, String id, boolean isCopy, CountDownLatch latch, Child child) {
        // The request has no parameters; id, isCopy and child are not sent and only come back to
        // the view together with the medicines reply.
        postTask(asyncHttpClient, "medicament", new RequestParams(), latch, true, (json, complete) -> {
            if (complete) {
                getViewState().showMedicationsResult(json, isCopy, id, child);
            } else {
                getViewState().showMedicationsError(json);
            }
        });
    }
}
