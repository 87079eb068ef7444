/*
 * A lead media item that uses only LeadMediaContent's image accessors.
 */
package com.alsazo.remote.model.content;

public class ContentVideo extends LeadMediaContent {
}
