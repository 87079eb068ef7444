package com.longtailvideo.jwplayer.media;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: how captions look (colours as hex strings, opacities in percent, font size, edge style).
 * A null value leaves the player's default.
 */
public class CaptionStyle {

    private String color;
    private Integer fontOpacity;
    private Integer fontSize;
    private String backgroundColor;
    private Integer backgroundOpacity;
    private String windowColor;
    private Integer windowOpacity;
    private String edgeStyle;

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontOpacity(Integer fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(Integer backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setWindowColor(String windowColor) {
        this.windowColor = windowColor;
    }

    public void setWindowOpacity(Integer windowOpacity) {
        this.windowOpacity = windowOpacity;
    }

    public void setEdgeStyle(String edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public static class CaptionStyleBuilder {
        public CaptionStyle build() {
            return new CaptionStyle();
        }
    }
}
