/*
 * Exercises the contact-list screen against the SMS service at AppConfig.BASE_URL. The tests cover
 * creating a list through the screen's dialog, importing contacts from the PhoneBook provider, a
 * refused name and a refused permission, paging on scroll, and closing the phone-book cursor when
 * the user leaves mid-load. Each test starts a new Navigation and drives it with menu clicks.
 * Answers come back from Volley's own thread, so the tests poll through waitFor and awaitMessage
 * instead of asserting at once.
 */
package com.telreren.multitextersms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telreren.multitextersms.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactListTest extends AppTest {

    /** The phone book: two good numbers and one that formatNumber rejects. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same three rows whatever the uri, projection or selection. The
            // columns use the Phone constants, so code that reads columns by those names finds
            // them.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Ada", "+234 803 123 4567"});
            cursor.addRow(new Object[]{"Bola", "0809 876 5432"});
            cursor.addRow(new Object[]{"Short", "12345"});
            return cursor;
        }

        /**
         * The remaining methods only satisfy ContentProvider; insert, delete and update change
         * nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Clicks the screen's fab, fills the dialog that opens and submits it, always with the
     * description "Customers"; the caller then waits for the answer dialog.
     */
    static void createList(Navigation navigation, String name) {
        ((ContactListFragment) screen(navigation)).fab.performClick();
        // idle lets the dialog show before ShadowDialog is asked for the latest one.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.list_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.descrition)).setText("Customers");
        dialog.findViewById(R.id.addcontactbtn).performClick();
    }

    @Test
    public void createsListsShowsThemAndImportsPhoneBookContacts() {
        Navigation navigation = start();
        open(navigation, R.id.nav_contact_lists);
        createList(navigation, "Lagos customers");
        // The expected text is title and content joined by ": ", as awaitMessage builds it.
        assertEquals("Contact List Created: The Contacts has been created", awaitMessage());

        // Choosing the menu item again opens a new ContactListFragment, which fetches the lists
        // again, so the new list is included.
        open(navigation, R.id.nav_contact_lists);
        RecyclerView list = loaded(navigation);
        assertEquals("Lagos customers", text(row(list, 0), R.id.contactListName));

        // The permission is granted and the provider registered before the click, so the import
        // can query PhoneBook.
        shadowOf(navigation.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        row(list, 0).findViewById(R.id.btnAddFromPhone).performClick();
        // The phone book is read off the main thread, so the test polls until the dialog with its
        // list view exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist) != null);
        Dialog phoneBook = ShadowDialog.getLatestDialog();
        phoneBook.findViewById(R.id.allbtn).performClick();
        phoneBook.findViewById(R.id.addbtn).performClick();
        // Of the three PhoneBook rows, two are expected to be added after selecting all.
        assertEquals("Successful: 2 contact(s) added to Lagos customers", awaitMessage());
    }

    @Test
    public void refusesAnEmptyNameAndReportsAPermissionRefused() {
        Navigation navigation = start();
        open(navigation, R.id.nav_contact_lists);
        // A name of a single space is expected to be refused as empty.
        createList(navigation, " ");
        assertEquals("Error: The name of the contact list is required", awaitMessage());

        ContactListFragment fragment = (ContactListFragment) screen(navigation);
        // Called directly without READ_CONTACTS; the screen first shows an AlertDialog, and its
        // positive button leads to the permission request.
        fragment.showcontactbookphone("1");
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(navigation).getLastRequestedPermission();
        // Robolectric records the permission request without answering it, so the test delivers a
        // denial by hand.
        navigation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    /** Posts a form to the SMS service stand-in and returns its answer. */
    static String post(String endpoint, String form) throws IOException {
        // setDoOutput makes the connection send a body, so the form is posted exactly as the
        // caller encoded it, e.g. "name=Area+3".
        HttpURLConnection request = (HttpURLConnection) new URL(AppConfig.BASE_URL + endpoint).openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException for an error status, which fails the test.
        try (InputStream answer = request.getInputStream()) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
        // Creates 31 lists so there is more than a first page of 30. The second page is measured,
        // because lists created earlier on the same service also count.
        for (int i = 0; i < 31; i++) {
            post("contactlist/create", "name=Area+" + i);
        }
        int secondPage = new JSONObject(post("contactlist", "page=2")).getJSONArray("data").length();
        Navigation navigation = start();
        open(navigation, R.id.nav_contact_lists);
        RecyclerView list = loaded(navigation);
        // row lays the list out once, so the scroll calls below have measured children to move.
        row(list, 0);
        // Scrolls to the end, then back and forward by one pixel, so the end of the list is
        // reached more than once.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        // Waits for more than 30 rows, then sleeps and idles so any second page request can land
        // before counting; e.g. a second page of 5 expects exactly 35.
        waitFor(() -> list.getAdapter().getItemCount() > 30);
        Thread.sleep(300);
        idle();
        assertEquals(30 + secondPage, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileThePhoneBookLoadsIsSafe() throws InterruptedException {
        Navigation navigation = start();
        open(navigation, R.id.nav_contact_lists);
        shadowOf(navigation.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The latch holds the provider's query until the test has left the screen, and phones
        // captures the cursor it returns.
        CountDownLatch left = new CountDownLatch(1);
        Cursor[] phones = new Cursor[1];
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                try {
                    left.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The cursor is stored as it is returned, so the test can check whether the screen
                // closes it.
                return phones[0] = super.query(uri, projection, selection, args, sortOrder);
            }
        });
        ((ContactListFragment) screen(navigation)).showcontactbookphone("1");
        // Leaving while the query is still blocked; the released query then finishes after the
        // fragment has been replaced.
        open(navigation, R.id.nav_sent_messages);
        left.countDown();
        // Passes only once the returned cursor is closed. The sleep and idle afterwards let any
        // late main-thread work run, so an exception there fails the test.
        waitFor(() -> phones[0] != null && phones[0].isClosed());
        Thread.sleep(100);
        idle();
    }
}
