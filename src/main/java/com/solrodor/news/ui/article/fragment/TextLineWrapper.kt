/*
 * Greedily breaks formatted text into lines that fit a pixel width measured with a Paint. wrapText
 * splits the output of HtmlTextFormatter.format on single whitespace characters. Words narrower
 * than the width go straight to addWordToLine, while wider words are first cut into pieces by
 * splitLongWord. A line is emitted when the next word would make it reach the width, and any
 * remaining words are emitted as the last line.
 */
package com.solrodor.news.ui.article.fragment

import android.graphics.Paint
import android.text.TextUtils
import com.solrodor.news.ui.article.fragment.paragraph.HtmlTextFormatter

class TextLineWrapper {
    private fun addWordToLine(width: Int, paint: Paint, finalCollection: ArrayList<String>, currentLineCollection: ArrayList<String>,
                              word: String) {
        currentLineCollection.add(word)
        val line = TextUtils.join(" ", currentLineCollection)
        // Reaching the width counts as overflow: the word is taken back off, the line before it is
        // emitted, and the word starts the next line. With 10 px per character including spaces
        // and a width of 100, "hello world" measures 110, so "hello" is emitted and "world" starts
        // the next line.
        if (paint.measureText(line) >= width) {
            currentLineCollection.removeAt(currentLineCollection.size - 1)
            finalCollection.add(TextUtils.join(" ", currentLineCollection))
            currentLineCollection.clear()
            currentLineCollection.add(word)
        }
    }

    private fun splitLongWord(word: String, width: Int, paint: Paint): List<String> {
        //validate input word
        if (TextUtils.isEmpty(word) || paint.measureText(word) < width) {
            return listOf(word)
        }

        val finalCollection = ArrayList<String>()
        var lastStartPosition = 0
        (1..word.length).forEach {
            // With 10 px characters and a width of 25, "abcdef" first reaches 30 at "abc", so "ab"
            // is cut off and the next piece starts at "c". The full result is "ab", "cd", "ef".
            if (paint.measureText(word.substring(lastStartPosition, it)) >= width) {
                finalCollection.add(word.substring(lastStartPosition, it - 1))
                lastStartPosition = it - 1
            }

            // The last index always emits the remaining piece.
            if (it == word.length) {
                finalCollection.add(word.substring(lastStartPosition, it))
            }
        }
        return finalCollection
    }

    fun wrapText(source: String, width: Int, paint: Paint): List<String> {
        val finalCollection = ArrayList<String>()
        val currentLineCollection = ArrayList<String>()

        val words = HtmlTextFormatter.format(source, 0, 0).split("\\s".toRegex())

        words.forEach { eachWord ->
            val wordWidth = paint.measureText(eachWord)
            if (wordWidth < width) {
                addWordToLine(width, paint, finalCollection, currentLineCollection, eachWord)
            } else {
                val splitWord = splitLongWord(eachWord, width, paint)
                splitWord.forEach { eachSplitWord ->
                    addWordToLine(width, paint, finalCollection, currentLineCollection, eachSplitWord)
                }
            }
        }

        if (currentLineCollection.isNotEmpty()) {
            finalCollection.add(TextUtils.join(" ", currentLineCollection))
        }

        return finalCollection
    }
}
