/*
 * Creates AlertDialog builders for notices and confirmations, which the caller must show, and
 * keeps at most one progress dialog that dismiss closes.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框管理：提示框、确认框（由调用方加确定按钮）和等待框。
 */
public class DialogManager {

    private Context context;

    /**
     * 当前的等待框，dismiss 关闭它
     */
    private ProgressDialog waitDialog;

    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * 提示框，只有“确定”按钮
     */
    public AlertDialog.Builder showDialog(String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null);
    }

    /**
     * 确认框，带“取消”按钮；确定按钮由调用方 setPositiveButton 加上
     */
    public AlertDialog.Builder confirmDialog(String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton("取消", null);
    }

    public void showWaitDialog(String title, String message, boolean cancelable) {
        // Closing the earlier dialog first keeps waitDialog pointing at the only open progress
        // dialog.
        dismiss();
        waitDialog = ProgressDialog.show(context, title, message, true, cancelable);
    }

    public void dismiss() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        // Cleared even when nothing is showing, so repeated calls do nothing.
        waitDialog = null;
    }
}
