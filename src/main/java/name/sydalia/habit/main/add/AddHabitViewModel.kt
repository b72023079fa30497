/*
 * Backs a note panel that either edits an existing check-in event or adds a new one for a habit on
 * a given day. initFromArguments must run first, because it creates the backup presenter that
 * image uploads need and fills the habit, event, date and flag LiveData from the Bundle. The save
 * paths read those LiveData values, write through EventRepository, publish the result to observers
 * and broadcast the change. Images flow through uploadIfValid to the presenter, with each status
 * change reported on imageInfoLiveData. A new check-in can also start points settlement and post
 * the text to a diary API.
 */
package name.sydalia.habit.main.add

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.backup.BackupManager
import app.habit.util.AppActions
import app.habit.util.ViewModelRegistry
import app.picker.PicSource
import app.upload.UploadResult
import app.upload.UploadInfo
import picker.UploadListener
import app.util.DateUtils
import app.util.ResultCallback
import media.MediaItem
import com.google.gson.Gson
import logger.Logger
import java.io.File
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import name.sydalia.base.AppUtils
import name.sydalia.base.FileUtils
import name.sydalia.habit.backup.LightBackupPresenter
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import name.sydalia.habit.entity.Wrap
import name.sydalia.message.MessageViewModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import org.json.JSONException
import analytics.Analytics
import pay2.PayCenter
import points.EventRepository
import points2.PointsRepository
import storage.WebDavClient
import name.sydalia.habit.R

class AddHabitViewModel : MessageViewModel() {
    private val TAG = "NoteVM"
    private val eventRepository = EventRepository()
    /**
     * Taken from getInstance rather than created per view model, unlike eventRepository.
     */
    private val pointsRepository = PointsRepository.getInstance()
    private val settings = AppActions.getSettingsStore()

    /**
     * Set only in initFromArguments. Any upload that starts before that call fails on this
     * lateinit property.
     */
    private lateinit var mBackupPresenter: LightBackupPresenter

    val eventLiveData = MutableLiveData<PEvent>()
    val habitLiveData = MutableLiveData<PHabit>()
    val finishLiveData = MutableLiveData<Wrap.FinishHabit>() // 完成打卡通知
    // 最后一个事件
    val lastEventLiveData = MutableLiveData<PEvent>()

    val dateLiveData = MutableLiveData<Date>() // 当前活动的日期
    /**
     * Filled only in check mode, from the "flag" argument.
     */
    val flagLiveData = MutableLiveData<Boolean>()
    /**
     * Posted by updateEvent after an existing event is saved.
     */
    val uploadedLiveData = MutableLiveData<PEvent>() // 已更新的事件
    /**
     * Receives the same MediaItem again at each upload stage: Running, then Success or Fail.
     */
    val imageInfoLiveData = MutableLiveData<MediaItem>() // 图片信息实体
    val resourceLiveData = MutableLiveData<MediaItem>()
    /**
     * Starts in check mode. initFromArguments overwrites it only when arguments are present.
     */
    private var fromWay = NotePanelFragment.FACTORY.habitWay

    /**
     * 从参数中初始化页面数据
     */
    fun initFromArguments(context: Context, arguments: Bundle?) {
        // The context must be an Activity, or this cast throws. The presenter is kept for later
        // uploads.
        mBackupPresenter = LightBackupPresenter(context as Activity)

        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing, so the mode is then neither event
            // nor check.
            fromWay = arguments.getInt("fromWay")
            if (fromWay == NotePanelFragment.FACTORY.eventWay) {
                habitLiveData.value= arguments.getSerializable("entity") as PHabit
                eventLiveData.value= arguments.getSerializable("entity2") as PEvent
                // In event mode the working date comes from the stored event's own check day, not
                // from the arguments.
                dateLiveData.value= (eventLiveData.value?.checkDay)
            }
            if (fromWay == NotePanelFragment.FACTORY.habitWay) {
                habitLiveData.value= arguments.getSerializable("entity") as PHabit
                dateLiveData.value= arguments.getSerializable("entity2") as Date
                flagLiveData.value= arguments.getSerializable("flag") as Boolean
            }
        }
    }

    /**
     * Logs the original file's size and then returns the same info unchanged, so it can be wrapped
     * inline around the argument to pushResource.
     */
    private fun logOriginalSize(info: UploadInfo): UploadInfo {
        val f = File(info.originPath)
        val originSize = f.length()
        Logger.tag(TAG).info(
            "原图大小 " + FileUtils.formatFileSize(originSize)
                    + " path " + info.originPath
        )
        return info
    }

    /**
     * Turns the diary API reply into one callback. A negative "code" is a failure and anything
     * else is success. The text comes from "message", or from "msg" when that is empty. Example:
     * {"code":-1,"msg":"x"} calls onFailure("同步日志异常：x").
     */
    private fun handleSyncResult(json: JSONObject, callback: ResultCallback<Any>?) {
        val code = json.optInt("code")

        var msg = json.optString("message")

        if (msg.isNullOrEmpty()) {
            msg = json.optString("msg")
        }
        if (code < 0) {
            if (msg.isNotBlank()) {
                callback?.onFailure("同步日志异常：$msg")
            } else {
                callback?.onFailure("同步日志异常")
            }
        } else {
            if (msg.isNotBlank()) {
                callback?.onSuccess(msg)
            } else {
                callback?.onSuccess("同步日志成功")
            }
        }
    }
    /**
     * Runs a blocking WebDav delete. It only logs the outcome and never throws it on to the
     * caller.
     */
    private fun deleteWebDavPic(netPath: String) {
        val webdav = WebDavClient.getOrCreateInstance()
        val result = webdav.deleteByPath(netPath)
        if (result.isSuccess) {
            Logger.tag(TAG).info("delWebDavPic: " + netPath + " success ")
        } else {
            Logger.tag(TAG).info("delWebDavPic: fail " + result.msg)
        }
    }

    fun prepareNoteImage(mediaItem: MediaItem?) {
        // A null item gives an empty path, and the remote delete and the LiveData post are then
        // both skipped.
        val path = mediaItem?.filePath ?: ""

        viewModelScope.launch (Dispatchers.IO)  {
            BackupManager.getInstance()
                    .fileExists(path)
            if (mediaItem != null && mediaItem.isRemote && mediaItem.remotePath != null) {
                deleteWebDavPic(mediaItem.remotePath?: "");   // 如果是网络的图片，删除它
            }
            // Switches back to Main so that resourceLiveData is set on the main thread after the
            // IO work.
            viewModelScope.launch (Dispatchers.Main) {
                mediaItem?.let { resourceLiveData.value = it }
            }
        }
    }



    /**
     * Edits the current event in place, so observers holding the same object see the new fields
     * before the save. With no event loaded, the assignments are no-ops and the coroutine exits
     * early.
     */
    fun updateEvent(note: String, amount: String, list: List<String>) {
        val event = eventLiveData.value
        event?.note=(note)
        event?.amountList=(amount)
        event?.imgList=(AppUtils.toJson(list))
        // The event moves to whatever date is currently selected.
        event?.checkDay=(dateLiveData.value)
        viewModelScope.launch {
            if (event == null) return@launch
            // 保存打卡事件
            eventRepository.updateEvent(event)
            uploadedLiveData.value = event
            lastEventLiveData.value = event
            // The false flag separates this edit from a new check-in, which saveEvent broadcasts
            // with true.
            AppActions.broadcastHabitUpdate(event, false)
        }
    }

    /**
     * Counts check events stored under the selected day's millisecond key. Example: a value-type
     * habit with 2 check events today, the first having amountOne "5" and unit "km", gives "今天已点亮
     * 2 次，上次为：5km".
     */
    fun buildCheckSummary(): String {
        val time = dateLiveData.value?.time
        val filteredList = habitLiveData.value?.mapEvent?.get(time)?.filter { event ->
            event.isCheckEvent
        }
        if (!filteredList.isNullOrEmpty()) {
            // The !! is reached only when filteredList is non-empty, and that needs time to have
            // been non-null for the lookup.
            val day = DateUtils.formatRelativeDay(Date(time!!))
            val last = filteredList.first().amountOne
            // The last amount is shown only for value-type habits, with a non-empty amount, when
            // the day reads as today. Otherwise only the count is shown.
            return if (habitLiveData.value?.isValueType != true || last.isEmpty() || day != "今天") {
                day + "已点亮 " + filteredList.size + " 次"
            } else {
                day + "已点亮 " + filteredList.size + " 次，上次为：" + last + habitLiveData.value?.unitTitle
            }
        } else {
            return "本日尚未点亮过"
        }
    }
    /**
     * If fromWay is neither constant, this and isEventMode both return false.
     */
    fun isCheckMode(): Boolean {
        return fromWay == NotePanelFragment.FACTORY.habitWay
    }

    fun isEventMode(): Boolean {
        return fromWay == NotePanelFragment.FACTORY.eventWay
    }
    /**
     * Posts the text plus a "#<diaryTag>/<habit title> " tag as JSON to settings.apiAddress.
     * Replies arrive on OkHttp's callback thread and pass through handleSyncResult. With no habit
     * loaded, nothing is sent.
     */
    private fun syncToDiaryWithCallback(content: String, list: List<String>, resultCallback: ResultCallback<Any>?) {
        val e = habitLiveData.value ?: return

        val tagPre = "#" + resolveString(R.string.diaryTag) + "/"
        val tagStr = "$tagPre${e.title} "

        // The escaped form is used only for logging. The request body below uses real newlines.
        val finalContent = content.replace("\n", "\\n") + "\\n" + tagStr
        Logger.tag(TAG).info(finalContent)

        val dataJson = JSONObject().put("content", content + "\n" + tagStr).toString()
        val body = dataJson.toRequestBody("application/json".toMediaTypeOrNull())

        val request: Request = Request.Builder().url(settings.apiAddress)
            .post(body).build()

        Logger.tag(TAG).info("finalContent is $finalContent")

        val httpClient = PayCenter.getInstance().httpClient
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                resultCallback?.onFailure("fail：" + e.message)
                Logger.tag(TAG).info("fail：" + e.message)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // A successful HTTP status can still be a logical failure, which handleSyncResult
                // decides. A body that is not JSON is reported through onFailure.
                if (response.isSuccessful) {
                    val resultxxx = response.body?.string() ?: ""
                    try {
                        handleSyncResult(JSONObject(resultxxx), resultCallback)
                    } catch (e: JSONException) {
                        resultCallback?.onFailure("fail：" + e.message)
                    }
                    Logger.tag(TAG).info("body msg >> $resultxxx")
                } else {
                    response.close()
                    resultCallback?.onFailure("fail：" + response.message)
                    Logger.tag(TAG).info("fail：" + response.message)
                }
            }
        })
    }


    /**
     * Uploads only when the item has file info marked valid. Otherwise it does nothing silently,
     * with no status change.
     */
    fun uploadIfValid(imageInfo: MediaItem) {
        val fileInfo = imageInfo.fileInfo
        if (fileInfo != null && fileInfo.isValid) {
            uploadImageInfo(imageInfo)
        }
    }

    private fun uploadImageInfo(imageInfo: MediaItem) {
        // The Running status is posted before the upload starts so observers can show progress at
        // once.
        imageInfo.status = "Running"
        imageInfoLiveData.value=imageInfo
        val uploadInfo = UploadInfo(
            imageInfo.filePath, "", "", null, true, 70, 2048000L,
            PicSource.Album, false
        )
        // The tag carries the MediaItem through the presenter, so the listener can update the same
        // object.
        uploadInfo.tag = imageInfo
        Logger.tag(TAG).info("uploadImageInfoToWebDav: " + Gson().toJson(uploadInfo))
        uploadSingle(uploadInfo) // 调用uploadSingle上传图片
    }


    private fun uploadSingle(info: UploadInfo) {
        Logger.tag(TAG).info("uploadSingle: " + info.originPath)

        viewModelScope.launch (Dispatchers.IO){
            // Both listener branches cast tag back to MediaItem and call deleteCompressed, then
            // repost the item with its final status.
            mBackupPresenter.pushResource(viewModelScope, logOriginalSize(info),
                object : UploadListener {
                    override fun onSuccess(uploadInfo: UploadInfo, remoteUrl: String) {
                        Logger.tag(TAG).info("onSuccess: " + uploadInfo.originPath)
                        var mediaItem = uploadInfo.tag as MediaItem
                        mediaItem.status = "Success"
                        // On success the item is marked as a WebDav resource and stores the
                        // returned remoteUrl for later saving.
                        mediaItem.source = "WebDav"
                        mediaItem.remoteUrl = remoteUrl
                        uploadInfo.deleteCompressed()
                        Logger.tag(TAG).info("onSuccess: UI  remoteUrl $remoteUrl")
                        imageInfoLiveData.value=mediaItem
                    }
                    override fun onFail(uploadInfo: UploadInfo, errorInfo: UploadResult) {
                        Logger.tag(TAG).error("onFail: " + errorInfo.message)
                        var mediaItem = uploadInfo.tag as MediaItem
                        mediaItem.status = "Fail"
                        mediaItem.errorMessage = errorInfo.message
                        uploadInfo.deleteCompressed()
                        imageInfoLiveData.value=mediaItem
                    }
            })
        }
    }
    /**
     * Creates and inserts a new event for the loaded habit and date. status chooses checked or
     * record-only, and only a checked event earns points. If the habit or date is missing, it logs
     * and returns without saving.
     */
    fun saveEvent(
        note: String,
        amount: String,
        list: List<String>,
        view: View?,
        status: Boolean
    ) {
        val habit = habitLiveData.value
        val date = dateLiveData.value
        if (habit == null || date == null) {
            Logger.tag(TAG).error("打卡数据为空，无法新增事件")
            return
        }
        val event = PEvent().apply {
            habitId = habit.id
            checkDay = date
            this.note = note
            this.amountList = amount
            this.imgList = AppUtils.toJson(list)
            this.status = if (status) Status.Check.check else Status.Check.unCheck
        }
        viewModelScope.launch {
            Logger.tag(TAG).info("开始新增事件，是否点亮: $status")

            // 1. 先保存事件
            event.id = eventRepository.insertEvent(event)
            Logger.tag(TAG).info("事件已写入数据库，事件ID: ${event.id}")

            // 2. 更新内存状态
            habit.mapEvent[date.getTime()]?.add(0, event)
            habit.checkDayEvent(date)

            // 3. 通知UI完成状态更新
            finishLiveData.value = Wrap.FinishHabit(
                habit,
                event,
                date,
                view
            )

            // 4. 埋点统计 - 记录一次打卡
            Analytics.track("补打卡")

            // 5. 广播事件
            AppActions.broadcastHabitUpdate(event, true)

            // 6. 积分结算
            if (status) {
                // The deferred result is taken in the save coroutine, but it is awaited elsewhere
                // so that the save flow continues.
                val getPoints = pointsRepository.loadPointsAsync(habit)
                Logger.tag(TAG).info("开始积分结算")

                // 在IO线程中异步获取积分结果，不阻塞UI线程
                CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                    Logger.tag(TAG).info("积分结算异步任务开始，等待结果")
                    try {
                        // 设置超时，避免无限等待
                        val points = withTimeout(15000) { // 15秒超时
                            getPoints.await()
                        }

                        // 在主线程中更新UI
                        withContext(Dispatchers.Main) {
                            Logger.tag(TAG).info("补打卡成功，获得积分: $points")
                            // Zero or negative points notify no one, and postValue lets any
                            // registered HomeViewModel receive the amount.
                            if (points > 0) {
                                // 通知所有HomeViewModel积分变化
                                ViewModelRegistry.getHomeViewModels().forEach {
                                    it?.pointsEarned?.postValue(Wrap.PointsEarned(points))
                                }
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        withContext(Dispatchers.Main) {
                            Logger.tag(TAG).error("积分结算超时，可能后台任务未完成或被阻塞")
                            showToast("积分结算超时，请稍后查看积分")
                        }
                    } catch (e: kotlinx.coroutines.CancellationException) {
                        withContext(Dispatchers.Main) {
                            Logger.tag(TAG).info("积分操作已取消")
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            Logger.tag(TAG).error("积分增加失败: ${e.message}")
                            showToast("积分增加失败，请稍后重试")
                        }
                    }
                }
            } else {
                Logger.tag(TAG).info("当前为只记录模式，不进行积分结算")
            }

            // 7. 同步到日记
            val sync = note.isEmpty()
            val content1 = if (amount.isEmpty()) note else if (sync) amount else amount + " \n" + note
            // The sync is sent only when the API is enabled and there is some text. Both outcomes
            // are shown as toasts.
            if (settings.isEnableApi && content1.isNotEmpty()) {
                syncToDiaryWithCallback(content1, list, object : ResultCallback<Any> {
                    fun onMessage(content: String?) {
                        content?.let { showToast(it) }
                    }

                    override fun onSuccess(result: Any?) {
                        onMessage(result as String)
                    }

                    override fun onFailure(reason: String?) {
                        if (reason != null) {
                            showToast(reason)
                        }
                    }
                })
            }
        }
    }
}
