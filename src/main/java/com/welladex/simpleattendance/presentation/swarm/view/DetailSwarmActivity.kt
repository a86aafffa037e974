/*
 * Shows one swarm's details: its name, its hive list and its member list. The swarm arrives as
 * JSON in the KEY_SWARM extra and is filled in by two API calls made through the view model. The
 * detail request runs first, and only its success branch starts the member request. Member results
 * also update the session's active swarm and decide whether the user is an admin, which controls
 * the edit menu. The adapters hold the very lists inside `swarm`, so every update clears and
 * refills those lists in place and then notifies the adapters. Edits made in EditSwarmActivity
 * come back through request code 1 and are copied into the same lists.
 */
package com.welladex.simpleattendance.presentation.swarm.view

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.di.getInjector
import com.welladex.simpleattendance.presentation.holiday.view.ListHolidayActivity
import com.welladex.simpleattendance.presentation.member.adapter.MemberAdapter
import com.welladex.simpleattendance.presentation.member.view.UserDetailActivity
import com.welladex.simpleattendance.presentation.swarm.view.adapter.HiveAdapter
import com.welladex.simpleattendance.reusable.widget.WidgetWorkday
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_detail_group.*

class DetailSwarmActivity : BaseActivity() {
    companion object {
        /**
         * The intent carries no KEY_SWARM extra, and custom() parses that extra, so callers must
         * add the swarm JSON themselves.
         */
        @JvmStatic fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, DetailSwarmActivity::class.java)
        }
        /**
         * The same key carries swarm JSON into this screen, into EditSwarmActivity and back in the
         * edit result.
         */
        const val KEY_SWARM = "KEY_SWARM"
    }

    // Built in setHiveRecycleView from swarm.hives, so it only sees changes made to that same list
    // instance.
    lateinit var adapter: HiveAdapter
    lateinit var adapterMember: MemberAdapter
    // Replaced once in custom() before the adapters are built. After that only its contents
    // change, because reassigning it would leave the adapters showing the old lists.
    var swarm = Swarm()
    // Stays false until the member request succeeds. It is read when the menu is built and when
    // the holidays button is clicked.
    var isIamAdmin = false

    // Created on first use from the injector's factory and scoped to this activity.
    private val vm : SwarmViewModel by lazy {
        ViewModelProviders.of(this, getInjector().swarmVM()).get(SwarmViewModel::class.java)
    }

    override fun onActivityCreated() {
        custom()
    }

    override fun getView(): Int {
        return R.layout.activity_detail_group
    }

    override fun observeVM() {
        super.observeVM()
        vm.detailSwarm.observe(this, Observer {
            it?.let {
                when(it.status){
                    Status.LOADING -> { startLoading() }
                    Status.ERROR ->{
                        finishLoading()
                        Tools().handleError(this, it)
                    }
                    Status.SUCCESS ->{
                        // The success state is expected to carry data, and the `!!` throws if it
                        // is null.
                        swarm.name = it.data!!.name

                        val fieldSwarmName = findViewById<TextInputEditText>(R.id.fieldSwarmName)
                        // The name field shows the freshly loaded swarm.name.
                        fieldSwarmName.setText(swarm.name)

                        // Clear and addAll keep the list instance that HiveAdapter holds.
                        swarm.hives.clear()
                        swarm.hives.addAll(it.data.hives)

                        adapter.notifyDataSetChanged()

                        finishLoading()
                        // Members load only after the detail succeeds, so a failed detail request
                        // also leaves the server's member list unloaded.
                        callApiGetSwarmMember()
                    }
                }
            }
        })

        vm.apiGetSwarmMember.observe(this, Observer {
            it?.let {
                when(it.status){
                    Status.LOADING -> { startLoading() }
                    Status.ERROR ->{
                        finishLoading()
                        Tools().handleError(this, it)
                    }
                    Status.SUCCESS ->{
                        // Requires a logged-in session and throws if the session is null.
                        val myId = userSession.session!!.id

                        swarm.users.clear()
                        swarm.users.addAll(it.data!!.members)

                        adapterMember.notifyDataSetChanged()
                        println("lol detail swarm.users: "+swarm.users.size)
                        // Copies the members into the session's active swarm and writes it back
                        // through the setter. The member click handler indexes this session list,
                        // so its order must match the adapter's rows.
                        val activeSwarm = userSession.activeSwarm
                        activeSwarm.users.clear()
                        activeSwarm.users.addAll(this.swarm.users)
                        userSession.activeSwarm = activeSwarm

                        // the edit menu is only shown to admins of this swarm
                        isIamAdmin = false
                        // Recomputed from scratch on each load. For example, if myId is 7 and the
                        // members have ids 5 and 7, only member 7 with role_id equal to
                        // Var.ROLE_ADMIN makes this true.
                        for (user in swarm.users) {
                            println("lol detail user.id: "+user.id+ " | myId: "+myId+ " | user.role: "+user.pivot.role_id)
                            if (user.id == myId && user.pivot.role_id == Var.ROLE_ADMIN) {
                                isIamAdmin = true
                            }
                        }

                        println("lol detail isIamAdmin: "+isIamAdmin+" | users.size: "+userSession.activeSwarm.users.size)

                        // Makes onCreateOptionsMenu run again, so the edit item appears or
                        // disappears to match the new isIamAdmin.
                        invalidateOptionsMenu()

                        finishLoading()
                    }
                }
            }
        })
    }

    private fun callApiGetDetailSwarm() {
        val payload = Payload()
        // The id comes from the session's active swarm, not from the swarm parsed out of the
        // intent.
        payload.url = "api/v1/swarms/${userSession.activeSwarm.id}"

        println("detailSwarm callApiGetDetailSwarm url: "+payload.url)
        vm.getDetailSwarm(payload)
    }

    private fun callApiGetSwarmMember() {
        val payload = Payload()
        payload.url = "api/v1/swarm-members/${userSession.activeSwarm.id}"

        println("detailSwarm callApiGetSwarmMember url: "+payload.url)
        vm.getApiSwarmMember(payload)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("lol onActivityResult requestCode: $requestCode resultCode: $resultCode")
        // Matches the request code used when starting EditSwarmActivity. Any result code is
        // accepted as long as data is present.
        if (requestCode == 1) {
            if (data != null) {
                val mSwarm = gson.fromJson(data.getStringExtra(KEY_SWARM), Swarm::class.java)
                swarm.name = mSwarm.name
                swarm.hives.clear()
                swarm.hives.addAll(mSwarm.hives)
                swarm.users.clear()
                swarm.users.addAll(mSwarm.users)

                // Both lists were refilled in place, so both adapters must be told to redraw.
                adapter.notifyDataSetChanged()
                adapterMember.notifyDataSetChanged()

                val fieldSwarmName = findViewById<TextInputEditText>(R.id.fieldSwarmName)
                fieldSwarmName.setText(userSession.activeSwarm.name)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.item_edit -> {
                val intent = Intent(applicationContext, EditSwarmActivity::class.java)
                // Sends the session's active swarm rather than the local `swarm` copy.
                intent.putExtra(KEY_SWARM, gson.toJson(userSession.activeSwarm))
                println("lol detail swarm: "+gson.toJson(userSession.activeSwarm))
                startActivityForResult(intent, 1)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // On the first pass isIamAdmin is still false, so no edit item is shown until the members
        // have loaded.
        if (isIamAdmin) {
            menuInflater.inflate(R.menu.toolbar_edit, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    fun custom() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must run before setHiveRecycleView and setMemberRecycleView, which capture this object's
        // lists.
        swarm = gson.fromJson(intent.getStringExtra(KEY_SWARM), Swarm::class.java)
        this.title = "Detail Swarm"

        val fieldSwarmName = findViewById<TextInputEditText>(R.id.fieldSwarmName)
        fieldSwarmName.setText(swarm.name)
        // The name is read-only here. It is changed only through EditSwarmActivity.
        fieldSwarmName.isEnabled = false

        // Seeds members from the session so the list has rows before the API answers. It also
        // keeps row positions in line with userSession.activeSwarm.users for the click handler.
        swarm.users.clear()
        swarm.users.addAll(userSession.activeSwarm.users)

        setHiveRecycleView()
        setMemberRecycleView()

        // Starts the detail request, which in turn triggers the member request.
        callApiGetDetailSwarm()

        findViewById<Button>(R.id.btnManageHolidays).setOnClickListener {
            // isIamAdmin is read at click time, so its value depends on whether the member load
            // has finished.
            this.startActivity(ListHolidayActivity.getCallingIntent(this, swarm.id.toString(), isIamAdmin))
        }

        findViewById<WidgetWorkday>(R.id.widgetWorkday).setWorkday(userSession.activeSwarm.workday)

    }

    private fun setHiveRecycleView(){
        adapter = HiveAdapter(this, swarm.hives)
        adapter.isSelectable = false

        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter

        recycleView.addOnItemTouchListener(RecyclerViewTouchListener(this, recycleView, object : RecyclerViewClickListener {
            override fun onClick(view: View, position: Int) {
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    private fun setMemberRecycleView(){
        adapterMember = MemberAdapter(this, swarm.users)

        recycleViewMember.layoutManager = LinearLayoutManager(this)
        recycleViewMember.adapter = adapterMember

        recycleViewMember.addOnItemTouchListener(RecyclerViewTouchListener(this, recycleViewMember, object : RecyclerViewClickListener {
            override fun onClick(view: View, position: Int) {
                // The position indexes the session's member list. This is correct only while that
                // list and swarm.users hold the same members in the same order, which both the
                // seeding in custom() and the member success branch ensure.
                val mMember = gson.toJson(userSession.activeSwarm.users[position])

                startActivity(UserDetailActivity.getCallingIntent(this@DetailSwarmActivity, mMember))
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    // Both overrides route the base class's loading hooks to the loading dialog, which both
    // observers open and close.
    override fun startLoading() {
        showLoadingDialog()
    }

    override fun finishLoading() {
        closeLoadingDialog()
    }

}
