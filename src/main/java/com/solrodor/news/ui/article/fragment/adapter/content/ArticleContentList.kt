/*
 * Keeps the ordered list of items shown for one article. It starts as a lead item plus a loading
 * marker. setContents replaces that with the lead, the body, an optional Teads advert and the
 * trailing items, while setWebContent swaps in a lead plus web content. lastContentIndex marks
 * where the trailing items begin and stays null until setContents runs. Until then addMpuAdvert
 * and addBannerAdvert return -1 and insert nothing. The banner and MPU getters read back the
 * stored insertion indexes only once isLoaded is true.
 */
package com.solrodor.news.ui.article.fragment.adapter.content

import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2
import com.jaltevio.shared.util.CollectionUtils
import io.reactivex.Observable
import io.reactivex.Single

internal class ArticleContentList(private val showTaboola: Boolean,
                                  private val showCommentCount: Boolean,
                                  private val showFooter: Boolean,
                                  private val showTeadsAdvert: Boolean) {

    /**
     * Index of the first trailing item after setContents. Every successful advert insertion raises
     * it by one.
     */
    private var lastContentIndex: Int? = null
    private var mpuIndex: Int? = null
    private var bannerAdIndex: Int? = null

    private var contents = mutableListOf<Content>()

    /**
     * Returns the item at the stored banner index only if it really is a banner advert. A -1 or
     * null index gives null.
     */
    val bannerAdvert: Content?
        get() {
            var advert: ArticleContentBannerAdvert? = null
            if (isLoaded) {
                bannerAdIndex?.takeIf { it >= 0 }?.let {
                    val content = getContent(it)
                    if (content is ArticleContentBannerAdvert) {
                        advert = content
                    }
                }
            }
            return advert
        }

    /**
     * Unlike bannerAdvert, this returns whatever sits at the stored index without checking its
     * type.
     */
    val mpuAdvert: Content?
        get() {
            return if (isLoaded) {
                if (mpuIndex != null && mpuIndex!! >= 0) getContent(mpuIndex!!) else null
            } else {
                null
            }
        }

    /**
     * Runs after contents is initialised above, so createLead receives an empty list and builds an
     * empty lead.
     */
    init {
        this.initContents()
    }

    val size: Int
        get() = contents.size

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size.
     */
    fun getContent(index: Int): Content = contents[index]

    val leadContent: Content
        get() = getContent(0)

    /**
     * Skips the lead, keeps only paragraphs and takes the nth one, counted from 1. It maps that
     * item back with indexOf, so an equal item earlier in the list wins. If there are fewer than n
     * paragraphs, it falls back to defaultValue. For example, with [lead, P, image, P, P] and n =
     * 3, the result is index 4.
     */
    private fun findNthParagraphIndex(contents: List<Content>, defaultValue: Int, nthParagraphIndex: Int): Single<Int> {
        return Observable.fromIterable(contents)
                .skip(1)
                .filter { content -> isParagraph(content) }
                .elementAtOrError(nthParagraphIndex - 1.toLong())
                .map(contents::indexOf)
                .onErrorReturn { defaultValue }
    }

    private fun insertAfterNthParagraph(nthParagraphIndex: Int, content: Content): Int {
        if (lastContentIndex == null) {
            return -1
        }
        // With too few paragraphs, the fallback is lastContentIndex. The item then lands one slot
        // after the first trailing item. For example, with lastContentIndex 7 it goes in at index
        // 8.
        var insertIndex = findNthParagraphIndex(contents, lastContentIndex!!, nthParagraphIndex).blockingGet()

        insertIndex += 1
        // An insertion point at or past the end is rejected rather than appended, so the advert is
        // never placed last.
        if (insertIndex >= contents.size) {
            return -1
        }
        contents.add(insertIndex, content)
        lastContentIndex = if (lastContentIndex == null) null else lastContentIndex!! + 1
        return insertIndex
    }

    /**
     * lastContentIndex is taken before anything is appended, so it points at the first trailing
     * item. BottomSpacingContent is always the final item.
     */
    private fun addTrailingContent(lastImage: Content) {
        lastContentIndex = contents.size
        addImageCredit(lastImage)
        if (showCommentCount) {
            contents.add(CommentCountContent())
        }
        contents.add(LastParagraphSpacingContent())
        if (showTaboola) {
            contents.add(TaboolaContent())
        }
        if (showFooter) {
            contents.add(FooterContent())
        }
        contents.add(BottomSpacingContent())
    }

    private fun addImageCredit(image: Content) {
        val type = image.type
        val credit = image.credit
        // Adds a credit only for an image item whose credit isn't null or empty.
        if (ContentType2.IMAGE.equalsValueIgnoreCase(type) && !CollectionUtils.isNullOrEmpty(credit)) {
            contents.add(ImageCreditContent.create(credit))
        }
    }

    private fun initContents() {
        val lead = createLead(contents)
        contents = ArrayList(2)
        contents.add(0, lead)
        contents.add(1, LoadingContent())
    }

    fun addBannerAdvert(): Int {
        // Placed after the 7th body paragraph. The result is -1 when not loaded or when no
        // position fits.
        bannerAdIndex = insertAfterNthParagraph(7, ArticleContentBannerAdvert())
        return bannerAdIndex!!
    }

    fun addMpuAdvert(): Int {
        // Placed after the 3rd body paragraph, with the same -1 rules as the banner.
        mpuIndex = insertAfterNthParagraph(3, ArticleContentMpuAdvert())
        return mpuIndex!!
    }

    val isLoaded: Boolean
        get() = contents.size >= 2 && contents[1] !is LoadingContent

    /**
     * The first input item becomes the lead and the rest are copied from index 1. An empty input
     * makes subList throw.
     */
    fun setContents(contents: List<Content>) {
        this.contents = ArrayList()

        val lead = createLead(contents)

        this.contents.add(0, lead)
        this.contents.addAll(1, contents.subList(1, contents.size))
        addTeadsAdvert()
        addTrailingContent(lead)
    }

    private fun addTeadsAdvert() {
        if (showTeadsAdvert) {
            // Needs at least three items already present, meaning the lead plus two body items.
            // Otherwise add throws IndexOutOfBoundsException.
            this.contents.add(3, ArticleContentTeadsAdvert())
        }
    }

    fun setWebContent() {
        // Wraps the current first item, which is already a lead, in a new lead.
        val lead = createLead(contents)
        this.contents = ArrayList(2)
        this.contents.add(lead)
        this.contents.add(ArticleWebContent())
    }

    private fun isParagraph(next: Content): Boolean {
        return ContentType2.PARAGRAPH.equalsValueIgnoreCase(next.type)
    }

    companion object {

        /**
         * A null or empty list gives an empty lead. Otherwise the first item is wrapped.
         */
        private fun createLead(contents: List<Content>?): ArticleLeadContent {
            var lead: Content? = null
            if (CollectionUtils.isNotEmptyCollection(contents)) {
                lead = contents!![0]
            }

            return if (lead != null) {
                ArticleLeadContent(lead)
            } else ArticleLeadContent()
        }
    }
}
