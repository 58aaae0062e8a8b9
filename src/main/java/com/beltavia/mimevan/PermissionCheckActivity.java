/*
 * Entry screen that gates MainActivity on runtime permissions. It shows a plain blue view; on
 * Android 6.0 and later it checks write storage and the two Bluetooth permissions, asking either
 * through a rationale dialog or directly. MainActivity opens only if every permission in the
 * result is granted; otherwise the screen finishes. Below 6.0 it opens MainActivity at once, and
 * in either case the task is cleared so back does not return here.
 */
package com.beltavia.mimevan;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 권한 체크용 Activity
 * 권한 체크 후, 권한 있으면 MainActivity 전환
 */
public class PermissionCheckActivity extends Activity
{
    // LogChk tag
    private static final String TAG = "PermissionCheckActivity";
    // 권한체크 아이디
    private static int PERMISSION_CHECK_ID = 1;


    /**
     * Checked in order by checkPermissions, and always requested together as one array.
     */
    private static String[] CHECK_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.BLUETOOTH
            ,Manifest.permission.BLUETOOTH_ADMIN
    };

    private long pressedTime = 0;
    public  static MediaPlayer mMediaPlayer;
    private final int MULTIPLE_PERMISSIONS = 1001;


    // hide navitation bar
    private void hideNavigationBar(){
        View decorView = getWindow().getDecorView();

        int uiOptions = decorView.getSystemUiVisibility();
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        Log.d("CMG", "MainActivity,  hideNavigationBar:  isImmersiveModeEnabled="+isImmersiveModeEnabled);
        int newUiOptions = uiOptions;

        // XOR flips each flag, so a flag already present in uiOptions would be cleared rather than
        // set.
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CMG", "Date Check , "+" onCreate:  date="+ new Date(System.currentTimeMillis())+",, currentTime="+System.currentTimeMillis());
        hideNavigationBar();

        View view = new View(this);
        // Opaque solid color shown behind any permission dialogs.
        view.setBackgroundColor(0xFF0090DF);
        setContentView(view);

        Log.d("CMG", "PermissionCheckActivity,  onCreate:  L75  "+Build.VERSION.SDK_INT);


        // Runtime permissions exist only from Android 6.0; below that, install-time grants are
        // enough.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            checkPermissions();
        }else
        {
            gotoNext();
        }
    }

    // 권한 체크
    private void checkPermissions()
    {
        List<String> permList = new ArrayList<String>();

        for (String permission : CHECK_PERMISSIONS)
        {
            // Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
            int chk = ContextCompat.checkSelfPermission(this, permission);
            Log.d("CMG", "PermissionCheckActivity,  checkPermissions:  "+ chk);
            if(chk != PackageManager.PERMISSION_GRANTED)
            {
                // True after an earlier denial without "don't ask again": explain first, stop the
                // loop, and leave the request to the dialog's positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.dialog_permission_rational);
                    builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Requests the whole array, not only the missing one.
                            ActivityCompat.requestPermissions(PermissionCheckActivity.this, CHECK_PERMISSIONS, PERMISSION_CHECK_ID);
                        }
                    });
                    builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel closes the screen without opening MainActivity.
                            finish();
                        }
                    });
                    builder.create().show();

                    Log.d("CMG", "PermissionCheckActivity,  checkPermissions:  ");
                    return;
                } else
                {
                    permList.add(permission);
                }
            }
        }

        Log.d("CMG", "PermissionCheckActivity,  checkPermissions: permList.size()  = "+permList.size());
        if(permList.size()>0)
        {
            // The whole array is requested even if only some entries are missing; the answer
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, CHECK_PERMISSIONS, PERMISSION_CHECK_ID);
        }else
        {
            gotoNext();
        }
    }

    // 리퀘스트 권한 결과
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("CMG", "PermissionCheckActivity,  onRequestPermissionsResult  requestCode : "+requestCode+" grantResults.length="+grantResults.length);
        boolean allGranted = true;
        Log.d("CMG", "PermissionCheckActivity,  onRequestPermissionsResult allGranted : "+allGranted);
        // An empty result, as when the request is interrupted, leaves the screen up with no
        // navigation. Any request code is treated the same.
        if(grantResults.length>0)
        {
            for(int i=0;i<grantResults.length;i++)
            {
                Log.d("CMG", "PermissionCheckActivity,  onRequestPermissionsResult  grantResults["+i+"] :  "+grantResults[i]);
                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED)
                {
                    // A single denial is enough to finish instead of continuing.
                    allGranted = false;
                }
            }

            Log.d("CMG", "PermissionCheckActivity,  onRequestPermissionsResult: allGranted "+allGranted);
            // 권한이 모두 설정돼있으면 다음 스텝 진행
            if(allGranted)
            {
                gotoNext();
            }else
            {
                // 권환 설정 중 하나라도 없으면
                finish();
            }
        }
    }

    // 권한 설정 후 다음 스텝
    private void gotoNext()
    {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishes this activity and those below it in the task with the same affinity, so back
        // from MainActivity does not return here.
        finishAffinity();
        Log.d("CMG", "Date Check , "+" gotoNext : date="+ new Date(System.currentTimeMillis())+",, currentTime="+System.currentTimeMillis());
    }
 }
