/*
 * Shows a list of Hive items as RecyclerView rows built from item_hive, filling each row with the
 * hive's ssid, bssid and coordinates. The list and the isSelectable flag are read on every bind,
 * so rows only reflect changes to either once they are bound again. When isSelectable is true,
 * each row's background follows that hive's isSelected value.
 */
package com.welladex.simpleattendance.presentation.swarm.view.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.data.swarms.Hive

import java.util.ArrayList

class HiveAdapter(private val mContext: Context,
                  private val list: ArrayList<Hive>) : RecyclerView.Adapter<HiveAdapter.MyViewHolder>() {

    /**
     * Defaults to false. While it is false, onBindViewHolder never touches the background, so a
     * recycled row keeps whatever background it last had.
     */
    var isSelectable = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hive, parent, false)
        return MyViewHolder(view)
    }

    /**
     * getDrawable with a theme argument needs API 21, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val hive = list.get(position)
        holder.tv_ssid.text = hive.ssid
        holder.tv_bssid.text = hive.bssid
        // For latitude 1.5 and longitude 2.0 this reads "Latitude : 1.5 , Longitude : 2.0".
        holder.tv_latlong.text = "Latitude : ${hive.latitude} , Longitude : ${hive.longitude}"

        if (isSelectable) {
            if (hive.isSelected) {
                holder.rl_background.background = mContext.resources.getDrawable(R.drawable.rounded_selected, mContext.theme)
            } else {
                holder.rl_background.background = mContext.resources.getDrawable(R.drawable.rounded_bg, mContext.theme)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var tv_ssid: TextView = view.findViewById(R.id.tv_ssid)
        var tv_bssid: TextView = view.findViewById(R.id.tv_bssid)
        var tv_latlong: TextView = view.findViewById(R.id.tv_latlong)
        var rl_background: RelativeLayout = view.findViewById(R.id.rl_background)
    }
}
