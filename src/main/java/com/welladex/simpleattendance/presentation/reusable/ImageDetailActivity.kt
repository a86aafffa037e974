/*
 * Shows one image whose URL arrives as an intent extra: getCallingIntent writes the extra, and
 * onActivityCreated reads it back and has Glide load it into ivImage.
 */
package com.welladex.simpleattendance.presentation.reusable

import android.app.Activity
import android.content.Intent

import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_image_detail.*

class ImageDetailActivity : BaseActivity() {

    var urlString: String = ""

    override fun getView(): Int = R.layout.activity_image_detail

    override fun onActivityCreated() {
        urlString = intent.getStringExtra(EXTRA_URL)

        Glide.with(this)
            .applyDefaultRequestOptions(requestOptions)
            .load(urlString)
            .into(ivImage)
    }

    companion object {
        val EXTRA_URL = "EXTRA_URL"

        @JvmStatic
        fun getCallingIntent(activity: Activity, urlString: String= ""): Intent {
            return Intent(activity, ImageDetailActivity::class.java)
                .putExtra(EXTRA_URL, urlString)
        }
    }
}
