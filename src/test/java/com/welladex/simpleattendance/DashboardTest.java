/*
 * Exercises the dashboard against the test server: picking a swarm on first use, the attendance
 * state buttons, the rules for which state change is allowed, and the location and Wi-Fi checks
 * before a check-in. host sets up the device (permissions, a GPS fix, Wi-Fi and scan results) and
 * runs before openDashboard, which signs in, picks a swarm and waits for the day's lists. change
 * clicks a state button, confirms its dialog and waits for the session's own attendance to reach
 * the expected state. serverRow then reads the same record back from the server for comparison.
 * main and dash are reassigned whenever a test restarts or recreates the main screen, so the
 * helpers always read the current fragment.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.welladex.simpleattendance.common.constant.Var;
import com.welladex.simpleattendance.common.viewmodel.Status;
import com.welladex.simpleattendance.data.attendance.Attendance;
import com.welladex.simpleattendance.presentation.dashboard.DashboardViewModel;
import com.welladex.simpleattendance.presentation.dashboard.view.DashboardFragment;
import com.welladex.simpleattendance.presentation.member.view.UserDetailActivity;
import com.welladex.simpleattendance.presentation.reusable.performance.view.SwarmMemberPerformanceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {

    /**
     * Only tests that include this address in the scan can check in. The test that scans two other
     * addresses gets the not-in-the-hive's-area dialog instead.
     */
    static final String OFFICE_HIVE = "02:00:00:00:01:00";

    MainActivity main;
    DashboardFragment dash;

    /** The host as a user has it: location granted with a fix, GPS and Wi-Fi on, the given networks around. */
    void host(String... bssids) {
        // Both location permissions are granted, and the fix's coordinates are the values later
        // expected in latitude_in, longitude_in and latitude_out.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.25);
        fix.setLongitude(106.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Calling host with no arguments scans no networks, which is enough for tests that never
        // check in.
        scan(bssids);
    }

    /** Signs alice in and picks Head Office in the dialog the first use shows. */
    void openDashboard() {
        main = signIn("alice", "alice-pass");
        dash = (DashboardFragment) tab(main);
        // The first use shows a swarm picker; both swarms of this account must be listed in it.
        MaterialDialog pick = pickSwarm();
        assertTrue(textIn(pick.getView(), "Head Office"));
        assertTrue(textIn(pick.getView(), "Warehouse"));
        // Waits until the timeline adapter is attached, the off list has rows, and the dashboard
        // message is no longer "No one come yet", so the assertions read loaded data.
        waitUntil("today's attendances", () -> timeline().getAdapter() != null && offList().getAdapter().getItemCount() > 0
                && !dash.getMessageDashboard().equals("No one come yet"));
    }

    RecyclerView offList() { return dash.getView().findViewById(R.id.rv_member); }
    RecyclerView timeline() { return dash.getView().findViewById(R.id.rv_attendance); }
    String text(int id) { return text(dash.getView(), id); }
    boolean shown(int id) { return dash.getView().findViewById(id).getVisibility() == View.VISIBLE; }
    /**
     * The session's own attendance record, which change waits on and the state-table test
     * rewrites.
     */
    int myState() { return session().getMyAttendance().getState_id(); }

    /** Taps the button, says Yes (with the note, if one is asked for) and waits for the new state. */
    void change(int button, String title, String note, int expected) {
        dash.getView().findViewById(button).performClick();
        MaterialDialog d = waitForDialog(title);
        // A note is typed only for dialogs that ask for one; null skips the input field.
        if (note != null) DialogInputExtKt.getInputField(d).setText(note);
        press(d, WhichButton.POSITIVE);
        // Waits for the new state and for the button panel to be visible again, so the next click
        // finds buttons that can be tapped.
        waitUntil(title, () -> myState() == expected && shown(R.id.ll_button));
    }

    /** My row of today in Head Office as the server now holds it. */
    static JsonObject serverRow() throws Exception {
        // Scans the day's rows on the server and returns the one whose user id is 1.
        for (JsonElement e : server("api/v1/attendances/1/all").getAsJsonArray())
            if (e.getAsJsonObject().getAsJsonObject("user").get("id").getAsInt() == 1) return e.getAsJsonObject();
        // Throws an AssertionError so a missing row fails like an assertion instead of with a null
        // pointer.
        throw new AssertionError("no row of mine");
    }

    static int serverState() throws Exception {
        return serverRow().get("state_id").getAsInt();
    }

    DashboardViewModel vm() {
        // Scoped to the fragment, so after a recreate this returns the instance kept across the
        // configuration change, which the rotation test compares against.
        return ViewModelProviders.of(dash).get(DashboardViewModel.class);
    }

    /** Today's list as the dashboard loads it, my row in the timeline. */
    void loadedWithMeIn() {
        // Unlike openDashboard, this expects exactly one timeline row, the already checked-in
        // record, plus the button panel.
        waitUntil("today's attendances", () -> timeline().getAdapter() != null && timeline().getAdapter().getItemCount() == 1
                && shown(R.id.ll_button) && !dash.getMessageDashboard().equals("No one come yet"));
    }

    NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firstUsePicksASwarmAndShowsItsDay() {
        host();
        openDashboard();
        assertEquals("Head Office", text(R.id.tv_companyName));
        assertEquals("Welcome, Alice Admin", text(R.id.tv_name));
        assertEquals(1, session().getActiveSwarm().getId());
        assertEquals(3, session().getActiveSwarm().getUsers().size());
        // On first use all three members are in the off list and none are in the timeline.
        assertEquals(3, offList().getAdapter().getItemCount());
        assertEquals(0, timeline().getAdapter().getItemCount());
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        // The empty-timeline text depends on the weekday: Saturday and Sunday give the
        // not-a-workday message.
        String expected = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY
                ? "Today is not a workday in Head Office" : "No one has come yet";
        assertTrue(shown(R.id.tv_noattendance));
        assertEquals(expected, text(R.id.tv_noattendance));
        assertTrue(shown(R.id.btn_checkin) && shown(R.id.btn_absent) && shown(R.id.btn_onduty_start));
        assertFalse(shown(R.id.btn_checkOut) || shown(R.id.btn_onduty_end));
    }

    @Test
    public void checkInInTheHiveSendsTheStateWithTheLocation() throws Exception {
        host("02:00:00:00:09:00", OFFICE_HIVE);
        openDashboard();
        List<Status> answers = new ArrayList<>();
        // Registered before the click so the observer records both LOADING and SUCCESS, in that
        // order.
        vm().getChangeState().observeForever(answer -> answers.add(answer.getStatus()));
        change(R.id.btn_checkin, "Check in", null, Var.INSTANCE.getSTATE_CHECKIN());
        assertEquals(Arrays.asList(Status.LOADING, Status.SUCCESS), answers);
        JsonObject stored = serverRow();
        assertEquals(Var.INSTANCE.getSTATE_CHECKIN(), stored.get("state_id").getAsInt());
        assertEquals(-6.25, stored.get("latitude_in").getAsDouble(), 1e-9);
        assertEquals(106.85, stored.get("longitude_in").getAsDouble(), 1e-9);
        assertTrue(shown(R.id.btn_checkOut));
        assertFalse(shown(R.id.btn_checkin));
        assertEquals(1, timeline().getAdapter().getItemCount());
        // Checking in moves one member from the off list to the timeline: 3 becomes 2 off and 1
        // in.
        assertEquals(2, offList().getAdapter().getItemCount());
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void checkOutAfterARestartCancelsTheNotificationAndMovesMyRowBack() throws Exception {
        host(OFFICE_HIVE);
        openDashboard();
        change(R.id.btn_checkin, "Check in", null, Var.INSTANCE.getSTATE_CHECKIN());
        // Starting MainActivity again builds a new fragment, so dash is re-read and the loaded
        // state is waited for before checking out.
        main = start(MainActivity.class);
        dash = (DashboardFragment) tab(main);
        loadedWithMeIn();
        change(R.id.btn_checkOut, "Check out", null, Var.INSTANCE.getSTATE_CHECKOUT());
        JsonObject stored = serverRow();
        assertEquals(Var.INSTANCE.getSTATE_CHECKOUT(), stored.get("state_id").getAsInt());
        assertEquals(-6.25, stored.get("latitude_out").getAsDouble(), 1e-9);
        assertEquals(0, timeline().getAdapter().getItemCount());
        assertEquals(3, offList().getAdapter().getItemCount());
        // After check-out, no notifications remain where one was posted at check-in.
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(shown(R.id.btn_checkin) && shown(R.id.btn_onduty_start));
    }

    @Test
    public void absentNeedsANote() throws Exception {
        host();
        openDashboard();
        dash.getView().findViewById(R.id.btn_absent).performClick();
        // Confirming with an empty note only raises a toast; the server row keeps the default
        // state.
        press(waitForDialog("Absent"), WhichButton.POSITIVE);
        assertEquals("Notes musn't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Var.INSTANCE.getSTATE_DEFAULT(), serverState());

        change(R.id.btn_absent, "Absent", "Sick", Var.INSTANCE.getSTATE_ABSENT());
        assertEquals("Sick", serverRow().get("notes").getAsString());
        assertEquals(1, timeline().getAdapter().getItemCount());
        // After an absence, none of the check-in, duty-start or absent buttons remain.
        assertFalse(shown(R.id.btn_checkin) || shown(R.id.btn_onduty_start) || shown(R.id.btn_absent));
    }

    @Test
    public void dutyStartsWithANoteAndEnds() throws Exception {
        host();
        openDashboard();
        change(R.id.btn_onduty_start, "Start Duty", "Client visit", Var.INSTANCE.getSTATE_ONDUTY_START());
        assertEquals("Client visit", serverRow().get("notes").getAsString());
        assertEquals(1, timeline().getAdapter().getItemCount());
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(shown(R.id.btn_onduty_end));

        change(R.id.btn_onduty_end, "End Duty", null, Var.INSTANCE.getSTATE_ONDUTY_END());
        assertEquals(Var.INSTANCE.getSTATE_ONDUTY_END(), serverState());
        assertEquals(0, timeline().getAdapter().getItemCount());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aRotationNeitherAsksForASwarmNorSendsAStateAgain() {
        host(OFFICE_HIVE);
        openDashboard();
        change(R.id.btn_checkin, "Check in", null, Var.INSTANCE.getSTATE_CHECKIN());
        // The answer is captured before recreating, so assertSame can show that the same value
        // object survived and no new state request replaced it.
        Object answer = vm().getChangeState().getValue();
        main = recreate(main);
        dash = (DashboardFragment) tab(main);
        loadedWithMeIn();
        assertSame(answer, vm().getChangeState().getValue());
        // No receiver for Wi-Fi scan results is left registered after the recreate.
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        // Every shown dialog is checked, because an earlier picker may still be in the list; none
        // showing may contain Pick Swarm.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && textIn(((MaterialDialog) d).getView(), "Pick Swarm"));
    }

    @Test
    public void aChangeTheStateDoesNotAllowIsRefused() throws Exception {
        host(OFFICE_HIVE);
        openDashboard();
        change(R.id.btn_checkin, "Check in", null, Var.INSTANCE.getSTATE_CHECKIN());
        dash.getView().findViewById(R.id.btn_absent).performClick();
        // The refusal toast names the target state, here the absent one, and the server keeps the
        // check-in.
        assertEquals("You can't ABSENT right now", ShadowToast.getTextOfLatestToast());
        assertEquals(Var.INSTANCE.getSTATE_CHECKIN(), serverState());
    }

    @Test
    public void allowedChangesFollowTheStateTable() {
        host();
        openDashboard();
        Var v = Var.INSTANCE;
        // The test pairs target state to with allowed[to - 2]. For example, to = 4 reads
        // allowed[2], the absent list.
        int[][] allowed = {v.getSTATE_CAN_CHECKIN(), v.getSTATE_CAN_CHECKOUT(), v.getSTATE_CAN_ABSENT(),
                v.getSTATE_CAN_STARTDUTY(), v.getSTATE_CAN_ENDDUTY()};
        Attendance mine = session().getMyAttendance();
        for (int from = 1; from <= 6; from++) {
            mine.setState_id(from);
            session().setMyAttendance(mine);
            // The default state is never an allowed target from any of states 1 to 6.
            assertFalse(dash.isCanChangeState(v.getSTATE_DEFAULT()));
            for (int to = 2; to <= 6; to++) {
                boolean expected = false;
                // expected becomes true when from appears anywhere in the target's list; |= keeps
                // it true over the remaining entries.
                for (int s : allowed[to - 2]) expected |= s == from;
                assertEquals(from + " -> " + to, expected, dash.isCanChangeState(to));
            }
        }
    }

    @Test
    public void aRecordOfAnotherDayBlocksEveryChange() {
        host(OFFICE_HIVE);
        openDashboard();
        Attendance mine = session().getMyAttendance();
        // Backdating the creation time to yesterday at 08:00 makes every target state refused,
        // whatever the current state is.
        mine.setCreatedAt(LocalDate.now().minusDays(1) + " 08:00:00");
        session().setMyAttendance(mine);
        for (int to = 2; to <= 6; to++) assertFalse(dash.isCanChangeState(to));
        dash.getView().findViewById(R.id.btn_checkin).performClick();
        assertEquals("You can't CHECK IN right now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInOutsideTheHiveOrWithoutWifiOrLocationSendsNothing() throws Exception {
        // Neither scanned address is OFFICE_HIVE, so the first attempt fails on the area check.
        host("02:00:00:00:02:00", "02:00:00:00:09:00");
        openDashboard();
        dash.getView().findViewById(R.id.btn_checkin).performClick();
        press(waitForDialog("Check in"), WhichButton.POSITIVE);
        waitForDialog("You're not in the hive's area");

        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off, the same confirmation now ends in the Wi-Fi dialog.
        dash.getView().findViewById(R.id.btn_checkin).performClick();
        press(waitForDialog("Check in"), WhichButton.POSITIVE);
        waitForDialog("You need to activate wifi first to do this task");

        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Wi-Fi is still off here, yet the location dialog appears, so the location check runs
        // before the Wi-Fi check.
        dash.getView().findViewById(R.id.btn_checkin).performClick();
        press(waitForDialog("Check in"), WhichButton.POSITIVE);
        waitForDialog("You need to enable your location first to do this task");
        // None of the three attempts reached the server, and the check-in button is still offered.
        assertEquals(Var.INSTANCE.getSTATE_DEFAULT(), serverState());
        assertTrue(shown(R.id.btn_checkin));
    }

    @Test
    public void tappingAMemberOrTheSwarmOpensTheirScreens() {
        host();
        openDashboard();
        // Tapping position 1 of the off list opens that member's detail, whose username is
        // checked.
        tap(offList(), 1);
        assertEquals("bob", next(main, UserDetailActivity.class).getMember().getUsername());

        dash.getView().findViewById(R.id.tvSwarmDetail).performClick();
        SwarmMemberPerformanceActivity perf = next(main, SwarmMemberPerformanceActivity.class);
        // The performance screen receives the active swarm, id 1.
        assertEquals(1, perf.getSwarm().getId());
    }
}
