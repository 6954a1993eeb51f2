/*
 * Stand-in for com.github.guoxiaoxing:phoenix, which no reachable registry serves. result() turns
 * what Android's picker returned into MediaEntity objects, typed from the file's name.
 */
package com.guoxiaoxing.phoenix.picker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class Phoenix {
    /** Set by PhoenixOption.start, to resolve content:// answers to file paths. */
    public static Context context;

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> list = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                list.add(toEntity(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            list.add(toEntity(data.getData()));
        }
        return list;
    }

    private static MediaEntity toEntity(Uri uri) {
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            // Unlike the library, this stub needs the static context, which only
            // PhoenixOption.start sets, to turn a content Uri into a file path.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        String mime = URLConnection.guessContentTypeFromName(path);
        boolean video = mime != null && mime.startsWith("video");
        return new MediaEntity(path, video ? MimeType.ofVideo() : MimeType.ofImage());
    }
}
