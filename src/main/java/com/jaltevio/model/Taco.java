/*
 * Models a keyed, parcelable item that carries a name, a type, a category and ad placement
 * settings (first position, interval, id, slot), plus a URL, a count, a label and a tag. Instances
 * come from TacoBuilder, the create helpers or a Parcel. Equality and hashing come from TacoBase
 * and depend on the key alone, and compareTo orders by that same key hash. writeToParcel and the
 * Parcel constructor must keep the same field order, because the fields are read back by position.
 */
package com.jaltevio.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaltevio.shared.util.AppLogger;

public class Taco extends TacoBase implements Comparable<Taco>, Parcelable {

    /**
     * Builds a placeholder with type "empty" and the default category; the other builder fields
     * keep their defaults of empty strings, zero ints and enabled set to false.
     */
    public static Taco create(String key, String name) {
        return new TacoBuilder()
                .setKey(key)
                .setName(name)
                .setType("empty")
                .setCategory(TacoCategory.Standard.DEFAULT)
                .build();
    }

    /**
     * For id "42" this gives key "unknown_42" and name "Unknown", which isUnknown then recognises.
     */
    public static Taco createUnknown(String id) {
        return Taco.create("unknown_" + id, "Unknown");
    }

    public static boolean isUnknown(Taco taco) {
        // Both tests are needed, because a taco from create() with an ordinary key also has type
        // "empty" but is not unknown.
        return taco.getType().equals("empty") && taco.getKey().startsWith("unknown_");
    }

    /**
     * Orders by key hash code and returns 0 only when both key hash codes match.
     */
    @Override
    public int compareTo(Taco another) {
        return Integer.compare(hashCode(), another.hashCode());
    }

    /**
     * tag and category are final, so they are fixed at construction; the ad, URL, count and label
     * fields have no setters either and are set only through the constructors.
     */
    private final String tag;
    private final TacoCategory category;
    private int adFirstPosition;
    private int adInterval;
    private String adId;
    private int count;
    private String url;
    private String label;
    private String adSlot;

    public int getAdFirstPosition() {
        return adFirstPosition;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public String getUrlWithCount() {
        String url = getUrl();
        if (url == null) {
            return "";
        }
        int count = getCount();
        return count > 0 ? Uri.parse(url).buildUpon().appendQueryParameter("count", Integer.toString(count)).toString() : url;
    }

    public String getLabel() {
        return this.label;
    }

    public String getUrl() {
        return this.url;
    }

    public TacoCategory getCategory() {
        return this.category;
    }

    public String getAdSlot() { return this.adSlot; }

    /**
     * Compares the category with TacoCategory.TopicTypeKind.TOPIC using the category's own equals.
     */
    public boolean isAdvertised() {
        return category.equals(TacoCategory.TopicTypeKind.TOPIC);
    }

    @Override
    public String toString() {
        // Shows only the name, the key and the ad fields; the URL, label, tag, slot and category
        // are left out.
        return "Taco{" +
                "name=" + name +
                ", key=" + key +
                ", adFirstPosition=" + adFirstPosition +
                ", adInterval=" + adInterval +
                ", adId='" + adId + '\'' +
                '}';
    }


    /**
     * Parcelable requires this creator; createFromParcel hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<Taco> CREATOR = new Parcelable.Creator<Taco>() {
        @Override
        public Taco createFromParcel(Parcel source) {
            return new Taco(source);
        }

        @Override
        public Taco[] newArray(int size) {
            return new Taco[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor reads back exactly, so
        // adding, removing or reordering a field here needs the same change there.
        dest.writeString(this.name);
        dest.writeString(this.type);
        // enabled is written through AppLogger.toInt and read back through AppLogger.toBoolean.
        dest.writeInt(AppLogger.toInt(this.enabled));
        dest.writeInt(this.adFirstPosition);
        dest.writeInt(this.adInterval);
        dest.writeString(this.adId);
        dest.writeString(this.adSlot);
        dest.writeString(this.url);
        dest.writeInt(this.count);
        dest.writeString(this.key);
        dest.writeString(this.label);
        dest.writeString(this.tag);
        // Stores category as its string value, so category must be non-null when parcelling.
        dest.writeString(this.category.getValue());
    }

    /**
     * Sets the TacoBase fields directly rather than through the super constructor, reading them in
     * the order that writeToParcel wrote them.
     */
    public Taco(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.enabled = AppLogger.toBoolean(in.readInt());
        this.adFirstPosition = in.readInt();
        this.adInterval = in.readInt();
        this.adId = in.readString();
        this.adSlot = in.readString();
        this.url = in.readString();
        this.count = in.readInt();
        this.key = in.readString();
        this.label = in.readString();
        this.tag = in.readString();
        // Rebuilds the category from its string value with TacoCategory.fromString.
        this.category = TacoCategory.fromString(in.readString());
    }

    /**
     * Because this constructor is private, outside code gets a fully populated instance only
     * through TacoBuilder or a Parcel.
     */
    private Taco(String name, String key, TacoCategory category, String type, int adFirstPosition, int adInterval, String adId, boolean enabled, int count, String url, String label, String tag, String adSlot) {
        super(name, key, type, enabled);
        this.adFirstPosition = adFirstPosition;
        this.adInterval = adInterval;
        this.adId = adId;
        this.adSlot = adSlot;
        this.count = count;
        this.url = url;
        this.label = label;
        this.tag = tag;
        this.category = category;
    }

    /**
     * Each setter returns the builder so calls can chain, and build() works with any subset of
     * values set. Unset adId, adSlot, url, tag and label default to empty strings, ints to 0,
     * enabled to false and category to DEFAULT, while name, key and type stay null.
     */
    public static class TacoBuilder {
        private String name;
        private String key;
        private String type;
        private int adFirstPosition;
        private int adInterval;
        private String adId = "";
        private String adSlot = "";
        private int count;
        private String url = "";
        private String tag = "";
        private String label = "";
        private boolean enabled = false;
        private TacoCategory category = TacoCategory.Standard.DEFAULT;

        /**
         * Each call makes a new Taco from the current values, so one builder can produce several
         * instances.
         */
        public Taco build() {
            return new Taco(this.name, this.key, this.category, this.type, this.adFirstPosition, this.adInterval, this.adId, this.enabled, this.count, this.url, this.label, this.tag, this.adSlot);
        }

        public TacoBuilder setAdFirstPosition(int adFirstPosition) {
            this.adFirstPosition = adFirstPosition;
            return this;
        }

        public TacoBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public TacoBuilder setAdInterval(int adInterval) {
            this.adInterval = adInterval;
            return this;
        }

        public TacoBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public TacoBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public TacoBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public TacoBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public TacoBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public TacoBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public TacoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TacoBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public TacoBuilder setCategory(TacoCategory category) {
            this.category = category;
            return this;
        }

        /**
         * Uses TacoCategory.fromString, the same conversion applied when reading a Parcel.
         */
        public TacoBuilder setCategoryFromString(String category) {
            this.category = TacoCategory.fromString(category);
            return this;
        }

        public TacoBuilder setAdSlot(String adSlot) {
            this.adSlot = adSlot;
            return this;
        }
    }


}
