/*
 * Launches gallery and camera pickers from an Activity, turns their results into MediaItem lists,
 * and copies shared content into app storage. openGallery uses request code 10001 and openCamera
 * 10002; the hosting Activity must pass its results to onActivityResult, which reads clip data or
 * the data URI for 10001, 10004 and 10005, and the saved currentPhotoPath for 10002. Each picked
 * URI goes through resolveUri, which picks a path and MIME type by document authority or scheme
 * and falls back to a MediaStore query in getDataColumn, then to getMimeType. copyUriToFile works
 * apart from this flow and blocks while it copies.
 */
package app.picker

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import media.MediaItem
import media.MimeType
import app.backup.BackupManager
import app.util.TagProvider
import logger.Logger
import name.sydalia.base.AppUtils
import name.sydalia.base.data.LogCenter
import java.io.File
import java.io.IOException
import java.io.InputStream

class ImagePicker(val context: Activity) {

    /**
     * Set by createImageFile and read back in onActivityResult for request 10002; it lives only in
     * this instance, so the same picker must handle the camera result.
     */
    private var currentPhotoPath: String? = ""

    /**
     * Opens the stream, reads the provider's DISPLAY_NAME, then copies every byte to disk on the
     * calling thread. Throws IOException when the name would leave the chosen directory; if
     * openInputStream gives null, the File is returned and nothing is written to it.
     */
    @WorkerThread
    @Throws(IOException::class)
    fun copyUriToFile(context: Context, uri: Uri, mimeType: MimeType): File {
        val inputStream: InputStream? = context.contentResolver.openInputStream(uri)

        val cursor = context.contentResolver.query(
            uri,
            arrayOf<String>(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null
        )
        // Fallback name when the provider gives no usable one: millis modulo 1,000,000 keeps at
        // most six digits, e.g. 1700000123456 gives shared_image123456.jpg.
        var fileName = "shared_image" + System.currentTimeMillis() % 1_000_000 + ".jpg"
        cursor?.use {
            if (it.moveToFirst()) {
                val displayName: String? = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                // File(name).name keeps only the last path segment, so a display name like
                // a/b/photo.jpg becomes photo.jpg.
                val baseName = displayName?.let { name -> File(name).name }
                // Empty names and the . and .. entries would name the directory itself or its
                // parent, so they keep the fallback name.
                if (!baseName.isNullOrEmpty() && baseName != "." && baseName != "..") {
                    fileName = baseName
                }
                Logger.tag("TagImageTest").log("得到图片名称：${fileName}")
            }
        }

        val parent = when {
            mimeType.isImage() -> {
                BackupManager.getInstance().getPicDir()
            }
            mimeType.isVideo() -> {
                BackupManager.getInstance().getBackupDir()
            }
            else -> {
                BackupManager.getInstance().getCacheDir()
            }
        };
        val file = File(parent, fileName)
        // Comparing canonical parents rejects a name that resolves outside the chosen directory,
        // for example through a symlink, before any byte is written; the stream is closed here
        // because the use block below never runs.
        val parentDir = file.parentFile?.canonicalFile
        if (parentDir == null || file.canonicalFile.parentFile != parentDir) {
            inputStream?.close()
            throw IOException("Invalid file name: $fileName")
        }
        // use closes both streams even if copyTo fails; an existing file with the same name is
        // overwritten.
        inputStream?.use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        return file
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Creates an empty JPEG_<millis>.jpg in the app's external Pictures directory when missing
        // and records its absolute path for the camera result.
        val timeStamp: String = timestamp()
        val imageFileName = "JPEG_${timeStamp}.jpg"
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File(storageDir, imageFileName).apply {
            if (!exists()) {
                createNewFile()
            }
            currentPhotoPath = absolutePath
        }
    }

    private fun timestamp() = System.currentTimeMillis().toString()

    /**
     * Maps request codes to the type label stored on each MediaItem; onActivityResult only calls
     * this for 10001, 10004 and 10005, so the empty label is not reached from there.
     */
    private fun getMediaType(requestCode: Int): String {
        return when (requestCode) {
            10001 -> "image"
            10004 -> "video"
            10005 -> "attach"
            else -> ""
        }
    }

    /**
     * 打开系统图库
     */
    fun openGallery(singleSelect: Boolean = false) {
        // EXTRA_ALLOW_MULTIPLE is !singleSelect, so the default false allows several picks;
        // EXTRA_LOCAL_ONLY asks for on-device content, and CATEGORY_OPENABLE limits results to
        // URIs that can be opened as streams.
        val i = Intent().apply {
            action = Intent.ACTION_GET_CONTENT
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !singleSelect)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        i.type = "image/*"
        i.addCategory(Intent.CATEGORY_OPENABLE)
        // The result arrives in the Activity's own onActivityResult, which has to forward it to
        // this class with code 10001.
        context.startActivityForResult(i, 10001)
    }

    /**
     * 拍照
     */
    fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Proceeds only when some app can handle the capture intent; otherwise nothing happens and
        // no file is created.
        if (cameraIntent.resolveActivity(context.packageManager) != null) {
            var photoFile: File? = null
            try {
                // The file is created before launch so the camera can write into it and
                // currentPhotoPath is set for the result.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // No file to write the photo into, so the camera is not opened
                return
            }

            Logger.info("photo path:${photoFile!!.path}")
            // The camera app receives a content URI from FileProvider; the authority, package name
            // plus .fileprovider, has to match a provider declared for the app or this call
            // throws.
            val photoURI = FileProvider.getUriForFile(
                context,
                AppUtils.getAppPackageName() + ".fileprovider", photoFile
            )

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            context.startActivityForResult(cameraIntent, 10002)
        }
    }

    /**
     * Returns an empty list for cancelled results, missing data or request codes other than 10001,
     * 10002, 10004 and 10005.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): MutableList<MediaItem> {
        val result = mutableListOf<MediaItem>()
        if (requestCode == 10001 ||
            requestCode == 10004 ||
            requestCode == 10005
        ) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                LogCenter.logLocalTagged(TagProvider.tag(), "Resource_SELECT_CODE")

                val mediaType = getMediaType(requestCode)

                // A single pick usually arrives in data.data and several in clipData; count is 0
                // when clipData is absent.
                var singleSelectUri = data.data
                val clipData = data.clipData
                val count = clipData?.itemCount ?: 0
                LogCenter.logLocalTagged(TagProvider.tag(), "select resource count:$count")
                // Two or more clip items give one MediaItem each, resolved on its own; a null path
                // from resolveUri becomes an empty string.
                if (count > 1) {
                    for (i in 0 until count) {
                        val uri = data.clipData?.getItemAt(i)?.uri
                        val uriResult = resolveUri(context, uri)
                        LogCenter.logLocalTagged(
                            TagProvider.tag(),
                            "uriResult is $uriResult "
                                    + " uri is  $uri"
                        )
                        val mediaItem = MediaItem(uriResult.first.orEmpty())
                        mediaItem.mimeType = uriResult.second
                        mediaItem.type = mediaType
                        mediaItem.uri = uri
                        result.add(mediaItem)
                    }
                } else {
                    // With exactly one clip item and no data.data, that clip item's URI is used.
                    if (singleSelectUri == null && count >= 1) {
                        singleSelectUri = data.clipData?.getItemAt(0)?.uri
                    }

                    val uriResult = resolveUri(context, singleSelectUri)
                    val mediaItem = MediaItem(uriResult.first.orEmpty())
                    mediaItem.mimeType = uriResult.second
                    mediaItem.type = mediaType
                    mediaItem.uri = singleSelectUri
                    result.add(mediaItem)
                    LogCenter.logLocalTagged(TagProvider.tag(), "uri single $uriResult")
                }
            }
        } else if (requestCode == 10002) {
            // The intent data is not read; the photo is the file openCamera created, whose path
            // was saved in currentPhotoPath.
            if (resultCode == Activity.RESULT_OK) {
                LogCenter.logLocalTagged(TagProvider.tag(), "REQUEST_TAKE_CAMERA")
                //单张图片
                currentPhotoPath?.let {
                    result.add(MediaItem(it))
                }
            }
        }
        for (mediaItem in result) {
            Logger.tag("TagImageTest").log("src is ${mediaItem.path} " +
                    "pathUri is ${mediaItem.uri} " +
                    "mime type is ${mediaItem.mimeType}")
        }
        return result
    }

    companion object {
        /**
         * Queries the URI for the MediaStore DATA path and MIME_TYPE of the first row. On no row
         * or any exception it logs, closes the cursor in finally and returns an empty path with
         * the MIME type from getMimeType.
         */
        private fun getDataColumn(
            context: Context, uri: Uri,
            selection: String?, selectionArgs: Array<String>?
        ): Pair<String?, String?> {
            var cursor: Cursor? = null
            val column = MediaStore.Images.Media.DATA
            val mimeTypeColumn = MediaStore.Images.Media.MIME_TYPE
            val projection = arrayOf(column, mimeTypeColumn)

            try {
                cursor = context.contentResolver.query(
                    uri, projection, selection, selectionArgs,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(column)
                    val mimeTypeIndex = cursor.getColumnIndexOrThrow(mimeTypeColumn)
                    val path = cursor.getString(columnIndex)
                    val mimeType = cursor.getString(mimeTypeIndex)
                    return Pair(path, mimeType)
                } else {
                    LogCenter.logErrorLocalTagged(TagProvider.tag(), "contentResolver.query null uri is $uri")
                }
            } catch (ex: Exception) {
                LogCenter.logErrorLocalTagged(TagProvider.tag(), "getDataColumn exception ${ex.message}  uri is $uri")
            } finally {
                cursor?.close()
            }
            val mimeType = getMimeType(context, uri)
            Logger.tag(TagProvider.tag()).log("mimeType is $mimeType")
            return Pair("", mimeType)
        }

        /**
         * content URIs ask the resolver; other schemes guess from the extension in the URI string,
         * e.g. a path ending in a.png gives image/png; a null URI gives null.
         */
        private fun getMimeType(context: Context, uri: Uri?): String? {
            if (uri != null) {
                if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                    return context.contentResolver.getType(uri)
                }
                val extension: String? = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
            return null
        }

        /**
         * Returns a pair of path and MIME type. Document URIs are handled by authority, plain
         * content URIs go through getDataColumn, file URIs return their path, and any other scheme
         * returns two nulls.
         */
        @Suppress("DEPRECATION")
        private fun resolveUri(context: Context, uri: Uri?): Pair<String?, String?> {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Document IDs are split at the colon, e.g. primary:DCIM/a.jpg gives type
                    // primary and split[1] DCIM/a.jpg.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        val mimeType = getMimeType(context, uri)
                        Logger.tag("TagImageTest").log("isExternalStorageDocument mimeType is $mimeType  $uri")
                        // Only the primary volume is mapped to a path under the external storage
                        // root; other volumes fall through to the final return of two nulls.
                        val fullPath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        return Pair(fullPath, mimeType)
                    } else {
                        LogCenter.logErrorLocal("TAG_Image:isExternalStorageDocument false $uri")
                    }
                } else if (isDownloadsDocument(uri)) {
                    // Downloads, media and other document URIs are all resolved by getDataColumn
                    // in the same way; the branches differ only in logging.
                    Logger.tag("TagImageTest").log("isDownloadsDocument $uri")
                    return getDataColumn(context, uri!!, null, null)
                } else if (isMediaDocument(uri)) {
                    Logger.tag("TagImageTest").log("isMediaDocument $uri")
                    return getDataColumn(context, uri!!, null, null)
                } else {
                    return getDataColumn(context, uri!!, null, null)
                }
            } else if ("content".equals(uri!!.scheme, ignoreCase = true)) {
                Logger.tag("TagImageTest").log("is content $uri")
                LogCenter.logInfo("TAG_Image: content equals")
                // URIs with this authority skip the query and use the last path segment as the
                // path, with the bare label image in place of a MIME type.
                if (isGooglePhotosUri(uri)) {
                    return Pair(uri.lastPathSegment, "image")
                }
                return getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                Logger.tag("TagImageTest").log("is file $uri")
                // file URIs already carry a path; the second value is the label file, not a MIME
                // type.
                return Pair(uri.path, "file")
            }
            Logger.tag("TagImageTest").log("is null $uri")
            LogCenter.logErrorLocal("TAG_Image:uri null uri is $uri")
            return Pair(null, null)
        }

        /**
         * isDownloadsDocument and isMediaDocument return false for null, while
         * isExternalStorageDocument and isGooglePhotosUri require a non-null URI.
         */
        private fun isDownloadsDocument(uri: Uri?): Boolean {
            if (uri == null) return false
            return "com.android.providers.downloads.documents" == uri.authority
        }

        private fun isExternalStorageDocument(uri: Uri?): Boolean {
            return "com.android.externalstorage.documents" == uri!!.authority
        }


        private fun isGooglePhotosUri(uri: Uri?): Boolean {
            return "com.google.android.apps.photos.content" == uri!!.authority
        }

        private fun isMediaDocument(uri: Uri?): Boolean {
            if (uri == null) return false
            return "com.android.providers.media.documents" == uri.authority
        }
    }
}
