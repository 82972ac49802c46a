package com.lyft.android.scissors2

import android.graphics.Bitmap

import java.io.File
import java.io.OutputStream
import java.util.concurrent.Future

/**
 * Builder: format and quality return this for chaining, and the defaults are JPEG at quality 100.
 */
class CropRequest @Throws(Throwable::class) constructor(private val cropView: CropView) {
    private var format = Bitmap.CompressFormat.JPEG
    private var quality = 100

    init {
        Utils.checkNotNull(cropView, "cropView == null")
    }

    /** format, used for compression, default is [Bitmap.CompressFormat.JPEG]  */
    @Throws(Throwable::class)
    fun format(format: Bitmap.CompressFormat): CropRequest {
        Utils.checkNotNull(format, "format == null")
        this.format = format
        return this
    }

    /**
     * quality, used for compression, 0 means compress for small size, 100 means compress for max
     * visual quality, default is 100
     */
    @Throws(Throwable::class)
    fun quality(quality: Int): CropRequest {
        // The range is inclusive, so both 0 and 100 are accepted.
        Utils.checkArg(quality in 0..100, "quality must be 0..100")
        this.quality = quality
        return this
    }

    /** runs cropping asynchronously  */
    fun into(file: File): Future<Void>? {
        // When crop() yields no bitmap, nothing is written and null is returned instead of a
        // Future.
        val bitmap = cropView.crop() ?: return null
        return Utils.flushToFile(bitmap, format, quality, file)
    }

    /**
     * runs cropping asynchronously
     *
     * @param closeWhenDone whether close stream when done
     */
    fun into(outputStream: OutputStream, closeWhenDone: Boolean): Future<Void>? {
        val bitmap = cropView.crop() ?: return null
        // The stream is closed after writing only when closeWhenDone is true.
        return Utils.flushToStream(bitmap, format, quality, outputStream, closeWhenDone)
    }
}
