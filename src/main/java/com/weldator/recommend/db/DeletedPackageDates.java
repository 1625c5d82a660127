/*
 * Reads every row that the content resolver returns for Items.deletedUri and builds a map from
 * package name to its stored date, turning the date text into a long.
 */
package com.weldator.recommend.db;

import android.content.Context;
import android.database.Cursor;

import com.weldator.recommend.RecommendContract.Items;

import java.util.HashMap;

public final class DeletedPackageDates {
        public static HashMap<String, Long> loadPackageDates(Context context) {
            HashMap<String, Long> packageDates = new HashMap<String, Long>();
            Cursor deletedCursor = context.getContentResolver().query(
                    Items.deletedUri,
                    new String[] { "packagename",
                            "packagedate" }, null,
                    null, null);

            // A null cursor skips the loop and yields an empty map, and a package name that
            // appears twice keeps the date from the last row read.
            while (deletedCursor != null && deletedCursor.moveToNext()) {
                String packageDateString = deletedCursor.getString(deletedCursor
                        .getColumnIndexOrThrow("packagedate"));
                // Dates are stored as TEXT, so an empty or non-numeric value makes parseLong throw
                // NumberFormatException.
                long packageDate = Long.parseLong(packageDateString);
                String name = deletedCursor.getString(deletedCursor
                        .getColumnIndexOrThrow("packagename"));
                packageDates.put(name, packageDate);
            }	
            if (deletedCursor != null) {
                deletedCursor.close();
            }

            return packageDates;
        }
}
