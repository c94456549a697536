package com.lxj.feedback;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}

	public static final class anim {
		public static final int push_up_in=0x7f01002a;
		public static final int push_up_out=0x7f01002b;

		private anim() {}
	}
	public static final class attr {
		/**
  @attr name com.lxj.feedback:right_width
*/
		public static final int right_width=0x7f0401e8;

		private attr() {}
	}
	public static final class color {
		public static final int black=0x7f060020;
		public static final int blur_bg=0x7f060026;
		public static final int conten_text=0x7f06004e;
		public static final int dialog_title_bg=0x7f060063;
		public static final int grey=0x7f06006f;
		public static final int lxj_gray=0x7f0600a7;
		public static final int lxj_white=0x7f0600a8;
		public static final int right_bg=0x7f0600f4;
		public static final int transparent=0x7f06010f;

		private color() {}
	}
	public static final class dimen {
		/** Default screen margins.
         */
		public static final int activity_horizontal_margin=0x7f07004b;
		public static final int activity_vertical_margin=0x7f07004c;
		public static final int delete_action_len=0x7f07005b;
		public static final int feedback_title_height=0x7f070096;
		/**  item text size
     */
		public static final int alretra_feedback_list_text_size=0x7f0700c2;
		/**  button text size
     */
		public static final int alretra_feedback_submit_text_size=0x7f0700c3;
		public static final int man_title_image_size=0x7f0700df;
		public static final int man_title_size=0x7f0700e0;

		private dimen() {}
	}
	public static final class drawable {
		public static final int action_del_nor=0x7f08005a;
		public static final int action_del_pre=0x7f08005b;
		public static final int actionsheet_bottom_normal=0x7f08005c;
		public static final int actionsheet_bottom_pressed=0x7f08005d;
		public static final int actionsheet_bottom_selector=0x7f08005e;
		public static final int actionsheet_single_normal=0x7f08005f;
		public static final int actionsheet_single_pressed=0x7f080060;
		public static final int actionsheet_single_selector=0x7f080061;
		public static final int actionsheet_top_normal=0x7f080062;
		public static final int actionsheet_top_pressed=0x7f080063;
		public static final int actionsheet_top_selector=0x7f080064;
		public static final int btndel_selector=0x7f08006d;
		public static final int commit_btn_normal=0x7f080078;
		public static final int commit_btn_pressed=0x7f080079;
		public static final int common_back_bg_normal=0x7f08007a;
		public static final int common_back_bg_pressed=0x7f08007b;
		public static final int common_btn_bg=0x7f08007c;
		public static final int del_icon_normal=0x7f0800c4;
		public static final int dialog_bottom_bg=0x7f0800de;
		public static final int dialog_cancel_btn_bg=0x7f0800df;
		public static final int dialog_cancel_btn_normal=0x7f0800e0;
		public static final int dialog_cancel_btn_pressed=0x7f0800e1;
		public static final int dialog_top_bg=0x7f0800e2;
		public static final int feedback_input_content_edit=0x7f0800ee;
		public static final int hb_lxj_backup_lishi=0x7f080222;
		public static final int hb_person_user_feedback_right_normal=0x7f080223;
		public static final int hb_title_back=0x7f080224;
		public static final int alretra_loading_bg=0x7f0803ce;
		public static final int alretra_toast_tip_bg=0x7f08047c;
		public static final int ic_launcher=0x7f0804dd;
		public static final int login_btn_normal=0x7f08053b;
		public static final int login_btn_pressed=0x7f08053c;
		public static final int lxj_backup_dian=0x7f080540;
		public static final int lxj_backup_title_right_press=0x7f080541;
		public static final int lxj_backup_yonghu=0x7f080542;
		public static final int lxj_list_item_border=0x7f080543;
		public static final int lxj_list_shanchu_03=0x7f080544;
		public static final int pop_up_del=0x7f080589;
		public static final int right_delete_button_press_lxj=0x7f0805b0;
		public static final int running_top_btn_bg=0x7f0805b4;
		public static final int setting_live_choose=0x7f0805c8;

		private drawable() {}
	}
	public static final class id {
		public static final int check_is_select=0x7f09012e;
		public static final int content=0x7f09015f;
		public static final int csk_commontText=0x7f09016b;
		public static final int csk_second=0x7f09016c;
		public static final int delete_action=0x7f0901cd;
		public static final int dialogCancel=0x7f0901dc;
		public static final int first=0x7f090224;
		public static final int hide_input_click=0x7f0902dd;
		public static final int hiit=0x7f0902de;
		public static final int hiit_ok=0x7f0902e2;
		public static final int alretraCancel=0x7f090306;
		public static final int alretraContextLay=0x7f09031f;
		public static final int alretraDelete=0x7f09032a;
		public static final int alretraDeleteLay=0x7f09032b;
		public static final int alretraDialogLay=0x7f09032f;
		/**  toast message
     */
		public static final int alretra_toast_name=0x7f0904c2;
		public static final int item_left=0x7f09052b;
		public static final int item_right_delete=0x7f09052d;
		public static final int item_right_txt_delete=0x7f09052e;
		public static final int item_text=0x7f09052f;
		public static final int item_time=0x7f090530;
		public static final int iv_icon=0x7f090532;
		public static final int lin_paren=0x7f090565;
		public static final int lxj_delete_files_Button=0x7f09057f;
		public static final int lxj_delete_files_ImageView=0x7f090580;
		public static final int lxj_empty_edite_button=0x7f090581;
		public static final int lxj_feedback_contact_edit=0x7f090582;
		public static final int lxj_left_imageview=0x7f090583;
		public static final int lxj_submit_button=0x7f090584;
		public static final int lxj_suggest=0x7f090585;
		public static final int lxj_system_error=0x7f090586;
		public static final int lxj_system_error_tell_us=0x7f090587;
		public static final int lxj_system_listview=0x7f090588;
		public static final int lxj_title_name=0x7f090589;
		public static final int lxj_use_write1=0x7f09058a;
		public static final int message=0x7f0905c2;
		public static final int negativeButton=0x7f0905f2;
		public static final int positiveButton=0x7f090672;
		public static final int progressBar1=0x7f09067a;
		public static final int title=0x7f09087d;
		public static final int tv_msg=0x7f09092d;
		public static final int tv_time=0x7f090932;
		public static final int tv_title=0x7f090933;

		private id() {}
	}
	public static final class layout {
		public static final int dialog_normal_layout=0x7f0c0052;
		public static final int hiit_dialog=0x7f0c00aa;
		public static final int alretra_toast_utils_layout=0x7f0c0149;
		public static final int list_item=0x7f0c0176;
		public static final int lxj_suggest=0x7f0c0177;
		public static final int lxj_system_error_main=0x7f0c0178;
		public static final int lxj_system_list_item=0x7f0c0179;
		/** 反馈页面标题栏 
     */
		public static final int lxj_title=0x7f0c017a;
		/**   用户反馈显示条目
     */
		public static final int lxj_uesr_feed_back=0x7f0c017b;

		private layout() {}
	}
	public static final class string {
		public static final int cancel=0x7f10005f;
		public static final int delete=0x7f1000c8;
		/**  Toast: delete file failed 
     */
		public static final int alretra_delete_file_failed=0x7f1002ed;
		/**  Toast: delete file success 
     */
		public static final int alretra_delete_file_success=0x7f1002ee;
		public static final int alretra_hiit=0x7f1002f6;
		public static final int alretra_hiit_ok=0x7f1002f7;
		public static final int alretra_hiit_upload=0x7f1002f8;
		/** Toast 显示 
     */
		public static final int lxj_already_empty=0x7f1003e5;
		/**   app名称 
     */
		public static final int lxj_app_name=0x7f1003e6;
		/** 联系方式 
     */
		public static final int lxj_contact_information=0x7f1003e7;
		/** dialog清除按钮文本 
     */
		public static final int lxj_delete=0x7f1003e8;
		/** 删除所有的条目 
     */
		public static final int lxj_delete_all_file=0x7f1003e9;
		/** 空条目 
     */
		public static final int lxj_empty=0x7f1003ea;
		/** 错误输入框，提示窗 
     */
		public static final int lxj_false_propt_dialog=0x7f1003eb;
		/** 右上角联系方式提示文字 
     */
		public static final int lxj_feedback_contact_hint=0x7f1003ec;
		/** 意见反馈内容提示 
     */
		public static final int lxj_feedback_content_hint=0x7f1003ed;
		public static final int lxj_go_to_connect_now_dialog=0x7f1003ee;
		public static final int lxj_go_to_submit=0x7f1003ef;
		/** 历史记录 
     */
		public static final int lxj_history_list=0x7f1003f0;
		/** Toast显示 
     */
		public static final int lxj_no_record=0x7f1003f2;
		/** dialog提示内容 
     */
		public static final int lxj_no_suggest_record=0x7f1003f3;
		/** dialog提示内容 
     */
		public static final int lxj_please_input_sug_opi=0x7f1003f4;
		/** 软件错误提示窗中的软件错误 
     */
		public static final int lxj_software_error=0x7f1003f5;
		/** 提示上传错误窗，用户是否上传错误信息 
     */
		public static final int lxj_subit_before_delete_dialog=0x7f1003f6;
		/** 提示窗，用户未上传前返回是否直接删除 
     */
		public static final int lxj_subit_directly_delete_dialog=0x7f1003f7;
		/** 提示上传用户 建议，请用户确认是否上传 
     */
		public static final int lxj_subit_suggest_dialog=0x7f1003f8;
		/** 现在提交 
     */
		public static final int lxj_submit_now=0x7f1003f9;
		/**  意见反馈中的  您的宝贵的意见 
     */
		public static final int lxj_suggest_is_important_for_us=0x7f1003fa;
		/** 软件错误提示窗中的 对我们很重要 
     */
		public static final int lxj_system_error_is_important_for_us=0x7f1003fb;
		/** 软件错误 
     */
		public static final int lxj_system_error_list=0x7f1003fc;
		/** 软件错误提示窗中的服务器地址 
     */
		public static final int lxj_system_error_servlet_url=0x7f1003fd;
		/** 软件错误提示窗中的 对我们很重要 
     */
		public static final int lxj_system_error_tell_us=0x7f1003fe;
		/** 意见反馈中的标题 
     */
		public static final int lxj_title=0x7f1003ff;
		/** 提示窗显示 重写输入 
     */
		public static final int lxj_try_it_again_dialog=0x7f100400;
		/** 请插上你的SD卡 
     */
		public static final int lxj_up_sdcar_whether_use=0x7f100403;
		/** 上传 
     */
		public static final int lxj_upload=0x7f100404;
		/** 提示上传用户重新提交错误信息 
     */
		public static final int lxj_upload_false_submit_again_dialog=0x7f100405;
		/** 提示上传用户上传错误信息成功 
     */
		public static final int lxj_upload_success_dialog=0x7f100406;
		/** 软件错误提示窗中的服务器地址 
     */
		public static final int lxj_use_servlet_url=0x7f100407;
		/** 意见反馈 
     */
		public static final int lxj_user_suggest=0x7f100408;
		/** 提示窗 您还没有连接网络，是否立即连接 
     */
		public static final int lxj_you_not_connect_go_to_connect_dialog=0x7f100409;
		public static final int ok=0x7f10042f;
		public static final int title=0x7f1005ea;
		public static final int title_alert=0x7f1005f1;

		private string() {}
	}
	public static final class style {
		public static final int ActionSheetAnimation=0x7f110000;
		/**
        Base application theme.
         */
		public static final int AppBaseTheme=0x7f110009;
		/**
        Application theme.
         */
		public static final int AppTheme=0x7f11000a;
		/** Controls the style of dialogs 
     */
		public static final int Dialog=0x7f1100db;
		/**  lock dialog window background and animations
     */
		public static final int LockDialogSetting=0x7f1100e1;
		public static final int NoTitleTheme=0x7f1100e9;

		private style() {}
	}
	public static final class styleable {
		/** Attributes that can be used with a swipelistviewstyle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <tr><th>Attribute</th></tr>
           <tr><td><code>{@link #swipelistviewstyle_right_width com.lxj.feedback:right_width}</code></td></tr>
           </table>
           @see #swipelistviewstyle_right_width
         */
		public static final int[] swipelistviewstyle={
			0x7f0401e8
		};
		/**
          <p>This symbol is the offset where the {@link com.lxj.feedback.R.attr#right_width}
      attribute's value can be found in the {@link #swipelistviewstyle} array.

          @attr name com.lxj.feedback:right_width
        */
		public static final int swipelistviewstyle_right_width=0;

		private styleable() {}
	};
}
