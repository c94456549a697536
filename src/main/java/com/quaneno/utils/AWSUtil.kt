package com.quaneno.utils

/** Helpers for the community's cloud uploads. */
object AWSUtil {
    /** The whole percentage of [totalSize] that [uploadedSize] is, e.g. 512 of 2048 gives 25. */
    @JvmStatic
    fun getUploadSize(uploadedSize: Long, totalSize: Long): Int =
        if (totalSize <= 0) 0 else (uploadedSize * 100 / totalSize).toInt()
}
