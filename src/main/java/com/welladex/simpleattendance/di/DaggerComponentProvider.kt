/*
 * Implemented by the Application so that activities and fragments can reach the shared
 * AppComponent.
 */
package com.welladex.simpleattendance.di

interface DaggerComponentProvider {
 val component: AppComponent
}
