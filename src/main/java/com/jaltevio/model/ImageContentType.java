/*
 * An immutable image record that Android can parcel. The fields are written and read in the same
 * order: url, description, credits, width, height. A change on one side needs the same change on
 * the other.
 */
package com.jaltevio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a photo gallery: where it is, its caption and credits, and its size in pixels (0 when
 * the gallery does not give one).
 */
public class ImageContentType implements Parcelable {

    private final String url;
    private final String description;
    private final String credits;
    private final int width;
    private final int height;

    public ImageContentType(String url, String description, String credits, int width, int height) {
        this.url = url;
        this.description = description;
        this.credits = credits;
        this.width = width;
        this.height = height;
    }

    protected ImageContentType(Parcel in) {
        url = in.readString();
        description = in.readString();
        credits = in.readString();
        // Sizes are plain ints, so a missing size travels as 0 and never as null.
        width = in.readInt();
        height = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getCredits() {
        return credits;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the order in ImageContentType(Parcel).
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(credits);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR field by name to recreate instances; without it,
     * unparcelling fails.
     */
    public static final Creator<ImageContentType> CREATOR = new Creator<ImageContentType>() {
        @Override
        public ImageContentType createFromParcel(Parcel in) {
            return new ImageContentType(in);
        }

        @Override
        public ImageContentType[] newArray(int size) {
            return new ImageContentType[size];
        }
    };
}
