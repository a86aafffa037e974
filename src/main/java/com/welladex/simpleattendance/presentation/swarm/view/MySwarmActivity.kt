/*
 * Shows the user's swarms in a list and lets them open one, make one the active swarm, delete one,
 * or go to the create screen. The shared swarms list is handed to the adapter once; the observers
 * in observeVM refill or change it in place and then notify the adapter. A list fetch refills
 * swarms. A member fetch fills the users of the chosen swarm and stores that swarm as the
 * session's active swarm. A successful delete, a Cancel in the delete dialog and any return from
 * the create screen each fetch the list again.
 */
package com.welladex.simpleattendance.presentation.swarm.view

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.swarm.view.adapter.MySwarmsAdapter
import kotlinx.android.synthetic.main.activity_my_groups.*

class MySwarmActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            // Builds an explicit intent with no extras.
            return Intent(activity, MySwarmActivity::class.java)
        }
    }

    override fun getView(): Int = R.layout.activity_my_groups
    override fun onActivityCreated() {
        custom()
    }
    lateinit var adapter: MySwarmsAdapter
    // Created on first use through the factory from injector, so the view model is fetched only
    // when first needed.
    private val vm: SwarmViewModel by lazy {
        ViewModelProviders.of(this, injector.swarmVM())
            .get(SwarmViewModel::class.java)
    }
    // The adapter holds this same list object, which is why it is cleared and refilled rather than
    // reassigned.
    val swarms: ArrayList<Swarm> = ArrayList()
    // Holds the swarm picked with USE until its members arrive; it refers to the same object that
    // is in swarms, so the adapter sees its updated users.
    var swarm: Swarm = Swarm()
    val CREATE_SWARM = 1

    private fun custom() {
        title = "My Swarms"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The adapter is built before the first fetch is requested, because the observers call
        // notifyDataSetChanged on the lateinit adapter.
        setLayout()
        callApiGetSwarm()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.item_add -> {
                val intent = Intent(this, CreateSwarmActivity::class.java)
                // onActivityResult matches on this request code only and ignores the result code,
                // so backing out of the create screen also fetches the list again.
                startActivityForResult(intent, CREATE_SWARM)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun setLayout() {
        setRecycleView()
    }

    private fun setRecycleView() {
        adapter = MySwarmsAdapter(this, swarms)
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
        recycleView.addOnItemTouchListener(
            RecyclerViewTouchListener(
                this,
                recycleView,
                object : RecyclerViewClickListener {
                    override fun onClick(view: View, position: Int) {
                        val intent =
                            Intent(applicationContext, DetailSwarmActivity::class.java)
                        // The tapped swarm is sent as a JSON string under KEY_SWARM; position
                        // indexes swarms directly, so the adapter must be showing this same list.
                        intent.putExtra(DetailSwarmActivity.KEY_SWARM, gson.toJson(swarms[position]))
                        startActivity(intent)
                    }

                    override fun onLongClick(view: View, position: Int) {
                        createDialogOptionsSwarm(position)
                    }
                })
        )
    }

    override fun observeVM() {
        super.observeVM()
        // startLoading has already hidden the empty label, so the SUCCESS branch only shows it
        // again when the list comes back empty.
        vm.apiGetSwarm.observe(this, Observer<Resource<List<Swarm>>> {
            when (it.status) {
                Status.LOADING -> startLoading()
                Status.ERROR -> {
                    println("apiGetSwarm ERROR")
                    finishLoading()
                    Tools().handleError(this@MySwarmActivity, it)
                    tv_empty.visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    println("apiGetSwarm SUCCESS")
                    swarms.clear()
                    // Assumes every SUCCESS carries data; a null would throw here.
                    swarms.addAll(it.data!!)
                    adapter.notifyDataSetChanged()
                    finishLoading()
                    if (swarms.isEmpty()) tv_empty.visibility = View.VISIBLE
                }
            }

        })
        vm.apiGetSwarmMember.observe(this, Observer<Resource<SwarmMemberWrapper>> {
            when (it.status) {
                Status.LOADING -> startLoading()
                Status.ERROR -> {
                    finishLoading()
                    Tools().handleError(this@MySwarmActivity, it)
                    tv_empty.visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    // The users are replaced rather than appended, so using the same swarm twice
                    // does not duplicate its members.
                    swarm.users.clear()
                    swarm.users.addAll(it.data!!.members)
                    finishLoading()
                    // The swarm becomes active only after its members have loaded; if the fetch
                    // fails, the session keeps the earlier active swarm.
                    userSession.activeSwarm = swarm
                    adapter.notifyDataSetChanged()
                    // The empty label reflects the number of swarms listed.
                    if (swarms.isNotEmpty()) {
                        tv_empty.visibility = View.GONE
                    } else {
                        tv_empty.visibility = View.VISIBLE
                    }
                }
            }

        })
        vm.apiDeleteSwarm.observe(this, Observer<Resource<List<Swarm>>> {
            when (it.status) {
                Status.LOADING -> startLoading()
                Status.ERROR -> {
                    finishLoading()
                    Tools().handleError(this@MySwarmActivity, it)
                }
                Status.SUCCESS -> {
                    finishLoading()
                    // After a delete the list is fetched again from the server instead of the item
                    // being removed locally.
                    callApiGetSwarm()
                }
            }
        })
    }

    private fun createDialogOptionsSwarm(position: Int) {
        MaterialDialog(this)
            .title(text = swarms[position].name)
            .message(text = "What you gonna do with this swarm?")
            .negativeButton(text = "DELETE ") {
                // With noAutoDismiss, each button closes the dialog itself; DELETE closes this one
                // and then opens the confirmation.
                it.dismiss()
                createDialogDeleteSwarm(position)
            }
            .apply {
                // Switching is only offered for a swarm that isn't already active
                if (swarms[position].id != userSession.activeSwarm.id) {
                    positiveButton(text = "USE") {
                        swarm = swarms[position]
                        callApiGetSwarmMember(swarm.id)
                        it.dismiss()
                    }
                }
            }
            .noAutoDismiss()
            .show()
    }

    private fun callApiGetSwarm() {
        val payload = Payload()
        println("lol callApiGetSwarm")
        payload.url = "api/v1/swarms"
        // The view model publishes the outcome through apiGetSwarm, which the first observer
        // handles.
        vm.getApiSwarm(payload)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CREATE_SWARM) {
            callApiGetSwarm()
        }
    }

    override fun startLoading() {
        // Each load hides the empty label first; only the error paths and an empty swarm list
        // show it again.
        tv_empty.visibility = View.GONE
        showLoadingDialog()
    }

    override fun finishLoading() {
        closeLoadingDialog()
    }

    private fun createDialogDeleteSwarm(position: Int) {
        MaterialDialog(this)
            .title(text = "Delete Swarm " + swarms[position].name)
            .message(text = "Are you sure to delete this swarm?")
            .negativeButton(text = "Cancel") {
                // Cancel also fetches the list again, which shows the loading dialog once more.
                callApiGetSwarm()
                it.dismiss()
            }
            .positiveButton(text = "Yes") {
                // The id is read at click time from swarms[position], so it depends on the list
                // not having changed while the dialog was open.
                callApiDeleteSwarm(swarms[position].id)
                it.dismiss()
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()
    }

    private fun callApiDeleteSwarm(swarmId: Int) {
        val payload = Payload()
        // For example, a swarm id of 12 gives the url api/v1/swarms/12.
        payload.url = "api/v1/swarms/" + swarmId
        vm.getApiDeleteSwarm(payload)
    }

    private fun callApiGetSwarmMember(swarmId: Int) {
        val payload = Payload()
        // For example, a swarm id of 12 gives api/v1/swarm-members/12; the result arrives through
        // apiGetSwarmMember.
        payload.url = "api/v1/swarm-members/" + swarmId
        vm.getApiSwarmMember(payload)
    }
}
