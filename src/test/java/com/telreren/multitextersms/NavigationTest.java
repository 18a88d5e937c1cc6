package com.telreren.multitextersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NavigationTest extends AppTest {

    @Test
    public void startsFromTheManifestOpensAScreenAndGoesBack() {
        assertEquals(Navigation.class.getName(), launcher().getComponent().getClassName());
        Navigation navigation = start();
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
