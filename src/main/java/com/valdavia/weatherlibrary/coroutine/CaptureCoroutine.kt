/*
 * Draws a banner with a mark icon and a bold title across the bottom of a given bitmap, writes the
 * result as a PNG to the app cache and passes its FileProvider Uri to a shared listener.
 * setCaptureResultListener must be called first: the listener is lateinit, and an uninitialized
 * access is caught and logged like any other failure, so no result arrives.
 */
package com.valdavia.weatherlibrary.coroutine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CaptureCoroutine {

    companion object {
        fun interface OnResultListener {
            fun onResult(result:Uri)
        }

        /**
         * One listener shared by every capture; the last one set receives all results.
         */
        lateinit var resultListener : OnResultListener

        /**
         * Capture 결과 Listener 설정
         */
        fun setCaptureResultListener(listener: OnResultListener){
            resultListener = listener
        }

        /**
         * 이미지 하단에 마크와 타이틀을 그려 캐시에 저장하고 Uri를 전달
         */
        fun captureTask(context: Context, bitmap: Bitmap, bgColor: Int) {
            // Runs on the main dispatcher, so drawing, compression and the file write all happen
            // on the main thread; on any exception only a log is written and the listener is not
            // called.
            CoroutineScope(Dispatchers.Main).launch {

                // 비트맵 하단에 아이콘과 텍스트를 그림
                val util = WeatherUtil.getInstance()
                try {
                    val bitmapDrawable:BitmapDrawable = ContextCompat.getDrawable(context, R.drawable.weatherlib_share_mark) as BitmapDrawable
                    val bitmapMark = bitmapDrawable.bitmap
                    val titleText = context.resources.getString(R.string.weatherlib_nav_title)
                    // 타이틀 텍스트의 길이를 구함
                    val textBounds= Rect()
                    val textPaint = Paint()
                    textPaint.isAntiAlias = true
                    textPaint.textSize = util.convertDpToPx(context, 20F).toFloat()
                    textPaint.color = Color.WHITE
                    textPaint.getTextBounds(titleText, 0, titleText.length, textBounds)
                    textPaint.typeface= Typeface.DEFAULT_BOLD
                    // 가로로 긴 날씨/텍스트를 넣을위치의 Bitmap을 생성

                    val canvas = Canvas(bitmap)
                    // The group is a fixed 42dp lead before the text plus the text width, centred
                    // on the bitmap: at density 1 with 158px of text the group is 200px, so on a
                    // 1080px bitmap it starts at 440.
                    val iconAndTextWidth = util.convertDpToPxF(context, 19F + 23F) + textBounds.width()
                    val centerTextMargin = bitmap.width / 2f - iconAndTextWidth / 2f
                    val textImageHeight = util.convertDpToPx(context, 50F)
                    // The strip is as wide as the source and 50dp tall, filled with bgColor.
                    val textImage: Bitmap = Bitmap.createBitmap(bitmap.width, textImageHeight, Bitmap.Config.ARGB_8888)
                    val textCanvas = Canvas(textImage)

                    // 배경색을 칠함
                    textCanvas.drawColor(bgColor)
                    // 배경위에 아이콘과 타이틀을 그림
                    val markTopMargin = util.convertDpToPxF(context, 9f)
                    textCanvas.drawBitmap(bitmapMark, centerTextMargin, markTopMargin, Paint())
                    val textTopPosition = markTopMargin + util.convertDpToPxF(context, 23f)
                    textCanvas.drawText(titleText,
                        centerTextMargin + util.convertDpToPxF(context, 19f + 23f), textTopPosition.toInt().toFloat(), textPaint)
                    // Places the strip over the bottom textImageHeight pixels of the source,
                    // covering what was there.
                    val canvasTopMargin: Float = (bitmap.height - textImageHeight).toFloat()
                    canvas.drawBitmap(textImage, 0f, canvasTopMargin, Paint())

                    // 파일에 쓰기
                    val imagePath = File(context.cacheDir, "images")
                    imagePath.mkdirs()
                    // A fixed file name, so each capture overwrites the previous image.
                    val fileOutputStream = FileOutputStream("$imagePath/captureImage.png")
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.close()

                    val newFile = File(context.cacheDir, "images")
                    val filePath: File = File(newFile, "captureImage.png")
                    // The authority is the package name plus ".fileprovider" and must match a
                    // declared provider whose paths include the cache images folder; otherwise
                    // getUriForFile throws.
                    val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", filePath)
                    resultListener.onResult(uri)
                } catch (e:Exception){
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }
}
