/*
 * Keeps one shared Room database per process, opened through getInstance with the version 1 to 2
 * migration registered. It hands out the CallerDao that all queries go through.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class CallerIDRoomDatabase_khapal extends RoomDatabase{

    public abstract CallerDao getCallerDao();

    /**
     * volatile lets the unlocked first null check see a fully built instance written by another
     * thread.
     */
    public static volatile CallerIDRoomDatabase_khapal instance;

    public static CallerIDRoomDatabase_khapal getInstance(Context context) {
        if (instance == null) {
            synchronized (CallerIDRoomDatabase_khapal.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding a passed-in
                    // Activity alive. The second null check inside the lock stops two threads from
                    // each building a database.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                                    CallerIDRoomDatabase_khapal.class, "caller_database_khapal")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Upgrading from version 1 throws away every row of blockedCalls, so tbl_call_blocker starts
     * empty. The columns created here must match what onValidateSchema expects, or the open fails.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Drop the old table
            database.execSQL("DROP TABLE IF EXISTS blockedCalls");
            // Create the new one
            database.execSQL("CREATE TABLE IF NOT EXISTS `tbl_call_blocker` (`ID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL,`isSelected` INTEGER NOT NULL,`isEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };
}
