/*
 * Holds the static state and helpers shared by the shell's main activity and other shell classes.
 * That state is the current activity set by init, a Handler used to post work, a cached
 * exit-dialog builder, version strings and several flags. Startup progress goes to StepStat; the
 * gated variants read the step already saved for this device, game and version, and send only
 * steps that go further. The exit, forbid and message dialogs are posted to the handler and built
 * against the stored activity; their confirm buttons finish it and end the process. init must run
 * before changeAccount or the StepStat methods, which use the stored activity without a null
 * check.
 */
package com.ixbetro.shell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.util.ResoureUtil;
import com.ixbetro.util.StringUtil;
import com.galranex.recorder.SpeexPlayer;
import com.galranex.recorder.SpeexRecorder;
import com.selritra.api.SelritraAPI;

/**
 * Methods that let main activity do it's job. <br/>
 */

public class IxbetroHelper {
    private static BaseActivity mAcitivity;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first loads this class. Posted work runs on the main thread only if that load happens there.
     */
    private static Handler handler = new Handler();
    /**
     * Built lazily by processExit and reused for later exits; init clears it so the next dialog is
     * built against the new activity.
     */
    private static AlertDialog.Builder mAlertDialog = null;

    public static String newVersion = "";
    public static final int PICK_IMAGE = 12010;
    /**
     * Filled lazily by getVersion; the StepStat calls read this field directly, so they send an
     * empty version until getVersion has run once.
     */
    private static String version = "";
    public static String resVersion = null;

    public static SpeexRecorder recorderInstance;
    public static SpeexPlayer speexPlayer;

    public static boolean isGameStat = false;
    /**
     * Gates all three step methods; while false, no startup step is read or sent.
     */
    public static boolean isStepStat = true;
    /**
     * Chooses the branch in changeAccount, which always resets it to false afterwards.
     */
    public static boolean isPostedData = false;
    public static boolean isChangeAccount = false;

    /**
     * Sends the step without comparing it to the saved step, so a step sent this way (the download
     * success and error steps from IxbetroUpdate) can be recorded more than once.
     */
    public static void _statStepOfStartUp(StepStat.StepType stepType) {
        if (isStepStat)
            StepStat.save(Config.instance().Service_Url,
                    getActivity(),
                    Config.instance().uuid,
                    Config.instance().Game_Key,
                    Config.instance().QD_Key,
                    version,
                    stepType,
                    resVersion);

    }

    /**
     * Sends only steps beyond the saved one: with saved step 3, a step of value 5 is sent, while
     * values 3 or 2 are skipped.
     */
    public static void statStepOfStartUp(StepStat.StepType stepType) {
        if (isStepStat) {
            int saveStep = StepStat.getSavedStep(getActivity(),
                    Config.instance().uuid,
                    Config.instance().Game_Key,
                    Config.instance().QD_Key,
                    version);

            if (saveStep < stepType.getValue())
                _statStepOfStartUp(stepType);
        }
    }

    /**
     * Same saved-step check as statStepOfStartUp, but hands the step to StepStat.saveSync instead
     * of going through _statStepOfStartUp and save.
     */
    public static void statStepOfStartUpSync(StepStat.StepType stepType) {
        if (isStepStat) {
            int saveStep = StepStat.getSavedStep(getActivity(),
                    Config.instance().uuid,
                    Config.instance().Game_Key,
                    Config.instance().QD_Key,
                    version);

            if (saveStep < stepType.getValue()) {
                StepStat.saveSync(Config.instance().Service_Url,
                        getActivity(),
                        Config.instance().uuid,
                        Config.instance().Game_Key,
                        Config.instance().QD_Key,
                        version,
                        stepType,
                        resVersion);
            }
        }
    }

    /**
     * Marks the switch and resets the activity. If data was already posted, it tells the game and
     * then holds the calling thread for two seconds; otherwise it asks the shell for the SDK
     * login.
     */
    public static void changeAccount() {
        isChangeAccount = true;
        mAcitivity.reset();

        if (isPostedData) {
            IxbetroCom.callGameFunction(
                    ToCallGame.ChangeAccount.getValue(), "");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            IxbetroCom.callShellFunction(
                    ToCallShell.ToShell_SdkLogin.getValue(), "");
        }
        isPostedData = false;
    }

    /**
     * Disconnects the update service only in the error or waiting state; a service in any other
     * state stays connected.
     */
    public static void closeService() {
        if (UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Error
                || UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Waiting) {
            UpdateServiceChecker.getInstance().disconnect();
        }
    }

    public static BaseActivity getActivity() {
        return mAcitivity;
    }

    /**
     * 获取SD卡路径
     */
    @SuppressLint("SdCardPath")
    public static String getExtStoragePath() {
        Context context = GameApplication.getContext();
        // Appends the package name to the root: with storage mounted at "/sdcard/", package "a.b"
        // gives "/sdcard/a.b". When storage is not mounted it gives "/data/data/a.b".
        return getExtStorageRootPath() + context.getPackageName();
    }

    /**
     * 获取外接SD卡根目录
     */
    @SuppressLint("SdCardPath")
    public static String getExtStorageRootPath() {
        // Both branches end in a slash, so getExtStoragePath can append the package name directly.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().toString() + "/" : "/data/data/";
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns null for null
     * arguments, a missing meta-data bundle, a missing key or an unknown package. A value stored
     * under another type also yields null, because Bundle.getString returns null for non-strings.
     */
    public static String getMetaValue(Context context, String metaKey) {

        if (context == null || metaKey == null) {

            return null;

        }

        String resultData = null;

        try {

            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null) {

                if (applicationInfo.metaData != null) {

                    resultData = applicationInfo.metaData.getString(metaKey);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        return resultData;
    }

    public static String getVersion() {
        // Reads versionName only while the cached value is empty and an activity is set, so a
        // failed or early call is retried on the next call.
        if (mAcitivity != null && StringUtil.isEmpty(version)) {
            try {
                version = mAcitivity.getPackageManager()
                        .getPackageInfo(mAcitivity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public static void init(BaseActivity acitivity) {
        mAcitivity = acitivity;
        // The exit dialog is built again for the new activity.
        mAlertDialog = null;
    }

    /**
     * Must run on the thread that may show dialogs; showExitDialog posts it to the handler for
     * that reason. The builder is built once per activity, and each show() creates a new dialog
     * from it.
     */
    public static void processExit() {
        if (mAcitivity == null) {
            return;
        }

        // Show the default exit dialog.
        if (mAcitivity.isShowDefaultExitView) {
            if (mAlertDialog == null)
                mAlertDialog = new AlertDialog.Builder(mAcitivity)
                        .setTitle(ResoureUtil.getString(getActivity(), "tips"))
                        .setMessage(ResoureUtil.getString(getActivity(), "sureExit"))
                        .setPositiveButton(ResoureUtil.getString(getActivity(), "ok"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Finishing the activity and then calling System.exit(0)
                                        // ends the whole process, not just this screen.
                                        dialog.dismiss();
                                        mAcitivity.finish();
                                        System.exit(0);
                                    }
                                })
                        .setNegativeButton(ResoureUtil.getString(getActivity(), "no"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Cancelling notifies the common handler, with a null
                                        // argument, only when one is registered.
                                        if (SelritraAPI.getCommonHandler() != null)
                                            SelritraAPI.getCommonHandler()
                                                    .onExitCanceled(null);
                                        dialog.dismiss();
                                    }
                                });

            mAlertDialog.show();

        } // Or use developer's exit view.
        else {
            // When the activity disables the default dialog, the exit UI is left entirely to its
            // showExitView.
            mAcitivity.showExitView();
        }
    }

    /**
     * Posts the runnable to the shared handler; it runs later on that handler's thread, not
     * inline.
     */
    public static void sendToMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void showExitDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                processExit();
            }
        });
    }

    /**
     * Unlike the parameterless overload, this builds a fresh dialog each time with the given texts
     * and the app icon. Its negative button only dismisses, without notifying the common handler.
     */
    public static void showExitDialog(final String title, final String msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mAcitivity != null) {
                    new AlertDialog.Builder(mAcitivity)
                            .setIcon(
                                    mAcitivity.getApplicationInfo().icon)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton(ResoureUtil.getString(getActivity(), "ok"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            mAcitivity.finish();
                                            System.exit(0);
                                        }
                                    })
                            .setNegativeButton(ResoureUtil.getString(getActivity(), "no"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();
                }
            }
        });
    }

    /**
     * Offers a single button, and that button finishes the activity and exits the process.
     */
    public static void showForbidDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAcitivity != null) {
                    new AlertDialog.Builder(mAcitivity)
                            .setIcon(mAcitivity.getApplicationInfo().icon)
                            .setTitle(ResoureUtil.getString(getActivity(), "tips"))
                            .setMessage(ResoureUtil.getString(getActivity(), "tooLow"))
                            .setPositiveButton(ResoureUtil.getString(getActivity(), "ok"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            mAcitivity.finish();
                                            System.exit(0);
                                        }
                                    }).show();
                }
            }
        });
    }

    public static void updateClient(final String url, final String version, final boolean force) {
        // Passes the URL and version on to IxbetroUpdate.beginUpdate, which expects an activity to
        // be set.
        IxbetroUpdate.beginUpdate(url, version);
    }
}
