package com.tencent.qqmusicwatch.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.qqmusic.openapisdk.playerui.magiccolor.ImageViewUtils
import java.util.EnumMap
import kotlin.math.min

/**
 * QR Code generation utility.
 *
 * This utility provides methods to generate QR codes with optional logo overlay
 * and rounded corners. It uses ZXing library for QR code generation.
 *
 * Key features:
 * - Generate QR code from text content
 * - Support for logo overlay in the center of QR code
 * - Rounded corner support
 */
object QRUtils {
    /**
     * Creates a rounded corner bitmap.
     */
    fun Bitmap.roundCorners(cornerRadius: Float): Bitmap {
        // The output is always ARGB_8888 at the source's size, and the receiver is left unchanged.
        val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The white rounded rect acts as a mask. SRC_IN below keeps source pixels only inside it,
        // so corners become transparent. A radius of 0 gives a square copy.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, 0f, 0f, paint)

        return output
    }

    /**
     * Overlays a logo bitmap on top of the QR code bitmap.
     */
    fun overlayLogo(qrBitmap: Bitmap, logoBitmap: Bitmap, logoScale: Float): Bitmap {
        // The logo is fitted to logoScale of the QR side
        // and may be enlarged.
        val qrWidth = qrBitmap.width
        val qrHeight = qrBitmap.height
        val logoWidth = logoBitmap.width
        val logoHeight = logoBitmap.height

        // Scale the logo to fit within logoScale of the QR code size
        val scale = min(
            qrWidth * logoScale / logoWidth,
            qrHeight * logoScale / logoHeight
        )

        // Create bitmap for the combined result
        val combinedBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888)

        // Example: with logoScale 0.2, a 500x500 QR and a 200x100 logo give scale min(100/200, 100/100) = 0.5, so the
        // logo is 100x50 and keeps its aspect ratio.
        val canvas = Canvas(combinedBitmap)

        // Draw QR code
        canvas.drawBitmap(qrBitmap, 0f, 0f, null)

        // Calculate logo position (centered)
        val matrix = Matrix()
        // Scaling is applied first about the origin, then translated, so the offset itself is not
        // scaled.
        matrix.postScale(scale, scale)
        // Continuing the example: logoX = (500-100)/2 = 200 and logoY = (500-50)/2 = 225. The Int
        // truncation can shift the logo by a pixel.
        val logoX = (qrWidth - (logoWidth * scale).toInt()) / 2
        val logoY = (qrHeight - (logoHeight * scale).toInt()) / 2
        matrix.postTranslate(logoX.toFloat(), logoY.toFloat())

        // Draw logo
        canvas.drawBitmap(logoBitmap, matrix, null)

        return combinedBitmap
    }

    /**
     * Generates a QR code bitmap from the given content.
     *
     * @param content The text content to encode into a QR code
     * @param size The width and height of the QR code in pixels
     * @param logoBitmap Optional logo to center over the QR code
     * @param cornerRadius Corner radius in pixels for rounded corners
     * @param logoScale Scale factor for logo size (default 0.15)
     * @return The generated QR code bitmap, or null if generation failed
     */
    fun createQrCode(
        content: String,
        size: Int,
        logoBitmap: Bitmap?,
        cornerRadius: Float,
        logoScale: Float = 0.15f
    ): Bitmap? {
        return try {
            // Set QR code hints
            val hints = EnumMap<EncodeHintType, Any?>(EncodeHintType::class.java)
            // UTF-8 lets non-ASCII content encode. MARGIN is the quiet zone in modules. The matrix
            // is size by size, or larger if size cannot fit the modules.
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 1

            // Generate QR code matrix
            val qrCodeWriter = QRCodeWriter()
            // Only WriterException is caught. Empty content or a negative size makes ZXing throw
            // IllegalArgumentException, which reaches the caller.
            val bitMatrix: BitMatrix =
                qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hints)

            // Convert BitMatrix to Bitmap
            val bitmap = bitMatrixToBitmap(bitMatrix).roundCorners(cornerRadius)

            // Overlay logo if provided
            if (logoBitmap != null) {
                // The QR is drawn onto a transparent ARGB bitmap, so the rounded corners stay
                // transparent under the logo.
                overlayLogo(bitmap, logoBitmap, logoScale)
            } else {
                bitmap
            }
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Generates a QR code bitmap with the given drawable centered as its logo.
     *
     * @param content The text content to encode into a QR code
     * @param size The width and height of the QR code in pixels
     * @param logoDrawable Drawable to center over the QR code
     * @param cornerRadius Corner radius in pixels for rounded corners
     * @param logoScale Scale factor for logo size (default 0.15)
     * @return The generated QR code bitmap, or null if generation failed
     */
    fun createQrCodeWithDrawable(
        content: String,
        size: Int,
        logoDrawable: Drawable,
        cornerRadius: Float,
        logoScale: Float = 0.15f
    ): Bitmap? {
        return try {
            // If the drawable gives no bitmap, null is returned without encoding.
            val logoBitmap = ImageViewUtils.getBitmapFromDrawable(logoDrawable)
            if (logoBitmap == null) {
                return null
            }
            createQrCode(content, size, logoBitmap, cornerRadius, logoScale)
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Converts a Drawable to a Bitmap.
     *
     * A BitmapDrawable returns its own bitmap; any other drawable is drawn
     * onto a new bitmap of its intrinsic size.
     */
    fun Drawable.drawableToBitmap(): Bitmap {
        // Returns the drawable's own bitmap, not a copy, and ignores its bounds.
        if (this is BitmapDrawable) {
            return this.bitmap
        }

        // Drawables with no intrinsic size report -1, which makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(this.intrinsicWidth, this.intrinsicHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        this.setBounds(0, 0, canvas.width, canvas.height)
        this.draw(canvas)

        return bitmap
    }

    /**
     * Converts a BitMatrix to a Bitmap.
     * @param matrix The BitMatrix to convert
     * @return The resulting Bitmap
     */
    fun bitMatrixToBitmap(matrix: BitMatrix): Bitmap {
        val width = matrix.width
        val height = matrix.height

        // Row-major layout matching createBitmap's stride of width: for width 3, (x=1, y=2) is
        // index 7. Set modules are opaque black, unset ones opaque white.
        val pixels = IntArray(width * height)

        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix[x, y]) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }
        }

        // Create bitmap
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        return bitmap
    }
}
