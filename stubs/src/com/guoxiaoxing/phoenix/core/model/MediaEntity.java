/*
 * Stand-in for com.github.guoxiaoxing:phoenix, which no reachable registry serves: one picked file.
 * The stand-in compresses nothing, so the compressed path is the file itself.
 */
package com.guoxiaoxing.phoenix.core.model;

public class MediaEntity {
    private final String localPath;
    private final int fileType;

    public MediaEntity(String localPath, int fileType) {
        this.localPath = localPath;
        this.fileType = fileType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCompressPath() {
        return localPath;
    }

    public boolean isCompressed() {
        return false;
    }

    public int getFileType() {
        return fileType;
    }
}
