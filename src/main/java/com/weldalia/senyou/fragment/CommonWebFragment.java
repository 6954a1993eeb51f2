/*
 * Shows a web page chosen by its "url" and "type" arguments and returns gallery picks to that
 * page. onCreateView loads from app assets, from GlobalConstant.IP plus url, or from url as given;
 * a result for REQUEST_CODE_OPEN_GALLERY is turned into two '@'-joined path lists passed to the
 * page's openGalleryCallback. The picked list is kept so getMediaSelectList and deleteMedia can
 * read and trim it, and onDestroy tears the WebView down.
 */
package com.weldalia.senyou.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weldalia.senyou.R;
import com.weldalia.senyou.common.FileUtil;
import com.weldalia.senyou.common.GlobalConstant;
import com.weldalia.senyou.common.LogUtil;
import com.weldalia.senyou.widget.CommonWebView;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonWebFragment extends Fragment {
    /**
     * Only activity results carrying this request code are forwarded to the page.
     */
    public static final int REQUEST_CODE_OPEN_GALLERY = 1;

    private Context mContext;
    private String TAG = LogUtil.makeAppLogTag(getClass());
    private String url;
    private WebView mWebView;
    private String type;
    /**
     * Latest gallery result, replaced by each new pick and shrunk by deleteMedia; null until a
     * result with an Intent arrives.
     */
    private List<MediaEntity> mediaSelectList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        mContext = getActivity();
        // getArguments must be non-null, so the fragment has to be created with a bundle holding
        // "url" and "type".
        url = getArguments().getString("url");
        type = getArguments().getString("type");

        CommonWebView commonWebView = rootView.findViewById(R.id.common_webview);
        mWebView = commonWebView.getWebView();
        // Any other type, null included, loads url unchanged; only the two non-local branches show
        // the progress bar.
        if ("local".equals(type)) {
            mWebView.loadUrl("file:///android_asset/web/" + url);
        } else if ("server".equals(type)) {
            commonWebView.showProgressBar();
            mWebView.loadUrl(GlobalConstant.IP + url);
        } else {
            commonWebView.showProgressBar();
            mWebView.loadUrl(url);
        }

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_OPEN_GALLERY) {
            // With no Intent there is nothing to read, so the page is not called.
            if (data == null) {
                return;
            }
            mediaSelectList = Phoenix.result(data);

            // An empty selection must return here: with no '@' appended, lastIndexOf below would
            // give -1 and deleteCharAt would throw.
            if (mediaSelectList == null || mediaSelectList.size() == 0) {
                return;
            }

            String filePath;
            final StringBuilder previewSB = new StringBuilder();
            final StringBuilder fileSB = new StringBuilder();
            for (MediaEntity mediaEntity : mediaSelectList) {
                // Compressed media use the compressed copy's path, all others the original local
                // path.
                if (mediaEntity.isCompressed()) {
                    filePath = mediaEntity.getCompressPath();
                } else {
                    filePath = mediaEntity.getLocalPath();
                }

                //视频预览时传递的是截屏的路径，真实直线时使用的是原始路径
                if (mediaEntity.getFileType() == MimeType.ofVideo()) {
                    // A video is previewed by a frame from getFrameAtTime saved by
                    // FileUtil.bitmap2File under a millisecond-timestamp name, while fileSB gets
                    // the video's own path; release sits in a try because it is declared to throw
                    // IOException.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(filePath);
                    previewSB.append(FileUtil.bitmap2File(mediaMetadataRetriever.getFrameAtTime(), System.currentTimeMillis() + ""));
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fileSB.append(filePath);
                } else if (mediaEntity.getFileType() == MimeType.ofImage()) {
                    previewSB.append(filePath);
                    fileSB.append(filePath);
                }
                // The separator is added for every entry, even one that is neither image nor
                // video, so image a, other, image b give "a@@b".
                previewSB.append("@");
                fileSB.append("@");
            }
            previewSB.deleteCharAt(previewSB.lastIndexOf("@"));
            fileSB.deleteCharAt(fileSB.lastIndexOf("@"));

            // Both lists are escaped so paths with quotes, backslashes or line breaks stay inside
            // their single-quoted JS arguments.
            final String previewPaths = escapeJsString(previewSB.toString());
            final String filePaths = escapeJsString(fileSB.toString());
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:openGalleryCallback('" + previewPaths + "','" + filePaths + "');");
                }
            });
        }

    }

    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Before any result a new empty list is returned; afterwards the stored list itself, so
     * callers' changes reach it.
     */
    public List<MediaEntity> getMediaSelectList() {
        return mediaSelectList == null ? new ArrayList<MediaEntity>() : mediaSelectList;
    }

    /**
     * 根据索引删除界面上的某张图片
     *
     * @param position 删除图片索引
     */
    public void deleteMedia(int position) {
        // A gallery result must have arrived and position must be a valid index; removal by object
        // drops the first entry equal to it.
        MediaEntity mediaEntity = mediaSelectList.get(position);
        mediaSelectList.remove(mediaEntity);
    }


    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        // Empties, detaches and destroys the WebView, then nulls the field so getWebView returns
        // null afterwards.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

}
