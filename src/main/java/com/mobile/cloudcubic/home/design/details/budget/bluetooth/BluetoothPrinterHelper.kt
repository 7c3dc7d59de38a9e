/*
 * Converts an image into a 384-dot-wide monochrome raster and writes it to the printer stream, and
 * can also send plain text. The two public entry points that take a resource or a file decode the
 * image and hand it to printBitmap. printBitmap runs three steps in order: scale and threshold,
 * pack eight pixels per byte, then write the header, data and line feeds. The packing and the
 * header both assume the 384-pixel width set by the first step. Each public method catches
 * failures and returns false instead of throwing.
 */
package com.mobile.cloudcubic.home.design.details.budget.bluetooth

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Bluetooth printer helper class for printing operations
 */
class BluetoothPrinterHelper(private val context: Context, val outputStream: OutputStream) {

    companion object {
        // Printer width in dots
        private const val PRINT_WIDTH = 384
    }

    /**
     * Any exception from the three steps, including an I/O failure on the stream, is printed and
     * turned into false.
     */
    fun printBitmap(bitmap: Bitmap): Boolean {
        return try {
            // 1. 强制拉伸到打印机标准宽度
            val processedBitmap = preprocessBitmap(bitmap)
            val printerData = convertBitmapToPrinterData(processedBitmap)
            sendPrintCommands(printerData)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun printBitmapFromResource(resourceId: Int): Boolean {
        val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
        return printBitmap(bitmap)
    }

    /**
     * decodeFile returns null for a missing or undecodable file, so false comes back without
     * anything being written.
     */
    fun printBitmapFromPath(filePath: String): Boolean {
        val bitmap = BitmapFactory.decodeFile(filePath)
        return bitmap?.let { printBitmap(it) } ?: false
    }

    /**
     * 预处理图片：缩放到384px并转为纯黑白图
     */
    private fun preprocessBitmap(bitmap: Bitmap): Bitmap {
        // 1. 缩放为打印机宽度 384px
        val ratio = PRINT_WIDTH * 1.0f / bitmap.width
        // Height keeps the aspect ratio and is truncated: 1080x1920 gives a ratio of 0.3556 and a
        // height of 682.
        val targetHeight = (bitmap.height * ratio).toInt()
        val resized = Bitmap.createScaledBitmap(bitmap, PRINT_WIDTH, targetHeight, true)

        // 2. 去色后绘制到新图
        val whiteBmp = Bitmap.createBitmap(PRINT_WIDTH, targetHeight, Bitmap.Config.ARGB_8888)
        // The new ARGB_8888 bitmap starts transparent, so any transparent source pixel stays 0,
        // reads as RGB 0 below, and ends up black.
        val canvas = android.graphics.Canvas(whiteBmp)
        val paint = android.graphics.Paint()
        
        // 灰度滤镜
        val cm = android.graphics.ColorMatrix()
        // Zero saturation makes R, G and B equal, so the weighted sum below is simply that shared
        // level.
        cm.setSaturation(0f) // 去掉颜色
        paint.colorFilter = android.graphics.ColorMatrixColorFilter(cm)
        
        canvas.drawBitmap(resized, 0f, 0f, paint)

        // 3. 强制二值化：纯黑/纯白，无灰度
        val bw = Bitmap.createBitmap(PRINT_WIDTH, targetHeight, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(PRINT_WIDTH * targetHeight)
        whiteBmp.getPixels(pixels, 0, PRINT_WIDTH, 0, 0, PRINT_WIDTH, targetHeight)

        // 阈值128：越亮越白，越暗越黑
        for (i in pixels.indices) {
            // The weights sum to 1, so gray stays within 0..255; only values strictly above 128
            // become white, so 128 itself prints black.
            val gray = (android.graphics.Color.red(pixels[i]) * 0.299 
                        + android.graphics.Color.green(pixels[i]) * 0.587 
                        + android.graphics.Color.blue(pixels[i]) * 0.114).toInt()
            pixels[i] = if (gray > 128) 0xFFFFFFFF.toInt() else 0xFF000000.toInt()
        }
        // The result holds only opaque white and opaque black, which the exact WHITE comparison in
        // the packer relies on.
        bw.setPixels(pixels, 0, PRINT_WIDTH, 0, 0, PRINT_WIDTH, targetHeight)
        return bw
    }

    /**
     * Rows are concatenated with no gap between them, and the leftmost pixel of each group goes in
     * bit 7. With a width of 384 there are 48 bytes per row, so pixel x=10 in row 2 sets mask 0x20
     * in byte 2*48+1.
     */
    private fun convertBitmapToPrinterData(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        val bytesPerLine = (width + 7) / 8 // 每一行所需的字节数
        
        // 使用一个数组来存储所有的数据
        val data = ByteArray(height * bytesPerLine)

        // 逐行处理，水平方向上每 8 个像素组成一个字节，与光栅位图指令的行序一致
        for (y in 0 until height) {
            for (byteIdx in 0 until bytesPerLine) {
                var b: Byte = 0
                for (bit in 0 until 8) {
                    val x = byteIdx * 8 + bit
                    // Bits past the right edge stay 0, which is white; with a width of 384 this
                    // case never arises.
                    if (x < width) {
                        val pixel = bitmap.getPixel(x, y)
                        // 非纯白即视为黑色
                        val isBlack = pixel != android.graphics.Color.WHITE
                        if (isBlack) {
                            b = (b.toInt() or (1 shl (7 - bit))).toByte()
                        }
                    }
                }
                // 将位图数据填入 1D 数组
                data[y * bytesPerLine + byteIdx] = b
            }
        }
        return data
    }

    /**
     * 发送完整的打印指令
     */
    private fun sendPrintCommands(imageData: ByteArray) {
        // The whole job is built in memory so that it reaches the printer in one write.
        val os = ByteArrayOutputStream()
        
        os.write(byteArrayOf())
        os.write(byteArrayOf())
        
        // Row count is the data size divided by the 48 bytes per row. A 682-row image is 32736
        // bytes, so h is 682 and goes out low byte first as 170, 2.
        val h = imageData.size / (PRINT_WIDTH / 8)
        os.write(byteArrayOf())
        // 图片宽度（字节）与高度 (h)
        os.write(byteArrayOf(48, 0, (h % 256).toByte(), (h / 256).toByte()))
        
        // 写入位图数据
        os.write(imageData)
        
        // 走纸
        os.write("\n\n\n".toByteArray())

        // An IOException here travels up to printBitmap and becomes false.
        outputStream?.write(os.toByteArray())
        outputStream?.flush()
    }

    /**
     * Only IOException is caught; any other exception leaves this method.
     */
    fun printTestText(text: String): Boolean {
        return try {
            // 重置打印机状态
            outputStream?.write(byteArrayOf(0x1B, 0x40)) // ESC @ - 初始化打印机
            
            // 设置中文模式（FS &）
            outputStream?.write(byteArrayOf(0x1C, 0x26)) // FS & 进入汉字模式
            
            // 发送文本
            outputStream?.write(text.toByteArray(charset("")))
            
            // 走纸
            outputStream?.write("\n\n\n".toByteArray())
            outputStream?.flush()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
