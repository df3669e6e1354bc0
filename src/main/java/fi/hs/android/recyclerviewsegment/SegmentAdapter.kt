/*
 * Flattens several segments' rows into one RecyclerView list. Each segment owns its rows, and this
 * adapter turns a list position into a segment row by walking the segments in order. View types
 * are assigned the first time a delegate is seen, and onCreateViewHolder uses that type to pick
 * the delegate that inflates the binding. The subscriptions made at construction stay live until
 * close.
 */
package fi.hs.android.recyclerviewsegment

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import info.ljungqvist.yaol.Subscription

/**
 * Shows [segments] one after another, each row through its [Delegate]; follows the segments'
 * observables until closed.
 */
class SegmentAdapter(private val segments: List<Segment<*>>) :
    RecyclerView.Adapter<SegmentAdapter.ViewHolder>(), Subscription {

    class ViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    /** Each delegate's view type is its index here. */
    private val delegates = mutableListOf<Delegate<*, *>>()
    /**
     * attach stores this adapter in each segment before subscribing, so each segment's notify
     * calls and topIndexOf reach this adapter.
     */
    private val subscriptions = segments.map { it.attach(this) }

    /**
     * Segments are matched by identity. With row counts 2, 3 and 4, the third segment starts at 5.
     * A segment missing from the list gets the total row count.
     */
    internal fun topIndexOf(segment: Segment<*>): Int =
        segments.takeWhile { it !== segment }.sumOf { it.rows.size }

    /**
     * With row counts 2 and 3, position 4 skips the first segment's 2 rows and lands on row 2 of
     * the second. Any position at or past the total throws.
     */
    private fun rowAt(position: Int): Row<*> {
        var index = position
        for (segment in segments) {
            if (index < segment.rows.size) return segment.rows[index]
            index -= segment.rows.size
        }
        throw IndexOutOfBoundsException("No row at $position of $itemCount")
    }

    /** The data of the row at [position]. */
    fun dataAt(position: Int): Any? = rowAt(position).data

    override fun getItemCount(): Int = segments.sumOf { it.rows.size }

    override fun getItemViewType(position: Int): Int {
        val delegate = rowAt(position).delegate
        // A delegate seen for the first time is appended, and its new index becomes its type;
        // indexOf compares by equals. For example, the first delegate gets 0 and a second one gets
        // 1.
        return delegates.indexOf(delegate).takeIf { it >= 0 } ?: delegates.size.also { delegates += delegate }
    }

    /**
     * RecyclerView asks getItemViewType before creating a holder for a type, so the delegate is
     * already in the list at this index.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(delegates[viewType].create(parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = rowAt(position).bind(holder.binding)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        segments.forEach { it.onAttachedToRecyclerView(recyclerView) }
    }

    override fun close() = subscriptions.forEach { it.close() }
}

private fun <D> Row<D>.bind(binding: ViewDataBinding) = delegate.bind(binding, data)
