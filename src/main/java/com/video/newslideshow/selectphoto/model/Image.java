/*
 * Holds one image from the device: its id, display name, file path and a selection flag, and lets
 * it be put into an Intent or Bundle as a Parcelable. writeToParcel and the private Parcel
 * constructor must read and write the fields in the same order, id then name then path, or fields
 * would be read into the wrong slots.
 */
package com.video.newslideshow.selectphoto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);

    }

    /**
     * Used by Parcel to rebuild Image objects and arrays of them on the receiving side.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {

            return new Image[size];
        }
    };

    private Image(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();

    }
}
