/*
 * Bridges page script in a WebView to native code. Each @JavascriptInterface method either acts
 * natively (preferences, intents, permissions, cache, uploads, dialogs) or answers by loading a
 * javascript: URL into a WebView. Most methods cast the context to MainActivity, Activity or
 * AppCompatActivity, so it must be of the type each method needs. Fragment methods use
 * MainActivity's list of common fragments and treat the last entry as the visible page, while user
 * id changes go to every entry and to the main fragment. Bridge calls arrive on a WebView
 * background thread, so replies are posted to the UI thread.
 */
package com.weldalia.senyou.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.weldalia.senyou.activity.CommonWebViewActivity;
import com.weldalia.senyou.activity.MainActivity;
import com.weldalia.senyou.activity.VideoActivity;
import com.weldalia.senyou.common.http.CallBackUtil;
import com.weldalia.senyou.common.http.OkhttpUtil;
import com.weldalia.senyou.fragment.CommonWebFragment;
import com.weldalia.senyou.fragment.CustomDialogFragment;
import com.weldalia.senyou.fragment.MainFragment;
import com.weldalia.senyou.widget.MyPopupWindow;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {
    private Context mContext;
    private String TAG = LogUtil.makeAppLogTag(getClass());
    private WebView mWebView;
    /**
     * Time of the previous openLive call, whether that call was accepted or not; the initial 0
     * lets the first call through.
     */
    private long lastTapTime = 0; //连续点击限制
    private MyPopupWindow popupWindow;


    /**
     * The given webview is the page that receives setCache, setVersion and setVersionChange
     * replies; other replies go to the fragments' own webviews.
     */
    public JSInterface(Context context, WebView webview) {
        mContext = context;
        mWebView = webview;
    }

    @JavascriptInterface
    public void showToast(String str) {
        ToastUtils.showMessage(mContext, str);
    }

    /**
     * Returns a fixed JSON array of three sample person objects, the third carrying an extra phone
     * field; if a put fails, whatever was added before the failure is still returned.
     */
    @JavascriptInterface
    public String jsontohtml() {
        Log.d(TAG, "jsontohtml");
        JSONArray arr = new JSONArray();
        try {
            JSONObject itme1 = new JSONObject();
            itme1.put("name", "aaron");
            itme1.put("age", 25);
            itme1.put("address", "中国上海");
            arr.put(itme1);
            JSONObject itme2 = new JSONObject();
            itme2.put("name", "jacky");
            itme2.put("age", 22);
            itme2.put("address", "中国北京");
            arr.put(itme2);
            JSONObject itme3 = new JSONObject();
            itme3.put("name", "vans");
            itme3.put("age", 26);
            itme3.put("address", "中国深圳");
            itme3.put("phone", "13888888888");
            arr.put(itme3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr.toString();
    }

    /**
     * 登录
     * @param userId
     */
    @JavascriptInterface
    public void login(final String userId) {
        // Only stores the id through saveUserId, which also pushes it to every page and to the
        // main fragment.
        saveUserId(userId);
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public void logoff(){
        // Clears the stored user info first, then sets the user id to the empty string in every
        // common fragment's page and in the main fragment.
        clearUserinfo();  //清除用户信息
        //获取所有fragment栈
        List<Fragment> fragments  = ((MainActivity)mContext).getCommonFragments();
        if(fragments!=null&&fragments.size()>0){
            for (Fragment fragment : fragments) {
                // Every entry is cast, so the list must hold only CommonWebFragment instances.
                final CommonWebFragment commonWebFragment = (CommonWebFragment)fragment;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commonWebFragment.getWebView().loadUrl("javascript:setUserId('');");
                    }
                });
            }
        }
        MainFragment mainFragment = ((MainActivity) mContext).getMainFragment();
        mainFragment.setUserId("");

    }

    /**
     * 保存用户账户信息
     * @param id
     */
    @JavascriptInterface
    public void saveUserId(final String id) {
        // The id is kept under key "userid" in "senyou_userinfo", the same place postAvatar reads
        // it from.
        SharedPreferences mSharedPreferences = SpUtil.getSharePerference(mContext, "senyou_userinfo");
        SpUtil.setStringSharedPerference(mSharedPreferences, "userid", id);
        //获取所有fragment栈
        List<Fragment> fragments  = ((MainActivity)mContext).getCommonFragments();
        if(fragments!=null&&fragments.size()>0){
            for (Fragment fragment : fragments) {
                final CommonWebFragment commonWebFragment = (CommonWebFragment)fragment;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each page gets setUserId with the id in single quotes, e.g. id 42 loads
                        // javascript:setUserId('42');.
                        commonWebFragment.getWebView().loadUrl("javascript:setUserId('"+id+"');");
                    }
                });
            }
        }
        MainFragment mainFragment = ((MainActivity) mContext).getMainFragment();
        mainFragment.setUserId(id);
    }
    /**
     * 清除用户名
     */
    @JavascriptInterface
    public void clearUserinfo() {
        SharedPreferences mSharedPreferences = SpUtil.getSharePerference(mContext, "senyou_userinfo");
        SpUtil.getString(mSharedPreferences, "userid");
        SpUtil.clearSP(mContext, "senyou_userinfo");
    }

    /**
     * 清除webview历史记录
     */
    @JavascriptInterface
    public void clearHistory() {
        // Posting through the WebView runs clearHistory on its UI thread, 500 ms after the call.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        },500);
    }

    /**
     * 返回上一页
     * @param step 返回步数
     * @param functionParam html中触发函数
     * @param str 函数所传的值
     */
    @JavascriptInterface
    public void goBack(String step, final String functionParam, final String str) {
        // An empty step means one page; a non-numeric step makes Integer.parseInt throw before
        // anything is removed.
        int istep = 1;
        if (!StringUtils.isEmpty(step)) {
            istep = Integer.parseInt(step);
        }
        // Each pass removes the last common fragment, so step "2" drops the two topmost pages.
        for(int i=0;i<istep;i++){
            ((MainActivity)mContext).removeLastCommonFragment();
        }
        //对html调用函数
        if (StringUtils.isEmpty(functionParam)) {
            return;
        }
        //取得栈中最顶层（后退之后）的fragment的webview进行调用
        List<Fragment> fragments  = ((MainActivity)mContext).getCommonFragments();
        // If no common fragment remains after going back, no function is called.
        if(fragments!=null&&fragments.size()>0){
            // After removal, the last entry is the page now on top: goBack("1","refresh","ok")
            // removes one page, then loads javascript:refresh('ok'); into the new top page.
            final CommonWebFragment commonWebFragment = (CommonWebFragment)fragments.get(fragments.size()-1);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonWebFragment.getWebView().loadUrl("javascript:" + functionParam + "('" + str + "');");
                }
            });
        }
    }

    /**
     * 启动一个新的activity
     * @param url 新打开页的路径
     * @param type 用这个参数区分hideDrawer hideBottommenu等各类参数
     */
    @JavascriptInterface
    public void openActivity(String url,String type) {
        // Adds a new CommonWebFragment to MainActivity with url and type as arguments; no activity
        // is started.
        CommonWebFragment commonWebFragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("type", type);
        commonWebFragment.setArguments(bundle);
        ((MainActivity)mContext).addCommonFragment(commonWebFragment);
    }
    /**
     * 打开新的webview页面activity
     * @param url
     * @param type
     */
    @JavascriptInterface
    public void openWebViewActivity(String url,String type) {
        // Unlike openActivity, this starts a separate CommonWebViewActivity that gets url and type
        // as intent extras.
        Intent intent = new Intent(mContext,CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type",type);
        ((Activity)mContext).startActivity(intent);
    }

    /**
     * 返回上一个activity
     * @param step 返回步数
     */
    @JavascriptInterface
    public void goBackActivity(String step) {
        int istep = 1;
        if (!StringUtils.isEmpty(step)) {
            istep = Integer.parseInt(step);
        }
        for(int i=0;i<istep;i++){
            // Each pass pops ActivityStack's current activity, so step "2" pops two entries in
            // turn.
            Activity activity =ActivityStack.getInstance().currentActivity();
            ActivityStack.getInstance().popActivity(activity);
        }
    }
    /**
     * 获取缓存大小并回传给页面
     */
    @JavascriptInterface
    public void getCacheSize() {
        // The size is read on the bridge thread; only the loadUrl is posted, passing the size to
        // setCache as a quoted string.
        final String cacheSize = DataCleanManager.getTotalCacheSize(mContext);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setCache('"+cacheSize+"');");
            }
        });

    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void clearCache() {
        DataCleanManager.clearAllCache(mContext);
        // The size is read again after clearing, so the page shows the value left after cleanup.
        final String cacheSize = DataCleanManager.getTotalCacheSize(mContext);  //清除后再取回来
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setCache('"+cacheSize+"');");
            }
        });

    }

    /**
     * 展示版本号
     */
    @JavascriptInterface
    public void getVersion() {
        // The version name goes to the page's setVersion function as a quoted string.
        final String version = UpdateAppUtil.getVersionName(mContext);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setVersion('"+version+"');");
            }
        });
    }

    /**
     * 检查更新
     */
    @JavascriptInterface
    public void checkUpgrade() {
        // Passes true to checkVersion; getVersionChange uses the handler overload instead.
        VersionManage mVersionManage = new VersionManage(mContext);
        mVersionManage.checkVersion(true);
    }

    /**
     * 是否检测到新版本
     */
    @JavascriptInterface
    public void getVersionChange() {
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 1 leads to setVersionChange on the page; every other code is
                // ignored.
                switch (msg.what) {
                    case 1:
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "versionChange");
                                mWebView.loadUrl("javascript:setVersionChange();");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        // This VersionManage reports its result through mHandler rather than prompting.
        VersionManage mVersionManage = new VersionManage(mContext);
        //不弹框提示，只是检测
        mVersionManage.checkVersion(mHandler);

    }

    /**
     * 打开视频直播
     * @param id 视频ID
     */
    @JavascriptInterface
    public void openLive(String id) {
        long clickTime = System.currentTimeMillis();
        long betweenClickTime = clickTime-lastTapTime;
        lastTapTime = clickTime;
        // lastTapTime is updated before this check, so rejected calls also reset the window. After
        // a call accepted at t=1000, calls at 1200 and 1400 are rejected (200 ms gaps each), and
        // one at 1800 is accepted.
        if(betweenClickTime<300){
            return;
        }
        Intent intent =new Intent(mContext,VideoActivity.class);
        intent.putExtra("id", id);
        ((Activity)mContext).startActivity(intent);
    }

    /**
     * 返回主页，（不入栈）
     */
    @JavascriptInterface
    public void openMainActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        ((Activity) mContext).startActivity(intent);
        // Pops the activity ActivityStack reports as current right after starting MainActivity.
        ActivityStack.getInstance().popActivity(ActivityStack.getInstance().currentActivity());
    }

    /**
     * 启动手机拨号
     * @param phone 电话号码
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @JavascriptInterface
    public void callPhone(final String phone) {
        // This intent is used only when CALL_PHONE is already held.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);

        //调用Permission 6.0 检测
        if (!PermissionManage.checkPermission(mContext,Manifest.permission.CALL_PHONE)) {
            // Without the permission, the call happens in onGranted with a new intent for the same
            // number; a denial only shows a toast.
            Acp.getInstance(mContext).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.CALL_PHONE)
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            Intent i_call = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            i_call.setData(data);
                            ((Activity) mContext).startActivity(i_call);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            ToastUtils.showMessage(mContext,"拨打电话权限被拒绝");
                        }
                    });

        } else {
            ((Activity) mContext).startActivity(intent);
        }
    }

    /**
     * 启动该app图库
     * @param type image为图片，其他为视频
     * @param limit 最大选择数量
     */
    @JavascriptInterface
    public void openGallery(String type,int limit) {
        // If the camera check or either storage check fails, permissions are requested on API 23
        // and up, and the method returns without opening the picker. The page must call again
        // after the user grants them.
        if (!PermissionManage.checkCameraPermission(mContext) || !PermissionManage.checkSDCardPermission(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionManage.requestPermission(((Activity) mContext), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionManage.PERMISSION_REQUEST_CODE);
            }
            return;
        }
        int mediaType = MimeType.ofImage();
        // Any type other than "image", null included, selects video.
        if(!"image".equals(type)){
            mediaType = MimeType.ofVideo();
        }
        //还原已选中
        List<Fragment> fragments  = ((MainActivity)mContext).getCommonFragments();
        // The picker starts from the top fragment's stored selection and returns its result to
        // that fragment under REQUEST_CODE_OPEN_GALLERY, so the fragment list must not be empty.
        CommonWebFragment commonWebFragment = (CommonWebFragment)fragments.get(fragments.size()-1);
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)//主题
                .fileType(mediaType)//显示的文件类型图片、视频、图片视频
                .maxPickNumber(limit)//最大选择数量
                .minPickNumber(0)//最小选择数量
                .spanCount(4)//每行显示个数
                .enablePreview(true)//是否开启预览
                .enableCamera(true)//是否开启点击相机
                .enableAnimation(true)//选择界面图片点击效果
                .enableCompress(true)//是否开启压缩
                .compressPictureFilterSize(1024)//多少kb以下的图片不压缩
                .compressVideoFilterSize(2018)//多少kb以下的视频不压缩
                .thumbnailHeight(160)//选择界面图片高度
                .thumbnailWidth(160)//选择界面图片宽度
                .enableClickSound(false)//是否开启点击声音
                .pickedMediaList(commonWebFragment.getMediaSelectList())//已选数据
                .videoFilterTime(0)//显示多少秒以内的视频
                .mediaFilterSize(10000)//显示多少kb以下的图片/视频，其他不显示
                .start(commonWebFragment, 1, CommonWebFragment.REQUEST_CODE_OPEN_GALLERY);//打开相册

    }

    /**
     * 从已选中的图片/视频中删除一个
     * @param position 删除的索引
     */
    @JavascriptInterface
    public void deleteMedia(int position) {
        // Removal is delegated to the top fragment, which owns the selected media list.
        List<Fragment> fragments  = ((MainActivity)mContext).getCommonFragments();
        ((CommonWebFragment)fragments.get(fragments.size()-1)).deleteMedia(position);
    }

    /**
     * 上传头像
     * @param filePath 文件路径（包含文件名）
     */
    @JavascriptInterface
    public void postAvatar(String filePath) {
        // Reads the id that saveUserId stored; it is sent as the userId form parameter.
        String userId=SpUtil.getString(SpUtil.getSharePerference(mContext,"senyou_userinfo"),"userid");
        Map<String,String> params = new HashMap<String,String>(16);
        params.put("userId",userId);
        CallBackUtil.CallBackString mCallBackString = new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showMessage(mContext,"上传失败！");
            }

            @Override
            public void onResponse(String response) {
                // On success the server's resMsg is shown; a body that is not JSON or lacks resMsg
                // only prints a stack trace.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtils.showMessage(mContext,jsonObject.getString("resMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The "".equals check comes first and cannot throw on null, so both an empty and a null
        // path show the failure toast and skip the upload.
        if("".equals(filePath)||filePath==null){
            ToastUtils.showMessage(mContext,"上传失败！");
            return;
        }

        // Uploads to the server base plus appInterface/UpdateTouxiang, with "image" as both string
        // arguments and params as extra fields.
        OkhttpUtil.okHttpUploadFile(GlobalConstant.IP+"appInterface/UpdateTouxiang",new File(filePath),"image","image",params,mCallBackString);
    }

    /**
     * 弹出评论输入框
     * @param jsfuncName 回调JS函数名
     * @param maxLength 输入最大长度，解析失败时为100
     */
    @SuppressLint("WrongConstant")
    @JavascriptInterface
    public void showPopupCommnet(final String jsfuncName,String maxLength) {
        int mMaxLength;
        try {
            // Any parse failure, e.g. "abc" or null, falls back to a limit of 100.
            mMaxLength = Integer.parseInt(maxLength);
        } catch (Exception e) {
            Log.e(TAG, "参数传入错误, maxLength:" + maxLength);
            mMaxLength = 100;
        }
        FragmentManager fm=((AppCompatActivity)mContext).getSupportFragmentManager();
        CustomDialogFragment fragment=new CustomDialogFragment(mContext,jsfuncName,mMaxLength);
        // The dialog is shown through the host activity's support fragment manager under the tag
        // "custom".
        fragment.show(fm, "custom");

    }
    /**
     * 打开键盘
     * @param view 需弹出键盘的控件
     */
    private void popupInputMethodWindow(final View view) {
        // Shows the soft keyboard for view 200 ms after the call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }

        }, 200L);
    }

}
