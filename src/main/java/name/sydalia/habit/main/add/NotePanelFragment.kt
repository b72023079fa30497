package name.sydalia.habit.main.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import name.sydalia.base.BaseVMFragment
import name.sydalia.habit.R
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import java.util.Date

/**
 * The note panel laid over a screen: a new check-in of a habit on a day (habit way) or a change to
 * a recorded event (event way), with its note and, for value habits, its amount.
 */
class NotePanelFragment : BaseVMFragment<AddHabitViewModel>() {

    private lateinit var etAmount: EditText
    private lateinit var etNote: EditText

    /** Each panel has its own view model, read from its own arguments. */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads fromWay, entity, entity2 and flag as FACTORY writes them.
        viewModel.initFromArguments(requireActivity(), arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_note_panel, container, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_note_title)
        val tvSummary = view.findViewById<TextView>(R.id.tv_note_summary)
        etAmount = view.findViewById(R.id.et_note_amount)
        etNote = view.findViewById(R.id.et_note_content)
        // The amount box is shown only for value habits.
        viewModel.habitLiveData.observe(viewLifecycleOwner) { habit ->
            tvTitle.text = habit.title
            etAmount.visibility = if (habit.isValueType) View.VISIBLE else View.GONE
            tvSummary.text = viewModel.buildCheckSummary()
        }
        // An event's note and amount replace whatever is in the boxes.
        viewModel.eventLiveData.observe(viewLifecycleOwner) { event ->
            etNote.setText(event.note)
            etAmount.setText(event.amountList)
        }
        // The panel closes once the event is saved or updated.
        viewModel.finishLiveData.observe(viewLifecycleOwner) { close() }
        viewModel.uploadedLiveData.observe(viewLifecycleOwner) { close() }
        view.findViewById<Button>(R.id.btn_note_save).setOnClickListener { save(it) }
        return view
    }

    /**
     * This panel never attaches images, so the image list is always empty.
     */
    private fun save(button: View) {
        val note = etNote.text.toString()
        val amount = etAmount.text.toString()
        if (viewModel.isEventMode()) {
            viewModel.updateEvent(note, amount, emptyList())
        } else {
            // The flag defaults to true when it is missing or not yet posted.
            viewModel.saveEvent(note, amount, emptyList(), button, viewModel.flagLiveData.value ?: true)
        }
    }

    private fun close() {
        // Pops this panel's back stack entry, so the panel must have been added with
        // addToBackStack, as MainActivity does.
        parentFragmentManager.popBackStack()
    }

    object FACTORY {
        /**
         * The fromWay values by which the view model tells the two ways apart.
         */
        const val habitWay = 1
        const val eventWay = 2

        /** A check-in of the habit on the day. */
        fun newHabitInstance(habit: PHabit, checkDay: Date): Fragment = NotePanelFragment().apply {
            arguments = Bundle().apply {
                putInt("fromWay", habitWay)
                putSerializable("entity", habit)
                // entity2 holds the check day here and the event in the event way.
                putSerializable("entity2", checkDay)
                // The flag is set only for the habit way; save falls back to true without it.
                putSerializable("flag", true)
            }
        }

        /** A change to the note of a recorded event. */
        fun newEventInstance(habit: PHabit, event: PEvent): Fragment = NotePanelFragment().apply {
            arguments = Bundle().apply {
                putInt("fromWay", eventWay)
                putSerializable("entity", habit)
                putSerializable("entity2", event)
            }
        }
    }
}
