package com.dramedex.contribute.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.lib.image.InterfaceImage;

import java.io.File;

/**
 * 本地图片文件, 用于发布前的预览; 链接为文件的绝对路径, 无标题
 */
public class FileImage implements InterfaceImage, Parcelable {

    public String path;

    public FileImage(File file) {
        this.path = file.getAbsolutePath();
    }

    @Override
    public String if_url() {
        return path;
    }

    @Override
    public String if_title() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    public FileImage(Parcel in) {
        this.path = in.readString();
    }

    public static final Creator<FileImage> CREATOR = new Creator<FileImage>() {
        @Override
        public FileImage createFromParcel(Parcel source) {
            return new FileImage(source);
        }

        @Override
        public FileImage[] newArray(int size) {
            return new FileImage[size];
        }
    };
}
