package app.sso.nickname

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.sso.R
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.google.android.material.textfield.TextInputLayout
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.UpdateResponse
import com.loginradius.androidsdk.response.VerifyEmailResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UsernameDialogTest {
    /**
     * A fresh address for each test instance, so registration and mailedToken never meet an
     * earlier test's account.
     */
    private val email = "reader-${UUID.randomUUID()}@example.com"

    @Before
    fun setUp() {
        SsoTestSupport.start()
        SsoTestSupport.registerAccount(email, "secret-pass")
        SsoAccount.getInstance().verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    /**
     * The looper is paused, so idling after newInstance lets the dialog's view come up, and idling
     * after the click runs the posted save work. start has already trampolined the Rx schedulers,
     * so the main looper is all that is left to run.
     */
    private fun chooseNickname(nickname: String): UsernameDialog {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = UsernameDialog.newInstance(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        view.findViewById<TextInputLayout>(R.id.jaltevio_input_layout).editText!!.setText(nickname)
        view.findViewById<Button>(R.id.sso_username_save_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun freeNicknameIsSavedToTheAccount() {
        val nickname = "ann-${UUID.randomUUID().toString().take(8)}"

        val dialog = chooseNickname(nickname)

        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.sso_username_dialog_done_group).visibility)
        assertEquals(nickname, SsoAccount.getInstance().userInfo.blockingFirst().value!!.nickName)
    }

    @Test
    fun takenNicknameShowsTheError() {
        val nickname = "bob-${UUID.randomUUID().toString().take(8)}"
        // A second account that takes the nickname before this test's account tries it.
        val other = "other-${UUID.randomUUID()}@example.com"
        SsoTestSupport.registerAccount(other, "secret-pass")
        // Verifying through the SDK returns the other account's access token, which the success
        // handler uses to set the username. Either failure is rethrown as an AssertionError.
        AuthenticationAPI().verifyEmail(QueryParams().also { it.vtoken = SsoTestSupport.mailedToken(other, "emailverification") },
            object : AsyncHandler<VerifyEmailResponse> {
                override fun onSuccess(data: VerifyEmailResponse) {
                    AuthenticationAPI().updateUsername(QueryParams().also { it.access_token = data.data.accessToken; it.username = nickname },
                        object : AsyncHandler<UpdateResponse> {
                            override fun onSuccess(data: UpdateResponse) {}
                            override fun onFailure(error: Throwable, errorcode: String) = throw AssertionError(error.message)
                        })
                }
                override fun onFailure(error: Throwable, errorcode: String) = throw AssertionError(error.message)
            })

        val dialog = chooseNickname(nickname)

        val input = dialog.requireView().findViewById<TextInputLayout>(R.id.jaltevio_input_layout)
        // The error shown on the input must be the "username exists" string, and the account's
        // nickname must still be empty, so nothing was saved.
        assertEquals(dialog.getString(R.string.trinity_mirror_error_exist_username), input.error)
        assertTrue(SsoAccount.getInstance().userInfo.blockingFirst().value!!.nickName.isEmpty())
    }
}
