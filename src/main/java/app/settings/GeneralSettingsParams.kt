/*
 * Lists the backup setting keys with their types: a Boolean "isDarkMode" and a String storage root
 * URI. The constant gives that URI key one name wherever it is used.
 */
package app.settings

import name.sydalia.base.BackupSetting
import name.sydalia.base.entity.ParamType

/**
 * 应用设置参数层，负责定义所有可备份的配置项
 */
class GeneralSettingsParams : BackupSetting() {

    companion object {
        /** 存储根目录URI的持久化Key */
        const val STORAGE_ROOT_URI_KEY = "storageRootUri"
    }

    override fun getPreferenceEntries(): List<Pair<String, ParamType>> {
        val entries = mutableListOf<Pair<String, ParamType>>()

        entries.add(
            Pair(
                "isDarkMode",
                ParamType.Boolean,
            )
        )

        // 存储根目录URI配置项
        entries.add(
            Pair(
                STORAGE_ROOT_URI_KEY,
                ParamType.String
            )
        )

        return entries
    }
}
