package com.quaralia.app;

import com.quaralia.core.application.FrmApplication;

/**
 * The application Robolectric creates for each test in place of AppApplication (its Test-prefixed
 * name): each test is a new app process, so this run's application is the app's one instance.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        FrmApplication.instance = this;
        super.onCreate();
    }
}
