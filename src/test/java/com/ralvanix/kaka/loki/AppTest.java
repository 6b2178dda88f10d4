/*
 * Robolectric tests that drive the app through its own screens. Each test empties the static lists
 * BirthdayMessenger shares, builds a fresh main screen, and fills fields and clicks buttons,
 * mostly through schedule. Outcomes are read from the default SharedPreferences, the static lists,
 * ShadowAlarmManager, the latest toast or dialog, and ShadowSmsManager. One test moves the default
 * time zone, so restoreZone puts it back after every test.
 */
package com.ralvanix.kaka.loki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Same pattern the app uses; a SimpleDateFormat keeps the default zone of when it was made,
     * which is why the zone-changing test formats with a new one.
     */
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
    final TimeZone zone = TimeZone.getDefault();
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    BirthdayMessenger main;

    @Before
    public void openMainScreen() {
        // These lists are static and outlive each activity, so entries from an earlier test could
        // otherwise carry over.
        BirthdayMessenger.itemList.clear();
        BirthdayMessenger.msgList.clear();
        BirthdayMessenger.numList.clear();
        // setup runs onCreate, which sets the static datentime the helpers use.
        main = Robolectric.buildActivity(BirthdayMessenger.class).setup().get();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // Fills in the main screen and taps Schedule; the time is days from now at 12:00.
    String schedule(String number, String message, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        // Seconds stay as they are, but the pattern keeps only minutes, so the text and the alarm
        // both land on 12:00.
        c.set(Calendar.MINUTE, 0);
        String time = FORMAT.format(c.getTime());
        ((EditText) main.findViewById(R.id.numberid)).setText(number);
        ((EditText) main.findViewById(R.id.messageid)).setText(message);
        // Written straight into the shared view, so MyTime is not needed here.
        BirthdayMessenger.datentime.setText(time);
        main.findViewById(R.id.schedulebtn).performClick();
        return time;
    }

    @Test
    public void schedulingStoresTheEntryAndSetsItsAlarm() throws Exception {
        // An entry stored by an earlier run of the app keeps its key.
        prefs.edit().putString("4_time", "2026.01.01   12:00").commit();
        String time = schedule("5551234", "Happy birthday", 1);
        // getAll has no fixed order, so a TreeMap sorts the keys for comparison; the new prefix is
        // 5 because the stored 4_time key is the largest.
        assertEquals("{4_time=2026.01.01   12:00, 5_message=Happy birthday, 5_number=5551234, 5_time=" + time + "}",
                new TreeMap<String, Object>(prefs.getAll()).toString());
        assertEquals("[" + time + "][Happy birthday][5551234]", "" + BirthdayMessenger.itemList + BirthdayMessenger.msgList + BirthdayMessenger.numList);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Equal to the millisecond, since the app parses the same minute-level text.
        assertEquals(FORMAT.parse(time).getTime(), alarm.getTriggerAtMs());
    }

    @Test
    public void schedulingWithAnEmptyFieldStoresNothing() {
        schedule("5551234", "", 1);
        assertEquals(0, prefs.getAll().size());
        assertEquals(0, BirthdayMessenger.itemList.size());
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals("Enter a number, a message and a time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTimeWritesALaterTimeAndRefusesAPastOne() {
        // A zone in which it is now about noon, so that an hour later is still today.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // Epoch milliseconds in minutes mod 1440 give the UTC minute of the day; at 09:30 UTC that
        // is 570, and an offset of 720 - 570 = 150 minutes puts local time at 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (720 - minute) * 60000, "noon"));
        main.findViewById(R.id.timebtn).performClick();
        // The MyTime screen is built from the intent the time button actually started.
        MyTime myTime = Robolectric.buildActivity(MyTime.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TimePicker picker = (TimePicker) myTime.findViewById(R.id.timeid);
        Calendar now = Calendar.getInstance();

        // An hour before now is past, so MyTime must refuse it and leave datentime empty.
        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY) - 1);
        myTime.findViewById(R.id.settime).performClick();
        assertEquals("Invalid Date/Time", ShadowToast.getTextOfLatestToast());
        assertEquals("", BirthdayMessenger.datentime.getText().toString());

        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY) + 1);
        myTime.findViewById(R.id.settime).performClick();
        // Expected text is now plus one hour with the picker's minute; with local time near noon
        // both fall on the same date.
        now.add(Calendar.HOUR_OF_DAY, 1);
        now.set(Calendar.MINUTE, picker.getCurrentMinute());
        assertEquals(new SimpleDateFormat("yyyy.MM.dd   HH:mm").format(now.getTime()), BirthdayMessenger.datentime.getText().toString());
    }

    @Test
    public void myListShowsTheContactOrTheNumberWithTheMessage() {
        // Registers ContactsStandIn under the contacts authority so MyList's lookup can find the
        // name for 5551234.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.PhoneLookup.NUMBER, "5551234");
        contact.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Ann");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
        schedule("5551234", "Happy birthday", 1);
        schedule("5559876", "See you", 2);
        ListView list = (ListView) openList().findViewById(R.id.myList);

        // Items follow the order of scheduling: a number with a contact shows its name, the other
        // its bare number.
        shadowOf(list).performItemClick(0);
        assertEquals("Ann: Happy birthday", dialogText());
        shadowOf(list).performItemClick(1);
        assertEquals("5559876: See you", dialogText());
    }

    @Test
    public void longPressInMyListDeletesTheEntryAndCancelsItsAlarm() throws Exception {
        schedule("5551234", "Happy birthday", 1);
        String kept = schedule("5559876", "See you", 2);
        ListView list = (ListView) openList().findViewById(R.id.myList);

        // Calls the listener directly; position 0 is the entry stored under prefix 1, so only
        // prefix 2's keys, list item and alarm should remain.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("[2_message, 2_number, 2_time]", keys());
        assertEquals("[" + kept + "]", BirthdayMessenger.itemList.toString());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(FORMAT.parse(kept).getTime(), alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals("Data deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlarmSendsTheEarliestEntry() throws Exception {
        // Scheduled in reverse time order, so the earlier entry gets prefix 2; the sent message
        // and the remaining 1_ keys show the choice goes by time, not by key.
        schedule("5559876", "Later", 2);
        schedule("5551234", "Sooner", 1);
        alarms.getNextScheduledAlarm().operation.send();
        // Lets the main looper deliver the broadcast to MyReceiver before the checks.
        shadowOf(app.getMainLooper()).idle();

        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sms.getDestinationAddress());
        assertEquals("Sooner", sms.getText());
        assertEquals("[1_message, 1_number, 1_time]", keys());
    }

    /**
     * Opens MyList from the intent the list button started, as the MyTime test does.
     */
    MyList openList() {
        main.findViewById(R.id.listbtn).performClick();
        return Robolectric.buildActivity(MyList.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    String keys() {
        return new TreeSet<String>(prefs.getAll().keySet()).toString();
    }

    /**
     * Joins the latest dialog's name and message views as name: message.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.nameid)).getText() + ": " + ((TextView) dialog.findViewById(R.id.msgid)).getText();
    }
}
