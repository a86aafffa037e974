/*
 * Adapts the given list to a RecyclerView. onCreateViewHolder inflates a row and caches its four
 * views, and onBindViewHolder fills them from the entry at that position.
 */
package com.welladex.simpleattendance.presentation.reusable.performance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.utils.getNaturalDuration
import com.welladex.simpleattendance.data.SwarmMemberPerformance
import de.hdodenhof.circleimageview.CircleImageView

/**
 * One row per member of the swarm ranking: who, the month's total duration and active days.
 */
class MemberDurationAdapter(private val mContext: Context,
                            private val list: ArrayList<SwarmMemberPerformance>) : RecyclerView.Adapter<MemberDurationAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_member_duration, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list[position]
        holder.tv_name.text = data.member.full_name
        // The total is converted to a Double and formatted by getNaturalDuration for display.
        holder.tv_duration.text = getNaturalDuration(data.meta_performance.total_duration_in.toDouble())
        // For example, 12 active days reads "12 day(s)".
        holder.tv_total_day.text = "${data.meta_performance.total_day_in} day(s)"
        // Glide loads the photo URL into the round image on every bind, so a reused row gets the
        // new member's picture.
        Glide.with(mContext).load(data.member.urlPhoto).into(holder.iv_user)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks the views up once per row, so binding doesn't search the layout again.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_user: CircleImageView = view.findViewById(R.id.iv_user)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_duration: TextView = view.findViewById(R.id.tv_duration)
        var tv_total_day: TextView = view.findViewById(R.id.tv_total_day)
    }
}
