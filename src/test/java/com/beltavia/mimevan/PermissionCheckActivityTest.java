/*
 * Robolectric tests of the launcher screen, which checks three permissions before it opens
 * MainActivity. The tests cover three paths: all permissions already granted, a request answered
 * with grants or a refusal, and a rationale dialog whose buttons either ask again or close the
 * screen. Each answer is delivered by calling onRequestPermissionsResult directly, with codes
 * built from the G and D shorthands.
 */
package com.beltavia.mimevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest
{
    /**
     * The exact permissions and their order. Requests are compared against this array with
     * assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensMainWhenAllPermissionsAreGranted()
    {
        // The app's launch intent must resolve to PermissionCheckActivity, which confirms it is
        // the screen Android starts first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PermissionCheckActivity.class.getName(), launch.getComponent().getClassName());
        // When every permission is granted before the start, the screen must go straight to
        // MainActivity and finish.
        shadowOf(app).grantPermissions(PERMISSIONS);

        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class, launch).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerDecides()
    {
        // With nothing granted, setup must request all three permissions in this order.
        PermissionCheckActivity granted = Robolectric.setupActivity(PermissionCheckActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        granted.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {G, G, G});
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

        // Clearing the queue ensures the checks below see only starts made by the second screen.
        shadowOf(app).clearNextStartedActivities();
        PermissionCheckActivity refused = Robolectric.setupActivity(PermissionCheckActivity.class);
        // One D among the codes counts as a refusal. The only recorded start is the system
        // permission request made when this screen was set up, and the null after it shows that
        // MainActivity never started.
        refused.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {G, D, G});
        assertTrue(refused.isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(refused).getNextStartedActivity().getAction());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksAgainOrCloses()
    {
        // When a rationale is due, setup must show the dialog first and request nothing until it
        // is answered.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        PermissionCheckActivity again = Robolectric.setupActivity(PermissionCheckActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_permission_rational),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(again).getLastRequestedPermission());
        // The positive button leads to a request that needs idle(0) to run on the main looper. The
        // request must again cover all three permissions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertArrayEquals(PERMISSIONS, shadowOf(again).getLastRequestedPermission().requestedPermissions);

        // The negative button must close the screen.
        PermissionCheckActivity cancelled = Robolectric.setupActivity(PermissionCheckActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertTrue(cancelled.isFinishing());
    }
}
