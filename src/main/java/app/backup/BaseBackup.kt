/*
 * Generic backup and restore engine for one export entity type E, which subclasses supply through
 * instanceData, dataType, fillCustomData and recoveryCustomData. A backup builds E with the
 * version, timestamps and, for a full backup, a merged map of preference values, then serializes
 * it with the instance Gson. The result is written either as plain text or through the shared
 * cipher. A restore reads plain JSON or decrypts the file, parses it into E, writes the preference
 * map back and then hands E to the subclass. Listing and pruning sort the internal backup folder
 * newest first.
 */
package app.backup

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import name.sydalia.base.BackupSetting
import name.sydalia.base.FileUtils
import name.sydalia.base.adapter.GsonLocalDateAdapter
import name.sydalia.base.data.BaseDao
import name.sydalia.base.data.ExportEntity
import name.sydalia.base.data.LogCenter
import name.sydalia.base.entity.ActionListFile
import name.sydalia.base.entity.ActionResult

import backuptype.BackupDataType
import backuptype.BackupTarget
import trigger.TriggerWay

import androidx.documentfile.provider.DocumentFile

import logger.Logger

import logtag.LogTags

import app.util.BackupFile
import app.util.BaseEntity
import app.util.DateUtils
import app.util.FileBackupExtensions

import app.settings.GeneralSettingsParams

abstract class BaseBackup<E : ExportEntity> {

    private var devSync = false

    val gson: Gson

    /**
     * registerAdapter runs from the base constructor, before subclass property initializers, so
     * implementations may rely only on the builder and not on subclass fields.
     */
    init {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(Date::class.java, GsonLocalDateAdapter())
        registerAdapter(builder)
        gson = builder.create()
    }

    open fun deleteFile(file: BackupFile): ActionResult {
        val e = file.extra
        // A file with no extra document counts as a failed deletion, yet the message is the same
        // success text either way.
        val success = e?.delete() ?: false
        return ActionResult("删除成功", success)
    }

    abstract fun registerAdapter(gsonBuilder: GsonBuilder)

    open fun backup(backupFile:File, type: BackupDataType): ActionResult {
        // Writes plain JSON without the cipher, and reports success whenever writeText returns
        // without throwing.
        FileUtils.writeText(backupFile, formatBackupData(type))
        return ActionResult("备份成功", true)
    }

    /**
     * 获得备份目录下所有的备份文件
     * @return 返回降序排列的备份文件
     */
    open fun list(): ActionListFile {
        val ret = ActionListFile()
        // Null when the folder cannot be resolved or listed; both that case and an empty folder
        // return ret before any data is set.
        val pathName = FileUtils.getInternalDir(backupName)?.listFiles()
        if(pathName!=null && pathName.size>1){
            //按照时间降序排列
            pathName.sortWith(ListFileComparator())
        }

        if (pathName == null) {
            return ret
        }
        if(pathName.isEmpty()){
            return ret
        }

        val listFiles = mutableListOf<BackupFile>()
        for (f in pathName) {
            // The entries keep the newest-first order from the sort above, so index 0 is the most
            // recent backup.
            val file = with(FileBackupExtensions) { f.toBackupFile() }
            listFiles.add(file)
        }

        ret.mData = listFiles
        ret.isSuccess = true
        return ret
    }

    /**
     * 获得最后备份的文件
     * @return 返回一个文件，可能为null
     */
    fun getLastBackupFile(): File? {
        val backupFiles = list()
        if (backupFiles.isEmpty()) {
            return null
        }

        return backupFiles.mData?.get(0)!!.file
    }

    /**
     * 将备份的 json 文本解析为备份实体
     */
    fun <T : ExportEntity> parseFromString(readText: String): T {
        return gson.fromJson<T>(readText, dataType())
    }

    /**
     * 恢复备份的文件
     */
    open fun recovery(file:BackupFile, isOverwriteExists: Boolean?): ActionResult {
        return recoveryFromFile(file.extra, isOverwriteExists)
    }

    /**
     * Builds the file from the path of the document URI. Content that validates as JSON is read as
     * is, and anything else is decrypted through the BackupManager cipher, so plain and encrypted
     * backups restore through the same call.
     */
    fun recoveryFromFile(document: DocumentFile?, isOverwriteExists: Boolean? = false): ActionResult {
        val absolutePath = document?.getUri()?.path
        val file = File(absolutePath!!)

        val isJSONFile = FileUtils.isValidJson(file)
        var readText: String
        if (isJSONFile) {
            readText = FileUtils.readText(file)
            Logger.tag(TAG).info("isJSON file read direct")
        } else {
            readText = BackupManager.getInstance().getCipher().readString(absolutePath, true)
            Logger.tag(TAG).info("is encrypt file read decrypt file")
        }

        Logger.tag(LogTags.recoveryTag()).info("==============要恢复的数据=================")
        Logger.tag(LogTags.recoveryTag()).info("恢复数据长度为 ${readText.length}")
        val result = ActionResult()
        if (readText.isEmpty()) {
            result.msg = "数据为空，请检查文件是否正确"
            LogCenter.logErrorLocal(result.msg)
        } else {
            try {
                val data: E = gson.fromJson(readText, dataType())

                // Preferences are written before recoveryCustomData runs, so they stay restored
                // even if that step throws and the result reports failure.
                BackupSetting().putAll(data.mSpConfig)

                result.msg = recoveryCustomData(data, isOverwriteExists) ?: ""
                result.isSuccess =  true
            }catch(e:JsonSyntaxException){
                result.msg = "数据格式异常，请检查"
                LogCenter.logErrorLocal(result.msg +" "+e.message+" isJSONFile:"+ isJSONFile +" readText length is :"+readText.length+" ");
            }catch(e:Exception){
                result.msg = "导入异常，请选择正确的备份文件"
                LogCenter.logErrorLocal(result.msg +" "+e.message+"  isJSONFile:"+ isJSONFile +" readText length is :"+readText.length);
            }
        }

        return result
    }

    abstract fun recoveryCustomData(data: E, isOverwriteExists: Boolean?): String?

    fun <T : BaseEntity> recoverList(dao: BaseDao, importList: List<T>, result: ImportSummary, entityName: String, isOverwrite: Boolean?) {
        var count = 0
        // Overwrite mode clears the table and inserts every item, so the count equals the list
        // size. With false or null, an item is inserted only when a query by its entityId as Int
        // finds nothing. For example, importing ids 1, 2 and 3 with id 2 already present inserts
        // two items and records 2.
        if (isOverwrite == true) {
            dao.deleteAll()
            for (t in importList) {
                dao.insert(t)
                Logger.tag(LogTags.recoveryTag()).info("新增 $entityName -> $t ")
                count++
            }
        } else {
            for (t in importList) {
                val query = dao.query(t.entityId().toInt())
                if (query == null) {
                    dao.insert(t)
                    count++
                }
            }
        }
        result.recordImport(entityName, count)
    }

    /**
     * 获得备份文件夹
     */
    fun getBackupFolder(): File? {
        return  FileUtils.getInternalDir(backupName)
    }

    /**
     * 获取需要备份到文件中的数据
     */
    fun backupData(type: BackupDataType = BackupDataType.All): E {
        val entity: E = instanceData()
        entity.mVersionCode = AppUtils.getVersionCode(AppContext.getContext())
        entity.mCreateTime = System.currentTimeMillis()
        entity.mUpdateTime = System.currentTimeMillis()

        // The preference map is attached only for BackupDataType.All; for other types, mSpConfig
        // stays as instanceData created it before fillCustomData adds the subclass data.
        if (type == BackupDataType.All) {
            entity.mSpConfig = getLocalCfgMap()
        }
        fillCustomData(entity, type)
        return entity
    }

    /**
     * 序列化时可使用此方法转成字符串
     * @return 将数据转成jsonStr进行备份写入或远程传输
     */
    fun formatBackupData(type: BackupDataType = BackupDataType.All): String {
        val backupData = backupData(type)
        return gson.toJson(backupData)
    }

    /**
     * 获取需要存储到配置文件中的数据
     */
    fun getLocalCfgMap(): MutableMap<String, Any?> {
        // Settings are merged in list order, so for a duplicate key the later setting wins;
        // GeneralSettingsParams is appended last and therefore overrides earlier values for the
        // same key.
        val map = mutableMapOf<String, Any?>()
        val listSettings = getListSettings() ?: mutableListOf()
        listSettings.add(GeneralSettingsParams())

        for (x in listSettings) {
            map.putAll((x as BackupSetting).getAllPreferences())
        }
        return map
    }

    fun <T : BaseEntity> getBackupList(dao: BaseDao): MutableList<T> {
        val ret = mutableListOf<T>()
        val result = dao.queryAll()
        for (x in result) {
            // The cast is unchecked because of generic erasure, so an element of the wrong type
            // fails only later, where it is used as T.
            ret.add(x as T)
        }
        return ret
    }

    /**
     * 获得备份文件的名称
     */
    fun getBackupFileName(way: TriggerWay, location: BackupTarget = BackupTarget.WebDAV, enableCache2File: Boolean = true): String {
        // Uses the ebk suffix when enableCache2File is set and json otherwise. Zip gives
        // inBoxData.ebk. A non-manual trigger to a non-local target in single-file mode gives
        // rootWebDavName() plus Data, so each such backup reuses one name. Any other case gives
        // the trigger name plus Backup-<formatted date>, e.g. ManualBackup-<date>.json.
        if (way == TriggerWay.Zip) {
            return "inBoxData." + (if (enableCache2File) "ebk" else "json")
        }
        if (enableSingleBackupFile() && way != TriggerWay.Manual && location != BackupTarget.Local) {
            //一般情况下备份到网盘的文件，如 自动备份
            return rootWebDavName() + "Data." + (if (enableCache2File) "ebk" else "json")
        }
        val date = DateUtils.formatFileTime(Date())
        return way.name + BaseBackup.backupName + "-" + date + "." + (if (enableCache2File) "ebk" else "json")
    }

    abstract fun rootWebDavName(): String

    /**
     * 是否支持启用单个备份文件，即备份时直接覆盖上一次的
     */
    abstract fun enableSingleBackupFile(): Boolean

    /**
     * 填充需要备份到文件中的自定义数据
     */
    abstract fun fillCustomData(data: E, type: BackupDataType = BackupDataType.All)

    abstract fun instanceData(): E
    abstract fun dataType(): Type
    abstract fun getListSettings(): MutableList<BackupSetting?>?

    open fun backupLocalCount(): Int = 20

    open fun backupWebCount(): Int = 1

    fun getBackupOldFileList(): List<File> {
       // Example: with the default limit of 20 and 23 files, the newest-first sort leaves indices
       // 20 to 22, the three oldest, in the returned list; 20 or fewer files give an empty list.
       // This method only selects files and deletes none.
       val backupCount =  backupLocalCount()
        val path = getBackupFolder()
        Logger.debug("back path:${path?.path}")
        val array = path?.listFiles()
         //按照时间降序排列
        if(array!=null && array.size>1){
            array.sortWith(BackupFileComparator())
        }
        if(array.isNullOrEmpty()){
            return emptyList()
        }
        if(array.size> backupCount){
            Logger.debug("all count:${array.size}")
            val listNeedDel = ArrayList<File>()
            array.forEachIndexed { index, file ->
                if((index+1) > backupCount){
                    listNeedDel.add(file)
                }
            }

            Logger.tag(TAG).info("delete count:${listNeedDel.size}")
            listNeedDel.forEach { file -> Logger.tag(TAG).warn("需删除：${file.name}") }
            return listNeedDel
        }

        return emptyList()
    }

    fun getBackupFile(isEnableCache: Boolean): File? {
        val internalDir = getBackupFolder()?:return null
        // The name comes from buildBackupFileName with a millisecond timestamp, not from
        // getBackupFileName.
        return FileUtils.getOrCreateFile(internalDir, buildBackupFileName(isEnableCache))
    }

    fun writeBackupFile(reason: BackupLocation, isEnableCache: Boolean): File? {
        val file = getBackupFile(isEnableCache)?: return null
        // Always a full backup. isEnableCache is passed on to the cipher write, and the same flag
        // chose the ebk or json suffix in getBackupFile.
        val backFormatData = formatBackupData()

        Logger.tag(LogTags.backupTag()).info("writeBackupFile: 备份路径为 ${file.path}")
        Logger.tag(LogTags.backupTag()).info("writeBackupFile: 备份数据长度为 ${backFormatData.length}")
        val writeResult = BackupManager.getInstance().getCipher().writeString(file.path, backFormatData, isEnableCache)
        Logger.tag(LogTags.backupTag()).info("writeBackupFile: 备份结果为 $writeResult")
        return if (writeResult) file else null
    }

    fun buildBackupFileName(isEnableCache: Boolean): String {
        val fileSuffix = if (isEnableCache) "ebk" else "json"
        // Example: with isEnableCache false and a clock reading of 12345 ms, this yields
        // Backup12345.json.
        return backupName + System.currentTimeMillis() + "." + fileSuffix
    }

    companion object {
        public const val rootName = "AppRoot"

        public const val backupName = "Backup"

        public const val TAG = "BaseBackup"
    }

    private class BackupFileComparator : Comparator<File> {
        override fun compare(file1: File?, file2: File?): Int {
            // Negating both times turns the ascending Long comparison into newest first: times 100
            // and 200 compare as -100 against -200, which puts the file with time 200 first.
            return java.lang.Long.compare(-file1!!.lastModified(), -file2!!.lastModified())
        }
    }

    private class ListFileComparator : Comparator<File> {
        override fun compare(file1: File?, file2: File?): Int {
            return java.lang.Long.compare(-file1!!.lastModified(), -file2!!.lastModified())
        }
    }
}
