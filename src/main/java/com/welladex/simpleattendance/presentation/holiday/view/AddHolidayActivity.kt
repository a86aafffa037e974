/*
 * Lets the user add a holiday to a swarm, or edit one passed in as JSON, and submit it through
 * HolidayViewModel. onActivityCreated reads the swarm id and optional holiday from the intent,
 * fills the form through changeEditMode, and wires up the date picker and the submit button.
 * Submitting runs isValid and then calls the add or update request, depending on isEditMode.
 * observeVM watches both response streams, switches the button's loading text, and on success puts
 * the returned holiday JSON on a RESULT_OK intent before showing a dialog.
 */
package com.welladex.simpleattendance.presentation.holiday.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.utils.toViewDate
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.swarms.Holiday
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.holiday.HolidayViewModel
import kotlinx.android.synthetic.main.activity_add_holiday.*
import java.util.Calendar

class AddHolidayActivity : BaseActivity() {

    companion object {
        const val EXTRA_SWARM_ID = "EXTRA_SWARM_ID"
        const val EXTRA_HOLIDAY = "EXTRA_HOLIDAY"

        @JvmStatic
        fun getCallingIntent(activity: Activity, swarmId: String = ""): Intent {
            val intent = Intent(activity, AddHolidayActivity::class.java)
            intent.putExtra(EXTRA_SWARM_ID, swarmId)
            return intent
        }
    }

    /**
     * The view model is created lazily, on first use, from the factory that injector supplies.
     */
    private val vm by lazy {
        ViewModelProviders
            .of(this, injector.holidayVM())
            .get(HolidayViewModel::class.java)
    }

    /**
     * isEditMode, holidayDate and holiday are set during setup and then read by validation, the
     * request builders and finishLoading.
     */
    var isEditMode = false
    var swarmId = ""
    /**
     * An empty string means no date has been picked yet, which isValid rejects.
     */
    var holidayDate = ""
    var holiday = Holiday()

    override fun getView(): Int {
        return R.layout.activity_add_holiday
    }

    override fun onActivityCreated() {
        val id = intent.getStringExtra(EXTRA_SWARM_ID)
        val holidayString = intent.getStringExtra(EXTRA_HOLIDAY)

        // When the swarm id extra is missing, only the dialog is shown and no click listeners are
        // set, so the form cannot be submitted.
        if (id == null) {
            createDialog("Sorry", "Swarm not found")
        } else {
            if (holidayString != null) {
                // The flag and the parsed holiday must be set before changeEditMode runs, or the
                // form would not be prefilled.
                isEditMode = true
                holiday = gson.fromJson(holidayString, Holiday::class.java)
            }

            changeEditMode()
            swarmId = id
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = "Add Holiday"

            val cal = Calendar.getInstance()
            // DatePickerDialog gives a zero-based month, so it is shifted before formatting: March
            // arrives as 2 and is passed to buildDateString as 3.
            val datePickerListener =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    holidayDate = Tools().buildDateString(dayOfMonth, monthOfYear + 1, year)
                    btnDatePicker.text = holidayDate.toViewDate()
                }
            // The dialog is built once and opens at the current day taken from cal.
            val datePicker = DatePickerDialog(
                this,
                datePickerListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )


            btnDatePicker.setOnClickListener {
                datePicker.show()
            }

            // Nothing is sent unless every check in isValid passes.
            btn_create.setOnClickListener {
                if (isValid()) {
                    if (isEditMode) {
                        callApiUpdateHoliday()
                    } else {
                        callApiAddHoliday()
                    }
                }
            }
        }
    }

    /**
     * In edit mode the fields, stored date and button labels come from holiday. Otherwise the
     * fields are cleared and the add-mode labels are shown.
     */
    fun changeEditMode() {

        if (isEditMode) {
            fieldHolidayName.setText(holiday.name)
            fieldHolidayDescription.setText(holiday.description)
            holidayDate = holiday.holiday

            btnDatePicker.text = holidayDate.toViewDate()
            btn_create.text = "Save"
        } else {
            fieldHolidayDescription.setText("")
            fieldHolidayName.setText("")
            btnDatePicker.text = "Pick Date"
            btn_create.text = "Add Holiday"
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The request posts to the swarm's holiday path and carries the same three form fields that
     * callApiUpdateHoliday sends.
     */
    private fun callApiAddHoliday() {
        startLoading()

        vm.getAddHoliday(
            Payload(
                url = "api/v1/holiday/$swarmId",
                method = Method.POST,
                payloads = ArrayList(
                    listOf(
                        PayloadEntry("name", fieldHolidayName.text.toString()),
                        PayloadEntry("description", fieldHolidayDescription.text.toString()),
                        PayloadEntry("holiday", holidayDate)
                    )
                )
            )
        )
    }

    override fun observeVM() {
        super.observeVM()

        // A LOADING status also calls startLoading, so the button label follows the request's
        // progress.
        vm.holidayResponse.observe(this, Observer {
            when (it?.status) {
                Status.LOADING -> {
                    startLoading()
                }
                Status.SUCCESS -> {
                    val returnIntent = Intent()
                    setResult(Activity.RESULT_OK, returnIntent)
                    returnIntent.putExtra(EXTRA_HOLIDAY, gson.toJson(it.data!!))
                    // The list screen can read this flag to tell a newly added holiday (false)
                    // from an edited one (true).
                    returnIntent.putExtra(ListHolidayActivity.EXTRA_ISEDITMODE, false)
                    finishLoading()

                    createDialog("Success", it.message!!, true)
                }
                Status.ERROR -> {
                    finishLoading()
                    Tools().handleError(this, it)
                }
            }
        })

        // This observer mirrors the add observer, but it sets the edit flag to true.
        vm.updateHolidayResponse.observe(this, Observer {
            when (it?.status) {
                Status.LOADING -> {
                    startLoading()
                }
                Status.SUCCESS -> {
                    val returnIntent = Intent()
                    setResult(Activity.RESULT_OK, returnIntent)
                    returnIntent.putExtra(EXTRA_HOLIDAY, gson.toJson(it.data!!))
                    returnIntent.putExtra(ListHolidayActivity.EXTRA_ISEDITMODE, true)
                    finishLoading()

                    createDialog("Success", it.message, true)
                }
                Status.ERROR -> {
                    finishLoading()
                    Tools().handleError(this, it)
                }
            }
        })
    }

    /**
     * The update URL adds holiday.id after the swarm id, so it depends on the holiday parsed in
     * edit mode.
     */
    private fun callApiUpdateHoliday() {
        startLoading()

        vm.getUpdateHoliday(
            Payload(
                url = "api/v1/holiday/$swarmId/${holiday.id}",
                method = Method.POST,
                payloads = ArrayList(
                    listOf(
                        PayloadEntry("name", fieldHolidayName.text.toString()),
                        PayloadEntry("description", fieldHolidayDescription.text.toString()),
                        PayloadEntry("holiday", holidayDate)
                    )
                )
            )
        )
    }

    /**
     * Loading is shown only through the button label.
     */
    override fun startLoading() {
        btn_create.text = "Please wait..."
    }

    override fun finishLoading() {
        // The label returns to the one that changeEditMode set for the current mode.
        btn_create.text = if (isEditMode) "Save" else "Add Holiday"
    }

    /**
     * The checks run in a fixed order: date, then name, then description. The first one that fails
     * shows its dialog and returns false. Only an exactly empty string fails, so text made only of
     * spaces passes.
     */
    fun isValid(): Boolean {
        if (holidayDate.equals("")) {
            createDialog("Validation", "Holiday's date musn't be empty")
            return false
        }

        if (fieldHolidayName.text.toString().equals("")) {
            createDialog("Validation", "Holiday's name musn't be empty")
            return false
        }

        if (fieldHolidayDescription.text.toString().equals("")) {
            createDialog("Validation", "Holiday's description musn't be empty")
            return false
        }

        return true
    }
}
