/*
 * Fades a comments view in and out over 350 ms, decelerating on entry and accelerating on exit.
 * Each fade first cancels the view's running animation, which fires that animation's cancel
 * callback. It then sets a listener whose end and cancel callbacks both snap the view to its final
 * state, so an interrupted fade never leaves it half-faded.
 */
package com.solrodor.news.articledetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.solrodor.news.utils.AnimationUtils

object CommentsAnimator {
    private val enterInterpolator = AnimationUtils.getDecelerateInterpolator()
    private val exitInterpolator = AnimationUtils.getAccelerateInterpolator()

    /**
     * Restores full alpha and scale before GONE, so a hidden view reappears at full size if it is
     * made visible directly.
     */
    private fun hideView(commentsView: View) {
        showView(commentsView)
        commentsView.visibility = View.GONE
    }

    private fun showView(commentsView: View) {
        commentsView.visibility = View.VISIBLE
        commentsView.alpha = 1f
        commentsView.scaleX = 1f
        commentsView.scaleY = 1f
        commentsView.translationY = 0f
    }

    fun fadeOut(commentsView: View) {
        commentsView.animate().cancel()
        commentsView.animate()
            .alpha(0f)
            .setDuration(350L)
            .setInterpolator(exitInterpolator)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    hideView(commentsView)
                }

                override fun onAnimationEnd(animation: Animator) {
                    hideView(commentsView)
                }
            })
    }

    fun fadeIn(commentsView: View) {
        commentsView.animate().cancel()
        // Entry starts transparent at 60% size and grows to full size.
        commentsView.alpha = 0f
        commentsView.scaleX = 0.6f
        commentsView.scaleY = 0.6f
        commentsView.visibility = View.VISIBLE
        commentsView.animate()
            .alpha(1f).scaleX(1f).scaleY(1f)
            .setDuration(350L)
            .setInterpolator(enterInterpolator)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    showView(commentsView)
                }

                override fun onAnimationEnd(animation: Animator) {
                    showView(commentsView)
                }
            })
    }
}
