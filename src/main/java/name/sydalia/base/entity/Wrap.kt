/*
 * Groups the event handed to a backup run and an image link result. Each companion factory builds
 * a new BackupEvent pairing a BackupLocation with the caller's reason, then sets its TriggerWay.
 */
package name.sydalia.base.entity

import app.backup.BackupLocation
import java.io.Serializable
import trigger.TriggerWay

/**
 * 类封装
 */
class Wrap {

    /**
     * 每次备份备份的事件封装
     */
    class BackupEvent(val location: BackupLocation, val backupReason: String)
        : Serializable {

        /**
         * Defaults to Auto, so the Auto factories only restate it and the others overwrite it
         * after construction.
         */
        var triggerWay = TriggerWay.Auto
    }

    /**
     * 图片的链接
     */
    class ImageResult(val src: String?,
                      val msg: String
    )

    /**
     * Auto targets local, s3 and webDAV. Manual targets local and webDAV. Zip targets local only.
     */
    companion object {
        /**
         * 自动备份到本地
         */
        fun eventAutoLocal(backupReason: String) = BackupEvent(BackupLocation.local, backupReason).apply {
            triggerWay = TriggerWay.Auto
        }

        /**
         * 自动备份到S3
         */
        fun eventAutoS3(backupReason: String) = BackupEvent(BackupLocation.s3, backupReason).apply {
            triggerWay = TriggerWay.Auto
        }

        /**
         * 自动备份到Web
         */
        fun eventAutoWeb(backupReason: String) = BackupEvent(BackupLocation.webDAV, backupReason).apply {
            triggerWay = TriggerWay.Auto
        }

        /**
         * 手动备份文件本地
         */
        fun eventManualLocal(backupReason: String) = BackupEvent(BackupLocation.local, backupReason).apply {
            triggerWay = TriggerWay.Manual
        }

        /**
         * Manual backup to WebDAV.
         */
        fun eventManualWeb(backupReason: String) = BackupEvent(BackupLocation.webDAV, backupReason).apply {
            triggerWay = TriggerWay.Manual
        }

        /**
         * Local event marked with the Zip trigger way.
         */
        fun eventZipLocal(backupReason: String) = BackupEvent(BackupLocation.local, backupReason).apply {
            triggerWay = TriggerWay.Zip
        }

    }
}
