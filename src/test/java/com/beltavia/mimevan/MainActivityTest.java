/*
 * Robolectric tests of MainActivity that drive it the way a page, the user and the device would,
 * and check the results through shadows. Before each test, start() sets music volume to 5, starts
 * the screen through Host with window focus, and keeps the WebView and a vibrator shadow in
 * fields. Host.idle advances the paused main looper by exact milliseconds, so the splash,
 * sound-fade and hold-timer tests read the state at fixed offsets from the start. The tests cover
 * link routing, the "device" and "app" JavaScript bridges, uploads, popup windows, back handling,
 * a hidden URL editor and touch feedback.
 */
package com.beltavia.mimevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowFileChooserParams.class)
public class MainActivityTest
{
    /**
     * The first URL the screen is expected to load. Links under this prefix are expected to load
     * in the WebView itself, and any other link is expected to go out as an ACTION_VIEW intent.
     */
    private static final String PORTAL = "https://app.portal.example/";

    /**
     * These three fields are set again by start() before every test, so no state carries over
     * between tests.
     */
    private MainActivity activity;
    private WebView webView;
    private ShadowVibrator vibrator;

    @Before
    public void start()
    {
        // Setting the volume before the screen starts gives a known baseline, so the fade test can
        // require that the volume ends at exactly 5 again.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // startWithFocus also makes every MediaPlayer report a 1500 ms length, and the splash
        // timings below depend on that value.
        activity = Host.startWithFocus(MainActivity.class);
        webView = activity.findViewById(R.id.webView);
        // The vibrator shadow records the length of the latest vibration, which the bridge and
        // touch tests read.
        vibrator = shadowOf(activity.getSystemService(Vibrator.class));
    }

    @Test
    public void splashThenPortalWithSoundFadingOut()
    {
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().supportMultipleWindows());
        int flags = activity.getWindow().getAttributes().flags;
        // Masking with both flags ignores any other window flags, and the assertion passes only if
        // FLAG_SECURE and FLAG_FULLSCREEN are both set.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                flags & (WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // The player is private, so it is read by reflection. A second focus gain must put the
        // first player into END and store a new, playing player in the same field.
        MediaPlayer first = ReflectionHelpers.getField(activity, "mMediaPlayer");
        activity.onWindowFocusChanged(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer sound = ReflectionHelpers.getField(activity, "mMediaPlayer");
        assertTrue(sound.isPlaying());

        // With the 1500 ms sound length from Host, the WebView must still be hidden at 1400 ms and
        // must be shown by 1500 ms, with the splash layer gone.
        Host.idle(1400);
        assertEquals(View.INVISIBLE, webView.getVisibility());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The volume read at 1400 ms is the baseline for the stepwise fade.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Host.idle(100);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_splashbackground).getVisibility());
        // At 2200 ms the volume must be one step lower, and at 2700 ms two steps lower. For a
        // baseline of 5 that is 4, then 3.
        Host.idle(700);
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.idle(500);
        assertEquals(volume - 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // By 4700 ms the fade is over: the volume must be back to the 5 set in start(), and the
        // fading player must be in END.
        Host.idle(2000);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void intentLinksOpenTheAppOrItsMarketPageOtherLinksLoadHere()
    {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An intent: URI that names a scheme, a package and a component, so one link exercises
        // every field the routing reads.
        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Scan;end";

        // The scanner package is not installed yet. The link must be consumed, and a market
        // details page for that package must be started instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request(link)));
        assertEquals(Uri.parse("market://details?id=com.example.scanner"), shadowOf(activity).getNextStartedActivity().getData());

        // installApp registers a launcher activity for the package, so the same link now resolves
        // to the app.
        Host.installApp("com.example.scanner");
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request(link)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.scanner", opened.getPackage());
        assertEquals("zxing://scan/", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(opened.getComponent());

        // A portal link also returns true, but it is loaded into this WebView rather than started
        // as an intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request(PORTAL + "notice")));
        assertEquals(PORTAL + "notice", shadowOf(webView).getLastLoadedUrl());

        // An outside link must go to an ACTION_VIEW intent, and the WebView must stay on the
        // notice page.
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request("https://www.example.org/")));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/", outside.getDataString());
        assertEquals(PORTAL + "notice", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void deviceBridgeGivesInfoVibratesAndCallsBackWithTheVersion()
    {
        // A fixed ANDROID_ID is set before the call, so the deviceId in the JSON can be compared
        // exactly.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        // getJavascriptInterface returns the object registered under the JavaScript name "device".
        // The test casts it and calls its methods directly, as the page would.
        MainActivity.JavascriptInterfaceDevice device = (MainActivity.JavascriptInterfaceDevice) shadowOf(webView).getJavascriptInterface("device");

        JsonObject info = JsonParser.parseString(device.getDeviceInfo()).getAsJsonObject();
        assertEquals("0123abcd", info.get("deviceId").getAsString());
        assertEquals("1.0.0", info.get("appVersion").getAsString());
        assertEquals("os_type.android", info.get("osType").getAsString());
        assertEquals(android.os.Build.MODEL, info.get("model").getAsString());

        // The bridge takes its arguments as strings. "300" must vibrate for 300 ms, while an empty
        // duration with a null second argument must fall back to 50 ms.
        device.vibrate("300", "128");
        assertEquals(300, vibrator.getMilliseconds());
        device.vibrate("", null);
        assertEquals(50, vibrator.getMilliseconds());

        // The version callback reaches the page through a javascript: URL that is posted to the
        // main looper. idle(0) runs that post before the last loaded URL is checked.
        device.getDeviceVersion();
        Host.idle(0);
        assertEquals("javascript:window.setDeviceVersion('1.0.0')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appBridgeStartsChoosersBrowserAndCall() throws Exception
    {
        MainActivity.JavascriptInterfaceApp app = (MainActivity.JavascriptInterfaceApp) shadowOf(webView).getJavascriptInterface("app");

        // Extras arrive as JSON text whose keys are Intent extra names. The result must be a
        // chooser that carries the built intent in EXTRA_INTENT and the title in EXTRA_TITLE.
        app.startActivityWithExtra(Intent.ACTION_SEND, "{\"" + Intent.EXTRA_TEXT + "\":\"hello\"}", "text/plain", "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("hello", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", shared.getType());

        app.startActivityWithMultipleUrls(Intent.ACTION_SEND_MULTIPLE, Intent.EXTRA_STREAM,
                "https%3A%2F%2Fa.example%2F1.png;https%3A%2F%2Fa.example%2F2%20b.png", "image/*", "Send");
        ArrayList<Uri> files = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("https://a.example/1.png"), files.get(0));
        assertEquals(Uri.parse("https://a.example/2 b.png"), files.get(1));

        app.openBrowser("https://www.example.org/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.org/", view.getDataString());

        // call must produce ACTION_CALL with a tel: URI, not a dialer intent that would wait for
        // the user.
        app.call("0212345678");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());
    }

    @Test
    public void uploadHandsThePickedFileOrNullToThePage()
    {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A one-element array lets the lambda store the value, because a local variable captured
        // by a lambda must be effectively final.
        Uri[][] received = new Uri[1][];
        Uri picked = Uri.parse("content://media/external/images/media/7");

        // FileChooserParams is passed as null. The expected return of true means the screen has
        // taken the callback and will answer it later.
        assertTrue(chrome.onShowFileChooser(webView, value -> received[0] = (Uri[]) value, null));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // receiveResult delivers the result to the screen. The shadowed parseResult turns
        // RESULT_OK plus data into a one-element array, and assertSame checks that the picked Uri
        // object itself reaches the callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertSame(picked, received[0][0]);

        // A cancel must still answer the callback, here with null, instead of leaving it pending.
        // The same pick intent is reused because receiveResult matches results to requests by
        // intent.
        chrome.onShowFileChooser(webView, value -> received[0] = (Uri[]) value, null);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void popupGetsANewWebViewInThePageUntilItCloses()
    {
        // The message needs a target handler so it can be sent once the transport holds the new
        // WebView.
        Message created = Message.obtain(new Handler(Looper.getMainLooper()));
        // WebViewTransport is an inner class, so it is created on the main WebView.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        created.obj = transport;

        // The popup WebView must be added as the only child of the main WebView and handed back
        // through the transport.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, created));
        assertEquals(1, webView.getChildCount());
        WebView popup = transport.getWebView();
        assertSame(webView.getChildAt(0), popup);

        // Closing through the popup's own chrome client must detach the popup and destroy it.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, webView.getChildCount());
        assertTrue(shadowOf(popup).wasDestroyCalled());
    }

    @Test
    public void backGoesBackInsideThePortalAndClosesOnItsLoginPage()
    {
        // The history has two entries, and the current one is notice. Back must call goBack once
        // and keep the screen open.
        shadowOf(webView).pushEntryToHistory(PORTAL);
        shadowOf(webView).pushEntryToHistory(PORTAL + "notice");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // On the login page, back must finish the screen without another goBack, so the count
        // stays at 1.
        shadowOf(webView).pushEntryToHistory(PORTAL + "login");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithNoHistoryCloses()
    {
        // With an empty history, back must finish the screen without calling goBack.
        activity.onBackPressed();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void holdingTheHiddenButtonOpensTheUrlEditor()
    {
        View hidden = activity.findViewById(R.id.input_uri);
        View editor = activity.findViewById(R.id.temp_edit_layout);
        TextView text = activity.findViewById(R.id.text_edit);

        // The arguments to obtain are downTime, eventTime, action, x, y and metaState. Only the
        // action matters to these tests.
        hidden.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After holding for 1000 ms, a warning toast must appear while the editor is still hidden.
        // At 5000 ms the editor must be visible.
        Host.idle(1000);
        assertEquals("입력창이 곧 나옵니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.getVisibility());
        Host.idle(4000);
        assertEquals(View.VISIBLE, editor.getVisibility());
        // Releasing the button must fill the editor with the current URL.
        hidden.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(PORTAL, text.getText().toString());
        // No further toast may appear in the 2000 ms after release, which shows the hold timer
        // stopped when the finger was lifted.
        int toasts = ShadowToast.shownToastCount();
        Host.idle(2000);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The button must load whatever URL is in the text field and close the editor.
        text.setText("https://dev.portal.example/");
        activity.findViewById(R.id.uri_btn).performClick();
        assertEquals("https://dev.portal.example/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, editor.getVisibility());
    }

    @Test
    public void touchVibratesAndLongPressIsBlocked()
    {
        // A touch on the WebView must vibrate for 20 ms.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(20, vibrator.getMilliseconds());
        // Long clicks are turned off, and the listener returns true, which consumes any long press
        // that still reaches it.
        assertFalse(webView.isLongClickable());
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
    }
}
