package com.selroria.edu.ui.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.selroria.edu.R;
import com.selroria.edu.service.DownloadService;
import com.selroria.edu.tools.AppUtils;
import com.selroria.edu.tools.CommonUtils;
import com.selroria.edu.tools.FileUtils;
import com.selroria.edu.tools.ToastUtils;

import java.io.File;

/**
 * App版本更新弹框
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Static and shared by every instance: set in onCreate and cleared in onDestroyView, so it
     * tracks whichever update dialog last passed through those callbacks.
     */
    public static boolean isShowing = false;
    private TextView titleView;
    private TextView updateInfoView;
    private NumberProgressBar progressBar;
    private RelativeLayout updateLayout;
    private Button okButton;
    private ImageView closeButton;

    private AppUtils.ApkInfo updateInfo;
    /**
     * Null until the download service connects; the Back-key handling below depends on whether it
     * is set.
     */
    private DownloadService.DownloadBinder downloadBinder;

    public void setUpdateInfo(AppUtils.ApkInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.UpdateAppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lib_update_app_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Once a download has bound the service, Back sends the user to the home screen
                // instead of closing the dialog. Returning true consumes the key, so the dialog
                // stays up to keep receiving progress.
                if (keyCode == KeyEvent.KEYCODE_BACK && downloadBinder != null) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    return true;
                }
                return false;
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lib_update_app_dialog, container);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        updateInfoView = (TextView) view.findViewById(R.id.tv_update_info);
        progressBar = (NumberProgressBar) view.findViewById(R.id.npb);
        updateLayout = (RelativeLayout) view.findViewById(R.id.rlyt_update);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        // setUpdateInfo must be called before the view is created, because updateInfo is read here
        // without a null check.
        titleView.setText(String.format("检测到新版本%s", updateInfo.localPath));
        // A null or empty description falls back to a fixed default note.
        if (TextUtils.isEmpty(updateInfo.description)) {
            updateInfoView.setText("1.修复了一些线上已知bug");
        } else {
            updateInfoView.setText(updateInfo.description);
        }
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden and the layout disabled even when handleUpdateClick has
                // already dismissed, so a second tap cannot start another download or install.
                handleUpdateClick();
                okButton.setVisibility(View.GONE);
                updateLayout.setEnabled(false);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Stores the binder and attaches the progress listener once bound. A disconnect is ignored and
     * the old binder is kept.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
            registerDownloadCallback(downloadBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * There are three outcomes. If a download is already running, show a toast and close. If an
     * APK already exists at the path, install it and close. Otherwise start a new download.
     */
    private void handleUpdateClick() {
        if (DownloadService.running) {
            ToastUtils.showToast(getActivity(), "app正在更新中");
            this.dismiss();
        } else {
            String downloadPath = AppUtils.getApkPath(updateInfo.localPath);
            if (FileUtils.fileExists(downloadPath)) {
                CommonUtils.installApk(getContext(), downloadPath);
                this.dismiss();
            } else {
                startDownload();
            }
        }
    }

    private void startDownload() {
        // Uses the application context, which outlives the hosting activity.
        DownloadService.start(getActivity().getApplicationContext(), serviceConnection, updateInfo);
    }

    private void registerDownloadCallback(DownloadService.DownloadBinder downloadBinder) {
        downloadBinder.startDownload(new DownloadService.DownloadListener() {
            @Override
            public void onStart() {
                // Listener callbacks can arrive after dismissal has begun, so every UI change is
                // skipped while the fragment is being removed.
                if (!isRemoving()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(float progress, long size) {
                if (!isRemoving()) {
                    // Maps the download fraction onto a 0–100 bar; for example, 0.456 becomes 46.
                    progressBar.setProgress(Math.round(progress * 100));
                    progressBar.setMax(100);
                }
            }

            @Override
            public void onTotal(long size) {

            }

            @Override
            public boolean onComplete(File file) {
                if (!isRemoving()) {
                    // Allows state loss because, after Back has sent the app home, this can fire
                    // after the activity saved its state.
                    dismissAllowingStateLoss();
                }
                return true;
            }

            @Override
            public void onFailure(String msg) {
                if (!isRemoving()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the flag is already false while the view is torn down.
        isShowing = false;
        super.onDestroyView();
    }
}
