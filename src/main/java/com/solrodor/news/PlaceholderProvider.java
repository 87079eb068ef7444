/*
 * Stateless singleton Themed implementation that adds no members of its own.
 */
package com.solrodor.news;

import app.sso.core.Themed;

public final class PlaceholderProvider implements Themed {
    public static final PlaceholderProvider INSTANCE = new PlaceholderProvider();

    private PlaceholderProvider() {
    }
}
