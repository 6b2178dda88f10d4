/*
 * Lets the user pick a time of day for today. When that time lies in the future, it is written as
 * text into BirthdayMessenger.datentime in the yyyy.MM.dd   HH:mm pattern that MyReceiver parses
 * back.
 */
package com.ralvanix.kaka.loki;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyTime extends AppCompatActivity {
    static TimePicker timePicker;
    Button set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_time);
        timePicker=(TimePicker)findViewById(R.id.timeid);
        set=(Button)findViewById(R.id.settime);
        Calendar current= Calendar.getInstance();
        // The picker starts at the current hour and minute.
        timePicker.setCurrentHour(current.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(current.get(Calendar.MINUTE));
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar current= Calendar.getInstance();
                // calendarc keeps today's date, so only the hour and minute are changed.
                Calendar calendarc= Calendar.getInstance();
                calendarc.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendarc.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                calendarc.set(Calendar.SECOND, 0);

                // A time not after now is rejected instead of moving to the next day. At 14:30:20,
                // picking 14:30 gives 14:30:00, which is earlier than now, so it is refused.
                if(calendarc.compareTo(current)<=0){
                    Toast.makeText(getApplicationContext(),"Invalid Date/Time", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Only the displayed text is set here; the chosen time travels on as this
                    // formatted string.
                    BirthdayMessenger.datentime.setText(getFormattedTime(calendarc));
                    Toast.makeText(getApplicationContext(),"Your Time Has Been Set", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    private String getFormattedTime(Calendar c){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
        return sdf.format(c.getTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen closes whenever it leaves the foreground.
        finish();
    }
}
