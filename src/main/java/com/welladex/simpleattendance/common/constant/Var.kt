/*
 * Holds the app-wide constants for attendance: build switches, month labels, loading messages,
 * client credentials chosen by the debug flag, numeric attendance state ids with their display
 * names, and date patterns. The state ids 1 to 6 are grouped into on/off sets and into sets saying
 * which action each state allows. The two lookup functions turn an id into either an action label
 * or a past-tense status label.
 */
package com.welladex.simpleattendance.common.constant

object Var {
    val isDebugMode = false

    val useServerDevelop = true

    /**
     * Indexed 0 to 11, so index 0 is January; monthFull follows the same order.
     */
    val monthShort = arrayOf("Jan", "Feb", "Mar", "Apr", "May",
        "Jun", "Jul", "Aug", "Sep", "Oct", "Nov","Des")

    val monthFull = arrayOf("January", "February", "March", "April", "May",  "June", "July",
        "August", "September", "October", "November", "Desember")


    val INFO_LOADING = "Mohon tunggu...\n Sedang mengambil data"
    val INFO_LOADING_SHORT = "Mohon tunggu..."
    val INFO_EMPTY = "Data Kosong"


    /**
     * Recomputed on each read from isDebugMode; with that flag false this yields
     * clientId_PRODUCTION, and clientSecret works the same way.
     */
    val clientId: String
        get() = if (isDebugMode) clientId_DEVELOP else clientId_PRODUCTION

    val clientId_DEVELOP = "YOUR_CLIENT_ID"
    val clientId_PRODUCTION = "YOUR_CLIENT_ID"

    val clientSecret: String
        get() = if (isDebugMode) clientSecret_DEVELOP else clientSecret_PRODUCTION
    val clientSecret_DEVELOP = "YOUR_CLIENT_SECRET"
    val clientSecret_PRODUCTION = "YOUR_CLIENT_SECRET"

    // ROLE
    val ROLE_ADMIN = 4

    // STATE ID
    val STATE_DEFAULT = 1;
    val STATE_CHECKIN = 2;
    val STATE_CHECKOUT = 3;
    val STATE_ABSENT = 4;
    val STATE_ONDUTY_START = 5;
    val STATE_ONDUTY_END = 6;

    // STATE TYPE
    val STATES_ON = intArrayOf(STATE_CHECKIN, STATE_ONDUTY_START)
    /**
     * Together with STATES_ON this splits all six state ids, each landing in exactly one of the
     * two sets.
     */
    val STATES_OFF = intArrayOf( STATE_DEFAULT, STATE_CHECKOUT, STATE_ONDUTY_END, STATE_ABSENT)

    // STATE BUTTON
    val STATE_CAN_CHECKIN = intArrayOf(STATE_DEFAULT, STATE_CHECKOUT, STATE_ONDUTY_END)
    val STATE_CAN_CHECKOUT = intArrayOf(STATE_CHECKIN)
    val STATE_CAN_ABSENT = intArrayOf(STATE_DEFAULT)
    /**
     * Each STATE_CAN_ array lists the current states in which that action is allowed; for example
     * start duty is allowed after a checkout, but absent only from the default state.
     */
    val STATE_CAN_STARTDUTY = intArrayOf(STATE_DEFAULT, STATE_ONDUTY_END, STATE_CHECKOUT)
    val STATE_CAN_ENDDUTY = intArrayOf(STATE_ONDUTY_START)


    // STATE NAME
    val STATE_DEFAULT_NAME = "NO DATA";
    val STATE_CHECKIN_NAME = "CHECK IN";
    val STATE_CHECKEDIN_NAME = "CHECKED IN";
    val STATE_CHECKOUT_NAME = "CHECK OUT";
    val STATE_CHECKEDOUT_NAME = "CHECKED OUT";
    val STATE_ABSENT_NAME = "ABSENT";
    val STATE_ONDUTY_START_NAME = "START DUTY";
    val STATE_ONDUTY_STARTED_NAME = "DUTY STARTED";
    val STATE_ONDUTY_END_NAME = "END DUTY";
    val STATE_ONDUTY_ENDED_NAME = "DUTY ENDED";

   //SETTING
    val updateDuration = 2*24*60*60*1000
    val NOTIFICATION_ID = 101
    /**
     * Letters inside single quotes are literal text in date patterns, so Z here is matched as a
     * plain character, not read as a zone.
     */
    val YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    val DD_MMM_YYYY = "dd MMM yyyy"
    val DD_MMM_YYYY_HH_mm_ss = "dd MMM yyyy, HH:mm:ss"
    val YYYY_MM_DD = "yyyy-MM-dd"
    val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"


    /**
     * Index-aligned with STATE_ID_LIST using the past-tense labels, so index 4 pairs id 5 with
     * DUTY STARTED.
     */
    val STATE_NAME_LIST = listOf<String>(
        STATE_DEFAULT_NAME,
        STATE_CHECKEDIN_NAME,
        STATE_CHECKEDOUT_NAME,
        STATE_ABSENT_NAME,
        STATE_ONDUTY_STARTED_NAME,
        STATE_ONDUTY_ENDED_NAME
    )
    val STATE_ID_LIST = listOf<Int>(
        STATE_DEFAULT,
        STATE_CHECKIN,
        STATE_CHECKOUT,
        STATE_ABSENT,
        STATE_ONDUTY_START,
        STATE_ONDUTY_END
    )

    /**
     * Returns the action label for an id; any id outside 1 to 6 falls back to NO DATA, e.g. 5
     * gives START DUTY.
     */
    fun getStateName(stateId:Int):String{
        if(stateId == STATE_DEFAULT){
            return STATE_DEFAULT_NAME
        }else if(stateId == STATE_CHECKIN){
            return STATE_CHECKIN_NAME
        }else if(stateId == STATE_CHECKOUT){
            return STATE_CHECKOUT_NAME
        }else if(stateId == STATE_ABSENT){
            return STATE_ABSENT_NAME
        }else if(stateId == STATE_ONDUTY_START){
            return STATE_ONDUTY_START_NAME
        }else if(stateId == STATE_ONDUTY_END){
            return STATE_ONDUTY_END_NAME
        }
        return STATE_DEFAULT_NAME
    }


    /**
     * Same branches as getStateName but returns the label for after the action, e.g. 5 gives DUTY
     * STARTED and 2 gives CHECKED IN; unknown ids also give NO DATA.
     */
    fun getStatedName(stateId:Int):String{
        if(stateId == STATE_DEFAULT){
            return STATE_DEFAULT_NAME
        }else if(stateId == STATE_CHECKIN){
            return STATE_CHECKEDIN_NAME
        }else if(stateId == STATE_CHECKOUT){
            return STATE_CHECKEDOUT_NAME
        }else if(stateId == STATE_ABSENT){
            return STATE_ABSENT_NAME
        }else if(stateId == STATE_ONDUTY_START){
            return STATE_ONDUTY_STARTED_NAME
        }else if(stateId == STATE_ONDUTY_END){
            return STATE_ONDUTY_ENDED_NAME
        }
        return STATE_DEFAULT_NAME
    }
}
