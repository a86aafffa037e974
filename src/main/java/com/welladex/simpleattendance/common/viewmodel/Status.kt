package com.welladex.simpleattendance.common.viewmodel

/**
 * Stage of a request as observers see it: LOADING first, then one SUCCESS or ERROR.
 */
enum class Status {
    /**
     * Posted before the request starts, so screens can show progress at once.
     */
    LOADING,
    SUCCESS,
    ERROR
}
