/*
 * Lets the user edit the swarm passed in the starting intent: rename it, add networks from a Wi-Fi
 * scan as hives, add members, remove hives or members, and make a member admin. Each server
 * request goes through SwarmViewModel, and the observers in observeVM apply each success to the
 * local swarm, to userSession.activeSwarm and to the matching adapter. Saving runs one chain: the
 * rename when the name changed, then each selected hive in turn, then each queued member, with
 * sending holding the index in flight. Leaving by back, up or a finishing success dialog always
 * returns the session's active swarm as JSON under KEY_SWARM.
 */
package com.welladex.simpleattendance.presentation.swarm.view

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.swarms.Hive
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.di.getInjector
import com.welladex.simpleattendance.presentation.holiday.view.ListHolidayActivity
import com.welladex.simpleattendance.presentation.member.adapter.MemberAdapter
import com.welladex.simpleattendance.presentation.member.view.MemberAddActivity
import com.welladex.simpleattendance.presentation.swarm.view.adapter.HiveAdapter
import com.welladex.simpleattendance.reusable.widget.WidgetWorkday
import com.google.android.material.textfield.TextInputEditText

class EditSwarmActivity : BaseActivity(){
    override fun getView(): Int = R.layout.activity_edit_group

    override fun onActivityCreated() {
        custom()
    }

    /**
     * Starts as an empty Swarm and is replaced in custom by the intent's JSON. Its hives and users
     * lists are the lists adapterHive and adapterMember show, so it must be replaced before those
     * adapters are built.
     */
    var swarm: Swarm
    companion object {
        const val KEY_SWARM = "KEY_SWARM"
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent =
            Intent(activity, EditSwarmActivity::class.java)
    }

    /**
     * All four adapters are created in custom. The observers, click handlers and scan receiver
     * reach them through these fields, so none of those may run before custom.
     */
    lateinit var adapterHive: HiveAdapter
    lateinit var adapterMember: MemberAdapter
    lateinit var adapterNewHive : HiveAdapter
    lateinit var adapterNewMember: MemberAdapter


    /**
     * Both are assigned only in registerWifiScanner, which runs only once coarse location is
     * granted.
     */
    lateinit var listScanResult: List<ScanResult>
    lateinit var mWifiManager : WifiManager
    /**
     * Scanned networks whose BSSID is not yet among the session swarm's hives. This list backs
     * adapterNewHive, and each hive's isSelected flag records the user's choice.
     */
    var availableHives : ArrayList<Hive>
    /**
     * Every network from the latest scan, with no filtering. The delete-hive observer uses it to
     * decide whether a removed hive is in range and can be offered again.
     */
    var fullAvailableHives : ArrayList<Hive>
    /**
     * Rebuilt from availableHives on each tap, so it holds the hives checked at that moment, in
     * list order.
     */
    var selectedHives : ArrayList<Hive>
    /**
     * Members returned from MemberAddActivity that have not been sent yet. They are sent only when
     * the user saves.
     */
    var newMembers: ArrayList<Member>
    /**
     * Index of the create request in flight. The hive chain and the member chain share it, and
     * they never overlap because the member chain starts only after the last hive.
     */
    var sending = 0

    /**
     * Created on first access, which happens in custom through the vm.swarm assignment.
     */
    private val vm by lazy {
        ViewModelProviders.of(this, getInjector(this).swarmVM())
            .get(SwarmViewModel::class.java)
    }

    /**
     * Runs before onCreate, so the swarm and the lists are non-null before any view or callback
     * reads them.
     */
    init {
        swarm = Swarm()
        availableHives = ArrayList()
        fullAvailableHives = ArrayList()
        selectedHives = ArrayList()
        newMembers = ArrayList()
    }

    private fun custom() {
        title = "Edit Swarm"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val stringExtraSwarm = intent.getStringExtra(KEY_SWARM)
        swarm = gson.fromJson(stringExtraSwarm, Swarm::class.java)
        vm.swarm = swarm
        // The name field is filled from the session's active swarm, not from the intent's swarm.
        // The save check compares the field against that same session name.
        findViewById<TextInputEditText>(R.id.fieldSwarmName).setText(userSession.activeSwarm.name)

        // The adapters wrap swarm's lists and the field lists directly, so these calls must come
        // after swarm has been replaced above.
        setHiveRecycleView()
        setNewHiveRecycleView()
        setMemberRecycleView()
        setNewMemberRecycleView()
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            if(isValid()){
                // The rename request is sent only when the name field differs from the session's
                // active swarm name. When it differs, the hive and member additions run after the
                // rename succeeds, through the apiEditSwarm observer.
                if(userSession.activeSwarm.name == findViewById<TextInputEditText>(R.id.fieldSwarmName).text!!.toString()){
                    // With the name unchanged, the chain starts at the first selected hive. If no
                    // hive is selected it starts at the first queued member, and with neither it
                    // only shows a toast and sends nothing.
                    if(selectedHives.size > 0) callApiCreateHive(0)
                    else if(newMembers.size > 0) callApiCreateMember(0)
                    else Toast.makeText(this@EditSwarmActivity,"Nothing changed", Toast.LENGTH_LONG).show()
                }else{
                    callApiEditSwarm()
                }
            }
        }
        // Request code 1 is matched in onActivityResult. The session swarm goes along as JSON
        // under KEY_SWARM.
        findViewById<ImageView>(R.id.iv_add_user).setOnClickListener {
            val addMemberIntent = Intent(this@EditSwarmActivity, MemberAddActivity::class.java)
            addMemberIntent.putExtra(KEY_SWARM, gson.toJson(userSession.activeSwarm))
            startActivityForResult(addMemberIntent, 1)
        }

        // If the permission is already granted, this call also starts Wi-Fi scanning.
        checkIfPermissionGranted()
        findViewById<WidgetWorkday>(R.id.widgetWorkday).isEditable = true
        findViewById<WidgetWorkday>(R.id.widgetWorkday).setWorkday(userSession.activeSwarm.workday)

        findViewById<Button>(R.id.btnManageHolidays).setOnClickListener {
            // Opens the holiday list for this swarm's id as a string. The trailing true is passed
            // through as given.
            startActivity(ListHolidayActivity.getCallingIntent(this@EditSwarmActivity, swarm.id.toString(), true))
        }
    }

    /**
     * Every observer maps LOADING and ERROR the same way: the save button label changes, and the
     * resource goes to Tools().handleError. No observer sends a further request on error, so a
     * failed step ends the save chain and the remaining items stay queued.
     */
    override fun observeVM() {
        super.observeVM()
        vm.createMember.observe(this@EditSwarmActivity, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@EditSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        // sending is the index of the member just created. The next index is
                        // requested while it stays inside newMembers, and after the last one the
                        // queued members are merged into swarm.users and the session's swarm.
                        if(sending + 1 < newMembers.size){
                            // Worked example: with three queued members, successes at sending 0
                            // and 1 request 1 and 2. At sending 2, 3 < 3 fails, so the members are
                            // merged.
                            callApiCreateMember(sending + 1)
                        }else{
                            swarm.users.addAll(newMembers)
                            val activeSwarm = userSession.activeSwarm
                            activeSwarm.users.addAll(newMembers)
                            userSession.activeSwarm = activeSwarm
                            // Passing true makes the dialog's Ok go through onBackPressed, so the
                            // caller receives the updated session swarm.
                            createDialogSuccess("Success",it.message!!, true)
                        }
                    }
                }
            }
        })

        // Worked example: with two selected hives and one new member, hive 0 succeeds, then hive 1
        // is requested. After hive 1, 2 < 2 fails and member 0 is requested, whose observer then
        // finishes the save.
        vm.createHive.observe(this@EditSwarmActivity, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@EditSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        println("lol createHive selectedHive size: ${selectedHives.size}")
                        println("lol createHive newMembers size: ${newMembers.size}")
                        println("lol createHive position: ${it.data!!}")
                        val activeSwarm = userSession.activeSwarm
                        // sending is the index in selectedHives of the hive just created. The hive
                        // is appended to the session swarm's hives before the next index is
                        // requested.
                        activeSwarm.hives.add(selectedHives[sending])
                        userSession.activeSwarm = activeSwarm
                        activeSwarm.hives.add(selectedHives[sending])


                        // After the last hive, the save finishes here when no members are queued.
                        // Otherwise it continues with the member chain from index 0.
                        if(sending + 1 < selectedHives.size) callApiCreateHive(sending + 1)
                        else {
                            if(newMembers.size < 1)  createDialogSuccess("Success",it.message!!, true)
                            else callApiCreateMember(0)
                        }
                    }
                }
            }
        })

        // On success, it.data is the member's position. The list is redrawn, and the dialog leaves
        // the screen open.
        vm.apiSetAdmin.observe(this@EditSwarmActivity, Observer { resource ->
            resource?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@EditSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        if (userSession.activeSwarm.users[it.data!!].pivot.role_id != Var.ROLE_ADMIN) {


                        } else {


                        }
                        adapterMember.notifyDataSetChanged()
                        createDialogSuccess("Success",it.message!!, false)
                    }
                }
            }
        })


        // The lookups below read the session swarm's hive at it.data, so they must run before the
        // removeAt calls that shift that index.
        vm.apiDeleteHive.observe(this@EditSwarmActivity, Observer { resource ->
            resource?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@EditSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        var allAvailableHive = false
                        for (hive in fullAvailableHives){
                            if(hive.bssid == userSession.activeSwarm.hives[it.data!!].bssid) allAvailableHive = true
                        }
                        // The deleted hive is offered again as a new hive only if its BSSID
                        // appeared in the latest full scan, that is, only if it is in range.
                        if(allAvailableHive){
                            availableHives.add(userSession.activeSwarm.hives[it.data!!])
                        }
                        // This removes by position from swarm.hives, the list behind adapterHive,
                        // and from the session's swarm, which the lookups use at the same index.
                        swarm.hives.removeAt(it.data!!)
                        val activeSwarm = userSession.activeSwarm
                        activeSwarm.hives.removeAt(it.data)
                        userSession.activeSwarm = activeSwarm
                        adapterHive.notifyDataSetChanged()
                        adapterNewHive.notifyDataSetChanged()
                        createDialogSuccess("Success",it.message!!, false)
                    }
                }
            }
        })

        // On success, the field's name is written to the local swarm and the session swarm. Then
        // the same hive-then-member chain runs as when the name was unchanged.
        vm.apiEditSwarm.observe(this@EditSwarmActivity, Observer { resource ->
            resource?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@EditSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        swarm.name = findViewById<TextInputEditText>(R.id.fieldSwarmName).text!!.toString()
                        val activeSwarm = userSession.activeSwarm
                        activeSwarm.name = swarm.name
                        userSession.activeSwarm = activeSwarm
                        if(selectedHives.size > 0) callApiCreateHive(0)
                        else {
                            if(newMembers.size < 1) createDialogSuccess("Success",it.message!!, true)
                            else callApiCreateMember(0)
                        }
                    }
                }
            }
        })

        vm.apiDeleteMember.observe(this@EditSwarmActivity, Observer { resource ->
            resource?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@EditSwarmActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        finishLoading()
                        // it.data is the position that was long-pressed. It indexes swarm.users,
                        // which backs adapterMember, and the session's swarm, which the actions use.
                        swarm.users.removeAt(it.data!!)
                        val activeSwarm = userSession.activeSwarm
                        activeSwarm.users.removeAt(it.data)
                        userSession.activeSwarm = activeSwarm
                        adapterMember.notifyDataSetChanged()
                        // Passing false keeps the screen open for further edits.
                        createDialogSuccess("Success",it.message!!, false)
                    }
                }
            }
        })
    }

    /**
     * Stores the index first so the createMember observer knows which member just completed. Only
     * the member's id is sent, and position must be inside newMembers.
     */
    private fun callApiCreateMember(position: Int){
        sending = position
        vm.getCreateMember(Payload(Method.POST,
            arrayListOf(
                PayloadEntry("user_id", newMembers[position].id.toString())
            )
        ))
    }

    /**
     * Stores the index first so the createHive observer knows which hive to add to the session
     * swarm. Each request carries one hive's SSID, BSSID and coordinates.
     */
    private fun callApiCreateHive(position: Int){
        sending = position
        vm.getCreateHive(Payload(Method.POST,
            arrayListOf(
                PayloadEntry("ssid", selectedHives[position].ssid),
                PayloadEntry("bssid", selectedHives[position].bssid),
                PayloadEntry("lat", selectedHives[position].latitude.toString()),
                PayloadEntry("long", selectedHives[position].longitude.toString())
            )
        ))
    }

    /**
     * Handles the result of MemberAddActivity, request code 1. The data!! call means a RESULT_OK
     * reply must carry an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                val memberJsonObject = data!!.getStringExtra(KEY_SWARM)
                println("lol EditSwarm member memberJsonObject ${gson.toJson(memberJsonObject)}")

                // The extra holds a Member despite its key name. The member is only queued and
                // shown in the new-member list. It is sent to the server on save.
                val member = gson.fromJson(memberJsonObject, Member::class.java)
                newMembers.add(member)
                adapterNewMember.notifyDataSetChanged()
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    val REQUEST_ACCESS_COARSE_LOCATION = 100
    /**
     * If coarse location is already granted, scanning starts at once. Otherwise the system request
     * is made and scanning waits for the callback.
     */
    fun checkIfPermissionGranted(){
        if (ActivityCompat.checkSelfPermission(this@EditSwarmActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED){
            val arrayPermission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            ActivityCompat.requestPermissions(this@EditSwarmActivity, arrayPermission, REQUEST_ACCESS_COARSE_LOCATION)
        }
        else{
            registerWifiScanner()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_ACCESS_COARSE_LOCATION -> {
                // An empty result array counts as denial. A denial closes the screen through
                // onBackPressed, so the caller still gets a result.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    registerWifiScanner()
                } else {
                    onBackPressed()
                }
                return
            }
        }
    }


    /**
     * The up arrow goes through onBackPressed so that it returns the same result as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The result is always RESULT_OK with the session's active swarm. Every successful request is
     * written back to the session swarm, so this carries all saved changes, including any already
     * saved before an error.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra(KEY_SWARM, gson.toJson(userSession.activeSwarm))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * The receiver is registered before startScan so that the results broadcast that follows the
     * scan reaches it.
     */
    private fun registerWifiScanner(){
        mWifiManager= applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        registerReceiver(mWifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        mWifiManager.startScan()
    }

    /**
     * Each scan result rebuilds both lists from fresh Hive objects. Only availableHives is on
     * screen, through adapterNewHive.
     */
    var mWifiScanReceiver: BroadcastReceiver = object:  BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            when (intent?.action) {
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                    listScanResult = mWifiManager.scanResults
                    availableHives.clear()
                    availableHives.addAll(getHiveFromWifi(listScanResult))
                    fullAvailableHives.clear()
                    fullAvailableHives.addAll(getAllHiveFromWifi(listScanResult))
                    adapterNewHive.notifyDataSetChanged()
                } else -> {
                // The filter registers only the scan-results action, so this branch is reached
                // only for an intent with another or a null action.
                Toast.makeText(this@EditSwarmActivity.applicationContext, "No available wifi", Toast.LENGTH_LONG).show()
            }
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * as happens when location permission was not granted. The catch keeps onPause from crashing
     * in that case.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(mWifiScanReceiver)
        }catch (e: kotlin.UninitializedPropertyAccessException){
            e.printStackTrace()
        }catch (e: IllegalArgumentException){
            e.printStackTrace()
        }
    }

    /**
     * Keeps only the scanned networks whose BSSID matches no hive of the session swarm. Example:
     * the scan finds A, B and C and the swarm has B, so the result is A and C.
     */
    private fun getHiveFromWifi(wifis: List<ScanResult>): List<Hive>{
        val listHive = ArrayList<Hive>()
        wifis.forEach {
            val hive = Hive()
            hive.ssid = it.SSID
            hive.bssid = it.BSSID
            var hiveIsAvailable = false
            userSession.activeSwarm.hives.forEach { groupHive ->
                if (hive.bssid == groupHive.bssid) {
                    hiveIsAvailable = true
                }
            }
            if(!hiveIsAvailable) listHive.add(hive)
        }
        return listHive
    }


    /**
     * Wraps every scan result as a Hive with its SSID and BSSID, with no filtering or
     * deduplication.
     */
    private fun getAllHiveFromWifi(wifis: List<ScanResult>): List<Hive>{
        val listHive = ArrayList<Hive>()
        wifis.forEach {
            val hive = Hive()
            hive.ssid = it.SSID
            hive.bssid = it.BSSID
            listHive.add(hive)

        }
        return listHive
    }


    // MEMBER
    private fun setMemberRecycleView() {
        // The adapter shares swarm.users, so removals made in the observers show after
        // notifyDataSetChanged.
        adapterMember = MemberAdapter(this@EditSwarmActivity, swarm.users)
        findViewById<RecyclerView>(R.id.recycleViewMember).layoutManager = LinearLayoutManager(this@EditSwarmActivity)
        findViewById<RecyclerView>(R.id.recycleViewMember).adapter = adapterMember
        findViewById<RecyclerView>(R.id.recycleViewMember).addOnItemTouchListener(RecyclerViewTouchListener(
            this@EditSwarmActivity, findViewById<RecyclerView>(R.id.recycleViewMember),object :
                RecyclerViewClickListener {
                override fun onLongClick(view: View, position: Int) {
                    // Long-press is ignored on the signed-in user's own entry, matched by id. The
                    // lookup uses the session swarm's users at the same position as swarm.users.
                    if(userSession.activeSwarm.users[position].id != userSession.session!!.id){
                        createDialogOptionsMember(position)
                    }
                }

                override fun onClick(view: View, position: Int) {
                    return
                }
            }))
    }

    /**
     * noAutoDismiss means each button closes the dialog itself before it acts.
     */
    private fun createDialogOptionsMember(position: Int){
        val dialog = MaterialDialog(this)
            .title(text = swarm.users[position].full_name)
            .message(text = "What you gonna do with this member?")
            .negativeButton(text = "Remove member"){
                it.dismiss()
                createDialogDeleteMember(position)
            }
            .noAutoDismiss()
        // The admin option is offered only to members whose role is not already Var.ROLE_ADMIN.
        if(swarm.users[position].pivot.role_id != Var.ROLE_ADMIN){
            dialog.positiveButton(text = "Set as Admin"){
                it.dismiss()
                callApiSetAsAdmin(position)

            }
        }
        dialog.show()
    }

    /**
     * A POST to the member's swarm-members URL, built from the session swarm's id and the member's
     * id. The body repeats the name field, an empty description and the selected hives as JSON.
     */
    private fun callApiSetAsAdmin(position: Int){
        val params = arrayOf(
            PayloadEntry("name", findViewById<TextInputEditText>(R.id.fieldSwarmName).text!!.toString()),
            PayloadEntry("description", ""),
            PayloadEntry("hives",gson.toJson(selectedHives))
        )
        vm.getApiSetAdmin(Payload(Method.POST, ArrayList(params.toList()),
            url = "api/v1/swarm-members/${userSession.activeSwarm.id}/${userSession.activeSwarm.users[position].id}"))
    }


    private fun setNewMemberRecycleView(){
        // Wraps newMembers directly. A long-press removes a queued member locally after
        // confirmation.
        adapterNewMember = MemberAdapter(this@EditSwarmActivity, newMembers)
        findViewById<RecyclerView>(R.id.recycleViewNewMember).layoutManager = LinearLayoutManager(this@EditSwarmActivity)
        findViewById<RecyclerView>(R.id.recycleViewNewMember).adapter = adapterNewMember
        findViewById<RecyclerView>(R.id.recycleViewNewMember).addOnItemTouchListener(RecyclerViewTouchListener(
            this@EditSwarmActivity, findViewById<RecyclerView>(R.id.recycleViewNewMember),object :
                RecyclerViewClickListener {
                override fun onLongClick(view: View, position: Int) {
                    createDialogDeleteNewMember(position)
                }

                override fun onClick(view: View, position: Int) {
                    return
                }
            }))
    }

    private fun createDialogDeleteMember(position: Int){
        var message = "Are you sure to remove this member?"
        // When only one member remains, the warning says that removing them also deletes the
        // swarm.
        if (swarm.users.size == 1) message = "Are you sure to remove this member and delete this swarm ? "
        MaterialDialog(this)
            .title(text = "Remove Member")
            .message(text = message)
            .negativeButton(text = "Cancel"){
                it.dismiss()
            }
            .positiveButton(text = "Yes"){
                callApiDeleteMember(position)
                it.dismiss()
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()
    }

    /**
     * Removes only from the local queue. No request is sent, since the member has not been sent
     * yet.
     */
    private fun createDialogDeleteNewMember(position: Int){
        MaterialDialog(this)
            .title(text = "Remove Member")
            .message(text = "Are you sure to remove this member?")
            .negativeButton(text = "Cancel"){
                it.dismiss()
            }
            .positiveButton(text = "Yes"){
                newMembers.removeAt(position)
                adapterNewMember.notifyDataSetChanged()
                it.dismiss()
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()
    }

    /**
     * Sent as Method.DELETE with an extra "_method" entry set to DELETE. The URL uses the ids of
     * the session swarm and of the member at position.
     */
    private fun callApiDeleteMember(position: Int){
        val payload = Payload(Method.DELETE, arrayListOf(PayloadEntry("_method", "DELETE")))
        payload.url = "api/v1/swarm-members/${userSession.activeSwarm.id}/${userSession.activeSwarm.users[position].id}"
        vm.getApiDeleteMember(payload)
    }

    // EXISTING HIVE
    private fun setHiveRecycleView(){
        adapterHive = HiveAdapter(this@EditSwarmActivity, swarm.hives)
        // Existing hives cannot be checked. They can only be deleted by long-press.
        adapterHive.isSelectable = false
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this@EditSwarmActivity)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapterHive
        findViewById<RecyclerView>(R.id.recycleView).addOnItemTouchListener(RecyclerViewTouchListener(
            this@EditSwarmActivity, findViewById<RecyclerView>(R.id.recycleView),object :
                RecyclerViewClickListener {
                override fun onLongClick(view: View, position: Int) {
                    // A hive can be deleted only while the swarm has more than one, so the last
                    // hive cannot be deleted from this screen.
                    if (swarm.hives.size > 1) {
                        createDialogDeleteHive(position)
                    }
                }

                override fun onClick(view: View, position: Int) {
                    return
                }
            }))
    }

    // NEW HIVE
    private fun setNewHiveRecycleView() {
        adapterNewHive = HiveAdapter(this@EditSwarmActivity, availableHives)
        adapterNewHive.isSelectable = true
        adapterNewHive.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recycleViewNewHive).layoutManager = LinearLayoutManager(this@EditSwarmActivity)
        findViewById<RecyclerView>(R.id.recycleViewNewHive).adapter = adapterNewHive
        findViewById<RecyclerView>(R.id.recycleViewNewHive).addOnItemTouchListener(RecyclerViewTouchListener(
            this@EditSwarmActivity, findViewById<RecyclerView>(R.id.recycleViewNewHive),object :
                RecyclerViewClickListener {
                override fun onLongClick(view: View, position: Int) {
                    return
                }

                override fun onClick(view: View, position: Int) {
                    // A tap toggles the hive's flag, redraws the list, and then rebuilds
                    // selectedHives so it always matches the flags.
                    availableHives[position].isSelected = !availableHives[position].isSelected
                    adapterNewHive.notifyDataSetChanged()
                    setSelectedHives()
                }
            }))
    }

    private fun createDialogDeleteHive(position: Int){
        MaterialDialog(this)
            .title(text = "Delete Hive")
            .message(text = "Are you sure to delete this hive?")
            .negativeButton(text = "Cancel"){
                it.dismiss()
            }
            .positiveButton(text = "Yes"){
                callApiDeleteHive(position)
                it.dismiss()
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()

    }

    /**
     * The URL is built from the session swarm's id and the id of the session swarm's hive at
     * position.
     */
    private fun callApiDeleteHive(position: Int){
        val payload = Payload(Method.DELETE, arrayListOf(PayloadEntry("_method", "DELETE")))
        payload.url = "api/v1/hives/${userSession.activeSwarm.id}/${userSession.activeSwarm.hives[position].id}"
        vm.getApiDeleteHive(payload)
    }




    /**
     * Example: availableHives A (checked), B and C (checked) give selectedHives A and C. The
     * create-hive chain sends them in this order.
     */
    private fun setSelectedHives(){
        selectedHives.clear()
        availableHives.forEach {
            if(it.isSelected) selectedHives.add(it)
        }
    }


    /**
     * Only an empty field fails. A name made only of spaces passes.
     */
    private fun isValid(): Boolean{
        if(findViewById<TextInputEditText>(R.id.fieldSwarmName).text.isNullOrEmpty()) {
            Toast.makeText(this@EditSwarmActivity,"Swarm name mustn't be empty", Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Sends a PUT with the field's name, an empty description and the currently selected hives as
     * JSON. Its success starts the per-hive and per-member chain in the apiEditSwarm observer.
     */
    private fun callApiEditSwarm(){
        startLoading()
        val params = arrayOf(
            PayloadEntry("name", findViewById<TextInputEditText>(R.id.fieldSwarmName).text!!.toString()),
            PayloadEntry("description", ""),
            PayloadEntry("hives",gson.toJson(selectedHives))
        )
        vm.getApiEditSwarm(Payload(Method.PUT, ArrayList(params.toList())))
    }

    /**
     * With finishActivity true, Ok leaves through onBackPressed and returns the session swarm.
     * With the default false, the screen stays open.
     */
    protected fun createDialogSuccess(title: String, message: String, finishActivity: Boolean = false){
        MaterialDialog(this)
            .title(text = title)
            .message(text = message)
            .positiveButton(text = "Ok"){
                it.dismiss()
                if(finishActivity){
                    onBackPressed()
                }
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()
        return
    }

    /**
     * The loading state shows only in the save button's label. finishLoading puts back "SAVE".
     */
    override fun startLoading() {
        findViewById<Button>(R.id.btn_save).text = "Please Wait ..."
    }

    override fun finishLoading() {
        findViewById<Button>(R.id.btn_save).text = "SAVE"
    }

}
