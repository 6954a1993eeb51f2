/*
 * Stand-in for com.github.guoxiaoxing:phoenix, which no reachable registry serves. start() opens
 * Android's own picker for images or videos; the settings it has no use for are taken and ignored.
 */
package com.guoxiaoxing.phoenix.core;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.util.List;

public class PhoenixOption {
    public static final int THEME_DEFAULT = 0;

    private int fileType = MimeType.ofImage();
    private int maxPickNumber = 1;

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption maxPickNumber(int maxPickNumber) {
        this.maxPickNumber = maxPickNumber;
        return this;
    }

    /**
     * The type argument is ignored here, while the library uses it to choose between picking,
     * shooting and browsing.
     */
    public void start(Fragment fragment, int type, int requestCode) {
        Phoenix.context = fragment.getActivity().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(fileType == MimeType.ofVideo() ? "video/*" : "image/*");
        // This flag only lets the system picker allow several items; unlike the library, nothing
        // stops the count at maxPickNumber.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickNumber > 1);
        fragment.startActivityForResult(intent, requestCode);
    }

    public PhoenixOption theme(int theme) { return this; }

    public PhoenixOption minPickNumber(int number) { return this; }

    public PhoenixOption spanCount(int count) { return this; }

    public PhoenixOption enablePreview(boolean enable) { return this; }

    public PhoenixOption enableCamera(boolean enable) { return this; }

    public PhoenixOption enableAnimation(boolean enable) { return this; }

    public PhoenixOption enableCompress(boolean enable) { return this; }

    public PhoenixOption compressPictureFilterSize(int size) { return this; }

    public PhoenixOption compressVideoFilterSize(int size) { return this; }

    public PhoenixOption thumbnailHeight(int height) { return this; }

    public PhoenixOption thumbnailWidth(int width) { return this; }

    public PhoenixOption enableClickSound(boolean enable) { return this; }

    public PhoenixOption pickedMediaList(List<MediaEntity> list) { return this; }

    public PhoenixOption videoFilterTime(int seconds) { return this; }

    public PhoenixOption mediaFilterSize(int size) { return this; }
}
