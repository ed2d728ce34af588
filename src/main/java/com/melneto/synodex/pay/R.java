package com.melneto.synodex.pay;

public final class R {
	private R() {
	}
	
	public static final class id {
		private id() {
		}

		public static final int back = 0x7f070020;
		public static final int progress = 0x7f070074; 
		public static final int softkey = 0x7f070092;
		public static final int title = 0x7f0700ad;
		public static final int title_text = 0x7f0700b0;
		public static final int webview = 0x7f0700b9;
		public static final int close = 0x7f07003f;
		
	}

	
	public static final class drawable {
		private drawable() {
		}

		public static final int synodex_return = 0x7f060072;
		public static final int synodex_titlebar_bg = 0x7f060073;
		public static final int synodex_loading = 0x7f060070;
		public static final int synodex_progressbar = 0x7f060071;
		public static final int synodex_close = 0x7f06006f;
	}
	
	public static final class string {
		private string() {
		}

		public static final int synodex_back = 0x7f0b0050;
		public static final int synodex_refresh = 0x7f0b0051;
	}
	
	public static final class style {
		private style() {
		}

		public static final int synodex_title_margin = 0x7f0c0166;
		public static final int comm_controls = 0x7f0c015a;
		public static final int title_back_info = 0x7f0c0168;
		public static final int title_info = 0x7f0c0169;
		public static final int title_info_shadow = 0x7f0c016a;
	}
	
	public static final class layout {
		private layout() {
		}

		public static final int synodex_webview = 0x7f09002f;
	}

	public static final class color {
		private color() {
		}

		public static final int synodex_webview_backgroundcolor = 0x7f04004e;
	}
}
