/*
 * Helpers for the app's image flow: saving bitmaps as JPEG files, shrinking them toward a size
 * limit, cropping with uCrop, resolving content URIs to paths, and grabbing a video frame as a
 * thumbnail. cropImage starts the crop activity with a target file in the cache directory. The
 * caller then hands the returned Intent to getCropResult, which resolves the output URI through
 * getPathFromUri. getVideoThumbnail writes its frame through saveBitmapToCache, and
 * decodeScaledBitmap depends on compressBitmap's recursive shrinking.
 */
package com.client.common.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import app.util2.ToastUtils2
import com.client.common.R
import com.client.common.databean.DynamicImageBean
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import app.context.AppContextHolder

object ImageUtils{

    @JvmStatic
    @JvmOverloads
    fun saveBitmap(b: Bitmap, quality: Int = 100, fileName: String? = null): File {
        // Uses the app's external files directory, falling back to cacheDir when that is null;
        // mkdir creates only this last folder.
        val path = (AppContextHolder.context.getExternalFilesDir(null)?:AppContextHolder.context.cacheDir).absolutePath + "/tenderU"
        val dirExists = File(path)
        if (!dirExists.exists()) {
            dirExists.mkdir()
        }
        val imageName = if (TextUtils.isEmpty(fileName)) "tenderU_" + System.currentTimeMillis() + ".jpg" else fileName
        val bitName = "$path/$imageName"
        try {
            FileOutputStream(bitName).use { out ->
                b.compress(Bitmap.CompressFormat.JPEG, quality, out)
                out.flush()
            }
            return File(bitName)
        } catch (e: Exception) {
            return File(bitName)
        } finally {
            // Runs on every path, so the caller must not use b after this call.
            b.recycle()
        }
    }

    @JvmStatic
    fun cropImage(activity: Activity?, source: Uri?, willInsitSquare: Boolean) {
        if(activity == null){
            return
        }
        val path = activity.cacheDir?.absolutePath + "/ucrop"
        val dirExists = File(path)
        if (!dirExists.exists()) {
            dirExists.mkdir()
        }
        val bitName = "$path/${System.currentTimeMillis()}.jpg"
        val target = File(bitName)

        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setStatusBarColor(Color.BLACK)
        options.setToolbarColor(Color.BLACK)
        options.setToolbarWidgetColor(Color.WHITE)
        options.setHideBottomControls(true)
        options.setShowCropGrid(false)

        // source must be non-null; the !! throws NullPointerException otherwise.
        val uCrop = UCrop.of(source!!, Uri.fromFile(target))
        // Square crop (9:9) when requested, otherwise 3:2; the result comes back to the activity's
        // onActivityResult.
        if (willInsitSquare){
            uCrop.withAspectRatio(9f, 9f).withOptions(options).start(activity)
        }else{
            uCrop.withAspectRatio(3f, 2f).withOptions(options).start(activity)
        }
    }

    @JvmStatic
    fun saveBitmapToCache(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val imageName = System.currentTimeMillis().toString() + ".jpg"
        val target = File(AppContextHolder.context.cacheDir, imageName)
        // Two calls in the same millisecond share a name, so an earlier file is replaced; an
        // IOException while writing returns null.
        if (target.exists()) {
            target.delete()
        }
        try {
            FileOutputStream(target).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: IOException) {
            return null
        }
        return target.absolutePath
    }

    /**
     * 把图片压缩到指定大小
     */
    @JvmStatic
    fun compressBitmap(image: Bitmap?, sizekb: Int, quality: Int): Bitmap? {
        // A null input yields a 10x10 placeholder instead of null, which is also what a recursive
        // call receives if decoding fails.
        if (image == null) return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565)

        var bitmap: Bitmap?
        val baos = ByteArrayOutputStream()
        bitmap = null
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        val isBm = ByteArrayInputStream(baos.toByteArray())

        val options = BitmapFactory.Options()
        try {
            if (baos.toByteArray().size > sizekb * 1024) {
                // Options is new on each call, so inSampleSize goes from 0 to 2 and every pass
                // halves width and height. Example: sizekb 100 and quality 100 giving 300 KB
                // decode at half size, then recurse at quality 90. This repeats until the JPEG
                // fits, and the bitmap decoded from that final JPEG is returned.
                options.inSampleSize += 2
                bitmap = BitmapFactory.decodeStream(isBm, null, options)
                bitmap = compressBitmap(bitmap, sizekb, quality - 10)
            } else {
                bitmap = BitmapFactory.decodeStream(isBm, null, options)
            }

        } finally {
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return bitmap
    }

    @JvmStatic
    fun decodeScaledBitmap(file: File, size: Int): Bitmap? {
        // An unreadable file gives null, so the caller keeps the original file; otherwise it is
        // compressed to size KB, starting at quality 100.
        var bmpScaled: Bitmap? = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        bmpScaled = compressBitmap(bmpScaled, size, 100)
        return bmpScaled
    }

    @JvmStatic
    fun pathToUri(path: String): Uri {
        return Uri.fromFile(File(path))
    }

    //获取文件路径
    @JvmStatic
    fun getPathFromUri(activity: Activity, contentURI: Uri?): String? {
        if (contentURI == null) {
            ToastUtils2.showToast(R.string.cannot_get_image)
            return null
        }
        val result: String?
        val cursor = activity.contentResolver.query(contentURI, null, null, null, null)
        // With no cursor, the URI's own path is used; otherwise the DATA column of the first row
        // is used, giving null when there is no row or no such column.
        if (cursor == null) {
            result = contentURI.path
        } else {
            val hasRow = cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            result = if (hasRow && idx >= 0) cursor.getString(idx) else null
            cursor.close()
        }
        return result
    }

    //创建图片缩略图
    @JvmStatic
    fun getVideoThumbnail(filePath: String?): DynamicImageBean? {
        val media = MediaMetadataRetriever()
        try {
            //设置视频文件路径
            media.setDataSource(filePath)
            //获取缩略图
            val bitmap = media.getFrameAtTime(0)
            val cachePath = saveBitmapToCache(bitmap)
            return DynamicImageBean(cachePath, bitmap?.width ?: 0, bitmap?.height ?: 0)
        } catch (ex: IllegalArgumentException) {
            return null
        } finally {
            media.release()
        }
    }
    /**
     * 获取裁剪图片的结果
     */
    @JvmStatic
    fun getCropResult(activity: Activity,resultCode:Int, result: Intent?):String?{
        var imgCachePath: String? = ""
        if(result == null){
            return imgCachePath
        }
        // A null Intent or any result other than RESULT_OK gives an empty string, not null; a null
        // UCrop output makes getPathFromUri show a toast and return null.
        imgCachePath = if (resultCode == Activity.RESULT_OK) {
            getPathFromUri(activity,UCrop.getOutput(result))
        } else {
            ""
        }
        return imgCachePath
    }
}
