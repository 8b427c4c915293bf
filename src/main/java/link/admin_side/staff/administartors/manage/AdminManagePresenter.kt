/*
 * Loads, creates and edits administrator records for an AdminManageContract view through Retrofit.
 * The constructor builds its own AdministratorsRemoteDataSource from RemoteServiceFactory
 * settings, so every request goes to the domain fixed at creation. Each public method reads
 * viewState, shows progress and sends one asynchronous request. In the success callback it hides
 * progress and reports to the view; other outcomes are left to APICallBack. addAdmin and editAdmin
 * fill an EditableAdmin the same way and differ only in the id and the endpoint.
 */
package link.admin_side.staff.administartors.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.staff.AdministratorsRemoteDataSource
import link.admin_side.staff.administartors.AdminManageDto
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.mvp.BasePresenter

import moxy.InjectViewState

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class AdminManagePresenter : BasePresenter<AdminManageContract>() {
    private val dataSource: AdministratorsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to a default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                .recordException(MalformedURLException("Empty domain in "
                        + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The fallback is written back to the shared factory object, so later users of
            // RemoteServiceFactory see it too, not just this presenter.
            factory.domain = "admin-portal.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(AdministratorsRemoteDataSource::class.java)
    }

    fun showAdmin(id: Int?) {
        val v = viewState
        // A null id or a missing view makes the call a no-op: no progress is shown and no request
        // is sent.
        if (v == null || id == null) return
        val aID = id.toInt()
        v.showProgress()
        dataSource.showAdministrator(aID)
            .enqueue(object : APICallBack<AdminManageDto.AdminInfoDto>(v) {
                override fun onSuccess(
                    call: Call<BaseResponse<AdminManageDto.AdminInfoDto>>?,
                    response: Response<BaseResponse<AdminManageDto.AdminInfoDto>>?
                ) {
                    // Progress is hidden here only on success. The view gets the response data as
                    // is, which is null when the body or its data is absent.
                    v.hideProgress()
                    v.showAdmin(response?.body()?.data)
                }
            })
    }

    fun addAdmin(
        fName: String?,
        lName: String?,
        userName: String?,
        email: String?,
        pass: String?,
        pass2: String?,
        jobTitle: String?,
        dateOfBirth: String?,
        address: String?,
        telephone: String?,
        mobile: String?,
        shifts: String?,
        wages: String?,
        medicalInfo: String?,
        emergencyContact: String?,
        firstAid: String?,
        dbs: String?,
        imagedata: String?,
        room: String?,
        type: String?,
        options: AdminManageDto.AdminOptionsDto?,
        acl: Int
    ) {
        val v = viewState
        if (v == null) return
        v.showProgress()
        // Name, username, email and both password fields pass through unchanged and may be null.
        // The optional profile fields below are sent as empty strings when null.
        val admin = EditableAdmin()
        admin.first_name = fName
        admin.last_name = lName
        admin.username = userName
        admin.email = email
        admin.password = pass
        admin.password2 = pass2
        admin.jobtitle = if (jobTitle == null) "" else jobTitle
        admin.dob = if (dateOfBirth == null) "" else dateOfBirth
        admin.address = if (address == null) "" else address
        admin.telephone = if (telephone == null) "" else telephone
        admin.mobile = if (mobile == null) "" else mobile
        admin.shifts = if (shifts == null) "" else shifts
        admin.wages = if (wages == null) "" else wages
        admin.medical = if (medicalInfo == null) "" else medicalInfo
        admin.emergency = if (emergencyContact == null) "" else emergencyContact
        admin.training = if (firstAid == null) "" else firstAid
        admin.dbs = if (dbs == null) "" else dbs
        // A null or empty image leaves imagedata at the initial value EditableAdmin starts with.
        if (imagedata != null && !TextUtils.isEmpty(imagedata)) admin.imagedata = imagedata
        // Room is null for a null or empty string and is otherwise parsed as a number. For
        // example, "12" gives 12L, while a non-numeric value such as "A1" throws
        // NumberFormatException before any request is sent.
        admin.room = if (room.isNullOrEmpty()) null else java.lang.Long.valueOf(room.toLong())
        admin.acl = acl
        admin.options = options
        // The response body is not inspected; reaching onSuccess is enough to report the admin as
        // added.
        dataSource.addAdministrator(admin).enqueue(object : APICallBack<Any>(v) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                v.hideProgress()
                v.onAdminAdded()
            }
        })
    }

    fun editAdmin(
        id: Long,
        fName: String?,
        lName: String?,
        userName: String?,
        email: String?,
        pass: String?,
        pass2: String?,
        jobTitle: String?,
        dateOfBirth: String?,
        address: String?,
        telephone: String?,
        mobile: String?,
        shifts: String?,
        wages: String?,
        medicalInfo: String?,
        emergencyContact: String?,
        firstAid: String?,
        dbs: String?,
        imagedata: String?,
        room: String?,
        type: String?,
        options: AdminManageDto.AdminOptionsDto?,
        acl: Int
    ) {
        val v = viewState
        if (v == null) return
        v.showProgress()
        val admin = EditableAdmin()
        // The id is the only field that addAdmin does not set; everything else is built
        // identically.
        admin.id = id
        admin.first_name = fName
        admin.last_name = lName
        admin.username = userName
        admin.email = email
        admin.password = pass
        admin.password2 = pass2
        admin.jobtitle = if (jobTitle == null) "" else jobTitle
        admin.dob = if (dateOfBirth == null) "" else dateOfBirth
        admin.address = if (address == null) "" else address
        admin.telephone = if (telephone == null) "" else telephone
        admin.mobile = if (mobile == null) "" else mobile
        admin.shifts = if (shifts == null) "" else shifts
        admin.wages = if (wages == null) "" else wages
        admin.medical = if (medicalInfo == null) "" else medicalInfo
        admin.emergency = if (emergencyContact == null) "" else emergencyContact
        admin.training = if (firstAid == null) "" else firstAid
        admin.dbs = if (dbs == null) "" else dbs
        if (imagedata != null && !TextUtils.isEmpty(imagedata)) admin.imagedata = imagedata
        // Same room parsing as addAdmin: null or empty gives null, and a non-numeric string throws
        // before the request is sent.
        admin.room = if (room.isNullOrEmpty()) null else java.lang.Long.valueOf(room.toLong())
        admin.acl = acl
        admin.options = options
        dataSource.editAdministrator(admin).enqueue(object : APICallBack<Any>(v) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                v.hideProgress()
                // A successful edit is also reported through onAdminAdded, so the view handles a
                // saved edit the same way as a new admin.
                v.onAdminAdded()
            }
        })
    }
}
