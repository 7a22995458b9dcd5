/*
 * Carries a picture's url and pic_id so it can be passed between components, either as a
 * Parcelable or through Java serialization. writeToParcel and CREATOR must keep the same field
 * order.
 */
package us.zenmelia.ketistudent.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片，可放入 Bundle / Intent
 */
public class Picture implements Parcelable, Serializable {
    private String url;
    private String pic_id;

    public Picture() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic_id() {
        return pic_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is url, then pic_id, matching createFromParcel below; changing only one side
        // swaps the two values.
        dest.writeString(url);
        dest.writeString(pic_id);
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            Picture p = new Picture();
            p.url = source.readString();
            p.pic_id = source.readString();
            return p;
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
