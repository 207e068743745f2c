/*
 * Turns the result of a contact pick into a name and a phone number in two queries. The first
 * query reads the picked URI for the contact's _ID and display name. The second uses that id to
 * find the contact's phone rows. Any step that finds nothing ends with null, so callers must check
 * the result before use.
 */
package com.zenmevan.idreamstartup.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the contact picked from the contacts app.
 */
public class ContactsHelper {

    /** "name" and "phone" of the picked contact, or null when they can't be read. */
    public static Map<String, String> getMoblieName(ContentResolver resolver, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // Try-with-resources closes both cursors on every exit, the early null returns included.
        try (Cursor contact = resolver.query(data.getData(), null, null, null, null)) {
            if (contact == null || !contact.moveToFirst()) {
                return null;
            }
            // The id links this contact row to its rows in the phone table.
            String id = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));
            String name = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // Only the first phone row is read; a contact with several numbers gives whichever row
            // the provider returns first.
            try (Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null)) {
                if (phones == null || !phones.moveToFirst()) {
                    return null;
                }
                String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                // Spaces and hyphens are dropped, so "021 555-0100" is stored as "0215550100".
                map.put("phone", phone.replaceAll("[ -]", ""));
                return map;
            }
        } catch (SecurityException e) {
            // Without permission to read contacts, the provider throws SecurityException; that
            // case gives the same null as an empty pick.
            return null;
        }
    }
}
