/*
 * Lists emoji icons for picking and highlights the one at selectedPosition. A tap on a row calls
 * selectIcon with its position. That moves the highlight by rebinding only the old and new rows,
 * then passes the chosen item to onIconSelected.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.habit.ui.dialog.AddWishDialog
import name.sydalia.habit.R

class IconAdapter(
    private val icons: List<AddWishDialog.EmojiIconItem>,
    private val onIconSelected: (AddWishDialog.EmojiIconItem) -> Unit
) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

    /**
     * Starts at 0, so the first icon shows as selected before any tap.
     */
    private var selectedPosition = 0


    fun indexOfEmoji(emoji: String): Int {
        // Returns -1 when no icon has that emoji.
        return icons.indexOfFirst { it.emoji == emoji }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_icon, parent, false)
        return IconViewHolder(view)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val icon = icons[position]
        holder.bind(icon, position == selectedPosition)
    }

    override fun getItemCount(): Int = icons.size

    fun selectIcon(position: Int) {
        val previousSelected = selectedPosition
        selectedPosition = position

        // 通知之前和现在选中的项更新
        notifyItemChanged(previousSelected)
        // If the same position is tapped again, both calls refer to one row, which is simply
        // rebound.
        notifyItemChanged(selectedPosition)

        // 回调选中的图标
        onIconSelected(this.icons[position])
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val emojiText: TextView = itemView.findViewById(R.id.iconEmoji)
        private val nameText: TextView = itemView.findViewById(R.id.iconName)

        fun bind(iconItem: AddWishDialog.EmojiIconItem, isSelected: Boolean) {
            emojiText.text = iconItem.emoji
            nameText.text = iconItem.name

            itemView.isSelected = isSelected
            emojiText.isSelected = isSelected

            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not captured at bind, so it gives
                // the row's position at the time of the tap.
                selectIcon(adapterPosition)
            }
        }
    }
}
