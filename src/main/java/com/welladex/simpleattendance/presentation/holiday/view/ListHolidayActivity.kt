/*
 * Shows the holidays of one swarm in a list and lets admins add, update and delete them.
 * onActivityCreated reads the swarm id and admin flag from the intent, sets up the list and asks
 * HolidayViewModel for the holidays. observeVM reacts to the LOADING, SUCCESS and ERROR states of
 * each response and changes the shared `lists`, which the adapter displays. Adding and updating go
 * through AddHolidayActivity under RC_ADDHOLIDAY, and onActivityResult merges what comes back.
 * startLoading and finishLoading switch between the info text and the list, and finishLoading
 * picks by how many holidays `lists` holds.
 */
package com.welladex.simpleattendance.presentation.holiday.view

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
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.swarms.Holiday
import com.welladex.simpleattendance.di.getInjector
import com.welladex.simpleattendance.presentation.holiday.HolidayViewModel
import com.welladex.simpleattendance.presentation.holiday.adapter.HolidayAdapter
import kotlinx.android.synthetic.main.activity_list_holiday.*

class ListHolidayActivity : BaseActivity() {

    // These extra keys go out in the intents sent to AddHolidayActivity and are read back from its
    // result, where EXTRA_ISEDITMODE decides between replacing a row and appending one.
    companion object {
        const val RC_ADDHOLIDAY = 100
        const val EXTRA_HOLIDAY = "EXTRA_HOLIDAY"
        const val EXTRA_SWARM_ID = "EXTRA_SWARM_ID"
        const val EXTRA_ISEDITMODE = "EXTRA_ISEDITMODE"
        const val EXTRA_ISADMIN = "EXTRA_ISADMIN"

        @JvmStatic
        fun getCallingIntent(activity: Activity, swarmId: String = "", isAdmin : Boolean = false): Intent {
            val intent = Intent(activity, ListHolidayActivity::class.java)
            intent.putExtra(EXTRA_SWARM_ID, swarmId)
            intent.putExtra(EXTRA_ISADMIN, isAdmin)
            return intent
        }

    }

    // Lazy, so the ViewModel is built on first use through the injector's factory, and
    // ViewModelProviders scopes it to this activity.
    private val vm: HolidayViewModel by lazy {
        ViewModelProviders.of(this, getInjector(this).holidayVM()).get(HolidayViewModel::class.java)
    }

    // Assigned only in setRecycleView, which must run before any observer result touches the
    // adapter.
    lateinit var adapter: HolidayAdapter

    var isAdmin: Boolean = false
    var swarmId: String = ""
    // The list handed to the adapter; each change made here is followed by the matching notify
    // call so the rows stay in step.
    var lists = ArrayList<Holiday>()
    // Remembers the holiday a delete targets, because the delete response carries no holiday and
    // its SUCCESS branch finds the row by this id.
    var selectedHoliday: Holiday = Holiday()

    override fun onActivityCreated() {
        val swarmIdExtra = intent.getStringExtra(EXTRA_SWARM_ID)
        isAdmin = intent.getBooleanExtra(EXTRA_ISADMIN, false)

        // A missing swarm id only raises an alert: no list is set up and no request is made.
        if (swarmIdExtra == null) {
            createDialog("Alert", "Swarm not found")
        } else {
            swarmId = swarmIdExtra
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = "Holidays"
            setRecycleView()
            callApiGetHolidays()
        }
    }

    fun setRecycleView() {
        adapter = HolidayAdapter(this, lists)
        recycleView.adapter = adapter
        recycleView.layoutManager = LinearLayoutManager(this)

        // Only admins get the tap handler, so other users' rows don't react to taps; the tapped
        // position indexes straight into lists.
        if (isAdmin)
            recycleView.addOnItemTouchListener(RecyclerViewTouchListener(this, recycleView, object : RecyclerViewClickListener {
                override fun onClick(view: View, position: Int) {
                    createDialogOptionsHoliday(position)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

    }

    private fun createDialogOptionsHoliday(position: Int) {
        // With noAutoDismiss each button closes the dialog itself. Delete closes it before opening
        // the confirmation, and Update sends the holiday as gson JSON to AddHolidayActivity for a
        // result.
        MaterialDialog(this).title(null, lists[position].name).message(text = "What you gonna do with this holiday?")
            .negativeButton(null, "Delete ") {
                it.dismiss()
                createDialogDeleteHoliday(position)
            }.noAutoDismiss().positiveButton(null, "Update") {
                selectedHoliday = lists[position]
                val intent = Intent(applicationContext, AddHolidayActivity::class.java)
                intent.putExtra(EXTRA_SWARM_ID, swarmId)
                intent.putExtra(EXTRA_HOLIDAY, gson.toJson(selectedHoliday))
                startActivityForResult(intent, RC_ADDHOLIDAY)
                it.dismiss()
            }.show()
    }

    private fun createDialogDeleteHoliday(position: Int) {
        MaterialDialog(this).title(null, "Delete Holiday '${lists[position].name}'")
            .message(text = "Are you sure to delete this holiday?").negativeButton(null, "Cancel") {
                it.dismiss()
            }.positiveButton(null, "Yes") {

                // Stored before the request so the SUCCESS branch of deleteHolidayResponse knows
                // which id went away.
                selectedHoliday = lists[position]
                vm.deleteHoliday(swarmId, selectedHoliday.id)

                it.dismiss()
            }.noAutoDismiss().cancelable(false).show()
    }

    override fun observeVM() {
        super.observeVM()

        // LOADING hides the list. SUCCESS and ERROR call finishLoading, which shows either the
        // list or the empty message, depending on lists.size.
        vm.deleteHolidayResponse.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.SUCCESS -> {
                        // The removed row is located by the id of the holiday chosen for deletion;
                        // if no row matches, getPosition returns -1 and no row is removed.
                        val removedPosition = getPosition(selectedHoliday.id)
                        if (removedPosition >= 0) {
                            lists.removeAt(removedPosition)
                            adapter.notifyItemRemoved(removedPosition)
                        }
                        // After the removal, so that deleting the last one shows the empty message.
                        finishLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@ListHolidayActivity, it)
                    }
                }
            }
        })


        vm.getHolidayResponse.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.SUCCESS -> {
                        // Replaces the whole content, so fetching again never duplicates rows.
                        lists.clear()
                        lists.addAll(it.data!!)
                        adapter.notifyDataSetChanged()
                        finishLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@ListHolidayActivity, it)
                        // Forces the info text visible whatever finishLoading chose, even when
                        // rows are already on screen.
                        tv_info.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RC_ADDHOLIDAY with RESULT_OK and non-null data is handled; any other result leaves
        // the list untouched.
        when {
            requestCode == RC_ADDHOLIDAY -> {

                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        val isEditMode = data.getBooleanExtra(EXTRA_ISEDITMODE, false)
                        // The holiday comes back as JSON under EXTRA_HOLIDAY, the same way it was
                        // sent for an update.
                        val holiday = gson.fromJson(data.getStringExtra(EXTRA_HOLIDAY), Holiday::class.java)

                        if (isEditMode) {
                            // getPosition returns -1 when the id is absent, and then no row is
                            // overwritten.
                            val index = getPosition(holiday.id)
                            if (index >= 0) {
                                lists[index] = holiday
                                adapter.notifyItemChanged(index)
                            }
                        } else {
                            lists.add(holiday)
                            // For example, with 3 rows the new holiday lands at index 3, which is
                            // lists.size - 1 after the add.
                            adapter.notifyItemInserted(lists.size - 1)
                            // Shows the list in place of the empty message after the first one.
                            finishLoading()
                        }

                    }
                }

            }
        }
    }

    // Returns -1 when no holiday has the given id
    fun getPosition(holidayId: Int): Int {
        // A linear scan where the first match wins; with ids [4, 7, 7], looking up 7 returns 1.
        lists.forEachIndexed { index, holiday ->
            if (holiday.id == holidayId)
                return index
        }

        return -1
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation in the action bar behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.item_add -> {
                // Carries only the swarm id and no EXTRA_HOLIDAY, unlike the Update path.
                val intent = Intent(applicationContext, AddHolidayActivity::class.java)
                intent.putExtra(EXTRA_SWARM_ID, swarmId)
                startActivityForResult(intent, RC_ADDHOLIDAY)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The add action is inflated only for admins, so only they can reach item_add.
        if (isAdmin) {
            menuInflater.inflate(R.menu.toolbar_add, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }


    private fun callApiGetHolidays() {
        val payload = Payload()
        // The swarm id becomes the last path segment; for example, "abc" gives
        // "api/v1/holiday/abc".
        payload.url = "api/v1/holiday/${swarmId}"
        vm.getHoliday(payload)
    }

    private fun setDummyData() {
        startLoading()
        lists.clear()
        for (i in 0..20) {
            val holiday = Holiday()
            holiday.name = "Idul Fitri"
            holiday.description = "Hari raya Umat Islam"
            holiday.holiday = "2019-07-06"
            lists.add(holiday)
        }
        finishLoading()
    }

    // tv_info serves as both the loading indicator and the empty-state message, and the list stays
    // hidden while a request runs.
    override fun startLoading() {
        tv_info.text = "Please wait..."
        tv_info.visibility = View.VISIBLE
        recycleView.visibility = View.GONE
    }

    override fun finishLoading() {
        // After deleting the only holiday the size is 0, so "No Holidays yet" takes the list's
        // place.
        if (lists.size > 0) {
            tv_info.visibility = View.GONE
            recycleView.visibility = View.VISIBLE
        } else {
            tv_info.text = "No Holidays yet"
            tv_info.visibility = View.VISIBLE
            recycleView.visibility = View.GONE
        }

    }
    // Supplies the layout whose views tv_info and recycleView are reached through the synthetic
    // import.
    override fun getView(): Int {
        return R.layout.activity_list_holiday
    }

}
