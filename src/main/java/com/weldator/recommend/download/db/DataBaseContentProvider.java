/*
 * Exposes the app's SQLite tables through one content provider. A static UriMatcher maps each path
 * under AUTHORITY to an integer code, and every operation switches on that code to choose a table
 * name. Most tables have a whole-table path and a path with one extra segment, and query also
 * serves a fulldownload path that joins downloads to installed rows. Queries go through per-table
 * projection maps and register the caller's URI for change notification, while insert, update and
 * delete signal their changes through the content resolver, so onCreate must have set the helper
 * before any of them runs.
 */
package com.weldator.recommend.download.db;

import static com.weldator.recommend.download.db.GameDbContract.AUTHORITY;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.weldator.recommend.download.db.GameDbContract.AlbumContract;
import com.weldator.recommend.download.db.GameDbContract.DownloadContract;
import com.weldator.recommend.download.db.GameDbContract.GameContract;
import com.weldator.recommend.download.db.GameDbContract.GameListContract;
import com.weldator.recommend.download.db.GameDbContract.InstalledContract;
import com.weldator.recommend.download.db.GameDbContract.NotExistContract;
import com.weldator.recommend.download.db.GameDbContract.NotGameContract;
import com.weldator.recommend.download.db.GameDbContract.SearchHistoryContract;

import java.util.HashMap;

/**
 * Serves tb_game, tb_download, tb_album, tb_installed, tb_notgame, tb_search_history, tb_notexist
 * and tb_gamelist, each reached by a table path and a single-segment item path; only query adds
 * the joined fulldownload view.
 */
public class DataBaseContentProvider extends ContentProvider {

    /**
     * Built once in the static block below and shared by every method. Each switch in this class
     * depends on the codes it returns, so a new path needs an addURI call here and a matching case
     * in each operation that should support it.
     */
    private static final UriMatcher uriMatcher;
    
    /**
     * Codes come in pairs: the even value is for a whole table and the next odd value is for its
     * single-segment item path. The values only need to differ from each other and from
     * UriMatcher.NO_MATCH.
     */
    private static final int GAME_ALL = 2;
    /**
     * In update, the item segment of GAME_ID and DOWNLOAD_ID is matched against a package-name
     * column, and that of ALBUM_ID against ab_album_uuid, not against _id.
     */
    private static final int GAME_ID = 3;
    
    private static final int DOWNLOAD_ALL = 6;
    private static final int DOWNLOAD_ID = 7;
    
    /**
     * Handled only by getType and query; insert, update and delete have no case for these codes.
     */
    private static final int FULL_DOWNLOAD_ALL = 8;
    private static final int FULL_DOWNLOAD_ID = 9;
    
    private static final int ALBUM_ALL = 10;
    private static final int ALBUM_ID = 11;
    
    private static final int INSTALLED_ALL = 12;
    private static final int INSTALLED_PKGNAME = 13;
    
    private static final int NOTGAME_ALL = 14;
    private static final int NOTGAME_PKGNAME = 15;
    
    private static final int SEARCHHISTORY_ALL = 16;
    private static final int SEARCHHISTORY_NAME = 17;
    
    private static final int NOTEXIST_ALL = 18;
    private static final int NOTEXIST_PKGNAME = 19;
    
    private static final int GAMELIST_ALL = 20;
    private static final int GAMELIST_NAME = 21;
    
    static {
        // NO_MATCH is the code for the root, and match returns it for any path not added below.
        // Such a path falls through every switch here, so getType returns null, delete returns 0,
        // insert and query return null, and update returns 0.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "game", GAME_ALL);
        // The * wildcard matches exactly one path segment of any text, so AUTHORITY/game/abc maps
        // to GAME_ID while AUTHORITY/game/abc/def maps to no code.
        uriMatcher.addURI(AUTHORITY, "game/*", GAME_ID);

        uriMatcher.addURI(AUTHORITY, "download", DOWNLOAD_ALL);
        uriMatcher.addURI(AUTHORITY, "download/*", DOWNLOAD_ID);
        // fulldownload paths read the same tb_download rows as the download paths, but query reads
        // them through a join with tb_installed.
        uriMatcher.addURI(AUTHORITY, "fulldownload", FULL_DOWNLOAD_ALL);
        uriMatcher.addURI(AUTHORITY, "fulldownload/*", FULL_DOWNLOAD_ID);

        uriMatcher.addURI(AUTHORITY, "album", ALBUM_ALL);
        uriMatcher.addURI(AUTHORITY, "album/*", ALBUM_ID);
        uriMatcher.addURI(AUTHORITY, "installed", INSTALLED_ALL);
        uriMatcher.addURI(AUTHORITY, "installed/*", INSTALLED_PKGNAME);
        uriMatcher.addURI(AUTHORITY, "notgame", NOTGAME_ALL);
        uriMatcher.addURI(AUTHORITY, "notgame/*", NOTGAME_PKGNAME);

        uriMatcher.addURI(AUTHORITY, "searchhistory", SEARCHHISTORY_ALL);
        uriMatcher.addURI(AUTHORITY, "searchhistory/*", SEARCHHISTORY_NAME);
        uriMatcher.addURI(AUTHORITY, "notexist", NOTEXIST_ALL);
        uriMatcher.addURI(AUTHORITY, "notexist/*", NOTEXIST_PKGNAME);
        uriMatcher.addURI(AUTHORITY, "gamelist", GAMELIST_ALL);
        uriMatcher.addURI(AUTHORITY, "gamelist/*", GAMELIST_NAME);
    }

    /**
     * Assigned in onCreate and used by every data operation to open the database; the operations
     * assume onCreate has already run.
     */
    private GameWorldDatabaseHelper databaseHelper;
 
    /**
     * Static maps keyed by the column names callers may request, with the SQL expression each
     * selects as the value. In query, SQLiteQueryBuilder uses them to expand a null projection to
     * every listed column and to reject a requested plain column name that has no entry.
     */
    private static HashMap<String, String> gamelistProjectionMap;
    private static HashMap<String, String> gameProjectionMap;
    private static HashMap<String, String> downloadProjectionMap;
    private static HashMap<String, String> fullDownloadProjectionMap;
    private static HashMap<String, String> albumProjectionMap;
    private static HashMap<String, String> installedProjectionMap;
    private static HashMap<String, String> notGameProjectionMap;
    private static HashMap<String, String> searchHistoryProjectionMap;
    private static HashMap<String, String> notExistProjectionMap;

    // 各表查询列映射
    static {
        // gamelist rows expose only _id and gl_package_name, the same column that update's
        // GAMELIST_NAME case keys on.
        gamelistProjectionMap = new HashMap<String, String>();
        gamelistProjectionMap.put("_id", "_id");
        gamelistProjectionMap.put("gl_package_name", "gl_package_name");

        // Every map here is an identity mapping apart from _id in the fulldownload map, so a
        // column name requested by callers must match the stored column name exactly.
        gameProjectionMap = new HashMap<String, String>();
        gameProjectionMap.put("_id", "_id");
        gameProjectionMap.put("gm_app_type_code", "gm_app_type_code");
        gameProjectionMap.put("gm_package_name", "gm_package_name");
        gameProjectionMap.put("gm_game_name", "gm_game_name");
        gameProjectionMap.put("gm_version_name", "gm_version_name");
        gameProjectionMap.put("gm_version_code", "gm_version_code");
        gameProjectionMap.put("gm_rating", "gm_rating");
        gameProjectionMap.put("gm_supported_language", "gm_supported_language");
        gameProjectionMap.put("gm_excellent", "gm_excellent");
        gameProjectionMap.put("gm_offical", "gm_offical");
        gameProjectionMap.put("gm_chinesize", "gm_chinesize");
        gameProjectionMap.put("gm_no_add", "gm_no_add");
        gameProjectionMap.put("gm_description", "gm_description");
        gameProjectionMap.put("gm_short_desc", "gm_short_desc");
        gameProjectionMap.put("gm_first_publish", "gm_first_publish");
        gameProjectionMap.put("gm_version_code_num", "gm_version_code_num");
        gameProjectionMap.put("gm_developer_id", "gm_developer_id");
        gameProjectionMap.put("gm_developer_name", "gm_developer_name");
        gameProjectionMap.put("gm_author_pro_num", "gm_author_pro_num");
        gameProjectionMap.put("gm_icon_addr", "gm_icon_addr");
        gameProjectionMap.put("gm_publish_date", "gm_publish_date");
        gameProjectionMap.put("gm_definition", "gm_definition");
        gameProjectionMap.put("gm_download_count", "gm_download_count");
        gameProjectionMap.put("gm_comments_num", "gm_comments_num");
        gameProjectionMap.put("gm_language", "gm_language");
        gameProjectionMap.put("gm_lca_id", "gm_lca_id");
        gameProjectionMap.put("gm_size", "gm_size");
        gameProjectionMap.put("gm_price", "gm_price");
        gameProjectionMap.put("gm_discount", "gm_discount");
        gameProjectionMap.put("gm_hot", "gm_hot");
        gameProjectionMap.put("gm_snap_list", "gm_snap_list");
        gameProjectionMap.put("gm_full_snap_list", "gm_full_snap_list");
        gameProjectionMap.put("gm_real_down_count", "gm_real_down_count");
        gameProjectionMap.put("gm_overflow_rice", "gm_overflow_rice");
        gameProjectionMap.put("gm_sms_support", "gm_sms_support");
        gameProjectionMap.put("gm_is_pay", "gm_is_pay");
        gameProjectionMap.put("gm_brief_commnets", "gm_brief_commnets");
        gameProjectionMap.put("gm_one_Star", "gm_one_Star");
        gameProjectionMap.put("gm_two_stars", "gm_two_stars");
        gameProjectionMap.put("gm_three_stars", "gm_three_stars");
        gameProjectionMap.put("gm_four_stars", "gm_four_stars");
        gameProjectionMap.put("gm_five_stars", "gm_five_stars");
        gameProjectionMap.put("gm_recommend", "gm_recommend");
        gameProjectionMap.put("gm_favorite", "gm_favorite");
        gameProjectionMap.put("gm_check_time", "gm_check_time");

        // dl_is_smart appears here but not in the fulldownload map, so a fulldownload query cannot
        // request it by name.
        downloadProjectionMap = new HashMap<String, String>();
        downloadProjectionMap.put("_id", "_id");
        downloadProjectionMap.put("dl_package_name", "dl_package_name");
        downloadProjectionMap.put("dl_game_name", "dl_game_name");
        downloadProjectionMap.put("dl_version_code", "dl_version_code");
        downloadProjectionMap.put("dl_type", "dl_type");
        downloadProjectionMap.put("dl_icon_addr", "dl_icon_addr");
        downloadProjectionMap.put("dl_lca_file_name", "dl_lca_file_name");
        downloadProjectionMap.put("dl_apk_file_name", "dl_apk_file_name");
        downloadProjectionMap.put("dl_file_size", "dl_file_size");
        downloadProjectionMap.put("dl_url", "dl_url");
        downloadProjectionMap.put("dl_md5", "dl_md5");
        downloadProjectionMap.put("dl_status", "dl_status");
        downloadProjectionMap.put("dl_offset", "dl_offset");
        downloadProjectionMap.put("dl_percentage", "dl_percentage");
        downloadProjectionMap.put("dl_is_smart", "dl_is_smart");
        downloadProjectionMap.put("dl_start_time", "dl_start_time");

        fullDownloadProjectionMap = new HashMap<String, String>();
        // Both joined tables carry _id, as their own maps show, so a bare _id would be ambiguous
        // in the join. Qualifying it with tb_download makes the result's _id the download row's
        // id.
        fullDownloadProjectionMap.put("_id", "tb_download._id");
        fullDownloadProjectionMap.put("dl_package_name", "dl_package_name");
        fullDownloadProjectionMap.put("dl_game_name", "dl_game_name");
        fullDownloadProjectionMap.put("dl_version_code", "dl_version_code");
        fullDownloadProjectionMap.put("dl_type", "dl_type");
        fullDownloadProjectionMap.put("dl_icon_addr", "dl_icon_addr");
        fullDownloadProjectionMap.put("dl_lca_file_name", "dl_lca_file_name");
        fullDownloadProjectionMap.put("dl_apk_file_name", "dl_apk_file_name");
        fullDownloadProjectionMap.put("dl_file_size", "dl_file_size");
        fullDownloadProjectionMap.put("dl_url", "dl_url");
        fullDownloadProjectionMap.put("dl_md5", "dl_md5");
        fullDownloadProjectionMap.put("dl_status", "dl_status");
        fullDownloadProjectionMap.put("dl_offset", "dl_offset");
        fullDownloadProjectionMap.put("dl_percentage", "dl_percentage");
        fullDownloadProjectionMap.put("dl_start_time", "dl_start_time");
        fullDownloadProjectionMap.put("it_upgradable", "it_upgradable");
        fullDownloadProjectionMap.put("it_new_version_name", "it_new_version_name");
        fullDownloadProjectionMap.put("it_new_version_code", "it_new_version_code");
        fullDownloadProjectionMap.put("it_new_app_size", "it_new_app_size");
        fullDownloadProjectionMap.put("it_publish_date", "it_publish_date");
        fullDownloadProjectionMap.put("it_is_smart", "it_is_smart");
        fullDownloadProjectionMap.put("it_lmd5", "it_lmd5");
        fullDownloadProjectionMap.put("it_tmd5", "it_tmd5");
        fullDownloadProjectionMap.put("it_patch_size", "it_patch_size");

        albumProjectionMap = new HashMap<String, String>();
        albumProjectionMap.put("_id", "_id");
        albumProjectionMap.put("ab_album_uuid", "ab_album_uuid");
        albumProjectionMap.put("ab_album_detail", "ab_album_detail");
        albumProjectionMap.put("ab_check_time", "ab_check_time");

        installedProjectionMap = new HashMap<String, String>();
        installedProjectionMap.put("_id", "_id");
        installedProjectionMap.put("it_package_name", "it_package_name");
        installedProjectionMap.put("it_upgradable", "it_upgradable");
        installedProjectionMap.put("it_new_version_name", "it_new_version_name");
        installedProjectionMap.put("it_new_version_code", "it_new_version_code");
        installedProjectionMap.put("it_new_app_size", "it_new_app_size");
        installedProjectionMap.put("it_publish_date", "it_publish_date");
        installedProjectionMap.put("it_is_smart", "it_is_smart");
        installedProjectionMap.put("it_lmd5", "it_lmd5");
        installedProjectionMap.put("it_tmd5", "it_tmd5");
        installedProjectionMap.put("it_patch_size", "it_patch_size");

        notGameProjectionMap = new HashMap<String, String>();
        notGameProjectionMap.put("_id", "_id");
        notGameProjectionMap.put("ng_package_name", "ng_package_name");

        searchHistoryProjectionMap = new HashMap<String, String>();
        searchHistoryProjectionMap.put("_id", "_id");
        searchHistoryProjectionMap.put("sh_keyword", "sh_keyword");
        searchHistoryProjectionMap.put("sh_add_time", "sh_add_time");

        notExistProjectionMap = new HashMap<String, String>();
        notExistProjectionMap.put("_id", "_id");
        notExistProjectionMap.put("ne_package_name", "ne_package_name");
        notExistProjectionMap.put("ne_version_code", "ne_version_code");
    }
    
    /*
     * Initializes the content provider when it is created.
     */
    @Override
    public boolean onCreate() {
        // 初始化DB Helper
        databaseHelper = GameWorldDatabaseHelper.getInstance(getContext());
        // Returning true reports a successful start; only the helper is obtained here, and each
        // operation asks it for a database when it runs.
        return true;
    }

    /**
     * 获取制定Uri的类型(MIME)
     */
    @Override
    public String getType(Uri uri) {
        // Stays null when match returns no registered code, so an unknown URI has no MIME type.
        String mimeType = null;
        switch (uriMatcher.match(uri)) {
        
        // Whole-table codes get a vnd.android.cursor.dir type and item codes get a
        // vnd.android.cursor.item type, following the platform's convention for multi-row and
        // single-row results.
        case GAME_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.game";
            break;
        case GAME_ID:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.game";
            break;
        case DOWNLOAD_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.download";
            break;
        case DOWNLOAD_ID:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.download";
            break;
        // fulldownload reports the same types as download, so callers cannot tell the joined view
        // from the plain table by MIME type alone.
        case FULL_DOWNLOAD_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.download";
            break;
        case FULL_DOWNLOAD_ID:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.download";
            break;
        case ALBUM_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.album";
            break;
        case ALBUM_ID:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.album";
            break;
        case INSTALLED_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.installed";
            break;
        case INSTALLED_PKGNAME:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.installed";
            break;
        case NOTGAME_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.notgame";
            break;
        case NOTGAME_PKGNAME:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.notgame";
            break;
        case SEARCHHISTORY_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.searchhistory";
            break;
        case SEARCHHISTORY_NAME:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.searchhistory";
            break;
        case NOTEXIST_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.notexist";
            break;            
        case NOTEXIST_PKGNAME:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.notexist";
            break;  
        case GAMELIST_ALL:
            mimeType = "vnd.android.cursor.dir/vnd.lenovo.gamelist";
            break;            
        case GAMELIST_NAME:
            mimeType = "vnd.android.cursor.item/vnd.lenovo.gamelist";
            break; 
        }
        return mimeType;
    }

    /**
     * 根据uri删除对应记录
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays null for codes that have no case below, such as the fulldownload codes or an
        // unmatched URI, and then nothing is deleted.
        String table = null;

        new StringBuilder("delete uri match: ").append(getType(uri));
        Uri contentUri = null;

        switch (uriMatcher.match(uri)) {
        case GAME_ALL:
            contentUri = GameContract.contentUri;
            table = "tb_game";
            break;

        // The item path selects the same table as the whole-table path. Its last segment is not
        // added to the where clause, so the rows removed are chosen solely by selection and
        // selectionArgs.
        case GAME_ID:
            contentUri = GameContract.contentUri;
            table = "tb_game";
            break;

        case DOWNLOAD_ALL:
            contentUri = DownloadContract.contentUri;
            table = "tb_download";
            break;
        case DOWNLOAD_ID:
            contentUri = DownloadContract.contentUri;
            table = "tb_download";
            break;

        case ALBUM_ALL:
            contentUri = AlbumContract.contentUri;
            table = "tb_album";
            break;
        case ALBUM_ID:
            contentUri = AlbumContract.contentUri;
            table = "tb_album";
            break;
            
        case INSTALLED_ALL:
            contentUri = InstalledContract.contentUri;
            table = "tb_installed";
            break;
        case INSTALLED_PKGNAME:
            contentUri = InstalledContract.contentUri;
            table = "tb_installed";
            break;
            
        case NOTGAME_ALL:
            contentUri = NotGameContract.contentUri;
            table = "tb_notgame";
            break;
        case NOTGAME_PKGNAME:
            contentUri = NotGameContract.contentUri;
            table = "tb_notgame";
            break;
            
        case SEARCHHISTORY_ALL:
            contentUri = SearchHistoryContract.contentUri;
            table = "tb_search_history";
            break;
        case SEARCHHISTORY_NAME:
            contentUri = SearchHistoryContract.contentUri;
            table = "tb_search_history";
            break;

        case NOTEXIST_ALL:
            contentUri = NotExistContract.contentUri;
            table = "tb_notexist";
            break;
        case NOTEXIST_PKGNAME:
            contentUri = NotExistContract.contentUri;
            table = "tb_notexist";
            break;
        case GAMELIST_ALL:
            contentUri = GameListContract.contentUri;
            table = "tb_gamelist";
            break;
        case GAMELIST_NAME:
            contentUri = GameListContract.contentUri;
            table = "tb_gamelist";
            break;
        }

        int count = 0;
        // Only a matched table opens the writable database and sends a notification; otherwise the
        // method returns 0 with no notification.
        if (null != table) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // A null selection removes every row of the table.
            count = db.delete(table, selection, selectionArgs);
            // Observers of the URI exactly as it was passed in are notified, whether it was a
            // table path or an item path.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * 根据uri插入数据
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Both stay null when the URI matches no case here, including the fulldownload paths, and
        // the method then returns null without touching the database.
        String table = null;
        Uri contentUri = null;

        new StringBuilder("insert uri match: ").append(getType(uri));
        switch (uriMatcher.match(uri)) {

        case GAME_ALL:
            table = "tb_game";
            contentUri = GameContract.contentUri;
            break;
        // An item path inserts into the same table as the table path. Its segment is ignored, and
        // the new row's URI is built from the contract URI.
        case GAME_ID:
            table = "tb_game";
            contentUri = GameContract.contentUri;
            break;

        case DOWNLOAD_ALL:
            table = "tb_download";
            contentUri = DownloadContract.contentUri;
            break;
        case DOWNLOAD_ID:
            table = "tb_download";
            contentUri = DownloadContract.contentUri;
            break;

        case ALBUM_ALL:
            table = "tb_album";
            contentUri = AlbumContract.contentUri;
            break;
        case ALBUM_ID:
            table = "tb_album";
            contentUri = AlbumContract.contentUri;
            break;
            
        case INSTALLED_ALL:
            table = "tb_installed";
            contentUri = InstalledContract.contentUri;
            break;
        case INSTALLED_PKGNAME:
            table = "tb_installed";
            contentUri = InstalledContract.contentUri;
            break;
            
        case NOTGAME_ALL:
            table = "tb_notgame";
            contentUri = NotGameContract.contentUri;
            break;
        case NOTGAME_PKGNAME:
            table = "tb_notgame";
            contentUri = NotGameContract.contentUri;
            break;
            
        case SEARCHHISTORY_ALL:
            table = "tb_search_history";
            contentUri = SearchHistoryContract.contentUri;
            break;
        case SEARCHHISTORY_NAME:
            table = "tb_search_history";
            contentUri = SearchHistoryContract.contentUri;
            break;
        case NOTEXIST_ALL:
            table = "tb_notexist";
            contentUri = NotExistContract.contentUri;
            break;
        case NOTEXIST_PKGNAME:
            table = "tb_notexist";
            contentUri = NotExistContract.contentUri;
            break; 
        case GAMELIST_ALL:
            table = "tb_gamelist";
            contentUri = GameListContract.contentUri;
            break;
        case GAMELIST_NAME:
            table = "tb_gamelist";
            contentUri = GameListContract.contentUri;
            break;

        }

        Uri resultUri = null;
        if (null != table) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // With no null column hack, an empty ContentValues makes the insert fail rather than
            // add a row of defaults. SQLiteDatabase.insert returns -1 on any failure.
            long rowId = db.insert(table, null, values);

            // 如果添加成功，则返回新添加记录的Uri
            if (rowId > 0) {
                // Runs only when rowId is positive. The new URI is the table's contract URI with
                // the row id appended, whatever path the caller used: for example, rowId 5 on
                // tb_download gives DownloadContract.contentUri plus /5. The change is signalled
                // on that new URI rather than on the incoming one.
                resultUri = ContentUris.appendId(contentUri.buildUpon(), rowId).build();
                getContext().getContentResolver().notifyChange(resultUri, null);
            }
        }

        // null means either an unmatched URI or a failed insert; callers cannot tell the two apart
        // from the result.
        return resultUri;
    }

    /**
     * 数据查询
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returned as null for an unmatched URI through the default case, so callers must check it
        // before use.
        Cursor cursor = null;
        // A new builder is made for each call, so the table and projection map set by one request
        // never carry over to another.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        new StringBuilder("query uri match: ").append(getType(uri));
        switch (uriMatcher.match(uri)) {

        case GAME_ALL:
            qb.setTables("tb_game");
            qb.setProjectionMap(gameProjectionMap);
            break;
        // Item codes build the same query as their table codes. The path segment is not turned
        // into a where clause, so callers narrow rows through selection.
        case GAME_ID:
            qb.setTables("tb_game");
            qb.setProjectionMap(gameProjectionMap);
            break;

        case DOWNLOAD_ALL:
            qb.setTables("tb_download");
            qb.setProjectionMap(downloadProjectionMap);
            break;
        case DOWNLOAD_ID:
            qb.setTables("tb_download");
            qb.setProjectionMap(downloadProjectionMap);
            break;
        case FULL_DOWNLOAD_ALL:
            // The left join keeps every download row and pairs it with the tb_installed row of the
            // same package when one exists. A download with no installed row still appears, with
            // null it_ columns, and a download yields one row per match if several installed rows
            // share its package name.
            qb.setTables("tb_download LEFT OUTER JOIN tb_installed ON (dl_package_name = it_package_name)");
            qb.setProjectionMap(fullDownloadProjectionMap);
            break;
        case FULL_DOWNLOAD_ID:
            qb.setTables("tb_download LEFT OUTER JOIN tb_installed ON (dl_package_name = it_package_name)");
            qb.setProjectionMap(fullDownloadProjectionMap);
            break;

        case ALBUM_ALL:
            qb.setTables("tb_album");
            qb.setProjectionMap(albumProjectionMap);
            break;
        case ALBUM_ID:
            qb.setTables("tb_album");
            qb.setProjectionMap(albumProjectionMap);
            break;

        case INSTALLED_ALL:
            qb.setTables("tb_installed");
            qb.setProjectionMap(installedProjectionMap);
           break;
        case INSTALLED_PKGNAME:
            qb.setTables("tb_installed");
            qb.setProjectionMap(installedProjectionMap);
            break;

        case NOTGAME_ALL:
            qb.setTables("tb_notgame");
            qb.setProjectionMap(notGameProjectionMap);
            break;
        case NOTGAME_PKGNAME:
            qb.setTables("tb_notgame");
            qb.setProjectionMap(notGameProjectionMap);
            break;
            
        case SEARCHHISTORY_ALL:
            qb.setTables("tb_search_history");
            qb.setProjectionMap(searchHistoryProjectionMap);
            break;
        case SEARCHHISTORY_NAME:
            qb.setTables("tb_search_history");
            qb.setProjectionMap(searchHistoryProjectionMap);
            break;
        case NOTEXIST_ALL:
            qb.setTables("tb_notexist");
            qb.setProjectionMap(notExistProjectionMap);
            break;
        case NOTEXIST_PKGNAME:
            qb.setTables("tb_notexist");
            qb.setProjectionMap(notExistProjectionMap);
            break;
        case GAMELIST_ALL:
            qb.setTables("tb_gamelist");
            qb.setProjectionMap(gamelistProjectionMap);
            break;
        case GAMELIST_NAME:
            qb.setTables("tb_gamelist");
            qb.setProjectionMap(gamelistProjectionMap);
            break;            

        default:
            return cursor;

        }
        // groupBy and having are null. The cursor's notification URI is the one the caller passed,
        // so later notifyChange calls on that URI from update or delete let observers of this
        // cursor reload.
        cursor = qb.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder);
        // 把ContentProvider和监听器关联
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * 更新数据
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The writable database is opened before matching, so even an unmatched URI opens it; such
        // a URI updates nothing and count stays 0.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        
        new StringBuilder("update uri match: ").append(getType(uri));
        switch (uriMatcher.match(uri)) {

        case GAME_ALL:
            // Table codes pass the caller's selection through; a null selection updates every row.
            count = db.update("tb_game", values, selection, selectionArgs);
            break;
        case GAME_ID:
            // Item codes replace any caller selection with a match on the second path segment,
            // because the first segment is the table path. For example, game/com.example.app
            // updates rows whose gm_package_name is com.example.app, and selection and
            // selectionArgs are ignored.
            count = db.update("tb_game", values, "gm_package_name=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;

        case DOWNLOAD_ALL:
            count = db.update("tb_download", values, selection, selectionArgs);
            break;
        case DOWNLOAD_ID:
            count = db.update("tb_download", values, "dl_package_name=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;

        case ALBUM_ALL:
            count = db.update("tb_album", values, selection, selectionArgs);
            break;
        case ALBUM_ID:
            count = db.update("tb_album", values, "ab_album_uuid=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;

        case INSTALLED_ALL:
            count = db.update("tb_installed", values, selection, selectionArgs);
            break;
        case INSTALLED_PKGNAME:
            count = db.update("tb_installed", values, "it_package_name=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;

        case NOTGAME_ALL:
            count = db.update("tb_notgame", values, selection, selectionArgs);
            break;
        case NOTGAME_PKGNAME:
            count = db.update("tb_notgame", values, "ng_package_name=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;
            
        case SEARCHHISTORY_ALL:
            count = db.update("tb_search_history", values, selection, selectionArgs);
            break;
        case SEARCHHISTORY_NAME:
            count = db.update("tb_search_history", values, "sh_keyword=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;
        case NOTEXIST_ALL:
            count = db.update("tb_notexist", values, selection, selectionArgs);
            break;
        case NOTEXIST_PKGNAME:
            count = db.update("tb_notexist", values, "ne_package_name=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;
        case GAMELIST_ALL:
            count = db.update("tb_gamelist", values, selection, selectionArgs);
            break;
        case GAMELIST_NAME:
            count = db.update("tb_gamelist", values, "gl_package_name=?",
                    new String[] { uri.getPathSegments().get(1) });
            break;            
        }

        // 通知监听器，相应的URI已经发生变化
        getContext().getContentResolver().notifyChange(uri, null);
        // The change is signalled on the incoming URI after every call, including one that matched
        // no case or changed no rows.
        return count;
    }
}
