/*
 * Horizontal list adapter: one item_person_horizontal row per Attendance in the given list. The
 * list is held by reference, so the caller changes it and then notifies the adapter. myUserId is
 * compared with each user's id to pick the name colour.
 */
package com.welladex.simpleattendance.presentation.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.data.attendance.Attendance
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The members who are not in: photo and name of each attendance's user; the signed-in user's name
 * is drawn in the primary colour.
 */
class PersonHorizontalAdapter(private val mContext: Context,
                              private val list: ArrayList<Attendance>,
                              private val myUserId: Int) : RecyclerView.Adapter<PersonHorizontalAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_person_horizontal, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val user = list[position].user
        holder.tv_name.text = user.fullName
        // The colour is set in both branches, so a recycled holder never keeps the highlight from
        // an earlier row.
        holder.tv_name.setTextColor(mContext.resources.getColor(
            if (user.id == myUserId) R.color.colorPrimary else R.color.md_grey_600))
        // Glide loads the photo off the main thread from the server address joined with the photo
        // path, and ties the request to mContext's lifecycle.
        Glide.with(mContext).load(user.urlPhoto).into(holder.iv_user)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_user: CircleImageView = view.findViewById(R.id.iv_user)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
    }
}
