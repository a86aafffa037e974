/*
 * Adds spacing around RecyclerView grid items so that every gap between columns is the same width.
 * The spacing is given in dp and is converted to pixels on each offset query. Each item's left and
 * right offsets are split by its column, so the offsets of neighbouring items add up to the full
 * spacing. With includeEdge, the outer edges also get the full spacing; without it, they get none.
 */
package com.welladex.simpleattendance.common.customView

import android.app.Activity
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spanCount: Int,
                                private val activity: Activity,
                                private val spacing: Int,
                                private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pixel = dpToPx(activity, spacing)
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // For spanCount 3 and pixel 30, the (left, right) offsets are (30, 10), (20, 20) and
            // (10, 30), so every gap is 30.
            outRect.left = pixel - column * pixel / spanCount
            outRect.right = (column + 1) * pixel / spanCount
            if (position < spanCount) {
                outRect.top = pixel
            }
            outRect.bottom = pixel
        } else {
            // For spanCount 3 and pixel 30, the (left, right) offsets are (0, 20), (10, 10) and
            // (20, 0), so the gaps are 30 and the outer edges are 0.
            outRect.left = column * pixel / spanCount
            outRect.right = pixel - (column + 1) * pixel / spanCount
            if (position >= spanCount) {
                outRect.top = pixel
            }
        }
    }

    fun dpToPx(activity: Activity, dp: Int): Int {
        val r = activity.resources
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics))
    }
}
