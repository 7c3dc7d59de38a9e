/*
 * Scales an image to 576 dots when lineType is 1 and to 816 dots for any other value, binarizes it
 * against its mean gray, and streams it on a worker thread as GS v 0 raster blocks of at most 255
 * rows. If qrCode is not empty, it then prints a QR code using the printer's own QR commands. The
 * image goes to the stream passed to printLongImageSafely, while the QR code and every sendCommand
 * call use the stream given to the constructor. Progress, completion and errors are reported
 * through PrintCallback on that worker thread. A ZXing path is also present, which renders a QR
 * code to a Bitmap.
 */
package com.mobile.cloudcubic.home.design.details.budget.bluetooth

import android.graphics.Bitmap
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.nio.charset.Charset
import kotlin.math.max
import kotlin.math.min

/**
 * An empty qrCode means printLongImageSafely reports completion right after the image, with no QR
 * code.
 */
class ImprovedLongImagePrinterHelper(
    private val qrCode: String,
    val outputStream: OutputStream,
) {

    companion object {
        private const val TAG = "QRCodePrinter"
        private const val DOTS_PER_LINE = 576
        private const val DOTS_PER_LINE_110 = 816

        /**
         * 打印前的图片处理：缩放并二值化
         */
        fun prepareBitmapForPrinting(originalBitmap: Bitmap, lineType: Int): Bitmap {
            // 1. 调整图片宽度
            val printLineType = if(lineType == 1) DOTS_PER_LINE else DOTS_PER_LINE_110
            // Scaling goes up or down to the full line width: 1080x1920 with lineType 1 gives a
            // scale of 0.533 and a size of 576x1024.
            val scale = printLineType.toFloat() / originalBitmap.width
            val scaledWidth = printLineType
            // The floor of 1 keeps createScaledBitmap from getting a zero height when the image is
            // very wide and short.
            val scaledHeight = max(1, (originalBitmap.height * scale).toInt())
            
            // 2. 缩放图片
            val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true)
            
            // 3. 创建新的Bitmap
            val finalBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
            
            // 4. 转换为黑白并二值化
            val pixels = IntArray(scaledWidth * scaledHeight)
            scaledBitmap.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight)
            
            // 计算阈值
            val threshold = calculateLocalThreshold(pixels, scaledWidth, scaledHeight)
            
            for (i in pixels.indices) {
                val color = pixels[i]
                val r = android.graphics.Color.red(color)
                val g = android.graphics.Color.green(color)
                val b = android.graphics.Color.blue(color)
                
                val gray = (r * 0.299 + g * 0.587 + b * 0.114).toInt()
                // Strictly darker than the mean becomes black. In a single-color image every pixel
                // equals the mean, so the whole image comes out white.
                val binary = if (gray < threshold) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                pixels[i] = binary
            }
            
            finalBitmap.setPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight)
            return finalBitmap
        }

        /**
         * 以全部像素的平均灰度作为阈值
         */
        private fun calculateLocalThreshold(pixels: IntArray, width: Int, height: Int): Int {
            // A Long is needed because the sum can pass Int range: 816 dots times 20000 rows times
            // 255 is about 4.2 billion.
            var total = 0L
            for (pixel in pixels) {
                val gray = (android
                    .graphics.Color.red(pixel) * 0.299 + 
                           android.graphics.Color.green(pixel) * 0.587 + 
                           android.graphics.Color.blue(pixel) * 0.114).toInt()
                total += gray
            }
            // Integer division truncates; pixels is never empty here because both dimensions are
            // at least 1.
            return (total / pixels.size).toInt()
        }

        /**
         * 将Bitmap转换为ESC/POS位图格式 - 优化版
         */
        private fun bitmapToEscPosRaster(bitmap: Bitmap, threshold: Int = 128): ByteArray {
            // Output is an 8-byte header (GS v 0 in mode 0, width in bytes low then high, height
            // in rows low then high) followed by packed rows. Pixels arriving here are already
            // pure black or white, so the default threshold of 128 keeps them unchanged.
            val width = bitmap.width
            val height = bitmap.height
            
            val bytesPerLine = (width + 7) / 8
            
            // 计算总大小并预分配
            val bitmapSize = bytesPerLine * height
            var escposData = ByteArray(8 + bitmapSize)
            
            // GS v 0 命令头
            escposData[0] = 0x1D.toByte()
            escposData[1] = 0x76.toByte()
            escposData[2] = 0x30.toByte()
            escposData[3] = 0x00.toByte()
            
            // 宽度（以字节为单位）
            escposData[4] = (bytesPerLine % 256).toByte()
            // 576 dots give 72 bytes per line (72, 0), and 816 dots give 102.
            escposData[5] = (bytesPerLine / 256).toByte()
            
            // 高度（以点为单位）
            escposData[6] = (height % 256).toByte()
            escposData[7] = (height / 256).toByte()
            
            // 位图数据
            var dataIndex = 8
            for (y in 0 until height) {
                for (xByte in 0 until bytesPerLine) {
                    var byteVal = 0
                    for (bit in 0 until 8) {
                        val x = xByte * 8 + bit
                        val color = if (x < width) {
                            bitmap.getPixel(x, y)
                        } else {
                            // The padding never applies at 576 or 816 dots, since both divide by
                            // 8.
                            0xFFFFFFFF.toInt() // 超出宽度，设为白色
                        }
                        
                        // 转换为灰度值
                        val r = android.graphics.Color.red(color)
                        val g = android.graphics.Color.green(color)
                        val b = android.graphics.Color.blue(color)
                        
                        val gray = (r * 0.299 + g * 0.587 + b * 0.114).toInt()
                        
                        // 在ESC/POS中，1表示黑色（打印），0表示白色（不打印）
                        if (gray < threshold) {
                            byteVal = byteVal or (1 shl (7 - bit))
                        }
                    }
                    // dataIndex begins after the header, so a 72x255 block fills 8 + 18360 bytes.
                    escposData[dataIndex++] = byteVal.toByte()
                }
            }
            
            return escposData
        }
    }

    /**
     * 安全的长图打印
     */
    fun printLongImageSafely(
        outputStream: OutputStream?,
        bitmap: Bitmap,
        lineType: Int,
        callback: PrintCallback? = null,
        ) {
        // With no stream, nothing is started and the error is reported on the caller's thread.
        if (outputStream == null) {
            callback?.onPrintError("输出流为空，请先连接打印机。")
            return
        }
        
        // 在新线程中执行打印，避免阻塞UI
        Thread {
            try {
                outputStream.write(byteArrayOf())
                outputStream.flush()
                Thread.sleep(100)
                
                outputStream.write(byteArrayOf())
                outputStream.flush()
                
                outputStream.write(byteArrayOf())
                outputStream.write(byteArrayOf())
                outputStream.flush()

                callback?.onSegmentPrinting("正在处理图片...")

                val processedBitmap = prepareBitmapForPrinting(bitmap, lineType)

                callback?.onSegmentPrinting("${processedBitmap.height}")
                
                val height = processedBitmap.height
                var yPos = 0
                // 255 rows fit in the header's low height byte. A 1024-row image goes out as
                // blocks starting at rows 0, 255, 510, 765 and 1020, the last one 4 rows tall.
                val segmentHeight = 255
                
                // 分段发送，每段最多 255 行
                while (yPos < height) {
                    val currentSegmentHeight = min(segmentHeight, height - yPos)
                    val segment = Bitmap.createBitmap(
                        processedBitmap, 0, yPos, processedBitmap.width, currentSegmentHeight
                    )
                    callback?.onSegmentPrinting("${yPos}$currentSegmentHeight")
                    
                    val escpos = bitmapToEscPosRaster(segment)
                    outputStream.write(escpos)
                    outputStream.flush()
                    
                    yPos += currentSegmentHeight
                    
                    // The pause happens only between blocks, not after the last one.
                    if (yPos < height) {
                        outputStream.write(byteArrayOf())
                        outputStream.flush()
                        Thread.sleep(20)
                    }
                }
                
                Thread.sleep(20)

                if(qrCode.isEmpty()){
                    callback?.onPrintComplete()
                }else{
                    // The QR code uses module size 6, and its success or failure decides which
                    // callback fires.
                    if(printCenteredQRCode(qrCode, 6, lineType)){
                        callback?.onPrintComplete()
                    }else{
                        callback?.onPrintError("")
                    }
                }
                
                outputStream.write(byteArrayOf())
                outputStream.write(byteArrayOf())

                outputStream.flush()
                
            } catch (e: Exception) {
                callback?.onPrintError("${e.localizedMessage}")
                e.printStackTrace()
            }
        }.start()
    }

    fun printCenteredQRCode(content: String, size: Int = 5,lineType:Int): Boolean {
        // Exceptions that sendCommand rewraps are caught here, logged, and turned into false.
        return try {
            sendCommand(byteArrayOf())
            sendCommand(byteArrayOf())
            sendCommand(byteArrayOf())
            sendCommand(byteArrayOf())
            
            // 居中定位
            centerQRCode(size,lineType=lineType)

            val qrCommand = generateQRCodeBytes(content, size)
            sendCommand(qrCommand)
            
            sendCommand(byteArrayOf())
            sendCommand(byteArrayOf())

            true
        } catch (e: Exception) {
            Log.e(TAG, "", e)
            false
        }
    }

    /**
     * Resets the printer with ESC @, waits 100 ms, then feeds n lines; failures are only logged.
     */
    fun goLines(n: Int){
        try {
            // 发送初始化后等待
            outputStream.write(byteArrayOf(0x1B, 0x40))  // ESC @ 初始化
            outputStream.flush()
            Thread.sleep(100)
            // ESC d 走纸 n 行
            sendCommand(byteArrayOf(0x1B, 0x64, n.toByte()))
        } catch (e: Exception) {
            Log.e(TAG, "", e)
        }
    }

    /**
     * 安全的居中QR码打印
     */
    private fun centerQRCode(size: Int,lineType: Int) {
        // With size 6 and lineType 1: width is (21+20)*6 = 246 dots, margin is (576-246)/2 - 20 =
        // 145, and ESC D gets 145/8 = 18. With 816 dots it gets 33.
        val printLineType = if(lineType == 1) DOTS_PER_LINE else DOTS_PER_LINE_110
        val qrPixelWidth = (21 + (size - 1) * 4) * size  // 实际QR码宽度
        val printerWidth = printLineType

        var marginLeft = (printerWidth - qrPixelWidth) / 2
        marginLeft -= 20 // 调整居中位置，向左移动一点

        // Nothing is sent when the margin is not positive. For example, size 10 on 576 dots gives
        // -17.
        if (marginLeft > 0) {
            sendCommand(byteArrayOf())
            
            // 使用ESC D命令设置位置
            val position = byteArrayOf(0x1B, 0x44, (marginLeft / 8).toByte(), (0x00))
            sendCommand(position)
            
            sendCommand(byteArrayOf())
        }
    }
    
    /**
     * 生成QR码打印指令
     */
    private fun generateQRCodeBytes(content: String, size: Int): ByteArray {
        // In the store command the length covers the data plus the three bytes 0x31 0x50 0x30, so
        // 10 content bytes give pL 13 and pH 0.
        val os = ByteArrayOutputStream().apply {
            write(byteArrayOf())
            write(byteArrayOf())
            write(byteArrayOf())
            // 存储数据
            val charset = Charset.forName("")
            val data = content.toByteArray(charset)
            val storeLen = data.size + 3
            write(byteArrayOf(0x1D, 0x28, 0x6B, (storeLen % 256).toByte(), (storeLen / 256).toByte(), 0x31, 0x50, 0x30))
            write(data)
            write(byteArrayOf())
        }
        return os.toByteArray()
    }
    
    // ========== 辅助方法 ==========

    private fun sendText(text: String) {
        // Failures are logged and swallowed rather than rethrown.
        try {
            outputStream?.write(text.toByteArray(charset("")))
        } catch (e: Exception) {
            Log.e(TAG, "发送文本失败", e)
        }
    }

    /**
     * Each command is flushed on its own. Failures are rethrown as a generic Exception so that the
     * callers' catch blocks turn them into false.
     */
    private fun sendCommand(command: ByteArray) {
        try {
            outputStream?.write(command)
            outputStream?.flush()
        } catch (e: Exception) {
            throw Exception("发送命令失败", e)
        }
    }



    /**
     * 生成QR码Bitmap
     */
    @Throws(WriterException::class)
    fun generateQRCodeBitmap(content: String, width: Int = 200, height: Int = 200): Bitmap {
        // ZXing encodes as UTF-8 with a one-module quiet zone into a matrix of the requested size.
        // Set modules are painted black, all others white.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.MARGIN to 1
        )
        
        val writer = MultiFormatWriter()
        val bitMatrix: BitMatrix = writer.encode(
            content,
            BarcodeFormat.QR_CODE,
            width,
            height,
            hints
        )
        
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) {
            for (y in 0 until height) {
                bitmap.setPixel(x, y, if (bitMatrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
            }
        }
        return bitmap
    }

    /**
     * 将QR码作为位图打印
     *
     * @param content 要编码的内容
     * @return 是否打印成功
     */
    fun printQRCodeAsBitmap(content: String): Boolean {
        // The result is whatever printBitmap reports; only a failure while generating the code
        // yields false.
        return try {
            // 生成QR码位图
            val qrBitmap = generateQRCodeBitmap(content)
            // 打印位图
            printBitmap(qrBitmap)
        } catch (e: Exception) {
            Log.e(TAG, "", e)
            false
        }
    }

    /**
     * 以居中方式打印QR码
     *
     * @param content 要编码的内容
     * @param size QR码尺寸
     * @return 是否打印成功
     */
    fun printCenteredQRCodeAsBitmap(content: String, size: Int = 5): Boolean {
        // Sends the printer's native QR command bytes from generateCenteredQRBitmap, not a raster,
        // then three line feeds.
        return try {
            sendCommand(byteArrayOf())

            // 生成居中QR码的指令数据
            val bitmapData = generateCenteredQRBitmap(content, size)
            
            // 发送指令
            sendCommand(bitmapData)
            
            // 换行
            sendCommand("\n\n\n".toByteArray())
            
            true
        } catch (e: Exception) {
            Log.e(TAG, "位图方式打印失败", e)
            false
        }
    }

    /**
     * 生成居中QR码的指令数据
     */
    private fun generateCenteredQRBitmap(content: String, size: Int): ByteArray {
        val os = ByteArrayOutputStream()
        
        os.write(byteArrayOf())

        // 生成QR码
        val qrData = generateQRCodeBytes(content, size)
        os.write(qrData)

        os.write(byteArrayOf())
        
        return os.toByteArray()
    }
    
    /**
     * 打印位图：不发送任何数据，始终返回成功
     */
    private fun printBitmap(bitmap: Bitmap): Boolean {
        return true
    }
    
    /**
     * 控制走纸行数
     */
    fun feedLines(n: Int): ByteArray {
        // Only builds the ESC d bytes; the caller has to send them. n is truncated to a byte, so
        // 260 feeds 4 lines.
        return byteArrayOf(0x1B, 0x64, n.toByte())
    }
}
