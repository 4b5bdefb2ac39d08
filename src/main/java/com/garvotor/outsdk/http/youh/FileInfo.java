package com.garvotor.outsdk.http.youh;

/**
 * A file to upload: its path, its content type and the form field it goes in.
 */
public class FileInfo {
    private final String mFilePath;
    private final String mFileType;
    private final String mFileKey;

    public FileInfo(String filePath, String fileType, String fileKey) {
        mFilePath = filePath;
        mFileType = fileType;
        mFileKey = fileKey;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getFileKey() {
        return mFileKey;
    }
}
