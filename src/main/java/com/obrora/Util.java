/*
 * Static holder for the app's Contexts, its saved settings and its analytics tracker. Settings are
 * a Map written with Java object serialization to the private file named by fileName. getSettings
 * and loadMac read that file back. setMac formats the stored six-part MAC into macid, which
 * Tracker attaches as the user id. context and appContext must be assigned before any of this is
 * used.
 */
package com.obrora;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class Util {
    /**
     * Stays "NOT_SET" until setMac finds a stored MAC.
     */
    static String macid = "NOT_SET";
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    static Bundle bundle = new Bundle();
    static Context context;


    public static String fileName = "mac";

    /**
     * Null when the file is missing, cannot be read or is not a Map.
     */
    public static Map<String, Object> getSettings(){
          Map<String, Object> map = null;
        try {
            map = (Map) readObject(context,fileName);
        } catch (Exception e) {
            Log.e("BA","Error loading settings");
        }
        return map;
    }



    /**
     * With no file, loaded is null and get throws; the exception is caught and null is returned.
     */
    public static String[] loadMac(){
        String[] macArray = null;
        try {
            Map<String,Object> loaded = (Map) readObject(context, fileName);
            macArray = (String[]) loaded.get("mac");
        }catch(Exception e){
            Log.e("BA","exception");
        }
        return macArray;
    }


    /**
     * Overwrites the file. Errors are only logged, so callers cannot tell whether the write
     * happened. The finally closes ignore failures, including the null stream left when opening
     * fails.
     */
    public static void writeObject(Context context, String key, Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
        } catch (Exception e) {
            Log.e("devlog","e ou");
        } finally {
            try {
                fos.close();
                oos.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Whatever key is read, the content is cast to Map. A non-Map throws ClassCastException, which
     * is caught, and null is returned. A missing file returns null silently.
     */
    public static Object readObject(Context context, String key) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        Map<String,Object> map = null;
        try {
            fis = context.openFileInput(key);
            ois = new ObjectInputStream(fis);
            map = (Map) ois.readObject();
            ois.close();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            Log.e("devlog","e in");
        } finally {
            try {
                fis.close();
            } catch (Exception e) {

            }
        }
        return map;
    }


    /**
     * Created once from appContext. "&uid" is set on every call, so hits carry the latest macid.
     */
    public static Tracker Tracker(){

        if(sTracker == null ){
            sAnalytics = GoogleAnalytics.getInstance(appContext);
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);

        }

        sTracker.set("&uid", macid);
        return sTracker;
    }
    static Context appContext;

    /**
     * buildCommand appends one of these action codes after the pulse count; START is empty, so
     * start commands carry no action code.
     */
    static final String TRIGGER = "$!^";
    static final String  MAC = "mac";
    static final String START = "";
    static final String LOCK = "#(!";
    static final String UNLOCK = "*#%";
    static final String TRUNK = "^@^";
    static final String STOP = "&|{";
    static final String NEGATIVE = "1";
    static final String POSITIVE = "0";


    /**
     * Joins the six parts with colons, e.g. {"A1","B2","C3","D4","E5","F6"} becomes
     * "A1:B2:C3:D4:E5:F6". A null map or fewer than six parts throws, is swallowed, and leaves
     * macid unchanged.
     */
    public static void setMac(){
                Map<String,Object> map = getSettings();
                try{
                    String[] macArray = (String[])map.get("mac");
                    if(macArray != null){
                        String macString = "";
                        for(int i = 0 ; i < 6 ; i++){
                            macString +=  macArray[i];
                            if(i != 5) {
                                macString += ":";
                            }
                        }
                        macid = macString;
                    }
                }catch(Exception e){
                }
            }
  }
