package com.ixbetro.components;

public final class R {
    private R() {}
    
    public static final class string {
    	private string() {} 
    	
        public static final int downloadError=2131427378;
        public static final int downloading=2131427381;
        public static final int netBreak=2131427396;
        public static final int netConnectFailed=2131427397;
        public static final int sdCardNotEnough=2131427412;
        public static final int updating=2131427422;
    }
}
