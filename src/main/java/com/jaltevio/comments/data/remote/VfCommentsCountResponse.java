package com.jaltevio.comments.data.remote;

/**
 * The number of visible comments in a container. Read by Moshi by field name.
 */
public class VfCommentsCountResponse {
    private int total;

    public int getTotal() {
        return total;
    }
}
