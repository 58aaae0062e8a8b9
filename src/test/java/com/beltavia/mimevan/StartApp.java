package com.beltavia.mimevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (see README): Robolectric, the host here, starts the app as Android does and
 * prints what the screen shows. It does the host's part only: the user's "allow", window focus,
 * the clock and a media player that knows the sound's length.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(launch);

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        if (request != null)
        {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        Activity main = start(shadowOf(launcher).getNextStartedActivity());
        Host.idle(3000);

        WebView webView = main.findViewById(R.id.webView);
        System.out.println(main.getClass().getName() + " shows " + shadowOf(webView).getLastLoadedUrl()
                + "; WebView visible: " + (webView.getVisibility() == View.VISIBLE)
                + "; splash layer gone: " + (main.findViewById(R.id.img_splashbackground).getVisibility() == View.GONE));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException
    {
        return Host.startWithFocus(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
    }
}
