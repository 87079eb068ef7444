/*
 * Shows the forgot-password success screen, whose done button closes it.
 */
package com.jaltevio.sso.data.email.forgotpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.sso.IdResources
import app.sso.LayoutResources
import com.jaltevio.sso.ui.SocialButton

class JaltevioForgotPasswordSuccessActivity : AppCompatActivity() {

    private lateinit var doneButton: SocialButton

    private fun bindViews() {
        doneButton = findViewById(IdResources.bt_trinity_mirror_forget_success_done)
    }

    private fun setListeners() {
        // Done only finishes this screen; the reset form has already finished itself, so the
        // screen before it comes back.
        doneButton.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.jaltevio_sso_activity_forgot_password_success)

        bindViews()

        setListeners()
    }

    companion object {

        /**
         * Launches with no extras; the calling screen finishes itself right after this call.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, JaltevioForgotPasswordSuccessActivity::class.java)

            activity.startActivity(intent)
        }
    }

}
