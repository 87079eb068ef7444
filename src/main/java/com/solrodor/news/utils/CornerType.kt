/*
 * Names three corner styles and turns one of them into an eight-value radii array for a given
 * radius.
 */
package com.solrodor.news.utils

sealed class CornerType {

  object NoCorners : CornerType()

  object TopRounded : CornerType()

  object AllRounded : CornerType()

  companion object {
    /**
     * TopRounded fills only the first four values with the radius, and the rest stay zero.
     */
    fun getRadii(cornersType: CornerType, radius: Float): FloatArray {
      return when (cornersType) {
        NoCorners -> floatArrayOf(
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f
        )
        TopRounded -> floatArrayOf(
            radius, radius, radius, radius,
            0f, 0f, 0f, 0f
        )
        AllRounded -> floatArrayOf(
            radius, radius, radius, radius,
            radius, radius, radius, radius
        )
      }
    }
  }
}
