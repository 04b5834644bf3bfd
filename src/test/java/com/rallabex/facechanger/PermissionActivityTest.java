/*
 * Checks the storage-permission gate under Robolectric. Building PermissionActivity either asks
 * for permissions with request code 123 or, when both storage permissions are already granted,
 * starts HomeActivity without asking. The answer helper replays the system's reply in the
 * framework's order: it first clears the activity's pending-request flag, then delivers the
 * results. Each test reads the request and any started intents back from the activity's shadow.
 */
package com.rallabex.facechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /** Answers the pending request as Android does: the request is over, then the result arrives. */
    static void answer(Activity activity, String[] asked, int... results) {
        // The flag is cleared before the callback runs. Otherwise a request made from inside the
        // callback would still count as overlapping the one being answered.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // 123 is the request code the tests assert the activity uses. The entries in results line
        // up index by index with the entries in asked.
        activity.onRequestPermissionsResult(123, asked, results);
    }

    @Test
    public void grantedStorageOpensTheMainMenu() {
        // setup() runs create, start and resume, so the permission request has already been made
        // when get() returns.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        // Granting in the shadow application too means a later permission check by the activity
        // agrees with the granted results below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);

        // There is one result per requested permission, both granted.
        answer(activity, request.requestedPermissions, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageAsksAgainAndStays() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Clears whatever setup started, so the checks below see only what the refused answer
        // starts.
        shadowOf(activity).clearNextStartedActivities();

        // Only the second permission is denied. The check below expects that permission to be
        // WRITE_EXTERNAL_STORAGE.
        answer(activity, asked, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(again);
        // Index 1 of the repeated request still names the write permission, the one that was
        // refused.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, again.requestedPermissions[1]);
        // the system's permission screen again, and nothing else
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // After the permission screen's intent has been taken off the queue, nothing else is left
        // in it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refusal keeps the gate open instead of closing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alreadyGrantedGoesStraightToTheMainMenu() {
        // Both permissions are granted before the activity exists, so its first check passes and
        // no request is ever recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        // A null last request means the activity never called requestPermissions.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
