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

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactListTest extends AppTest {

    /** The phone book: two good numbers and one that formatNumber rejects. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Ada", "+234 803 123 4567"});
            cursor.addRow(new Object[]{"Bola", "0809 876 5432"});
            cursor.addRow(new Object[]{"Short", "12345"});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static void createList(Navigation navigation, String name) {
        ((ContactListFragment) screen(navigation)).fab.performClick();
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
        assertEquals("Contact List Created: The Contacts has been created", awaitMessage());

        open(navigation, R.id.nav_contact_lists);
        RecyclerView list = loaded(navigation);
        assertEquals("Lagos customers", text(row(list, 0), R.id.contactListName));

        shadowOf(navigation.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        row(list, 0).findViewById(R.id.btnAddFromPhone).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist) != null);
        Dialog phoneBook = ShadowDialog.getLatestDialog();
        phoneBook.findViewById(R.id.allbtn).performClick();
        phoneBook.findViewById(R.id.addbtn).performClick();
        assertEquals("Successful: 2 contact(s) added to Lagos customers", awaitMessage());
    }

    @Test
    public void refusesAnEmptyNameAndReportsAPermissionRefused() {
        Navigation navigation = start();
        open(navigation, R.id.nav_contact_lists);
        createList(navigation, " ");
        assertEquals("Error: The name of the contact list is required", awaitMessage());

        ContactListFragment fragment = (ContactListFragment) screen(navigation);
        fragment.showcontactbookphone("1");
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(navigation).getLastRequestedPermission();
        navigation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }
}
