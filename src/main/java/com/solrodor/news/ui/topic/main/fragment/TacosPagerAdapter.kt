/*
 * Builds one article-list page for each topic in the current list. setTopics replaces the list and
 * makes the pager rebuild its pages.
 */
package com.solrodor.news.ui.topic.main.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.jaltevio.model.Taco
import com.solrodor.news.taco.list.TacoFragment
import com.solrodor.news.ui.view.CacheableFragmentStatePagerAdapter

/**
 * One page per selected topic: its article list, titled with the topic name.
 */
class TacosPagerAdapter(fragmentManager: FragmentManager) : CacheableFragmentStatePagerAdapter(fragmentManager) {

    private var topics: List<Taco> = emptyList()

    fun setTopics(topics: List<Taco>) {
        this.topics = topics
        notifyDataSetChanged()
    }

    /**
     * A position outside the current list throws IndexOutOfBoundsException.
     */
    fun tacoAt(position: Int): Taco = topics[position]

    override fun getCount(): Int = topics.size

    /**
     * Returning POSITION_NONE for every page makes each notifyDataSetChanged recreate all pages.
     * The pages then follow a reordered or shortened topic list.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun getItem(position: Int): Fragment = TacoFragment.newInstance(topics[position].key)

    override fun getPageTitle(position: Int): CharSequence = topics[position].name
}
