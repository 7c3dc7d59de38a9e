/*
 * Turns a bitmap into 1-bit printer data and writes it to the given OutputStream in strips. The
 * bitmap can be passed in or decoded from a resource or a file. Scaling to 384 pixels wide, gray
 * conversion, black/white thresholding and splitting into strips of at most 1000 rows all run on
 * the caller's thread. A background thread then packs each strip column by column and writes it
 * with a small header. Every write is flushed at once, and progress, completion and errors reach
 * the optional callback from that thread.
 */
package com.mobile.cloudcubic.home.design.details.budget.bluetooth

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * 长图片打印工具类
 */
class LongImagePrinterHelper(
    private val context: Context,
    val outputStream: OutputStream
) {
    companion object {
        private const val TAG = "LongImagePrinter"
        // 打印宽度（像素）
        private const val PRINT_WIDTH = 384
        /**
         * Caps the height of each strip: a 1066-row image becomes strips of 1000 and 66 rows.
         */
        private const val MAX_PRINT_HEIGHT = 1000 // 每段最大高度
    }

    /**
     * 打印长图片
     */
    fun printLongBitmap(
        bitmap: Bitmap,
        callback: PrintCallback? = null
    ): Boolean {
        // Only preprocessing and splitting run inside this try. The method returns true as soon as
        // the print thread starts, so write failures reach the caller only through onPrintError.
        return try {
            // 预处理位图
            val processedBitmap = preprocessBitmap(bitmap)

            // 分割图片为多个段
            val segments = splitBitmapToSegments(processedBitmap)

            // 逐段打印
            printSegments(segments, callback)

            true
        } catch (e: Exception) {
            Log.e(TAG, "打印长图片失败", e)
            // An exception without a message is reported as an empty string.
            callback?.onPrintError(e.message ?: "")
            false
        }
    }

    /**
     * 从资源打印长图片
     */
    fun printLongBitmapFromResource(
        resourceId: Int,
        callback: PrintCallback? = null
    ): Boolean {
        // A resource that cannot be decoded gives null, which returns false without calling the
        // callback.
        val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
        return if (bitmap != null) {
            printLongBitmap(bitmap, callback)
        } else {
            false
        }
    }

    /**
     * 从文件打印长图片
     */
    fun printLongBitmapFromPath(
        filePath: String,
        callback: PrintCallback? = null
    ): Boolean {
        // A missing or unreadable file also gives null and a false result with no callback.
        val bitmap = BitmapFactory.decodeFile(filePath)
        return if (bitmap != null) {
            printLongBitmap(bitmap, callback)
        } else {
            false
        }
    }

    /**
     * 预处理位图
     */
    private fun preprocessBitmap(original: Bitmap): Bitmap {
        // 1. 调整宽度为打印头宽度
        val scale = PRINT_WIDTH.toFloat() / original.width
        // Keeps the aspect ratio: a 1080x3000 source gives a scale of about 0.356 and a height of
        // 1066 after truncation.
        val newHeight = (original.height * scale).toInt()

        val scaledBitmap = Bitmap.createScaledBitmap(
            original,
            PRINT_WIDTH,
            newHeight,
            true
        )

        // 2. 转换为灰度位图
        val blackAndWhiteBitmap = Bitmap.createBitmap(
            PRINT_WIDTH,
            newHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = android.graphics.Canvas(blackAndWhiteBitmap)
        val paint = android.graphics.Paint()

        // 转换为灰度图
        val colorMatrix = android.graphics.ColorMatrix()
        // Saturation 0 gives every pixel equal R, G and B, so the weighted brightness below equals
        // that gray level.
        colorMatrix.setSaturation(0f) // 灰度化

        paint.colorFilter = android.graphics.ColorMatrixColorFilter(colorMatrix)

        // 绘制灰度图
        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)

        // 3. 对灰度位图进行阈值处理
        val finalBitmap = Bitmap.createBitmap(
            PRINT_WIDTH,
            newHeight,
            Bitmap.Config.ARGB_8888
        )

        // 简单的阈值处理（128为阈值）
        val pixels = IntArray(PRINT_WIDTH * newHeight)
        // Reads row by row with stride PRINT_WIDTH, so index i is row i / 384, column i % 384.
        blackAndWhiteBitmap.getPixels(pixels, 0, PRINT_WIDTH, 0, 0, PRINT_WIDTH, newHeight)

        for (i in pixels.indices) {
            // Alpha is ignored. A brightness above 128 becomes opaque white and anything else
            // opaque black, so exactly 128 prints black.
            val pixel = pixels[i]
            val r = (pixel shr 16) and 0xFF
            val g = (pixel shr 8) and 0xFF
            val b = pixel and 0xFF

            // 计算亮度
            val brightness = (0.299 * r + 0.587 * g + 0.114 * b).toInt()

            // 阈值处理：黑色或白色
            pixels[i] = if (brightness > 128) 0xFFFFFFFF.toInt() else 0xFF000000.toInt()
        }

        finalBitmap.setPixels(pixels, 0, PRINT_WIDTH, 0, 0, PRINT_WIDTH, newHeight)

        return finalBitmap
    }

    /**
     * 将长位图分割为多个小段
     */
    private fun splitBitmapToSegments(bitmap: Bitmap): List<Bitmap> {
        val segments = mutableListOf<Bitmap>()
        val height = bitmap.height

        var yOffset = 0
        while (yOffset < height) {
            // The last strip takes whatever rows remain, so the strip heights add up to the bitmap
            // height.
            val segmentHeight = minOf(MAX_PRINT_HEIGHT, height - yOffset)
            val segment = Bitmap.createBitmap(
                bitmap,
                0,
                yOffset,
                PRINT_WIDTH,
                segmentHeight
            )
            segments.add(segment)
            yOffset += segmentHeight
        }
        Log.d(TAG, "${segments.size}")
        return segments
    }

    /**
     * 打印所有段
     */
    private fun printSegments(
        segments: List<Bitmap>,
        callback: PrintCallback?
    ) {
        // Each call starts a new thread, so the callbacks run off the calling thread.
        Thread {
            try {
                sendCommand(byteArrayOf())

                sendCommand(byteArrayOf())

                // 打印每个段
                segments.forEachIndexed { index, segment ->
                    Log.d(TAG, "${index + 1}/${segments.size}")
                    // Segment numbers are 1-based, running from 1 to the segment count.
                    callback?.onSegmentPrinting(index + 1, segments.size)

                    // 将Bitmap转换为打印机数据
                    val printData = convertBitmapToPrinterData(segment)

                    // 发送图片数据
                    sendImageData(printData, segment.height)

                    // 最后一段之前的段之间发送分隔命令
                    if (index < segments.size - 1) {
                        sendCommand(byteArrayOf())
                    }
                }

                // 进纸
                val str = "\n\n\n"
                // Three line feeds advance the paper after the last strip.
                sendCommand(str.toByteArray())

                sendCommand(byteArrayOf())

                // Reached only if every write succeeded. An IOException skips it and goes to
                // onPrintError instead.
                callback?.onPrintComplete()
                Log.d(TAG, "长图片打印完成")
            } catch (e: Exception) {
                Log.e(TAG, "打印过程中出错", e)
                callback?.onPrintError(e.message ?: "打印过程出错")
            }
        }.start()
    }

    /**
     * 将Bitmap转换为打印数据
     */
    private fun convertBitmapToPrinterData(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height

        // 计算每一列的字节数（8个像素一个字节）
        val bytesPerRow = (height + 7) / 8

        // One bit per pixel down each column, rounded up to whole bytes. A 1000-row strip needs
        // 125 bytes per column, or 48000 bytes at 384 wide.
        val data = ByteArray(width * bytesPerRow)

        // The data is column-major: all bytes of column x come before column x+1. Within each
        // byte, the top pixel is the most significant bit.
        for (x in 0 until width) {
            for (yByte in 0 until bytesPerRow) {
                var byteValue = 0.toByte()

                for (bitIndex in 0..7) {
                    val y = yByte * 8 + bitIndex

                    // Padding bits below the last row of a strip stay 0, which is white.
                    if (y < height) {
                        val pixel = bitmap.getPixel(x, y)
                        // 非白色像素设为1，白色设为0
                        val isBlack = pixel != 0xFFFFFFFF.toInt()

                        if (isBlack) {
                            byteValue = (byteValue.toInt() or (1 shl (7 - bitIndex))).toByte()
                        }
                    }
                }

                // For example, column 2, byte 5 with 125 bytes per column lands at index 255.
                data[x * bytesPerRow + yByte] = byteValue
            }
        }

        return data
    }

    /**
     * 发送图片数据
     */
    private fun sendImageData(imageData: ByteArray, height: Int) {
        val outputStream = ByteArrayOutputStream()

        outputStream.write(byteArrayOf())

        // 模式
        outputStream.write(byteArrayOf(0x30, 0x00))

        // 图片高度（低字节，高字节）
        val heightLow = (height % 256).toByte()
        // The height goes out as two bytes, low byte first: 1000 rows give 232 and 3.
        val heightHigh = (height / 256).toByte()
        outputStream.write(byteArrayOf(heightLow, heightHigh))

        // 图像数据
        outputStream.write(imageData)

        // 发送数据
        val commandData = outputStream.toByteArray()
        sendCommand(commandData)
    }

    /**
     * 发送命令到打印机
     */
    private fun sendCommand(command: ByteArray) {
        try {
            outputStream?.write(command)
            outputStream?.flush()
        } catch (e: IOException) {
            // Wraps the failure with the original as its cause. On the print thread this becomes
            // onPrintError.
            throw IOException("发送命令失败", e)
        }
    }

    /**
     * 打印回调接口
     */
    interface PrintCallback {
        /**
         * Callers implement this nested interface, whose onSegmentPrinting takes the current and
         * total segment numbers, and not the package-level PrintCallback.
         */
        fun onPrintComplete()
        fun onPrintError(error: String)
        fun onSegmentPrinting(current: Int, total: Int)
    }
}
