/*
 * Shows the attendance dashboard for the user's active swarm and sends the user's own state
 * changes (check in, check out, absent, duty start, duty end) to the server. Data moves through
 * DashboardViewModel LiveData in a chain. With no active swarm, the swarm list is loaded and a
 * picker opens. A pick leads to the swarm detail, then its members, then the attendee list, which
 * is split into on and off lists for two RecyclerViews, then today's status. Check in and check
 * out first reload the swarm detail and scan wifi, and post only when a scanned BSSID matches one
 * of the swarm's hives. Shared state is userSession (active swarm, own attendance), the pending
 * stateIdToProcess and noteToProcess, and the needCallSwarmMember flag that routes the swarm
 * detail answer.
 */
package com.welladex.simpleattendance.presentation.dashboard.view

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.welladex.simpleattendance.MainActivity
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.presentation.BaseFragment
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.swarms.Hive
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.dashboard.DashboardViewModel
import com.welladex.simpleattendance.presentation.dashboard.adapter.PersonHorizontalAdapter
import com.welladex.simpleattendance.presentation.dashboard.adapter.TimelineAdapter
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.android.synthetic.main.fragment_dashboard.*

class DashboardFragment : BaseFragment(){

    // Created lazily on first use and scoped to this fragment through the injected factory, so
    // every observer in observeVM listens to the same instance.
    private val vm: DashboardViewModel by lazy {
        ViewModelProviders.of(this, injector.dashboardVM()).get(DashboardViewModel::class.java)
    }

    // Filled from the active swarm's users in setData; nothing else in this class reads it.
    val members= arrayListOf<Member>()
    // attendeesFull holds the server's list as received. setAttendees splits it into attendeesOn
    // and attendeesOff, which are the lists handed to the two adapters in setLayout. All three are
    // changed in place with clear, add and remove, and each change is followed by a notify call on
    // the matching adapter.
    val attendeesFull= arrayListOf<Attendance>()
    val attendeesOn= arrayListOf<Attendance>()
    val attendeesOff= arrayListOf<Attendance>()

    // Rebuilt from swarms each time the picker opens, with the same order, so the picked index
    // also selects swarms[index].
    val swarmNames= arrayListOf<String>()
    val swarms= arrayListOf<Swarm>()
    // Holds the scanned access points whose BSSID matches a hive of the active swarm;
    // finishLoadingScanWifi treats any entry as being inside the hive's area.
    var hives= arrayListOf<Hive>()

    // Request codes passed to ActivityCompat.requestPermissions: 100 from the wifi scan path, 101
    // and 102 from the fused location path.
    val REQUEST_ACCESS_COARSE_LOCATION = 100
    val REQUEST_ACCESS_COARSE_LOCATION_fused = 101
    val REQUEST_ACCESS_FINE_LOCATION_fused = 102

    // Set only in setLayout, which runs only when a swarm is active; setAttendees and the
    // changeState observer call notify on both adapters and so depend on setLayout having run
    // first.
    lateinit var personHorizontalAdapter: PersonHorizontalAdapter

    lateinit var timelineAdapter: TimelineAdapter
    lateinit var mWifiManager: WifiManager
    // Takes the is_today_active flag from the todayStatusActive answer.
    var isTodayActive=false
    var needCallSwarmMember=false
    // Text shown in tv_noattendance when attendeesOn is empty; it is replaced by the server's
    // message in the todayStatusActive answer.
    var messageDashboard="No one come yet"
    // stateIdToProcess and noteToProcess hold a check in or check out while the swarm detail
    // reload and the wifi scan run; STATE_DEFAULT means nothing is pending, and the swarm detail
    // observer then starts no scan.
    var stateIdToProcess= Var.STATE_DEFAULT
    var noteToProcess= ""

    companion object {
        fun newInstance(): DashboardFragment= DashboardFragment()
    }


    // Each button asks isCanChangeState before opening its dialog, so a tap on a button whose
    // state no longer allows it shows a toast and sends nothing. After the listeners are set,
    // location is requested, and custom() then picks which data flow to start.
    override fun onFragmentCreated() {
        tvSwarmDetail.setOnClickListener {
            // Opens the swarm performance screen with the active swarm as JSON.
            navigate.swarmMemberPerformance(activity!!, gson.toJson(userSession.activeSwarm))
        }

        btn_checkin.setOnClickListener {
            if (isCanChangeState(Var.STATE_CHECKIN)){
                createDialogCheckin()
            }else{
                Toast.makeText(activity!!, "You can't "+Var.getStateName(Var.STATE_CHECKIN)+" right now", Toast.LENGTH_SHORT).show()
            }
        }

        btn_checkOut.setOnClickListener {
            if (isCanChangeState(Var.STATE_CHECKOUT)){
                createDialogCheckout()

            }else{
                Toast.makeText(activity!!, "You can't "+Var.getStateName(Var.STATE_CHECKOUT)+" right now", Toast.LENGTH_SHORT).show()
            }        }

        btn_absent.setOnClickListener {
            if (isCanChangeState(Var.STATE_ABSENT)){
                createDialogAbsent()

            }else{
                Toast.makeText(activity!!, "You can't "+ Var.getStateName(Var.STATE_ABSENT)+" right now", Toast.LENGTH_SHORT).show()
            }
        }

        btn_onduty_start.setOnClickListener {
            if (isCanChangeState(Var.STATE_ONDUTY_START)){
                createDialogStartDuty()

            }else{
                Toast.makeText(activity!!, "You can't "+Var.getStateName(Var.STATE_ONDUTY_START)+" right now", Toast.LENGTH_SHORT).show()
            }
        }

        btn_onduty_end.setOnClickListener {
            if (isCanChangeState(Var.STATE_ONDUTY_END)){
                createDialogEndDuty()

            }else{
                Toast.makeText(activity!!, "You can't "+Var.getStateName(Var.STATE_ONDUTY_END)+" right now", Toast.LENGTH_SHORT).show()
            }
        }

        // Location is needed only when a state change is posted; if it has not arrived by then,
        // callApiChangeStateAttendances sends 0.0 for both coordinates.
        setFusedLocation()
        custom()
    }

    // An activeSwarm id of 0 means no swarm is chosen. With a swarm, the lists are built and the
    // attendee load starts. Without one, the empty layout shows and the swarm list is fetched, and
    // its answer opens the picker. The swarmMembers observer calls this again after a pick; by
    // then the id is set, so the first branch runs.
    fun custom(){
        if (userSession.activeSwarm.id!=0){
            startLoading()
            setLayout()
        }else{
            setLayoutNoSwarm()
            vm.getMySwarms()
        }
    }

    // Hides the button row and both empty texts while a request runs, so no state change can be
    // started until finishLoading shows the row again.
    override fun startLoading(){
        super.startLoading()
        ll_button.visibility= View.GONE
        tv_loading.visibility= View.VISIBLE
        tv_noattendance.visibility= View.GONE
        tv_empty.visibility= View.GONE
    }

    // tv_noattendance is decided from the current attendeesOn size. For example, when a check out
    // moves the user's only entry out and the size drops from 1 to 0, messageDashboard appears in
    // its place.
    override fun finishLoading(){
        super.finishLoading()
        ll_button.visibility= View.VISIBLE
        tv_loading.visibility= View.GONE

        println("lol finishLoading attendeesOn size: "+attendeesOn.size)
        closeLoadingDialog()

        if (attendeesOn.size>0){
            tv_noattendance.visibility= View.GONE
        }else{
            tv_noattendance.visibility= View.VISIBLE
            tv_noattendance.text= messageDashboard
        }
    }

    // Every observer follows one pattern. LOADING calls startLoading. ERROR ends loading and hands
    // the response to Tools().handleError. SUCCESS ends loading and moves the chain on: mySwarms
    // leads to the picker, the picker to mySwarmDetail, then swarmMembers, then custom and
    // setData, then listAttendance, then todayStatusActive. Each observer ignores a null value.
    override fun observeVM() {
        super.observeVM()

        vm.mySwarms.observe(this, Observer {

            if (it != null){
                when(it.status){
                    Status.LOADING-> startLoading()
                    Status.ERROR->{
                        finishLoading()
                        Tools().handleError(activity!!, it)
                    }
                    Status.SUCCESS->{
                        finishLoading()
                        swarms.clear()
                        // A SUCCESS answer is expected to carry data; the !! throws if it does
                        // not.
                        swarms.addAll(it.data!!)

                        // Only while no swarm is chosen, as in custom(): a fragment made anew gets
                        // this answer again after the pick.
                        if (userSession.activeSwarm.id==0) showDialogPickSwarm()
                    }
                }
            }
        })

        vm.mySwarmDetail.observe(this, Observer {

            if (it != null){
                when(it.status){
                    Status.LOADING-> startLoading()
                    Status.ERROR->{
                        finishLoading()
                        Tools().handleError(activity!!, it)
                    }
                    Status.SUCCESS->{
                        finishLoading()
                        val myswarm= it.data!!

                        println("lol checks myswarm: "+gson.toJson(myswarm))
                        println("lol checks myswarm.id: "+myswarm.swarm.id)
                        println("lol checks needCallSwarmMember: "+needCallSwarmMember)
                        // The fresh detail replaces the active swarm in the session, so
                        // getActiveHiveFromWifi compares scans against this copy's hives.
                        userSession.activeSwarm= myswarm.swarm
                        println("lol checks userSession.getActiveSwarm().id: "+ userSession.activeSwarm.id)

                        // needCallSwarmMember tells the two callers of getDetailSwarm apart: set
                        // when a swarm was just picked (load its members), cleared when a state
                        // change is pending (go on to the wifi check). A fragment made anew gets
                        // the last answer again with no state pending, and goes on to neither.
                        if (needCallSwarmMember){
                            vm.getSwarmMembers()
                        }else if (stateIdToProcess!=Var.STATE_DEFAULT){
                            registerWifiScanner()
                        }
                    }
                }
            }
        })

        vm.swarmMembers.observe(this, Observer {
            if (it != null){
                when(it.status){
                    Status.LOADING-> startLoading()
                    Status.ERROR->{
                        finishLoading()
                        Tools().handleError(activity!!, it)
                    }
                    Status.SUCCESS->{
                        finishLoading()
                        // Replaces the swarm's users with the fetched members, then writes the
                        // swarm back through the session setter.
                        val active= userSession.activeSwarm
                        active.users.clear()
                        active.users.addAll(it.data!!.members)
                        userSession.activeSwarm=active
                        // custom() now sees a non-zero id and builds the dashboard for the picked
                        // swarm.
                        custom()
                    }
                }
            }
        })

        // The server answers a state change with the user's new attendance. It becomes
        // myAttendance, the buttons are refreshed, and the user's entry is moved between the two
        // lists to match the new state.
        vm.changeState.observe(this, Observer {
            if (it != null){
                println("lol changeState observe something")

                when(it.status){
                    Status.LOADING-> {
                        println("lol changeState observe LOADING")
                        startLoading()
                    }
                    Status.ERROR->{
                        println("lol changeState observe ERROR")
                        finishLoading()
                        Tools().handleError(activity!!, it)
                    }
                    Status.SUCCESS->{
                        println("lol changeState observe SUCCESS")
                        val attendance= it.data!!
                        val session= userSession.session!!

                        println("lol changeState myAttendance: "+gson.toJson(attendance))
                        userSession.myAttendance= attendance
                        setLayoutAttendance()

                        // These three states put the user's entry in attendeesOn; any other
                        // returned state takes the else branch and moves it to attendeesOff.
                        if (attendance.state_id==Var.STATE_CHECKIN || attendance.state_id==Var.STATE_ONDUTY_START|| attendance.state_id==Var.STATE_ABSENT){
                            //CHECK-IN OR ONDUTY-START OR ABSENT
                            //off (attendeesOff) to on (attendeesOn)
                            var indexRemoved=-1

                            // Finds the user's entry in attendeesOff by user id; with several
                            // matches, the last index wins. The size guard skips the loop on an
                            // empty list.
                            if (attendeesOff.size-1>=0){
                                for (i in 0..attendeesOff.size-1){
                                    if (attendeesOff[i].user.id==session.id){
                                        indexRemoved=i
                                    }

                                    if (i==attendeesOff.size-1) break
                                }
                            }

                            if (indexRemoved>=0){
                                attendeesOff.removeAt(indexRemoved)
                                // The adapter is notified with the same index, so only that item
                                // is removed from the horizontal list.
                                personHorizontalAdapter.notifyItemRemoved(indexRemoved)
                            }

                            var isExist=false
                            for (attendance in attendeesOn){
                                if (attendance.user.id==session.id){
                                    isExist=true
                                }
                            }

                            // A new entry is appended and the last index notified; for example, a
                            // list of 3 becomes 4 and position 3 is inserted. An entry that is
                            // already there gets only its state_id copied from the answer, and
                            // each matching row is redrawn.
                            if (!isExist){
                                attendeesOn.add(attendance)
                                timelineAdapter.notifyItemInserted(attendeesOn.size-1)
                            }else{
                                //already listed: update its state
                                for (i in 0..attendeesOn.size-1){
                                    if (attendeesOn[i].user.id==session.id){
                                        attendeesOn[i].state_id= attendance.state_id
                                        timelineAdapter.notifyItemChanged(i)
                                    }
                                }
                            }

                        }else{
                            //CHECKOUT OR ONDUTY END
                            //on (attendeesOn) to off (attendeesOff)
                            var indexMoved=-1
                            // Stops at the first entry with the user's id, so indexMoved points at
                            // that entry.
                            for (i in 0..attendeesOn.size-1){
                                if (attendeesOn[i].user.id==session.id){
                                    indexMoved=i
                                    break
                                }

                                if (i==attendeesOn.size-1) break
                            }

                            if (indexMoved>=0){
                                // The entry is added to attendeesOff before being removed from
                                // attendeesOn, so indexMoved still points at it when removeAt
                                // runs.
                                attendeesOff.add(attendeesOn[indexMoved])
                                personHorizontalAdapter.notifyItemInserted(attendeesOff.size-1)

                                attendeesOn.removeAt(indexMoved)
                                timelineAdapter.notifyItemRemoved(indexMoved)
                            }
                        }
                        // Runs after the lists change, so tv_noattendance reflects the new
                        // attendeesOn size.
                        finishLoading()
                        // Check in and duty start post the ongoing notification titled with the
                        // state; check out and duty end cancel it; absent leaves it as it is.
                        if (attendance.state_id==Var.STATE_CHECKIN || attendance.state_id==Var.STATE_ONDUTY_START){
                            createNotifOngoing(attendance.state_id)
                        }else if (attendance.state_id==Var.STATE_CHECKOUT || attendance.state_id==Var.STATE_ONDUTY_END){
                            closeNotification()
                        }
                    }
                }
            }
        })

        vm.listAttendance.observe(this, Observer {
            if (it != null){

                when(it.status){
                    Status.LOADING-> startLoading()
                    Status.ERROR->{
                        finishLoading()
                        Tools().handleError(activity!!, it)
                    }
                    Status.SUCCESS->{
                        finishLoading()
                        attendeesFull.clear()
                        // The full list is replaced, not merged, before being split again.
                        attendeesFull.addAll(it.data!!)

                        setAttendees()

                        // Today's status is requested only after a successful attendee load, so it
                        // is always the last step of the chain.
                        vm.getTodayStatusActive()
                    }
                }
            }
        })

        vm.todayStatusActive.observe(this, Observer {
            if (it != null){

                when(it.status){
                    Status.LOADING-> startLoading()
                    Status.ERROR->{
                        finishLoading()
                        Tools().handleError(activity!!, it)
                    }
                    Status.SUCCESS->{

                        val data= it.data!!
                        isTodayActive= data.get("is_today_active").asBoolean
                        // The new message is shown by the finishLoading call right below when
                        // attendeesOn is empty.
                        messageDashboard= it.message!!
                        finishLoading()
                    }
                }
            }
        })


    }

    // Rebuilds both display lists from attendeesFull. The entry whose user id equals the session
    // id becomes myAttendance; if there is none, myAttendance keeps its earlier value. An entry
    // whose state is in neither STATES_ON nor STATES_OFF is left out of both lists. Buttons and
    // both adapters are refreshed afterwards.
    private fun setAttendees(){
        attendeesOn.clear()
        attendeesOff.clear()

        val session= userSession.session!!

        for (attendance in attendeesFull){
            if (attendance.user.id==session.id){
                userSession.myAttendance= attendance
            }

            if (Var.STATES_ON.contains(attendance.state_id)){
                attendeesOn.add(attendance)
            }else if (Var.STATES_OFF.contains(attendance.state_id)){
                attendeesOff.add(attendance)
            }
        }

        setLayoutAttendance()
        timelineAdapter.notifyDataSetChanged()
        personHorizontalAdapter.notifyDataSetChanged()
    }

    // Maps the user's own state to the visible action buttons; a state_id matched by no branch
    // leaves the buttons as they were. The check out and duty end branches also force the button
    // row visible.
    fun setLayoutAttendance(){
        val myAttendance= userSession.myAttendance

        println("lol setLayoutAttendance state_id: "+myAttendance.state_id)
        when(myAttendance.state_id){

            Var.STATE_DEFAULT->{
                btn_absent.visibility= View.VISIBLE
                btn_checkin.visibility= View.VISIBLE
                btn_checkOut.visibility= View.GONE
                btn_onduty_start.visibility= View.VISIBLE
                btn_onduty_end.visibility= View.GONE
            }

            Var.STATE_CHECKIN->{
                //checkin, bisa checkout
                btn_absent.visibility= View.GONE
                btn_checkin.visibility= View.GONE
                btn_checkOut.visibility= View.VISIBLE
                btn_onduty_start.visibility= View.GONE
                btn_onduty_end.visibility= View.GONE
            }

            Var.STATE_CHECKOUT->{
                //checkout, bisa checkin & ondutystart
                btn_absent.visibility= View.GONE
                btn_checkin.visibility= View.VISIBLE
                btn_checkOut.visibility= View.GONE
                btn_onduty_start.visibility= View.VISIBLE
                btn_onduty_end.visibility= View.GONE
                ll_button.visibility= View.VISIBLE
            }

            Var.STATE_ABSENT->{
                //absent, no action left
                btn_absent.visibility= View.GONE
                btn_checkin.visibility= View.GONE
                btn_checkOut.visibility= View.GONE
                btn_onduty_start.visibility= View.GONE
                btn_onduty_end.visibility= View.GONE
            }

            Var.STATE_ONDUTY_START->{
                //ondutystart, bisa ondutyend
                btn_absent.visibility= View.GONE
                btn_checkin.visibility= View.GONE
                btn_checkOut.visibility= View.GONE
                btn_onduty_start.visibility= View.GONE
                btn_onduty_end.visibility= View.VISIBLE
            }

            Var.STATE_ONDUTY_END->{
                //ondutyend, bisa checkin & ondutystart
                btn_absent.visibility= View.GONE
                btn_checkin.visibility= View.VISIBLE
                btn_checkOut.visibility= View.GONE
                btn_onduty_start.visibility= View.VISIBLE
                btn_onduty_end.visibility= View.GONE
                ll_button.visibility= View.VISIBLE
            }
        }
    }

    // Opens a single-choice list of swarm names that cannot be cancelled. Picking a swarm stores
    // it as active at once, and sets needCallSwarmMember before fetching the detail, so the detail
    // answer goes on to load that swarm's members.
    fun showDialogPickSwarm(){
        swarmNames.clear()
        for (c in swarms){
            swarmNames.add(c.name)
        }

        println("cek showDialogPickSwarm swarmNames.size: "+swarmNames.size)

        MaterialDialog(activity!!).show {
            title( null, "Pick Swarm")
            listItemsSingleChoice(null, swarmNames) { _, index, text ->
                userSession.activeSwarm= swarms[index]
                needCallSwarmMember=true
                vm.getDetailSwarm(swarms[index].id)
            }
            positiveButton(text = "Choose swarm")
            cancelable(false)
        }

        println("cek showDialogPickSwarm swarmNames.size: "+swarmNames.size)
    }

    // Binds attendeesOff to the horizontal member list and attendeesOn to the vertical timeline,
    // and passes the session user id to both adapters. A tap opens the tapped user's detail: the
    // position indexes into the same list that the adapter shows. Long presses do nothing. It ends
    // with setData, which starts the attendee load.
    private fun setLayout() {
        personHorizontalAdapter = PersonHorizontalAdapter(context!!, attendeesOff, userSession.session!!.id)
        rv_member.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_member.adapter= personHorizontalAdapter
        rv_member.addOnItemTouchListener(RecyclerViewTouchListener(activity!!, rv_member, object: RecyclerViewClickListener{
            override fun onClick(view: View, position: Int) {
                navigate.userDetail(activity!!, gson.toJson(attendeesOff[position].user))
            }

            override fun onLongClick(view: View, position: Int) {

            }


        }))

        timelineAdapter = TimelineAdapter(context!!, attendeesOn, userSession.session!!.id)
        rv_attendance.layoutManager= LinearLayoutManager(activity)
        rv_attendance.adapter = timelineAdapter
        rv_attendance.addOnItemTouchListener(RecyclerViewTouchListener(activity!!, rv_attendance, object: RecyclerViewClickListener{
            override fun onClick(view: View, position: Int) {
                navigate.userDetail(activity!!, gson.toJson(attendeesOn[position].user))
            }

            override fun onLongClick(view: View, position: Int) {

            }

        }))

        setData()


    }

    // Shown while no swarm is active; setData swaps these back.
    private fun setLayoutNoSwarm(){
        tv_empty.visibility= View.VISIBLE
        ll_content.visibility= View.GONE
    }

    // Fills the header from the active swarm and the session and copies the swarm's users into
    // members. It then starts the attendee load and shows the content right away; the lists fill
    // in later through the listAttendance observer.
    fun setData(){
        tv_companyName.text= userSession.activeSwarm.name
        tv_name.text="Welcome, "+userSession.session!!.fullName

        members.clear()
        members.addAll(userSession.activeSwarm.users)
        personHorizontalAdapter.notifyDataSetChanged()

        vm.getAttendees()

        ll_content.visibility= View.VISIBLE
        tv_empty.visibility= View.GONE
    }

    // noAutoDismiss keeps the dialog open until a button closes it itself. Yes goes through
    // prepareChangeStateAttendance, so the swarm refresh and the wifi check come before the API
    // call.
    fun createDialogCheckin() {
        MaterialDialog(activity!!).show {
            title(null, "Check in")
            message(null, "You want to check in right now?")
            negativeButton(null, "Cancel") { it.dismiss() }
            noAutoDismiss()
            positiveButton(null, "Yes") {
                it.dismiss()
                prepareChangeStateAttendance(Var.STATE_CHECKIN,"")
            }
        }
    }

    // Same flow as check in: confirm, then the swarm refresh and the wifi check before posting.
    fun createDialogCheckout(){
        MaterialDialog(activity!!).show {
            title(null, "Check out")
            message(null, "You want to check out right now?")
            negativeButton(null, "Cancel") { it.dismiss() }
            noAutoDismiss()
            positiveButton(null, "Yes") {
                it.dismiss()
                prepareChangeStateAttendance(Var.STATE_CHECKOUT,"")

            }
        }
    }

    // The note goes to the input callback: an empty text shows a toast and closes the dialog, and
    // any other text (up to 25 characters) goes straight to callApiChangeStateAttendances, with no
    // swarm refresh or wifi scan.
    fun createDialogAbsent(){
        MaterialDialog(activity!!).show {
            title(null, "Absent")
            message(null, "You want to absent today?")
            input("Note", inputType = InputType.TYPE_CLASS_TEXT, maxLength = 25, allowEmpty = false){
                materialDialog, charSequence ->
                if (charSequence.toString().equals("")){
                    Toast.makeText(activity!!, "Notes musn't be empty", Toast.LENGTH_LONG).show()
                    materialDialog.dismiss()
                }else {
                    callApiChangeStateAttendances(Var.STATE_ABSENT, charSequence.toString())
                }
            }
            positiveButton(null, "Yes")
            negativeButton(null, "Cancel")
        }
    }

    // Same input flow as absent, with up to 30 characters; the note goes straight to the API, with
    // no wifi scan.
    fun createDialogStartDuty(){
        MaterialDialog(activity!!).show {
            title(null, "Start Duty")
            message(null, "You want to start duty right now?")
            input("Tell your team about this duty", inputType = InputType.TYPE_CLASS_TEXT, maxLength = 30, allowEmpty = false){
                materialDialog, charSequence ->
                if (charSequence.toString().equals("")){
                    Toast.makeText(activity!!, "Notes musn't be empty", Toast.LENGTH_LONG).show()
                    materialDialog.dismiss()
                }else {
                    callApiChangeStateAttendances(Var.STATE_ONDUTY_START, charSequence.toString())
                }
            }
            positiveButton(null, "Yes")
            negativeButton(null, "Cancel")
        }
    }

    // Confirms and posts duty end directly with an empty note, with no swarm refresh or wifi scan.
    fun createDialogEndDuty(){
        MaterialDialog(activity!!).show {
            title(null, "End Duty")
            message(null, "You want to end duty right now?")
            negativeButton(null, "Cancel") { it.dismiss() }
            noAutoDismiss()
            positiveButton(null, "Yes") {
                it.dismiss()
                callApiChangeStateAttendances(Var.STATE_ONDUTY_END,"")

            }
        }
    }

    // Stores the pending state and note and clears needCallSwarmMember, so the swarm detail answer
    // goes on to registerWifiScanner rather than reloading members. For a check in,
    // stateIdToProcess becomes STATE_CHECKIN and noteToProcess stays empty.
    fun prepareChangeStateAttendance(stateId:Int, notes:String){
        stateIdToProcess=stateId
        noteToProcess=notes

        needCallSwarmMember=false
        vm.getDetailSwarm(userSession.activeSwarm.id)
    }

    // A change is allowed only when the user's current state is in the matching STATE_CAN_* set
    // and that attendance was created today according to Tools().isDateToday. STATE_DEFAULT and
    // any unknown id give false.
    fun isCanChangeState(stateId:Int): Boolean{
        val myAttendance= userSession.myAttendance
        if (stateId==Var.STATE_DEFAULT) return false
        else if (stateId==Var.STATE_CHECKIN){
            return Var.STATE_CAN_CHECKIN.contains(myAttendance.state_id) && Tools().isDateToday(myAttendance.createdAt)!!
        }else if (stateId==Var.STATE_CHECKOUT){
            return Var.STATE_CAN_CHECKOUT.contains(myAttendance.state_id) && Tools().isDateToday(myAttendance.createdAt)!!
        }else if (stateId==Var.STATE_ABSENT){
            return Var.STATE_CAN_ABSENT.contains(myAttendance.state_id) && Tools().isDateToday(myAttendance.createdAt)!!
        }else if (stateId==Var.STATE_ONDUTY_START){
            return Var.STATE_CAN_STARTDUTY.contains(myAttendance.state_id) && Tools().isDateToday(myAttendance.createdAt)!!
        }else if (stateId==Var.STATE_ONDUTY_END){
            return Var.STATE_CAN_ENDDUTY.contains(myAttendance.state_id) && Tools().isDateToday(myAttendance.createdAt)!!
        }
        return false
    }

    // Builds a POST payload whose four entries are all strings: state_id, note, lat and long.
    // Without a known location both coordinates go as "0.0". The answer arrives in the changeState
    // observer.
    fun callApiChangeStateAttendances(stateId:Int, note:String=""){
        var latitude:Double=0.0
        var longitude:Double=0.0

        // currentLocation is set only when the last known location came back non-null, so this
        // check decides between the real coordinates and the 0.0 defaults.
        if (::currentLocation.isInitialized){
            latitude=currentLocation.latitude
            longitude=currentLocation.longitude
        }

        val payload= Payload(Method.POST, ArrayList(listOf(
            PayloadEntry("state_id", stateId.toString()),
                PayloadEntry("note", note),
                PayloadEntry("lat", latitude.toString()),
                PayloadEntry("long", longitude.toString())
            )))
        vm.changeState(payload)
    }

    lateinit var currentLocation: Location
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    // Coarse location permission is asked first and fine location only once coarse is granted.
    // While either is missing, the branch only sends the permission request. With both granted,
    // the last known location is read; both listeners end the loading state, and a non-null result
    // is kept for callApiChangeStateAttendances.
    fun setFusedLocation(){
        startLoading()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val PERMISSIONS = arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION)
            ActivityCompat.requestPermissions(activity!!, PERMISSIONS, REQUEST_ACCESS_COARSE_LOCATION_fused)
        } else {
            if (ActivityCompat.checkSelfPermission(activity!!, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                val PERMISSIONS = arrayOf<String>(android.Manifest.permission.ACCESS_FINE_LOCATION)
                ActivityCompat.requestPermissions(activity!!, PERMISSIONS, REQUEST_ACCESS_FINE_LOCATION_fused)
            } else {
                fusedLocationClient.lastLocation
                    .addOnSuccessListener(OnSuccessListener<Location> { location ->
                        finishLoading()
                        // Got last known location. In some rare situations this can be null.

                        if (location != null) {
                            currentLocation=location
                        }
                    })
                    .addOnFailureListener(OnFailureListener {
                        finishLoading()
                        // The failure's localized message is appended to the dialog text.
                        createDialog("Failed", "We're sorry, system can't trace your current location. Because "+it.localizedMessage)

                    })
            }
        }
    }

    //WIFI scan
    var mWifiScanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The receiver is registered only for SCAN_RESULTS_AVAILABLE_ACTION; any other action or a
        // null intent takes the failure branch, which shows the alert, unregisters and ends
        // loading.
        override fun onReceive(contxt: Context?, intent: Intent?) {
            val action = intent?.action
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == action) {
                // mWifiManager is set in registerWifiScanner before this receiver is registered,
                // so it is initialised whenever this branch runs.
                listScanResult = mWifiManager.scanResults
                hives.clear()
                hives.addAll(getActiveHiveFromWifi(listScanResult))

                // Unregisters and then decides whether the pending state is posted.
                finishLoadingScanWifi()
            } else {
                // scan failure handling
                Log.i("lol", "listScanResult : No available wifi")
                createDialog("Failed", "No available wifi")
                Toast.makeText(activity!!, "No available wifi", Toast.LENGTH_LONG).show()
                disconnectWifiManager()
                finishLoading()
            }

        }
    }

    lateinit var listScanResult:List<ScanResult>

    // A scan runs only with coarse location permission, the GPS provider enabled and wifi on;
    // otherwise an alert shows, and stateIdToProcess stays set with no scan started. The receiver
    // is registered before startScan so that the results broadcast is not missed.
    private fun registerWifiScanner() {
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val PERMISSIONS = arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION)
            ActivityCompat.requestPermissions(activity!!, PERMISSIONS, REQUEST_ACCESS_COARSE_LOCATION)
        } else {
            val lm = activity!!.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Initialize wifi manager
            mWifiManager = activity!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                createDialog("Alert", "You need to enable your location first to do this task")
            } else if (!mWifiManager.isWifiEnabled) {
                createDialog("Alert", "You need to activate wifi first to do this task")
            } else {

                startLoadingScanWifi()

                activity!!.registerReceiver(mWifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))

                // Start wifi scanning
                mWifiManager.startScan()

            }
        }
    }

    // Shares the general loading state, which hides the button row during the scan.
    fun startLoadingScanWifi(){
        startLoading()
    }

    // Unregisters first, so later scan broadcasts do not run the check again. If any matching hive
    // was found, the pending state and note are posted; if not, a dialog names the state that
    // could not be set.
    fun finishLoadingScanWifi(){
        disconnectWifiManager()
        finishLoading()

        if (hives.size>0){
            callApiChangeStateAttendances(stateIdToProcess, noteToProcess)
        }else{
            createDialog("Can't "+Var.getStateName(stateIdToProcess), "You're not in the hive's area")

        }
    }

    // For each scan result, builds a Hive from its SSID and BSSID and keeps it if any hive of the
    // active swarm has an equal bssid; the SSID plays no part in the match. For example, a scan of
    // 3 access points with one known BSSID gives a list of 1. A BSSID that appears twice in the
    // scan is kept twice.
    private fun getActiveHiveFromWifi(wifis: List<ScanResult>): List<Hive>{
        val result= arrayListOf<Hive>()

        for (r in wifis){
            val hive= Hive()
            hive.ssid= r.SSID
            hive.bssid= r.BSSID

            var isContained=false
            for (item in userSession.activeSwarm.hives){
                if (item.bssid.equals(hive.bssid)){
                    isContained=true
                }

            }

            if (isContained){
                result.add(hive)
            }
        }

        return result
    }

    // Unregistering here stops a scan left running from delivering results after the fragment
    // pauses.
    override fun onPause() {
        super.onPause()
        disconnectWifiManager()
    }

    // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
    // catching it lets onPause, the scan failure path and finishLoadingScanWifi all call this,
    // whether or not a scan was started.
    fun disconnectWifiManager(){
        try{
            activity!!.unregisterReceiver(mWifiScanReceiver)
        }catch (e:UninitializedPropertyAccessException){
            e.printStackTrace()
        }catch (e:IllegalArgumentException){
            e.printStackTrace()
        }
    }
    private var notificationManager: NotificationManager? = null

    // A tap on the notification opens MainActivity. Only on API 26 and later is the channel
    // created and the ongoing notification posted; on earlier versions nothing is shown. Creating
    // a channel with an existing id is allowed, so repeated calls are fine. The fixed
    // Var.NOTIFICATION_ID makes a later post replace the earlier one and lets closeNotification
    // cancel it.
    fun createNotifOngoing(stateId:Int=Var.STATE_CHECKIN){
        //To navigate when click notif
        val i= Intent(activity!!, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(activity!!,0,i,PendingIntent.FLAG_UPDATE_CURRENT)

        //for android O
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            if (notificationManager == null) {
                notificationManager = activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            val ChannelId="com.welladex.simpleattendance.checkin"
            val channelName= "Check in"
            val importance= NotificationManager.IMPORTANCE_DEFAULT
            val mChannel= NotificationChannel(ChannelId, channelName, importance)
            mChannel.description="for check-in"
            notificationManager!!.createNotificationChannel(mChannel)

            val notification = Notification.Builder(activity!!,ChannelId)
                .setContentTitle(Var.getStatedName(stateId))
                .setContentText("You active in swarm now.")
                .setSmallIcon(R.drawable.ic_launcher)
                .setChannelId(ChannelId)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build()
            notificationManager!!.notify(Var.NOTIFICATION_ID, notification)
        }


    }

    // Fetches the manager if createNotifOngoing has not, then cancels by the same fixed id;
    // cancelling when nothing is posted has no effect.
    fun closeNotification(){
        if (notificationManager == null) {
            notificationManager = activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        notificationManager!!.cancel(Var.NOTIFICATION_ID)
    }

    // The synthetic view references used throughout this class are bound to this layout.
    override fun getViewId(): Int = R.layout.fragment_dashboard
}
