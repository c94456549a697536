/*
 * Builds one S3 client and one transfer utility for each instance on first use, and turns a
 * transfer's observer into the map a transfer list shows. getTransferUtility builds the client
 * through getS3Client, so both share the same credentials and endpoint. fillMap and getUploadSize
 * only read an observer's counters.
 */
package com.quaneno.utils

import android.content.Context
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.dordalix.hbsdrone.utils.AddressSetting
import com.quaneno.vodupload.util.VodUtil

/**
 * Helpers for the community's cloud uploads: the S3 client and transfer utility of the AWS
 * service. The bucket and the keys are settings (system properties [BUCKET_PROPERTY],
 * [KEY_PROPERTY], [SECRET_PROPERTY]); the bucket defaults to the community's bucket
 * [VodUtil.bucket], and without keys the requests go unsigned. With `hbsdrone.host` set, the
 * client talks to the stand-in server there (path-style, signed the plain S3 way).
 */
class AWSUtil {
    /**
     * Built once and kept for the life of the instance, so property changes after the first call
     * never reach it.
     */
    private var s3Client: AmazonS3Client? = null
    private var transferUtility: TransferUtility? = null

    /**
     * The bucket property is read only when the utility is first built, and only the application
     * context goes to the builder.
     */
    fun getTransferUtility(context: Context): TransferUtility {
        if (transferUtility == null) {
            transferUtility = TransferUtility.builder()
                .context(context.applicationContext)
                .s3Client(getS3Client())
                .defaultBucket(System.getProperty(BUCKET_PROPERTY, VodUtil.bucket))
                .build()
        }
        return transferUtility!!
    }

    private fun getS3Client(): AmazonS3Client {
        if (s3Client == null) {
            val key = System.getProperty(KEY_PROPERTY)
            val secret = System.getProperty(SECRET_PROPERTY)
            // Requests are signed only when key and secret are both set; with either missing, the
            // client uses anonymous credentials.
            val credentials: AWSCredentials =
                if (key != null && secret != null) BasicAWSCredentials(key, secret) else AnonymousAWSCredentials()
            val endpoint = AddressSetting.url(S3_ENDPOINT)
            // The endpoint counts as local whenever AddressSetting.url returns something other
            // than the public S3 address passed to it; only then are the signer override and
            // path-style access switched on.
            val local = endpoint != S3_ENDPOINT
            val config = ClientConfiguration()
            if (local) config.withSignerOverride("S3SignerType")
            s3Client = AmazonS3Client(credentials, config).apply {
                setEndpoint(endpoint)
                setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(local).build())
            }
        }
        return s3Client!!
    }

    /** Puts the observer's transfer into [map]: id, checked, file, progress (%) and state. */
    fun fillMap(map: MutableMap<String, Any>, observer: TransferObserver, isChecked: Boolean) {
        // Progress is worked out once, so the number and the percent text agree; 512 of 2048 bytes
        // stores 25 and "25%".
        val progress = getUploadSize(observer.bytesTransferred, observer.bytesTotal)
        map["id"] = observer.id
        map["checked"] = isChecked
        map["fileName"] = observer.absoluteFilePath
        map["progress"] = progress
        map["state"] = observer.state
        map["percentage"] = "$progress%"
    }

    companion object {
        const val BUCKET_PROPERTY = "hbsdrone.aws.bucket"
        const val KEY_PROPERTY = "hbsdrone.aws.key"
        const val SECRET_PROPERTY = "hbsdrone.aws.secret"
        private const val S3_ENDPOINT = "https://s3.amazonaws.com"

        /** The whole percentage of [totalSize] that [uploadedSize] is, e.g. 512 of 2048 gives 25. */
        @JvmStatic
        fun getUploadSize(uploadedSize: Long, totalSize: Long): Int =
            if (totalSize <= 0) 0 else (uploadedSize * 100 / totalSize).toInt()
    }
}
