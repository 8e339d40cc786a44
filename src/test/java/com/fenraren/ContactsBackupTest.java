package com.fenraren;

import static com.fenraren.ServiceScreens.logIn;
import static com.fenraren.ServiceScreens.newAccount;
import static com.fenraren.ServiceScreens.start;
import static com.fenraren.ServiceScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.TextView;

import com.fenraren.net.SaveGdctApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Contacts cloud backup: the phone's contacts backed up, cleared on the phone and recovered. */
@RunWith(RobolectricTestRunner.class)
public class ContactsBackupTest {

    /**
     * The phone's contacts, as far as these screens use them: raw contacts, their name and phone
     * data rows, and the contacts and phones views over them (a contact per raw contact).
     */
    public static class PhoneContacts extends ContentProvider {
        private final Map<Long, String> names = new TreeMap<>();
        private final List<String[]> phones = new ArrayList<>(); // raw contact id, number, type
        private long next = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/raw_contacts")) {
                names.put(next, "");
                return ContentUris.withAppendedId(uri, next++);
            }
            long raw = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                names.put(raw, values.getAsString(StructuredName.DISPLAY_NAME));
            } else {
                phones.add(new String[] {String.valueOf(raw), values.getAsString(Phone.NUMBER),
                        values.getAsString(Phone.TYPE)});
            }
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().startsWith("/data/phones")) {
                Matcher id = Pattern.compile("(\\d+)").matcher(args != null ? args[0] : selection == null ? "" : selection);
                String contact = id.find() ? id.group(1) : null;
                MatrixCursor c = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE});
                for (String[] p : phones) {
                    if (contact == null || contact.equals(p[0])) {
                        c.addRow(new Object[] {p[0], p[1], p[2]});
                    }
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (Map.Entry<Long, String> n : names.entrySet()) {
                boolean hasPhone = phones.stream().anyMatch(p -> p[0].equals(String.valueOf(n.getKey())));
                c.addRow(new Object[] {n.getKey(), n.getValue(), hasPhone ? "1" : "0"});
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = names.size();
            names.clear();
            phones.clear();
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static void addContact(ContentResolver phone, String name, String number) {
        long raw = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        phone.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        phone.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** "name number" of each contact on the phone. */
    private static TreeSet<String> contactsOnPhone(ContentResolver phone) {
        TreeSet<String> found = new TreeSet<>();
        Cursor c = phone.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            Cursor p = phone.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] {c.getString(0)}, null);
            while (p.moveToNext()) {
                found.add(c.getString(1) + " " + p.getString(p.getColumnIndex(Phone.NUMBER)));
            }
        }
        return found;
    }

    private static String tipShown(android.app.Activity from) throws InterruptedException {
        Intent[] tip = new Intent[1];
        waitUntil("the result", () -> (tip[0] = shadowOf(from).getNextStartedActivity()) != null);
        ContactsTipActivity shown = start(ContactsTipActivity.class, tip[0]);
        return ((TextView) shown.findViewById(R.id.tv_tip)).getText() + ":"
                + ((TextView) shown.findViewById(R.id.tv_loading)).getText();
    }

    @Test
    public void contactsAreBackedUpClearedAndRecovered() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        newAccount("18900000001", "18913014007");
        logIn("18913014007", "123456");
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        addContact(phone, "王芳", "13800001111");
        addContact(phone, "陈刚", "13900002222");
        TreeSet<String> before = contactsOnPhone(phone);

        ContactsBackupActivity backup = start(ContactsBackupActivity.class);
        assertEquals("备份提示:备份成功！当前云端共有  2 条通讯录", tipShown(backup));
        new SaveGdctApi(RuntimeEnvironment.getApplication()).SycPhoneCount();
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("phoneCount", 0).getString("count", ""));

        phone.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        assertEquals(0, contactsOnPhone(phone).size());

        ContactsRecoverActivity recover = start(ContactsRecoverActivity.class);
        assertEquals("恢复提示:去重后成功恢复 2 条通讯录", tipShown(recover));
        assertEquals(before, contactsOnPhone(phone));
    }
}
