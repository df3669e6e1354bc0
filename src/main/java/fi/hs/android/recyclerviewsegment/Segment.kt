package fi.hs.android.recyclerviewsegment

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.sanoma.android.extensions.getActivity
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.Subscription

/**
 * A run of rows in a [SegmentAdapter]: on each value of [observable] its rows are cleared and
 * [update] adds them again through a [SegmentTransaction].
 */
abstract class Segment<T> {
    abstract val observable: Observable<T>
    abstract val update: SegmentTransaction.(T) -> Unit

    /** The adapter showing this segment. */
    var adapter: SegmentAdapter? = null
        private set

    /** The activity of the RecyclerView the adapter is attached to. */
    var activity: Activity? = null
        private set

    internal val rows = mutableListOf<Row<*>>()

    open fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        activity = recyclerView.getActivity()
    }

    internal fun attach(adapter: SegmentAdapter): Subscription {
        this.adapter = adapter
        return observable.runAndOnChange { value ->
            val removed = rows.size
            rows.clear()
            adapter.notifyItemRangeRemoved(adapter.topIndexOf(this), removed)
            SegmentTransaction(this).update(value)
        }
    }

    /** Adds and removes a segment's rows; indexes count from the segment's first row. */
    class SegmentTransaction internal constructor(private val segment: Segment<*>) {
        /** The adapter position of the segment's first row. */
        val topIndex: Int
            get() = segment.adapter?.topIndexOf(segment) ?: 0

        /** How many rows the segment has. */
        val addedCount: Int
            get() = segment.rows.size

        /** Adds a row at the segment's end, shown by [delegate]. */
        fun <D> add(delegate: Delegate<D, *>, data: D) {
            segment.rows += Row(delegate, data)
            segment.adapter?.notifyItemInserted(topIndex + addedCount - 1)
        }

        fun remove(index: Int) {
            segment.rows.removeAt(index)
            segment.adapter?.notifyItemRemoved(topIndex + index)
        }
    }
}

internal class Row<D>(val delegate: Delegate<D, *>, val data: D)
