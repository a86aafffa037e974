/*
 * Shows a list of Holiday items as RecyclerView rows inflated from item_holiday. Each row splits
 * the holiday string on dashes into year, short month name and day, and shows the description only
 * when it isn't empty. The list is held by reference, so the adapter reflects later changes to it
 * once the caller notifies it.
 */
package com.welladex.simpleattendance.presentation.holiday.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.data.swarms.Holiday

class HolidayAdapter(private val mContext:Context, private val lists:ArrayList<Holiday>) :RecyclerView.Adapter<HolidayAdapter.MyViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_holiday, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = lists[position]
        // Expects year-month-day, optionally followed by a space and more text. The parts come out
        // as [year, month, "day rest"], and the day is cut again at the first space.
        val date = data.holiday.split("-")
        if (date.size > 2){
            val day = date[2].split(" ")
            if (day.size > 0){
                holder.tv_date.text = day[0]
            }
        }
        // Each part is used only when enough dashes were found, so a string with no dash fills
        // just the year.
        if (date.size > 1){
            // Month must parse as an integer and is 1-based. For example, "03" becomes 3 and reads
            // Var.monthShort[2].
            val month = date[1].toInt()
            holder.tv_month.text = Var.monthShort[month-1]
        }
        if (date.size > 0){
            holder.tv_year.text = date[0]
        }

        // Visibility is set on both branches, so a recycled holder never keeps the previous row's
        // state; only an exactly empty string hides it.
        if (data.description == ""){
            holder.tv_description.visibility = View.GONE
        }else{
            holder.tv_description.visibility = View.VISIBLE
        }

        holder.tv_name.text = data.name
        holder.tv_description.text = data.description

    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Looks up the five text views once per inflated row, so binding only sets their text.
     */
    inner class MyViewHolder(view: View) :RecyclerView.ViewHolder(view){
        var tv_name:TextView = view.findViewById(R.id.tv_name)
        var tv_description:TextView = view.findViewById(R.id.tv_description)
        var tv_date:TextView = view.findViewById(R.id.tv_date)
        var tv_month:TextView = view.findViewById(R.id.tv_month)
        var tv_year:TextView = view.findViewById(R.id.tv_year)

    }
}
