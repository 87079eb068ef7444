package com.solrodor.news.analytics;

/**
 * What the video events report about one video and the article it sits in. Filled field by field
 * by the player screen, then passed to each tracking call.
 */
public class VideoInfo {

    public final String publisherName;
    public String articleId;
    public String headline;
    public String title;
    public String videoId;
    public int position;
    public String topicName;
    public String videoPlayerId;
    public Integer duration;
    public String clearanceSource;
    public String contentVerticalSite;
    public String uploader;
    public String authors;
    public String tags;

    public VideoInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    /**
     * The player as reported with video events: the publisher's name and the player id.
     */
    public String getPlayer() {
        return publisherName + ":" + videoPlayerId;
    }
}
