/*
 * Sign-in rules of AuthPrefs, whose keys share UserProfilePrefs' encrypted file: signed in needs
 * both a token and a user id, and clear signs out while the profile's own keys (privacy consent,
 * profile answers) stay.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennevan.wellness.data.local.AuthPrefs;
import com.rennevan.wellness.data.local.UserProfilePrefs;

import org.junit.Test;

public class AuthPrefsTest extends AppTestBase {

    @Test
    public void signedInNeedsTokenAndUserId() {
        AuthPrefs.setJwtToken(app(), "token");
        assertFalse(AuthPrefs.isLoggedIn(app()));
        AuthPrefs.setUserId(app(), 7);
        assertTrue(AuthPrefs.isLoggedIn(app()));
        AuthPrefs.setJwtToken(app(), "");
        assertFalse(AuthPrefs.isLoggedIn(app()));
    }

    @Test
    public void clearSignsOutAndKeepsTheProfileKeys() {
        AuthPrefs.setJwtToken(app(), "token");
        AuthPrefs.setUserId(app(), 7);
        AuthPrefs.setLoginTime(app(), "2024-01-01 08:00");
        UserProfilePrefs.setPrivacyAgreed(app(), true);
        UserProfilePrefs.setAgeGroup(app(), "30-39");

        AuthPrefs.clear(app());

        assertFalse(AuthPrefs.isLoggedIn(app()));
        assertEquals(0, AuthPrefs.getUserId(app()));
        assertEquals("", AuthPrefs.getLoginTime(app()));
        assertTrue(UserProfilePrefs.isPrivacyAgreed(app()));
        assertEquals("30-39", UserProfilePrefs.getAgeGroup(app()));
    }
}
