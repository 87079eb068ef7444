/*
 * Shows the forgot-password failure screen, whose retry button closes it and returns to the screen
 * that opened it.
 */
package com.jaltevio.sso.data.email.forgotpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.sso.IdResources
import app.sso.LayoutResources
import com.jaltevio.sso.ui.SocialButton

class JaltevioForgotPasswordErrorActivity : AppCompatActivity() {

    private lateinit var errorButton: SocialButton

    private fun bindViews() {
        errorButton = findViewById(IdResources.bt_trinity_mirror_forget_error_retry)
    }

    private fun setListeners() {
        // Retry only finishes this screen; the reset form left open below takes the next attempt.
        errorButton.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.jaltevio_sso_activity_forgot_password_error)

        bindViews()

        setListeners()
    }

    companion object {

        /**
         * Launches with no extras, because the screen needs no input.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, JaltevioForgotPasswordErrorActivity::class.java)

            activity.startActivity(intent)
        }
    }
}
