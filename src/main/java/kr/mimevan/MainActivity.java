/*
 * Hosts the app's WebView, loads URL_Original, keeps links to its host and to CHECK_PDF_URL's host
 * in the view, and sends other links to outside apps. A one-shot splash animation plays first,
 * with an intro sound on focus. The splash is removed only after the animation has finished and a
 * page has finished loading, whichever comes second, through trySplashClosing. Two JavaScript
 * bridges, "device" and "app", let the page vibrate, read device info and start intents. Holding
 * input_uri for several seconds shows a panel for loading a typed URL. File-chooser results
 * started by FullscreenableChromeClient come back through mFilePathCallback and onActivityResult.
 */
package kr.mimevan;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavia.mimevan.CustomAnimationDrawable;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static String TAG = "WebApp";

    /**
     * Set by FullscreenableChromeClient.onShowFileChooser and answered in onActivityResult.
     */
    public ValueCallback mFilePathCallback;

    private Context mContext;
    private WebView mWebView;
    private WebSettings mWebSettings;
    private RelativeLayout splashBackground;
    private RelativeLayout temp_edit_layout;
    private ImageView img_SplashActivity;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private Vibrator vibe;
    private CustomAnimationDrawable animationSplash;

    // 스플래시 이미지를 숨기고 웹뷰를 보여준다.
    private Handler mScrollHandler = new Handler() {
        // Stops Glide's requests for this context, hides the splash image and shows the WebView.
        public void handleMessage(Message msg) {
            Glide.with(mContext).onStop();
            img_SplashActivity.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    };

    Timer checkTimer;

    private String CHECK_PDF_URL = "https://docs.google.com";
    private String URL_Original = "https://app.sample-company.example/";

    /**
     * Set once the splash animation finishes; one of the two conditions trySplashClosing needs,
     * and it also stops the intro sound from starting on later focus gains.
     */
    private boolean isCompleted = false;
    private boolean isReadCompletePDF = false; // PDF문서를 읽음 여부
    /**
     * Holds the last navigated URL starting with CHECK_PDF_URL.
     */
    private String tempURL = "";

    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private long pressedTime = 0;
    private final int MULTIPLE_PERMISSIONS = 1001;

    private int volume = 0;

    /**
     * Set on each page finish; the second condition trySplashClosing needs.
     */
    private Boolean isWebLoaded = false;

    // 로컬 url 입력
    private Button uri_btn;
    private Button input_uri;
    private TextView text_edit;

    /**
     * Counts the input_uri hold in milliseconds; mHiddenHandler adds 1000 per tick and shows the
     * URL panel at 5000.
     */
    long then = 0;
    long checkTime = 0;

    InputMethodManager im;

    private AnimationDrawable currentAnimation;

    long onCreateStartTime = 0;

    int currentAnimationIndex = 0;
    long startAnimationTime = 0;
    int nextCoolTime = 0;
    int screenHeight = 0;

    /**
     * ORs hide-navigation and immersive-sticky into the current system UI flags, so flags already
     * set are kept; the immersive check before that is only logged.
     */
    private void hideNavigationBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        boolean isImmersiveModeEnabled = false;
        if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) {
            isImmersiveModeEnabled = true;
        }
        Log.d("CMG", "MainActivity,  hideNavigationBar:  isImmersiveModeEnabled=" + isImmersiveModeEnabled);
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE is applied again on every resume as well as in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideNavigationBar();
        }
    }

    public void trySplashClosing() {
        // The GONE check keeps a second caller from restarting the fade. After the fade-out
        // starts, the splash is hidden 400 ms later so the animation can play.
        if (isCompleted && isWebLoaded && !(splashBackground.getVisibility() == View.GONE)) {
            // Web View To Visible
            mWebView.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.ani_fadeout);
            splashBackground.startAnimation(animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashBackground.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreateStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // The animation drawable is built off the main thread, then startSplash is posted to the
        // UI thread. Because onCreate itself runs there, the post runs only after onCreate
        // returns, by which time img_SplashActivity has been found.
        new Thread(new Runnable() {
            @Override
            public void run() {
                animationSplash = new CustomAnimationDrawable((AnimationDrawable) getDrawable(R.drawable.splash_new)) {
                    @Override
                    public void onAnimationFinish() {
                        Log.d("CMG", "MainActivity,  onAnimationFinish   isCompleted: " + isCompleted);
                        // The flag check keeps the finish callback from closing the splash more
                        // than once.
                        if (!isCompleted) {
                            isCompleted = true;
                            trySplashClosing();
                        }
                    }
                };
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startSplash();
                    }
                });
            }
        }).start();

        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        setContentView(R.layout.activity_main);
        hideNavigationBar();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        img_SplashActivity = findViewById(R.id.img_SplashActivity);
        splashBackground = findViewById(R.id.img_splashbackground);

        uri_btn = findViewById(R.id.uri_btn);
        text_edit = findViewById(R.id.text_edit);
        temp_edit_layout = findViewById(R.id.temp_edit_layout);
        // Loads the typed URL. It also replaces the main WebViewClient below with one that loads
        // every URL in this view, so after this the host filtering, intent handling, cookie flush,
        // page-finish and error handling are no longer in effect.
        uri_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                URL_Original = text_edit.getText().toString();
                temp_edit_layout.setVisibility(View.GONE);
                checkTime = 0;
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                mWebView.loadUrl(URL_Original);
            }
        });

        input_uri = findViewById(R.id.input_uri);
        input_uri.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press queues the first hidden-panel tick one second later;
                        // mHiddenHandler then keeps rescheduling itself until release.
                        then = System.currentTimeMillis();
                        mHiddenHandler.sendMessageDelayed(mHiddenHandler.obtainMessage(), 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release resets the hold counter, refills the field with the current URL
                        // and drops pending ticks; obtainMessage() uses what 0, which is what
                        // removeMessages(0) matches.
                        checkTime = 0;
                        text_edit.setText(URL_Original);
                        mHiddenHandler.removeMessages(0);
                }
                return false;
            }
        });

        mWebView = findViewById(R.id.webView);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming long clicks, together with the two lines below, suppresses the
                // WebView's long-press menu and haptic feedback.
                return true;
            }

        });
        mWebView.setLongClickable(false);
        mWebView.setHapticFeedbackEnabled(false);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        // The page reaches these bridges as window.device and window.app.
        mWebView.addJavascriptInterface(new JavascriptInterfaceDevice(), "device"); // javascriptInterface
        mWebView.addJavascriptInterface(new JavascriptInterfaceApp(), "app"); // javascriptInterface
        mWebView.getSettings().setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Replaced by the client set further down before any page is loaded.
        mWebView.setWebViewClient(new WebViewClient());

        mWebSettings = mWebView.getSettings();
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setDomStorageEnabled(true); // 로컬 스토리지 허용 true


        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });


        mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("CMG", "MainActivity,  onScrollChange:  ");
                // Scrolling gives the WebView focus if it lacks it.
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean bRet = false;
                // PDF 문서를 읽음 여부와 현재 URL을 백업해 둔다
                if (request.getUrl().toString().startsWith(CHECK_PDF_URL)) {
                    isReadCompletePDF = true;
                    tempURL = request.getUrl().toString();
                }

                // Intent-scheme links are parsed into an Intent, marked browsable, and stripped of
                // explicit component and selector. If the package has a launch intent the app is
                // started; otherwise its store page opens. Any exception is logged and the link is
                // still consumed.
                if (request.getUrl().getScheme().equals("intent")) {
                    try {
                        Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                        if (existPackage != null) {
                            startActivity(intent);
                            bRet = true;
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            startActivity(marketIntent);
                            bRet = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bRet = true;
                    }
                } else if (Uri.parse(URL_Original).getHost().equals(request.getUrl().getHost())
                        || Uri.parse(CHECK_PDF_URL).getHost().equals(request.getUrl().getHost())) {
                    bRet = true;
                    view.loadUrl(request.getUrl().toString());
                } else {
                    // 다른 사이트와 tel:, mailto: 등은 브리지가 없는 바깥 앱에서 연다
                    bRet = true;
                    // Every other link, including tel: and mailto:, is consumed and handed to an
                    // outside app; if none can handle it, the exception is logged and nothing
                    // opens.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return bRet;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookies are persisted after each page: sync() below LOLLIPOP, flush() from
                // LOLLIPOP on.
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }

                // Pages under CHECK_PDF_URL are shown in landscape; onBackPressed turns back to
                // portrait when leaving them.
                if (url.startsWith(CHECK_PDF_URL)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                isWebLoaded = true;
                trySplashClosing();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed host lookup for the main frame ends the activity after a long
                // toast; other errors and subresource failures are ignored.
                if (request.isForMainFrame() && error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    Toast.makeText(mContext,
                            "\uc778\ud130\ub137\uc5d0 \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc778\ud130\ub137\uc774 \uc0ac\uc6a9\uac00\ub2a5\ud55c \ud658\uacbd\uc778\uc9c0 \ud655\uc778\ud558\uc2ed\uc2dc\uc624.",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            public void onConsoleMessage(ConsoleMessage message) {

            }

        });

        // Sets the chrome client that handles fullscreen video, the file chooser and popups.
        mWebView.setWebChromeClient(new FullscreenableChromeClient(this));

        mWebView.loadUrl(URL_Original);
        Log.d("CMG", "Date Check ,  MainActivtiy onCreate LLLL : " + "currentTime=" + System.currentTimeMillis() + "  GAP : " + (System.currentTimeMillis() - onCreateStartTime));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("CMG", "SplashActivity,  onWindowFocusChanged:  hasFocus=" + hasFocus);
        if (hasFocus) {
            // On each focus gain the player is released and recreated, and the music stream is set
            // to its own current level with a sound cue. Playback only starts while the splash
            // animation has not finished, and an exception there is only logged.
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, R.raw.mimevan_intro);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
            try {
                if (!mMediaPlayer.isPlaying() && !isCompleted) {
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.setVolume(volume, volume);
                    mMediaPlayer.start();

                    Log.d("CMG", "SplashActivity: mMediaPlayer.isPlaying()=" + mMediaPlayer.isPlaying() + ",  isLooping=" + mMediaPlayer.isLooping());
                }
            } catch (Exception e) {
                Log.d("CMG", "SplashActivity: " + e.getMessage());
            }
            Log.d("CMG", "MainActivity,  onWindowFocusChanged:  ");
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("CMG", "MainActivity,  onBackPressed:  " + mWebView.canGoBack() + "\n" + mWebView.getUrl());
        if (mWebView.canGoBack()) {
            String urlLogin = URL_Original.endsWith("/") ? URL_Original + "login" : URL_Original + "/login";
            // On the start page or the login page, with or without a query string, back falls
            // through to the default handling; elsewhere it goes back in the WebView history,
            // switching to portrait first when leaving a CHECK_PDF_URL page.
            if (!mWebView.getUrl().equals(URL_Original) && !(mWebView.getUrl().equals(urlLogin) || mWebView.getUrl().startsWith(urlLogin + "?")))
            // 메인화면 일때는 back버튼 클릭시 애플리케이션이 종료되어야 한다.
            {
                if (mWebView.getUrl().startsWith(CHECK_PDF_URL)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mWebView.goBack();
                } else {
                    mWebView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void getDeviceVibration() {
        vibe.vibrate(20);
    }

    /**
     * Uses the drawable built on the background thread in onCreate; one-shot, so onAnimationFinish
     * fires once at the end.
     */
    private void startSplash() {
        img_SplashActivity.setBackground(animationSplash);
        animationSplash.setOneShot(true);
        animationSplash.start();
    }

    // 내부 스크립트에서 발생되는 이벤트 처리
    final class JavascriptInterfaceApp {
        @JavascriptInterface
        public void startActivityWithExtra(final String action, final String extras, final String type, final String title) throws JSONException {
            Intent intent = new Intent();
            intent.setAction(action);
            JSONObject json = new JSONObject(extras);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = String.valueOf(json.get(key));
                intent.putExtra(key, value);
            }
            intent.setType(type);
            mContext.startActivity(Intent.createChooser(intent, title));
        }

        @JavascriptInterface
        public void startActivityWithMultipleUrls(final String action, final String extraName, final String urls, final String type, final String title) throws UnsupportedEncodingException {
            Intent intent = new Intent();
            intent.setAction(action);
            ArrayList<Uri> uriList = new ArrayList<>();
            // Splitting happens before decoding, so an encoded semicolon stays inside one URL:
            // "a%3Bb;c" yields "a;b" and "c".
            String[] urlArray = urls.split(";");
            for (String url : urlArray) {
                uriList.add(Uri.parse(URLDecoder.decode(url, "UTF-8")));
            }
            intent.putParcelableArrayListExtra(extraName, uriList);
            intent.setType(type);
            mContext.startActivity(Intent.createChooser(intent, title));
        }

        @JavascriptInterface
        public void openBrowser(String url) throws JSONException {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void call(String tel) throws JSONException {
            // The number is prefixed with "tel:" and ACTION_CALL is sent.
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + tel));
            mContext.startActivity(i);
        }
    }

    // 내부 스크립트에서 발생되는 이벤트 처리
    final class JavascriptInterfaceDevice {
        @JavascriptInterface
        public String getDeviceInfo() {
            JsonObject deviceInfo = makeDeviceJson();
            return deviceInfo.toString();
        }

        @JavascriptInterface
        public void vibrate(String time, String amplitude) {
            // Empty or null inputs default to 50 ms and amplitude -1, which is
            // VibrationEffect.DEFAULT_AMPLITUDE. Non-numeric strings make Integer.parseInt throw
            // NumberFormatException.
            if (time == null || time.isEmpty()) {
                time = "50";
            }
            if (amplitude == null || amplitude.isEmpty()) {
                amplitude = "-1";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createOneShot(Integer.parseInt(time), Integer.parseInt(amplitude));
                vibe.vibrate(effect);
            } else {
                vibe.vibrate(Integer.parseInt(time));
            }
        }

        @JavascriptInterface
        public void getDeviceVersion() {
            String versionName = "1.0.0";
            System.out.println("[log] versionName = " + versionName);

            // JavascriptInterface methods run off the WebView's thread, so the callback into the
            // page is posted to the WebView. It passes the fixed literal above to
            // window.setDeviceVersion.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("[log] versionName1 = " + versionName);
                    mWebView.loadUrl("javascript:window.setDeviceVersion('" + versionName + "')");
                }
            });
        }
    }

    private Handler mHiddenHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick schedules the next one a second later and adds 1000 ms. The panel appears
            // on the fifth tick, about five seconds after the press; ticks go on until ACTION_UP
            // removes them.
            mHiddenHandler.sendMessageDelayed(mHiddenHandler.obtainMessage(), 1 * 1000);
            Toast.makeText(mContext,
                    "\uc785\ub825\ucc3d\uc774 \uace7 \ub098\uc635\ub2c8\ub2e4.",
                    Toast.LENGTH_SHORT).show();
            checkTime += 1000;
            if (checkTime >= 5000) {
                temp_edit_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Returns the installed version name, or null if the package lookup fails.
     */
    public String getVersionInfo(Context context) {
        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return version;
    }

    // 디바이스 정보를 Json형식으로 만든다.
    public JsonObject makeDeviceJson() {
        // Builds the JSON returned by the device bridge: ANDROID_ID, the version from
        // getVersionInfo, a fixed OS type string and Build.MODEL.
        JsonObject deviceInfoJson = new JsonObject();
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String appVersion = getVersionInfo(mContext);
        String model = Build.MODEL;
        deviceInfoJson.addProperty("deviceId", deviceId);
        deviceInfoJson.addProperty("appVersion", appVersion);
        deviceInfoJson.addProperty("osType", "os_type.android");
        deviceInfoJson.addProperty("model", model);

        return deviceInfoJson;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 matches the picker started in onShowFileChooser. From LOLLIPOP on
        // parseResult extracts the Uris; below that only the single data Uri is passed.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //lollipop은 Android5.0(API21)
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            } else {
                mFilePathCallback.onReceiveValue(new Uri[]{intent.getData()});
            }

            mFilePathCallback = null;
        } else {
            // A cancelled pick, or any other request code, sends null to the stored callback.
            mFilePathCallback.onReceiveValue(null);
        }
    }
}
