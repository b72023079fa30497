/*
 * Shows a form for creating a new wish or editing an existing one, with a title, a description,
 * required points and an emoji icon. newInstance stores the wish to edit in the fragment
 * arguments, and onViewCreated reads it back, wires the buttons, builds the icon picker and, when
 * editing, fills the form. Save runs validateInput and then saveWish, which builds a PWishList and
 * hands it to the listener set through setOnSaveListener before the dialog closes. selectedIcon is
 * shared state: the icon picker and fillForm write it, and saveWish reads it. When a user who is
 * not on the paid tier creates a new wish, the points are checked against the repository's limits,
 * and the user may be sent to PayActivity.
 */
package name.sydalia.habit.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import habit.points.WishRepository
import name.sydalia.account.pay.PayActivity
import name.sydalia.habit.entity.PWishList
import adapter.IconAdapter
import androidx.appcompat.app.AlertDialog
import pay2.PayCenter
import java.util.Date
import name.sydalia.habit.R

/**
 * 添加/编辑愿望弹窗
 */
class AddWishDialog : DialogFragment() {

    // ================ 数据类型定义 ================

    /**
     * 表情图标项数据类
     */
    data class EmojiIconItem(
        val emoji: String,    // 表情符号
        val name: String      // 图标名称
    )

    // ================ 私有属性 ================

    private var wish: PWishList? = null
    /**
     * Receives the wish built by saveWish. If no listener is set, saving only closes the dialog.
     */
    private var saveListener: ((PWishList) -> Unit)? = null
    private lateinit var iconAdapter: IconAdapter
    /**
     * Written by the icon click callback, and by fillForm when the wish's icon is in the list;
     * otherwise it keeps this initial value.
     */
    private var selectedIcon = "gift"

    /**
     * Obtained once, when the fragment is constructed, and used only for the free-tier points
     * limit.
     */
    private val wishRepository = WishRepository.peekInstance()

    // ================ 生命周期方法 ================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_add_wish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null result means create mode. This value also decides the title text and whether
        // checkPointsLimit runs.
        wish = arguments?.getSerializable(ARG_WISH) as PWishList?

        setupButtons(view)
        setupIconPicker(view)
        // This must come after setupIconPicker, because fillForm uses the lateinit iconAdapter,
        // which would be uninitialized before that call.
        wish?.let { fillForm(it, view) }
    }

    // ================ 公共方法 ================

    /**
     * 设置保存监听器
     * @param listener 保存回调函数
     */
    fun setOnSaveListener(listener: (PWishList) -> Unit) {
        this.saveListener = listener
    }

    // ================ 私有UI方法 ================

    /**
     * 设置按钮监听器
     */
    private fun setupButtons(view: View) {
        // 设置标题
        view.findViewById<TextView>(R.id.tv_dialog_title).text =
            if (wish != null) "编辑愿望" else "添加愿望"

        // 保存按钮
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Only valid input is saved and closes the dialog. On a failed check the dialog stays
            // open, with a field error or an upgrade alert shown.
            if (validateInput(view)) {
                saveWish(view)
                dismiss()
            }
        }

        // 取消按钮
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 验证输入
     */
    private fun validateInput(view: View): Boolean {
        val titleInput = view.findViewById<EditText>(R.id.et_wish_title)
        val pointsInput = view.findViewById<EditText>(R.id.et_wish_points)
        
        val title = titleInput.text.toString().trim()
        val pointsText = pointsInput.text.toString().trim()

        // 1. 必填校验
        if (title.isEmpty()) {
            titleInput.error = "请输入愿望标题"
            return false
        }

        // The checks run in order and stop at the first failure, so at most one field shows an
        // error at a time.
        if (pointsText.isEmpty()) {
            pointsInput.error = "请输入所需积分"
            return false
        }

        // 2. 格式校验
        val pointsValue = pointsText.toIntOrNull()
        // toIntOrNull returns null for text such as "abc" and for values beyond the Int range,
        // such as "99999999999", so both get this message. For example, "0" fails here, while
        // "1000000" passes this check and then fails the 999999 upper bound below.
        if (pointsValue == null || pointsValue <= 0) {
            pointsInput.error = "请输入有效的积分数量"
            return false
        }

        // 3. 范围校验
        if (pointsValue > 999999) {
            pointsInput.error = "积分数量不能超过999999"
            return false
        }

        // 4. 功能限制校验 - 基于所需积分
        if (wish == null) { // 只在创建新愿望时检查
            // Edits skip this check, so an existing wish can be saved with more points than the
            // free-tier limit.
            if (!checkPointsLimit(pointsValue, pointsInput)) {
                return false
            }
        }

        return true
    }

    /**
     * 检查积分限制
     */
    private fun checkPointsLimit(pointsValue: Int, pointsInput: EditText): Boolean {
        val payCenter = PayCenter.getInstance()
        // Paid users are never limited here. For free users, a value above limits.maxPoints fails:
        // for example, 600 fails when maxPoints is 500, and exactly 500 passes.
        if (!payCenter.isProUser()) {
            val limits = wishRepository.getWishLimits()
            if (pointsValue > limits.maxPoints) {
                showUpgradeAlert(
                    "积分限制",
                    "免费用户单个愿望最高${limits.maxPoints}积分\n\n升级到付费版本解锁：\n• 无限积分上限\n• 无限愿望数量\n• 高级统计功能"
                )
                return false
            }
        }

        return true
    }

    /**
     * 显示升级提示
     */
    private fun showUpgradeAlert(title: String, message: String) {
        // The alert is shown over this dialog, and "upgrade" starts PayActivity from this
        // fragment's context.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.upgrade)) { _, _ ->
                PayActivity.launch(requireContext())
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * 保存愿望
     */
    private fun saveWish(view: View) {
        val titleInput = view.findViewById<EditText>(R.id.et_wish_title)
        val descriptionInput = view.findViewById<EditText>(R.id.et_wish_description)
        val pointsInput = view.findViewById<EditText>(R.id.et_wish_points)

        val title = titleInput.text.toString().trim()
        val description = descriptionInput.text.toString().trim()
        // toInt cannot fail here, because the save click handler calls this only after
        // validateInput has accepted the same trimmed text.
        val pointsRequired = pointsInput.text.toString().trim().toInt()

        // In edit mode, copy keeps every field of the original wish except the four shown here. In
        // create mode, a new PWishList is built with the current date.
        val wishToSave = wish?.copy(
            title = title,
            description = description,
            requiredPoints = pointsRequired,
            icon = selectedIcon
        ) ?: PWishList(0L, Date(), title, description, pointsRequired, 1, null, selectedIcon, 0, "")

        // The wish is only passed to the listener; this dialog does not store it anywhere.
        saveListener?.invoke(wishToSave)
    }

    /**
     * 填充表单数据
     */
    private fun fillForm(wish: PWishList, view: View) {
        view.findViewById<EditText>(R.id.et_wish_title).setText(wish.title)
        view.findViewById<EditText>(R.id.et_wish_description).setText(wish.description)
        view.findViewById<EditText>(R.id.et_wish_points).setText(wish.requiredPoints.toString())

        // 设置图标选中状态
        val iconIndex = iconAdapter.indexOfEmoji(wish.icon ?: "")
        // An icon that is not in the list leaves the picker's selection and selectedIcon as they
        // were.
        if (iconIndex >= 0) {
            iconAdapter.selectIcon(iconIndex)
            selectedIcon = wish.icon ?: ""
        }
    }

    /**
     * 设置图标选择器
     */
    private fun setupIconPicker(view: View) {
        val icons = listOf(
            EmojiIconItem("🎁", "礼物"),
            EmojiIconItem("📱", "手机"),
            EmojiIconItem("💻", "电脑"),
            EmojiIconItem("🚗", "汽车"),
            EmojiIconItem("✈️", "旅行"),
            EmojiIconItem("📚", "书籍"),
            EmojiIconItem("🎮", "游戏"),
            EmojiIconItem("🎵", "音乐"),
            EmojiIconItem("⚽", "运动"),
            EmojiIconItem("🍔", "美食"),
            EmojiIconItem("👕", "服装"),
            EmojiIconItem("🏠", "房屋"),
            EmojiIconItem("💰", "金钱"),
            EmojiIconItem("🎯", "目标"),
            EmojiIconItem("🌟", "梦想"),
            EmojiIconItem("💎", "珠宝"),
            EmojiIconItem("🎨", "艺术"),
            EmojiIconItem("📷", "摄影"),
            EmojiIconItem("🌍", "世界"),
            EmojiIconItem("❤️", "爱心"),
            EmojiIconItem("🎂", "生日"),
            EmojiIconItem("🏆", "奖杯"),
            EmojiIconItem("🌈", "彩虹"),
            EmojiIconItem("⭐", "星星")
        )

        // Each tap on an icon replaces selectedIcon with that item's emoji.
        iconAdapter = IconAdapter(icons) { iconItem ->
            selectedIcon = iconItem.emoji
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_icons)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = iconAdapter
        }

        // 默认选择第一个图标
        iconAdapter.selectIcon(0)
    }

    companion object {
        private const val ARG_WISH = "wish"

        /**
         * 创建实例，传入愿望时为编辑模式
         */
        fun newInstance(wish: PWishList? = null): AddWishDialog {
            // A null wish is also put into the bundle, and reading it back in onViewCreated gives
            // create mode.
            val dialog = AddWishDialog()
            // The wish is kept in the arguments, so a dialog the framework re-creates still edits
            // it.
            dialog.arguments = Bundle().apply { putSerializable(ARG_WISH, wish) }
            return dialog
        }
    }
}
