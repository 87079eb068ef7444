package com.solrodor.news

/**
 * MirrorApp for tests that start it more than once in one JVM: Glide's view tag id can be set only
 * once per process, so this skips that step.
 */
class MirrorTestApp : MirrorApp() {
    override fun initGlide() {}
}
