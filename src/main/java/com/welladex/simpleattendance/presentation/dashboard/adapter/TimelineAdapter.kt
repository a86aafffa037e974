/*
 * Binds each Attendance of the caller's list, held by reference, to an item_timeline row. The
 * state name comes from Var.getStatedName, the colour bar is chosen by state_id, the time is the
 * clock part of in_time, and the note shows only when there is one. Each view is set in both
 * branches, so recycled rows keep nothing from earlier ones.
 */
package com.welladex.simpleattendance.presentation.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.utils.explode
import com.welladex.simpleattendance.common.utils.retrieve
import com.welladex.simpleattendance.data.attendance.Attendance

/**
 * The day's timeline: who is in, their state, the time they came in and their note. The
 * signed-in user's name is drawn in the primary colour.
 */
class TimelineAdapter(private val mContext: Context,
                      private val list: ArrayList<Attendance>,
                      private val myUserId: Int) : RecyclerView.Adapter<TimelineAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list[position]
        holder.tv_name.text = data.user.fullName
        holder.tv_name.setTextColor(mContext.resources.getColor(
            if (data.user.id == myUserId) R.color.colorPrimary else R.color.md_grey_600))
        holder.tv_state.text = Var.getStatedName(data.state_id)

        // On-duty start and end share one colour, and absent and default share another. Any other
        // state_id falls to the check-in colour.
        val stateColor = when (data.state_id) {
            Var.STATE_ONDUTY_START, Var.STATE_ONDUTY_END -> R.color.bg_onduty
            Var.STATE_ABSENT, Var.STATE_DEFAULT -> R.color.bg_absent
            else -> R.color.bg_checkin
        }
        holder.v_state.setBackgroundColor(mContext.resources.getColor(stateColor))

        // retrieve covers Gson leaving null in in_time; null and "" both show the dash
        // placeholder.
        if (retrieve(data.in_time, "").equals("")) {
            holder.tv_time.text = "--:--"
        } else {
            // Splitting "yyyy-MM-dd HH:mm:ss" on the space leaves the HH:mm:ss piece at index 1.
            // Text without a space gives "".
            holder.tv_time.text = explode(data.in_time, " ", 1)
        }

        if (retrieve(data.notes, "").equals("")) {
            // GONE rather than INVISIBLE, so a row without a note takes no space. VISIBLE is set
            // again below because holders are reused.
            holder.tv_note.visibility = View.GONE
        } else {
            holder.tv_note.visibility = View.VISIBLE
            holder.tv_note.text = data.notes
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var v_state: View = view.findViewById(R.id.v_state)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_state: TextView = view.findViewById(R.id.tv_state)
        var tv_time: TextView = view.findViewById(R.id.tv_time)
        var tv_note: TextView = view.findViewById(R.id.tv_note)
    }
}
