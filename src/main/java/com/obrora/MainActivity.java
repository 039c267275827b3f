/*
 * Main screen with five image buttons that each pass an action string to the shared Start object.
 * onCreate stores this activity in Util's static context fields, sizes the buttons from the
 * screen, attaches one click listener per button and requests permissions. A click goes through
 * three gates (Wi-Fi on, a stored mac id, and no pending six-second wait) before it maps the
 * button to an action, schedules a one-shot timer that ends the wait and calls start.finish, shows
 * a spinner dialog on older platform levels and calls start.initStart. The menu opens Settingss,
 * an email chooser or a web page, and onPause, onStop and onDestroy each call start.delete.
 */
package com.obrora;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity

{

    /**
     * Request codes that let onRequestPermissionsResult tell the two permission requests apart.
     */
    private static final int app_permission_LOCATION = 1;
    private static final int app_permission_STATE = 2;

    Toolbar toolbar;
    /**
     * Whole seconds since the epoch at the last accepted click, used to work out the remaining
     * wait.
     */
    long timeTriggered;
    ProgressDialog progress;
    Timer dotTimer;
    /**
     * Volatile because the timer thread clears it while the UI thread reads it in onClick.
     */
    volatile boolean wait;
    String action;
    ImageButton startButton;
    ImageButton trunkButton;
    ImageButton lockButton;
    ImageButton unlockButton;
    ImageButton stopButton;
    Button crashTest;
    /**
     * Written from a posted UI-thread runnable and reset in dissmissProgress; it always restarts
     * from three dots.
     */
    volatile String dot="...";
    Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    Start start;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Set first because the click handler, toasts and Wi-Fi lookup in this activity read these
        // static fields.
        Util.context=this;
        Util.appContext=getApplicationContext();
        Util.Tracker().enableExceptionReporting(true);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setUpUI();
        Util.setMac();

        // Fetched once here; every click and the pause, stop and destroy callbacks use this same
        // instance.
        start = Start.getStart();

        startButton.setOnClickListener(new OnClickListener());
        lockButton.setOnClickListener(new OnClickListener());
        unlockButton.setOnClickListener(new OnClickListener());
        trunkButton.setOnClickListener(new OnClickListener());
        stopButton.setOnClickListener(new OnClickListener());
          
        // Returns false so the touch still goes on to produce a click and reach the
        // OnClickListener; only the press-down vibrates, for 100 ms.
        startButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v1.vibrate(100);
                }
                return false;
            }
        });
        
        // Both permissions are asked for in each request, so a device missing both can see two
        // requests.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CHANGE_WIFI_STATE}, app_permission_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
        {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CHANGE_WIFI_STATE}, app_permission_STATE);

        }
    }
    public void onComplete(String message)
    {



    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // In both cases only grantResults[0] is checked, which is the coarse location result
        // because that permission comes first in each request array.
        switch (requestCode)
        {
            case app_permission_LOCATION:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)

                {
                } else
                {Toast.makeText(Util.appContext,"MISSING REQUIRED PERMISSIONS",Toast.LENGTH_LONG).show();
                finish();

                }
                return;
            }

            case app_permission_STATE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                } else
                {Toast.makeText(Util.appContext,"MISSING REQUIRED PERMISSIONS",Toast.LENGTH_LONG).show();
                    finish();

                }
                return;
            }
        }
    }

 
/**
 * An inner class, so it uses the activity's fields (wait, action, timeTriggered, start) directly;
 * each button gets its own instance, but they all share that state.
 */
class OnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The resource entry name, such as "lock", is what the switch below matches, so button
            // ids in the layout must use exactly these names.
            String button_id=getResources().getResourceEntryName(v.getId());
            Log.i("BA",button_id+ " Button Clicked");
            WifiManager wifiManager=(WifiManager)Util.context.getSystemService(WIFI_SERVICE);

            if(!wifiManager.isWifiEnabled())
            {
                Toast.makeText(Util.appContext,"ERROR. WIFI IS OFF! PLEASE TURN WIFI ON & TRY AGAIN",Toast.LENGTH_LONG).show();
                Log.e("BA","ERROR. WIFI IS OFF!");
                return;
            }
            // Sends the user to Settingss instead of acting when no mac id has been saved.
            if(!isMacSet())
            {
                Toast.makeText(Util.appContext,"Please set the mac id",Toast.LENGTH_LONG).show();
                Intent intent=new Intent(Util.context,Settingss.class);
                startActivity(intent);
                return;
            }

            // Example: accepted at second 1000 and clicked again at 1002 gives 6-2 = 4; both times
            // are truncated to whole seconds, so the count shown can be off by one.
            if(wait)
            {
                // seconds left until the 6 second wait ends
                String s= Long.toString(6-(System.currentTimeMillis()/1000-timeTriggered));
                Toast.makeText(Util.appContext,"Please try again in "+s+" Seconds. ",Toast.LENGTH_LONG).show();
                return;
            }

            // A start click sets an empty action; the other four buttons each set their own fixed
            // string.
            switch (button_id)
            {
            case "start":
            action="";
            break;
            case "lock":
            action="#(!";
            break;
            case "unlock":
            action="*#%";
            break;
            case "trunk":
            action="^@^";
            break;
            case "stop":
            action="&|{";
            break;

            }

            Log.i("BA",v.getResources().getResourceEntryName(v.getId())+ " " +action);
            // Recorded before wait is set so the countdown message always has a matching start
            // time.
            timeTriggered=System.currentTimeMillis()/1000;
            Log.i("BA","Set timeTRiggered-"+Long.toString(timeTriggered) );

            wait=true;

            // A fresh timer for each accepted click; the wait flag keeps a second one from being
            // created inside the six seconds.
            final Timer timer=new Timer();
            TimerTask timerTask= new TimerTask()
            {

                public void run()
                {
                    Log.i("BA","timer_tick");
                    dissmissProgress();
                    wait=false;
                    start.finish();
                    // the task runs once, so its timer's thread is ended here
                    timer.cancel();

                }


            };
            // Fires once after 6000 ms, matching the 6 used in the countdown message.
            timer.schedule(timerTask,6000);

            // The spinner dialog is shown only below Android P; on newer levels the click runs
            // without it.
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.P )

            {
                showProgress();
            }

            // Called last, after the wait flag, the timer and the dialog are in place.
            start.initStart(MainActivity.this,action);



        }
    }

        private void setUpUI()
        {

            // Raw pixel size of the display; the toolbar height is subtracted next to get the
            // space under it.
            DisplayMetrics metrics=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height=metrics.heightPixels;

            // This runs from onCreate before the first layout pass, so the toolbar's height is
            // taken from its layout params, which the layout sets to the action bar size.
            height=(height-toolbar.getLayoutParams().height);   //heightScreen

            int width=metrics.widthPixels;
            // The button row's height is a third of the screen width, and startHeight is the side
            // of the square start button.
            int base=width/3;

            // Example: 1080 wide and 1920 high below the toolbar gives base 360 and startHeight 780;
            // 780/360 = 2, so these values are kept.
            int startHeight=(int)((height-base)*0.5);

            // Integer division. Example: 1080 wide and 1280 high below the toolbar gives base 360
            // and startHeight 460; 460/360 = 1, so base becomes 320 and startHeight 640.
            if(startHeight/base<2)
                {
                    base=height/4;
                    startHeight=base*2;
                }

            startButton=findViewById(R.id.start);
            lockButton=findViewById(R.id.lock);
            unlockButton=findViewById(R.id.unlock);
            trunkButton=findViewById(R.id.trunk);
            stopButton=findViewById(R.id.stop);

            LinearLayout linearLayout=findViewById(R.id.buttons);
            ViewGroup.LayoutParams layoutParams=linearLayout.getLayoutParams();
            // The row of four buttons takes the height base.
            layoutParams.height=base;
            linearLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1=startButton.getLayoutParams();
            // Width and height are equal, so the start button stays square.
            layoutParams1.height=startHeight;
            layoutParams1.width=startHeight;
            startButton.setLayoutParams(layoutParams1);

    }

        @Override
        public void onResume()
        {
                super.onResume();
        }

public void showProgress()
        {

                Log.i("BA","in showProgress");

                // A new dialog replaces the field each time; dissmissProgress closes only the
                // latest one.
                progress = new ProgressDialog(this,R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth);

                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("...");

                progress.show();

                dotTimer=new Timer();

                // appends a dot to the progress message every half second
                TimerTask dotTimerTask=new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable(){

                            public void run()
                            {
                                dot+=".";
                                // Example: the message becomes "....", then ".....", growing by
                                // one dot every tick until dissmissProgress resets it.
                                progress.setMessage(dot);
                            }
                        });

                    }
                };
                // The first tick runs at once, then every 500 ms until dotTimer is cancelled.
                dotTimer.scheduleAtFixedRate(dotTimerTask,0,500);



        }

        public Boolean isMacSet()
        {

            String[] mac= Util.loadMac();


            // Any non-null array counts as set; its contents are not checked here.
            if(mac==null)
            {
                return false;
            }
            else
            {
                return true;
            }
        }


        /**
         * Runs from the timer thread when the six-second wait ends; both null checks cover clicks
         * made on Android P and up, where no dialog or dot timer was created.
         */
        public void dissmissProgress()
        {

            if (dotTimer != null)
            {
                dotTimer.cancel();
            }
            // Reset so the next dialog starts again from three dots.
            dot="...";
            if(progress!=null )
            {
                progress.dismiss();
            }
        }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
        }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each matching branch starts its activity and then still falls through to the superclass
        // call at the end.
        if(id==R.id.action_settings){
            Intent intent=new Intent(this,Settingss.class);
            startActivity(intent);

        }
        if(id==R.id.Feedback)
        {
                Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto","feedback@vendor.example",null));
            intent.putExtra(Intent.EXTRA_SUBJECT,"App Feedback");
                startActivity(Intent.createChooser(intent,"Choose an Email client :"));
        }

        if(id==R.id.PrivacyPolicy)
        {
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://vendor.example/privacy-policy/"));
                startActivity(intent);

        }

        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onDestroy()
        {
                Log.i("BA","onDestroy");
                super.onDestroy();

                // start.delete is also called in onPause and onStop, so it can run up to three
                // times as the activity closes.
                start.delete();

        }
        @Override
        protected void onPause()
        {
                Log.i("BA","onPause");
                super.onPause();

                start.delete();

        }

        @Override
        protected void onStop()
        {
                Log.i("BA","onStop");

                super.onStop();

                start.delete();
        }



}
