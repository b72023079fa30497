/*
 * Shows a configurable tip or confirmation bottom sheet. A Builder collects the title, message,
 * button texts and listeners, cancel rules and height, and build() hands that same Builder object
 * to the fragment. In onViewCreated the fragment copies the Builder's values into the sheet_tip
 * views and routes each click through a companion handler, which calls the matching listener and
 * then dismisses the sheet. onCreateDialog applies the cancel rules and adds a show listener that
 * sizes the container and expands it. An instance restored by the framework dismisses itself in
 * onCreate.
 */
package name.sydalia.base.sheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import name.sydalia.habit.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils

/**
 * The builder is held by reference and read in onViewCreated, onCreateDialog, applySheetHeight and
 * at click time, so later changes to it are seen by those reads.
 */
open class SheetTipFragment(private val builder: Builder) : BottomSheetDialogFragment() {
    /** The framework re-creates a shown sheet through this; its builder is gone then, so onCreate closes it. */
    constructor() : this(Builder(AppContext.getContext()))

    /**
     * All view fields are bound in onViewCreated, and the click handlers reach them only after
     * that.
     */
    private lateinit var buttonConfirm: MaterialButton
    private lateinit var buttonCancel: MaterialButton
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var ckBox: CheckBox
    private lateinit var ckBoxTitle: TextView
    private lateinit var ivClose: View
    private lateinit var llCheck: View
    private lateinit var llBottomHor: View
    private lateinit var buttonCancelHor: MaterialButton
    private lateinit var buttonConfirmHor: MaterialButton

    companion object {
        /**
         * A tap on the checkbox title becomes a click on the checkbox, which toggles it through
         * its own click handling.
         */
        fun onCheckBoxRowClicked(sheetTipFragment: SheetTipFragment,view: View) {
            sheetTipFragment.ckBox.performClick()
        }

        fun onCancelClicked(sheetTipFragment: SheetTipFragment,view: View) {
            // The listener runs before dismiss, so it can still use the sheet; with no listener
            // set, the click only closes the sheet.
            sheetTipFragment.builder.cancelListener?.onClick(view, sheetTipFragment)
            sheetTipFragment.dismiss()
        }

        fun onConfirmClicked(sheetTipFragment: SheetTipFragment, view: View) {
            sheetTipFragment.builder.confirmListener?.onClick(view, sheetTipFragment)
            sheetTipFragment.dismiss()
        }

        /**
         * The horizontal buttons report to the same listeners as the vertical pair.
         */
        fun onCancelHorizontalClicked(sheetTipFragment: SheetTipFragment, view: View) {
            sheetTipFragment.builder.cancelListener?.onClick(view, sheetTipFragment)
            sheetTipFragment.dismiss()
        }

        fun onConfirmHorizontalClicked(sheetTipFragment: SheetTipFragment, view: View) {
            sheetTipFragment.builder.confirmListener?.onClick(view, sheetTipFragment)
            sheetTipFragment.dismiss()
        }

        fun onCloseClicked(sheetTipFragment: SheetTipFragment, view: View) {
            sheetTipFragment.builder.neutralListener?.onClick(view, sheetTipFragment)
            sheetTipFragment.dismiss()
        }

        fun create(callback: Builder): SheetTipFragment {
            val sheet = SheetTipFragment(callback)
            // An empty arguments bundle is attached.
            sheet.arguments = Bundle()
            return sheet
        }

        fun onDialogShow(sheetTipFragment: SheetTipFragment, dialog: DialogInterface) {
            //获取根部局
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                // The height is set before expanding, so the sheet opens at its computed size.
                sheetTipFragment.applySheetHeight(bottomSheet)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    fun interface OnButtonClickListener {
        fun onClick(view: View, sheet: SheetTipFragment)
    }

    /** A button listener, as the callers that confirm with setPositiveButton write it. */
    fun interface OnConfirmListener : OnButtonClickListener {
        fun onConfirm(view: View, tipFragment: SheetTipFragment)

        /**
         * Calls arrive as onClick and are passed on to onConfirm, so a lambda for this interface
         * supplies onConfirm.
         */
        override fun onClick(view: View, sheet: SheetTipFragment) = onConfirm(view, sheet)
    }

    class Builder(private val mContext: Context) {
        var title: String? = null
            private set
        var message: CharSequence? = null
            private set
        var confirmText: String? = null
            private set
        var confirmListener: OnButtonClickListener? = null
            private set
        var cancelText: String? = null
            private set
        var cancelListener: OnButtonClickListener? = null
            private set
        var neutralListener: OnButtonClickListener? = null
            private set
        /**
         * The checkbox row appears only when both checked and checkBoxText are non-null.
         */
        var checked: Boolean? = null
            private set
        /**
         * Only setNeutralButton sets this to true, which makes the close icon visible.
         */
        var closeVisible: Boolean? = null
            private set
        var isCompact: Boolean = false
            private set

        var isCentered: Boolean = false
            private set

        /**
         * A value of 0 or less keeps the default height, while 0.5 on a 2000 px screen gives 1000
         * px.
         */
        var heightRatio: Float = 0f
            private set

        var checkBoxText: String? = null
            private set

        var isHideButtons: Boolean = false
            private set
        var isCancelable: Boolean = true
            private set

        private var isAutoDismiss: Boolean = true

        var isCanceledOnTouchOutside: Boolean = true
            private set

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setHeightRatio(heightRatio: Float): Builder {
            this.heightRatio = heightRatio
            return this
        }

        fun setCentered(): Builder {
            this.isCentered = true
            return this
        }

        fun setConfirmButtonDefault(): Builder {
            // The text comes from resources and no listener is set, so a click just closes the
            // sheet.
            val confirmText = mContext.getString(R.string.confirm)
            return setConfirmButton(confirmText, null)
        }

        fun setCancelButtonDefault(): Builder {
            val cancelText = mContext.getString(R.string.cancel)
            return setCancelButton(cancelText, null)
        }

        fun setConfirmButton(confirmText: String?, confirmListener: OnButtonClickListener?): Builder {
            this.confirmText = confirmText
            this.confirmListener = confirmListener
            return this
        }

        fun setCancelButton(value: String, cancelListener: OnButtonClickListener?): Builder {
            this.cancelText = value
            this.cancelListener = cancelListener
            return this
        }

        /** The sheet closes once a button was clicked; every sheet already does, so this changes nothing. */
        fun setAutoDismiss(): Builder = apply { isAutoDismiss = true }

        /** Keeps the sheet open until a button closes it. */
        fun fixed(): Builder {
            // Turns off both back-button cancelling and outside-touch cancelling; onCreateDialog
            // applies these settings.
            this.isCancelable = false
            this.isCanceledOnTouchOutside = false
            return this
        }

        fun setPositiveButton(text: String, listener: OnButtonClickListener?): Builder = setConfirmButton(text, listener)

        /** The close icon: shown, and reported through this listener. */
        fun setNeutralButton(text: String, listener: OnButtonClickListener?): Builder {
            this.neutralListener = listener
            this.closeVisible = true
            return this
        }

        fun build(): SheetTipFragment {
            return create(this)
        }

        fun show(activity: FragmentActivity) {
            // The fragment is added with an empty tag, so it cannot be found by tag later.
            build().show(activity.supportFragmentManager, "")
        }

        fun show(fm: FragmentManager) {
            build().show(fm, "")
        }
    }

    /** Sets the confirm button's text and listener. */
    fun action(text: String, listener: OnButtonClickListener?): SheetTipFragment {
        // This changes the shared builder. The listener is read at click time and takes effect at
        // any point, but the text reaches the buttons only if this is called before onViewCreated
        // copies it.
        builder.setConfirmButton(text, listener)
        return this
    }

    /**
     * The sheet is added to the activity's support fragment manager with an empty tag.
     */
    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sheet_tip, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buttonConfirm = view.findViewById(R.id.buttonConfirm)
        buttonCancel = view.findViewById(R.id.buttonCancel)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvMessage = view.findViewById(R.id.tvMessage)
        llBottomHor = view.findViewById(R.id.llBottomHor)
        buttonCancelHor = view.findViewById(R.id.buttonCancelHor)
        buttonConfirmHor = view.findViewById(R.id.buttonConfirmHor)
        llCheck = view.findViewById(R.id.llCheck)
        ckBox = view.findViewById(R.id.ckBox) // The checkbox will handle toggling automatically with the row click
        ckBoxTitle = view.findViewById(R.id.ckBoxTitle)
        ivClose = view.findViewById(R.id.ivClose)
        tvTitle.text = builder.title
        // The whole title row is hidden when the title is null or empty, not just its text.
        if (builder.title.isNullOrEmpty()) {
            view.findViewById<View>(R.id.llTitle).visibility = View.GONE
        }
        tvMessage.text = builder.message
        buttonConfirm.text = builder.confirmText
        buttonCancel.text = builder.cancelText
        buttonConfirmHor.text = builder.confirmText
        buttonCancelHor.text = builder.cancelText
        // The vertical buttons are swapped for the horizontal row, which shows the same confirm
        // and cancel texts.
        if (builder.isHideButtons) {
            buttonConfirm.visibility = View.GONE
            buttonCancel.visibility = View.GONE
            llBottomHor.visibility = View.VISIBLE
        }

        if (builder.checked != null && builder.checkBoxText != null) {
            llCheck.visibility = View.VISIBLE
            ckBox.isChecked = builder.checked!!
            ckBoxTitle.text = builder.checkBoxText!!
            ckBoxTitle.setOnClickListener { onCheckBoxRowClicked(this, it) }
        }

        if (builder.closeVisible == true) {
            ivClose.visibility = View.VISIBLE
        }


        // The message text is centred for both compact and centred sheets.
        if (builder.isCompact || builder.isCentered) {
            tvMessage.gravity = Gravity.CENTER
        }

        buttonConfirm.setOnClickListener {
            onConfirmClicked(this, it)
        }

        buttonCancel.setOnClickListener {
            onCancelClicked(this, it)
        }

        buttonConfirmHor.setOnClickListener {
            onConfirmHorizontalClicked(this, it)
        }

        buttonCancelHor.setOnClickListener {
            onCancelHorizontalClicked(this, it)
        }

        ivClose.setOnClickListener {
            onCloseClicked(this, it)
        }

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        with(dialog.window) {
            this?.attributes?.windowAnimations = R.style.WindowAnimation
        }

        dialog.setOnShowListener { di: DialogInterface ->
            onDialogShow(this, di)
        }

        // The fragment's flag controls back-press dismissal, and the dialog is set to match.
        setCancelable(builder.isCancelable)
        dialog.setCancelable(builder.isCancelable)
        dialog.setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside)
        return dialog
    }

    private fun applySheetHeight(bottomSheet: View) {
        val params = bottomSheet.layoutParams
        if (builder.isCompact) {
            // The height is 20% of the screen when compact and 40% otherwise, so a 2000 px screen
            // gives 400 or 800 px; a positive heightRatio replaces either value.
            params.height = (AppUtils.getScreenHeight() * 0.2f).toInt()
        } else {
            params.height = (AppUtils.getScreenHeight() * 0.4f).toInt()
        }
        if (builder.heightRatio > 0f) {
            params.height = (AppUtils.getScreenHeight() * builder.heightRatio).toInt()
        }
        bottomSheet.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetTheme)
        // A restored instance was made with the no-argument constructor, so its builder is empty,
        // and it closes itself without waiting for state to be saved.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
}
