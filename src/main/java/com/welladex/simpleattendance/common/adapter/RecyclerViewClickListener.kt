/*
 * Callback contract that receives the tapped or long-pressed RecyclerView child and its layout
 * position.
 */
package com.welladex.simpleattendance.common.adapter

import android.view.View

interface RecyclerViewClickListener {
    fun onClick(view: View, position: Int)
    fun onLongClick(view: View, position: Int)
}
