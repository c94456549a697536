/*
 * Downloads a product's firmware archives one after another into a product folder under
 * Constants.ALRETRA_FIRMWARE. Each archive is unpacked into its softwareName/version folder, and
 * progress, success or failure goes to DownFileCallBack. The constructor starts the process: it
 * checks names, rebuilds the folder tree and calls downloadFile. downloadFile handles
 * firmwares[dCount], and its onSuccess calls it again for the next entry. dCount and downCount are
 * shared between these chained calls and callbacks, and any failure deletes the whole product
 * folder.
 */
package com.alretra.drone.h517A.firmwareUpdate

import android.os.Handler
import android.os.Message
import android.widget.TextView

import com.dordalix.hbsdrone.cut.uitls.ZipUtils
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX

import java.io.File
import java.util.ArrayList

import net.tsz.afinal.FinalHttp
import net.tsz.afinal.http.AjaxCallBack

class FinalDownFile (productBean: ProductUpdateBean,firmwares:ArrayList<FirmwareBean>,callBack:DownFileCallBack){

    private var mProgressText: TextView? = null
    internal var handler: Handler
    /**
     * outPutPathDir and outPutPath hold the current entry's folder and archive path. Each
     * downloadFile call overwrites them, and onSuccess reads them.
     */
    var outPutPathDir = ""   // 路径
    var outPutPath = ""   // 路径
    var callBack:DownFileCallBack
    var  firmwares:ArrayList<FirmwareBean>
    /**
     * The product folder is the base path followed by productName and version, with no separator
     * between them.
     */
    var fOnePaht = ""   //一级文件路径
    var totalSize:Long
    var finalHttp:FinalHttp
    var dUrl = ""
    /**
     * This is the total file_size of entries already finished. onLoading adds it to the current
     * byte count so that progress spans every file.
     */
    var downCount:Long = 0
    /**
     * This is the index of the next entry to download. It rises before each download starts, so
     * the finished entry is at dCount-1.
     */
    var dCount = 0
    init {
        this.firmwares = firmwares
        this.callBack = callBack

        totalSize = productBean.total_size
        finalHttp = FinalHttp()
        val ALRETRA_TEST = Constants.ALRETRA_FIRMWARE
        val file = File(ALRETRA_TEST)
        if (!file.exists() || !file.isDirectory) {
            file.mkdir()
        }
        fOnePaht = ALRETRA_TEST + productBean.productName + productBean.version
        // Every name that becomes a path segment must pass isPlainName. If any name fails, no
        // folder is created and downFailure is reported at once.
        if (isPlainName("${productBean.productName}${productBean.version}") && firmwares.all { hasPlainNames(it) }) {
            val fileOne = File(fOnePaht)
            // The existing product folder is removed first so that files from an earlier download
            // do not remain.
            if (fileOne.exists()){
                FileUtils.deleteDir(fOnePaht)
            }
            if (!fileOne.exists() || !fileOne.isDirectory) {
                fileOne.mkdir()
            }
            for (bean in firmwares){
                val f2 = fOnePaht + "/"+ bean.softwareName
                val file2 = File(f2)
                if (!file2.exists() || !file2.isDirectory) {
                    file2.mkdir()
                }

                val f3 = f2+"/"+ bean.version
                val file3 = File(f3)
                if (!file3.exists() || !file3.isDirectory) {
                    file3.mkdir()
                }
            }
            downloadFile()
        } else {
            callBack.downFailure("下载失败")
        }
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mProgressText?.text = msg.obj.toString()
            }
        }
    }

    private fun isPlainName(name: String): Boolean {
        // Rejects "." and "..", and any name that contains a forward slash or a backslash.
        return name != "." && name != ".." && !name.contains('/') && !name.contains('\\')
    }

    private fun hasPlainNames(bean: FirmwareBean): Boolean {
        // Only the last segment of the file URL is checked and used as the local file name. For
        // example, "a/b/fw.zip" gives "fw.zip".
        val parts: List<String> = "${bean.file}".split("/")
        return isPlainName("${bean.softwareName}") && isPlainName("${bean.version}") &&
                isPlainName(parts[parts.size - 1])
    }

    private fun downloadFile() {
        if(finalHttp==null){
            finalHttp = FinalHttp()
        }
        val bean = firmwares[dCount]
        // The check is repeated here because each chained call handles a different entry.
        if (!hasPlainNames(bean)) {
            onFailureClean()
            callBack.downFailure("下载失败")
            return
        }
        dUrl =bean.file
        val splitpath: List<String> = dUrl.split("/")
        val splitpathStr: String = splitpath[splitpath.size - 1]
        // 存放路径
        outPutPath = fOnePaht + "/"+ bean.softwareName + "/"+ bean.version+"/"+splitpathStr
        outPutPathDir = fOnePaht + "/"+ bean.softwareName + "/"+bean.version
        val dif = File(outPutPathDir)
        // Clears this entry's version folder before the archive is written into it.
        if (dif.exists()){
            FileUtils.deleteDir(outPutPathDir)
        }
        if (!dif.exists() || !dif.isDirectory) {
            dif.mkdir()
        }
        LogX.e("存放路径" + outPutPath)
        dCount++
        finalHttp.download(dUrl, outPutPath, object : AjaxCallBack<File?>() {
            override fun onLoading(count: Long, current: Long) {
                // Example: totalSize 1000, downCount 400 and current 150 give 55.0, which is
                // reported as 55.
                val process = ((downCount+current).toDouble() / totalSize * 100)
                LogX.e("我是下载进度-== process=${process} ${downCount+current}/${totalSize}}  count=${count}  current=${current}")
                callBack.downProcess(process.toInt())
            }

            override fun onSuccess(file: File?) {
                super.onSuccess(file)
                LogX.e("下载成功-==")
                downCount+=firmwares[dCount-1].file_size
                // Extracts into the version folder, then deletes the archive and any __MACOSX
                // folder it contained.
                ZipUtils.UnZipFolder(outPutPath, outPutPathDir)
                cleanZipfile(outPutPath,outPutPathDir)
                // With 3 entries, dCount is 2 after the second entry, so the third starts. After
                // the third entry dCount is 3, so downSuccess is called.
                if((firmwares.size-1)>=dCount){
                    downloadFile()
                }else{
                    callBack.downSuccess()
                }

            }
            override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                super.onFailure(t, errorNo, strMsg)
                // Removes the whole product folder, including entries that were already unpacked.
                onFailureClean()
                LogX.e("下载失败-==" + strMsg)
                callBack.downFailure("下载失败")
            }
        })
    }

    fun onFailureClean(){
        val fileOne = File(fOnePaht)
        if (fileOne.exists()){
            FileUtils.deleteDir(fOnePaht)
        }
    }

    fun cleanZipfile(outPutPath:String,outPutPathDir:String){
        val file = File(outPutPath)
        if (file.exists()){
            file.delete()
        }
        val w = File(outPutPathDir+"/__MACOSX")
        if (w.exists()){
            FileUtils.deleteDir(outPutPathDir+"/__MACOSX")
        }
    }
    interface DownFileCallBack{
        fun downProcess(process:Int)
        fun downSuccess()
        fun downFailure(err:String)
    }
}
