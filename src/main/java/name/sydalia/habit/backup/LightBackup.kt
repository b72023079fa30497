/*
 * Defines how five habit-related tables are exported into one LightExportEntity and restored from
 * it. On export, fillCustomData reads each list from its DAO on the shared HabitDatabase instance
 * through the base class's getBackupList. On import, recoverList writes each list back with a
 * display label, and all five calls feed one ImportSummary whose text is returned. SettingsStore
 * is the only settings source included, and the WebDAV folder name comes from AppConstants. Gson
 * is configured without any extra adapters.
 */
package name.sydalia.habit.backup

import app.backup.BaseBackup
import app.backup.ImportSummary
import app.database.HabitDatabase
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import name.sydalia.base.BackupSetting
import name.sydalia.habit.entity.LightExportEntity
import name.sydalia.preference.SettingsStore
import res.AppConstants
import backuptype.BackupDataType

class LightBackup : BaseBackup<LightExportEntity>() {
    override fun rootWebDavName(): String {
        return AppConstants.getWebDavFolder()
    }

    fun backupParent(): String {
        return "Light"
    }

    override fun dataType(): Type {
        // The anonymous TypeToken subclass keeps the full type, so Gson can rebuild a
        // LightExportEntity from the backup.
        return object : TypeToken<LightExportEntity>() {
        }.type
    }
    override fun getListSettings(): MutableList<BackupSetting?>? {
        val settings: MutableList<BackupSetting?> = ArrayList<BackupSetting?>()
        // A new SettingsStore is the only entry; the list type permits null elements, but none is
        // added.
        settings.add(SettingsStore())
        return settings
    }

    /**
     * Left empty, so the builder keeps its default serialization for every field.
     */
    override fun registerAdapter(gsonBuilder: GsonBuilder) {
    }

    override fun fillCustomData(data: LightExportEntity, type: BackupDataType) {
        // Each DAO is fetched from the HabitDatabase singleton returned by getInstance.
        data.mHabitList = getBackupList(HabitDatabase.Companion.getInstance().getHabitDao())
        data.mEventList = getBackupList(HabitDatabase.Companion.getInstance().getEventDao())
        data.mPointRecordList = getBackupList(HabitDatabase.Companion.getInstance().getPointRecordDao())
        data.mUserPointsList = getBackupList(HabitDatabase.Companion.getInstance().getUserPointsDao())
        data.mWishList = getBackupList(HabitDatabase.Companion.getInstance().getWishListDao())
    }

    override fun enableSingleBackupFile(): Boolean {
        return true
    }

    /**
     * isAppend is passed unchanged to each recoverList call, so all five tables are restored in
     * the same mode.
     */
    override fun recoveryCustomData(data: LightExportEntity, isAppend: Boolean?): String? {
        val importSummary = ImportSummary()
        // Lists are restored in a fixed order: habits, events, point records, user points, then
        // the wish list, all recorded in the one importSummary.
        recoverList(
            HabitDatabase.Companion.getInstance().getHabitDao(),
            data.mHabitList,
            importSummary,
            "习惯",
            isAppend
        )
        recoverList(
            HabitDatabase.Companion.getInstance().getEventDao(),
            data.mEventList,
            importSummary,
            "打卡",
            isAppend
        )
        recoverList(
            HabitDatabase.Companion.getInstance().getPointRecordDao(),
            data.mPointRecordList,
            importSummary,
            "积分记录",
            isAppend
        )
        recoverList(
            HabitDatabase.Companion.getInstance().getUserPointsDao(),
            data.mUserPointsList,
            importSummary,
            "用户积分",
            isAppend
        )
        recoverList(
            HabitDatabase.Companion.getInstance().getWishListDao(),
            data.mWishList,
            importSummary,
            "愿望清单",
            isAppend
        )
        // The summary is built only after all five lists are processed, so it covers each of them.
        return importSummary.buildSummary()
    }

    override fun instanceData(): LightExportEntity {
        return LightExportEntity()
    }
}
