/*
 * Background WorkManager job that asks the server whether signatures are required and stores the
 * answer in TotalApp.areSignaturesRequired. doWork first checks login and domain state, then
 * builds a one-off Retrofit client from RemoteServiceFactory's protocol, domain, OkHttp client and
 * Gson. It makes one blocking call and maps the outcome to a WorkManager result: success when
 * skipped or when the call succeeds, retry on an unsuccessful HTTP response or any exception.
 */
package link.parent_side.manage

import android.content.Context
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.overview.data.SignaturesRequiredMeta
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.RemoteServiceFactory
import link.general.utils.SharedPrefs

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CheckSignatureRequired(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {

        val isLogged = SharedPrefs.isLoggedIn
        val isDomainEmpty = TotalApp.isDomainEmpty

        // Being logged out or having no domain returns success rather than retry, so the work ends
        // without a network call and this run is not rescheduled.
        if (!isLogged || isDomainEmpty) {
            LogApp.debug(TAG, "skipping, isLogged: $isLogged, isDomainEmpty: $isDomainEmpty")
            return Result.success()
        }

        LogApp.debug(TAG, "DoWork()")

        return try {
            val remoteServiceFactory = RemoteServiceFactory
            val interceptor = remoteServiceFactory.provideInterceptor()

            // An empty domain is recorded in Crashlytics as a non-fatal exception and then
            // replaced with a fallback so the base URL can still be built; the assignment changes
            // the shared RemoteServiceFactory value for every later user too.
            if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in "
                            + remoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
                )
                remoteServiceFactory.domain = "childcare-portal.example"
            }
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
                .client(remoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()

            val childSignaturesService = retrofit.create(
                SignaturesRequiredRemoteDataSource::class.java
            )

            // execute() blocks the calling thread, which doWork allows because WorkManager runs it
            // off the main thread.
            val signaturesRequired = childSignaturesService.areRequiredSignatures().execute()

            if (signaturesRequired.isSuccessful) {
                LogApp.debug(TAG, "body: " + signaturesRequired.body())

                val data =
                    (signaturesRequired.body() as BaseResponse<SignaturesRequiredMeta>?)?.data
                val metaData: ChildSignaturesData? =
                    data?.requiredSignaturesMeta

                // The flag is written only when the parent count is present; otherwise it keeps
                // its earlier value. A count of 2 sets it true, and 0 sets it false.
                if (metaData?.amountFromParents != null) {
                    // true if from at least 1 parent is required
                    TotalApp.areSignaturesRequired =
                        (signaturesRequired.body() as BaseResponse<SignaturesRequiredMeta>).data!!
                            .requiredSignaturesMeta.amountFromParents > 0
                }

                val signaturesFromParents =
                    metaData?.amountFromParents
                val signaturesFromAdmins = metaData?.amountFromAdmins

                LogApp.debug(
                    TAG, "data fetched successfully, meta: " + metaData
                            + " parents: " + signaturesFromParents + " admins: " + signaturesFromAdmins
                )

                Result.success()
            } else {
                LogApp.debug(
                    TAG,
                    "data fetch failed: " + signaturesRequired.code() + " "
                )
                // A response outside the 2xx range asks WorkManager to run the job again later
                // under its backoff policy.
                Result.retry()
            }
        } catch (e: Exception) {
            LogApp.debug(TAG, "data fetch failed: " + e.message + " ")
            Result.retry()
        }

    }

    companion object {
        private const val TAG = "CheckSignatureRequired"
    }
}
