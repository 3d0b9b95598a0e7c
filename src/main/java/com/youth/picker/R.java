package com.youth.picker;

public final class R {
	public static final class anim {
		public static final int slide_in_from_bottom = 2130771986;

		public static final int slide_out_to_bottom = 2130771987;

		private anim() {
		}
	}

	public static final class color {
		public static final int picker_border_color = 2131034246;

		public static final int picker_select_text_color = 2131034247;

		public static final int picker_text_color = 2131034248;

		public static final int picker_title_text_color = 2131034249;

		private color() {
		}
	}

	public static final class drawable {
		public static final int picker_close = 2131165358;

		public static final int tab_indicator = 2131165364;

		public static final int tab_indicator_selector = 2131165365;

		public static final int text_selecter = 2131165366;

		public static final int white_background = 2131165374;

		private drawable() {
		}
	}

	public static final class id {
		public static final int data_text = 2131230870;

		public static final int empty_data_hints = 2131230896;

		public static final int groupSelect = 2131230939;

		public static final int mTextFirst = 2131231003;

		public static final int mTextFourth = 2131231004;

		public static final int mTextSecond = 2131231005;

		public static final int mTextThird = 2131231006;
	
		public static final int pickerConfirm = 2131231106;

		public static final int pickerList = 2131231107;

		public static final int pickerTitleName = 2131231108;

		public static final int picker_list_empty_data = 2131231109;

		private id() {
		}
	}

	public static final class layout {
		public static final int data_textview = 2131427416;

		public static final int picker_view = 2131427461;

		private layout() {
		}
	}

	public static final class string {
		public static final int text_no_song = 2131558475;

		private string() {
		}
	}
 
	public static final class style {
		public static final int AnimBottom = 2131623941;

		private style() {
		}
	}

	private R() {
	}
}
