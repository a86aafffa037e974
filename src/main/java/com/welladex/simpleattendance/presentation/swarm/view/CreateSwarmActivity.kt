/*
 * Lists nearby Wi-Fi networks as selectable hives and posts the swarm name together with the
 * picked ones. Setup builds the list and wires Save to isValid and callApiCreateSwarm. It then
 * scans at once if coarse location is granted; otherwise it asks for the permission and scans from
 * onRequestPermissionsResult. registerWifiScanner sets mWifiManager before registering the
 * receiver, and each scan broadcast rebuilds availableHives, the list the adapter is built on and
 * the tap handler toggles. The createSwarm LiveData drives the button label and sets the result.
 */
package com.welladex.simpleattendance.presentation.swarm.view

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.swarms.Hive
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.swarm.view.adapter.HiveAdapter
import kotlinx.android.synthetic.main.activity_create_swarm.*

/**
 * Creates a swarm with a name and the hives picked from a Wi-Fi scan; the server makes the
 * signed-in user its admin. Answers RESULT_OK once the swarm is stored.
 */
class CreateSwarmActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, CreateSwarmActivity::class.java)
        }
    }

    private val vm: SwarmViewModel by lazy {
        ViewModelProviders.of(this, injector.swarmVM())
            .get(SwarmViewModel::class.java)
    }

    lateinit var adapterHive: HiveAdapter
    lateinit var mWifiManager: WifiManager
    // Rebuilt on every scan. Each entry's isSelected is the pick state sent on save.
    val availableHives = ArrayList<Hive>()
    // Tags the permission request so its answer can be matched in onRequestPermissionsResult.
    val REQUEST_ACCESS_COARSE_LOCATION = 100

    override fun getView(): Int = R.layout.activity_create_swarm

    override fun onActivityCreated() {
        title = "Create Swarm"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHiveRecycleView()
        btn_save.setOnClickListener {
            if (isValid()) callApiCreateSwarm()
        }
        checkIfPermissionGranted()
    }

    override fun observeVM() {
        super.observeVM()
        vm.createSwarm.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> startLoading()
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@CreateSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        // Set before the dialog, so the caller sees RESULT_OK whenever this screen
                        // finishes after a successful save. On error no result is set here.
                        setResult(Activity.RESULT_OK)
                        createDialog("Success", it.message, true)
                    }
                }
            }
        })
    }

    private fun setHiveRecycleView() {
        adapterHive = HiveAdapter(this, availableHives)
        adapterHive.isSelectable = true
        recycleViewNewHive.layoutManager = LinearLayoutManager(this)
        recycleViewNewHive.adapter = adapterHive
        recycleViewNewHive.addOnItemTouchListener(RecyclerViewTouchListener(this, recycleViewNewHive, object : RecyclerViewClickListener {
            override fun onClick(view: View, position: Int) {
                // A tap flips the pick and redraws just that row, and a second tap undoes it.
                availableHives[position].isSelected = !availableHives[position].isSelected
                adapterHive.notifyItemChanged(position)
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    private fun isValid(): Boolean {
        if (fieldSwarmName.text.isNullOrEmpty()) {
            createDialog("Validation", "Swarm name mustn't be empty")
            return false
        }
        return true
    }

    private fun callApiCreateSwarm() {
        // Only picked hives are sent. With none picked, gson writes an empty JSON array.
        val selectedHives = availableHives.filter { it.isSelected }
        // hives is a single form field holding the JSON array, and description is always sent
        // empty.
        vm.getCreateSwarm(Payload(Method.POST, arrayListOf(
            PayloadEntry("name", fieldSwarmName.text.toString()),
            PayloadEntry("description", ""),
            PayloadEntry("hives", gson.toJson(selectedHives))
        )))
    }

    private fun checkIfPermissionGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // The scan starts later, from onRequestPermissionsResult, if the user grants the
            // permission.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_ACCESS_COARSE_LOCATION)
        } else {
            registerWifiScanner()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the permission the swarm can still be created, with no hives.
        if (requestCode == REQUEST_ACCESS_COARSE_LOCATION && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            registerWifiScanner()
        }
    }

    private fun registerWifiScanner() {
        // Set before the receiver is registered, since onReceive reads it.
        mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Registered before startScan so the results broadcast of this scan isn't missed.
        registerReceiver(mWifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        mWifiManager.startScan()
    }

    var mWifiScanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            // A new scan keeps the picks of networks still in range.
            val picked = availableHives.filter { it.isSelected }.map { it.bssid }
            availableHives.clear()
            mWifiManager.scanResults.forEach {
                val hive = Hive()
                hive.ssid = it.SSID
                hive.bssid = it.BSSID
                // Picks are matched by BSSID. If A was picked and a new scan finds A and B, A
                // stays picked and B starts unpicked. A network no longer found drops out along
                // with its pick.
                hive.isSelected = picked.contains(it.BSSID)
                availableHives.add(hive)
            }
            // The list may change size, so all rows are redrawn.
            adapterHive.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered only once a scan was set up. Without the permission,
        // unregistering throws IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(mWifiScanReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun startLoading() {
        // The button is disabled while the request runs, so Save can't post the swarm twice.
        btn_save.isEnabled = false
        btn_save.text = "Please wait..."
    }

    override fun finishLoading() {
        btn_save.isEnabled = true
        btn_save.text = "Create"
    }
}
