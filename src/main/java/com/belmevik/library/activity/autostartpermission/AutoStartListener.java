package com.belmevik.library.activity.autostartpermission;

/**
 * Told when the user taps Next on DialogAutoStart.
 */
public interface AutoStartListener {

    void onAutoStartClick();
}
