/*
 * The file name and URL travel as fragment arguments from newInstance and are read back in
 * bindView. bindView builds the task and enqueues it straight away, so showing the dialog is what
 * starts the download. Progress updates the bar as a percentage, and taskEnd reports through the
 * listener read at that moment. onDestroy cancels the same task, so every way the dialog closes
 * stops the download.
 */
package com.minovia.gzxzsb.ui.dialog;

import android.os.Bundle;

import com.minovia.gzxzsb.R;
import com.minovia.gzxzsb.config.PathConstants;
import com.minovia.gzxzsb.ui.widget.CircleProgressBar;
import com.minovia.mylibrary.base.BaseDialog;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

/**
 * Downloads one file while showing a circular progress bar. It closes itself when the task ends
 * and reports success or error; closed earlier, it cancels the task.
 */
public class DownLoadDialog extends BaseDialog {

    private String fileName;
    private String urls;
    private DownloadTask downloadTask;

    private CircleProgressBar progressBar;

    private DownLoadListener listener;

    /**
     * Passing the values as arguments rather than fields keeps them available when the system
     * recreates the dialog.
     */
    public static DownLoadDialog newInstance(String fileName, String urls) {
        DownLoadDialog downLoadDialog = new DownLoadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("urls", urls);
        downLoadDialog.setArguments(bundle);
        return downLoadDialog;
    }

    @Override
    protected String getDialogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.dialog_download;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.NoBackGroundDialog;
    }

    @Override
    protected void bindView(Bundle bundle) {
        Bundle arguments = getArguments();
        fileName = arguments.getString("fileName");
        urls = arguments.getString("urls");
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);

        // Every download goes into the same "/downLoad" folder built from REPORT_PATH_FORMAT,
        // named by fileName, so a second download with the same name writes to the same file.
        DownloadTask.Builder builder = new DownloadTask.Builder(urls, new File(String.format(PathConstants.REPORT_PATH_FORMAT, "/downLoad")));
        builder.setFilename(fileName);
        // Progress callbacks come at most once every 30 ms, which limits how often the bar is
        // redrawn.
        builder.setMinIntervalMillisCallbackProcess(30);
        // With false, a file already fully downloaded is fetched again instead of the task ending
        // at once as completed.
        builder.setPassIfAlreadyCompleted(false);
        downloadTask = builder.build();

        startDownload();
    }

    private void startDownload() {
        downloadTask.enqueue(new DownloadListener1() {

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                // The dialog is closed and the listener called on the UI thread. Any end cause
                // other than ERROR or COMPLETED closes the dialog without a callback. A dialog
                // already closed has no activity and reports nothing.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (listener != null) {
                            if (cause == EndCause.ERROR) {
                                listener.onError();
                            }else if (cause == EndCause.COMPLETED) {
                                listener.onComplete(task.getFile());
                            }

                        }
                    }
                });
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {

            }

            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {

            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                // Percent is computed in long before the cast, so large sizes do not overflow; for
                // example 512 of 2048 bytes gives 512*100/2048 = 25.
                progressBar.setProgress((int) (currentOffset * 100 / totalLength));
                c.c.a.a_2.a((int) (currentOffset * 100 / totalLength));
            }

        });
    }

    @Override
    public void onDestroy() {
        // Cancelling here also covers the normal path, because taskEnd calls dismiss, which leads
        // to this method once the task has ended.
        downloadTask.cancel();
        super.onDestroy();
    }

    /****************************
     * ********************Set事件***********************
     *****************************/

    /**
     * 设置下载监听
     */
    public DownLoadDialog setDownLoadListener(DownLoadListener downLoadListener) {
        // Returns this for chaining; the listener is only read when the task ends, so it may be
        // set after the dialog is shown.
        this.listener = downLoadListener;
        return this;
    }


    /****************************
     * **********************接口***********************
     *****************************/

    /**
     * 下载监听句柄
     */
    public interface DownLoadListener {
        /**
         * 下载失败
         */
        void onError();

        /**
         * 下载完成
         */
        void onComplete(File file);
    }

}
