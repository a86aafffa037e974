/*
 * Shows a Workday's seven boolean day flags as a row of seven labels, styled on or off, and lets
 * taps flip a flag while isEditable is true. setWorkday keeps a reference to the given Workday in
 * workdayValue and paints every label from it. Each tap goes through toggleDay, which changes that
 * same object in place, so the caller's Workday sees the edit. The labels are reached through
 * synthetic view properties, so they can only be used after initViews has inflated the layout.
 */
package com.welladex.simpleattendance.reusable.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.data.swarms.Workday

import kotlinx.android.synthetic.main.widget_workday.view.*

class WidgetWorkday : FrameLayout {

    // Chains through the two-argument form into the three-argument constructor, so inflation and
    // listener setup happen once on this path too.
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Only the three- and four-argument constructors call initViews; the shorter ones reach it by
    // chaining here.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    // The four-argument FrameLayout constructor exists only from API 21, which TargetApi records
    // for lint.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the layout's children become direct children of this view,
        // which the synthetic tv* lookups below rely on.
        LayoutInflater
                .from(context)
                .inflate(R.layout.widget_workday, this, true)

        // isEditable is read at tap time, so changing it later takes effect without setting the
        // listeners again.
        tvSunday.setOnClickListener {
            if (isEditable) toggleDay(tvSunday)
        }

        tvMonday.setOnClickListener {
            if (isEditable) toggleDay(tvMonday)
        }

        tvTuesday.setOnClickListener {
            if (isEditable) toggleDay(tvTuesday)
        }

        tvWednesday.setOnClickListener {
            if  (isEditable) toggleDay(tvWednesday)
        }

        tvThursday.setOnClickListener {
            if (isEditable) toggleDay(tvThursday)
        }

        tvFriday.setOnClickListener {
            if (isEditable) toggleDay(tvFriday)
        }

        tvSaturday.setOnClickListener {
            if (isEditable) toggleDay(tvSaturday)
        }
    }

    // False by default, so taps do nothing until the caller enables editing.
    var isEditable = false

    // Holds a fresh Workday until setWorkday replaces it, so taps made before that change this
    // default object instead of any caller's.
    var workdayValue = Workday()

    // Example: with monday true and sunday false, tvMonday gets the primary fill with white text
    // and tvSunday the white fill with primary text.
    fun setWorkday(workday: Workday) {
        workdayValue = workday

        when (workday.sunday) {
            true -> setDayOn(tvSunday)
            false -> setDayOff(tvSunday)
        }

        when (workday.monday) {
            true -> setDayOn(tvMonday)
            false -> setDayOff(tvMonday)
        }

        when (workday.tuesday) {
            true -> setDayOn(tvTuesday)
            false -> setDayOff(tvTuesday)
        }

        when (workday.wednesday) {
            true -> setDayOn(tvWednesday)
            false -> setDayOff(tvWednesday)
        }

        when (workday.thursday) {
            true -> setDayOn(tvThursday)
            false -> setDayOff(tvThursday)
        }

        when (workday.friday) {
            true -> setDayOn(tvFriday)
            false -> setDayOff(tvFriday)
        }

        when (workday.saturday) {
            true -> setDayOn(tvSaturday)
            false -> setDayOff(tvSaturday)
        }
    }

    // These two methods are the only styling paths, shared by setWorkday and toggleDay, so a label
    // always shows one of exactly two looks.
    fun setDayOn(textView: AppCompatTextView) {
        textView.setBackgroundDrawable(resources.getDrawable(R.drawable.rounded_button_primary))
        textView.setTextColor(resources.getColor(R.color.white))
    }

    fun setDayOff(textView: AppCompatTextView) {
        textView.setBackgroundDrawable(resources.getDrawable(R.drawable.rounded_button_white))
        textView.setTextColor(resources.getColor(R.color.colorPrimary))
    }

    // Finds the day by matching the tapped view against the seven labels, flips that flag, then
    // restyles from the new value. Example: sunday false, tap tvSunday, sunday becomes true and
    // setDayOn runs. A view that matches no label changes nothing.
    fun toggleDay(textView: AppCompatTextView) {
        when (textView) {
            tvSunday -> {
                workdayValue.sunday = !workdayValue.sunday
                when (workdayValue.sunday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
            tvMonday -> {
                workdayValue.monday = !workdayValue.monday
                when (workdayValue.monday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
            tvTuesday -> {
                workdayValue.tuesday = !workdayValue.tuesday
                when (workdayValue.tuesday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
            tvWednesday -> {
                workdayValue.wednesday = !workdayValue.wednesday
                when (workdayValue.wednesday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
            tvThursday -> {
                workdayValue.thursday = !workdayValue.thursday
                when (workdayValue.thursday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
            tvFriday -> {
                workdayValue.friday = !workdayValue.friday
                when (workdayValue.friday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
            tvSaturday -> {
                workdayValue.saturday = !workdayValue.saturday
                when (workdayValue.saturday) {
                    true -> setDayOn(textView)
                    false -> setDayOff(textView)
                }
            }
        }
    }
}
