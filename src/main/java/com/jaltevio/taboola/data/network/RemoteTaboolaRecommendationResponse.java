package com.jaltevio.taboola.data.network;

import com.jaltevio.taboola.data.TaboolaRecommendation;

import java.util.List;

/**
 * The recommendations service's answer: the user session to send with later requests and the
 * recommended links. Read by Moshi by field name.
 */
public class RemoteTaboolaRecommendationResponse {
    private String session;
    private List<TaboolaRecommendation> list;

    public String getSession() {
        return session;
    }

    public List<TaboolaRecommendation> getList() {
        return list;
    }
}
