/*
 * Runs an app update from a confirmation dialog to installing the APK. showDialog asks the user,
 * and confirming calls startDownLoadTask, which builds an okdownload task, shows a progress dialog
 * and enqueues the task with this instance as its listener. The progress and taskEnd callbacks
 * reuse the progress dialog's positive button as pause, resume, retry or install, and a completed
 * download goes to installProcess. In force mode neither dialog offers a cancel button and the
 * confirmation can't be cancelled. A static flag is raised when an instance is created and lowered
 * by closeProgressDialog, so callers can check whether an update is in progress.
 */
package com.dramedex.lib.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.Button;

import com.dramedex.lib.C;
import com.dramedex.lib.R;
import com.dramedex.lib.event.AppInfo;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.file.FileUtil;
import com.joanzapata.iconify.IconDrawable;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.util.List;
import java.util.Map;

public class VUpdater extends DownloadListener1 {

    public static final String TAG = "zw-VUpdater";
    /**
     * Shared by every instance in the process. It is set in the constructor and cleared only by
     * closeProgressDialog, which release also calls.
     */
    public static boolean loading = false;

    static {
        // Caps okdownload at three tasks running at once for the whole process, applied the first
        // time this class loads.
        DownloadDispatcher.setMaxParallelRunningCount(3);
    }

    public boolean force;
    public AppInfo appInfo;
    public Context context;
    public DownloadTask task;
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;
    public String msg;

    public VUpdater(Context context, AppInfo appInfo) {
        this(context, appInfo, false);
    }

    public VUpdater(Context context, AppInfo appInfo, boolean force) {
        this.context = context;
        this.force = force;
        this.appInfo = appInfo;
        // In force mode the message just announces the download. Otherwise it shows the current
        // and new version names on separate lines, joined with CRLF, and asks for confirmation.
        this.msg = force ?
                "当前版本已过期，即将下载最新版本!" :
                new StringBuilder("当前版本: ")
                        .append(AppUtil.versionName(context))
                        .append("\r\n新版本: ")
                        .append(appInfo.getClient_versionname())
                        .append("\r\n确定更新?")
                        .toString();
        loading = true;
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Cancels the download before dismissing the dialog. If taskEnd runs after this, it finds a
     * null dialog and returns early. Clearing the button listeners drops the lambdas that
     * reference this instance.
     */
    private void closeProgressDialog() {
        if (task != null)
            task.cancel();
        if (progressDialog != null) {
            final Button btn_positive = progressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button btn_negative = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (btn_positive != null)
                btn_positive.setOnClickListener(null);
            if (btn_negative != null)
                btn_negative.setOnClickListener(null);
            progressDialog.dismiss();
        }
        progressDialog = null;
        loading = false;
    }

    /**
     * Any previous progress dialog is cancelled and replaced. Back can't close it. The button
     * handlers set here are later replaced by direct setOnClickListener calls in progress and
     * taskEnd.
     */
    private void showProgressDialog(Context context) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new ProgressDialog(context, R.style.ui_dialog);
        progressDialog.setTitle("开始下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        // The lambda reads the task field when the button is clicked, so task must be assigned
        // before the button can be used. startDownLoadTask assigns it before calling this method.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "下载", (dialog, which) -> task.enqueue(this));
        if (!force)
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> closeProgressDialog());

        progressDialog.show();
    }

    /**
     * With app name "App" and version name "1.2.0", the file is "App_1.2.0.apk" in the app's
     * download_apk directory.
     */
    private void startDownLoadTask() {
        final String downloadDir = FileUtil.getAppFileDir(context, "download_apk");
        final String fileName = context.getString(R.string.app_name) + "_" + appInfo.getClient_versionname() + ".apk";
        File outFile = new File(downloadDir);

        final String url = appInfo.getClient_downloadurl();

        // Progress callbacks arrive at most every 200 ms. A file that is already fully downloaded
        // is reported as finished instead of being fetched again.
        final DownloadTask.Builder builder = new DownloadTask.Builder(url, outFile)
                .setFilename(fileName)
                .setPriority(10)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(200)
                .setPassIfAlreadyCompleted(true);
        builder.addHeader("User-Agent", "dramedex_zw");

        // The task is built before the progress dialog is shown, because the dialog's buttons
        // enqueue or cancel this task.
        task = builder.build();

        showProgressDialog(context);

        task.enqueue(this);
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        for (Map.Entry<String, List<String>> ent : responseHeaderFields.entrySet()) {
            final String key = ent.getKey();
            final List<String> list = ent.getValue();
            new StringBuilder("response: ")
                    .append(key)
                    .append("------")
                    .append(list)
                    .toString();
        }
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        for (Map.Entry<String, List<String>> ent : requestHeaderFields.entrySet()) {
            final String key = ent.getKey();
            final List<String> list = ent.getValue();
            new StringBuilder("request: ")
                    .append(key)
                    .append("------")
                    .append(list)
                    .toString();
        }
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    /**
     * On Android O and later, without permission to install packages, it opens this app's
     * unknown-sources settings screen and returns without installing. When the context is an
     * Activity, the result comes back under C.REQUEST_CODE_INSTALL. API levels up to M use
     * install_M. API 24 and 25, and O or later with permission, fall through to install_Nougat.
     */
    public void installProcess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Uri packageURI = Uri.parse(new StringBuilder("package:").append(context.getPackageName()).toString());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                if (context instanceof Activity)
                    ((Activity) context).startActivityForResult(intent, C.REQUEST_CODE_INSTALL);
                else context.startActivity(intent);
                return;
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AppUtil.install_M(context, task.getFile());
            return;
        }
        AppUtil.install_Nougat(context, task.getFile());
    }

    /**
     * Also called again when a cancelled or failed task is enqueued again, which resets the title.
     */
    @Override
    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
        if (progressDialog != null) {
            progressDialog.setTitle("开始下载");
        }
        task.getUrl();
    }

    /**
     * Returns early if the progress dialog has already been closed. A completed download relabels
     * the button as install and starts installing right away. A cancel, which includes the pause
     * button from progress, turns the button into a download button that enqueues the task again.
     * Any other cause offers a retry.
     */
    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
        cause.toString();
        if (realCause != null) {
            realCause.printStackTrace();
        }
        //可以通过cause来区分是否取消
        if (progressDialog == null)
            return;
        final Button btn_positive = progressDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (cause == EndCause.COMPLETED) {
            progressDialog.setProgress(100);
            progressDialog.setTitle("下载完成");
            btn_positive.setText("安装");
            btn_positive.setOnClickListener(v -> installProcess(context));
            installProcess(context);
        } else if (cause == EndCause.CANCELED) {
            ToastUtil.show("下载已取消");
            btn_positive.setText("下载");
            btn_positive.setOnClickListener(v -> task.enqueue(this));
        } else {
            btn_positive.setText("重试");
            btn_positive.setOnClickListener(v -> task.enqueue(this));
        }
    }

    /**
     * The offset is multiplied by 100 as a long before dividing. For example, 5,000,000 of
     * 20,000,000 bytes gives 25. An unknown or zero length skips the update, which avoids dividing
     * by zero.
     */
    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        if (progressDialog != null && totalLength > 0) {
            progressDialog.setProgress((int) (currentOffset * 100 / totalLength));
            //设置进度值
            final Button btn_positive = progressDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Each progress call rebinds the button to pause, which cancels the task. taskEnd then
            // receives CANCELED and changes the button back to download.
            btn_positive.setText("暂停");
            btn_positive.setOnClickListener(v -> task.cancel());
        }
    }

    /**
     * Dismisses the confirmation dialog, cancels the download, clears the loading flag and drops
     * the context. After this, methods that use context must not be called on this instance.
     */
    public void release() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        closeProgressDialog();
        context = null;
    }

    /**
     * The dialog is built on the first call and reused after that. The animation style is applied
     * on every call, so animaId must not be null while the window exists, because
     * setWindowAnimations unboxes it. Cancelling the dialog or pressing its cancel button both go
     * through closeProgressDialog, which also clears the loading flag.
     */
    public void showDialog(@StyleRes Integer animaId) {
        if (alertDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ui_dialog)
                    .setTitle("软件更新")
                    .setIcon(new IconDrawable(context, "fa-cloud-download").color(ColorUtil.getColorPrimary(context)))
                    .setMessage(msg)
                    .setCancelable(!force)
                    .setOnCancelListener(dialog -> closeProgressDialog())
                    .setPositiveButton(R.string.zw_ok, (dialog, which) -> startDownLoadTask());
            if (!force)
                builder.setNegativeButton(R.string.zw_cancel, (dialog, which) -> closeProgressDialog());
            alertDialog = builder.create();
        }
        Window window = alertDialog.getWindow();
        if (window != null)
            window.setWindowAnimations(animaId);
        if (!alertDialog.isShowing())
            alertDialog.show();
    }
}
