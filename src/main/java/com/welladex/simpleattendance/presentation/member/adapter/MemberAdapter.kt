/*
 * Member list adapter: each item_member row shows the full name, the username, an admin label and
 * the photo loaded by Glide. The caller owns the list and must call notifyDataSetChanged after
 * changing it, as MemberAddActivity does after filtering.
 */
package com.welladex.simpleattendance.presentation.member.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.data.Member
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Binds each Member of the given list, held by reference; admins of the swarm carry a label.
 */
class MemberAdapter(private val mContext: Context,
                    private val list: ArrayList<Member>) : RecyclerView.Adapter<MemberAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val member = list[position]
        holder.tv_name.text = member.full_name
        // The username is shown with an @ prefix, e.g. "name" shows as "@name".
        holder.tv_username.text = "@${member.username}"
        // Any role_id other than ROLE_ADMIN hides the label. Setting both states keeps a recycled
        // row from showing a stale label.
        holder.tv_role.visibility = if (member.pivot.role_id == Var.ROLE_ADMIN) View.VISIBLE else View.GONE
        // urlPhoto joins the server address and the photo path; Glide loads it off the main thread
        // into the round image.
        Glide.with(mContext).load(member.urlPhoto).into(holder.iv_user)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_user: CircleImageView = view.findViewById(R.id.iv_user)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_username: TextView = view.findViewById(R.id.tv_username)
        var tv_role: TextView = view.findViewById(R.id.tv_role)
    }
}
