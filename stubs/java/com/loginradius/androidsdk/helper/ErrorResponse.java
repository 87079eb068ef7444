// Stand-in for the LoginRadius Android SDK (com.loginradius.androidsdk), which is not served.
package com.loginradius.androidsdk.helper;

/** Error body of a failed call: the LoginRadius error code, message and description. */
public class ErrorResponse {
    public final int ErrorCode;
    public final String Message;
    public final String Description;

    public ErrorResponse(int errorCode, String message, String description) {
        ErrorCode = errorCode;
        Message = message;
        Description = description;
    }
}
