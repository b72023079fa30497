package recycler

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.habit.adapter.HabitItemDelegate
import name.sydalia.habit.entity.PHabit

/**
 * The habit rows of the home list; each row is drawn by the HabitItemDelegate. Changes are shown
 * through the wrapper that adds the header and footer.
 */
class HabitAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList: MutableList<PHabit> = ArrayList()
    private var delegate: HabitItemDelegate? = null
    private var itemListener: AdapterListener? = null
    private var wrapper: RecyclerView.Adapter<*>? = null

    fun setDelegate(delegate: HabitItemDelegate) {
        this.delegate = delegate
    }

    fun setItemListener(listener: AdapterListener) {
        itemListener = listener
    }

    fun setWrapper(wrapper: RecyclerView.Adapter<*>) {
        this.wrapper = wrapper
    }

    /**
     * The live list, not a copy; changes made through it are not announced.
     */
    fun getDataList(): MutableList<PHabit> = dataList

    fun isEmpty(): Boolean = dataList.isEmpty()

    /**
     * The given list is copied, so later changes to it do not reach the adapter.
     */
    fun setData(list: List<PHabit>) {
        dataList.clear()
        dataList.addAll(list)
        refresh()
    }

    /** Shows the habit's new state, in place when it is in the list. */
    fun updateHabit(habit: PHabit) {
        val index = dataList.indexOfFirst { it.id == habit.id }
        // A habit that is not yet listed goes to the top.
        if (index >= 0) dataList[index] = habit else dataList.add(0, habit)
        refresh()
    }

    fun remove(habit: PHabit) {
        // Announces a change only when something was removed.
        if (dataList.removeAll { it.id == habit.id }) refresh()
    }

    /** Puts an unfolded habit back in the list. */
    fun fold(habit: PHabit) {
        // A habit that is already listed is left as it is.
        if (dataList.none { it.id == habit.id }) {
            dataList.add(habit)
            refresh()
        }
    }

    /**
     * AdapterWrapper does not observe this adapter. Changes must therefore be announced on the
     * wrapper once one is set.
     */
    private fun refresh() {
        (wrapper ?: this).notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * setDelegate must have run before the first row is created, or this throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegate!!.createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The delegate binds the row's own clicks (open, check, long-press menu).
        delegate!!.bind(holder, dataList[position])
    }
}
