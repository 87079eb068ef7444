/*
 * Looks up the account screen's views once from an inflated root and keeps them as public fields.
 * bind wraps the root. The constructor finds the top-level views and hands each included section's
 * root to a nested holder, which searches only inside it. Lookups run only at bind time: an id
 * absent from the layout leaves its field null, and a missing section root makes that holder throw
 * NullPointerException.
 */
package com.jaltevio.myaccount.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.jaltevio.myaccount.R;

/**
 * View binding of fragment_my_account (stands for the generated one): the account container, the
 * developer extras and the three included sections.
 */
public final class FragmentMyAccountBinding implements ViewBinding {
    private final View rootView;
    public final ViewGroup accountContainer;
    public final View extrasLayout;
    public final AccountSettings accountSettings;
    public final AppInfo appInfo;
    public final Footer footer;

    /**
     * Each section is searched within its own root, so an id used in two sections resolves
     * separately per section.
     */
    private FragmentMyAccountBinding(View rootView) {
        this.rootView = rootView;
        accountContainer = rootView.findViewById(R.id.accountContainer);
        extrasLayout = rootView.findViewById(R.id.extrasLayout);
        accountSettings = new AccountSettings(rootView.findViewById(R.id.accountSettings));
        appInfo = new AppInfo(rootView.findViewById(R.id.appInfo));
        footer = new Footer(rootView.findViewById(R.id.footer));
    }

    /**
     * Nothing is inflated here; rootView must already contain the layout.
     */
    public static FragmentMyAccountBinding bind(View rootView) {
        return new FragmentMyAccountBinding(rootView);
    }

    @Override
    public View getRoot() {
        // Returns the root as it was given to bind.
        return rootView;
    }

    /** The included myaccount_settings section. */
    public static final class AccountSettings {
        public final View feedbackButton;
        public final View addressRow;
        public final View toggleRow;
        /**
         * Typed as CompoundButton, so a switch or checkbox fits; a view of another type throws
         * ClassCastException at bind time.
         */
        public final CompoundButton notificationsSwitch;
        public final View deleteAccountRow;

        AccountSettings(View root) {
            feedbackButton = root.findViewById(R.id.feedbackButton);
            addressRow = root.findViewById(R.id.addressRow);
            toggleRow = root.findViewById(R.id.toggleRow);
            notificationsSwitch = root.findViewById(R.id.notificationsSwitch);
            deleteAccountRow = root.findViewById(R.id.deleteAccountRow);
        }
    }

    /** The included myaccount_app_info section. */
    public static final class AppInfo {
        public final View devToolsRow;
        public final View versionRow;
        public final View licensesRow;
        public final View helpRow;
        public final View devModeRow;
        /**
         * Must be a TextView in the layout, or the assignment throws ClassCastException at bind
         * time.
         */
        public final TextView appBuildText;

        AppInfo(View root) {
            devToolsRow = root.findViewById(R.id.devToolsRow);
            versionRow = root.findViewById(R.id.versionRow);
            licensesRow = root.findViewById(R.id.licensesRow);
            helpRow = root.findViewById(R.id.helpRow);
            devModeRow = root.findViewById(R.id.devModeRow);
            appBuildText = root.findViewById(R.id.appBuildText);
        }
    }

    /** The included myaccount_footer section. */
    public static final class Footer {
        public final View signOutButton;
        /**
         * Must be a TextView for the same reason; signOutButton is typed only as View.
         */
        public final TextView appVersionText;

        Footer(View root) {
            signOutButton = root.findViewById(R.id.signOutButton);
            appVersionText = root.findViewById(R.id.appVersionText);
        }
    }
}
