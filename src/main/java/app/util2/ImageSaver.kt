/*
 * Decodes base64 image data, with or without a data-URI prefix, into a bitmap and writes it as a
 * JPEG to DCIM through MediaStore. saveBase64Image returns quietly when decoding fails, and
 * saveBitmapToGallery returns the new content Uri or null.
 */
package app.util2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.content.ContentValues
import android.util.Base64
import app.context.AppContextHolder
import java.io.FileOutputStream

object ImageSaver {

    fun saveBase64Image(base64String: String?) {
        // For data:image/png;base64,AAAA the split gives two parts and only AAAA is decoded; any
        // other split count decodes the whole string.
        val splitList = base64String?.split("base64,")
        val _base64String = if (splitList?.size == 2) splitList.getOrNull(1) else base64String
        // Any exception from decoding becomes null and ends the call without saving.
        val byteArray =
            runCatching { Base64.decode(_base64String, Base64.DEFAULT) }.getOrNull() ?: return
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size) ?: return
        saveBitmapToGallery(bitmap)
    }

    fun saveBitmapToGallery(bitmap: Bitmap): Uri? {
        val fileName = "${System.currentTimeMillis()}.jpg"

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DESCRIPTION, fileName)
            // RELATIVE_PATH puts the file under DCIM; MediaStore has had this column since API 29.
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        }

        val context = AppContextHolder.context
        val contentResolver = context.contentResolver
        var uri: Uri? = null

        try {
            uri =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                return null
            }
            // Writes the bitmap at JPEG quality 100 straight into the new row's file; use closes
            // both the descriptor and the stream.
            contentResolver.openFileDescriptor(uri, "w")!!.use { parcelFileDescriptor ->
                FileOutputStream(parcelFileDescriptor.fileDescriptor).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // If writing fails after the row was inserted, the row is deleted so no empty entry
            // stays in the gallery.
            uri?.let {
                contentResolver.delete(it, null, null)
            }
            return null
        }
        return uri
    }
}
