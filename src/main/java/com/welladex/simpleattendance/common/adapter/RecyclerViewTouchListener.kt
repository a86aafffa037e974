/*
 * Turns touches on a RecyclerView into item click and long-click callbacks through a
 * GestureDetector. A completed single tap makes onInterceptTouchEvent call onClick and consume the
 * event, while long presses are reported from the detector's own callback.
 */
package com.welladex.simpleattendance.common.adapter

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewTouchListener(
    context: Context,
    recyclerView: RecyclerView,
    private val clickListener: RecyclerViewClickListener?
): RecyclerView.OnItemTouchListener {

private val gestureDetector: GestureDetector = GestureDetector(
    context,
    object : GestureDetector.SimpleOnGestureListener() {
        // Returning true lets the detector report a tap on finger-up, which is when onClick fires.
        override fun onSingleTapUp(e: MotionEvent) = true

        override fun onLongPress(e: MotionEvent) {
            val child: View? = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null) {
                clickListener.onLongClick(child, recyclerView.getChildLayoutPosition(child))
            }
        }

    }
)

override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
    val child: View? = rv.findChildViewUnder(e.x, e.y)
    // Because of short-circuiting, the detector only sees events that land on a child while a
    // listener is set.
    if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
        clickListener.onClick(child, rv.getChildLayoutPosition(child))
        return true
    } else
        return false
}

override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
}

override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
}
}
