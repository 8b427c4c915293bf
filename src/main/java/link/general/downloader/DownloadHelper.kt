package link.general.downloader

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.Toast
import java.io.File
import java.util.Locale
import link.babysdays.R
import link.general.TotalApp

/** Downloads file at [fileUrl] path using [DownloadManager] and if success opens it using external app.
 *  The file name is taken from the last path segment of the URL.
 */
fun download(context: Context, fileUrl: String?) {
    if (fileUrl.isNullOrBlank()) {
        informUser(context, R.string.dm_download_malformed_url); return
    }
    // The file name comes from the built URI, so it is the last path segment before the added
    // query parameters.
    val fileName = getUri(fileUrl).lastPathSegment
    if (fileName != null && isFileNameValid(fileName))
        download(context, fileUrl, fileName)
    else
        informUser(context, R.string.dm_download_malformed_url)
}

/** Downloads file with [fileName] at [fileUrl] path using [DownloadManager] */
fun download(context: Context, fileUrl: String?, fileName: String?) {
    // The file name is checked here because the private overload trusts it and joins it into the
    // destination path.
    if (fileUrl.isNullOrBlank() || !isFileNameValid(fileName)) {
        informUser(context, R.string.dm_download_malformed_url); return
    }
    val downloadUri = getUri(fileUrl)
    download(context, downloadUri, fileName!!)
}

/**
 * Relative paths are appended to the base URL; full http or ftp URLs are used as given. Every
 * request gets the auth token and the platform query parameter.
 */
private fun getUri(fileUrl: String) =
    TotalApp.addAuthToken(
        if (fileUrl.startsWith("http") || fileUrl.startsWith("ftp"))
            Uri.parse(fileUrl).buildUpon() //It is Full URL including server etc
        else
            Uri.parse(TotalApp.getBaseUrl()).buildUpon().appendEncodedPath(fileUrl)
    ).appendQueryParameter("platform", "mobileapp").build()

private fun isFileNameValid(fileName: String?) =
!fileName.isNullOrBlank() &&
! fileName.endsWith("[?\\/&]")



/** Downloads file with [fileName] at [downloadUri] path using [DownloadManager] */
private fun download(
    context: Context, downloadUri: Uri, fileName: String
) {
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val downloadFolderName = context.getString(R.string.dm_download_folder_name)

    //Request creation throws IllegalArgumentException for unsupported URIs
    val request: DownloadManager.Request?
        request = try {
            // Request rejects URIs whose scheme is not http or https, so an ftp URL reaches this
            // branch.
            DownloadManager.Request(downloadUri)
        } catch (e: IllegalArgumentException) {
            null
        }
    if (request == null) {
        informUser(context, R.string.dm_download_malformed_url); return
    }
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
    request.setAllowedOverRoaming(false)
    request.setVisibleInDownloadsUi(true)
    request.setTitle(downloadUri.lastPathSegment)
    request.setDescription(context.getString(R.string.dm_downloading, fileName))
    request.setVisibleInDownloadsUi(true)
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

    //Create the destination folder if it does not exist yet
    val destinationDir = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        downloadFolderName
    )
    // If the folder is missing and cannot be created, nothing is enqueued and the user is told
    // storage access failed.
    if (!destinationDir.exists() && !destinationDir.mkdirs()) {
        informUser(context, R.string.dm_download_permissions_denied); return
    }
    request.setDestinationInExternalPublicDir(
        Environment.DIRECTORY_DOWNLOADS, File.separator + downloadFolderName +
                File.separator + fileName
    )
    // The returned id is captured by the receiver below, which only reacts to this download's row
    // and ignores other completions.
    val enqueue = downloadManager.enqueue(request)

    // The receiver unregisters itself on success, on failure, or when the download's row is gone;
    // for any other status it stays registered and waits for the next completion broadcast.
    val onComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                val query = DownloadManager.Query()
                query.setFilterById(enqueue)
                val cursor = downloadManager.query(query)
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            informUser(context, R.string.dm_download_completed)
                            context.unregisterReceiver(this)
                            // The content URI comes from DownloadManager, so openFile usually
                            // resolves the type through the content resolver.
                            val uriForDownloadedFile = downloadManager.getUriForDownloadedFile(enqueue)
                            openFile(context, uriForDownloadedFile)
                        }

                        DownloadManager.STATUS_FAILED -> {
                            context.unregisterReceiver(this)
                            when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))) {
                                DownloadManager.ERROR_INSUFFICIENT_SPACE -> {
                                    informUser(context, R.string.dm_download_failed_insufficient_space)
                                }
                                // The reason column holds the HTTP status code for HTTP errors, so
                                // 404 and 403 are matched directly.
                                404 -> {
                                    informUser(context, R.string.dm_download_failed_file_not_found)
                                }
                                403 -> {
                                    informUser(context, R.string.dm_download_failed_access_denied)
                                }
                                else -> {
                                    informUser(context, R.string.dm_download_failed)
                                }
                            }
                        }
                    }
                } else context.unregisterReceiver(this)
                cursor.close()
            }
        }
    }

    //On complete will open downloaded file with external app
    context.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    informUser(context, R.string.dm_download_enqueued)
}


private fun informUser(context: Context, msgRes: Int) {
    Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show()
}


/**
 * Finds type of file supplied by [uri] and searches for application capable of handling it.
 * If app found then appropriately configured activity will be opened for corresponding URI.
 *
 * @param context  context used to resolve the type and start the activity.
 * @param uri URI of the file or content.
 */
private fun openFile(context: Context, uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)

    val uriString = uri.toString()
    val downloadedFileType: String? =
        if (uri.scheme?.equals(ContentResolver.SCHEME_CONTENT) == true)
            context.contentResolver.getType(uri)//file stored in content provider
        else {
            //file stored in file system can be determined by its extension
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uriString).lowercase(Locale.getDefault())
            )
        }
    val mime: String? = if (downloadedFileType.isNullOrBlank()) {
        //Determine type by extension
        if (uriString.endsWith(".doc") || uriString.endsWith(".docx")) {
            // Word document
            "application/msword"
        } else if (uriString.endsWith(".pdf")) {
            // PDF file
            "application/pdf"
        } else if (uriString.endsWith(".jpg") || uriString.endsWith(".jpeg") || uriString.endsWith(".png")) {
            // JPG file
            "image/jpeg"
        } else if (uriString.endsWith(".ppt") || uriString.endsWith(".pptx")) {
            // Powerpoint file
            "application/vnd.ms-powerpoint"
        } else if (uriString.endsWith(".xls") || uriString.endsWith(".xlsx")) {
            // Excel file
            "application/vnd.ms-excel"
        } else if (uriString.endsWith(".zip")) {
            // ZIP file
            "application/zip"
        } else if (uriString.endsWith(".rar")) {
            // RAR file
            "application/x-rar-compressed"
        } else if (uriString.endsWith(".rtf")) {
            // RTF file
            "application/rtf"
        } else if (uriString.endsWith(".wav") || uriString.endsWith(".mp3")) {
            // WAV audio file
            "audio/x-wav"
        } else if (uriString.endsWith(".gif")) {
            // GIF file
            "image/gif"
        } else if (uriString.endsWith(".txt")) {
            // Text file
            "text/plain"
        } else if (uriString.endsWith(".3gp") || uriString.endsWith(".mpg") || uriString.endsWith(
                ".mpeg"
            ) || uriString.endsWith(
                ".mpe"
            ) || uriString.endsWith(".mp4") || uriString.endsWith(".avi")
        ) {
            // Video files
            "video/*"
        } else "*/*"
    } else {
        downloadedFileType
    }

    if (mime.isNullOrBlank()) {
        informUser(context, R.string.dm_unable_to_determine_mime_type); return
    }
    intent.setDataAndType(uri, mime)
    // NEW_TASK is needed because the context may be the one passed to the receiver, not an
    // activity. The read grant lets the viewer open the content URI.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No installed app handles the type; the user is told instead of the app crashing.
        informUser(context, R.string.dm_no_assotiated_app)
    } catch (e: SecurityException) {
        informUser(context, R.string.dm_error_access_denied)
    }
}
