/*
 * Exception whose message names the topic, article short id and position in parent of a video
 * missing its id.
 */
package com.solrodor.news.ui.video.brightcove

class VideoIdMissingException(
    topicName: String,
    articleShortId: String,
    orderInParent: Int
) : Exception(
    "[" + topicName + "] " +
        "articleShortId=" + articleShortId + ", " +
        "orderInParent=" + orderInParent + ", " +
        "you need to pass a video id!"
)
