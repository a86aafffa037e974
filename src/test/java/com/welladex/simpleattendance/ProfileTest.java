/*
 * Covers the signed-in user's own profile: the profile tab's details, its month summary and chart,
 * the history rows for each kind of day, the edit form against the server, and the standalone
 * profile screen. The tab helpers share one ProfileFragment, and every arrow or edit action waits
 * for the month reload through loaded(). rowOn steps the arrows to a day's month before finding
 * its row, so rows are found by date rather than by a fixed position. Expected totals are worked
 * out from the seed times of the last two days, counting only those that fall in the current
 * month.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.WhichButton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welladex.simpleattendance.data.User;
import com.welladex.simpleattendance.data.attendance.Attendance;
import com.welladex.simpleattendance.presentation.profile.view.MyProfileActivity;
import com.welladex.simpleattendance.presentation.profile.view.MyProfileEditActivity;
import com.welladex.simpleattendance.presentation.profile.view.ProfileFragment;
import com.welladex.simpleattendance.presentation.reusable.ImageDetailActivity;
import com.welladex.simpleattendance.presentation.reusable.performance.view.AttendanceDetailActivity;
import com.welladex.simpleattendance.presentation.swarm.view.MySwarmActivity;
import com.welladex.simpleattendance.reusable.Navigator;
import com.welladex.stubserver.StubServer;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ProfileTest extends AppTest {

    /**
     * Parses the chart's axis label, a full English month name followed by the year, back into a
     * YearMonth.
     */
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);

    MainActivity main;
    ProfileFragment profile;

    /** Signs in, picks Head Office on the dashboard as a first use asks, and opens the profile tab. */
    void openProfile(String user) {
        main = signIn(user, user + "-pass");
        pickSwarm();
        // A user id other than zero in the session's own attendance shows that the dashboard has
        // loaded today's attendance before the tab is switched.
        waitUntil("today's attendances", () -> session().getMyAttendance().getUser().getId() != 0);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profileFragment);
        waitUntil("the profile tab", () -> tab(main) instanceof ProfileFragment);
        profile = (ProfileFragment) tab(main);
        loaded();
    }

    void loaded() {
        // A month load is over only once the loading label is GONE; steps that change the month
        // must wait here before reading rows.
        waitUntil("the month", () -> view(R.id.tv_loading).getVisibility() == View.GONE);
    }

    void click(int id) {
        view(id).performClick();
        loaded();
    }

    <T extends View> T view(int id) {
        return profile.requireView().findViewById(id);
    }

    YearMonth shown() {
        // Reads the month shown from the axis label, so the arrows' effect is checked on what the
        // screen displays.
        return YearMonth.parse(text(view(R.id.tvChartAxisName)), MONTH);
    }

    /** Shows the month of the day with the arrows; the position of its row (holiday rows apart). */
    int rowOn(LocalDate day, boolean holiday) {
        while (!shown().equals(YearMonth.from(day))) click(shown().isAfter(YearMonth.from(day)) ? R.id.ivPrevious : R.id.ivNext);
        List<Attendance> rows = profile.getListsAttendees();
        for (int i = 0; i < rows.size(); i++) {
            // A day can have both a holiday row and an ordinary row, so the holiday flag, which is
            // a holiday id other than zero, picks between them.
            if (rows.get(i).getCreatedAt().startsWith(day.toString()) && (rows.get(i).getHoliday().getId() != 0) == holiday) return i;
        }
        throw new AssertionError("no row on " + day);
    }

    View shownRow(int position) {
        return row(view(R.id.recycleViewAttendances), position);
    }

    /** The date box has the colour and is as tall as the day and the month need. */
    static void dateBox(View row, int colour) {
        View box = row.findViewById(R.id.rl_date);
        // The box's background must be a plain colour drawable matching the resource colour.
        assertEquals(row.getResources().getColor(colour), ((ColorDrawable) box.getBackground()).getColor());
        int shown = box.getHeight();
        // Measures again at the same exact width with an unspecified height to learn the height
        // that the content needs. A box laid out shorter than that would clip the day or the
        // month.
        box.measure(View.MeasureSpec.makeMeasureSpec(box.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(shown + " high, needs " + box.getMeasuredHeight(), shown >= box.getMeasuredHeight());
    }

    @Test
    public void profileTabShowsMyDataAndThisMonthFromTheServer() throws Exception {
        openProfile("alice");
        assertEquals("Alice Admin", text(view(R.id.tv_name)));
        assertEquals("@alice", text(view(R.id.tv_username)));
        assertEquals("alice@example.com", text(view(R.id.tv_email)));
        assertEquals("+10000000001", text(view(R.id.tv_phonenumber)));
        assertEquals("v" + app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName, text(view(R.id.tv_version)));
        // The displayed version is checked both against the package's versionName and against the
        // literal "v1.0".
        assertEquals("v1.0", text(view(R.id.tv_version)));
        assertEquals(YearMonth.now(), shown());
        assertEquals(View.GONE, view(R.id.ivNext).getVisibility());
        // alice checked out two days ago (08:30 to 16:00) and yesterday (08:00 to 17:00)
        int days = 0, seconds = 0;
        // 27000 seconds is 08:30 to 16:00 and 32400 is 08:00 to 17:00. A day counts only if it
        // falls in the current month. When both count, the total is 59400 seconds, which is shown
        // as "16h 30m 0s".
        if (YearMonth.from(LocalDate.now().minusDays(2)).equals(YearMonth.now())) { days++; seconds += 27000; }
        if (YearMonth.from(LocalDate.now().minusDays(1)).equals(YearMonth.now())) { days++; seconds += 32400; }
        assertEquals(days + " day(s)", text(view(R.id.tvTotalActiveDays)));
        assertEquals(seconds / 3600 + "h " + seconds % 3600 / 60 + "m 0s", text(view(R.id.tvTotalWorkingHours)));
        RecyclerView grid = laidOut(view(R.id.recycleView));
        assertEquals(6, grid.getChildCount());
        // The third summary entry is the checked-out count, which equals the active days counted
        // above.
        View checkedOut = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("CHECKED OUT", text(checkedOut.findViewById(R.id.tv_name)));
        assertEquals(String.valueOf(days), text(checkedOut.findViewById(R.id.tv_total)));
        int rows = profile.getListsAttendees().size();
        assertEquals(rows, laidOut(view(R.id.recycleViewAttendances)).getChildCount());
        ILineDataSet points = ((LineChart) view(R.id.chart)).getData().getDataSetByIndex(0);
        assertEquals(rows, points.getEntryCount());
        double hours = 0;
        for (int i = 0; i < rows; i++) hours += points.getEntryForIndex(i).getY();
        // The chart's points are hours per row; their sum must match the month's seconds divided
        // by 3600.
        assertEquals(seconds / 3600.0, hours, 0.001);
    }

    @Test
    public void tappingAHistoryRowOpensThatAttendance() {
        openProfile("alice");
        int position = rowOn(LocalDate.now().minusDays(1), false);
        Attendance tapped = profile.getListsAttendees().get(position);
        // the record was made at 07:55, she checked in at 08:00
        assertEquals("08:00:00", text(shownRow(position).findViewById(R.id.tv_checkin_timestamp)));
        tap(view(R.id.recycleViewAttendances), position);
        AttendanceDetailActivity detail = next(main, AttendanceDetailActivity.class);
        assertEquals(tapped.getId(), detail.getAttendance().getId());
        // A zero id would make the match with the detail screen prove nothing.
        assertNotEquals(0, tapped.getId());
        assertEquals(1, detail.getMember().getId());
    }

    @Test
    public void tappingThePhotoOpensItFromTheActiveServer() {
        openProfile("alice");
        view(R.id.iv_user).performClick();
        assertEquals(StubServer.url() + "photos/alice.png", next(main, ImageDetailActivity.class).getUrlString());
    }

    @Test
    public void editProfileSavesToTheServerAndTheSession() {
        openProfile("alice");
        // Kept so that the test can check that the edit leaves the access token as it was and that
        // a new sign-in replaces it.
        String token = session().getSession().getAccess().getAccessToken();
        view(R.id.tvEdit).performClick();
        MyProfileEditActivity edit = next(main, MyProfileEditActivity.class);
        // Pauses the main activity by reflection, so that the later performResume brings it back
        // as if returning from the edit screen and the tab reloads.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        assertEquals("Alice Admin", text(edit.findViewById(R.id.fieldFullName)));
        assertEquals("alice", text(edit.findViewById(R.id.fieldUsername)));
        assertEquals("alice@example.com", text(edit.findViewById(R.id.fieldEmail)));
        assertEquals("+10000000001", text(edit.findViewById(R.id.fieldPhoneNumber)));
        ((EditText) edit.findViewById(R.id.fieldFullName)).setText("Alice Smith");
        ((EditText) edit.findViewById(R.id.fieldPhoneNumber)).setText("+10000000099");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("saved", () -> "Alice Smith".equals(session().getSession().getFullName()));
        User saved = session().getSession();
        assertEquals("+10000000099", saved.getPhoneNumber());
        assertEquals(token, saved.getAccess().getAccessToken());
        // Confirming the success dialog finishes the edit screen.
        press(latestDialog(), WhichButton.POSITIVE);
        assertTrue(edit.isFinishing());
        // Resumes the main activity the same way; the tab then reloads and shows the new name and
        // number, still on the current month.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back from editing"));
        loaded();
        assertEquals("Alice Smith", text(view(R.id.tv_name)));
        assertEquals("+10000000099", text(view(R.id.tv_phonenumber)));
        assertEquals(YearMonth.now(), shown());
        // the server keeps them: a new sign in reads them back
        signIn("alice", "alice-pass");
        waitUntil("new session", () -> !token.equals(session().getSession().getAccess().getAccessToken()));
        assertEquals("Alice Smith", session().getSession().getFullName());
    }

    @Test
    public void refusedEditShowsTheServersErrorAndKeepsTheSession() {
        openProfile("alice");
        view(R.id.tvEdit).performClick();
        MyProfileEditActivity edit = next(main, MyProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.fieldEmail)).setText("bob@example.com");
        edit.findViewById(R.id.btn_save).performClick();
        // The server refuses an email that another member already uses; the session keeps the old
        // email and the form stays open.
        waitUntil("the error", () -> texts(latestDialog().getView()).contains("Email bob@example.com is taken"));
        assertEquals("alice@example.com", session().getSession().getEmail());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void myProfileScreenShowsMyDataAndEditOpensTheForm() {
        MainActivity main = signIn("alice", "alice-pass");
        // Opens the standalone profile screen directly, without the dashboard or the tab.
        new Navigator().myProfile(main);
        MyProfileActivity mine = next(main, MyProfileActivity.class);
        assertEquals("Alice Admin", text(mine.findViewById(R.id.tv_name)));
        assertEquals("alice", text(mine.findViewById(R.id.tv_username)));
        assertEquals("alice@example.com", text(mine.findViewById(R.id.tv_email)));
        assertEquals("+10000000001", text(mine.findViewById(R.id.tv_phonenumber)));
        mine.findViewById(R.id.iv_user).performClick();
        assertEquals(StubServer.url() + "photos/alice.png", next(mine, ImageDetailActivity.class).getUrlString());
        mine.findViewById(R.id.btn_edit).performClick();
        assertEquals("Alice Admin", text(next(mine, MyProfileEditActivity.class).findViewById(R.id.fieldFullName)));
    }

    @Test
    public void mySwarmsOpensTheSwarmList() {
        openProfile("alice");
        view(R.id.tvMySwarms).performClick();
        next(main, MySwarmActivity.class);
    }

    @Test
    public void monthArrowsStopAtThisMonthAndCrossTheYearsEnds() {
        openProfile("alice");
        YearMonth now = YearMonth.now();
        // At the current month the next arrow starts no load, so the shown month stays the same.
        view(R.id.ivNext).performClick();
        assertEquals(now, shown());
        click(R.id.ivPrevious);
        assertEquals(now.minusMonths(1), shown());
        assertEquals(View.VISIBLE, view(R.id.ivNext).getVisibility());
        // the history shows the month just loaded, not the one before
        List<Attendance> rows = profile.getListsAttendees();
        assertEquals(rows.size(), laidOut(view(R.id.recycleViewAttendances)).getChildCount());
        // The first row belongs to the month just loaded. Characters 8 to 10 of its stamp are the
        // day, which the row shows.
        assertTrue(rows.get(0).getCreatedAt().startsWith(now.minusMonths(1).toString()));
        assertEquals(rows.get(0).getCreatedAt().substring(8, 10), text(shownRow(0).findViewById(R.id.tv_date)));
        click(R.id.ivNext);
        assertEquals(now, shown());
        assertEquals(View.GONE, view(R.id.ivNext).getVisibility());
        while (shown().getMonthValue() != 1) click(R.id.ivPrevious);
        click(R.id.ivPrevious);
        assertEquals(YearMonth.of(now.getYear() - 1, 12), shown());
        click(R.id.ivNext);
        assertEquals(YearMonth.of(now.getYear(), 1), shown());
    }

    @Test
    public void historyRowsShowHolidaysAbsencesNoActivityAndActiveDays() {
        openProfile("carol");
        // yesterday carol was on duty 09:00 to 12:30 for a client visit
        View active = shownRow(rowOn(LocalDate.now().minusDays(1), false));
        assertEquals(View.VISIBLE, active.findViewById(R.id.rlActive).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.ll_absent).getVisibility());
        assertEquals("09:00:00", text(active.findViewById(R.id.tv_checkin_timestamp)));
        assertEquals("12:30:00", text(active.findViewById(R.id.tv_checkout_timestamp)));
        assertEquals("3h 30m 0s", text(active.findViewById(R.id.tv_duration)));
        assertEquals("Client visit", text(active.findViewById(R.id.tv_note)));
        assertEquals(String.format("%02d", LocalDate.now().minusDays(1).getDayOfMonth()), text(active.findViewById(R.id.tv_date)));
        dateBox(active, R.color.bg_onduty);
        View holiday = shownRow(rowOn(LocalDate.now().minusDays(9), true));
        assertEquals(View.VISIBLE, holiday.findViewById(R.id.ll_holiday).getVisibility());
        assertEquals(View.GONE, holiday.findViewById(R.id.rlActive).getVisibility());
        assertEquals("Founders Day", text(holiday.findViewById(R.id.tv_holiday_name)));
        assertEquals("The office is closed", text(holiday.findViewById(R.id.tv_holiday_description)));
        dateBox(holiday, R.color.colorPrimary);
        List<Attendance> rows = profile.getListsAttendees();
        int none = 0;
        while (rows.get(none).getState_id() != 1 || rows.get(none).getHoliday().getId() != 0) none++;
        View noActivity = shownRow(none);
        assertEquals("NO ACTIVITY", text(noActivity.findViewById(R.id.tv_absent)));
        assertEquals(View.GONE, noActivity.findViewById(R.id.tv_note_absent).getVisibility());
        assertEquals(View.GONE, noActivity.findViewById(R.id.rlActive).getVisibility());
        dateBox(noActivity, R.color.bg_absent);
        // bob was absent yesterday, sick
        view(R.id.tvLeave).performClick();
        press(latestDialog(), WhichButton.POSITIVE);
        openProfile("bob");
        View absent = shownRow(rowOn(LocalDate.now().minusDays(1), false));
        assertEquals(View.VISIBLE, absent.findViewById(R.id.ll_absent).getVisibility());
        assertEquals("ABSENT", text(absent.findViewById(R.id.tv_absent)));
        assertEquals("Sick", text(absent.findViewById(R.id.tv_note_absent)));
        // An absent day uses the same colour for its date box as a day with no activity.
        dateBox(absent, R.color.bg_absent);
    }
}
