/*
 * Fixed integer IDs for the capture screen's views and its decode, quit and restart steps. They
 * are written out literally here instead of being taken from the generated R class, so they must
 * match the values the code using them compares against.
 */
package com.app.beebox.utils;

public class MyID {
	public static final int auto_focus = 0x7f050000;
	public static final int bottom_mask = 0x7f05000b;
	public static final int capture_containter = 0x7f050006;
	public static final int capture_crop_layout = 0x7f050009;
	public static final int capture_preview = 0x7f050007;
	public static final int capture_scan_line = 0x7f05000a;
	public static final int decode = 0x7f050001;
	public static final int decode_failed = 0x7f050002;
	public static final int decode_succeeded = 0x7f050003;
	public static final int left_mask = 0x7f05000c;
	public static final int quit = 0x7f050005;
	public static final int restart_preview = 0x7f050004;
	public static final int right_mask = 0x7f05000d;
	public static final int top_mask = 0x7f050008;
}
