/*
 * A value pair of id and name that can be parcelled and compared. equals and hashCode both use the
 * two fields, so tags with the same pair match in sets and lists. The parcel order is id, then
 * name.
 */
package com.jaltevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An article's tag. A plain Java class, so the database's Moshi (without Kotlin support) can store
 * an article's tags as JSON (by field name).
 */
public class Tag implements Parcelable {

    private final String id;
    private final String name;

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Tag(Parcel in) {
        // Reads in the order writeToParcel writes: id, then name.
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so an instance of a subclass can equal a Tag; null
        // fails here too.
        if (!(o instanceof Tag)) return false;
        Tag tag = (Tag) o;
        return Objects.equals(id, tag.id) && Objects.equals(name, tag.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal tags' hashes equal.
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return "Tag{id='" + id + "', name='" + name + "'}";
    }
}
