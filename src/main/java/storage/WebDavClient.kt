/*
 * A process-wide WebDAV client that uploads and deletes files under the server address from the
 * stored configuration. login must run first, since it stores the WebDavCfg that buildPath and
 * buildSubPath read. Every remote path is that address plus slash-joined segments. Upload and
 * delete methods report their outcome in an ActionResult and log failures instead of throwing. The
 * exception is checkParentDirOrCreate, which lets an IOException reach its caller.
 */
package storage

import logger.Logger
import name.sydalia.base.FileUtils
import name.sydalia.base.data.LogCenter
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.entity.WebDavCfg
import java.io.File
import java.io.IOException

class WebDavClient {
    /**
     * 单例模式：利用 volatile 关键字确保 instance 的可见性
     */
    companion object {
        @Volatile
        var instance: WebDavClient? = null

        fun getOrCreateInstance(): WebDavClient {
            //实现简单的 Double-Checked Locking 单例实现（双重检查锁定）
            if (instance == null) {
                synchronized(WebDavClient::class) {
                    if (instance == null) {
                        instance = WebDavClient()
                    }
                }
            }
            return instance!!
        }
    }

    val TAG: String = "SardineCenter";

    //同步需要用到的类
    private val client = webdav.OkHttpDav()
    var connected: Boolean = false;
    /**
     * Set only by login; reading it before a successful login throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mConfig: WebDavCfg


    /**
     * 根据 path 进行查找，父目录不存在则创建
     */
    @Throws(IOException::class)
    fun checkParentDirOrCreate(rootPath: String, parentDir: String = ""): String? {

        // With the default empty parentDir the result ends in a slash, e.g. "base/backup/".
        val parentPath = buildPath(rootPath, parentDir)

        if (client!!.exists(parentPath)) {
            Logger.tag(TAG).debug("已存在父目录：" + rootPath + " parentPath is " + parentPath)
            return parentPath;
        }

        client!!.createDirectory(parentPath)
        Logger.tag(TAG).debug("不存在父目录：" + rootPath + " 创建之 " + " parentPath is " + parentPath)
        return parentPath;
    }

    fun deleteFile(path: String, fileName: String): ActionResult {
        val pathTake = buildPath(path, fileName)
        LogCenter.logLocalTagged(TAG, "delete path : $pathTake")
        return deleteByPath(pathTake);
    }

    fun deleteByPath(targetPath: String): ActionResult {
        val result = ActionResult();
        try {
            try {
                // 文件是否存在
                if (client!!.exists(targetPath)) {
                    client!!.delete(targetPath)
                    result.isSuccess = true;
                    result.msg = "删除成功";
                    return result;
                } else {
                    Logger.tag(TAG).debug("---> 不存在这个文件 " + targetPath)
                    result.isSuccess = false;
                    result.msg = "不存在这个文件"
                    return result;
                }
            } catch (e: Exception) {
                result.isSuccess = false;
                result.msg = "" + e.message
                LogCenter.logErrorWeb(result.msg)
                return result;
            }
        } catch (e: Throwable) {
            // 其余异常忽略，返回当前结果
        }
        return result;
    }

    fun buildPath(path: String, name: String): String {
        var uri = mConfig.address;
        if (!uri.endsWith("/")) {
            uri = "$uri/"
        }
        // Adds one slash after the address only if it is missing: address "base" with path "notes"
        // and name "a.txt" gives "base/notes/a.txt". path and name are used as given.
        return uri + path + "/" + name;
    }

    fun buildSubPath(path: String, name: String, fileName: String): String {
        var uri = mConfig.address;
        if (!uri.endsWith("/")) {
            uri = "$uri/"
        }
        return uri + path + "/" + name + "/" + fileName;
    }

    fun login(config: WebDavCfg): Boolean {
        try {
            client!!.setCredentials(config.account, config.password)
            Logger.tag(TAG).debug("login " + config.account)
            // connected and mConfig are set only after setCredentials returns without throwing. On
            // an exception the method returns false and keeps the previous config.
            this.connected = true;
            this.mConfig = config;
        } catch (e: java.lang.Exception) {
            Logger.tag(TAG).debug("login3 " + e.message)
            e.printStackTrace()
            return false;
        }
        return connected;
    }


    fun pushFileToCloud(rootPath: String, file: File, saveFileName: String): ActionResult {
        var result = ActionResult()
        val pathTake = buildPath(rootPath, saveFileName)
        try {
            checkParentDirOrCreate(rootPath);
            // Loads the whole file into memory and sends it to rootPath/saveFileName, after
            // checkParentDirOrCreate has made sure rootPath exists.
            client!!.put(pathTake, file.readBytes());
            result.isSuccess = true;
            result.msg = "同步成功";
            Logger.tag(TAG).debug("pushFileToCloud to " + pathTake + " success")
        } catch (e: java.lang.Exception) {
            Logger.tag(TAG).debug("pushFileToCloud to " + pathTake + " fail")
            result.msg = "同步失败：" + e.message
            Logger.tag(TAG).error("===>" + result.msg)
            LogCenter.logErrorWeb(result.msg)
        }
        return result
    }

    fun pushImageToCloud(rootPath: String, subDir: String, file: File, saveFileName: String): ActionResult {
        var result = ActionResult()

        try {

            checkParentDirOrCreate(rootPath, subDir);

            val parentPath = buildSubPath(rootPath, subDir, saveFileName)
            // FileUtils here resolves to the imported name.sydalia.base.FileUtils, not the storage
            // object, because an explicit import takes precedence over the same package.
            val mimeType = FileUtils.getMimeType(saveFileName);

            Logger.tag(TAG).debug("pushImageToCloud: parentPath is " + parentPath + " mimeType is " + mimeType + " ")
            client.put(parentPath, file, mimeType)

            result.isSuccess = true;
            result.msg = "成功上传资源到云端"
            // On success mData holds the full remote path of the uploaded file.
            result.mData = parentPath;

        } catch (e: java.lang.Exception) {
            result.msg = "" + e.message;
            Logger.tag(TAG).error("===>" + result.msg)
            LogCenter.logErrorWeb(result.msg)
        }
        return result;
    }

}
