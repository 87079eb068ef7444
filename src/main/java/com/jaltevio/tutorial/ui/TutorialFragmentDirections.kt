/*
 * Creates the NavDirections for three navigation actions that start from the register fragment.
 * Each private data class pairs a fixed action id with a fresh Bundle holding its single argument.
 * Both the outer class and its action classes are closed to outside construction, so callers go
 * through the companion functions. Those functions return only the NavDirections interface.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jaltevio.tutorial.R

class TutorialFragmentDirections private constructor() {
    /**
     * The argument is written under the key "GoogleSignIn", so the destination must read that
     * exact key.
     */
    private data class ActionRegisterFragmentToLoginOrRegisterActivity(val GoogleSignIn: Boolean = false) : NavDirections {
        override fun getActionId(): Int = R.id.action_registerFragment_to_loginOrRegisterActivity

        @Suppress("DEPRECATION")
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("GoogleSignIn", this.GoogleSignIn)
            return result
        }
    }

    /**
     * The privacy and terms actions store their Int under the same "args_type" key. They differ
     * only in the action id they return.
     */
    private data class ActionRegisterFragmentToPrivacyPolicy(val argsType: Int = 0) : NavDirections {
        override fun getActionId(): Int = R.id.action_registerFragment_to_PrivacyPolicy

        @Suppress("DEPRECATION")
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("args_type", this.argsType)
            return result
        }
    }

    private data class ActionRegisterFragmentToTermsAndConditions(val argsType: Int = 0) : NavDirections {
        override fun getActionId(): Int = R.id.action_registerFragment_to_TermsAndConditions

        @Suppress("DEPRECATION")
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("args_type", this.argsType)
            return result
        }
    }

    companion object {
        /**
         * Callers must pass argsType; the default of 0 in the constructor is not reachable through
         * these factories.
         */
        fun toPrivacyPolicy(argsType: Int): NavDirections = ActionRegisterFragmentToPrivacyPolicy(argsType)

        fun toTermsAndConditions(argsType: Int): NavDirections = ActionRegisterFragmentToTermsAndConditions(argsType)

        fun toLoginOrRegister(googleSignIn: Boolean): NavDirections = ActionRegisterFragmentToLoginOrRegisterActivity(googleSignIn)
    }
}
