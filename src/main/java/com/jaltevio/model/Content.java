/*
 * Holds one body item's fields. An item is built from a type name for on-screen rows, as a copy,
 * as a copy with new text, from a ContentDb row, or from a Parcel. getId merges the row id with a
 * generated id. equals and hashCode compare both ids plus type, text, url and imageUrl. Parcel
 * reading and writing must keep the same field order.
 */
package com.jaltevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltevio.database.model.ContentDb;

import java.util.Objects;

/**
 * One item of an article's body as the article screen shows it: a paragraph, an image, a video, an
 * embed, a factbox, or one of the screen's own rows (lead, adverts, footer...), which subclass this
 * with a type of their own. Stored items come from their content row; getId is the row id, and
 * items made on screen use the id generated from their type (or the hash they are given).
 */
public class Content implements Parcelable {

    /**
     * The row id, or 0 when the item was not read from a row; at 0, getId falls back to
     * generatedId.
     */
    private long tableId;
    /**
     * The hash-based id of an item made on screen; 0 for items read from a row.
     */
    private long generatedId;
    private String contentId;
    private String type;
    private String subType;
    private Long typeId;
    private String text;
    private String html;
    private String title;
    private String url;
    private String imageUrl;
    private String caption;
    private String credit;
    private Integer width;
    private Integer height;
    private int position;
    private long duration;
    private String audioUrl;
    private String videoId;
    private String videoTitle;
    private String playlistId;
    private String adTagUrl;
    private String instagramId;
    private String instagramUrl;
    private String liveEventUrl;
    private String contentValue;
    private String factboxTitle;
    private String factboxText;
    private String factboxBody;
    private String factboxLink;
    private Content media;

    public Content(String type) {
        // The id is the type string's hashCode, so two on-screen items of one type share an id; a
        // null type gives 0.
        this(type, type == null ? 0 : type.hashCode());
    }

    public Content(String type, int hash) {
        this.type = type;
        this.generatedId = hash;
    }

    /**
     * A shallow copy: media and other referenced objects are shared with the source.
     */
    public Content(Content copy) {
        tableId = copy.tableId;
        generatedId = copy.generatedId;
        contentId = copy.contentId;
        type = copy.type;
        subType = copy.subType;
        typeId = copy.typeId;
        text = copy.text;
        html = copy.html;
        title = copy.title;
        url = copy.url;
        imageUrl = copy.imageUrl;
        caption = copy.caption;
        credit = copy.credit;
        width = copy.width;
        height = copy.height;
        position = copy.position;
        duration = copy.duration;
        audioUrl = copy.audioUrl;
        videoId = copy.videoId;
        videoTitle = copy.videoTitle;
        playlistId = copy.playlistId;
        adTagUrl = copy.adTagUrl;
        instagramId = copy.instagramId;
        instagramUrl = copy.instagramUrl;
        liveEventUrl = copy.liveEventUrl;
        contentValue = copy.contentValue;
        factboxTitle = copy.factboxTitle;
        factboxText = copy.factboxText;
        factboxBody = copy.factboxBody;
        factboxLink = copy.factboxLink;
        media = copy.media;
    }

    /**
     * A copy with other text, e.g. one part of a paragraph split around an image. Its id is
     * generated from the text, so the parts of one paragraph keep ids of their own.
     */
    public Content(Content copy, String text) {
        this(copy);
        this.text = text;
        // Clearing the row id makes getId return the new generated id; otherwise every part of a
        // split paragraph would keep the source's row id.
        this.tableId = 0;
        // Hashes the source's id together with the new text. For a row item with id 42, parts "A"
        // and "B" get different ids, while two parts with the same text get the same id.
        this.generatedId = Objects.hash(copy.getId(), text);
    }

    /**
     * The item stored in a content row. A tweet's id and a factbox's text ride in the fields the
     * screen reads them from; video and live-event items keep their url.
     */
    public Content(ContentDb row) {
        // The generated id is 0 here because tableId takes over in getId; a row whose id is 0
        // would make getId return 0.
        this(row.getType(), 0);
        tableId = row.getId();
        contentId = String.valueOf(row.getId());
        subType = row.getProvider();
        text = row.getText();
        html = row.getHtml();
        title = row.getTitle();
        url = row.getUrl();
        imageUrl = row.getLargeImageUrl();
        caption = row.getCaption();
        credit = row.getCredit();
        // 0 where the item gives no image size.
        width = row.getWidth();
        height = row.getHeight();
        position = row.getPosition();
        duration = row.getDuration();
        audioUrl = row.getAudioUrl();
        videoId = row.getVideoId();
        // Each row column feeds several screen fields: title also fills videoTitle and
        // factboxTitle, text fills factboxBody, url fills liveEventUrl and factboxLink, and html
        // fills instagramUrl. typeId, playlistId, adTagUrl, factboxText and media stay null.
        videoTitle = row.getTitle();
        instagramId = row.getInstagramId();
        instagramUrl = row.getHtml();
        liveEventUrl = row.getUrl();
        contentValue = row.getTweetId();
        factboxTitle = row.getTitle();
        factboxBody = row.getText();
        factboxLink = row.getUrl();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order;
     * a new field must go at the same place on both sides.
     */
    protected Content(Parcel in) {
        tableId = in.readLong();
        generatedId = in.readLong();
        contentId = in.readString();
        type = in.readString();
        subType = in.readString();
        text = in.readString();
        html = in.readString();
        title = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        caption = in.readString();
        credit = in.readString();
        // readValue brings a null size back as null, which readInt could not do.
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        position = in.readInt();
        videoId = in.readString();
        videoTitle = in.readString();
        instagramId = in.readString();
        liveEventUrl = in.readString();
        contentValue = in.readString();
        typeId = (Long) in.readValue(Long.class.getClassLoader());
        duration = in.readLong();
        audioUrl = in.readString();
        playlistId = in.readString();
        adTagUrl = in.readString();
        instagramUrl = in.readString();
        factboxTitle = in.readString();
        factboxText = in.readString();
        factboxBody = in.readString();
        factboxLink = in.readString();
        // media nests another Content through its own parcel methods; a null media is written and
        // read back as null.
        media = in.readParcelable(Content.class.getClassLoader());
    }

    /**
     * Mirrors the read order of Content(Parcel) field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tableId);
        dest.writeLong(generatedId);
        dest.writeString(contentId);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(text);
        dest.writeString(html);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(caption);
        dest.writeString(credit);
        dest.writeValue(width);
        dest.writeValue(height);
        dest.writeInt(position);
        dest.writeString(videoId);
        dest.writeString(videoTitle);
        dest.writeString(instagramId);
        dest.writeString(liveEventUrl);
        dest.writeString(contentValue);
        dest.writeValue(typeId);
        dest.writeLong(duration);
        dest.writeString(audioUrl);
        dest.writeString(playlistId);
        dest.writeString(adTagUrl);
        dest.writeString(instagramUrl);
        dest.writeString(factboxTitle);
        dest.writeString(factboxText);
        dest.writeString(factboxBody);
        dest.writeString(factboxLink);
        dest.writeParcelable(media, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    /** The row id of a stored item, else the generated one. */
    public long getId() {
        // For tableId 42 this returns 42; for tableId 0 it returns the generated hash.
        return tableId != 0 ? tableId : generatedId;
    }

    public long getTableId() {
        return tableId;
    }

    public long getGeneratedId() {
        return generatedId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getType() {
        return type;
    }

    public String getContentType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    /** A video's player: the sub type. */
    public String getVideoType() {
        return subType;
    }

    public Long getTypeId() {
        return typeId;
    }

    public String getText() {
        return text;
    }

    public String getHtml() {
        return html;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }

    public String getImageCredit() {
        return credit;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    /** A video's length in seconds. */
    public long getDuration() {
        return duration;
    }

    /** The stream of a podcast entry. */
    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getLiveEventUrl() {
        return liveEventUrl;
    }

    public String getContentValue() {
        return contentValue;
    }

    public String getFactboxTitle() {
        return factboxTitle;
    }

    public String getFactboxText() {
        return factboxText;
    }

    public String getFactboxBody() {
        return factboxBody;
    }

    public String getFactboxLink() {
        return factboxLink;
    }

    public Content getMedia() {
        return media;
    }

    /**
     * Package-private, so only code in this package, such as ContentBuilder, can change text or
     * credit after construction.
     */
    void setText(String text) {
        this.text = text;
    }

    void setCredit(String credit) {
        this.credit = credit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Content content = (Content) o;
        // Compares the two ids separately rather than getId, plus only four other fields, so items
        // that differ only in, for example, caption or html are equal. The getClass check keeps a
        // subclass instance from equalling a plain Content.
        return tableId == content.tableId && generatedId == content.generatedId
                && Objects.equals(type, content.type) && Objects.equals(text, content.text)
                && Objects.equals(url, content.url) && Objects.equals(imageUrl, content.imageUrl);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items hash alike.
        return Objects.hash(tableId, generatedId, type, text, url, imageUrl);
    }

    @Override
    public String toString() {
        // Shows only the id, the type and the text.
        return "Content{id=" + getId() + ", type='" + type + "', text='" + text + "'}";
    }
}
