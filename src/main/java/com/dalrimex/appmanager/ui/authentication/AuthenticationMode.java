package com.dalrimex.appmanager.ui.authentication;

/**
 * What {@link AuthenticationActivity} asks for.
 */
public enum AuthenticationMode {
    /**
     * The password that is set, before the app manager's settings show.
     */
    Authenticate,

    /**
     * A new password.
     */
    ChangePassword
}
