/*
 * Holds one picked media entry (path, selection flag, time, pick date and file modification date),
 * which can be passed between Android components either as Serializable or as Parcelable. Identity
 * rests on url: hashCode uses the url's hash, and equals compares hash codes, so two beans with
 * the same url are equal whatever their other fields hold.
 */
package com.peltalin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SelectPhotoBean implements Serializable, Parcelable {
    public String url; //路径
    public int isSelect;//是否被选中
    public String videoTime; //时间
    public String videoDate; //选取日期
    public long fileDate;//文件修改日期



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields must be written in the same order the Parcel constructor reads them: url,
        // isSelect, videoTime, videoDate, fileDate.
        dest.writeString(this.url);
        dest.writeInt(this.isSelect);
        dest.writeString(this.videoTime);
        dest.writeString(this.videoDate);
        dest.writeLong(this.fileDate);
    }

    protected SelectPhotoBean(Parcel in) {
        this.url = in.readString();
        this.isSelect = in.readInt();
        this.videoTime = in.readString();
        this.videoDate = in.readString();
        this.fileDate = in.readLong();
    }

    public static final Parcelable.Creator<SelectPhotoBean> CREATOR = new Parcelable.Creator<SelectPhotoBean>() {
        @Override
        public SelectPhotoBean createFromParcel(Parcel source) {
            return new SelectPhotoBean(source);
        }

        @Override
        public SelectPhotoBean[] newArray(int size) {
            return new SelectPhotoBean[size];
        }
    };

    public SelectPhotoBean() {
    }

    /**
     * Only url and isSelect are printed.
     */
    @Override
    public String toString() {
        return "SelectPhotoBean{" +
                "url='" + url + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    @Override
    public int hashCode() {
        if (url != null) {
            return url.hashCode();
        }
        // A null url falls back to the identity hash, so such a bean equals only itself.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectPhotoBean) {
            // Equality is decided by hash codes alone.
            return (obj.hashCode() == hashCode());
        }
        return super.equals(obj);
    }
}
