/*
 * Hosts the tutorial navigation graph. It sets the layout in onCreate and later gives the host's
 * NavController to the activity-scoped view model, which uses it to navigate.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.Navigation
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.databinding.TutorialActivityBinding

class TutorialActivity : BaseTutorialActivity() {

    /**
     * NONE skips locking because the binding is touched only from main-thread lifecycle callbacks.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { TutorialActivityBinding.inflate(layoutInflater) }
    private val viewModel: TutorialViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    /**
     * This runs after onStart, once the layout's nav host has been set up, so the controller
     * lookup can find it.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val navController = Navigation.findNavController(this, R.id.navHostFragmentTutorial)
        viewModel.navigate(navController)
    }
}
