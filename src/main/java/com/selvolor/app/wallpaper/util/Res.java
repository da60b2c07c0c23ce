/*
 * Holds fixed integer resource identifiers, grouped into nested classes by kind (view ids,
 * layouts, strings, a style and drawables), so code can name resources through constants rather
 * than through the build's generated class. Nothing here is computed: each value is a literal.
 * Code that passes one to an Android resource lookup only gets the intended view, layout, string,
 * style or drawable if the literal equals the identifier the packaged app actually assigned to
 * that resource.
 */
package com.selvolor.app.wallpaper.util;

public class Res {
	/**
	 * View identifiers for view lookups; every literal in this group is distinct, so no two names
	 * resolve to the same view.
	 */
	public static final class id {

		public static final int btn_getpoints = 0x7f090006;
		public static final int btn_nogetpoints = 0x7f090007;
		public static final int btn_open = 0x7f090004;
		public static final int btn_showoffer = 0x7f090005;

		public static final int id_btn_more = 0x7f09000d;
		public static final int id_btn_no = 0x7f09000c;
		public static final int id_btn_yes = 0x7f09000b;
		public static final int id_iv_thumb = 0x7f090011;
		public static final int id_lv_offer = 0x7f090009;
		public static final int id_pb_loading = 0x7f090010;
		public static final int id_tv_desc = 0x7f090014;
		public static final int id_tv_points = 0x7f090002;
		public static final int id_tv_title = 0x7f090013;
		public static final int id_wb_Webapplist = 0x7f09000f;
		public static final int menu_offer = 0x7f090065;

		public static final int tv_content_spend = 0x7f090003;
	}

	/**
	 * Layout identifiers for inflation or setContentView; none of these values appears in the id
	 * group, so a layout constant passed where a view id is expected matches none of the ids
	 * above.
	 */
	public static final class layout {
		public static final int base_chanel_select = 0x7f030001;
		public static final int base_dialog_ad = 0x7f030002;

		public static final int base_moreapps = 0x7f030003;

		public static final int base_offerads = 0x7f030004;
		public static final int base_offerads_item = 0x7f030005;
	}

	/**
	 * String identifiers for getString-style lookups; the names are not ordered by value and the
	 * str_ and msg_ prefixes do not follow any numeric grouping, so find a constant by its name
	 * rather than by its position. All values in this group are distinct.
	 */
	public static final class string {
		public static final int str_dialogad_cancel = 0x7f050033;
		public static final int str_dialogad_msg = 0x7f050031;
		public static final int str_dialogad_support = 0x7f050034;
		public static final int app_name = 0x7f050037;
		public static final int str_download_behandrun = 0x7f05002b;

		public static final int str_download_behandruning = 0x7f05002c;

		public static final int str_download_dataloading = 0x7f05002d;
		public static final int str_download_save_msg = 0x7f05002e;
		public static final int str_download_title = 0x7f05002a;
		public static final int msg_experience = 0x7f050012;
		public static final int str_point_activited = 0x7f050026;
		public static final int str_point_adcleared = 0x7f050027;
		public static final int msg_network_timeout_error = 0x7f05000d;
		public static final int msg_network_myoffer = 0x7f05000e;
		public static final int str_msg_exit_notify = 0x7f050002;
		public static final int app_pushinfo = 0x7f050001;
		public static final int msg_title_notify = 0x7f050004;
		public static final int str_point_unit = 0x7f050029;
		public static final int str_point_content_spend = 0x7f05001b;
		public static final int msg_message_chanel = 0x7f050008;
		public static final int msg_message_exit = 0x7f050007;
		public static final int msg_message_more = 0x7f050009;
		public static final int str_msg_plugin_channel = 0x7f050017;
		public static final int msg_point_less_to_mall = 0x7f05000c;
		public static final int msg_message_check_curisnew = 0x7f05000b;
		public static final int msg_comfirm = 0x7f050011;
		public static final int msg_message_check_timeout = 0x7f05000a;
		public static final int str_point_less_message = 0x7f050025;
		public static final int str_point_get_message = 0x7f050024;
		public static final int str_point_spend_message = 0x7f050023;
		public static final int str_share_title_msg_info = 0x7f050018;

		public static final int str_share_content_msg_info = 0x7f050019;
		
		/**
		 * The last four constants follow the same literal pattern; adding a string means picking a
		 * value that the packaged resources really assign, since nothing here checks it.
		 */
		public static final int str_point_fmt_message_single=0x7f050022;
		public static final int str_point_fmt_message=0x7f050021;
		public static final int str_msg_button_once=0x7f050014;
		public static final int str_msg_button_wait=0x7f050015;
	}

	/**
	 * The only style constant in this holder, for places that apply a theme by id.
	 */
	public static final class style {

		public static final int base_ad_dialog = 0x7f060002;

	}

	/**
	 * Drawable identifiers for images set by resource id; base_default_pic comes last but its
	 * value is lower than most others, so the listing order says nothing about the numbers.
	 */
	public static final class drawable {

		public static final int base_icon = 0x7f02001a;

		public static final int base_icon_droid = 0x7f02000c;

		public static final int base_icon_heart = 0x7f02000d;

		public static final int base_icon_mms = 0x7f02000e;

		public static final int base_icon_push = 0x7f02000f;

		public static final int base_icon_shared = 0x7f020010;

		public static final int base_offer_bg = 0x7f020014;
		public static final int base_pull = 0x7f020015;
		public static final int base_push = 0x7f020016;
		public static final int welcome_bg = 0x7f02003b;
		public static final int base_default_pic=0x7f02000a;

	}

}
