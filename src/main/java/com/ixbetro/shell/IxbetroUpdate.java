/*
 * Drives the client update through the UpdateServiceChecker singleton and reports it to the game
 * through IxbetroCom. checkUpdateServices connects and queries the state; onReadyUpdateChecker
 * then either starts the game (error or waiting state) or attaches listeners and shows the
 * download dialog at the current progress. beginUpdate starts a new download and attaches the same
 * listeners. registerListener forwards progress to the game, records a success step and routes an
 * error state to onDownloadError. installApk opens the downloaded package with the system
 * installer.
 */
package com.ixbetro.shell;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.util.ResoureUtil;

import java.io.File;

public class IxbetroUpdate {
    /**
     * One shared instance, so every registerListener call hands the service the same progress
     * listener object.
     */
    private static DownloadListener downloadListener = new DownloadListener();

    public static void beginUpdate(String url, String versionCode) {
        String clientName = IxbetroHelper.getActivity().getClass().getName();
        // Takes the last path segment: "a/b/game.apk" gives "game.apk". A URL without a slash is
        // used whole, since lastIndexOf returns -1 and -1 + 1 is 0.
        String newClientName = url.substring(url.lastIndexOf("/") + 1);

        try {
            UpdateServiceChecker.getInstance().beginDownload(url, versionCode,
                    "update", clientName, newClientName,
                    new UpdateServiceChecker.Listenner() {
                        @Override
                        public void onReply() {
                            IxbetroCom.callGameFunction(
                                    ToCallGame.ShowDownloadDlg.getValue(), "0");
                        }
                    });
            registerListener();
        } catch (Exception e) {
            Log.i("IxbetroUpdate", "beginUpdate() :+" + url, e);
            onDownloadError();
        }
    }

    private static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void checkUpdateServices() {
        UpdateServiceChecker.getInstance().connect(GameApplication.getContext(),
                new UpdateServiceChecker.Listenner() {
                    @Override
                    public void onReply() {
                        // The state is queried only after connect replies, so the state read in
                        // onReadyUpdateChecker comes from the connected service.
                        UpdateServiceChecker.getInstance().checkServiceState(
                                new UpdateServiceChecker.Listenner() {
                                    @Override
                                    public void onReply() {
                                        UpdateServiceChecker.getInstance()
                                                .checkServiceState(null);
                                        onReadyUpdateChecker();
                                    }
                                });
                    }
                });
    }

    public static void installApk() {
        File dir;
        // Looks in the app's files directory when external storage is not mounted, otherwise in
        // the external storage root. The download must have written "rxxt_install.apk" to that
        // same place.
        if (!checkSDCard()) {
            dir = IxbetroHelper.getActivity().getFilesDir();
        } else {
            dir = Environment.getExternalStorageDirectory();
        }

        File updateFile = new File(dir, "rxxt_install.apk");
        Intent updater = new Intent(Intent.ACTION_VIEW);
        // The flag is needed because the activity is started with an intent that may leave the
        // current task.
        updater.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        updater.setAction(Intent.ACTION_VIEW);
        updater.setDataAndType(Uri.fromFile(updateFile),
                "application/vnd.android.package-archive");
        IxbetroHelper.getActivity().startActivity(updater);
    }

    /**
     * Shows a toast, tells the game, and records the error step through the ungated path, so each
     * error is sent.
     */
    private static void onDownloadError() {
        Toast.makeText(IxbetroHelper.getActivity(),
                ResoureUtil.getString(IxbetroHelper.getActivity(), "downloadError"),
                Toast.LENGTH_SHORT).show();
        IxbetroCom.callGameFunction(ToCallGame.DownloadError.getValue(), "");
        IxbetroHelper
                ._statStepOfStartUp(StepStat.StepType.APKDownloadError);
    }

    private static void onReadyUpdateChecker() {
        // An error or waiting state means there is no download to resume, so the game starts
        // normally. Otherwise, listeners are attached and the dialog opens at the progress
        // reported so far.
        if (UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Error
                || UpdateServiceChecker.getInstance().getServiceState() == UpdateServiceChecker.Service_State_Waiting) {
            IxbetroCom.callGameFunction(ToCallGame.StartUp.getValue(), "");
        } else {
            registerListener();
            IxbetroCom
                    .callGameFunction(
                            ToCallGame.ShowDownloadDlg.getValue(),
                            String.valueOf(UpdateServiceChecker
                                    .getInstance().getDownloadProgress()));
        }
    }

    /**
     * Attaches the shared progress listener along with a success callback, then a state callback
     * that reacts only to the error state.
     */
    private static void registerListener() {
        UpdateServiceChecker.getInstance().checkDownloadProgress(
                downloadListener, new UpdateServiceChecker.Listenner() {
                    @Override
                    public void onReply() {
                        IxbetroHelper
                                ._statStepOfStartUp(StepStat.StepType.APKDownloadSuccess);
                    }
                });

        UpdateServiceChecker.getInstance().checkServiceState(
                new UpdateServiceChecker.Listenner() {
                    @Override
                    public void onReply() {
                        if (UpdateServiceChecker.getInstance()
                                .getServiceState() == UpdateServiceChecker.Service_State_Error) {
                            onDownloadError();
                        }
                    }
                });
    }

    /**
     * Sends the service's current download progress to the game as a string each time the service
     * replies.
     */
    static class DownloadListener implements UpdateServiceChecker.Listenner {
        @Override
        public void onReply() {
            IxbetroCom.callGameFunction(
                    ToCallGame.UpdateProgress.getValue(),
                    String.valueOf(UpdateServiceChecker.getInstance()
                            .getDownloadProgress()));
        }
    }

}
