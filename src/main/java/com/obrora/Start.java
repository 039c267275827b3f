/*
 * Sends a command to a nearby device by putting it in the SSID of hidden, open Wi-Fi network
 * entries, then waits for a scan result whose SSID equals confirmed. initStart must run first. It
 * records the start time, builds the SSID from saved settings, registers the scan receiver, takes
 * a high-performance Wi-Fi lock and calls scan. Each scan-results broadcast either ends the run
 * through finish on a match, or calls scan again until amountStarted passes the attempt limit.
 * finish undoes the lock, the receiver, the added networks and the frequency-band call, and all of
 * this state lives in one shared singleton.
 */
package com.obrora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class Start{

    /**
     * Counts scan calls since the last initStart; the receiver compares it with the attempt limit.
     */
    int amountStarted =0;

    String startCommand;
    WifiConfiguration wc;
    WifiManager.WifiLock lock;
    /**
     * A scan result with exactly this SSID counts as the device's confirmation.
     */
    String confirmed = "helloo";
    /**
     * Wall-clock milliseconds; finish copies currentStart here so the next run's quickStart can
     * measure the gap between run starts.
     */
    long lastStart =0;
    long currentStart = 0;
    Boolean wasOn = true;
    private MainActivity activity;
    /**
     * Runs at construction, so Util.context must be set before the first getStart call.
     */
    WifiManager wifiManager = (WifiManager)Util.context.getSystemService(Context.WIFI_SERVICE);
    private Start() {}

    WifiScanReceiver wifiScanReceiver = new WifiScanReceiver();

    static Start start;

    /**
     * Lazy and unsynchronized; every caller shares the same receiver, lock, counters and command.
     */
    public static Start getStart(){
       if(start == null){
           start = new Start();
       }
        return start;
    }


    class WifiScanReceiver extends BroadcastReceiver
        {
            public void onReceive(Context context, Intent intent)
            {
                if (!intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
                {
                    return;
                }

                Log.i("BA", Long.toString(SystemClock.uptimeMillis()) + " in Wifiscanreciever");

                List<ScanResult> results = wifiManager.getScanResults();

                // A match is ignored while quickStart is true. Example: the previous run started
                // at 100000 ms and this one at 110000 ms, so the gap is 10000, under 17000, and
                // the loop goes on without finishing.
                for (ScanResult result : results) {

                    if(result.SSID.equals(confirmed)){

                        if(!quickStart()) {
                            finish();
                            Log.i("BA", "Confirmed " + Integer.toString(amountStarted));
                            Util.Tracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("CLICKED")
                                    .setAction("confirmed")
                                    .build());
                            Toast toast = Toast.makeText(Util.appContext, "Confirmed!" , Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    }
                }
                int attempt;
                //3 attempts below Android 9, none from Android 9 on.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                    attempt = 3;
                else
                    attempt = 0;

                // initStart's first scan makes amountStarted 1. Below Android 9 the run fails only
                // when results arrive after the fourth scan (4 > 3). From Android 9 on, the first
                // unmatched results end it (1 > 0).
                if (amountStarted > attempt)
                {
                    Log.e("BA", "FAILED ");
                    finish();
                }
                else
                {
                    scan();
                }
            }
        }

    /**
     * The order matters: action must be set before buildCommand reads it, startCommand must exist
     * before scan adds networks, and the receiver must be registered before scanning so the first
     * results are caught.
     */
    public void initStart(MainActivity activity, String action){

        this.activity=activity;
        this.action = action;
        Log.i("BA", "in initstart");
        currentStart = System.currentTimeMillis();
        setGhz();

        startCommand = buildCommand();

        Util.context.registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF ,"LockTag");

        lock.acquire();

        // Reset per run, because the singleton keeps the count from the previous run.
        amountStarted =0;
        scan();
    }

    /**
     * Initialized at construction; the default "" equals Util.START, so buildCommand treats an
     * unset action as a start command.
     */
    private String action = "";


    /**
     * Returns "filenotfound" when settings cannot load, and that text then becomes the SSID.
     * Otherwise it joins TRIGGER, six MAC characters, the pulse count, the action code and the
     * polarity, wrapped in double quotes as WifiConfiguration.SSID expects for text SSIDs.
     */
    private String buildCommand(){
        Map<String, Object> map = Util.getSettings();
        if(map == null){
            return "filenotfound";
        }else {
            String[] macArray = (String[])map.get("mac");
            String macString = "" ;
            for(int i = 0 ; i< 6 ; i++){
                String hexMac = macArray[i];
                // Each stored hex part becomes one character, e.g. "A1" decodes to 161 and appends
                // char 161. A non-hex part or fewer than six parts throws here, uncaught.
                int mac = Integer.decode("0x" +hexMac);
                macString += (char)mac;
            }

            int pulses = 1;
            String polarity = "1";
            String name = "";
            // A missing key unboxes null and throws, which is swallowed and leaves pulses at 1 and
            // polarity at "1", or at whatever was assigned before the failure. STOP always keeps
            // these defaults.
            try {
                switch (action) {
                    case Util.UNLOCK:
                        name = "UNLOCK";
                        pulses = (int) map.get("unLockPulses");
                        polarity = (String) map.get("unLockPolarity");
                        break;
                    case Util.LOCK:
                        name = "LOCK";
                        pulses = (int) map.get("lockPulses");
                        polarity = (String) map.get("lockPolarity");
                        break;
                    case Util.TRUNK:
                        name = "TRUNK";
                        pulses = (int) map.get("trunkPulses");
                        polarity = (String) map.get("trunkPolarity");
                        break;
                    case Util.START:
                        name = "START";
                        pulses = (int) map.get("pulses");
                        polarity = (String) map.get("remotePolarity");
                        break;
                    case Util.STOP:
                        name = "STOP";
                        break;
                }
            }catch(Exception e){ }
            Util.Tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("CLICK")
                    .setAction(name + " Button Clicked")
                    .setLabel("Polarity = " + polarity + " pulses = " + Integer.toString(pulses))
                    .build());
            // Example: START with 2 pulses and polarity "0" gives quote, TRIGGER, six MAC
            // characters, "2", "" and "0", then a closing quote.
            return "\"" + Util.TRIGGER + macString + Integer.toString(pulses) + action + polarity + "\"";
        }
    }

    /**
     * From Android 9 on, no explicit scan is requested. Instead there are two add-then-delete
     * cycles of five networks each. Below Android 9 the networks stay configured until finish
     * deletes them, and a startScan refusal is only logged.
     */
    public void scan(){
        Log.i("BA","in scan");
        amountStarted++;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            for(int i=0 ; i < 2 ; i ++){
                addConfiguration();
                delete();
            }
        }else{

        addConfiguration();

        if (wifiManager.startScan()){
                Log.i("BA", "startScan=true");
        }else{
                Log.e("BA", "startScan=false");
            }
        }
    }

    /**
     * Adds five identical hidden open entries named startCommand. Android 9 and later enable each
     * with disableOthers true, older versions with false. A failed add or enable is only logged
     * and the loop continues.
     */
    private void addConfiguration(){
        Log.i("BA", "in addConfiguration");

        int netId;
        for(int i = 0 ; i < 5 ; i ++){
            wc = new WifiConfiguration();

            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.SSID = startCommand;
            wc.hiddenSSID = true;


            netId = wifiManager.addNetwork(wc);
            if (netId == -1)
            {
                Log.e("BA","ERROR ADDING NETWORK");
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!wifiManager.enableNetwork(netId, true)) {
                    Log.i("BA", "false enablenetwork");
                }
            } else if (!wifiManager.enableNetwork(netId, false)){
                Log.i("BA", "false enablenetwork");
            }
        }
    }


    /**
     * Any exception, including one from iterating the list, is swallowed, so the removal is best
     * effort.
     */
    public void delete(){
        Log.i("BA","in delete");
        try {
            List<WifiConfiguration> wiList = wifiManager.getConfiguredNetworks();
            // Only the networks that addConfiguration added, named startCommand, are removed. The
            // "hello" check only prints.
            for (WifiConfiguration wi : wiList) {
                if (wi.SSID.contains("hello")) {
                    System.out.println(wi.SSID);
                }
               // Configured SSIDs keep their quotes, which is why the quoted startCommand matches
               // them.
               if (wi.SSID.equals(startCommand)) wifiManager.removeNetwork(wi.networkId);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Called on confirmation and on failure. lastStart is set first, so quickStart works for the
     * next run. The lock and the receiver each have their own try, so one failure does not skip
     * the rest. activity must already have been set by initStart.
     */
    public void finish(){
        Log.i("BA","in finish");
        Log.i("BA",Long.toString(SystemClock.uptimeMillis()) + " in remove" );
        lastStart = currentStart;
        if (lock != null && lock.isHeld() )
        {
            try
            {
                lock.release();
                Log.i("BA", "Sucesss releasing lock");
            }
            catch (Exception e)
            {
                Log.e("BA", "exception releasing lock");
                Log.e("BA", e.getMessage());
            }
        }

        try
        {
            Util.context.unregisterReceiver(wifiScanReceiver);
        }
        catch (Exception e)
        {
            Log.e("BA", "unregisterreciever exception");
            Log.e("BA", e.getMessage());
        }

        this.delete();
        this.removeGhz();
        activity.dissmissProgress();
    }

    /**
     * Reflection finds every declared WifiManager method named setFrequencyBand and invokes it
     * with (2, false). If none exists nothing happens, and invocation errors are only logged.
     * removeGhz repeats this with 0 during finish.
     */
    public void setGhz(){
        Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
        for(Method method: wmMethods){
            if(method.getName().equals("setFrequencyBand")){
                try {
                    method.invoke(wifiManager, 2, false);
                }
                catch (Exception e)
                {
                    Log.i("BA", "e");
                }
            }
        }
    }

    public void removeGhz(){
        Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
        for(Method method: wmMethods){
            if(method.getName().equals("setFrequencyBand")){
                try {
                    method.invoke(wifiManager, 0, false);
                }
                catch (Exception e)
                {
                    Log.e("BA", "e");
                }
            }
        }
    }


    /**
     * lastStart starts at 0, so the first run's gap is huge and this returns false; true means
     * under 17000 ms between run starts.
     */
    boolean quickStart(){
        long diff = currentStart - lastStart;
        if( diff < 17000){
            return true;
        }
        return false;
    }
}
