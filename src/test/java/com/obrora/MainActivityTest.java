/*
 * Checks MainActivity's startup, menu and permission answers under Robolectric. Before each test,
 * newStart clears the Start singleton and grants CHANGE_WIFI_STATE. At startup the activity reads
 * the saved mac into Util.macid, sets up a toolbar and five ImageButtons, and asks for location
 * and Wi-Fi permissions under request code 1. An answer under code 1 or code 2 decides whether the
 * screen stays open.
 */
package com.obrora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newStart() {
        // Start.start is static, so without this a Start built in an earlier test would carry
        // over.
        Start.start = null;
        // a normal permission, which Android grants at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE);
    }

    @Test
    public void startShowsToolbarAndButtonsAndAsksForPermissions() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("mac", new String[]{"0A", "0B", "0C", "0D", "0E", "0F"});
        Util.writeObject(RuntimeEnvironment.getApplication(), Util.fileName, settings);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The six saved bytes are joined with colons into Util.macid, in their saved order.
        assertEquals("0A:0B:0C:0D:0E:0F", Util.macid);

        assertNotNull(activity.getSupportActionBar());
        for (int id : new int[]{R.id.start, R.id.lock, R.id.unlock, R.id.trunk, R.id.stop}) {
            assertTrue(activity.findViewById(id) instanceof ImageButton);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void menuOpensSettingsFeedbackAndPrivacyPolicy() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper before the toolbar's menu is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(Settingss.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.Feedback);
        // Feedback starts a chooser that wraps the mail intent in EXTRA_INTENT, so the SENDTO
        // intent is read from there.
        Intent chooser = shadow.getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "feedback@vendor.example", null), mail.getData());
        assertEquals("App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadow.clickMenuItem(R.id.PrivacyPolicy);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://vendor.example/privacy-policy/"), view.getData());
    }

    private MainActivity answered(int requestCode, int... results) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the result codes vary; the permission names are left null.
        activity.onRequestPermissionsResult(requestCode, new String[results.length], results);
        return activity;
    }

    @Test
    public void deniedOrCancelledPermissionsCloseTheScreen() {
        // A grant under either request code keeps the screen open.
        assertFalse(answered(1, PackageManager.PERMISSION_GRANTED).isFinishing());
        assertFalse(answered(2, PackageManager.PERMISSION_GRANTED).isFinishing());
        // An empty results array, as when the request is cancelled, closes the screen with a
        // toast; a denial under code 2 also closes it.
        assertTrue(answered(1).isFinishing());
        assertEquals("MISSING REQUIRED PERMISSIONS", ShadowToast.getTextOfLatestToast());
        assertTrue(answered(2, PackageManager.PERMISSION_DENIED).isFinishing());
    }
}
