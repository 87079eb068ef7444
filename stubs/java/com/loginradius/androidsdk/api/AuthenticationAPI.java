// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.api;

import android.content.Context;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loginradius.androidsdk.handler.AsyncHandler;
import com.loginradius.androidsdk.helper.LoginRadiusSDK;
import com.loginradius.androidsdk.resource.QueryParams;
import com.loginradius.androidsdk.response.CheckAvailability;
import com.loginradius.androidsdk.response.UpdateResponse;
import com.loginradius.androidsdk.response.VerifyEmailResponse;
import com.loginradius.androidsdk.response.login.Email;
import com.loginradius.androidsdk.response.login.LoginData;
import com.loginradius.androidsdk.response.login.Profile;
import com.loginradius.androidsdk.response.password.ForgotPasswordResponse;
import com.loginradius.androidsdk.response.register.RegisterResponse;
import com.loginradius.androidsdk.response.userprofile.LoginRadiusEmail;
import com.loginradius.androidsdk.response.userprofile.LoginRadiusUltimateUserProfile;
import com.loginradius.androidsdk.response.userprofile.identity.Identity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The account calls. Accounts live in this process (registered through register), keyed by email;
 * sign-in checks the email and password against them. Mails the service would send (verification,
 * password reset) are kept in {@link #sentMails()}. Failures come as the service's error JSON in the
 * throwable's message, with the error code as errorcode.
 */
public class AuthenticationAPI {

    /** A mail the service would have sent: to whom, and the link in it. */
    public static class Mail {
        public final String to;
        public final String link;

        Mail(String to, String link) {
            this.to = to;
            this.link = link;
        }
    }

    private static class Account {
        final String uid = UUID.randomUUID().toString();
        String email;
        String password;
        String firstName;
        String lastName;
        String userName = "";
        boolean verified;
    }

    /**
     * Accounts, tokens and sent mails live only in these static maps, so they last until the
     * process ends, unlike the LoginRadius service, which keeps them on its servers; accounts are
     * keyed by their email in lower case.
     */
    private static final Map<String, Account> accounts = new HashMap<>();
    /**
     * Access tokens in this stub never expire, and only invalidateToken drops one, while the
     * service's access tokens expire on their own.
     */
    private static final Map<String, Account> accessTokens = new HashMap<>();
    private static final Map<String, Account> verificationTokens = new HashMap<>();
    private static final Map<String, Account> resetTokens = new HashMap<>();
    private static final List<String> usedTokens = new ArrayList<>();
    private static final List<Mail> mails = new ArrayList<>();

    public static synchronized List<Mail> sentMails() {
        return Collections.unmodifiableList(new ArrayList<>(mails));
    }

    public static synchronized void invalidateToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /**
     * No request goes over the network in this stub: the handler is called at once, on the
     * caller's thread and inside the class lock, with error JSON built here rather than returned
     * by the service.
     */
    private static <T> void fail(AsyncHandler<T> handler, int code, String message, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("ErrorCode", code);
        body.addProperty("Message", message);
        body.addProperty("Description", description);
        handler.onFailure(new Exception(body.toString()), String.valueOf(code));
    }

    private static <T> void failField(AsyncHandler<T> handler, String field, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("ErrorCode", 1134);
        body.addProperty("Message", "The request is not valid.");
        body.addProperty("Description", message);
        JsonArray errors = new JsonArray();
        JsonObject error = new JsonObject();
        error.addProperty("FieldName", field);
        error.addProperty("ErrorMessage", message);
        errors.add(error);
        body.add("Errors", errors);
        handler.onFailure(new Exception(body.toString()), "1134");
    }

    private static String mailLink(String base, String type, String token) {
        String url = base == null ? "" : base;
        return url + (url.contains("?") ? "&" : "?") + "vtype=" + type + "&vtoken=" + token;
    }

    private static void sendVerification(Account account) {
        String token = UUID.randomUUID().toString();
        verificationTokens.put(token, account);
        mails.add(new Mail(account.email, mailLink(LoginRadiusSDK.getVerificationUrl(), "emailverification", token)));
    }

    private static String newAccessToken(Account account) {
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, account);
        return token;
    }

    private static Profile profile(Account account) {
        List<Email> emails = new ArrayList<>();
        emails.add(new Email("Primary", account.email));
        return new Profile(account.uid, account.firstName, account.lastName, emails, null, account.userName,
                new ArrayList<Identity>(), "Email", account.verified);
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public void register(QueryParams params, String sott, JsonObject body, AsyncHandler<RegisterResponse> handler) {
        synchronized (AuthenticationAPI.class) {
            // Any non-empty sott passes in this stub, whereas the service checks that the sott is
            // genuine and has not expired.
            if (sott == null || sott.isEmpty()) {
                fail(handler, 1015, "Sott is not valid.", "The Sott is not valid.");
                return;
            }
            String email = "";
            JsonElement emails = body.get("Email");
            if (emails != null && emails.isJsonArray() && emails.getAsJsonArray().size() > 0) {
                email = string(emails.getAsJsonArray().get(0).getAsJsonObject(), "Value");
            }
            String password = string(body, "password");
            if (email.isEmpty()) {
                failField(handler, "Email", "The Email field is required.");
                return;
            }
            if (password.length() < 6) {
                failField(handler, "password", "The password must be at least 6 characters long.");
                return;
            }
            if (accounts.containsKey(email.toLowerCase())) {
                fail(handler, 936, "Email already exists.", "This email is already registered.");
                return;
            }
            Account account = new Account();
            account.email = email;
            account.password = password;
            account.firstName = string(body, "firstname");
            account.lastName = string(body, "lastname");
            accounts.put(email.toLowerCase(), account);
            sendVerification(account);
        }
        handler.onSuccess(new RegisterResponse());
    }

    public void login(Context context, QueryParams params, AsyncHandler<LoginData> handler) {
        LoginData data;
        synchronized (AuthenticationAPI.class) {
            Account account = params.getEmail() == null ? null : accounts.get(params.getEmail().toLowerCase());
            if (account == null || !account.password.equals(params.getPassword())) {
                fail(handler, 966, "Invalid login credentials.",
                        "The email and password combination you entered is incorrect.");
                return;
            }
            if (!account.verified) {
                fail(handler, 970, "Email is not verified.", "The email address has not been verified yet.");
                return;
            }
            data = new LoginData(newAccessToken(account), profile(account));
        }
        handler.onSuccess(data);
    }

    public void readAllUserProfile(QueryParams params, AsyncHandler<LoginRadiusUltimateUserProfile> handler) {
        LoginRadiusUltimateUserProfile profile;
        synchronized (AuthenticationAPI.class) {
            Account account = accessTokens.get(params.getAccess_token());
            if (account == null) {
                fail(handler, 906, "Access token is invalid.", "The access token is invalid or has expired.");
                return;
            }
            List<LoginRadiusEmail> emails = new ArrayList<>();
            emails.add(new LoginRadiusEmail("Primary", account.email));
            profile = new LoginRadiusUltimateUserProfile(account.uid, account.firstName, account.lastName, emails, null,
                    "Email", account.userName, new ArrayList<Identity>(), account.verified);
        }
        handler.onSuccess(profile);
    }

    public void verifyEmail(QueryParams params, AsyncHandler<VerifyEmailResponse> handler) {
        VerifyEmailResponse response;
        synchronized (AuthenticationAPI.class) {
            String token = params.getVtoken();
            Account account = verificationTokens.remove(token);
            if (account == null) {
                if (usedTokens.contains(token)) {
                    fail(handler, 974, "Link already used.", "This verification link has already been used.");
                } else {
                    fail(handler, 973, "Link is invalid.", "This verification link is not valid.");
                }
                return;
            }
            usedTokens.add(token);
            account.verified = true;
            response = new VerifyEmailResponse(new LoginData(newAccessToken(account), profile(account)));
        }
        handler.onSuccess(response);
    }

    public void resendEmailVerification(QueryParams params, JsonObject body, AsyncHandler<RegisterResponse> handler) {
        synchronized (AuthenticationAPI.class) {
            Account account = accounts.get(string(body, "email").toLowerCase());
            if (account == null) {
                fail(handler, 938, "Email not found.", "No account is registered with this email.");
                return;
            }
            if (account.verified) {
                fail(handler, 1025, "Email already verified.", "This email address is already verified.");
                return;
            }
            sendVerification(account);
        }
        handler.onSuccess(new RegisterResponse());
    }

    public void forgotPasswordByEmail(QueryParams params, AsyncHandler<ForgotPasswordResponse> handler) {
        synchronized (AuthenticationAPI.class) {
            Account account = params.getEmail() == null ? null : accounts.get(params.getEmail().toLowerCase());
            if (account == null) {
                fail(handler, 938, "Email not found.", "No account is registered with this email.");
                return;
            }
            String token = UUID.randomUUID().toString();
            // A reset token in this stub has no time limit and stays valid until a reset succeeds
            // with it, unlike the service's reset links, which expire.
            resetTokens.put(token, account);
            mails.add(new Mail(account.email, mailLink(LoginRadiusSDK.getResetPasswordUrl(), "reset", token)));
        }
        handler.onSuccess(new ForgotPasswordResponse());
    }

    public void resetPasswordByResetToken(QueryParams params, AsyncHandler<UpdateResponse> handler) {
        synchronized (AuthenticationAPI.class) {
            Account account = resetTokens.get(params.getResetToken());
            if (account == null) {
                fail(handler, 975, "Link has expired.", "This password reset link has expired or is not valid.");
                return;
            }
            String password = params.getPassword() == null ? "" : params.getPassword();
            if (password.length() < 6) {
                failField(handler, "password", "The password must be at least 6 characters long.");
                return;
            }
            if (!password.equals(params.getConfirmPassword())) {
                failField(handler, "confirmpassword", "The passwords do not match.");
                return;
            }
            resetTokens.remove(params.getResetToken());
            account.password = password;
        }
        handler.onSuccess(new UpdateResponse());
    }

    public void checkUsernameAvailability(QueryParams params, AsyncHandler<CheckAvailability> handler) {
        boolean exists = false;
        synchronized (AuthenticationAPI.class) {
            for (Account account : accounts.values()) {
                exists |= account.userName.equalsIgnoreCase(params.getUsername());
            }
        }
        handler.onSuccess(new CheckAvailability(exists));
    }

    public void updateUsername(QueryParams params, AsyncHandler<UpdateResponse> handler) {
        synchronized (AuthenticationAPI.class) {
            Account account = accessTokens.get(params.getAccess_token());
            if (account == null) {
                fail(handler, 906, "Access token is invalid.", "The access token is invalid or has expired.");
                return;
            }
            account.userName = params.getUsername();
        }
        handler.onSuccess(new UpdateResponse());
    }
}
