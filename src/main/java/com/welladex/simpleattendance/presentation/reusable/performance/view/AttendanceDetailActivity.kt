/*
 * Shows one attendance record and lets an admin, or the member who owns the record, edit its in
 * and out times, state and note. The record and its member arrive as JSON intent extras and are
 * parsed in onActivityCreated, which then requests the active swarm's members and fills the
 * screen. When the member list arrives, the admin list and isIamAdmin are set, and the options
 * menu is rebuilt to offer Edit. Saving runs a chain of dialogs: pick an admin, enter that admin's
 * password, enter the member's password, then send a PUT. A successful response replaces
 * attendance, redraws the screen and returns to view mode. isEditMode is the shared flag that
 * gates the pickers, picks the toolbar menu and decides what back does.
 */
package com.welladex.simpleattendance.presentation.reusable.performance.view

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.api.data.PayloadEntryMultipart
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.addZero
import com.welladex.simpleattendance.common.utils.getCalendarComponent
import com.welladex.simpleattendance.common.utils.getSplits
import com.welladex.simpleattendance.common.utils.replaceEmpty
import com.welladex.simpleattendance.common.utils.toViewDate
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.di.getInjector
import com.welladex.simpleattendance.presentation.reusable.performance.PerformanceViewModel
import kotlinx.android.synthetic.main.activity_attendance_detail.*
import java.util.Calendar

/**
 * The screen has two modes, view and edit, switched by changeToEditMode and changeToViewMode and
 * held in isEditMode.
 */
class AttendanceDetailActivity : BaseActivity() {

    /**
     * Parsed from EXTRA_ATTENDANCE and changed in place by the time pickers and the state list, so
     * the PUT sends the edited values.
     */
    lateinit var attendance: Attendance
    /**
     * The member whose attendance is shown. onCreateOptionsMenu compares its id with the session
     * user to offer editing of one's own record.
     */
    lateinit var member: Member
    var isEditMode = false
    /**
     * Set only when the fetched member list has an admin whose id matches the session user. Until
     * that response arrives it stays false.
     */
    var isIamAdmin = false
    /**
     * Created on first use through the injector's factory, so observeVM and the API calls share
     * one PerformanceViewModel.
     */
    private val vm: PerformanceViewModel by lazy {
        ViewModelProviders.of(this, getInjector().performanceVM())
            .get(PerformanceViewModel::class.java)
    }
    /**
     * Members whose pivot role is Var.ROLE_ADMIN. This list is rebuilt on each successful member
     * response and is the source for the admin chooser.
     */
    var admins: ArrayList<Member> = arrayListOf()
    /**
     * Usernames kept in the same order as admins, so an index picked in the chooser also indexes
     * admins.
     */
    var adminNames: ArrayList<String> = arrayListOf()
    /**
     * Replaced when an admin is chosen. Its id is sent as swarm_admin_id.
     */
    var selectedAdmin: Member = Member()
    /**
     * Both passwords are kept here between dialogs because the update call is made only after the
     * second dialog.
     */
    var passwordAdmin: String = ""
    var passwordMember: String = ""

    override fun getView(): Int = R.layout.activity_attendance_detail

    override fun onActivityCreated() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The extras hold JSON strings. Each one is checked for null before parsing, and a missing
        // one stops setup after an alert.
        val extraAttendance = intent.getStringExtra(EXTRA_ATTENDANCE)
        val extraMember = intent.getStringExtra(EXTRA_MEMBER)
        if (extraAttendance == null) {
            createDialog("Alert", "Attendance empty", true)
            return
        }
        if (extraMember == null) {
            createDialog("Alert", "Member empty", true)
            return
        }
        attendance = gson.fromJson(extraAttendance, Attendance::class.java)
        member = gson.fromJson(extraMember, Member::class.java)
        // The member request is sent before setData, so the screen is filled at once and the menu
        // changes later, when the response arrives.
        callApiGetSwarmMember()
        setData()
        btnTimeIn.setOnClickListener {
            println("lol inputTimein clicked")
            // The button always takes clicks, so the mode is checked here. In view mode a tap does
            // nothing.
            if (isEditMode) {
                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        println("lol inputTimein BEFORE in_time: |${attendance.in_time}| createdAt: ${attendance.createdAt}")
                        // Keeps the first ten characters of createdAt and replaces the time part
                        // with the picked hour and minute, passed through addZero, and zero
                        // seconds. The picker opens at the current in_time's hour and minute.
                        attendance.in_time = "${attendance.createdAt.substring(0, 10)} ${hourOfDay.addZero()}:${minute.addZero()}:00"
                        println("lol inputTimein AFTER in_time: |${attendance.in_time}| createdAt: ${attendance.createdAt}")
                        btnTimeIn.text = attendance.in_time.getSplits()
                    },
                    attendance.in_time.getCalendarComponent(Calendar.HOUR_OF_DAY),
                    attendance.in_time.getCalendarComponent(Calendar.MINUTE),
                    true
                ).show()
            }
        }
        btnTimeOut.setOnClickListener {
            println("lol btnTimeOut hour: ${attendance.out_time.getCalendarComponent(Calendar.HOUR_OF_DAY)}:${attendance.out_time.getCalendarComponent(Calendar.MINUTE)}")
            if (isEditMode) {
                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        println("lol inputTimeout BEFORE out_time: |${attendance.out_time}| createdAt: ${attendance.createdAt}")
                        // Built like in_time: the date part comes from createdAt, not from
                        // out_time, so the out time always lands on the creation day.
                        attendance.out_time = "${attendance.createdAt.substring(0, 10)} ${hourOfDay.addZero()}:${minute.addZero()}:00"
                        println("lol inputTimeout AFTER out_time: |${attendance.out_time}| createdAt: ${attendance.createdAt}")
                        btnTimeOut.text = attendance.out_time.getSplits()
                    },
                    attendance.out_time.getCalendarComponent(Calendar.HOUR_OF_DAY),
                    attendance.out_time.getCalendarComponent(Calendar.MINUTE),
                    true
                ).show()
            }
        }
        btnState.setOnClickListener {
            if (isEditMode) {
                createDialogListState()
            }
        }
    }

    override fun observeVM() {
        super.observeVM()
        // The member-list request is watched here. LOADING and ERROR only drive the loading dialog
        // and the error handling.
        vm.swarmMemberWrapper.observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this, resource)
                    }
                    Status.SUCCESS -> {
                        // The state is reset before the loop, so a repeated response does not keep
                        // an old admin flag or add admins twice.
                        isIamAdmin = false
                        admins.clear()
                        // The session is force-unwrapped, so a missing session throws here.
                        val session = userSession.session!!
                        for (mbr in resource.data!!.members) {
                            if (mbr.pivot.role_id == Var.ROLE_ADMIN) {
                                if (mbr.id == session.id) {
                                    isIamAdmin = true
                                }
                                admins.add(mbr)
                            }
                        }
                        // Calls onCreateOptionsMenu again so the Edit item shows once admin rights
                        // are known.
                        invalidateOptionsMenu()
                        finishLoading()
                    }
                }
            }
        })
        vm.updateAttendance.observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this, resource)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        // The server's copy replaces the local one, and setData redraws from it
                        // before view mode is restored.
                        attendance = resource.data!!
                        setData()
                        createDialog("Succeed", resource.message)
                        changeToViewMode()
                    }
                }
            }
        })
    }

    private fun callApiGetSwarmMember() {
        // Asks for the active swarm's members. In observeVM this data is read from
        // swarmMemberWrapper.
        vm.getAttendanceDetail(Payload().apply {
            url = "api/v1/swarm-members/${userSession.activeSwarm.id}"
        })
    }

    fun setData() {
        title = "Attendance Detail"
        // in_time is always reset to createdAt here. It is then shown on btnTimeIn and sent back
        // as created_at, so the two fields stay in step after each refresh.
        attendance.in_time = attendance.createdAt
        // The state name is shown both in the read-only field and on the state button, which edit
        // mode makes usable.
        fieldCurrentState.setText(Var.getStateName(attendance.state_id))
        btnState.text = Var.getStateName(attendance.state_id)
        val naturalDuration = Tools().getNaturalDuration(attendance.duration)
        fieldDuration.setText(naturalDuration)
        if (attendance.notes.equals("")) attendance.notes = ""
        fieldNote.setText(attendance.notes)
        // The coordinates are shown as "latitude , longitude" for check-in and check-out.
        val locIn = StringBuilder().append(attendance.latitude_in).append(" , ").append(attendance.longitude_in).toString()
        val locOut = StringBuilder().append(attendance.latitude_out).append(" , ").append(attendance.longitude_out).toString()
        fieldLocationIn.setText(locIn)
        fieldLocationOut.setText(locOut)
        // When getSplits yields an empty string, replaceEmpty shows "--:--" in place of a missing
        // time.
        btnTimeIn.text = attendance.in_time.getSplits().replaceEmpty("--:--")
        btnTimeOut.text = attendance.out_time.getSplits().replaceEmpty("--:--")
        fieldCreatedAt.setText(attendance.createdAt.toViewDate(Var.DD_MMM_YYYY))
        fieldUpdatedAt.setText(attendance.updated_at.toViewDate(Var.DD_MMM_YYYY))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // Edit only changes the mode. Nothing is sent until Save finishes the dialog chain.
            R.id.item_edit -> {
                changeToEditMode()
                return true
            }
            // Save opens the admin chooser that starts the chain of validation dialogs.
            R.id.item_save -> {
                createDialogListAdmin()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * In edit mode, back only leaves edit mode. Edits already made to attendance stay in the
     * object and are shown until the next setData.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            changeToViewMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // In view mode, Edit is offered to swarm admins and to the member viewing their own
        // attendance. Anyone else gets no menu items.
        if (!isEditMode) {
            if (isIamAdmin) {
                menuInflater.inflate(R.menu.toolbar_edit, menu)
                return super.onCreateOptionsMenu(menu)
            } else if (member.id == userSession.session!!.id) {
                menuInflater.inflate(R.menu.toolbar_edit, menu)
                return super.onCreateOptionsMenu(menu)
            }
        }
        if (isEditMode) {
            // In edit mode, Save takes Edit's place.
            menuInflater.inflate(R.menu.toolbar_save, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the note field is truly enabled. The buttons are restyled, and their click listeners
     * check isEditMode.
     */
    fun changeToEditMode() {
        fieldNote.isEnabled = true
        btnTimeIn.background = resources.getDrawable(R.drawable.rounded_button_white)
        btnTimeIn.setTextColor(resources.getColor(R.color.colorPrimary))
        btnTimeOut.background = resources.getDrawable(R.drawable.rounded_button_white)
        btnTimeOut.setTextColor(resources.getColor(R.color.colorPrimary))
        btnState.background = resources.getDrawable(R.drawable.rounded_button_white)
        btnState.setTextColor(resources.getColor(R.color.colorPrimary))
        isEditMode = true
        // Rebuilds the menu so Save replaces Edit.
        invalidateOptionsMenu()
    }

    fun changeToViewMode() {
        fieldNote.isEnabled = false
        btnTimeIn.background = resources.getDrawable(R.drawable.rounded_button_disable)
        btnTimeIn.setTextColor(resources.getColor(R.color.colorDisable))
        btnTimeOut.background = resources.getDrawable(R.drawable.rounded_button_disable)
        btnTimeOut.setTextColor(resources.getColor(R.color.colorDisable))
        btnState.background = resources.getDrawable(R.drawable.rounded_button_disable)
        btnState.setTextColor(resources.getColor(R.color.colorDisable))
        isEditMode = false
        // Rebuilds the menu so Edit comes back, if the rules in onCreateOptionsMenu allow it.
        invalidateOptionsMenu()
    }

    override fun startLoading() {
        showLoadingDialog(Var.INFO_LOADING_SHORT, true)
    }

    override fun finishLoading() {
        closeLoadingDialog()
    }

    /**
     * Second step of the save chain. It asks for the chosen admin's password and then opens the
     * member's password dialog.
     */
    fun createDialogPasswordAdmin() {
        MaterialDialog(this).show {
            title(null, "Admin Validation")
            message(null, "Input ${selectedAdmin.username}'s password as admin")
            input(
                hint = "${selectedAdmin.username}'s password",
                inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD,
                maxLength = 50,
                allowEmpty = false
            ) { dialog, text ->
                if (text.toString() == "") {
                    // An empty entry ends the chain with a toast, and nothing is sent.
                    Toast.makeText(this@AttendanceDetailActivity, "Password musn't be empty", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                } else {
                    passwordAdmin = text.toString()
                    dialog.dismiss()
                    createDialogPasswordMember()
                }
            }
            positiveButton(null, "Continue")
        }
    }

    /**
     * Last step of the save chain. It asks for the owning member's password and then sends the
     * update.
     */
    fun createDialogPasswordMember() {
        MaterialDialog(this).show {
            title(null, "Member Validation")
            message(null, "Input ${member.username}'s password")
            input(
                hint = "${member.username}'s password",
                inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD,
                maxLength = 50,
                allowEmpty = false
            ) { dialog, text ->
                if (text.toString() == "") {
                    Toast.makeText(this@AttendanceDetailActivity, "Password musn't be empty", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                } else {
                    passwordMember = text.toString()
                    callApiUpdate()
                    dialog.dismiss()
                }
            }
            positiveButton(null, "Continue")
        }
    }

    /**
     * PUT to api/v1/attendances/{id}/update. The note is read from the text field, not from
     * attendance.notes, so typed changes are sent directly.
     */
    fun callApiUpdate() {
        vm.getUpdateAttendance(
            Payload(
                Method.PUT,
                arrayListOf(
                    PayloadEntry("swarm_admin_id", selectedAdmin.id.toString()),
                    PayloadEntry("created_at", attendance.in_time),
                    PayloadEntry("out_time", attendance.out_time),
                    PayloadEntry("note", fieldNote.text.toString()),
                    PayloadEntry("admin_password", passwordAdmin),
                    PayloadEntry("member_password", passwordMember),
                    PayloadEntry("state_id", attendance.state_id.toString())
                ),
                ArrayList<PayloadEntryMultipart>(),
                "api/v1/attendances".plus("/").plus(attendance.id).plus("/update")
            )
        )
    }

    /**
     * First step of the save chain. adminNames is rebuilt from admins so the chooser's indexes
     * match. If no admins have loaded, the list is empty and the chain cannot go on.
     */
    fun createDialogListAdmin() {
        println("lol createDialogListAdmin admins: ${gson.toJson(admins)}")
        adminNames.clear()
        for (mbr in admins) {
            adminNames.add(mbr.username)
        }
        MaterialDialog(this).show {
            title(null, "Select admin to verify changes")
            listItemsSingleChoice(null, adminNames) { dialog, index, text ->
                selectedAdmin = admins[index]
                createDialogPasswordAdmin()
            }
            positiveButton(null, "Choose admin")
        }
    }

    fun createDialogListState() {
        MaterialDialog(this).show {
            title(null, "Select State")
            // The index picked here is used for both Var.STATE_NAME_LIST and Var.STATE_ID_LIST, so
            // the two lists must be the same length and order.
            listItemsSingleChoice(null, Var.STATE_NAME_LIST) { dialog, index, text ->
                updateBtnState(index)
            }
            positiveButton(null, "OK")
        }
    }

    fun updateBtnState(index: Int) {
        // Only the local record and the button text change. The new state reaches the server when
        // the update is sent.
        attendance.state_id = Var.STATE_ID_LIST[index]
        println("lol index: $index")
        val stateName = Var.STATE_NAME_LIST[index]
        println("lol stateName: $stateName")
        btnState.text = stateName
    }

    companion object {
        val EXTRA_ATTENDANCE = "EXTRA_ATTENDANCE"
        val EXTRA_MEMBER = "EXTRA_MEMBER"

        /**
         * The extras default to empty strings, so intents built here always carry both keys.
         */
        @JvmStatic
        fun getCallingIntent(
            activity: Activity,
            attendanceJson: String = "",
            memberJson: String = ""
        ): Intent {
            return Intent(activity, AttendanceDetailActivity::class.java).apply {
                putExtra(EXTRA_ATTENDANCE, attendanceJson)
                putExtra(EXTRA_MEMBER, memberJson)
            }
        }
    }

}
