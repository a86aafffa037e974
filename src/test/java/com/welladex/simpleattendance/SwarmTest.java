/*
 * Drives the swarm screens under Robolectric the way a user would, against the server that
 * AppTest's helpers reach: sign in, open My Swarms, make a swarm active, open its detail, edit it
 * and add members. The tests rely on the same seeded data, where alice is admin of Head Office
 * (three members, one hive) and also belongs to Warehouse, and each checks both what the screens
 * show and what the server stores, read back through server(path). Screens load and save
 * asynchronously, so any step that depends on a result polls with waitUntil, and every
 * confirmation is answered by pressing a button on the latest dialog. The private helpers at the
 * end chain into one another: mySwarms, then use, then detail, then edit, then addMember.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.WhichButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welladex.simpleattendance.presentation.holiday.view.ListHolidayActivity;
import com.welladex.simpleattendance.presentation.member.view.MemberAddActivity;
import com.welladex.simpleattendance.presentation.member.view.UserDetailActivity;
import com.welladex.simpleattendance.presentation.swarm.view.CreateSwarmActivity;
import com.welladex.simpleattendance.presentation.swarm.view.DetailSwarmActivity;
import com.welladex.simpleattendance.presentation.swarm.view.EditSwarmActivity;
import com.welladex.simpleattendance.presentation.swarm.view.MySwarmActivity;
import com.welladex.simpleattendance.reusable.widget.WidgetWorkday;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SwarmTest extends AppTest {

    /**
     * Reaches My Swarms from the profile tab of the main screen and shows that a row is marked
     * active only after Use is confirmed on it.
     */
    @Test
    public void mySwarmsFromTheProfileTabMarkTheActiveOneAndUseSwitchesIt() {
        MainActivity main = signIn("alice", "alice-pass");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profileFragment);
        // Runs pending main-thread work so the profile fragment is in place before tab(main) reads
        // its view.
        shadowOf(Looper.getMainLooper()).idle();
        tab(main).getView().findViewById(R.id.tvMySwarms).performClick();
        MySwarmActivity my = next(main, MySwarmActivity.class);
        // alice belongs to two swarms, so the wait ends when both rows are loaded; row 0 is Head
        // Office.
        waitUntil("my swarms", () -> !loading(my) && my.getSwarms().size() == 2);
        assertEquals("Head Office", rowText(list(my), 0, R.id.tv_name));
        assertEquals(View.VISIBLE, row(list(my), 0).findViewById(R.id.llInfo).getVisibility());
        assertEquals("3 member(s)", rowText(list(my), 0, R.id.tvTotalMembers));
        assertEquals("1 hive(s)", rowText(list(my), 0, R.id.tvTotalHives));
        // Straight after sign-in neither row is marked, even though alice belongs to both.
        assertFalse(marked(my, 0) || marked(my, 1));

        use(my, 1);
        // Using a swarm stores it in the session together with its member list, here Warehouse
        // with two users, and moves the mark to its row.
        assertEquals("Warehouse", session().getActiveSwarm().getName());
        assertEquals(2, session().getActiveSwarm().getUsers().size());
        assertTrue(marked(my, 1));
        assertFalse(marked(my, 0));
    }

    /**
     * The long-press dialog's negative button leads to a second, confirming dialog; confirming it
     * deletes Head Office on the server, and the list reloads to the one swarm left.
     */
    @Test
    public void deleteRemovesTheSwarmOnTheServerAndReloads() throws Exception {
        MySwarmActivity my = mySwarms("alice");
        longPress(list(my), 0);
        press(latestDialog(), WhichButton.NEGATIVE);
        press(latestDialog(), WhichButton.POSITIVE);
        // Polls until the reload has finished and the list is down to one row, then checks that
        // the server holds one swarm too.
        waitUntil("reload", () -> !loading(my) && my.getSwarms().size() == 1);
        assertEquals("Warehouse", my.getSwarms().get(0).getName());
        assertEquals(1, server("api/v1/swarms").getAsJsonArray().size());
    }

    /**
     * A scanned access point shows up as a candidate hive on the create screen; saving a named
     * swarm with it picked stores one member, with id 1 and role_id 4 (the value the set-as-admin
     * path also writes), and the hive's BSSID.
     */
    @Test
    public void createStoresTheSwarmWithMeAsAdminAndTheListShowsIt() {
        // The Wi-Fi scan is given this one BSSID, so the new-hive list waits for exactly one row.
        scan("02:00:00:00:03:00");
        MySwarmActivity my = mySwarms("alice");
        shadowOf(my).clickMenuItem(R.id.item_add);
        CreateSwarmActivity create = next(my, CreateSwarmActivity.class);
        RecyclerView hives = create.findViewById(R.id.recycleViewNewHive);
        waitUntil("scan", () -> hives.getAdapter().getItemCount() == 1);
        ((EditText) create.findViewById(R.id.fieldSwarmName)).setText("Lab");
        // Tapping the row picks it as a hive of the new swarm.
        tap(hives, 0);
        create.findViewById(R.id.btn_save).performClick();
        waitUntil("created", () -> dialogText().contains("Success"));
        press(latestDialog(), WhichButton.POSITIVE);
        // Confirming the success dialog finishes the create screen; returnResult then hands its
        // result back to My Swarms, which reloads and lists the new swarm third, after alice's
        // two.
        assertTrue(create.isFinishing());
        returnResult(my, create);
        waitUntil("reload", () -> !loading(my) && my.getSwarms().size() == 3);
        assertEquals("Lab", my.getSwarms().get(2).getName());
        assertEquals(1, my.getSwarms().get(2).getUsers().get(0).getId());
        assertEquals(4, my.getSwarms().get(2).getUsers().get(0).getPivot().getRole_id());
        assertEquals("02:00:00:00:03:00", my.getSwarms().get(2).getHives().get(0).getBssid());
    }

    /**
     * The detail screen is filled from Head Office, with the members in the order alice, bob,
     * carol, and it offers the edit item to alice as admin.
     */
    @Test
    public void detailShowsTheSwarmAndOpensHolidaysAndMembers() {
        DetailSwarmActivity detail = detail("alice", 0);
        assertEquals("Head Office", ((EditText) detail.findViewById(R.id.fieldSwarmName)).getText().toString());
        assertEquals("Office-WiFi", rowText(detail.findViewById(R.id.recycleView), 0, R.id.tv_ssid));
        assertEquals("@carol", rowText(detail.findViewById(R.id.recycleViewMember), 2, R.id.tv_username));
        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(R.id.item_edit));
        WidgetWorkday workday = detail.findViewById(R.id.widgetWorkday);
        assertTrue(workday.getWorkdayValue().getMonday());
        // Clicking a day does not toggle it here, because the widget is read-only on the detail
        // screen, unlike on the edit screen.
        workday.findViewById(R.id.tvMonday).performClick();
        assertTrue("read-only on the detail", workday.getWorkdayValue().getMonday());

        detail.findViewById(R.id.btnManageHolidays).performClick();
        Intent holidays = shadowOf(detail).getNextStartedActivity();
        assertEquals(ListHolidayActivity.class.getName(), holidays.getComponent().getClassName());
        // The holidays screen gets the swarm id as a string, along with whether the viewer is
        // admin.
        assertEquals("1", holidays.getStringExtra(ListHolidayActivity.EXTRA_SWARM_ID));
        assertTrue(holidays.getBooleanExtra(ListHolidayActivity.EXTRA_ISADMIN, false));
        // Tapping member row 1 opens bob's detail, with the member passed as a JSON string in the
        // extra.
        tap(detail.findViewById(R.id.recycleViewMember), 1);
        Intent user = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertTrue(user.getStringExtra(UserDetailActivity.EXTRA_MEMBER).contains("\"username\":\"bob\""));
    }

    /**
     * bob is a plain member of Head Office, so the options menu has no edit item and the holidays
     * screen is told he is not an admin.
     */
    @Test
    public void onlyAdminsGetTheEditItem() {
        DetailSwarmActivity detail = detail("bob", 0);
        assertFalse(detail.isIamAdmin());
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.item_edit));
        detail.findViewById(R.id.btnManageHolidays).performClick();
        // The default of true makes the assertion fail if the extra is missing, rather than pass
        // on a default of false.
        assertFalse(shadowOf(detail).getNextStartedActivity().getBooleanExtra(ListHolidayActivity.EXTRA_ISADMIN, true));
    }

    /**
     * The edit screen starts from the swarm's current name. A save with the name unchanged only
     * toasts "Nothing changed", and an empty name is refused with its own toast. A new name is
     * saved on the server and shows on the detail screen once the edit's result is delivered.
     */
    @Test
    public void editRenamesTheSwarm() throws Exception {
        DetailSwarmActivity detail = detail("alice", 0);
        EditSwarmActivity edit = edit(detail);
        EditText name = edit.findViewById(R.id.fieldSwarmName);
        assertEquals("Head Office", name.getText().toString());
        WidgetWorkday workday = edit.findViewById(R.id.widgetWorkday);
        // Days can be toggled on the edit screen, unlike on the detail screen.
        workday.findViewById(R.id.tvSaturday).performClick();
        assertTrue("editable there", workday.getWorkdayValue().getSaturday());
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Nothing changed", ShadowToast.getTextOfLatestToast());
        name.setText("");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Swarm name mustn't be empty", ShadowToast.getTextOfLatestToast());

        name.setText("HQ");
        edit.findViewById(R.id.btn_save).performClick();
        // The wait ends when the confirmation dialog names the new swarm name.
        waitUntil("saved", () -> dialogText().contains("Swarm HQ is saved"));
        press(latestDialog(), WhichButton.POSITIVE);
        // Pressing OK on that dialog finishes the edit screen; returnResult passes its result to
        // the detail screen, which then shows HQ.
        assertTrue(edit.isFinishing());
        returnResult(detail, edit);
        assertEquals("HQ", ((EditText) detail.findViewById(R.id.fieldSwarmName)).getText().toString());
        assertEquals("HQ", server("api/v1/swarms/1").getAsJsonObject().get("name").getAsString());
    }

    /**
     * Seeds two more hives on swarm 1 and lets the scan see four BSSIDs, of which 03:00 and 04:00
     * are offered as new. Deleting Lab-WiFi puts its BSSID, still in range, back into the
     * available list. Saving with the first two scanned rows picked stores them after Office-WiFi.
     */
    @Test
    public void editDeletesAHiveAndCreatesTheScannedOnesPicked() throws Exception {
        signIn("alice", "alice-pass");
        // These posts put Lab-WiFi and Annex-WiFi at hive rows 1 and 2, behind Office-WiFi at row
        // 0.
        post("api/v1/hives/1", "ssid", "Lab-WiFi", "bssid", "02:00:00:00:01:01", "lat", "0", "long", "0");
        post("api/v1/hives/1", "ssid", "Annex-WiFi", "bssid", "02:00:00:00:01:02", "lat", "0", "long", "0");
        scan("02:00:00:00:01:00", "02:00:00:00:01:01", "02:00:00:00:03:00", "02:00:00:00:04:00");
        EditSwarmActivity edit = edit(detail(0));
        RecyclerView hives = edit.findViewById(R.id.recycleView), scanned = edit.findViewById(R.id.recycleViewNewHive);
        waitUntil("scan", () -> scanned.getAdapter().getItemCount() == 2);
        assertEquals("02:00:00:00:03:00", edit.getAvailableHives().get(0).getBssid());

        // Long-pressing row 1 deletes Lab-WiFi after one confirmation; Annex-WiFi then moves up to
        // row 1, so the same long press deletes it next.
        longPress(hives, 1);
        press(latestDialog(), WhichButton.POSITIVE);
        waitUntil("deleted", () -> dialogText().contains("Hive Lab-WiFi is deleted"));
        press(latestDialog(), WhichButton.POSITIVE);
        longPress(hives, 1);
        press(latestDialog(), WhichButton.POSITIVE);
        waitUntil("deleted", () -> dialogText().contains("Hive Annex-WiFi is deleted"));
        press(latestDialog(), WhichButton.POSITIVE);
        // With only Office-WiFi left the list holds one row, and that last hive can no longer be
        // deleted, as the last test shows.
        assertEquals(1, hives.getAdapter().getItemCount());
        assertEquals("Office-WiFi", rowText(hives, 0, R.id.tv_ssid));
        // Lab-WiFi's BSSID was scanned, so deleting the hive appends it to the available hives
        // after 03:00 and 04:00, at index 2.
        assertEquals("back in range", "02:00:00:00:01:01", edit.getAvailableHives().get(2).getBssid());

        // Taps the first two scanned rows, 03:00 and 04:00; each tap adds a hive to the selection.
        tap(scanned, 0);
        tap(scanned, 1);
        assertEquals(2, edit.getSelectedHives().size());
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("created", () -> dialogText().contains("Success"));
        // The server keeps hives in the order added: Office-WiFi first, then the two new ones.
        JsonArray stored = server("api/v1/swarms/1").getAsJsonObject().getAsJsonArray("hives");
        assertEquals(3, stored.size());
        assertEquals("02:00:00:00:03:00", stored.get(1).getAsJsonObject().get("bssid").getAsString());
        assertEquals("02:00:00:00:04:00", stored.get(2).getAsJsonObject().get("bssid").getAsString());
    }

    /**
     * bob works on Warehouse, swarm 2, after carol (user 3) is added to it, so the members are
     * bob, alice and carol. Removing alice shifts carol to row 1, where the next long press makes
     * her admin. Then alice and dave are picked on the add screen and saved, giving four members
     * both on the server and on the detail screen.
     */
    @Test
    public void editRemovesAMemberActsOnTheRowsBelowAndAddsThePickedUsers() throws Exception {
        signIn("bob", "bob-pass");
        post("api/v1/swarm-members/2", "user_id", "3");
        DetailSwarmActivity detail = detail(1);
        EditSwarmActivity edit = edit(detail);
        RecyclerView members = edit.findViewById(R.id.recycleViewMember);
        longPress(members, 1);
        // The member long-press dialog's negative button leads to a removal confirmation, while
        // its positive button sets the member as admin, as used below.
        press(latestDialog(), WhichButton.NEGATIVE);
        press(latestDialog(), WhichButton.POSITIVE);
        waitUntil("removed", () -> dialogText().contains("Alice Admin left Warehouse"));
        press(latestDialog(), WhichButton.POSITIVE);
        // Two rows remain, and carol, who was at row 2, is now at row 1.
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("@carol", rowText(members, 1, R.id.tv_username));
        longPress(members, 1);
        press(latestDialog(), WhichButton.POSITIVE); // Set as Admin
        waitUntil("admin", () -> dialogText().contains("Carol Courier is an admin of Warehouse now"));
        press(latestDialog(), WhichButton.POSITIVE);

        // The add screen lists two users here, alice and dave, and addMember taps the one named.
        addMember(edit, "alice", 2);
        addMember(edit, "dave", 2);
        assertEquals(2, edit.getNewMembers().size());
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("added", () -> dialogText().contains("Success"));
        JsonArray stored = server("api/v1/swarm-members/2").getAsJsonObject().getAsJsonArray("members");
        assertEquals(4, stored.size());
        // Stored members keep their order: bob, then carol with role_id 4 from the admin step,
        // then the two added.
        assertEquals(4, stored.get(1).getAsJsonObject().getAsJsonObject("pivot").get("role_id").getAsInt());
        assertEquals("alice", stored.get(2).getAsJsonObject().get("username").getAsString());
        assertEquals("dave", stored.get(3).getAsJsonObject().get("username").getAsString());
        press(latestDialog(), WhichButton.POSITIVE);
        returnResult(detail, edit);
        // The detail screen takes the edit's result and lists all four members, with dave last.
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.recycleViewMember)).getAdapter().getItemCount());
        assertEquals("@dave", rowText(detail.findViewById(R.id.recycleViewMember), 3, R.id.tv_username));
    }

    /**
     * bob sits at member row 1 of Head Office; setting him as admin writes role_id 4 to his pivot
     * on the server.
     */
    @Test
    public void editSetsAMemberAsAdmin() throws Exception {
        EditSwarmActivity edit = edit(detail("alice", 0));
        longPress(edit.findViewById(R.id.recycleViewMember), 1);
        press(latestDialog(), WhichButton.POSITIVE);
        waitUntil("admin", () -> dialogText().contains("Bob Builder is an admin of Head Office now"));
        JsonObject bob = server("api/v1/swarm-members/1").getAsJsonObject().getAsJsonArray("members").get(1).getAsJsonObject();
        assertEquals("bob", bob.get("username").getAsString());
        assertEquals(4, bob.getAsJsonObject("pivot").get("role_id").getAsInt());
    }

    /**
     * Long-pressing alice's own row or the swarm's only hive opens no dialog, so the latest dialog
     * stays the same object. carol's row does open one, which shows the check is not passing
     * merely because long presses do nothing.
     */
    @Test
    public void noOptionsOnMyselfNorOnTheLastHive() {
        EditSwarmActivity edit = edit(detail("alice", 0));
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(edit.findViewById(R.id.recycleViewMember), 0);
        longPress(edit.findViewById(R.id.recycleView), 0);
        assertSame(before, ShadowDialog.getLatestDialog());
        longPress(edit.findViewById(R.id.recycleViewMember), 2);
        assertTrue(dialogText().contains("Carol Courier"));
    }

    // ---- the paths a user takes

    private static MySwarmActivity mySwarms(String user) {
        signIn(user, user + "-pass");
        return mySwarms();
    }

    /**
     * Returns once the list has finished loading with at least one swarm, so callers can index
     * rows straight away.
     */
    private static MySwarmActivity mySwarms() {
        MySwarmActivity my = start(MySwarmActivity.class);
        waitUntil("my swarms", () -> !loading(my) && !my.getSwarms().isEmpty());
        return my;
    }

    /**
     * Reads the id before the long press so the wait can tell when the session's active swarm has
     * become this one; the positive button of the long-press dialog is Use.
     */
    private static void use(MySwarmActivity my, int position) {
        int id = my.getSwarms().get(position).getId();
        longPress(list(my), position);
        press(latestDialog(), WhichButton.POSITIVE);
        waitUntil("active swarm", () -> !loading(my) && session().getActiveSwarm().getId() == id);
    }

    private static DetailSwarmActivity detail(String user, int position) {
        signIn(user, user + "-pass");
        return detail(position);
    }

    /**
     * Makes the swarm active first, then opens its row; the detail screen is returned once its
     * loading has ended, so its fields and lists are filled.
     */
    private static DetailSwarmActivity detail(int position) {
        MySwarmActivity my = mySwarms();
        use(my, position);
        tap(list(my), position);
        DetailSwarmActivity detail = next(my, DetailSwarmActivity.class);
        waitUntil("detail", () -> !loading(detail));
        return detail;
    }

    /**
     * Grants coarse location before the edit item is clicked, and idles the main looper so pending
     * main-thread work has run before the caller reads the edit screen's lists.
     */
    private static EditSwarmActivity edit(DetailSwarmActivity detail) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(detail).clickMenuItem(R.id.item_edit);
        EditSwarmActivity edit = next(detail, EditSwarmActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /**
     * listed is the number of rows the add screen must show before picking. The row whose username
     * matches is tapped, which finishes the add screen, and returnResult hands the pick to the
     * edit screen. A name that matches no row leaves the screen open, and the assertion fails.
     */
    private static void addMember(EditSwarmActivity edit, String username, int listed) {
        edit.findViewById(R.id.iv_add_user).performClick();
        MemberAddActivity add = next(edit, MemberAddActivity.class);
        RecyclerView users = add.findViewById(R.id.recycleView);
        waitUntil("users", () -> !loading(add) && users.getAdapter().getItemCount() == listed);
        for (int i = 0; i < listed; i++) {
            if (rowText(users, i, R.id.tv_username).equals("@" + username)) tap(users, i);
        }
        assertTrue(add.isFinishing());
        returnResult(edit, add);
    }

    // ---- screen helpers

    private static RecyclerView list(MySwarmActivity my) {
        return my.findViewById(R.id.recycleView);
    }

    /**
     * A row counts as marked when its name is drawn in the white color resource, which is how the
     * active swarm is shown.
     */
    private static boolean marked(MySwarmActivity my, int position) {
        return ((TextView) row(list(my), position).findViewById(R.id.tv_name)).getCurrentTextColor()
                == my.getResources().getColor(R.color.white);
    }

    /**
     * Gives an empty string when no dialog exists or the latest one is dismissed, so waits that
     * check contains keep polling instead of failing on null.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }
}
