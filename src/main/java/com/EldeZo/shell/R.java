package com.EldeZo.shell;

public final class R {
	private R() {
	}

	public static final class style {
		private style() {
		}

		public static final int comm_controls = 0x7f0c015a;
		public static final int downloadButtonFont = 0x7f0c015b;
		public static final int installButtonFont = 0x7f0c0161;
		public static final int listsContent = 0x7f0c0162;
		public static final int listsTitle = 0x7f0c0163;
		public static final int ordersTip = 0x7f0c0164;
		public static final int percentFont = 0x7f0c0165;
		public static final int titleFont = 0x7f0c0167;
		public static final int versionFont = 0x7f0c016f;
		public static final int updateFontsTips = 0x7f0c016c;
		public static final int updateWaiting = 0x7f0c016e;
		public static final int updateTips = 0x7f0c016d;
		public static final int title_info = 0x7f0c0169;
		public static final int title_info_shadow = 0x7f0c016a;
		public static final int title_back_info = 0x7f0c0168;
		public static final int title_margin = 0x7f0c016b;
	}

	public static final class id {
		private id() {
		}

		public static final int pbDownload = 0x7f070073;
		public static final int tvProcess = 0x7f0700b4;
		public static final int tvName = 0x7f0700b3;
		public static final int ivLogo = 0x7f07005f;
		public static final int imgLogo = 0x7f07005c;
		public static final int softkey = 0x7f070092;
		public static final int title_text = 0x7f0700b0;
		public static final int webview = 0x7f0700b9;
		public static final int back = 0x7f070020;
		public static final int progress = 0x7f070074;
		public static final int close = 0x7f07003f;
		public static final int title = 0x7f0700ad;
	}

	public static final class layout {
		private layout() {
		}

		public static final int ixbetro_logo_view = 0x7f090026;
		public static final int ixbetro_update_notification = 0x7f090027;
		public static final int webview = 0x7f090034;
	}

	public static final class color {
		private color() {
		}

		public static final int fontColor12 = 0x7f040030;
		public static final int fontColor6 = 0x7f040033;
		public static final int fontColor14 = 0x7f040031;
		public static final int fontColor1 = 0x7f04002f;
		public static final int fontColor2 = 0x7f040032;
		public static final int waitBackground = 0x7f04005f;
		public static final int tieba_backgroundcolor = 0x7f04005b;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int tank_progressbar = 0x7f060077;
		public static final int ixbetro_shell_icon = 0x7f06005d;
		public static final int ixbetro_shell_progress = 0x7f06005e;
		public static final int ixbetro_shell_progress_bg1 = 0x7f06005f;
		public static final int ixbetro_shell_progress_bg2 = 0x7f060060;
		public static final int ixbetro_update_progress = 0x7f060061;

		public static final int tank_close = 0x7f060075;
		public static final int tank_loading = 0x7f060076;

		public static final int tank_return = 0x7f060078;
		public static final int tank_titlebar_bg = 0x7f060079;
	}

	public static final class string {
		private string() {
		}

		public static final int sdCardNotEnough = 0x7f0b0054;
		public static final int tooLow = 0x7f0b005c;
		public static final int downloadMD5Error = 0x7f0b0033;
		public static final int downloadError = 0x7f0b0032;
		public static final int installTips = 0x7f0b0040;
		public static final int downloadResError = 0x7f0b0034;
		public static final int wifiNotices = 0x7f0b0061;
		public static final int curVersion = 0x7f0b0030;
		public static final int createdTime = 0x7f0b002f;
		public static final int gameGold = 0x7f0b003b;
		public static final int copyOrders = 0x7f0b002e;
		public static final int autoDownload = 0x7f0b002a;
		public static final int ordersTips = 0x7f0b004e;
		public static final int selectServer = 0x7f0b0056;
		public static final int groupNotices = 0x7f0b003f;
		public static final int netBreak = 0x7f0b0044;
		public static final int notices1 = 0x7f0b0048;
		public static final int notices2 = 0x7f0b0049;
		public static final int notices3 = 0x7f0b004a;
		public static final int enterGame = 0x7f0b0036;
		public static final int orderNo = 0x7f0b004c;
		public static final int orderStatus = 0x7f0b004d;
		public static final int newerVersion = 0x7f0b0046;
		public static final int cannotOpenBrowser = 0x7f0b002c;
		public static final int download = 0x7f0b0031;
		public static final int downloading = 0x7f0b0035;
		public static final int versionDownload = 0x7f0b005f;
		public static final int resouceError = 0x7f0b0053;
		public static final int versionUpdate = 0x7f0b0060;
		public static final int tips = 0x7f0b005b;
		public static final int updating = 0x7f0b005e;
		public static final int concatKF = 0x7f0b002d;
		public static final int sureExit = 0x7f0b0058;
		public static final int ok = 0x7f0b004b;
		public static final int no = 0x7f0b0047;
		public static final int payRecords = 0x7f0b004f;

		public static final int login_title = 0x7f0b0043;
		public static final int requestLoginServer = 0x7f0b0052;
		public static final int txt_hit_userName = 0x7f0b005d;
		public static final int lable_userName = 0x7f0b0041;
		public static final int LoginServerConnectFailed = 0x7f0b0000;
		public static final int LoginServerLoginFailed = 0x7f0b0001;

		public static final int getServerJsonFailed = 0x7f0b003d;
		public static final int getServerJsonFailedAndExit = 0x7f0b003e;
		public static final int netConnectFailed = 0x7f0b0045;
		public static final int errorParam = 0x7f0b0038;
		public static final int errorTimestamp = 0x7f0b003a;
		public static final int errorMD5 = 0x7f0b0037;
		public static final int errorResponse = 0x7f0b0039;

		public static final int tieba_back = 0x7f0b0059;
		public static final int tieba_refresh = 0x7f0b005a;
		public static final int loginAgain = 0x7f0b0042;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int updateWidth = 0x7f050080;
		public static final int updateHeight = 0x7f05007b;
		public static final int updateButtonMargin = 0x7f050078;
		public static final int updateButtonPadding = 0x7f05007a;
		public static final int updateIconLeft = 0x7f05007c;
		public static final int updateTipsHeight = 0x7f05007f;
		public static final int updateIconWidth = 0x7f05007d;
		public static final int updateButtonMarginLeft = 0x7f050079;
		public static final int buttonWidth = 0x7f05004b;
		public static final int processHeight = 0x7f05006d;
		public static final int processMargin = 0x7f05006e;
		public static final int tipsMarginTop = 0x7f05006f;
		public static final int frameLayoutHeight = 0x7f050055;
		public static final int helperButton = 0x7f050056;
		public static final int updateProcessTips = 0x7f05007e;

		public static final int webMargin = 0x7f050081;
	}
}
