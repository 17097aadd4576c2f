/*
 * Exposes the alarms table through a ContentProvider backed by SQLiteOpenHelper. The URI matcher
 * separates the table URI from single-row URIs. For a row URI, rowSelection and rowArgs together
 * add an _id filter to any caller selection, and they must stay in step. Every write notifies the
 * resolver so cursors on the changed URI can reload.
 */
package com.ralraria.alarmclockpro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the alarms in the SQLite table "alarms", whose columns are Alarm.AlarmColumns.PROJECTION.
 * content://com.ralraria.alarmclockpro/alarm is the whole table and .../alarm/<id> one row; an id
 * that is not stored, -1 included, matches no row.
 */
public class AlarmProvider extends ContentProvider {
    /**
     * Match codes for the table URI and the single-row URI. URI_MATCHER returns NO_MATCH for any
     * other URI.
     */
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.ralraria.alarmclockpro", "alarm", ALARMS);
        // The * wildcard matches any single segment, not only digits. The raw segment is bound as
        // the _id argument, so text such as "x" simply matches no row.
        URI_MATCHER.addURI("com.ralraria.alarmclockpro", "alarm/*", ALARMS_ID);
    }

    private SQLiteOpenHelper openHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Version 1 of "alarms.db". Raising the version makes the helper call onUpgrade.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column names must match the keys AlarmDbHelper writes and the PROJECTION it
            // reads.
            db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER, "
                    + "daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, "
                    + "fadeInLength INTEGER, snoozeInterval INTEGER, volume INTEGER, soundId INTEGER, "
                    + "isOnSnooze INTEGER, soundType INTEGER, musicUri TEXT, title TEXT, alert TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Narrows the selection to the row of an .../alarm/<id> URI; its id goes first in the arguments.
     */
    private static String rowSelection(Uri uri, String selection) {
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                return selection;
            case ALARMS_ID:
                // The parentheses keep an OR in the caller's selection from escaping the id
                // filter. For example, ".../alarm/5" with "enabled=?" gives "_id=? AND
                // (enabled=?)".
                return "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) != ALARMS_ID) {
            return selectionArgs;
        }
        // Prepends the id so it lines up with the leading "_id=?". Continuing the example, args
        // ["1"] become ["5", "1"].
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = openHelper.getReadableDatabase().query("alarms", projection,
                rowSelection(uri, selection), rowArgs(uri, selectionArgs), null, null, sortOrder);
        // Lets the cursor be notified when notifyChange is called for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI other than the table URI, unknown ones included, reports the item type.
        return URI_MATCHER.match(uri) == ALARMS ? "vnd.android.cursor.dir/alarms" : "vnd.android.cursor.item/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table URI accepts inserts. Inserting at a row URI throws.
        if (URI_MATCHER.match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URI " + uri);
        }
        // SQLiteDatabase.insert returns -1 when the row is not written, and that value becomes the
        // returned URI's id.
        long rowId = openHelper.getWritableDatabase().insert("alarms", null, values);
        Uri newUri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = openHelper.getWritableDatabase().update("alarms", values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
        // Notifies the URI as given, even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With the table URI and a null selection, every row is deleted.
        int count = openHelper.getWritableDatabase().delete("alarms", rowSelection(uri, selection), rowArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
