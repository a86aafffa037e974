/*
 * Lists the HTTP verbs a Payload can carry; Payload defaults to POST.
 */
package com.welladex.simpleattendance.api.data

enum class Method {
    POST,
    GET,
    PUT,
    DELETE
}
