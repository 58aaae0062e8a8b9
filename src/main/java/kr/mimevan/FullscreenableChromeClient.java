/*
 * Shows a web page's fullscreen custom view by stacking a black, touch-absorbing holder over the
 * activity's decor view. While that view is shown it sets the window's fullscreen flag and
 * requests landscape, and on hide it reverses both and restores the saved orientation. It also
 * sends file-chooser requests to an image picker, storing the callback in MainActivity's
 * mFilePathCallback so MainActivity.onActivityResult (request code 0) can answer it. Popup windows
 * become child WebViews of the opener. The static currentScreenOrientation records the last
 * orientation that setFullscreen requested.
 */
package kr.mimevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class FullscreenableChromeClient extends WebChromeClient {

    /**
     * Fills the parent in both dimensions; used both for the custom view inside the holder and for
     * the holder inside the decor view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Non-null exactly while a custom view is shown; both show and hide use it as their guard.
     */
    private View mCustomView;
    private FrameLayout mFullscreenContainer;
    /**
     * Orientation the activity requested before entering fullscreen; onHideCustomView restores it
     * after setFullscreen(false), so it wins over the portrait request made there.
     */
    private int mOriginalOrientation;

    private Activity mActivity = null;
    /**
     * Static, so it is shared by every instance; setFullscreen only calls setRequestedOrientation
     * when this differs from the target. Orientation changes made elsewhere, such as in
     * MainActivity, do not update it.
     */
    public static int currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public FullscreenableChromeClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A second show request while one is active is dismissed at once, and super is
            // skipped.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Saved before setFullscreen(true) switches to landscape.
            mOriginalOrientation = mActivity.getRequestedOrientation();

            // The decor view is cast to FrameLayout so the holder can be added on top of all
            // activity content.
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mActivity);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            setFullscreen(true);
            mCustomViewCallback = callback;
        }
        // Reached after showing the view, and on versions below ICE_CREAM_SANDWICH without showing
        // anything.
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; this path always goes landscape like the
        // two-argument version.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }

        setFullscreen(false);
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // Tells the WebView the page has left fullscreen.
        mCustomViewCallback.onCustomViewHidden();
        mActivity.setRequestedOrientation(mOriginalOrientation);
    }

    /**
     * Updates FLAG_FULLSCREEN on a copy of the window attributes, writes them back, then requests
     * landscape when enabling or portrait when disabling.
     */
    private void setFullscreen(boolean enabled) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(winParams);
        if (enabled) {
            if (currentScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            if (currentScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }

    /**
     * The cast requires the hosting activity to be MainActivity. Returning true means the app owns
     * the callback, which must be answered in onActivityResult for request code 0.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        ((MainActivity) mActivity).mFilePathCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        mActivity.startActivityForResult(i, 0);

        return true;
    }

    // 팝업창 띄우기
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // The popup WebView is added as a child of the opener. Passing it through the transport
        // and sending resultMsg hands it to the engine as the new window; onCloseWindow removes
        // and destroys it.
        final WebView newWebView = new WebView(mActivity);

        // 웹뷰를 부모로 지정과 함께 웹뷰 전송
        view.addView(newWebView);
        newWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                view.removeView(window);
                window.destroy();
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        return true;
    }

    /**
     * Black full-screen holder; onTouchEvent returns true so touches that no child handles are
     * consumed instead of reaching the page underneath.
     */
    private static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
