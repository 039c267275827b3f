/*
 * Drives MainActivity's buttons under Robolectric and checks what Start does with each command:
 * the hidden Wi-Fi networks it configures, the wake lock it holds, the scan-results receiver it
 * registers, the progress dialog, and how a scan answer ends the run. setUp clears the Start
 * singleton, saves settings with a mac and pulse counts, and starts the activity with Wi-Fi on.
 * Several tests lower SDK_INT to 27 to take the path below Android 9. restoreSdk puts the real
 * level back after every test.
 */
package com.obrora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A press sends its command through Start, a helloo answer confirms it, leaving cleans up. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    final int sdk = Build.VERSION.SDK_INT;
    Map<String, Object> settings = new HashMap<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WifiManager wifi;

    @Before
    public void setUp() {
        // Start.start is static, so clearing it keeps a lock or receiver from an earlier test from
        // carrying over.
        Start.start = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE);
        settings.put("mac", new String[]{"41", "42", "43", "44", "45", "46"});
        settings.put("pulses", 3);
        settings.put("remotePolarity", "0");
        settings.put("lockPulses", 2);
        settings.put("lockPolarity", "1");
        // The settings are written before the activity is built, so the activity finds them when
        // it starts.
        Util.writeObject(RuntimeEnvironment.getApplication(), Util.fileName, settings);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private String press(int id) {
        activity.findViewById(id).performClick();
        // The click posts work to the main looper, so idling it lets that work run before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void answer(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        // The broadcast hands the fake results to whatever receiver Start registered, as if a scan
        // had just finished.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean listening() {
        // True while any receiver is registered for scan results, which is how the tests tell
        // whether a run is still waiting for an answer.
        return !shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).isEmpty();
    }

    private long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void pressSendsItsCommandAsAHiddenNetworkUntilTheRunEnds() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        press(R.id.lock);

        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        // With SDK 27 the lock press adds five networks, all with the same quoted SSID and all
        // hidden.
        assertEquals(5, networks.size());
        for (WifiConfiguration network : networks) {
            assertEquals("\"$!^ABCDEF2#(!1\"", network.SSID);
            assertTrue(network.hiddenSSID);
        }
        assertTrue(Start.getStart().lock.isHeld());
        assertTrue(listening());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Sleeps past the six seconds that the refusal toast names, then idles the looper so the
        // end-of-run work runs.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Start.getStart().lock.isHeld());
        assertFalse(listening());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startAndStopBuildTheirOwnCommands() {
        press(R.id.start);
        assertEquals("\"$!^ABCDEF30\"", Start.getStart().startCommand);
        // initStart can be called directly with a command constant, and STOP builds a different
        // startCommand from START.
        Start.getStart().initStart(activity, Util.STOP);
        assertEquals("\"$!^ABCDEF1&|{1\"", Start.getStart().startCommand);
    }

    @Test
    public void refusedPresses() {
        wifi.setWifiEnabled(false);
        assertEquals("ERROR. WIFI IS OFF! PLEASE TURN WIFI ON & TRY AGAIN", press(R.id.start));

        wifi.setWifiEnabled(true);
        // With the settings file gone, the press is refused with a toast and opens Settingss.
        activity.deleteFile(Util.fileName);
        assertEquals("Please set the mac id", press(R.id.start));
        assertEquals(Settingss.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Util.writeObject(activity, Util.fileName, settings);
        press(R.id.start);
        // A second press while a run is going is refused.
        assertEquals("Please try again in 6 Seconds. ", press(R.id.lock));
    }

    @Test
    public void helloAnswerConfirms() {
        press(R.id.start);
        // An SSID of "helloo" confirms the run: a toast, one GAv4 hit containing "confirmed", the
        // lock released and the receiver gone.
        answer("helloo");

        assertEquals("Confirmed!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logged("GAv4", "confirmed"));
        assertFalse(Start.getStart().lock.isHeld());
        assertFalse(listening());
    }

    @Test
    public void answerWithin17SecondsOfThePreviousRunDoesNotCount() {
        press(R.id.start);
        answer("helloo");
        int toasts = ShadowToast.shownToastCount();
        // Starting again right after a confirmed run and answering "helloo" shows no new toast and
        // logs FAILED once under BA.
        Start.getStart().initStart(activity, Util.START);
        answer("helloo");

        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, logged("BA", "FAILED"));
    }

    @Test
    public void unansweredRunFailsAfterItsAttempts() {
        press(R.id.unlock);
        // At the default SDK, one answer without "helloo" ends the run at once with a single
        // FAILED.
        answer("other");
        assertEquals(1, logged("BA", "FAILED"));
        assertFalse(Start.getStart().lock.isHeld());

        // below Android 9 the scan's own results come back: three more scans, then it fails
        ShadowLog.clear();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        Start.getStart().initStart(activity, Util.UNLOCK);
        shadowOf(Looper.getMainLooper()).idle();
        // Four scans are logged as "in scan" before the single FAILED.
        assertEquals(4, logged("BA", "in scan"));
        assertEquals(1, logged("BA", "FAILED"));
    }

    @Test
    public void leavingRemovesTheCommandNetworksAndKeepsTheUsersOwn() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        WifiConfiguration own = new WifiConfiguration();
        own.SSID = "\"home\"";
        wifi.addNetwork(own);
        press(R.id.lock);
        // The user's own network plus the five that the lock command adds.
        assertEquals(6, wifi.getConfiguredNetworks().size());
        controller.pause();
        // Pausing takes out the command networks, so the user's network is first again.
        assertEquals("\"home\"", wifi.getConfiguredNetworks().get(0).SSID);
        // Calling scan after stop and after destroy checks that only the user's network is left
        // even when a scan ran in between.
        Start.getStart().scan();
        controller.stop();
        assertEquals(1, wifi.getConfiguredNetworks().size());
        Start.getStart().scan();
        controller.destroy();
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }
}
