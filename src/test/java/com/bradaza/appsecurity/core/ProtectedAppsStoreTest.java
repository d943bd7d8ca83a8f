/*
 * Checks that protecting and unprotecting apps reaches the default shared preferences file on
 * disk. After a protect, protect, unprotect sequence it reads the XML file itself and expects only
 * the remaining package in it.
 */
package com.bradaza.appsecurity.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradaza.appsecurity.Singletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The protected apps that the lock service reads must still be there when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedAppsStoreTest {

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void eachChangeToTheProtectedAppsIsWrittenForTheNextStart() throws Exception {
        Context lContext = RuntimeEnvironment.getApplication();
        AppsManager.with(lContext).protectApp("com.example.mail");
        AppsManager.with(lContext).protectApp("com.example.chat");
        AppsManager.with(lContext).unprotectApp("com.example.mail");

        // what a new process reads: the preferences file
        File lFile = new File(lContext.getDataDir(), "shared_prefs/" + lContext.getPackageName() + "_preferences.xml");
        // Reading the raw bytes rather than going through SharedPreferences bypasses any in-memory
        // copy, so the assertions see only what was written to the file.
        String lStored = new String(Files.readAllBytes(lFile.toPath()), "UTF-8");
        assertTrue(lStored.contains("com.example.chat"));
        assertFalse(lStored.contains("com.example.mail"));
    }
}
