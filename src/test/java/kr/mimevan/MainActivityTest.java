/*
 * Robolectric tests of the kr.mimevan MainActivity, built with the same Host helpers. start()
 * waits until the splash has a background, then the tests check the splash fade, link routing and
 * landscape PDF pages, error handling, the bridges, upload, popups, the URL editor, back handling
 * and full-screen video. Here the splash ends only after both the sound and onPageFinished, so the
 * fade test reports the page end itself.
 */
package kr.mimevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltavia.mimevan.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The URL the screen must load first. It is also the prefix for in-page links.
     */
    private static final String PORTAL = "https://app.sample-company.example/";

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() throws InterruptedException
    {
        activity = Host.startWithFocus(MainActivity.class);
        webView = activity.findViewById(R.id.webView);
        // The client is kept so tests can call its callbacks directly, as the WebView would.
        client = shadowOf(webView).getWebViewClient();
        // the splash is built on another thread, then started on the main one
        View splash = activity.findViewById(R.id.img_SplashActivity);
        // The loop is capped at 500 rounds of 10 ms, about 5 s. Each round sleeps in real time for
        // the other thread and then drains the main looper with idle(0).
        for (int i = 0; i < 500 && splash.getBackground() == null; i++)
        {
            Thread.sleep(10);
            Host.idle(0);
        }
    }

    @Test
    public void splashFadesOutOnceAnimationAndPageHaveBothEnded()
    {
        View splashLayer = activity.findViewById(R.id.img_splashbackground);
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        // Both flags must be set for the navigation bar to stay hidden, and other visibility bits
        // are masked off.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        MediaPlayer first = ReflectionHelpers.getField(activity, "mMediaPlayer");
        activity.onWindowFocusChanged(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mMediaPlayer")).isPlaying());

        // The page end is reported before the clock runs, because the fade waits for both the page
        // and the animation.
        client.onPageFinished(webView, PORTAL);
        Host.idle(1400);
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // the host runs the view's fade-out animation to its end at once
        Host.idle(100);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Exactly one animation, the fade-out, must have been started on the splash layer.
        assertEquals(1, shadowOf(splashLayer).getAnimations().size());
        assertEquals(View.GONE, splashLayer.getVisibility());
    }

    @Test
    public void intentLinksAreBrowsableAndPdfPagesTurnTheScreen()
    {
        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Scan;end";
        // The intent link behaves as in the other MainActivity test: it goes to the market page
        // until the package is installed, then becomes a browsable package intent with no
        // component.
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request(link)));
        assertEquals("market://details?id=com.example.scanner", shadowOf(activity).getNextStartedActivity().getDataString());

        Host.installApp("com.example.scanner");
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request(link)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.scanner", opened.getPackage());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(opened.getComponent());

        // This viewer URL loads in the WebView, and its onPageFinished must turn the screen to
        // landscape.
        String pdf = "https://docs.google.com/viewer?url=a.pdf";
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request(pdf)));
        assertEquals(pdf, shadowOf(webView).getLastLoadedUrl());
        client.onPageFinished(webView, pdf);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request("https://www.example.org/")));
        assertEquals("https://www.example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(pdf, shadowOf(webView).getLastLoadedUrl());

        // Going back from the viewer page must restore portrait, call goBack once and keep the
        // screen open.
        shadowOf(webView).pushEntryToHistory(PORTAL);
        shadowOf(webView).pushEntryToHistory(pdf);
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyAHostLookupErrorOfThePageToastsAndCloses()
    {
        // A timeout on the page and a host lookup failure for an image (mainFrame false) must both
        // be ignored: no toast appears and the screen stays open.
        client.onReceivedError(webView, Host.request(PORTAL), error(WebViewClient.ERROR_TIMEOUT));
        client.onReceivedError(webView, Host.request("https://img.unreachable.example/a.png", false), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // Only a host lookup failure on the main frame must show one toast and close the screen.
        client.onReceivedError(webView, Host.request(PORTAL), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgesUploadPopupsBackAndEditorRunThroughThisScreen() throws Exception
    {
        MainActivity.JavascriptInterfaceDevice device = (MainActivity.JavascriptInterfaceDevice) shadowOf(webView).getJavascriptInterface("device");
        assertTrue(device.getDeviceInfo().contains("\"appVersion\":\"1.0.0\""));
        ((MainActivity.JavascriptInterfaceApp) shadowOf(webView).getJavascriptInterface("app")).call("0212345678");
        assertEquals("tel:0212345678", shadowOf(activity).getNextStartedActivity().getDataString());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The chrome client here must be a FullscreenableChromeClient, which the video test also
        // relies on.
        assertTrue(chrome instanceof FullscreenableChromeClient);
        Uri[][] received = new Uri[1][];
        chrome.onShowFileChooser(webView, value -> received[0] = (Uri[]) value, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the chooser with a cancel keeps the pending callback from affecting later
        // steps.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);

        Message created = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        created.obj = transport;
        // The popup must become the main WebView's child, and closing it must remove and destroy
        // it.
        assertTrue(chrome.onCreateWindow(webView, false, true, created));
        WebView popup = transport.getWebView();
        assertSame(webView.getChildAt(0), popup);
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, webView.getChildCount());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        View hidden = activity.findViewById(R.id.input_uri);
        hidden.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holding the hidden button for 5000 ms must open the editor, and its button must load the
        // typed URL.
        Host.idle(5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.temp_edit_layout).getVisibility());
        hidden.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((TextView) activity.findViewById(R.id.text_edit)).setText("https://dev.sample-company.example");
        activity.findViewById(R.id.uri_btn).performClick();
        assertEquals("https://dev.sample-company.example", shadowOf(webView).getLastLoadedUrl());

        // Long clicks stay disabled after the editor has loaded a new URL.
        assertFalse(webView.isLongClickable());
        shadowOf(webView).pushEntryToHistory("https://dev.sample-company.example/notice");
        shadowOf(webView).pushEntryToHistory("https://dev.sample-company.example/login?next=notice");
        // A login URL with a query string must still close the screen on back.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoCoversTheWindowInLandscapeUntilHidden() throws Exception
    {
        View video = new View(activity);
        boolean[] hidden = {false};
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count is saved so the test can check that hiding the video removes everything
        // that showing it added.
        int views = decor.getChildCount();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // the host's part: Android starts the screen in the orientation that the manifest gives it
        activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        // Showing the video must place it inside a container on the decor view, set
        // FLAG_FULLSCREEN and turn the screen to landscape.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent().getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Hiding must restore the decor's children, run the WebView's hide callback and return to
        // portrait.
        chrome.onHideCustomView();
        assertEquals(views, decor.getChildCount());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /**
     * Builds a WebResourceError that carries only the given code and an empty description, which
     * is all the error handling reads here.
     */
    private static WebResourceError error(int code)
    {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "";
            }
        };
    }
}
