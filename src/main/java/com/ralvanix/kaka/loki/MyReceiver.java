/*
 * Runs when a scheduled alarm broadcast arrives: it notifies the user, picks the stored entry with
 * the earliest time, sends that entry's message by SMS to its number and deletes the entry's keys.
 * Entries live in default shared preferences as N_number, N_message and N_time. getEarliestKey
 * groups the keys by N, and isDateGreater compares the N_time strings using the same pattern
 * MyTime writes.
 */
package com.ralvanix.kaka.loki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent)
    {

        // The toast is shown before the send call, so it appears whatever the outcome of the send.
        Toast.makeText(context, "Your message has been sent", Toast.LENGTH_SHORT).show();
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("MA","Myreceiver---"+sharedPreferences.getAll().toString());
        int i= getEarliestKey(context);
        // The default strings are returned when prefix i has no number or message key.
        String number = sharedPreferences.getString(i+"_number","No NUMBER Found");
        String message = sharedPreferences.getString(i+"_message", "No Message Found");

        SmsManager smsManager = SmsManager.getDefault();
        // With null sent and delivery intents, the app gets no report on whether the SMS went out.
        smsManager.sendTextMessage(number, "", message, null, null);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Removing the entry's keys means the next alarm picks the next earliest remaining entry.
        editor.remove(i+"_number");
        editor.remove(i+"_message");
        editor.remove(i+"_time");
        editor.commit();

        }

    // Returns the key prefix whose stored time is the earliest.
    private int getEarliestKey(Context context){
         int earliest;
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> map = sharedPreferences.getAll();
        // A set collapses the three keys of each entry into a single prefix.
        Set<Integer> numbers = new HashSet<Integer>();

        if (map.size() != 0){
            Set<String> keys = map.keySet();
            Iterator iter = keys.iterator();
            String key;
            while (iter.hasNext()) {
                key = (String) iter.next();

                int intKey = Integer.parseInt(key.substring(0, key.indexOf("_")));
                numbers.add(intKey);

            }
        }

        List<Integer> prefixes=new ArrayList<Integer>();
        prefixes.addAll(numbers);
        // Assumes at least one entry is stored and that every prefix has an N_time value.
        int first=prefixes.get(0);
        earliest=first;
        String earliestTime = map.get(first+"_time").toString();
        for(int i=1 ; i < prefixes.size(); i++){
            String temp = map.get(prefixes.get(i)+"_time").toString();
            // The current pick is replaced only when it is strictly later than temp, so on equal
            // times the prefix seen first is kept. For times 09:00 and 08:30, the 08:30 entry
            // wins.
            if(isDateGreater(earliestTime,temp)){
                earliestTime=temp;
                earliest=prefixes.get(i);
            }
        }
        return earliest;
    }


    private boolean isDateGreater(String date1, String date2){
        // The pattern, including its three spaces, must match the string MyTime builds, or the
        // parse fails.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd   HH:mm");

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        try{
            cal1.setTime(df.parse(date1));
            cal2.setTime(df.parse(date2));
        }catch(Exception e){
            System.out.println(e);
        }

        int res=cal1.compareTo(cal2);
        // Calendar.compareTo returns 1 only when cal1 is after cal2.
        return res==1;
    }
    }
