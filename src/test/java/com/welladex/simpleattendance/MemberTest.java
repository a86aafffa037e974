/*
 * Drives the app under Robolectric through a member's detail, that member's month history, one
 * attendance's detail and its password-checked correction, and the swarm's monthly ranking. Each
 * test first signs in and opens the dashboard so that the session holds the active swarm, since
 * memberJson and the ranking intent read it from there. Screens are then opened through taps or
 * built intents and polled with waitUntil until their loading views hide. The correction tests end
 * by reopening the member's detail, so the assertions read the rows the server sent back rather
 * than the edited screen.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.welladex.simpleattendance.common.constant.Var;
import com.welladex.simpleattendance.data.Member;
import com.welladex.simpleattendance.data.attendance.Attendance;
import com.welladex.simpleattendance.presentation.dashboard.view.DashboardFragment;
import com.welladex.simpleattendance.presentation.member.view.UserDetailActivity;
import com.welladex.simpleattendance.presentation.member.view.UserDetailHistoryActivity;
import com.welladex.simpleattendance.presentation.reusable.ImageDetailActivity;
import com.welladex.simpleattendance.presentation.reusable.performance.view.AttendanceDetailActivity;
import com.welladex.simpleattendance.presentation.reusable.performance.view.SwarmMemberPerformanceActivity;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A member's detail and history, an attendance's detail and correction, the swarm's ranking. */
public class MemberTest extends AppTest {

    /**
     * Set by openDashboard and used by later helpers as the context for intents and for next().
     */
    MainActivity main;
    DashboardFragment dash;

    /** Signs in and, on first use, picks Head Office in the dashboard's dialog. */
    void openDashboard(String user) {
        main = signIn(user, user + "-pass");
        dash = (DashboardFragment) tab(main);
        pickSwarm();
        // Three is the swarm's member count, as the ranking asserts "3 (s)"; the wait ends once
        // every member appears among today's attendees, whether off or on.
        waitUntil("today's attendances", () -> dash.getAttendeesOff().size() + dash.getAttendeesOn().size() == 3);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Serialises the member as the session's active swarm holds it, which is the string form
     * UserDetailActivity.getCallingIntent takes; an unknown username fails the test.
     */
    String memberJson(String username) {
        for (Member m : session().getActiveSwarm().getUsers())
            if (m.getUsername().equals(username)) return new Gson().toJson(m);
        throw new AssertionError("no member " + username);
    }

    /** The member's detail as a swarm's detail opens it, loaded. */
    UserDetailActivity openMember(String username) {
        UserDetailActivity d = start(UserDetailActivity.class, UserDetailActivity.getCallingIntent(main, memberJson(username)));
        // Loading is finished only when the line chart has data and the loading label has hidden;
        // checking just one of them could let the test read the screen too early.
        waitUntil("member's month", () -> line(d).getData() != null && !shown(d, R.id.tv_loading));
        return d;
    }

    static LineChart line(Activity a) {
        return a.findViewById(R.id.chart);
    }

    /**
     * The same chart id resolves to a line chart on a member's detail and to a bar chart on the
     * ranking screen, so each helper casts for its own screen.
     */
    static BarChart bars(Activity a) {
        return a.findViewById(R.id.chart);
    }

    /**
     * Clicks the month arrow, then waits for the reload to end; arrows that start no load return
     * at once.
     */
    static void loadMonth(UserDetailActivity d, int arrow) {
        d.findViewById(arrow).performClick();
        waitUntil("month", () -> !shown(d, R.id.tv_loading));
    }

    /** Shows the month of yesterday's seed rows: on a month's first day, the month before. */
    static void toYesterdaysMonth(UserDetailActivity d) {
        // Yesterday falls in the month before when today is the first. On the first of a month,
        // for example, the seed rows dated yesterday are only in the month before, so the list
        // steps back once.
        if (LocalDate.now().getDayOfMonth() == 1) loadMonth(d, R.id.ivPrevious);
    }

    static String monthName(LocalDate day) {
        return day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day.getYear();
    }

    /** Each history row shows the day and month of its attendance. */
    static void assertRowsShow(RecyclerView list, List<Attendance> attendances) {
        // Compares every adapter item with the list, but checks the text only on rows that are
        // laid out as children, each matched to its attendance by layout position.
        assertEquals(attendances.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Splitting on a dash or a space turns a creation stamp of the form year-month-day
            // time into four parts. Index 2 is the day, shown as it stands, and index 1 is the
            // month. For example, "05" becomes index 4 into the short month names.
            String[] date = attendances.get(list.getChildLayoutPosition(row)).getCreatedAt().split("[- ]");
            assertEquals(date[2], ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
            assertEquals(Var.INSTANCE.getMonthShort()[Integer.parseInt(date[1]) - 1],
                    ((TextView) row.findViewById(R.id.tv_month)).getText().toString());
        }
    }

    /** The attendance detail that a tap on the member's first history row with that state opens. */
    AttendanceDetailActivity openAttendance(String username, int state) {
        UserDetailActivity d = openMember(username);
        toYesterdaysMonth(d);
        List<Attendance> rows = d.getListsAttendees();
        int position = 0;
        while (rows.get(position).getState_id() != state) position++;
        tap(d.findViewById(R.id.recycleViewAttendances), position);
        AttendanceDetailActivity a = next(d, AttendanceDetailActivity.class);
        // The detail screen fetches the swarm's admins on its own, and save() picks the first of
        // them, so the test waits for that list before going on.
        waitUntil("swarm's admins", () -> !a.getAdmins().isEmpty());
        assertEquals(rows.get(position).getId(), a.getAttendance().getId());
        return a;
    }

    static boolean hasEditItem(Activity a) {
        Menu menu = shadowOf(a).getOptionsMenu();
        // The options menu can be null before it is built, which counts as having no edit item.
        return menu != null && menu.findItem(R.id.item_edit) != null;
    }

    /** The intents with that action among those started since the last look. */
    static List<Intent> started(Activity a, String action) {
        List<Intent> found = new ArrayList<>();
        // Each call to getNextStartedActivity takes one intent off the queue. Intents with other
        // actions are dropped as well, so a later call only sees activities started after this
        // one.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    static MaterialDialog shownDialog() {
        // Waits for a showing dialog, because each step of the save flow opens the next dialog
        // only after the previous one is confirmed.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return latestDialog();
    }

    /** Save → the first admin → the admin's password → the member's password. */
    static void save(AttendanceDetailActivity a, String adminPassword, String memberPassword) {
        // The steps must run in this order: the admin chooser, then the admin's password box, then
        // the member's password box. Each shownDialog() waits for the dialog that the previous
        // positive press opens.
        shadowOf(a).clickMenuItem(R.id.item_save);
        DialogSingleChoiceExtKt.checkItem(shownDialog(), 0);
        press(latestDialog(), WhichButton.POSITIVE);
        DialogInputExtKt.getInputField(shownDialog()).setText(adminPassword);
        press(latestDialog(), WhichButton.POSITIVE);
        DialogInputExtKt.getInputField(shownDialog()).setText(memberPassword);
        press(latestDialog(), WhichButton.POSITIVE);
        // Returns on either outcome, the success text or a 422 error, so that callers can assert
        // which one it was.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog().isShowing()
                && (textIn(latestDialog().getView(), "Succeed") || textIn(latestDialog().getView(), "Error 422")));
    }

    @Test
    public void memberDetailFromTheDashboardShowsDataMonthAndHistory() {
        openDashboard("alice");
        int bob = 0;
        while (dash.getAttendeesOff().get(bob).getUser().getId() != 2) bob++;
        tap(dash.getView().findViewById(R.id.rv_member), bob);
        UserDetailActivity d = next(main, UserDetailActivity.class);
        waitUntil("member's month", () -> line(d).getData() != null && !shown(d, R.id.tv_loading));
        assertEquals("Bob Builder", text(d, R.id.tv_name));
        assertEquals("bob", text(d, R.id.tv_username));
        assertEquals("bob@example.com", text(d, R.id.tv_email));
        assertEquals("+10000000002", text(d, R.id.tv_phonenumber));
        assertEquals(monthName(LocalDate.now()), text(d, R.id.tvChartAxisName));
        assertFalse(shown(d, R.id.ivNext));
        // Nothing that bob did this month counts as an active day, so the total reads zero.
        assertEquals("0 day(s)", text(d, R.id.tvTotalActiveDays));
        // The summary grid holds six entries, one per state shown, whatever the member did.
        assertEquals(6, ((RecyclerView) d.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        toYesterdaysMonth(d);
        List<Attendance> rows = d.getListsAttendees();
        assertFalse(rows.isEmpty());
        // The chart draws one point for each history row of the loaded month.
        assertEquals(rows.size(), line(d).getData().getDataSetByIndex(0).getEntryCount());
        assertRowsShow(d.findViewById(R.id.recycleViewAttendances), rows);

        d.findViewById(R.id.iv_user).performClick();
        Intent photo = shadowOf(d).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("EXTRA_URL").endsWith("photos/bob.png"));
    }

    @Test
    public void monthArrowsLoadEarlierMonthsAndStopAtThisOne() {
        openDashboard("alice");
        UserDetailActivity d = openMember("bob");
        LocalDate now = LocalDate.now();
        loadMonth(d, R.id.ivPrevious);
        assertEquals(monthName(now.minusMonths(1)), text(d, R.id.tvChartAxisName));
        assertTrue(shown(d, R.id.ivNext));
        assertRowsShow(d.findViewById(R.id.recycleViewAttendances), d.getListsAttendees());
        // After the first step back, loops until the screen has gone back as many months as the
        // current month number. In month 5, for example, it goes back five months and reaches
        // December of last year.
        for (int back = 2; back <= now.getMonthValue(); back++) loadMonth(d, R.id.ivPrevious);
        assertEquals(monthName(now.withDayOfMonth(1).minusMonths(now.getMonthValue())), text(d, R.id.tvChartAxisName));
        // Moves forward the same number of steps to return to this month, where the next arrow
        // hides again.
        for (int fwd = 0; fwd < now.getMonthValue(); fwd++) loadMonth(d, R.id.ivNext);
        assertEquals(monthName(now), text(d, R.id.tvChartAxisName));
        assertFalse(shown(d, R.id.ivNext));
        assertRowsShow(d.findViewById(R.id.recycleViewAttendances), d.getListsAttendees());
    }

    @Test
    public void monthArrowsDoNothingBeforeAMonthHasLoaded() throws Exception {
        openDashboard("alice");
        // The intents are built before the server goes down, since both read the session's active
        // swarm.
        Intent member = UserDetailActivity.getCallingIntent(main, memberJson("bob"));
        Intent ranking = SwarmMemberPerformanceActivity.getCallingIntent(main, new Gson().toJson(session().getActiveSwarm()));
        whileServerIsDown(() -> {
            UserDetailActivity d = start(UserDetailActivity.class, member);
            // With the server down the first load fails; the test waits only for the loading label
            // to hide.
            waitUntil("the error", () -> !shown(d, R.id.tv_loading));
            String month = text(d, R.id.tvChartAxisName);
            d.findViewById(R.id.ivPrevious).performClick();
            d.findViewById(R.id.ivNext).performClick();
            // The label and the hidden loading view show that neither arrow started a load while
            // no month had loaded.
            assertEquals(month, text(d, R.id.tvChartAxisName));
            assertFalse(shown(d, R.id.tv_loading));
            SwarmMemberPerformanceActivity p = start(SwarmMemberPerformanceActivity.class, ranking);
            // On the ranking screen tvInfo serves as the busy indicator; after the failed load it
            // stays hidden even when the arrows are clicked.
            waitUntil("the error", () -> !shown(p, R.id.tvInfo));
            p.findViewById(R.id.ivPrevious).performClick();
            p.findViewById(R.id.ivNext).performClick();
            assertFalse(shown(p, R.id.tvInfo));
        });
    }

    @Test
    public void callAsksThenDialsTheNumberOnceAllowed() {
        openDashboard("alice");
        UserDetailActivity d = openMember("bob");
        d.findViewById(R.id.llPhone).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to call +10000000002", ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work on the main looper, so that the permission request started after
        // the confirmation is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(d, PackageManager.ACTION_REQUEST_PERMISSIONS).stream().anyMatch(i -> Manifest.permission.CALL_PHONE
                .equals(i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0])));
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission on the shadow application, then delivers the result by hand with
        // the request code the activity uses, since nothing calls it back on its own.
        d.onRequestPermissionsResult(UserDetailActivity.REQUEST_CALL_PHONE,
                new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        List<Intent> calls = started(d, Intent.ACTION_CALL);
        // Exactly one call intent is started, so granting the permission dials once.
        assertEquals(1, calls.size());
        assertEquals("tel:+10000000002", calls.get(0).getDataString());
    }

    @Test
    public void aMemberWithoutANumberCannotBeCalled() {
        openDashboard("alice");
        UserDetailActivity d = openMember("carol");
        // Counts the dialogs shown so far; if the count is unchanged after the click, tapping
        // carol's phone row opened no confirmation.
        int dialogs = ShadowDialog.getShownDialogs().size();
        d.findViewById(R.id.llPhone).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(started(d, Intent.ACTION_CALL).isEmpty());
    }

    @Test
    public void memberHistoryListsTheMonthAndOpensAnAttendance() throws Exception {
        openDashboard("carol"); // a duty of today: this month has a row even on its first day
        // Changes the attendance with id 1 to state 5 with a note through the API, before alice
        // looks at carol's month.
        post("api/v1/attendances/1", "state_id", "5", "note", "Errand");
        openDashboard("alice");
        UserDetailActivity d = openMember("carol");
        d.findViewById(R.id.tvAttendances).performClick();
        UserDetailHistoryActivity h = next(d, UserDetailHistoryActivity.class);
        waitUntil("history", () -> !shown(h, R.id.tv_loading));
        assertEquals(monthName(LocalDate.now()), text(h, R.id.tvMonth));
        // The history screen lists the same number of rows as the member's detail showed for the
        // current month.
        assertEquals(d.getListsAttendees().size(), h.getListsAttendees().size());
        assertRowsShow(h.findViewById(R.id.recycleView), h.getListsAttendees());
        tap(h.findViewById(R.id.recycleView), 0);
        AttendanceDetailActivity a = next(h, AttendanceDetailActivity.class);
        assertEquals(h.getListsAttendees().get(0).getId(), a.getAttendance().getId());
        assertEquals("carol", a.getMember().getUsername());
    }

    @Test
    public void attendanceDetailShowsTheAttendance() {
        openDashboard("alice");
        AttendanceDetailActivity a = openAttendance("carol", Var.INSTANCE.getSTATE_ONDUTY_END());
        assertEquals("END DUTY", text(a, R.id.fieldCurrentState));
        // Check-in at 09:00 and check-out at 12:30 give three hours and thirty minutes.
        assertEquals("3h 30m 0s", text(a, R.id.fieldDuration));
        assertEquals("Client visit", text(a, R.id.fieldNote));
        assertEquals("-6.21 , 106.81", text(a, R.id.fieldLocationIn));
        assertEquals("-6.22 , 106.82", text(a, R.id.fieldLocationOut));
        assertEquals("09:00", text(a, R.id.btnTimeIn));
        assertEquals("12:30", text(a, R.id.btnTimeOut));
        // Both stamps are yesterday's date in the default locale's short-month form, because the
        // seed row was made and last updated then.
        String day = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
        assertEquals(day, text(a, R.id.fieldCreatedAt));
        assertEquals(day, text(a, R.id.fieldUpdatedAt));
    }

    @Test
    public void onlyAnAdminOrTheAttendancesOwnMemberGetsTheEditItem() {
        openDashboard("alice");
        // Three sign-ins cover the three cases on the same attendance: an admin, the attendance's
        // own member (who is not an admin), and another member, who gets no edit item.
        AttendanceDetailActivity asAdmin = openAttendance("carol", Var.INSTANCE.getSTATE_ONDUTY_END());
        assertTrue(asAdmin.isIamAdmin());
        assertTrue(hasEditItem(asAdmin));

        openDashboard("carol");
        AttendanceDetailActivity asOwner = openAttendance("carol", Var.INSTANCE.getSTATE_ONDUTY_END());
        assertFalse(asOwner.isIamAdmin());
        assertTrue(hasEditItem(asOwner));

        openDashboard("bob");
        AttendanceDetailActivity asOther = openAttendance("carol", Var.INSTANCE.getSTATE_ONDUTY_END());
        assertFalse(hasEditItem(asOther));
    }

    @Test
    public void correctionWithBothPasswordsStoresThePickedStateTimesAndNote() {
        openDashboard("alice");
        AttendanceDetailActivity a = openAttendance("carol", Var.INSTANCE.getSTATE_ONDUTY_END());
        shadowOf(a).clickMenuItem(R.id.item_edit);
        assertTrue(a.isEditMode());
        a.findViewById(R.id.btnState).performClick();
        // Choice index 2 is the state that the button then labels "CHECKED OUT".
        DialogSingleChoiceExtKt.checkItem(shownDialog(), 2);
        press(latestDialog(), WhichButton.POSITIVE);
        assertEquals("CHECKED OUT", text(a, R.id.btnState));
        a.findViewById(R.id.btnTimeOut).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Moving check-out from 12:30 to 13:00 against the 09:00 check-in makes the duration four
        // hours, as asserted after saving.
        picker.updateTime(13, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("13:00", text(a, R.id.btnTimeOut));
        ((TextView) a.findViewById(R.id.fieldNote)).setText("Back at the office");

        save(a, "alice-pass", "carol-pass");
        assertEquals(Var.INSTANCE.getSTATE_CHECKOUT(), a.getAttendance().getState_id());
        // After the save, the state button's "CHECKED OUT" appears in the current-state field as
        // "CHECK OUT".
        assertEquals("CHECK OUT", text(a, R.id.fieldCurrentState));
        assertEquals("4h 0m 0s", text(a, R.id.fieldDuration));
        assertEquals("Back at the office", text(a, R.id.fieldNote));
        assertEquals("13:00", text(a, R.id.btnTimeOut));
        assertFalse(a.isEditMode());
        // Saving leaves edit mode, yet the edit item stays, because the viewer is still an admin.
        assertTrue(hasEditItem(a));

        // Reloads carol's month from the server to show that the state and the note were stored,
        // not only displayed.
        UserDetailActivity again = openMember("carol");
        toYesterdaysMonth(again);
        Attendance stored = null;
        for (Attendance row : again.getListsAttendees()) if (row.getId() == a.getAttendance().getId()) stored = row;
        assertEquals(Var.INSTANCE.getSTATE_CHECKOUT(), stored.getState_id());
        assertEquals("Back at the office", stored.getNotes());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingChanges() {
        openDashboard("alice");
        AttendanceDetailActivity a = openAttendance("carol", Var.INSTANCE.getSTATE_ONDUTY_END());
        shadowOf(a).clickMenuItem(R.id.item_edit);
        ((TextView) a.findViewById(R.id.fieldNote)).setText("Changed");
        save(a, "alice-pass", "wrong");
        // The server answers the wrong member password with a 422 and a message naming the member;
        // the state field keeps its old value.
        assertTrue(textIn(latestDialog().getView(), "carol's password doesn't match"));
        assertEquals("END DUTY", text(a, R.id.fieldCurrentState));

        UserDetailActivity again = openMember("carol");
        toYesterdaysMonth(again);
        // The row keeps its seeded note after the refused save.
        for (Attendance row : again.getListsAttendees())
            if (row.getId() == a.getAttendance().getId()) assertEquals("Client visit", row.getNotes());
    }

    @Test
    public void swarmRankingShowsEachMembersMonth() {
        openDashboard("alice");
        dash.getView().findViewById(R.id.tvSwarmDetail).performClick();
        SwarmMemberPerformanceActivity p = next(main, SwarmMemberPerformanceActivity.class);
        waitUntil("ranking", () -> !shown(p, R.id.tvInfo) && bars(p).getData() != null);
        assertEquals("Head Office", text(p, R.id.tv_name));
        // The swarm was made forty days ago; its creation stamp is shown in the same short-month
        // date form.
        assertEquals(LocalDate.now().minusDays(40).format(DateTimeFormatter.ofPattern("dd MMM yyyy",
                Locale.getDefault())), text(p, R.id.tvCreatedAt));
        assertEquals("1 (s)", text(p, R.id.tvTotalHives));
        assertEquals("3 (s)", text(p, R.id.tvTotalMember));
        assertEquals(monthName(LocalDate.now()), text(p, R.id.tvChartAxisName));
        assertEquals(3, p.getLists().size());
        assertEquals(3, ((RecyclerView) p.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals(3, bars(p).getData().getDataSetByIndex(0).getEntryCount());
        // Each bar's height equals that member's total_duration_in exactly, in list order.
        for (int i = 0; i < 3; i++)
            assertEquals((float) p.getLists().get(i).getMeta_performance().getTotal_duration_in(),
                    bars(p).getData().getDataSetByIndex(0).getEntryForIndex(i).getY(), 0f);
        assertFalse(shown(p, R.id.ivNext));

        // Stepping back one month shows the next arrow; stepping forward again hides it at the
        // current month.
        p.findViewById(R.id.ivPrevious).performClick();
        waitUntil("previous month", () -> !shown(p, R.id.tvInfo));
        assertEquals(monthName(LocalDate.now().minusMonths(1)), text(p, R.id.tvChartAxisName));
        assertTrue(shown(p, R.id.ivNext));
        p.findViewById(R.id.ivNext).performClick();
        waitUntil("this month", () -> !shown(p, R.id.tvInfo));
        assertEquals(monthName(LocalDate.now()), text(p, R.id.tvChartAxisName));
        assertFalse(shown(p, R.id.ivNext));
    }
}
