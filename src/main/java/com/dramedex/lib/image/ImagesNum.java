/*
 * Parcelable bundle of images with an optional title, a num index and a showStatusPadding flag;
 * JsInterfaceImages builds one from a web page's URLs. The images list is parcelled with
 * writeList, so each element must be a type a Parcel can write, such as WebImage. The Parcel
 * constructor rebuilds the fields in the same order, with the images in an ArrayList.
 */
package com.dramedex.lib.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImagesNum implements Parcelable {

    public String title;
    public int num;//显示的位置
    public List<? extends InterfaceImage> images;//图片的链接
    public boolean showStatusPadding;//是否显示状态栏 默认false

    public ImagesNum(int num, List<? extends InterfaceImage> images) {
        this.num = num;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<? extends InterfaceImage> getImages() {
        return images;
    }

    public void setImages(List<? extends InterfaceImage> images) {
        this.images = images;
    }

    public boolean isShowStatusPadding() {
        return showStatusPadding;
    }

    public void setShowStatusPadding(boolean showStatusPadding) {
        this.showStatusPadding = showStatusPadding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.num);
        // writeList writes each element generically, so every InterfaceImage in the list must be
        // Parcelable or otherwise writable by Parcel.
        dest.writeList(this.images);
        // The boolean is stored as a byte, 1 for true and 0 for false, and read back as true for
        // any nonzero byte.
        dest.writeByte(this.showStatusPadding ? (byte) 1 : (byte) 0);
    }

    public ImagesNum(Parcel in) {
        this.title = in.readString();
        this.num = in.readInt();
        this.images = new ArrayList<>();
        // Elements are recreated through InterfaceImage's class loader, so their classes must be
        // reachable from it.
        in.readList(this.images, InterfaceImage.class.getClassLoader());
        this.showStatusPadding = in.readByte() != 0;
    }

    public static final Creator<ImagesNum> CREATOR = new Creator<ImagesNum>() {
        @Override
        public ImagesNum createFromParcel(Parcel source) {
            return new ImagesNum(source);
        }

        @Override
        public ImagesNum[] newArray(int size) {
            return new ImagesNum[size];
        }
    };
}
