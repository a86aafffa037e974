/*
 * Picker for adding a member to a swarm. It reads the swarm from the intent's JSON, asks
 * SwarmViewModel for the users at Urls.users, and lists only those whose id is not among the
 * swarm's users. BaseActivity registers the observer before onActivityCreated starts the request,
 * so loading, error and success all reach observeVM. Tapping a row returns that user through
 * setResult and closes the screen; back or up closes it without a result.
 */
package com.welladex.simpleattendance.presentation.member.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.constant.Urls
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.member.adapter.MemberAdapter
import com.welladex.simpleattendance.presentation.swarm.view.SwarmViewModel
import kotlinx.android.synthetic.main.activity_member_add.*

/**
 * Lists the users who are not members of the swarm passed under KEY_SWARM; the one tapped goes
 * back to the caller as Member JSON under the same key.
 */
class MemberAddActivity : BaseActivity() {

    companion object {
        /**
         * One key serves both ways: the swarm is sent in and the chosen member is sent back, each
         * as Gson JSON.
         */
        const val KEY_SWARM = "KEY_SWARM"
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, MemberAddActivity::class.java)
        }
    }

    // getSwarmMember is pointed at Urls.users here, so detailSwarmMember carries the list that URL
    // returns, not the swarm's members.
    private val vm: SwarmViewModel by lazy {
        ViewModelProviders.of(this, injector.swarmVM())
            .get(SwarmViewModel::class.java)
    }

    lateinit var adapter: MemberAdapter
    var swarm = Swarm()
    val users = ArrayList<Member>()

    override fun getView(): Int = R.layout.activity_member_add

    override fun onActivityCreated() {
        title = "Add Member"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val swarmJson = intent.getStringExtra(KEY_SWARM)
        // Without the extra the swarm stays empty, so no one is filtered out and every user
        // returned is listed.
        if (swarmJson != null) swarm = gson.fromJson(swarmJson, Swarm::class.java)
        setRecycleView()
        callApiGetUsers()
    }

    private fun setRecycleView() {
        // The adapter keeps a reference to users, so refilling that list and notifying is enough
        // to refresh it.
        adapter = MemberAdapter(this, users)
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
        recycleView.addOnItemTouchListener(RecyclerViewTouchListener(this, recycleView, object : RecyclerViewClickListener {
            override fun onClick(view: View, position: Int) {
                val returnIntent = Intent()
                // position indexes users, the same list the adapter shows, so the member returned
                // is the tapped row.
                returnIntent.putExtra(KEY_SWARM, gson.toJson(users[position]))
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    private fun callApiGetUsers() {
        val payload = Payload()
        payload.url = Urls.users
        vm.getSwarmMember(payload)
    }

    override fun observeVM() {
        super.observeVM()
        vm.detailSwarmMember.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> startLoading()
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@MemberAddActivity, it)
                        // After an error the empty label shows, because the list was not
                        // refreshed.
                        tv_empty.visibility = View.VISIBLE
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        // Ids of the swarm's current members. For example, with members 1 and 3
                        // and users 1, 2 and 3, only user 2 is listed.
                        val memberIds = swarm.users.map { member -> member.id }
                        // Cleared first, so a repeated response replaces the list instead of
                        // adding duplicates.
                        users.clear()
                        users.addAll(it.data!!.filter { user -> !memberIds.contains(user.id) })
                        adapter.notifyDataSetChanged()
                        // The label shows when every user returned is already a member, or when
                        // none came back.
                        tv_empty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like back: the screen closes without setting a result.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun startLoading() {
        // Hides the empty label while loading; success or error sets it again.
        tv_empty.visibility = View.GONE
        showLoadingDialog()
    }

    override fun finishLoading() {
        closeLoadingDialog()
    }
}
