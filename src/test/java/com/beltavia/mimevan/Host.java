package com.beltavia.mimevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part in the tests: what Android and a device do around the app. */
public final class Host
{
    /** Starts a screen as Android does and gives its window focus; the device can play any sound. */
    public static <T extends Activity> T startWithFocus(Class<T> screen)
    {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        return Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
    }

    /** Lets the clock run. */
    public static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An app with a launcher screen is installed on the device. */
    public static void installApp(String packageName)
    {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** A page's request for a URL, as the WebView hands it to its client. */
    public static WebResourceRequest request(String url)
    {
        return request(url, true);
    }

    /** A request for the page itself (main frame) or for a part of it, such as an image. */
    public static WebResourceRequest request(String url, boolean mainFrame)
    {
        return (WebResourceRequest) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(url));
    }

    /** The WebView's part of an upload: on RESULT_OK it hands back the picked file's Uri. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams
    {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data)
        {
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[] {data.getData()} : null;
        }
    }
}
