/*
 * Represents one alarm's settings and moves them between the alarm provider, Parcels and the UI.
 * An Alarm can be built with defaults, from a cursor row whose columns follow
 * AlarmColumns.PROJECTION, or from a Parcel written by writeToParcel, whose field order that
 * constructor must mirror exactly. The nested AlarmColumns names the provider URI and the column
 * order. DaysOfWeek packs the repeat days into a 7-bit mask with Monday at bit 0, and it can
 * render the mask as text or count the days until the next set day.
 */
package com.ralraria.alarmclockpro;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.ihs.commons.util.Logger;
import com.ralraria.alarmclockpro.settingwidgets.ScreenSettings;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Holds one alarm as stored in the database.
 */
public final class Alarm implements Parcelable {
    /**
     * The Context constructor sets this to -1 for an alarm built from defaults; the cursor and
     * Parcel constructors copy the stored id.
     */
    public int alarmId;
    public int hour;
    public int minute;
    public DaysOfWeek daysOfWeek;
    public long alarmTime;
    public boolean vibrate;
    public boolean enabled;
    public boolean silent;
    public int soundId;
    public String title;
    public Uri musicUri, alertUri;
    public String message;
    public int fadeInLength;
    public int snoozeInterval;
    public int volume;
    public int soundType;
    public boolean isOnSnooze;

    // Public constructor.
    public Alarm(Context context) {
        // Loads the saved defaults first so that vibrate, snooze, fade-in and volume below pick up
        // the values last stored through ScreenSettings. Hour and minute start at the current
        // time, and a DaysOfWeek of 0 means no repeat days.
        ScreenSettings.loadDefaults(context);
        alarmId = -1;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        daysOfWeek = new DaysOfWeek(0);
        alertUri = musicUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        vibrate = ScreenSettings.defaultVibrate;
        snoozeInterval = ScreenSettings.defaultSnoozeInterval;
        fadeInLength = ScreenSettings.defaultFadeInLength;
        volume = ScreenSettings.defaultVolume;
        soundId = 2;
        isOnSnooze = false;
        soundType = 1;
        title = "examplesoft";
    }

    // Creates an alarm instance from the data in the cursor.
    public Alarm(Cursor c) {
        // Each index matches the column's position in AlarmColumns.PROJECTION, so the cursor must
        // be queried with that projection. Booleans are stored as 1 or 0, and any value other than
        // 1 reads as false.
        alarmId = c.getInt(0);
        enabled = c.getInt(5) == 1;
        hour = c.getInt(1);
        minute = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        alarmTime = c.getLong(4);
        vibrate = c.getInt(6) == 1;
        fadeInLength = c.getInt(8);
        snoozeInterval = c.getInt(9);
        volume = c.getInt(10);
        soundId = c.getInt(11);
        isOnSnooze = c.getInt(12) == 1;
        message = c.getString(7);
        soundType = c.getInt(13);
        String uri = c.getString(14);

        // A null or empty musicUri column falls back to the system default alarm sound.
        if (uri != null && uri.length() != 0) {
            musicUri = Uri.parse(uri);
        }
        if (musicUri == null) {
            musicUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        title = c.getString(15);

        // Handle Alert
        uri = c.getString(16);
        // A special alert string marks the alarm silent. In that case alertUri stays null and no
        // default sound is put in its place.
        if ("com.ralraria.alarmclockpro.silent".equals(uri)) {
            Logger.log("Alarm is marked as silent");
            silent = true;
        } else {
            if (uri != null && uri.length() != 0) {
                alertUri = Uri.parse(uri);
            }
            // If the database alert is empty, use the default alert.
            if (alertUri == null) {
                alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
    }

    //Construct an alarm instance from a parcel
    public Alarm(Parcel p) {
        // Reads fields in exactly the order writeToParcel writes them. Here message comes right
        // after vibrate, unlike its cursor position, and any change to one method must be made to
        // the other.
        alarmId = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minute = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        alarmTime = p.readLong();
        vibrate = p.readInt() == 1;
        message = p.readString();
        fadeInLength = p.readInt();
        snoozeInterval = p.readInt();
        volume = p.readInt();
        soundId = p.readInt();
        isOnSnooze = p.readInt() == 1;
        soundType = p.readInt();
        musicUri = p.readParcelable(null);
        title = p.readString();
        alertUri = p.readParcelable(null);
        silent = p.readInt() == 1;
    }

    public String getLabel(Context context) {
        // Returns the message when it is non-empty, and otherwise the default label resource, so a
        // null or "" message never reaches the UI.
        return !(message == null || message.length() == 0) ? message : context.getString(R.string.default_label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Booleans are written as 1/0 ints, and daysOfWeek is written as its raw bits, which the
        // Parcel constructor wraps in a new DaysOfWeek.
        p.writeInt(alarmId);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minute);
        p.writeInt(daysOfWeek.getBits());
        p.writeLong(alarmTime);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(message);
        p.writeInt(fadeInLength);
        p.writeInt(snoozeInterval);
        p.writeInt(volume);
        p.writeInt(soundId);
        p.writeInt(isOnSnooze ? 1 : 0);
        p.writeInt(soundType);
        p.writeParcelable(musicUri, flags);
        p.writeString(title);
        p.writeParcelable(alertUri, flags);
        p.writeInt(silent ? 1 : 0);
    }

    // Used for reconstructing a list of alarm instances
    // from a parcel
    public static final Parcelable.Creator<Alarm> CREATOR =
            new Parcelable.Creator<Alarm>() {
                @Override
                public Alarm createFromParcel(Parcel p) {
                    return new Alarm(p);
                }

                @Override
                public Alarm[] newArray(int size) {
                    return new Alarm[size];
                }
            };

    public static class AlarmColumns implements BaseColumns {
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.ralraria.alarmclockpro/alarm");
        /**
         * The order of entries defines the indexes the cursor constructor reads, for example
         * "musicUri" at 14 and "alert" at 16. Reordering them changes what each c.getX(n) call
         * returns.
         */
        static final String[] PROJECTION = new String[]{
                "_id", // 0
                "hour", // 1
                "minutes", // 2
                "daysofweek", // 3
                "alarmtime", // 4
                "enabled", // 5
                "vibrate", // 6
                "message", // 7
                "fadeInLength", // 8
                "snoozeInterval", // 9
                "volume", //10
                "soundId", //11
                "isOnSnooze", //12
                "soundType", //13
                "musicUri", //14
                "title",   //15
                "alert"  //16
        };
    }

    // Container class for Alarm.DaysOfWeek values.
    public final static class DaysOfWeek {
        // Bit index 0 is Monday, index 6 is Sunday.
        private static int[] DAY_MAP = new int[]{
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY,
                Calendar.SATURDAY,
                Calendar.SUNDAY,
        };

        // Bitmask of all repeating days
        private int bits;

        /**
         * Any int is stored unchanged; the methods below treat only bits 0 to 6 as days.
         */
        public DaysOfWeek(int bits) {
            this.bits = bits;
        }

        public int getBits() {
            return bits;
        }

        // Returns days of week encoded in an array of booleans.
        public boolean[] getBooleanArray() {
            // Element i is true when bit i is set, so index 0 is Monday and index 6 is Sunday.
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isDaySet(i);
            }
            return ret;
        }

        public boolean isRepeating() {
            // Any set bit counts as repeating, and 0 means no repeat days.
            return bits != 0;
        }

        // Sets the specified day of week.
        // day is a bit index from 0 (Monday) to 6 (Sunday).
        public void setDay(int day, boolean set) {
            // For example, setDay(2, true) ORs in 1 << 2 = 4 to mark Wednesday, and setDay(2,
            // false) clears only that bit with the inverted mask.
            if (set) {
                bits |= 1 << day;
            } else {
                bits &= ~(1 << day);
            }
        }

        // Get string representation of the repeating days of the alarm.
        public String getDaysText(Context context, boolean showNever) {
            StringBuilder result = new StringBuilder();
            String daysOfWeekStr = "";

            // A mask of 0 gives the "never repeat" text only when showNever is true and an empty
            // string otherwise. 0x7f has all seven bits set, Monday to Sunday, and gives the
            // "every day" text.
            if (bits == 0) {
                daysOfWeekStr = showNever ? context.getText(R.string.never_repeat).toString() : "";
            } else if (bits == 0x7f) {
                daysOfWeekStr = context.getText(R.string.every_day).toString();
            } else {
                // Counts the set bits in a local copy so the field is untouched. The count chooses
                // between short and full day names and decides where separators go.
                int dayCount = 0, bits = this.bits;
                while (bits > 0) {
                    if ((bits & 1) == 1) dayCount++;
                    bits >>= 1;
                }

                // Use abbreviated day names when more than one day is set.
                DateFormatSymbols symbols = new DateFormatSymbols();
                String[] dayList = dayCount > 1 ?
                        symbols.getShortWeekdays() :
                        symbols.getWeekdays();

                // DAY_MAP turns a bit index into the Calendar day constant that indexes
                // DateFormatSymbols' weekday arrays. For example, bits 0b101 (Monday and
                // Wednesday) give dayCount 2, so short names are used and joined by the day_concat
                // text. A separator is added only while days remain, so none follows the last day.
                for (int i = 0; i < 7; i++) {
                    if ((this.bits & (1 << i)) != 0) {
                        result.append(dayList[DAY_MAP[i]]);
                        dayCount -= 1;
                        if (dayCount > 0) result.append(context.getText(R.string.day_concat));
                    }
                }
                daysOfWeekStr = result.toString();
            }
            return daysOfWeekStr;
        }

        // Return true if the specified day of week is set.
        // day is a bit index from 0 (Monday) to 6 (Sunday).
        private boolean isDaySet(int day) {
            return (bits & (1 << day)) > 0;
        }

        // returns number of days from today until next alarm
        public int getNextDay(Calendar now) {
            // Returns -1 when no repeat day is set.
            if (bits == 0) {
                return -1;
            }

            // Converts Calendar's Sunday=1 to Saturday=7 into this class's bit index: Monday (2)
            // gives (2+5)%7 = 0 and Sunday (1) gives 6. The loop returns 0 when today is set and
            // otherwise the number of days ahead to the next set day. For example, on Friday
            // (index 4) with only Monday set, it checks 4, 5, 6 and 0 and returns 3.
            int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount = 0;
            for (; dayCount < 7; dayCount++) {
                if (isDaySet((today + dayCount) % 7)) {
                    break;
                }
            }
            return dayCount;
        }

        // Copy a DaysOfWeek.
        public void copyFrom(DaysOfWeek other) {
            // Copies the raw mask, so later setDay calls on either object do not affect the other.
            bits = other.bits;
        }
    }
}
