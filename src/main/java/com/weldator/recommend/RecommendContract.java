/*
 * Names the recommendation database and the content URIs for deleted and installed package
 * records. The database name, prefixed with Author.author, also serves as the authority of both
 * URIs.
 */
package com.weldator.recommend;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecommendContract
{

    public static final class Database
    {
        public static final String databaseName = Author.author+"com.weldator.recommend.items.db";
    }

    public static final class Items implements BaseColumns
    {

        public static String authority = "";
        public static final String RECOMMEND_DEFAULT_SORT_ORDER = "_id";
        public static final Uri deletedUri = Uri.parse("content://" + Database.databaseName + "/deleted");
        public static final Uri installedUri = Uri.parse("content://" + Database.databaseName + "/installed");
    }
}
