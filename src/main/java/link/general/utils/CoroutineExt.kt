/*
 * Runs a three-step task in the receiver scope. onPreExecute and onPostExecute run on the scope's
 * own dispatcher, and doInBackground runs on Dispatchers.IO. Its result is handed to onPostExecute
 * once the IO block finishes.
 */
package link.general.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <R> CoroutineScope.executeAsyncTask(onPreExecute: () -> Unit, doInBackground: () -> R,
                                        onPostExecute: (R) -> Unit): Job =
        launch {
            onPreExecute()
            val result = withContext(Dispatchers.IO) {
                doInBackground()} // runs in background thread without blocking the Main Thread
            // After withContext returns, the coroutine resumes on the launching dispatcher. If
            // doInBackground throws, this line is never reached and the exception ends the
            // returned Job.
            onPostExecute(result)
        }
