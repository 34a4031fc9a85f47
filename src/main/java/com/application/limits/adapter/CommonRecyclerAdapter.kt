/*
 * Base adapter that copies the given list and shows one row per item, followed by a single footer
 * row. Item rows use view type 0 and the footer uses FOOTER. Binding is passed on to the holder,
 * which receives the position and the whole copied list. Subclasses still create the holders for
 * each view type.
 */
package com.application.limits.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Shows a list of items, then a footer. */
abstract class CommonRecyclerAdapter<T>(context: Context, list: List<T>) :
    RecyclerView.Adapter<CommonRecyclerHolder<T>>() {

    /**
     * A layout resource id reused as the footer's view type, so it differs from the item type 0.
     */
    val FOOTER: Int = android.R.layout.simple_list_item_1
    val mContext: Context? = context
    val mInflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * This is a private copy, so later changes to the caller's list do not reach the adapter.
     */
    private val datas = ArrayList(list)

    /**
     * An empty list still gives one row, the footer.
     */
    override fun getItemCount() = datas.size + 1

    /**
     * With 2 items, positions 0 and 1 get type 0 and position 2 gets FOOTER.
     */
    override fun getItemViewType(position: Int) = if (position < datas.size) 0 else FOOTER

    /**
     * For the footer, position equals datas.size, one past the last item.
     */
    override fun onBindViewHolder(holder: CommonRecyclerHolder<T>, position: Int) =
        holder.onBindViewHolder(position, datas)

    inner class DefaultHolder(itemView: View) : CommonRecyclerHolder<T>(itemView)
}

/** Binds one row. */
open class CommonRecyclerHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The default does nothing, so a row whose holder keeps it stays as inflated.
     */
    open fun onBindViewHolder(position: Int, datas: ArrayList<T>) {}
}
