/*
 * Hosts a Cocos2d-x game and connects it to the shell. On creation it registers the SDK delegates
 * and shell listeners, plays a logo sequence, clears alarms and notifications, and gets the
 * proximity sensor. The logo runs as chained alpha animations whose listeners start the next step:
 * logo 2 fades in and out, then logo 3 fades in. Logo 3 then either fades out at once or pulses
 * until closeLogoView sets _closeLogoSignal, after which the view is hidden and the game is told.
 * On pause the lifecycle methods stop voice playback and recording, on resume they re-register the
 * sensor, and on destroy they release listeners and the thread pool, while game events go out
 * through IxbetroCom.callGameFunction.
 */
package com.ixbetro.shell;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixbetro.components.stat.InstalledStat;
import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.delegate.CommonDelegate;
import com.ixbetro.shell.delegate.LoginDelegate;
import com.ixbetro.shell.delegate.PayDelegate;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.listener.impl.OpenWebViewListener;
import com.ixbetro.shell.services.AlarmReceiver;
import com.ixbetro.shell.services.AudioSensorEventListener;
import com.ixbetro.shell.utils.AlarmUtil;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.shell.utils.NotifyUtil;
import com.ixbetro.shell.utils.UploadUtil;
import com.ixbetro.util.StringUtil;
import com.galranex.RecorderListenerRegister;
import com.galranex.listener.IRecorderListener;
import com.melneto.synodex.util.ThreadPoolMgr;
import com.selritra.api.SelritraAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BaseActivity extends Cocos2dxActivity {
    
    /**
     * Session values. serverId is kept as text and parsed by getServerId, so it must stay a
     * decimal integer string such as "0".
     */
    protected String uId = "";
    protected String serverId = "0";
    protected String identityId = "";

    protected boolean isOpenWeb = false;

    /**
     * The one view that showView last added to framelayout. showView removes it before adding the
     * next, and hideView clears it when that view is hidden.
     */
    private View mCurrentView = null;

    /**
     * Built by _showLogoView. Every logo step uses these without null checks, and _closeLogoView
     * sets imgLogo to null, so no step can run again until _showLogoView inflates a new layout.
     */
    private LinearLayout mLogoView = null;
    private ImageView imgLogo = null;
    
    private Handler mHandler = new Handler();

    /**
     * Acts only once _closeLogoSignal is set, which holds on both paths that reach it through
     * _showLogo3End. The view changes and the LogoClosed event are posted to IxbetroHelper's
     * handler rather than run inside the animation callback.
     */
    private void _closeLogoView() {
        if (_closeLogoSignal) {
            IxbetroHelper.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.d("IxbetroCom", "_closeLogoView");
                    mLogoView.setVisibility(View.GONE);
                    mLogoView.clearAnimation();

                    // hideView makes the view GONE and drops it as mCurrentView if it is the
                    // current one, but leaves it attached to framelayout.
                    IxbetroHelper.getActivity().hideView(mLogoView);
                    mLogoView.removeAllViews();

                    imgLogo = null;
                    Log.d("IxbetroCom", "hideLogoView");
                    // Tells the game the logo is gone, with empty params.
                    IxbetroCom.callGameFunction(ToCallGame.LogoClosed.getValue(), "");
                }
            });
        }
    }

    /**
     * Step two shows ixbetro_logo2 and fades it in over one second. When that ends it starts a
     * one-second fade-out whose end calls _showLogo3, so about two seconds pass before logo 3.
     */
    private void _showLogo2() {
        Log.i("BaseActivity", "_showLogo2");
        Context context = this.getContext();
        int iresid = context.getResources().getIdentifier("ixbetro_logo2", "drawable",
                getPackageName());
        imgLogo.setImageResource(iresid);

        showView(mLogoView);

        final AlphaAnimation animation3 = new AlphaAnimation(1.0f, 0f);
        animation3.setStartTime(500);
        animation3.setDuration(1000);
        animation3.setFillEnabled(true);
        animation3.setFillAfter(true);
        animation3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "2 out start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "2 out end");
                _showLogo3();
            }
        });
        AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
        animation1.setDuration(1000);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "2 in start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "2 in end");
                // The fade-out starts from the fade-in's end callback, so the two never run
                // together on mLogoView.
                mLogoView.startAnimation(animation3);
            }
        });

        mLogoView.startAnimation(animation1);
    }

    /**
     * Step three swaps in ixbetro_logo3 on the same view and fades it in over one second. The end
     * callback then decides how the sequence finishes.
     */
    private void _showLogo3() {
        Log.i("BaseActivity", "_showLogo3");
        Context context = this.getContext();
        int iresid = context.getResources().getIdentifier("ixbetro_logo3", "drawable",
                getPackageName());
        imgLogo.setImageResource(iresid);

        final AlphaAnimation in = new AlphaAnimation(0f, 1.0f);
        in.setDuration(1000);
        in.setFillEnabled(true);
        in.setFillAfter(true);
        in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "3 in start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "3 in end");
                // On a display shorter than 700 pixels, for example 480 high, the sequence ends
                // here with the forbid dialog, and this class never closes the logo.
                if (checkPixels()) {
                    // If closeLogoView already ran, logo 3 is at full alpha, so the fade-out
                    // starts from 1. Otherwise it pulses until the signal arrives.
                    if (BaseActivity.this._closeLogoSignal) {
                        _showLogo3End(1f);
                    } else {
                        _showLogo3InFade();
                    }
                } else {
                    IxbetroHelper.showForbidDialog();
                }
            }
        });

        mLogoView.startAnimation(in);
    }

    /**
     * Fades the logo from fromAlpha down to 0 over one second, then closes the logo view; fromAlpha
     * must match the alpha the logo is showing now so the fade does not jump.
     */
    private void _showLogo3End(final float fromAlpha) {
        Log.i("BaseActivity", "_showLogo3End");

        final AlphaAnimation endAnimation = new AlphaAnimation(fromAlpha, 0f);
        endAnimation.setDuration(1000);
        endAnimation.setFillEnabled(true);
        endAnimation.setFillAfter(true);
        endAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "3 ed start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "3 ed end");
                _closeLogoView();
            }
        });

        mLogoView.startAnimation(endAnimation);

    }

    /**
     * Pulses logo 3 between alpha 1 and 0.5 at one second per pass, reversing on each repeat. The
     * signal is checked only at repeats, so closing can lag up to one second behind closeLogoView.
     */
    private void _showLogo3InFade() {

        final AlphaAnimation in = new AlphaAnimation(1.0f, 0.5f);
        final AtomicInteger repeatIndex = new AtomicInteger(0);
        in.setDuration(1000);
        in.setRepeatMode(Animation.REVERSE);
        // After 10000 repeats the animation ends, and onAnimationEnd only logs, so without the
        // signal the logo stays up.
        in.setRepeatCount(10000);
        in.setFillEnabled(true);
        in.setFillAfter(true);
        in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "3 in fade start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Counts finished passes to tell the current alpha. At the first repeat the 1→0.5
                // pass has just ended and the count is 1, so the end fade starts from 0.5. At the
                // second repeat the reversed pass has reached 1 and the count is 2, so it starts
                // from 1.
                repeatIndex.addAndGet(1);
                Log.i("BaseActivity", "3 in fade repeat repeatIndex=" + repeatIndex.get());
                if (BaseActivity.this._closeLogoSignal) {
                    // Cancelled before _showLogo3End starts a new animation on the same view, so
                    // the pulse stops repeating.
                    in.cancel();
                    Log.i("BaseActivity",
                            "3 in fade cancel repeatIndex=" + repeatIndex.get());
                    // the reversing animation is back at full alpha after an even number of repeats
                    if (repeatIndex.get() % 2 == 0) {
                        _showLogo3End(1f);
                    } else {
                        _showLogo3End(0.5f);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "3 in fade end");
            }
        });

        mLogoView.startAnimation(in);
    }

    /**
     * True when the display height is at least 700 pixels; the result decides whether the logo
     * sequence can finish.
     */
    private boolean checkPixels() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels >= 700;
    }

    /**
     * Called from onCreate. A subclass skips the whole logo by making isShowDefaultLogo false
     * before then.
     */
    private void showLogoView() {
        Log.d("BaseActivity", "showLogoView");
        if (isShowDefaultLogo) {
            _showLogoView();
        }
    }

    /**
     * Fades logo 1 in and out the same way as _showLogo2, and hands over to _showLogo2 when the
     * fade-out ends.
     */
    protected void _showLogo1() {
        Log.i("BaseActivity", "_showLogo1");
        Context context = this.getContext();
        int iresid = context.getResources().getIdentifier("ixbetro_logo1", "drawable",
                getPackageName());
        imgLogo.setImageResource(iresid);

        showView(mLogoView);

        final AlphaAnimation animation3 = new AlphaAnimation(1.0f, 0f);
        int startTime = 500;
        animation3.setStartTime(startTime);
        animation3.setDuration(1000);
        animation3.setFillEnabled(true);
        animation3.setFillAfter(true);
        animation3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "1 out start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "1 out end");
                _showLogo2();
            }
        });
        AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
        animation1.setStartTime(startTime);
        animation1.setDuration(1000);
        animation1.setFillEnabled(true);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("BaseActivity", "1 in start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("BaseActivity", "1 in end");
                mLogoView.startAnimation(animation3);
            }
        });

        mLogoView.startAnimation(animation1);
    }

    /**
     * Inflates the logo layout and finds its image by resource name, so the app package must ship
     * ixbetro_logo_view and imgLogo; the logo methods that follow use imgLogo and mLogoView
     * without null checks.
     */
    protected void _showLogoView() {
        isCocos2dx = true;
        Context context = this.getContext();

        int iresid = context.getResources().getIdentifier("ixbetro_logo_view", "layout",
                getPackageName());
        mLogoView = (LinearLayout) getLayoutInflater().inflate(iresid, null);

        iresid = context.getResources().getIdentifier("imgLogo", "id", getPackageName());
        imgLogo = (ImageView) mLogoView.findViewById(iresid);

        // The sequence started here begins at logo 2.
        _showLogo2();
    }

    /**
     * Set once by closeLogoView and never cleared here. The logo steps read it at the end of logo
     * 3's fade-in, at each pulse repeat and in _closeLogoView, so setting it early makes logo 3
     * fade straight out.
     */
    private Boolean _closeLogoSignal = false;

    public void closeLogoView() {
        _closeLogoSignal = true;
    }

    /**
     * Switches a subclass can set. isLoadData picks which Config constructor Config.instance uses,
     * and isShowDefaultLogo gates showLogoView.
     */
    protected boolean isCocos2dx = false;
    protected boolean isShowDefaultLogo = true;
    protected boolean isShowDefaultExitView = true;
    protected boolean isLoadData = false;

    @Override
    public void finish() {
        // Cancels pending alarms and asks the game for its local notification data. That request
        // goes through IxbetroCom, which queues the Lua call on the GL thread, so the 100 ms sleep
        // gives it a short window before the activity finishes.
        AlarmUtil.cancelAllAlarm(IxbetroHelper.getActivity(), AlarmReceiver.class,
                AlarmReceiver.broadcast_action);
        IxbetroCom.callGameFunction(ToCallGame.GetLocalNotificationData.getValue(), "");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.finish();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public String getIdentityId() {
        return identityId;
    }

    public View getLogoView() {
        return mLogoView;
    }

    public int getServerId() {
        // Throws NumberFormatException if serverId is not an integer string, for example an empty
        // one.
        return Integer.valueOf(serverId);
    }

    /**
     * A null view is ignored. A hidden view stays in framelayout, and the next showView no longer
     * removes it.
     */
    public void hideView(View v) {
        if (v != null) {
            if (mCurrentView == v) {
                mCurrentView = null;
            }
            v.setVisibility(View.GONE);
        }
    }

    public boolean isShowDefaultExitView() {
        return isShowDefaultExitView;
    }

    /**
     * Returning null makes Config(Context) read the raw config resource. A subclass with
     * isLoadData set can return a Bundle to supply the values instead.
     */
    public Bundle loadData() {
        return null;
    }

    /**
     * A picked image is copied out of its content provider into a file, whose path the game can
     * load; a cancelled pick sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_IMAGE result that carries a URI is handled here.
        if (requestCode == IxbetroHelper.PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // The copy is named after the URI's last path segment inside images under the external
            // storage path. Picking a URI with the same segment again overwrites the earlier file.
            File dir = new File(IxbetroHelper.getExtStoragePath(), "images");
            dir.mkdirs();
            File image = new File(dir, data.getData().getLastPathSegment());
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(image);
                // Copies in 4 KB chunks until read returns -1, then sends the file path to the
                // game as GetImageNames.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                IxbetroCom.callGameFunction(ToCallGame.GetImageNames, image.getPath());
            } catch (IOException e) {
                // On a read or write error the game gets no message and the error is only logged.
                Log.e("BaseActivity", "cannot read picked image " + data.getData(), e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers an OpenWebViewListener bound to this activity for OpenWebView calls.
        ToCallShellListenerRegister.registerToCallShell(ToCallShell.OpenWebView,
                new OpenWebViewListener(this));

        showLogoView();
        AlarmUtil.cancelAllAlarm(this, AlarmReceiver.class,
                AlarmReceiver.broadcast_action);
        NotifyUtil.clearAllNotification(this);

        // onPause and onResume use _sensorManager and audioListener without null checks, so they
        // must be set here before the first onResume.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        _sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        audioListener = new AudioSensorEventListener(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 with a 16-bit depth buffer and an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * Runs before IxbetroHelper is ready, which is why the delegates and listeners are registered
     * here first, followed by init.
     */
    @Override
    protected void onCreating(Bundle savedInstanceState) {
        SelritraAPI.setCommonDelegate(new CommonDelegate());
        SelritraAPI.setLoginDelegate(new LoginDelegate());
        SelritraAPI.setPayDelegate(new PayDelegate());
        ToCallShellListenerRegister.registerAll();
        registerRecoderListener();
        IxbetroHelper.init(this);

        // The cast requires the listener registered for GetConfig to be a GetConfigListener, so
        // registerAll above must run first.
        GetConfigListener listener = (GetConfigListener) ToCallShellListenerRegister
                .getCallShell(ToCallShell.GetConfig);

        int labelRid = this.getApplicationInfo().labelRes;

        // labelRes is 0 when the manifest label is a plain string rather than a resource, and then
        // no game name is put.
        if (labelRid != 0) {
            listener.putGameName(this.getString(labelRid));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToCallShellListenerRegister.clearListener();
        IxbetroHelper.closeService();
        unregisterRecoderListener();
        ThreadPoolMgr.getInstance().shutdown();
    }

    @Override
    protected void onPause() {
        
        // Stops and drops any voice playback before pausing.
        if (IxbetroHelper.speexPlayer != null) {
            IxbetroHelper.speexPlayer.stop();
            IxbetroHelper.speexPlayer = null;
        }
        
        // An active recording is stopped, and the game is asked to send it to the server before
        // the recorder reference is dropped.
        if (IxbetroHelper.recorderInstance != null) {
            IxbetroHelper.recorderInstance.setRecording(false, true);
            IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server, "");
            IxbetroHelper.recorderInstance = null;
        }
        
        // Stops sensor updates while paused; onResume registers the same listener again.
        _sensorManager.unregisterListener(audioListener);

        try {
            // Sleeps 300 ms before super.onPause, so the game calls queued above get a short
            // window to run first.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        NotifyUtil.clearAllNotification(this);
        // Pairs with the unregister in onPause and uses the normal sensor delay.
        _sensorManager.registerListener(audioListener, mProximiny,
                SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    /**
     * Maps recorder event names to callbacks that forward to the game. unregisterRecoderListener
     * removes them all together.
     */
    protected void registerRecoderListener() {
        RecorderListenerRegister.registerListener("recorderStop",
                new IRecorderListener() {
                    public void recorder(String name, final String fileName, final Object other) {

                        // The upload runs on a new thread so the callback returns at once. other
                        // is passed on when it is a Long; otherwise 10 is used.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (other instanceof Long) {
                                    UploadUtil.uploadRecorderFile2Server(fileName, (Long) other);
                                } else {
                                    UploadUtil.uploadRecorderFile2Server(fileName, 10L);
                                }
                            }
                        }).start();
                    }
                });

        RecorderListenerRegister.registerListener("recorderCancel",
                new IRecorderListener() {
                    public void recorder(String name, String fileName, Object other) {
                        // An empty file name still sends RecorderSend2Server with empty params.
                        if (StringUtil.isEmpty(fileName)) {
                            IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server, "");
                        }
                        // A cancel caused by a permission error also shows a short toast asking
                        // for the recording permission.
                        if ("permissionError".equals(other)) {
                            SelritraAPI.getCommonDelegate().showToast("请开启录音权限", Toast.LENGTH_SHORT);
                        }
                    }
                });

        RecorderListenerRegister.registerListener("playStop",
                new IRecorderListener() {
                    public void recorder(String name, String fileName, Object other) {
                        IxbetroCom.callGameFunction(ToCallGame.RecorderPlayEnd, "");
                    }
                });

        RecorderListenerRegister.registerListener("playStart",
                new IRecorderListener() {
                    public void recorder(String name, String fileName, Object other) {
                        IxbetroCom.callGameFunction(ToCallGame.RecorderPlayStart, "");
                    }
                });

        RecorderListenerRegister.registerListener("playError",
                new IRecorderListener() {
                    public void recorder(String name, String fileName, Object other) {
                        // An error sends RecorderPlayEnd before RecorderPlayError, so the game
                        // gets a play-end event on both the stop and error paths.
                        IxbetroCom.callGameFunction(ToCallGame.RecorderPlayEnd, "");
                        IxbetroCom.callGameFunction(ToCallGame.RecorderPlayError, "");
                    }
                });
    }

    /**
     * Restores the session defaults. serverId goes back to "0" so getServerId still parses.
     */
    public void reset() {
        uId = "";
        identityId = "";
        serverId = "0";
    }

    public void setOpenWeb(boolean open) {
        isOpenWeb = open;
    }

    public void showExitView() {
    }

    /**
     * Adds one view at a time: the previous current view is removed from framelayout first. v must
     * not be null.
     */
    public void showView(View v) {
        if (mCurrentView != null) {
            framelayout.removeView(mCurrentView);
        }
        v.setVisibility(View.VISIBLE);
        framelayout.addView(v);
        mCurrentView = v;
    }

    /**
     * Runs preload and the update check, records the install once per device uuid, keys and
     * version, then logs the start-up step. Config.instance must be usable by then.
     */
    protected void statData() {

        PreLoad.exe();
        
        IxbetroUpdate.checkUpdateServices();

        String version = IxbetroHelper.getVersion();

        boolean isSaved = InstalledStat.isSaved(this, Config.instance().uuid,
                Config.instance().Game_Key, Config.instance().QD_Key, version);

        if (!isSaved) {
            String oldVersion = InstalledStat.getOldVersion(this);
            // type is 1 when no earlier version is stored and 3 when one is, and in that case
            // oldVersion is sent with it.
            int type = 1;
            if (!StringUtil.isEmpty(oldVersion)) {
                type = 3;
            }
            InstalledStat.save(Config.instance().Service_Url, this, Config.instance().uuid,
                    Config.instance().Game_Key, Config.instance().QD_Key, version, type, oldVersion);
        }

        IxbetroHelper.statStepOfStartUp(StepStat.StepType.StartUpGame);

    }

    protected void unregisterRecoderListener() {
        RecorderListenerRegister.unregisterListenerAll();
    }

    /**
     * Sensor objects set in onCreate and used by onPause and onResume.
     */
    SensorManager _sensorManager = null;

    public Sensor mProximiny = null;

    AudioSensorEventListener audioListener = null;

    public AudioManager audioManager = null;

}
