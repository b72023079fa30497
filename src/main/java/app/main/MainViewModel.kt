/*
 * Holds the main screen's state and routes its side tasks: storage permission, shared-image
 * import, backup folder choice, changelog display and the app version check. Results reach the
 * screen through LiveData fields that the screen observes via getters. Some are posted from
 * background threads and others are set on the main thread. init must run first with the hosting
 * activity: it creates the changelog sheet, starts the version check, stores the permission helper
 * and backup manager, and registers the folder-picker launcher that later calls onActivityResult.
 * Work that needs storage permission waits in pendingCallbacks until flushPendingCallbacks runs it
 * and empties the list.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.backup2.BackupManager
import app.changelog.ChangelogDialog
import app.changelog.ChangelogSetting
import app.backup.BackupManager as LocalFileManager
import app.habit.util.AppActions
import logger.Logger
import media.MediaItem
import androidx.activity.result.contract.ActivityResultContracts
import app.changelog.sheet.ChangelogBottomSheet
import androidx.lifecycle.LiveData
import name.sydalia.habit.entity.Wrap
import pay.PayInfo
import app.picker.ImagePicker
import app.resource.select.SelectMode
import app.resource.select.SelectResource
import app.storage.StorageType
import app.util.Callback
import app.util.PermissionHelper
import app.util.ResultCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import name.sydalia.account.entity.AppVersion
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseActivity
import name.sydalia.base.ToastUtil
import name.sydalia.base.data.LogCenter
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.message.MessageViewModel
import name.sydalia.preference.SettingsStore
import pay2.AccountInitPresenter
import pay2.AccountRepository
import pay2.PayCenter

class MainViewModel : MessageViewModel() {
    private val accountInitPresenter: AccountInitPresenter = AccountInitPresenter()
    
    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val stateLiveData: MutableLiveData<Any?> = MutableLiveData()
    private val permissionLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private var messageLiveData: MutableLiveData<String?> = MutableLiveData()
    private var saveResultLiveData: MutableLiveData<Any?> = MutableLiveData()
    private var imagesLiveData: MutableLiveData<SelectResource> = MutableLiveData()
    private val newVersionLiveData: MutableLiveData<AppVersion?> = MutableLiveData()
    private val accountRepository: AccountRepository = AccountRepository()
    private val logTag: String = "MainVM"
    private val settingsStore: SettingsStore = SettingsStore()
    /**
     * Callbacks waiting for storage permission. enqueueCallback fills this list, and
     * flushPendingCallbacks calls each entry with null and then clears it.
     */
    private val pendingCallbacks: ArrayList<Callback?> = ArrayList()
    private val ignoredVersionStore: ChangelogSetting = ChangelogSetting()
    /**
     * Set by init; reading it earlier, for example in showChangeLogIfNeeded, throws because a
     * lateinit property is still unset.
     */
    lateinit var mChangeLogPresenter: ChangelogDialog
    var imagePicker: ImagePicker? = null
    var permissionHelper: PermissionHelper? = null
    var backupDirManager: BackupManager? = null
    /**
     * Registered in init only when the context is a FragmentActivity; while it is null,
     * launchBackupDirPicker does nothing.
     */
    var activityLauncher: ActivityResultLauncher<Intent>? = null


    /**
     * Hook that init calls before the backup manager and launcher are set; it does nothing in this
     * class.
     */
    open fun onBindActivity(activity: BaseActivity) {

    }

    /**
     * Shows the sheet through showOnce only when shouldShowChangeLog returns true, and that check
     * itself changes a setting on first use.
     */
    open fun showChangeLogIfNeeded() {
        if (shouldShowChangeLog()) {
            mChangeLogPresenter.showOnce {

            }
        }
    }

    /**
     * Queues the callback and requests storage permission with request code 199, but only when a
     * helper is set and reports the permission as missing; in any other case the callback is
     * neither stored nor run.
     */
    open fun enqueueCallback(callback: Callback?) {
        permissionHelper?.let {
            if (!it.hasStoragePermissions()) {
                pendingCallbacks.add(callback)
                permissionHelper?.requestStoragePermissions(199)
            }
        }
    }

    /**
     * Copies each item into the picture folder, points its path at the copy and tags it with the
     * current storage type, then posts the list. Items are changed in place, so if a copy fails
     * partway, the earlier items keep their new paths while observers receive an empty list.
     */
    open fun copySharedImages(images: List<MediaItem>, selectMode: SelectMode = SelectMode.innerSelect) {
        var images = images
        try {
            for (image in images) {
                val sourcePath: String = image.path
                val copiedFile: File = LocalFileManager.getInstance().copyToPicDir(File(image.path))
                image.path = copiedFile.path
                Logger.tag(logTag).log("copy " + sourcePath + " to " + copiedFile.path)
                LogCenter.logLocalTagged(logTag, "将文件拷贝至本地文件夹 " + sourcePath + " to " + copiedFile.path)
                image.setStorageType(getStorageType())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A single failing copy drops the whole batch, so observers get an empty
            // SelectResource rather than a partial one.
            images = emptyList()
            LogCenter.logErrorLocalTagged(logTag, "解析系统分享图片失败 " + e.message)
        }
        postImageResult(images, selectMode)
    }

    /**
     * A null selectMode keeps the SelectResource default. postValue lets this run off the main
     * thread, as it does when called from onImagePickerResult.
     */
    fun postImageResult(images: List<MediaItem?>, selectMode: SelectMode?) {
        val selectResource: SelectResource = SelectResource(images)
        selectMode?.let { selectResource.selectMode = it }
        imagesLiveData.postValue(selectResource)
    }

    open fun showLoading() {
        // This is a direct assignment, so it must be called on the main thread.
        loadingLiveData.value = true
    }

    /**
     * Runs cb at once unless the helper reports the permission as missing. Otherwise a sheet
     * explains why access is needed, and its confirm button queues cb behind a permission request.
     */
    open fun requestPermission(
        activity: Activity,
        message: String = "本操作需要授予文件操作权限。",
        cb: () -> Unit = { }
    ) {
        val accessGranted: Boolean? = getPermissionGranted()
        // Compared with false, so a null result (no helper attached) is treated the same as
        // granted and cb runs immediately.
        if (accessGranted == false) {
            SheetTipFragment.Builder(activity)
                .setTitle("权限授予")
                .setMessage(message)
                .setNeutralButton(
                    "了解数据备份",
                    object : SheetTipFragment.OnButtonClickListener {
                        override fun onClick(view: View, tipFragment: SheetTipFragment) {
                            AppUtils.openUrl(activity, "https://help.example/docs/data_backup.html")
                        }
                    })
                .setConfirmButton(
                    "授予权限",
                    object : SheetTipFragment.OnButtonClickListener {
                        override fun onClick(view: View, tipFragment: SheetTipFragment) {
                            // cb is not called here; it runs later when flushPendingCallbacks
                            // drains the queue.
                            enqueueCallback(Callback {
                                cb()
                            })
                        }
                    }).show(activity as FragmentActivity)
        } else {
            cb()
        }
    }

    /**
     * Returns WebDAV only for a pro user with auto backup on; every other combination, such as pro
     * with auto backup off, gives local.
     */
    open fun getStorageType(): StorageType {
        if (PayCenter.getInstance().isProUser()) {
            if (AppActions.getBackupManager().isAutoBackupEnabled()) {
                return StorageType.webDav
            }
        }
        return StorageType.local
    }

    open fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    open fun getSaveResultLiveData(): MutableLiveData<Any?> {
        return saveResultLiveData
    }

    open fun getPermissionLiveData(): MutableLiveData<Boolean> {
        return permissionLiveData
    }

    open fun getMessageLiveData(): MutableLiveData<String?> {
        return messageLiveData
    }

    open fun getImagesLiveData(): MutableLiveData<SelectResource> {
        return imagesLiveData
    }

    open fun getNewVersionLiveData(): MutableLiveData<AppVersion?> {
        return newVersionLiveData
    }

    /**
     * Points the backup storage at the public Documents folder before running the queued
     * callbacks, so they already see that folder. The list is cleared afterwards, so each queued
     * callback runs once per flush.
     */
    open fun flushPendingCallbacks() {
        setBackupDirToDocuments()
        for (cb in pendingCallbacks) {
            cb!!.onResult(null)
        }
        pendingCallbacks.clear()
    }

    /**
     * A null uri skips the save step. An exception from saving shows the failure toast with the
     * exception message instead of the success toast.
     */
    open fun setBackupDir(directoryUri: Uri?) {
        try {
            directoryUri?.let { backupDirManager?.saveBackupDirectory(it) }
            ToastUtil.show("备份目录设置成功")
        } catch (e: Exception) {
            ToastUtil.show("设置备份目录失败: " + e.message)
        }
    }
    
    /**
     * Stores the code so that initVersionCheck stops posting that version.
     */
    open fun ignoreVersion(versionCode: Int) {
        ignoredVersionStore.ignoreUpgrade(versionCode)
    }

    open fun setBackupDirToDocuments() {
        // Writes the path of the Documents folder into the local backup storage;
        // flushPendingCallbacks calls this before it runs the queue.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        LocalFileManager.getInstance().getStorage().writeData(dir.path)
    }

    /**
     * Returns null when no permission helper has been attached yet, as before init.
     */
    open fun getPermissionGranted(): Boolean? {
        return permissionHelper?.hasStoragePermissions()
    }

    /**
     * On first use, clears the flag and returns false, so the changelog is skipped on a fresh
     * install; every later call returns true.
     */
    open fun shouldShowChangeLog(): Boolean {
        if (settingsStore.isFirstUseForChangeLog()) {
            settingsStore.clearFirstUseForChangeLog()
            return false
        }
        return true
    }

    open fun cancelImagePicker() {
        // Nothing is opened: the picker stays attached for the next pick.
    }


    open fun reloadImages() {
        // Does nothing until attachImagePicker has supplied a picker.
        imagePicker?.openGallery();
    }

    /**
     * Parses the picker result and copies the images on the IO dispatcher, keeping file work off
     * the main thread; the result reaches observers through postValue in postImageResult.
     */
    open fun onImagePickerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModelScope.launch(Dispatchers.IO){
            val mediaItems = imagePicker?.onActivityResult(requestCode, resultCode, data)
            mediaItems?.let { copySharedImages(it) }
        }
    }

    open fun launchBackupDirPicker() {
        backupDirManager?.let {
            val intent = it.createPickDirectoryIntent()
            activityLauncher?.launch(intent)
        }
    }

    /**
     * Initialises the account, then fetches the account status. On success, the result is treated
     * as an AppVersion and saved, and the server's pay info is applied. The version is posted only
     * when it is newer than the installed code and not ignored. For example, with 120 installed,
     * server code 125 is posted and server code 120 is not.
     */
    open fun initVersionCheck(context: Context) {
        accountInitPresenter.initAccount(context, "mainViewModel")
        PayCenter.getInstance().fetchAccountStatus(object : ResultCallback<Any> {
            override fun onSuccess(result: Any?) {
                // A null result ends here, before anything is saved.
                val version: AppVersion? = result as AppVersion?
                if (version == null) {
                    return
                }
                val config = accountRepository.getServerConfig()
                accountRepository.saveAppVersion(version);
                PayCenter.getInstance().setPayInfo(PayInfo(config?.payInfo))

                val currentVersionCode = AppUtils.getVersionCode(context)
                
                // This check comes after saving, so an ignored version is still stored and its pay
                // info still applied.
                if (ignoredVersionStore.isUpgradeIgnored(version.code)) {
                    Logger.tag("main_page").log("忽略此版本: ")
                    return
                }
                if (version.code > currentVersionCode) {
                    if (version.isAlphaVersion) {
                        newVersionLiveData.postValue(version)
                    } else {
                        newVersionLiveData.postValue(version)
                    }
                }
            }

            // Failures change no LiveData and show nothing to the user.
            override fun onFailure(err: String?) {
            }
        })
    }

    private val drawerToggle = MutableLiveData<Unit>()
    private val loadMoreSignal = MutableLiveData<Boolean>()
    private val checkRequests = MutableLiveData<Wrap.CheckHabit>()
    /**
     * Set to true by onActivityResult once a folder has been chosen.
     */
    private val backupState = MutableLiveData<Boolean>()

    /** Opens or closes the side menu of the main screen. */
    fun toggleDrawer() {
        // setValue dispatches even when the value is unchanged, so each call reaches observers; it
        // must be called on the main thread.
        drawerToggle.value = Unit
    }

    /**
     * Exposed as read-only LiveData, so only toggleDrawer can emit.
     */
    fun getDrawerToggle(): LiveData<Unit> = drawerToggle

    /** Set when a list asks for more of its items. */
    fun getLoadMoreSignal(): MutableLiveData<Boolean> = loadMoreSignal

    /** A check-in that needs a note first: the main screen opens the note panel for it. */
    fun getCheckRequests(): MutableLiveData<Wrap.CheckHabit> = checkRequests

    /** Changes when the backup folder has been chosen. */
    fun getBackupState(): LiveData<Boolean> = backupState

    /** Lets the user pick the backup folder. */
    fun chooseBackupDir() = launchBackupDirPicker()

    /**
     * Logs the picker's hash code so that separate attach calls can be told apart in the log.
     */
    fun attachImagePicker(imagePicker: ImagePicker) {
        this.imagePicker = imagePicker
        Logger.tag(logTag).log("attachImagePicker >> " + imagePicker.hashCode())
    }

    /**
     * The context must be a BaseActivity, or the cast throws. The version check starts before the
     * permission helper is stored.
     */
    fun init(context: Context, permissionHelper: PermissionHelper) {
        val activity : BaseActivity = context as BaseActivity
        mChangeLogPresenter = ChangelogBottomSheet(activity)
        initVersionCheck(context)
        this.permissionHelper = permissionHelper
        // 初始化实例
        settingsStore.recordStartTimeOnce()
        onBindActivity(activity)
        backupDirManager = BackupManager(context)
        if (context is FragmentActivity) {
            // registerForActivityResult must be called before the activity reaches STARTED, so
            // init has to run while the activity is being created.
            activityLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                onActivityResult(result)
            }
        }
    }

    /**
     * Only an OK result that carries a uri saves the folder and sets backupState; a cancelled pick
     * changes nothing.
     */
    protected open fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            data?.data?.let { uri ->
                setBackupDir(uri)
                backupState.value = true
            }
        }
    }
}
