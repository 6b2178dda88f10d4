/*
 * Takes a phone number, a message and the time text that MyTime puts into the static datentime
 * view, and parses that text. It then sets a one-shot wake-up alarm that broadcasts to MyReceiver
 * at that moment. It records the entry twice: in the default SharedPreferences under a fresh
 * numeric key prefix, and in three static lists. MyTime and MyList read and change these same
 * static fields and preferences, so onCreate must have run before datentime is used.
 */
package com.ralvanix.kaka.loki;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main screen. Schedules a message to a number at the time picked in MyTime, and opens MyTime and
 * MyList.
 */
public class BirthdayMessenger extends AppCompatActivity {
    /**
     * Static so MyTime can write to it; it holds the view of the most recently created main screen
     * and is null before any onCreate.
     */
    static TextView datentime;
    // Read by the same list position: each entry's time text, message and number.
    static ArrayList<String> itemList = new ArrayList<String>();
    static ArrayList<String> msgList = new ArrayList<String>();
    static ArrayList<String> numList = new ArrayList<String>();
    EditText number, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_messenger);
        number = (EditText) findViewById(R.id.numberid);
        message = (EditText) findViewById(R.id.messageid);
        datentime = (TextView) findViewById(R.id.datentime);

        findViewById(R.id.timebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyTime.class));
            }
        });
        findViewById(R.id.listbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyList.class));
            }
        });
        findViewById(R.id.schedulebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schedule();
            }
        });
    }

    private void schedule() {
        String num = number.getText().toString();
        String msg = message.getText().toString();
        String time = datentime.getText().toString();
        // Any empty field ends here with a toast, storing nothing and setting no alarm.
        if (num.isEmpty() || msg.isEmpty() || time.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter a number, a message and a time", Toast.LENGTH_SHORT).show();
            return;
        }
        Date date;
        try {
            // The same pattern that MyTime writes and MyReceiver reads.
            date = new SimpleDateFormat("yyyy.MM.dd   HH:mm").parse(time);
        } catch (ParseException e) {
            // Text that does not fit the pattern is only logged; the user gets no toast and
            // nothing is stored.
            e.printStackTrace();
            return;
        }

        // Entries are stored as "<n>_number", "<n>_message" and "<n>_time", with n above every
        // stored n, and their alarm has request code n - 1, as MyList cancels it.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int n = 1;
        for (String key : sharedPreferences.getAll().keySet()) {
            // Each key's text before its first underscore is read as a number, and n ends one
            // above the largest: keys 4_time and 2_number give n = 5, and no keys leave n = 1. A
            // key without a leading number and underscore makes this line throw.
            n = Math.max(n, Integer.parseInt(key.substring(0, key.indexOf('_'))) + 1);
        }
        Intent my = new Intent(getBaseContext(), MyReceiver.class);
        // The request code takes part in PendingIntent identity, so n - 1 keeps each entry's alarm
        // separate from the others.
        PendingIntent pending = PendingIntent.getBroadcast(getBaseContext(), n - 1, my, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP reads the trigger as wall-clock milliseconds and wakes the device; a time
        // already past fires at once.
        am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pending);

        sharedPreferences.edit()
                .putString(n + "_number", num)
                .putString(n + "_message", msg)
                .putString(n + "_time", time)
                .commit();
        // The lists only live in this process, while the preferences survive restarts.
        itemList.add(time);
        msgList.add(msg);
        numList.add(num);
        Toast.makeText(getApplicationContext(), "Your message has been scheduled", Toast.LENGTH_SHORT).show();
    }
}
