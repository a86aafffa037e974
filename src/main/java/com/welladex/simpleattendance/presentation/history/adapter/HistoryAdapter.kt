/*
 * Binds a list of Attendance records to history rows, each row inflated from item_history. Binding
 * chooses one of three exclusive layouts: a holiday block when the holiday id is nonzero, an
 * absent block for the absent or default state, and otherwise an active block with check-in and
 * check-out times, duration and note. Each branch sets the visibility of all three blocks because
 * holders are recycled, and the date badge colour marks the kind of day. After the branch, day and
 * month are always parsed from createdAt.
 */
package com.welladex.simpleattendance.presentation.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.utils.explode
import com.welladex.simpleattendance.common.utils.getNaturalDuration
import com.welladex.simpleattendance.common.utils.retrieve
import com.welladex.simpleattendance.data.attendance.Attendance
import java.util.ArrayList

class HistoryAdapter(private val mContext: Context,
                     private val list: ArrayList<Attendance>
): RecyclerView.Adapter<HistoryAdapter.MyViewHolder>() {

    /**
     * Looks up every view of one row once, so later bindings reuse these references instead of
     * searching the layout again.
     */
    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var tv_date: TextView = view.findViewById(R.id.tv_date)
        var tv_month: TextView = view.findViewById(R.id.tv_month)
        var ll_absent: LinearLayout = view.findViewById(R.id.ll_absent)
        var tv_checkin_timestamp: TextView = view.findViewById(R.id.tv_checkin_timestamp)
        var tv_checkout_timestamp: TextView = view.findViewById(R.id.tv_checkout_timestamp)
        var tv_absent: TextView = view.findViewById(R.id.tv_absent)
        var tv_duration: TextView = view.findViewById(R.id.tv_duration)
        var rl_date: RelativeLayout = view.findViewById(R.id.rl_date)
        var rl_content: RelativeLayout = view.findViewById(R.id.rl_content)
        var rlActive: RelativeLayout = view.findViewById(R.id.rlActive)
        var tv_note: TextView = view.findViewById(R.id.tv_note)
        var tv_note_absent: TextView = view.findViewById(R.id.tv_note_absent)
        var ll_holiday: LinearLayout = view.findViewById(R.id.ll_holiday)
        var tv_holiday_name: TextView = view.findViewById(R.id.tv_holiday_name)
        var tv_holiday_description: TextView = view.findViewById(R.id.tv_holiday_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var data = list[position]

        // A holiday takes precedence over any state: a nonzero holiday id shows the holiday block
        // even if the record also has a check-in state.
        if (data.holiday.id != 0) {
            holder.apply {
                ll_holiday.visibility = View.VISIBLE
                ll_absent.visibility = View.GONE
                rlActive.visibility = View.GONE
                tv_holiday_name.text = data.holiday.name
                tv_holiday_description.text = data.holiday.description
                rl_date.setBackgroundColor(mContext.resources.getColor(R.color.colorPrimary))
            }
        } else if (data.state_id == Var.STATE_ABSENT || data.state_id == Var.STATE_DEFAULT) {
            holder.apply {
                ll_absent.visibility = View.VISIBLE
                    rlActive.visibility = View.GONE
                    ll_holiday.visibility = View.GONE
                    rl_date.setBackgroundColor(mContext.resources.getColor(R.color.bg_absent))
                    // Only two labels are possible here: STATE_ABSENT gives ABSENT, and
                    // STATE_DEFAULT gives NO ACTIVITY.
                    val absentStatus =
                        if (data.state_id == Var.STATE_ABSENT) "ABSENT" else "NO ACTIVITY"
                    tv_absent.text = absentStatus

                    // note
                    if (retrieve(data.notes, "").equals("")) {
                        // The note is hidden when notes is empty once retrieve supplies its empty
                        // default, so a recycled row never shows a stale note from another record.
                        tv_note_absent.visibility = View.GONE
                    } else {
                        tv_note_absent.text = data.notes
                        tv_note_absent.visibility = View.VISIBLE
                    }
                }
            } else {
                holder.apply {
                    rlActive.visibility = View.VISIBLE
                    ll_absent.visibility = View.GONE
                    ll_holiday.visibility = View.GONE
                    // States other than the four listed leave the badge colour untouched, so it
                    // keeps whatever colour an earlier binding of this holder set.
                    when (data.state_id) {
                        Var.STATE_CHECKIN, Var.STATE_CHECKOUT -> {
                            rl_date.setBackgroundColor(mContext.resources.getColor(R.color.bg_checkin))
                        }
                        Var.STATE_ONDUTY_START, Var.STATE_ONDUTY_END -> {
                            rl_date.setBackgroundColor(mContext.resources.getColor(R.color.bg_onduty))
                        }
                    }
                    // timestamp check in and out
                    if (retrieve(data.in_time, "").equals("")) {
                        // An empty or missing in_time shows a placeholder. Otherwise the part at
                        // index 1 of in_time, split on a space, is shown.
                        holder.tv_checkin_timestamp.text = "--:--"
                    } else {
                        holder.tv_checkin_timestamp.text =
                            explode(data.in_time, " ", 1)
                    }

                    if (retrieve(data.out_time, "").equals("")) {
                        // When out_time is empty the duration is fixed at zero, even if
                        // data.duration holds a value.
                        holder.tv_duration.text = "0h 0m 0s"
                        holder.tv_checkout_timestamp.text = "--:--"
                    } else {
                        holder.tv_checkout_timestamp.text = explode(data.out_time, " ", 1)

                        // get duration for checkin or checkout
                        val duration = getNaturalDuration(
                            data.duration
                        )

                        // The duration text comes from the record's duration field through
                        // getNaturalDuration, not from the difference between the in and out
                        // times.
                        holder.tv_duration.text = duration
                    }

                    // get note
                    if (retrieve(data.notes, "").equals("")) {
                        holder.tv_note.visibility = View.GONE
                    } else {
                        holder.tv_note.visibility = View.VISIBLE
                        holder.tv_note.text = data.notes
                    }
                }
            }

        // date and month
        val timeAttendance = data.createdAt.split("-")
        // createdAt is split on '-'. For "2021-03-05 08:15:00" this gives 2021, 03 and "05
        // 08:15:00", and splitting the third part on a space yields the day 05.
        if (timeAttendance.size > 2) {
            val day = timeAttendance[2].split(" ")
            if (day.isNotEmpty()) holder.tv_date.text = day[0]
        }

        if (timeAttendance.size > 1) {
            // The month part is parsed as an Int and used as a 1-based index into monthShort, so
            // "03" becomes index 2. A month part that is not numeric makes toInt throw.
            holder.tv_month.text = Var.monthShort[timeAttendance[1].toInt() - 1]
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
