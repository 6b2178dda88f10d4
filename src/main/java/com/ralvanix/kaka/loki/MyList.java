/*
 * Lists the scheduled entries held in BirthdayMessenger's shared lists and lets the user inspect
 * or delete them. itemList feeds the ListView, and numList and msgList are read at the same index,
 * so the three lists must stay aligned. A tap opens a dialog that shows the contact name found for
 * the stored number, or the raw number when no contact matches. A long press finds the entry's
 * numeric key in default shared preferences, removes its three keys, cancels its alarm and
 * relaunches this screen so the adapter is rebuilt.
 */
package com.ralvanix.kaka.loki;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyList extends AppCompatActivity {
    ListView listView;
     /**
      * Holds the contact name from the latest successful lookup; being static, it is shared by
      * every instance of the activity.
      */
     static String displayName;
     private AdView mAdView;
     private AdView adView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);

        listView = (ListView) (findViewById(R.id.myList));
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is kept for the activity's life and reused by the long-press handler.
        editor = sharedPreferences.edit();
        // The adapter wraps itemList itself; after removing items, the long-press handler
        // relaunches the activity rather than notifying this adapter.
        ArrayAdapter<String> aa=new ArrayAdapter<String>(this ,android.R.layout.simple_list_item_1 , BirthdayMessenger.itemList);
        listView.setAdapter(aa);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Dialog dialog= new Dialog(MyList.this);
                dialog.setContentView(R.layout.ddialog);
                dialog.setTitle("Details");
                TextView name=(TextView)dialog.findViewById(R.id.nameid);
                TextView msg=(TextView)dialog.findViewById(R.id.msgid);
                adView = (AdView)dialog.findViewById(R.id.diaid);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                String number = BirthdayMessenger.numList.get(position).toString();
                // Look up the contact name for the stored number
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                // PhoneLookup matches the number against the device contacts, and only the display
                // name column is requested.
                Cursor cur = getApplicationContext().getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME }, null, null, null);


                try{
                    // A match shows the contact's name, and otherwise the else branch falls back
                    // to the stored number, so the dialog is shown in both cases.
                    if (cur.moveToFirst()) {

                        displayName = cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        name.setText(displayName);
                        msg.setText(BirthdayMessenger.msgList.get(position));
                        dialog.show();
                    }
                    else{
                        name.setText(BirthdayMessenger.numList.get(position));
                        msg.setText(BirthdayMessenger.msgList.get(position));
                        dialog.show();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally{
                    // The cursor is closed even when filling the dialog throws.
                    cur.close();
                }

            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int value;
                Log.i("MA", "Before------>" + sharedPreferences.getAll().toString());
                String data= BirthdayMessenger.itemList.get(position);
                // Entries are stored as N_number, N_message and N_time, and getKeyForValue returns
                // the N of a stored value equal to the list text, so all three keys of that entry
                // are removed together.
                value = getKeyForValue(data);
                Log.i("MA","VALUEEE------>"+value);
                editor.remove(value+"_number");
                editor.remove(value+"_message");
                editor.remove(value+"_time");
                editor.commit();
                // The alarm's request code is taken as one less than the key prefix, so prefix 5
                // gives c = 4. AlarmManager.cancel removes only an alarm whose PendingIntent has
                // the same request code and an equal intent, here one aimed at MyReceiver.
                int c=--value;
                Log.i("MA", "RESETTING alarm for Counter" + c);
                Intent my = new Intent(getBaseContext(), MyReceiver.class);
                PendingIntent pending = PendingIntent.getBroadcast(getBaseContext(), c, my, PendingIntent.FLAG_ONE_SHOT);

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.cancel(pending);
                Log.i("MA", "After------>" + sharedPreferences.getAll().toString());

                // The same position is removed from all three parallel lists to keep their indices
                // aligned.
                BirthdayMessenger.itemList.remove(position);
                BirthdayMessenger.msgList.remove(position);
                BirthdayMessenger.numList.remove(position);
                // Relaunching the activity rebuilds the adapter from the shortened list, and
                // onPause finishes the current instance.
                Intent intent=new Intent(getApplicationContext(),MyList.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(),"Data deleted.", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


    }

    // Returns the numeric key prefix whose stored value equals s, or -1.
    private int getKeyForValue(String s){
        // Each key is split at its first underscore, so "3_message" gives prefix 3. The first key
        // whose value equals s wins, and when several match, the map's iteration order decides
        // which one that is.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Map<String, ?> map = sharedPreferences.getAll();

        if (map.size() != 0){
            Set<String> keys = map.keySet();
            Iterator iter = keys.iterator();
            String key;
            while (iter.hasNext()) {
                key = (String) iter.next();

                int prefix = Integer.parseInt(key.substring(0, key.indexOf('_')));

                // Check if they match.
                if (map.get(key).equals(s))
                    return prefix;

               }
            }
            // -1 is returned for an empty map or when no stored value equals s.
            return -1;
          }




@Override
protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this screen off the back stack once it is left, which also
        // closes the old instance when a long press relaunches the activity.
        finish();
        }

        }
