/*
 * Asks the server for the newest version and compares its versionCode with the installed one. Both
 * public entry points go through check. The tip mode shows a dialog or toasts; the handler mode
 * sends message 1 only when a newer version exists and stays silent otherwise. Replies arrive
 * through CallBackUtil on the main thread, so the dialog and handler are used there.
 */
package com.weldalia.senyou.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.weldalia.senyou.common.http.CallBackUtil;
import com.weldalia.senyou.common.http.OkhttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 版本检查。服务器返回 resCode、resMsg 以及最新版本的 versionCode、versionName、downloadUrl
 */
public class VersionManage {
    private Context mContext;

    public VersionManage(Context context) {
        mContext = context;
    }

    /**
     * 检查并提示
     * @param showTip 没有新版本或检查失败时是否提示
     */
    public void checkVersion(boolean showTip) {
        check(showTip, null);
    }

    /**
     * 只检测，有新版本时发送消息 1
     */
    public void checkVersion(Handler handler) {
        check(false, handler);
    }

    private void check(final boolean showTip, final Handler handler) {
        OkhttpUtil.okHttpGet(GlobalConstant.CHECKAPP, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (showTip) {
                    ToastUtils.showMessage(mContext, "检查更新失败");
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any resCode other than GlobalConstant.SUCCESS is a server-side failure;
                    // resMsg is shown when present, and the generic failure text otherwise.
                    if (!GlobalConstant.SUCCESS.equals(json.optString("resCode"))) {
                        if (showTip) {
                            ToastUtils.showMessage(mContext, json.optString("resMsg", "检查更新失败"));
                        }
                    } else if (json.getInt("versionCode") > UpdateAppUtil.getVersionCode(mContext)) {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        } else {
                            showUpdateDialog(json.getString("versionName"), json.getString("downloadUrl"));
                        }
                    } else if (showTip) {
                        ToastUtils.showMessage(mContext, "已是最新版本");
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing versionCode, versionName or downloadUrl, is
                    // handled like a network failure: it toasts only in tip mode.
                    onFailure(null, e);
                }
            }
        });
    }

    private void showUpdateDialog(String versionName, final String downloadUrl) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + versionName)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download address to whatever app handles ACTION_VIEW for it.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
