/*
 * Builds a Material Snackbar with custom colours and an optional action through a chained builder.
 * The Builder creates the Snackbar as soon as it is constructed and looks up its text and action
 * views. It then applies defaults of two text lines and no forced capitals. Each setter changes
 * that same Snackbar and returns the Builder, and build() hands the Snackbar back for the caller
 * to show. getContentView supplies the activity's content root as a view to anchor it to.
 */
package com.welladex.simpleattendance.common.customView

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

class ToasterView {

    fun getContentView(activity: Activity): View = activity.findViewById(android.R.id.content)

    class Builder(private val view: View, snackbarText: String, duration: Int) {

        private val snackbar = Snackbar.make(view, snackbarText, duration)
        private val snackbarTextView =
            snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        private val snackbarActionButton =
            snackbar.view.findViewById(com.google.android.material.R.id.snackbar_action) as Button

        // Runs after the property initializers above, so both looked-up views already exist here.
        init {
            setDefaultSetting()
        }

        private fun setDefaultSetting() {
            snackbarTextView.maxLines = 2
            snackbarActionButton.isAllCaps = false
        }

        // The colour is a resource id and is resolved against the anchor view's context.
        fun setBackgroundColor(@ColorRes backgroundColor: Int) = apply {
            snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, backgroundColor))
        }

        fun setTextColor(@ColorRes textColor: Int) = apply {
            snackbarTextView.setTextColor(ContextCompat.getColor(view.context, textColor))
        }

        fun setActionTextColor(@ColorRes actionColor: Int) = apply {
            snackbarActionButton.setTextColor(ContextCompat.getColor(view.context, actionColor))
        }

        fun setAction(actionText: String, actionListener: View.OnClickListener) = apply {
            snackbar.setAction(actionText, actionListener)
        }

        fun build(): Snackbar = snackbar
    }
}
