package com.beltador.carcarnet;

public final class R {
	public static final class raw {
		public static final int beep=0x7f050000;
		public static final int realm_properties=0x7f050001;
	}
	public static final class string {
		public static final int agreement=0x7f0c0071;
		public static final int alter_dialog_cancel=0x7f0c005b;
		public static final int alter_dialog_confirm=0x7f0c005a;
		public static final int app_name=0x7f0c0069;
		public static final int beforeYesterday=0x7f0c006e;
		public static final int connect_auto_fail=0x7f0c0051;
		public static final int connect_auto_reconnect=0x7f0c004f;
		public static final int connect_auto_success=0x7f0c0050;
		public static final int conntect_state_prompt_auth_unavailable=0x7f0c004e;
		public static final int conntect_state_prompt_disconnect=0x7f0c0049;
		public static final int conntect_state_prompt_network_unavailable=0x7f0c004c;
		public static final int conntect_state_prompt_other_device_login=0x7f0c004a;
		public static final int conntect_state_prompt_service_unavailable=0x7f0c004d;
		public static final int conntect_state_prompt_unknow_error=0x7f0c004b;
		public static final int content_description=0x7f0c0001;
		public static final int converastion_list_notify_load_data=0x7f0c003c;
		public static final int conversation_list_action_bar_title=0x7f0c0006;
		public static final int conversation_list_set_top=0x7f0c003e;
		public static final int conversation_list_set_top_cancel=0x7f0c003d;
		public static final int conversation_setting_clear_messages=0x7f0c0020;
		public static final int conversation_setting_discussion_exit=0x7f0c0021;
		public static final int conversation_setting_discussion_exit_failure=0x7f0c0022;
		public static final int conversation_setting_exit_prompt=0x7f0c0024;
		public static final int conversation_setting_get_info_failure=0x7f0c0023;
		public static final int conversation_setting_history_message=0x7f0c001f;
		public static final int conversation_setting_istop=0x7f0c001c;
		public static final int conversation_setting_notify=0x7f0c001d;
		public static final int conversation_setting_set_bg=0x7f0c001e;
		public static final int conversation_setting_title=0x7f0c001b;
		public static final int custom=0x7f0c0070;
		public static final int default_discussion_name=0x7f0c0031;
		public static final int default_name=0x7f0c0059;
		public static final int dialog_converastion_cope_message=0x7f0c0039;
		public static final int dialog_converastion_delete_message=0x7f0c003a;
		public static final int dialog_converastion_istop=0x7f0c0037;
		public static final int dialog_converastion_istop_cancel=0x7f0c0038;
		public static final int dialog_converastion_remove=0x7f0c003b;
		public static final int dialog_converastion_title=0x7f0c0036;
		public static final int discussion_create_failure=0x7f0c002e;
		public static final int discussion_create_loading_title=0x7f0c002f;
		public static final int discussion_remove_member_failure=0x7f0c0030;
		public static final int friend_list_multi_choice_comfirt_btn=0x7f0c0040;
		public static final int friend_list_multi_choice_title=0x7f0c0041;
		public static final int friend_multi_choice_people_max_prompt=0x7f0c0044;
		public static final int image_out_of_memeroy=0x7f0c000e;
		public static final int lastHour=0x7f0c006f;
		public static final int list_converastion_emtpy_prompt=0x7f0c0035;
		public static final int loading=0x7f0c0005;
		public static final int message_image_send_fail=0x7f0c001a;
		public static final int message_type_draft_content=0x7f0c0018;
		public static final int message_type_image_content=0x7f0c0013;
		public static final int message_type_image_text_content=0x7f0c0016;
		public static final int message_type_location_content=0x7f0c0017;
		public static final int message_type_video_content=0x7f0c0015;
		public static final int message_type_voice_content=0x7f0c0014;
		public static final int new_message_more=0x7f0c0057;
		public static final int notification_custom_service=0x7f0c0056;
		public static final int notification_message_discussion_add=0x7f0c005e;
		public static final int notification_message_discussion_added=0x7f0c005d;
		public static final int notification_message_discussion_exit=0x7f0c005f;
		public static final int notification_message_discussion_is_open_invite=0x7f0c0062;
		public static final int notification_message_discussion_removed=0x7f0c0060;
		public static final int notification_message_discussion_rename=0x7f0c005c;
		public static final int notification_message_discussion_who_removed=0x7f0c0061;
		public static final int notification_new_message=0x7f0c0052;
		public static final int notification_new_message_mang_p=0x7f0c0054;
		public static final int notification_new_message_one_p=0x7f0c0053;
		public static final int notification_new_message_one_p_one=0x7f0c0055;
		public static final int playback_begin_time=0x7f0c006a;
		public static final int playback_end_time=0x7f0c006b;
		public static final int rc_conversation_setting_add_discussion_member_failure=0x7f0c002c;
		public static final int rc_conversation_setting_clear_messages_prompt=0x7f0c0025;
		public static final int rc_conversation_setting_discussion_name=0x7f0c0026;
		public static final int rc_conversation_setting_discussion_open_invite=0x7f0c0027;
		public static final int rc_conversation_setting_exit_discussion_failure=0x7f0c002a;
		public static final int rc_conversation_setting_new_message_receive=0x7f0c0028;
		public static final int rc_conversation_setting_remove_discussion_member_failure=0x7f0c002b;
		public static final int rc_conversation_setting_update_discussion_name=0x7f0c0029;
		public static final int rc_conversation_setting_update_discussion_name_failure=0x7f0c002d;
		public static final int rc_create_chatroom_fail=0x7f0c0033;
		public static final int rc_create_chatroom_notice=0x7f0c0032;
		public static final int rc_default_discussion_name=0x7f0c0066;
		public static final int rc_default_group_name=0x7f0c0065;
		public static final int rc_group_conversation_list_name=0x7f0c003f;
		public static final int rc_image_load_fail=0x7f0c0045;
		public static final int rc_location_fail=0x7f0c0064;
		public static final int rc_location_handler=0x7f0c0063;
		public static final int rc_public_data_process=0x7f0c0058;
		public static final int rc_rejected_by_blacklist_prompt=0x7f0c0067;
		public static final int rc_rejected_by_blacklist_voice_prompt=0x7f0c0068;
		public static final int re_start_app=0x7f0c0007;
		public static final int rich_icon_image_txt=0x7f0c0008;
		public static final int rich_icon_location_txt=0x7f0c000a;
		public static final int rich_icon_phone_txt=0x7f0c000b;
		public static final int rich_icon_take_photo_txt=0x7f0c0009;
		public static final int show_download_image_loading=0x7f0c0043;
		public static final int show_download_image_title=0x7f0c0042;
		public static final int show_image_comfirm=0x7f0c000d;
		public static final int show_image_download_failure=0x7f0c0012;
		public static final int show_image_reselect=0x7f0c000c;
		public static final int show_image_save=0x7f0c000f;
		public static final int show_image_save_failure=0x7f0c0011;
		public static final int show_image_save_success=0x7f0c0010;
		public static final int sys_resource_dir=0x7f0c0000;
		public static final int tag_id=0x7f0c0019;
		public static final int today=0x7f0c006c;
		public static final int view_message_bar_send=0x7f0c0002;
		public static final int view_message_bar_voice_speak=0x7f0c0003;
		public static final int view_message_bar_voice_speak_end=0x7f0c0004;
		public static final int voice_dialog_cancel_send=0x7f0c0047;
		public static final int voice_dialog_collect=0x7f0c0046;
		public static final int voice_dialog_time_short=0x7f0c0048;
		public static final int voice_length=0x7f0c0034;
		public static final int yesterday=0x7f0c006d;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0d0018;
		public static final int AppTheme=0x7f0d000b;
		public static final int CustomCheckboxTheme=0x7f0d0010;
		public static final int CustomDialog=0x7f0d0016;
		public static final int CustomProgressDialog=0x7f0d0017;
		public static final int MMFontTitleInList=0x7f0d0014;
		public static final int MMListCatalog=0x7f0d0013;
		public static final int MMListItem=0x7f0d0012;
		public static final int RcDialog=0x7f0d0001;
		public static final int RcTheme=0x7f0d0000;
		public static final int RcTheme_ActionBar=0x7f0d0002;
		public static final int RcTheme_ActionBar_Back=0x7f0d0006;
		public static final int RcTheme_ActionBar_Button=0x7f0d0003;
		public static final int RcTheme_ActionBar_Logo=0x7f0d0005;
		public static final int RcTheme_ActionBar_Title=0x7f0d0004;
		public static final int RcTheme_Setting=0x7f0d0007;
		public static final int RcTheme_Setting_HighLight=0x7f0d0009;
		public static final int RcTheme_Setting_Submit=0x7f0d0008;
		public static final int RcTheme_Toolbar=0x7f0d000a;
		public static final int Title=0x7f0d000d;
		public static final int VVAppTheme=0x7f0d000c;
		public static final int customdialog_Dialog=0x7f0d0015;
		public static final int radioButtonStyle=0x7f0d0011;
		public static final int tab_button=0x7f0d000e;
		public static final int tab_button_track=0x7f0d000f;
	}
	public static final class styleable {
		public static final int AsyncImageView_defDrawable=1;
		public static final int AsyncImageView_shape=0;
		public static final int CirclePageIndicator_android_background=1;
		public static final int CirclePageIndicator_android_orientation=0;
		public static final int CirclePageIndicator_centered_=2;
		public static final int CirclePageIndicator_fillColor=4;
		public static final int CirclePageIndicator_pageColor=5;
		public static final int CirclePageIndicator_radius_=6;
		public static final int CirclePageIndicator_snap=7;
		public static final int CirclePageIndicator_strokeColor=8;
		public static final int CirclePageIndicator_strokeWidth_=3;
		public static final int CoverFrameLayout_coverView=0;
		public static final int CoverFrameLayout_triggerLimit=2;
		public static final int CoverFrameLayout_triggerView=1;
		public static final int LinePageIndicator_android_background=0;
		public static final int LinePageIndicator_centered_=1;
		public static final int LinePageIndicator_gapWidth=6;
		public static final int LinePageIndicator_lineWidth=5;
		public static final int LinePageIndicator_selectedColor_=2;
		public static final int LinePageIndicator_strokeWidth_=3;
		public static final int LinePageIndicator_unselectedColor_=4;
		public static final int PullLayout_hold_adjust_type=2;
		public static final int PullLayout_pull_limit=0;
		public static final int PullLayout_support_over=1;
		public static final int SlipButton_slipButtonBG=0;
		public static final int SlipButton_slipButtonOff=1;
		public static final int SlipButton_slipButtonOn=2;
		public static final int SwitchGroup_orientation=0;
		public static final int SwitchGroup_pinned_item=2;
		public static final int SwitchGroup_pinned_item_array=3;
		public static final int SwitchGroup_pinned_view=1;
		public static final int TitlePageIndicator_android_background=2;
		public static final int TitlePageIndicator_android_textColor=1;
		public static final int TitlePageIndicator_android_textSize=0;
		public static final int TitlePageIndicator_clipPadding=4;
		public static final int TitlePageIndicator_footerColor=5;
		public static final int TitlePageIndicator_footerIndicatorHeight=8;
		public static final int TitlePageIndicator_footerIndicatorStyle=7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
		public static final int TitlePageIndicator_footerLineHeight=6;
		public static final int TitlePageIndicator_footerPadding=10;
		public static final int TitlePageIndicator_linePosition=11;
		public static final int TitlePageIndicator_selectedBold=12;
		public static final int TitlePageIndicator_selectedColor_=3;
		public static final int TitlePageIndicator_titlePadding=13;
		public static final int TitlePageIndicator_topPadding=14;
		public static final int UnderlinePageIndicator_android_background=0;
		public static final int UnderlinePageIndicator_fadeDelay=3;
		public static final int UnderlinePageIndicator_fadeLength=4;
		public static final int UnderlinePageIndicator_fades=2;
		public static final int UnderlinePageIndicator_selectedColor_=1;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
		public static final int roundedimageview_border_inside_color=1;
		public static final int roundedimageview_border_outside_color=2;
		public static final int roundedimageview_border_thickness=0;
		public static final int[] AsyncImageView={
			0x7f01002b, 0x7f01002c
		};
		public static final int[] CirclePageIndicator={
			0x010100c4, 0x010100d4, 0x7f010039, 0x7f01003b, 0x7f01003d,
			0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041
		};
		public static final int[] CoverFrameLayout={
			0x7f010030, 0x7f010031, 0x7f010032
		};
		public static final int[] LinePageIndicator={
			0x010100d4, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
			0x7f010042, 0x7f010043
		};
		public static final int[] PullLayout={
			0x7f010028, 0x7f010029, 0x7f01002a
		};
		public static final int[] SlipButton={
			0x7f01002d, 0x7f01002e, 0x7f01002f
		};
		public static final int[] SwitchGroup={
			0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027
		};
		public static final int[] TitlePageIndicator={
			0x01010095, 0x01010098, 0x010100d4, 0x7f01003a, 0x7f010044,
			0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
			0x7f01004d, 0x7f01004e
		};
		public static final int[] UnderlinePageIndicator={
			0x010100d4, 0x7f01003a, 0x7f01004f, 0x7f010050, 0x7f010051
		};
		public static final int[] ViewPagerIndicator={
			0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
			0x7f010038
		};
		public static final int[] roundedimageview={
			0x7f010021, 0x7f010022, 0x7f010023
		};
	}
}
