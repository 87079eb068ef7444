/*
 * Exception raised when neither a video object nor a video id was supplied.
 */
package com.solrodor.news.ui.video.utils

class MissingVideoException : Exception("You need to pass a video object or id!")
