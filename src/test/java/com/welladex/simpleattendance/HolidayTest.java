/*
 * Covers the holiday screens reached from a swarm's detail: listing, a read-only list for an
 * account without the add item, adding, form validation, updating and deleting. Each change is
 * checked in the open list and in a freshly opened list that reloads from the server. Most tests
 * go through holidays, which signs in, sets the active swarm in the session directly, starts the
 * swarm detail with the swarm as JSON, and then calls openList to tap Manage holidays and wait for
 * the load. Form results reach the open list through returnResult.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.welladex.simpleattendance.data.swarms.Holiday;
import com.welladex.simpleattendance.data.swarms.Swarm;
import com.welladex.simpleattendance.presentation.holiday.view.AddHolidayActivity;
import com.welladex.simpleattendance.presentation.holiday.view.ListHolidayActivity;
import com.welladex.simpleattendance.presentation.swarm.view.DetailSwarmActivity;
import com.welladex.simpleattendance.presentation.swarm.view.MySwarmActivity;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class HolidayTest extends AppTest {

    /**
     * Set by holidays or by the navigation test and read by openList, so the list can be reopened
     * later from the same detail screen.
     */
    private DetailSwarmActivity detail;

    @Test
    public void listReachedFromTheSwarmDetailShowsTheSwarmsHolidays() {
        MainActivity main = signIn("alice", "alice-pass");
        main.findViewById(R.id.profileFragment).performClick();
        // Idles so the profile fragment is in place before its My Swarms entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvMySwarms).performClick();
        MySwarmActivity mySwarms = next(main, MySwarmActivity.class);
        waitUntil("swarms", () -> mySwarms.getSwarms().size() == 2);
        // The two swarms may come back in either order, so this finds the position of swarm id 1.
        int head = mySwarms.getSwarms().get(0).getId() == 1 ? 0 : 1;
        RecyclerView swarmRows = mySwarms.findViewById(R.id.recycleView);
        // This touch brings up the dialog whose positive button is USE; the touch with false
        // further down opens the detail screen.
        touch(swarmRows, head, true);
        press(latestDialog(), WhichButton.POSITIVE); // USE
        waitUntil("active swarm", () -> session().getActiveSwarm().getId() == 1);
        touch(swarmRows, head, false);
        detail = next(mySwarms, DetailSwarmActivity.class);
        ListHolidayActivity list = openList();

        assertEquals(names("Founders Day", "New Year"), names(list));
        View founders = row(list, 0), newYear = row(list, 1);
        assertEquals("The office is closed", text(founders, R.id.tv_description));
        // Founders Day's description line is visible, while New Year's is gone.
        assertEquals(View.VISIBLE, founders.findViewById(R.id.tv_description).getVisibility());
        assertEquals(View.GONE, newYear.findViewById(R.id.tv_description).getVisibility());
        // This account's menu includes the add item, and tapping a row opens a dialog titled with
        // that holiday's name.
        assertNotNull(addItem(list));
        touch(list.findViewById(R.id.recycleView), 1, false);
        assertEquals("New Year", title(latestDialog()));
    }

    @Test
    public void membersGetAReadOnlyList() {
        ListHolidayActivity list = holidays("carol", "carol-pass", 1, "Head Office");
        assertEquals(2, list.getLists().size());
        // Without the add item, tapping a row shows no dialog: the latest dialog is still the same
        // object as before.
        assertNull(addItem(list));
        Dialog before = ShadowDialog.getLatestDialog();
        touch(list.findViewById(R.id.recycleView), 0, false);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyListSaysNoHolidaysYetUntilTheFirstIsAddedAndAfterTheLastIsDeleted() {
        ListHolidayActivity list = holidays("bob", "bob-pass", 2, "Warehouse");
        TextView info = list.findViewById(R.id.tv_info);
        assertEquals("No Holidays yet", info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        // DatePicker months are zero-based, so 2025, 2, 31 is 31 March 2025.
        returnResult(list, add(list, 2025, 2, 31, "Stocktaking Day", "Counting"));
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.recycleView).getVisibility());
        assertEquals("Stocktaking Day", text(row(list, 0), R.id.tv_name));

        touch(list.findViewById(R.id.recycleView), 0, false);
        press(latestDialog(), WhichButton.NEGATIVE); // Delete
        press(latestDialog(), WhichButton.POSITIVE); // Yes
        // Waits for the server's answer to empty the list before checking the placeholder.
        waitUntil("deleted", () -> list.getLists().isEmpty());
        assertEquals("No Holidays yet", info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        // The empty placeholder comes back and the recycler view is hidden again.
        assertEquals(View.GONE, list.findViewById(R.id.recycleView).getVisibility());
    }

    @Test
    public void rowShowsDayMonthAndYearColumns() {
        ListHolidayActivity list = holidays("alice", "alice-pass", 1, "Head Office");
        View newYear = row(list, 1);
        // New Year is stored as 2024-01-01, so the day is zero-padded to "01" and the month shows
        // as "Jan".
        assertEquals("01", text(newYear, R.id.tv_date));
        assertEquals("Jan", text(newYear, R.id.tv_month));
        assertEquals("2024", text(newYear, R.id.tv_year));
        // Founders Day is expected nine days before today. Its month label is looked up in the
        // 12-entry table at month - 1.
        LocalDate founders = LocalDate.now().minusDays(9);
        View first = row(list, 0);
        assertEquals(String.format("%02d", founders.getDayOfMonth()), text(first, R.id.tv_date));
        assertEquals(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
                "Des"}[founders.getMonthValue() - 1], text(first, R.id.tv_month));
        assertEquals(String.valueOf(founders.getYear()), text(first, R.id.tv_year));
    }

    @Test
    public void adminAddsAHolidayToThatSwarmAndTheListAppendsIt() {
        ListHolidayActivity list = holidays("alice", "alice-pass", 1, "Head Office");
        AddHolidayActivity add = add(list, 2025, 11, 25, "Christmas", "Closed all day");
        // The success dialog must be acknowledged; after that the form finishes.
        assertEquals("Success", title(latestDialog()));
        press(latestDialog(), WhichButton.POSITIVE);
        assertTrue(add.isFinishing());
        // Hands the form's result to the list, which is how the new holiday is appended without a
        // reload.
        returnResult(list, add);

        assertEquals(names("Founders Day", "New Year", "Christmas"), names(list));
        View christmas = row(list, 2);
        assertEquals("25", text(christmas, R.id.tv_date));
        assertEquals("Des", text(christmas, R.id.tv_month));
        // A reopened list reloads from the server. Month 11 passed to the picker is stored as
        // 2025-12-25.
        assertEquals(names("Founders Day", "New Year", "Christmas"), names(openList()));
        assertEquals("2025-12-25", openList().getLists().get(2).getHoliday());
    }

    @Test
    public void addRefusesEachEmptyFieldInTurnDateThenNameThenDescription() {
        ListHolidayActivity list = holidays("alice", "alice-pass", 1, "Head Office");
        shadowOf(list).clickMenuItem(R.id.item_add);
        AddHolidayActivity add = next(list, AddHolidayActivity.class);
        fill(add, "Christmas", "Closed all day");
        // The date is checked first: name and description are filled, but no date is set yet.
        assertRefused(add, "Holiday's date musn't be empty");
        pickDate(add, 2025, 11, 25);
        fill(add, "", "");
        // With a date and both text fields empty, the name message comes before the description
        // message.
        assertRefused(add, "Holiday's name musn't be empty");
        fill(add, "Christmas", "");
        assertRefused(add, "Holiday's description musn't be empty");
        // A reopened list still has two holidays, so no refused attempt was saved.
        assertEquals(2, openList().getLists().size());
    }

    @Test
    public void updateChangesThatHolidayOnTheServerAndInItsRow() {
        ListHolidayActivity list = holidays("alice", "alice-pass", 1, "Head Office");
        touch(list.findViewById(R.id.recycleView), 1, false);
        // The positive button of a row's dialog opens the form prefilled with that holiday.
        press(latestDialog(), WhichButton.POSITIVE); // Update
        AddHolidayActivity add = next(list, AddHolidayActivity.class);
        assertEquals("New Year", ((EditText) add.findViewById(R.id.fieldHolidayName)).getText().toString());
        fill(add, "New Year's Day", "Closed");
        add.findViewById(R.id.btn_create).performClick();
        // A result intent on the form marks the save as finished.
        waitUntil("saved", () -> shadowOf(add).getResultIntent() != null);
        returnResult(list, add);

        assertEquals(names("Founders Day", "New Year's Day"), names(list));
        assertEquals("Closed", text(row(list, 1), R.id.tv_description));
        Holiday saved = openList().getLists().get(1);
        assertEquals("New Year's Day", saved.getName());
        // Only name and description were edited, so the stored date is unchanged.
        assertEquals("2024-01-01", saved.getHoliday());
    }

    @Test
    public void deleteRemovesTheChosenHolidayOnTheServerAndFromTheList() {
        ListHolidayActivity list = holidays("alice", "alice-pass", 1, "Head Office");
        touch(list.findViewById(R.id.recycleView), 1, false);
        press(latestDialog(), WhichButton.NEGATIVE); // Delete
        // The confirmation title quotes the name of the holiday being deleted.
        assertEquals("Delete Holiday 'New Year'", title(latestDialog()));
        press(latestDialog(), WhichButton.POSITIVE); // Yes
        waitUntil("deleted", () -> list.getLists().size() == 1);
        assertEquals(names("Founders Day"), names(list));
        assertEquals(names("Founders Day"), names(openList()));
        // A recreated list reloads and still shows one holiday, so the deletion held on the
        // server.
        ListHolidayActivity turned = recreate(list);
        waitUntil("holidays", () -> turned.getLists().size() == 1);
        assertEquals(names("Founders Day"), names(turned));
    }

    // ---- helpers

    /** Signs in, makes the swarm the active one (as My Swarms' USE does), opens its detail, then its holidays. */
    private ListHolidayActivity holidays(String user, String password, int swarmId, String swarmName) {
        signIn(user, password);
        // Only id and name are set; that is all the detail screen is given here.
        Swarm swarm = new Swarm();
        swarm.setId(swarmId);
        swarm.setName(swarmName);
        session().setActiveSwarm(swarm);
        Intent intent = new Intent(app(), DetailSwarmActivity.class)
                .putExtra(DetailSwarmActivity.KEY_SWARM, new Gson().toJson(swarm));
        detail = start(DetailSwarmActivity.class, intent);
        return openList();
    }

    /** Taps Manage holidays on the swarm detail, once its own member answer is in, and waits for the list. */
    private ListHolidayActivity openList() {
        waitUntil("swarm detail", () -> !loading(detail));
        detail.findViewById(R.id.btnManageHolidays).performClick();
        ListHolidayActivity list = next(detail, ListHolidayActivity.class);
        TextView info = list.findViewById(R.id.tv_info);
        // The load counts as done when the info text is hidden or is anything other than "Please
        // wait...", which covers both a filled list and the empty "No Holidays yet" case.
        waitUntil("holidays", () -> info.getVisibility() == View.GONE || !"Please wait...".equals(info.getText().toString()));
        return list;
    }

    private static View row(ListHolidayActivity list, int position) {
        return row((RecyclerView) list.findViewById(R.id.recycleView), position);
    }

    private static Object addItem(ListHolidayActivity list) {
        // The menu is filled by the activity's own onCreateOptionsMenu; findItem returns null when
        // the add item was left out.
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.item_add);
    }

    /** Adds a holiday through the list's add item and waits for the form's result. */
    private static AddHolidayActivity add(ListHolidayActivity list, int year, int month, int day, String name, String description) {
        shadowOf(list).clickMenuItem(R.id.item_add);
        AddHolidayActivity add = next(list, AddHolidayActivity.class);
        pickDate(add, year, month, day);
        fill(add, name, description);
        add.findViewById(R.id.btn_create).performClick();
        // Waits for the result intent, which appears once the save is answered.
        waitUntil("saved", () -> shadowOf(add).getResultIntent() != null);
        return add;
    }

    private static void pickDate(AddHolidayActivity add, int year, int month, int day) {
        add.findViewById(R.id.btnDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as DatePicker expects.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the click has run before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(AddHolidayActivity add, String name, String description) {
        ((EditText) add.findViewById(R.id.fieldHolidayName)).setText(name);
        ((EditText) add.findViewById(R.id.fieldHolidayDescription)).setText(description);
    }

    private static void assertRefused(AddHolidayActivity add, String message) {
        add.findViewById(R.id.btn_create).performClick();
        // Idles so the validation dialog has been shown before it is looked up as the latest.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = latestDialog();
        assertEquals("Validation", title(dialog));
        assertEquals(message, text(dialog.getView(), com.afollestad.materialdialogs.R.id.md_text_message));
        // Dismissing the dialog leaves the form ready for the next attempt, whose dialog becomes
        // the latest.
        press(dialog, WhichButton.POSITIVE);
    }

    private static List<String> names(String... names) {
        // List.of gives an immutable list, and List equality compares elements in order, so it can
        // be checked against the ArrayList built below.
        return List.of(names);
    }

    private static List<String> names(ListHolidayActivity list) {
        List<String> names = new ArrayList<>();
        // Names are kept in the order of getLists, so assertions on names also check the order.
        for (Holiday h : list.getLists()) names.add(h.getName());
        return names;
    }
}
