/*
 * Gson maps the active-consents JSON onto these classes by their SerializedName keys: each
 * response holds consent forms, each form holds consents carrying their ids, and the events sit
 * beside the forms.
 */
package com.jaltevio.sso.data.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One entry of the active consents list: its consent forms, each with the consent options it
 * shows, and the events the consents are given for.
 */
public class ConsentFormsResponse {
    /**
     * Null, not empty, when the JSON has no ConsentForms key, because Gson leaves absent fields
     * unset.
     */
    @SerializedName("ConsentForms")
    private List<RemoteConsentForm> remoteConsentForms;
    @SerializedName("Events")
    private List<RemoteEvents> events;

    public List<RemoteConsentForm> getRemoteConsentForms() {
        return remoteConsentForms;
    }

    public List<RemoteEvents> getEvents() {
        return events;
    }

    public static class RemoteConsentForm {
        @SerializedName("Contents")
        private List<RemoteConsent> contents;

        public List<RemoteConsent> getContents() {
            return contents;
        }

        public static class RemoteConsent {
            @SerializedName("ConsentId")
            private String consentId;

            public String getConsentId() {
                return consentId;
            }
        }
    }

    public static class RemoteEvents {
        @SerializedName("Name")
        private String name;
        /**
         * False when the JSON omits IsCustom, the default of a primitive boolean.
         */
        @SerializedName("IsCustom")
        private boolean isCustom;

        public String getName() {
            return name;
        }

        public boolean isCustom() {
            return isCustom;
        }
    }
}
