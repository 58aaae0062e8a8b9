/*
 * Hosts a full-screen WebView app shell. onCreate wires up the splash animation, the WebView
 * settings and clients, and two JavaScript bridges named device and app, then loads URL_Original.
 * Each time the window gains focus, the intro sound plays and the splash restarts. When the splash
 * finishes, the WebView is shown and mSoundHandler steps the music stream volume down before
 * restoring the user's level. Holding input_uri for five seconds reveals an edit box whose button
 * replaces URL_Original and reloads. Only links on URL_Original's host stay in the WebView; intent
 * links and other sites go to outside apps.
 */
package com.beltavia.mimevan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static String TAG = "Mimevan";
    /**
     * Start page, and also the host that shouldOverrideUrlLoading keeps inside the WebView. The
     * hidden edit box can replace it at runtime, which changes that host and the pages where back
     * exits.
     */
    private String URL_Original = "https://app.portal.example/";

    private final int MULTIPLE_PERMISSIONS = 1001;

    private WebView mWebView;
    private WebSettings mWebSettings;      //웹뷰세팅

    private Context mContext;
    ValueCallback mFilePathCallback;

    private MediaPlayer mMediaPlayer;
    /**
     * Music stream level read on each focus gain; mSoundHandler counts it down by one per tick
     * during the fade.
     */
    private int volume = 0;
    private int userVolume = 0;           // 페이드아웃 전 미디어 볼륨
    private Vibrator vibe;
    private AudioManager mAudioManager;

    private RelativeLayout splashBackground;
    private ImageView img_SplashActivity;
    private CustomAnimationDrawable animationSplash;
    /**
     * Set on the first splash finish. It blocks later finish callbacks and stops the intro sound
     * from replaying on refocus.
     */
    private boolean isCompleted = false;
    AnimationDrawable aniCatDrawable;

    private Button uri_btn, input_uri;
    private RelativeLayout temp_edit_layout;
    private TextView text_edit;



    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private boolean mCheckPermission = false;
    private long pressedTime = 0;


    private void hideNavigationBar(){
        View decorView = getWindow().getDecorView();

        int uiOptions = decorView.getSystemUiVisibility();
        // Only logged; the three flags below are ORed in whether or not immersive mode is already
        // on.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        Log.d("CMG", "MainActivity,  hideNavigationBar:  isImmersiveModeEnabled="+isImmersiveModeEnabled);
        int newUiOptions = uiOptions;

        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        Log.d("CMG", "newUiOptions : "+newUiOptions);
        decorView.setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE makes the system block screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Reapplied on every resume so the bars are hidden again after returning from another app
        // or dialog.
        hideNavigationBar();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("CMG", "Date Check , "+" MainActivtiy onCreate : date="+ new Date(System.currentTimeMillis())+",, currentTime="+System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        mContext = this;

        // Placeholder player so that onWindowFocusChanged can call release() before its first
        // create().
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        setContentView(R.layout.activity_main);

        img_SplashActivity = findViewById(R.id.img_SplashActivity);
        splashBackground = findViewById(R.id.img_splashbackground);

        uri_btn = findViewById(R.id.uri_btn);
        text_edit = findViewById(R.id.text_edit);
        temp_edit_layout = findViewById(R.id.temp_edit_layout);
        uri_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CMG", "MainActivity,  onClick   text_edit.getText() :  "+text_edit.getText() );
                // Takes the typed address as the new start URL, hides the edit box and resets the
                // hold counter.
                URL_Original = text_edit.getText().toString();
                temp_edit_layout.setVisibility(View.GONE);
                checkTime = 0;
                // Swaps in a client that loads every link inside the WebView, which drops the host
                // check and intent handling installed in onCreate.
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
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press starts the hold timer, which ticks every 1000 ms.
                        then = System.currentTimeMillis();
                        mHiddenHandler.sendMessageDelayed(mHiddenHandler.obtainMessage(), 1000);
                        Log.d("CMG", "MainActivity,  onTouch   then :  "+then);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release: reset the count, refill the edit box with the current start
                        // URL and cancel the pending tick. obtainMessage() gives what 0, so
                        // removeMessages(0) matches it.
                        checkTime = 0;
                        text_edit.setText(URL_Original);
                        mHiddenHandler.removeMessages(0);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the button's normal handling.
                return false;
            }
        });

        animationSplash = new CustomAnimationDrawable((AnimationDrawable) getDrawable(R.drawable.splash_new))
        {
            //splash animation 끝나면 실행
            @Override
            public void onAnimationFinish() {
                Log.d("CMG", "MainActivity,  onAnimationFinish   isCompleted: " + isCompleted);
                // The guard lets only the first finish reveal the WebView and start the fade, even
                // though startSplash runs again on refocus.
                if(!isCompleted) {
                    isCompleted = true;
                    mWebView.setVisibility(View.VISIBLE);
                    splashBackground.setVisibility(View.GONE);

                    // Level to restore once the fade reaches below zero.
                    userVolume = volume;
                    // First fade step after 200 ms; see mSoundHandler.
                    mSoundHandler.sendMessageDelayed(mSoundHandler.obtainMessage(), 200);
                }
            }
        };

        // Runs the splash now; onWindowFocusChanged starts it again once the window has focus.
        startSplash();
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//진동 사용을 위한 클래스
        mWebView = findViewById(R.id.webView);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming every long press suppresses the WebView's text selection and context
                // menu.
                return true;
            }
        });
        mWebView.setLongClickable(false); //롱 클릭 block
        mWebView.setHapticFeedbackEnabled(false);
        mWebView.clearHistory();
        mWebView.clearCache(true);

        // Exposes the bridges to page JavaScript as window.device and window.app. Their methods
        // are called on a background thread, not the UI thread.
        mWebView.addJavascriptInterface(new JavascriptInterfaceDevice(), "device");
        mWebView.addJavascriptInterface(new JavascriptInterfaceApp(), "app");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);

        // Remote debugging of page content is enabled only when the build is debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        mWebView.setWebViewClient(new WebViewClient());
        mWebSettings = mWebView.getSettings(); //세부 세팅 등록
        mWebSettings.setSupportMultipleWindows(true); //새창 띄우기
        mWebSettings.setJavaScriptEnabled(true);            //자바스크립트 사용

        mWebSettings.setSupportMultipleWindows(true);       //새창 띄우기 허용 여부
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);    //자바스크립트 새창 띄우기(멀티뷰) 허용 여부
        mWebSettings.setLoadWithOverviewMode(true);         //메타태그 허용

        mWebSettings.setUseWideViewPort(true);                   //wide viewport 사용
        mWebSettings.setSupportZoom(false);                     //화면줌 허용 여부
        mWebSettings.setBuiltInZoomControls(true);              //화면 확대 축소 허용 여부
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Uses cached resources whenever present, even expired ones, and goes to the network only
        // on a miss.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //웹뷰 캐시 사용 모드
        mWebSettings.setDomStorageEnabled(true);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN ){
                    // A 20 ms buzz on every touch-down; returning false still lets the WebView
                    // handle the touch.
                    getDeviceVibration();
                }

                return false;
            }
        });

        mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Log.d("CMG", "MainActivity,  onScrollChange:  ");

                // Keeps input focus in the WebView after any scroll.
                if(!view.hasFocus()) view.requestFocus();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Links with the intent scheme are turned into Android intents instead of being
                // loaded.
                if (request.getUrl().getScheme().equals("intent")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                        // Marking the intent browsable and clearing its component and selector
                        // leaves it resolved by action, data and package, as a browser link would
                        // be.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // A launch intent exists only if the target package is installed;
                        // otherwise the store page for that package is opened.
                        Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                        if (existPackage != null) {
                            startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        // Parse or launch failures fall through to the final return true, so the
                        // link is dropped.
                        e.printStackTrace();
                    }
                } else if (Uri.parse(URL_Original).getHost().equals(request.getUrl().getHost())) {
                    // 웹뷰에 띄울려면
                    view.loadUrl(request.getUrl().toString());
                    // Same host as URL_Original: the page loads in this WebView, where the device
                    // and app bridges are present.
                    return true;
                } else {
                    // 다른 사이트와 tel:, mailto: 등은 브리지가 없는 바깥 앱에서 연다
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Every branch claims the URL, so the WebView never navigates on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Older releases sync cookies through CookieSyncManager; newer ones flush the
                    // CookieManager, so cookies persist after each page.
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }
            public void onConsoleMessage(ConsoleMessage consoleMessage) {
            }

        });
        Log.d("CMG", "MainActivity,  onCreate:  Model: "+ makeDeviceJson().get("model"));

        //웹크롬 셋팅
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult answers it; request code 0 ties the two together.
                mFilePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Only image content is offered, whatever accept types the page asked for.
                i.setType("image/*");
                startActivityForResult(i, 0);
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A page's window.open gets a child WebView added inside the current one.
                WebView newWebView = new WebView(MainActivity.this);
                view.addView(newWebView);
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        // When the page closes that window, it is detached and destroyed.
                        view.removeView(window);
                        window.destroy();
                    }
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                // Passing the child through the transport and sending the message makes the
                // WebView load the new window's content into it.
                resultMsg.sendToTarget();
                return true;

            }
        });
        mWebView.loadUrl(URL_Original);
        Log.d("CMG", "Date Check , "+" MainActivtiy onCreate End : date="+ new Date(System.currentTimeMillis())+",, currentTime="+System.currentTimeMillis());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.d("CMG", "SplashActivity,  onWindowFocusChanged:  hasFocus="+hasFocus);

        if(hasFocus) {
            // Current stream level, which is also the starting point of the fade.
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Each focus gain replaces the player with a fresh one loaded with the intro sound.
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.mimevan_intro);

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume,
                    AudioManager.FLAG_PLAY_SOUND);

            try {
                // The intro plays only until the splash has finished once.
                if (!mMediaPlayer.isPlaying() && !isCompleted) {
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.setVolume(volume, volume);
                    mMediaPlayer.start();
                    vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//진동 사용을 위한 클래스

                    Log.d("CMG", "SplashActivity: mMediaPlayer.isPlaying()=" + mMediaPlayer.isPlaying() + ",  isLooping=" + mMediaPlayer.isLooping());
                }
            } catch (Exception e) {
                Log.d("CMG", "SplashActivity: " + e.getMessage());
            }

            // Posting to the image view runs the splash from the message queue, after the focus
            // change completes.
            img_SplashActivity.post(new Runnable() {
                @Override
                public void run() {
                    startSplash();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        Log.d("CMG", "MainActivity,  onBackPressed:  "+ mWebView.canGoBack() +"\n"+mWebView.getUrl());

        if (mWebView.canGoBack()) {
            // Example: a start URL ending in a slash gives that URL plus "login"; one without a
            // slash gets "/login" appended.
            String urlLogin = URL_Original.endsWith("/") ? URL_Original + "login" : URL_Original + "/login";
            // On the start page or the login page, with or without a query string, back leaves the
            // activity instead of stepping back in history.
            if(mWebView.getUrl().equals( URL_Original )
                    || mWebView.getUrl().equals( urlLogin )
                    || mWebView.getUrl().startsWith( urlLogin +"?")

            ) {
                super.onBackPressed();
            }
            else {
                mWebView.goBack();
            }
        }else {
            super.onBackPressed();
        }

    }

    //진동
    public void getDeviceVibration()
    {
        // Fixed 20 ms pulse used for touch feedback.
        vibe.vibrate(20);
    }

    // splash 시작
    private void startSplash()
    {
        img_SplashActivity.setBackground(animationSplash);
        // One-shot, so the drawable stops on its last frame instead of looping.
        animationSplash.setOneShot(true);
        animationSplash.start();
    }

    // 파일업로드 관련
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the image chooser opened by onShowFileChooser.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // parseResult converts the result intent into the Uri array the WebView expects,
                // or null.
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            } else {
                mFilePathCallback.onReceiveValue(new Uri[] {intent.getData()});
            }
            // Cleared so the same callback is not answered twice.
            mFilePathCallback = null;
        } else {
            // Any other result answers the stored callback with null, which tells the WebView the
            // pick was cancelled.
            mFilePathCallback.onReceiveValue(null);
        }
    }

    // App 버전
    public String getVersionInfo(Context context)
    {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) { }
        return versionName;
    }

    // 디바이스 정보 JSON 형태 리턴
    public JsonObject makeDeviceJson()
    {
        JsonObject jsonObject = new JsonObject();

        String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String appVersion = getVersionInfo(mContext);
        String osType = "os_type.android";
        String model = Build.MODEL;

        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("appVersion", appVersion);
        jsonObject.addProperty("osType", osType);
        jsonObject.addProperty("model", model);

        // Has four string properties: deviceId (the platform's ANDROID_ID), appVersion (possibly
        // null), osType (fixed) and model.
        return jsonObject;
    }

    /***********************************************************************************************
     * Javascript 에서 JavaScriptInterface 함수 사용시 필요한 기본 메시지
     * ( Note Jelly Bean introduced an extra requirement for running JavaScript code in WebView objects.
     * Only for WebView implementations running on API Level 17 (version Jelly Bean 4.2) or higher,
     * you must add the @JavascriptInterface annotation to any method you want the
     * JavaScript code within the WebView to access. )
     **********************************************************************************************/
    final class JavascriptInterfaceDevice
    {
        // 디바이스 정보 리턴 (Json 문자열 형태로)
        @JavascriptInterface
        public String getDeviceInfo()
        {
            // Serialized to a JSON string, since the bridge hands strings to JavaScript.
            return makeDeviceJson().toString();
        }

        // 진동 설정
        @JavascriptInterface
        public void vibrate(String milliseconds,String amplitude)
        {
            if(milliseconds == null||milliseconds.isEmpty())
            {
                // Empty or missing duration defaults to 50 ms.
                milliseconds = "50";
            }

            if(amplitude == null||amplitude.isEmpty())
            {
                // -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                amplitude = "-1";
            }
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
            {
                // parseInt throws NumberFormatException for non-numeric text. createOneShot throws
                // IllegalArgumentException unless the duration is positive and the amplitude is
                // 1–255 or the default.
                VibrationEffect effect = VibrationEffect.createOneShot(Integer.parseInt(milliseconds), Integer.parseInt(amplitude));
                vibe.vibrate(effect);
            }else
            {
                vibe.vibrate(Integer.parseInt(milliseconds));
            }
        }

        @JavascriptInterface
        public void getDeviceVersion()
        {
            System.out.println("[log] versionName = 1.0.0");

            // Called on the bridge thread, so the WebView call is posted to the UI thread it
            // belongs to.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("[log] versionName1 = 1.0.0");
                    // Returns the fixed version by calling the page's window.setDeviceVersion,
                    // which the page must define before calling this.
                    mWebView.loadUrl("javascript:window.setDeviceVersion('1.0.0')");
                }
                });
        }
    }

    /***********************************************************************************************
     * Javascript 에서 JavaScriptInterface 함수 사용시 필요한 기본 메시지
     * ( Note Jelly Bean introduced an extra requirement for running JavaScript code in WebView objects.
     * Only for WebView implementations running on API Level 17 (version Jelly Bean 4.2) or higher,
     * you must add the @JavascriptInterface annotation to any method you want the
     * JavaScript code within the WebView to access. )
     **********************************************************************************************/
    final class JavascriptInterfaceApp
    {
        @JavascriptInterface
        public void startActivityWithExtra(String action, String extras, String type, String title) throws JSONException
        {
            Intent intent = new Intent();
            intent.setAction(action);
            // Example: extras {"android.intent.extra.TEXT":"hi","n":3} adds two string extras,
            // "hi" and "3". Malformed JSON throws JSONException back to the caller.
            JSONObject jsonObject = new JSONObject(extras);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext())
            {
                String key = iter.next();
                Object value = jsonObject.get(key);
                // Every value is stored as its string form, so numbers and booleans arrive as
                // text.
                intent.putExtra(key, String.valueOf(value));
            }
            intent.setType(type);
            // Always shown through a chooser titled by the page, even when only one app matches.
            mContext.startActivity(Intent.createChooser(intent, title));
        }

        @JavascriptInterface
        public void startActivityWithMultipleUrls(String action, String extraName, String urls, String type, String title) throws UnsupportedEncodingException
        {
            Intent intent = new Intent();
            intent.setAction(action);
            ArrayList<Parcelable> list = new ArrayList<Parcelable>();
            // Example: "a%3Bb;c" splits into "a%3Bb" and "c", then decodes to Uris a;b and c.
            // Semicolons inside a URL survive only when percent-encoded.
            String[] urlArray = urls.split(";");
            for(String url : urlArray)
            {
                list.add(Uri.parse(URLDecoder.decode(url, "UTF-8")));
            }
            // All Uris go under the one extra name supplied by the page.
            intent.putParcelableArrayListExtra(extraName, list);
            intent.setType(type);
            mContext.startActivity(Intent.createChooser(intent, title));
        }

        @JavascriptInterface
        public void openBrowser(String url) throws JSONException
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // ActivityNotFoundException is thrown if nothing handles the URL.
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void call(String phoneNumber) throws JSONException
        {
            // ACTION_CALL dials at once without the dialer step, and throws SecurityException
            // unless CALL_PHONE is granted.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            mContext.startActivity(intent);
        }
    }




    /**
     * Milliseconds held so far, counted in 1000 ms steps. It is reset on release and when a new
     * URL is applied.
     */
    long checkTime;
    private Handler mHiddenHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                // Each tick schedules the next one first, so ticks continue every second while
                // held, until removeMessages on release.
                mHiddenHandler.sendMessageDelayed(mHiddenHandler.obtainMessage(), 1000);
                Toast.makeText(mContext, "입력창이 곧 나옵니다.", Toast.LENGTH_SHORT).show();
                checkTime+=1000;
                Log.d("CMG", "MainActivity,  handleMessage   checkTime:  "+checkTime);

                // Example: the fifth tick, 5 seconds after the press, brings checkTime to 5000 and
                // shows the edit box.
                if(checkTime >= 5 * 1000) {
                    temp_edit_layout.setVisibility(View.VISIBLE);
                }
        }
    };
    private Handler mSoundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Applies the current step before decrementing. Starting from 3, the ticks at 200,
            // 700, 1200 and 1700 ms set 3, 2, 1 and 0.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume,
                    AudioManager.FLAG_PLAY_SOUND);

            volume = volume - 1;
            Log.d("CMG", "MainActivity,  handleMessage  volume:  " + volume);

            // Next step in 500 ms. It is scheduled before the end check, so the check must cancel
            // it.
            mSoundHandler.sendMessageDelayed(mSoundHandler.obtainMessage(), 500);

            if (volume < 0) {
                // Once the level would go below zero: cancel the step just scheduled (what 0),
                // release the intro player and silently restore the saved level.
                mSoundHandler.removeMessages(0);
                mMediaPlayer.release();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
            }
        }
    };

    /**
     * Press time on input_uri, only logged.
     */
    long then = 0;
}
