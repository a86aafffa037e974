/*
 * Grid adapter over the PerformanceItem list of one month. Each item_performance cell shows the
 * total and the state name, and onBindViewHolder picks its background from state_id. The list is
 * held by reference, so the caller refreshes the grid by changing the list and notifying the
 * adapter.
 */
package com.welladex.simpleattendance.presentation.member.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.data.attendance.PerformanceItem

/**
 * The month's performance grid: one cell per state with how many times it was reached, coloured
 * like the history rows of that state.
 */
class PerformanceAdapter(private val mContext: Context,
                         private val list: ArrayList<PerformanceItem>) : RecyclerView.Adapter<PerformanceAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_performance, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list[position]
        // total is an Int, so it is turned into text first; passing the Int to setText would be
        // read as a string resource id.
        holder.tv_total.text = data.total.toString()
        holder.tv_name.text = data.name
        // Check in and check out share a colour, on-duty start and end another, and absent and
        // default a third. A state_id matching none of these falls back to the primary colour, so
        // an unlisted state still gets a visible cell.
        val color = when (data.state_id) {
            Var.STATE_CHECKIN, Var.STATE_CHECKOUT -> R.color.bg_checkin
            Var.STATE_ONDUTY_START, Var.STATE_ONDUTY_END -> R.color.bg_onduty
            Var.STATE_ABSENT, Var.STATE_DEFAULT -> R.color.bg_absent
            else -> R.color.colorPrimary
        }
        // Set on every bind, so a recycled cell takes the colour of its new state.
        holder.ll_background.setBackgroundColor(mContext.resources.getColor(color))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ll_background: LinearLayout = view.findViewById(R.id.ll_background)
        var tv_total: TextView = view.findViewById(R.id.tv_total)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
    }
}
