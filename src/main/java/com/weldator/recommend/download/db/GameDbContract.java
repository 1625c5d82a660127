package com.weldator.recommend.download.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.weldator.recommend.Author;

public final class GameDbContract
{
	/**
	 * Prefixed with the value of Author.author, so every URI below changes whenever that value
	 * does; a resolver only reaches the provider when this full string matches.
	 */
	public static final String AUTHORITY = Author.author + "com.weldator.recommend.download.db";

	public static final class NotGameContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/notgame");

		public static final String[] projection = { "_id", "ng_package_name" };
	}

	public static final class GameListContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/gamelist");

		public static final String[] projection = { "_id", "gl_package_name" };
	}
	
	public static final class GameContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/game");

		/**
		 * Holds every gm_ column in table order but no _id, so a cursor built from it cannot be
		 * keyed by row id.
		 */
		public static final String[] projection = {

		"gm_app_type_code", "gm_package_name", "gm_game_name", "gm_version_name", "gm_version_code", "gm_rating", "gm_supported_language", "gm_excellent", "gm_offical", "gm_chinesize", "gm_no_add", "gm_description", "gm_short_desc", "gm_first_publish", "gm_version_code_num", "gm_developer_id", "gm_developer_name", "gm_author_pro_num", "gm_icon_addr", "gm_publish_date", "gm_definition", "gm_download_count", "gm_comments_num", "gm_language", "gm_lca_id",
				"gm_size", "gm_price", "gm_discount", "gm_hot", "gm_snap_list", "gm_full_snap_list", "gm_real_down_count", "gm_overflow_rice", "gm_sms_support", "gm_is_pay", "gm_brief_commnets", "gm_one_Star", "gm_two_stars", "gm_three_stars", "gm_four_stars", "gm_five_stars", "gm_recommend", "gm_favorite", "gm_check_time" };
	}

	public static final class DownloadContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/download");
		
		/**
		 * Smallest projection, enough to test whether a download row exists or to fetch its id for
		 * an update or delete.
		 */
		public static final String[] idProjection = { "_id" };
		public static final String[] allProjection = { "_id",
			"dl_package_name", 
			"dl_game_name", 
			"dl_version_code", 
			"dl_type", 
			"dl_icon_addr", 
			"dl_lca_file_name", 
			"dl_apk_file_name", 
			"dl_file_size", 
			"dl_url", 
			"dl_md5",
			"dl_status",
			"dl_offset",
			"dl_percentage",
			"dl_is_smart",
			"dl_start_time"};
	}

	public static final class InstalledContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/installed");
		public static final String[] idProjection = { "_id" };
		/**
		 * Adds the package name to the id, for matching installed rows against packages without
		 * loading the upgrade columns.
		 */
		public static final String[] packageProjection = { "_id", "it_package_name" };
		public static final String[] allProjection = { "_id", "it_package_name", "it_upgradable", "it_new_version_name", "it_new_version_code", "it_new_app_size", "it_publish_date", "it_is_smart", "it_lmd5", "it_tmd5", "it_patch_size" };

	}

	public static final class AlbumContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/album");

		public static final String[] projection = { "_id", "ab_album_uuid", "ab_album_detail", "ab_check_time" };
	}
	
	public static final class SearchHistoryContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/searchhistory");

		public static final String[] projection = { "_id", "sh_keyword", "sh_add_time" };
	}
	
	public static final class NotExistContract implements BaseColumns
	{
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/notexist");

		/**
		 * Returns both parts of the pair the table keeps unique, so rows can be matched on package
		 * and version code together.
		 */
		public static final String[] projection = { "_id", "ne_package_name", "ne_version_code" };
	}

}
