package com.telreren.multitextersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telreren.multitextersms.util.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NavigationTest extends AppTest {

    @Test
    public void startsFromTheManifestOpensAScreenAndGoesBack() throws Exception {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Navigation navigation = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Navigation.class), launch)
                .setup().get();
        assertTrue(screen(navigation) instanceof SendSMSFragment);

        open(navigation, R.id.nav_contact_lists);
        assertTrue(screen(navigation) instanceof ContactListFragment);
        assertEquals(1, navigation.itemPosition);

        navigation.onBackPressed();
        idle();
        assertTrue(screen(navigation) instanceof SendSMSFragment);
        assertEquals(0, navigation.itemPosition);

        navigation.onBackPressed();
        assertTrue(navigation.isFinishing());
    }
}
