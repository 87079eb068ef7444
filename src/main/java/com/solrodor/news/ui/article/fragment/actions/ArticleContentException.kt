/*
 * Builds an exception message from the topic key, article id, content ids, type and subtype; null
 * content prints each as null.
 */
package com.solrodor.news.ui.article.fragment.actions

import com.jaltevio.model.Content

class ArticleContentException(topicKey: String?, articleId: String?, content: Content?) : Exception(
        "topicKey=" + topicKey + ", articleId=" + articleId + ", Content:" +
                " tableId=" + content?.tableId + ", generatedId=" + content?.generatedId + ", type=" + content?.type + ", subType=" + content?.subType)
