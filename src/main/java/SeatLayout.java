// where the eight seats sit around the table, clockwise from the top right, on a 176 pixel wide
// screen; the name, card and popup places are offsets from the seat (popup: from 88, 66), and the
// head offsets are given per body index
public final class SeatLayout
{
	/**
	 * All per-seat arrays hold eight entries in the same seat order; seats 3 and 7 sit at x 88,
	 * the middle of the 176 pixel width.
	 */
	public static final int[]	seatX		= { 146, 162, 146, 88, 30, 14, 30, 88 };
	public static final int[]	seatY		= { 24, 100, 160, 166, 160, 100, 24, 18 };
	public static final int[]	nameX		= { 0, -10, 0, 0, 0, 10, 0, 0 };
	public static final int[]	nameY		= { 24, -12, -12, -12, -12, -12, 24, 24 };
	public static final int[]	cardX		= { -16, -18, -16, 0, 16, 18, 16, 0 };
	public static final int[]	cardY		= { 16, 0, -16, -18, -16, 0, 16, 16 };
	public static final int[]	popupX		= { 30, 41, 30, 0, -30, -41, -30, 0 };
	public static final int[]	popupY		= { -26, -6, 16, 16, 16, -6, -26, -26 };
	/**
	 * Three entries per array, so a body index must be 0 to 2; the even and odd arrays hold equal
	 * values.
	 */
	public static final int[]	evenOffsetX	= { 0, 0, 0 };
	public static final int[]	evenOffsetY	= { -9, -10, -11 };
	public static final int[]	oddOffsetX	= { 0, 0, 0 };
	public static final int[]	oddOffsetY	= { -9, -10, -11 };
}
