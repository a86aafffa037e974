/*
 * Shows a list of Swarm items as RecyclerView rows built from item_mygroup, each with the swarm's
 * name and, when it has users, its member and hive counts. The row whose swarm id equals the id of
 * userSession.activeSwarm gets the primary background and white name text. Every other row gets
 * the white background and primary-coloured text.
 */
package com.welladex.simpleattendance.presentation.swarm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.presentation.auth.UserSession

import java.util.ArrayList

class MySwarmsAdapter(private val mContext: Context,
                      private val list: ArrayList<Swarm>): RecyclerView.Adapter<MySwarmsAdapter.MyViewHolder>() {

    /**
     * Created once along with the adapter. activeSwarm is looked up on each bind rather than
     * cached here.
     */
    var userSession = UserSession(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mygroup, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val swarm = list.get(position)
        holder.tv_name.text = swarm.name
        // The info block depends only on the user count, so a swarm with no users hides its hive
        // count too, even if it has hives.
        if (swarm.users.size == 0) {
            holder.llInfo.visibility = View.GONE
        } else {
            holder.llInfo.visibility = View.VISIBLE
            // For 3 users and 2 hives the row reads "3 member(s)" and "2 hive(s)".
            holder.tvTotalMembers.text = "${swarm.users.size} member(s)"
            holder.tvTotalHives.text = "${swarm.hives.size} hive(s)"
        }

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // highlight of the swarm it showed before.
        if (userSession.activeSwarm.id == swarm.id) {
            holder.llContent.background = mContext.resources.getDrawable(R.drawable.rounded_button_primary)
            holder.tv_name.setTextColor(mContext.resources.getColor(R.color.white))
        } else {
            holder.llContent.background = mContext.resources.getDrawable(R.drawable.rounded_button_white)
            holder.tv_name.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_name: AppCompatTextView = view.findViewById(R.id.tv_name)
        var tv_description: TextView = view.findViewById(R.id.tv_description)
        var llContent: LinearLayout = view.findViewById(R.id.llContent)
        var llInfo: LinearLayout = view.findViewById(R.id.llInfo)
        var tvTotalHives: TextView = view.findViewById(R.id.tvTotalHives)
        var tvTotalMembers: TextView = view.findViewById(R.id.tvTotalMembers)
    }
}
