import javax.microedition.lcdui.Font;

/**
 * Attributes stores style information for widgets: margins, border, weight,
 * spacing, padding, line spacing, color, font, layout and border helpers,
 * plus custom attributes looked up by key.
 *
 * Every widget should only use the attributes as their base properties and
 * only occasionally use other storage.
 */
public final class Attributes {

	/**
	 * Shared boxed false, so styles can hold a Boolean custom value without allocating a new one.
	 */
	public static final Boolean FALSE = new Boolean(false);

	// basic properties
	public final int marginLeft, marginTop, marginRight, marginBottom;

	public final int borderWidth, weight, paddingLeft, paddingTop, paddingRight;

	public final int spacing, color, lineSpacing;

	public final Font font;

	// helper styles
	public final Layout layout;

	public final Border border;

	/**
	 * keys of custom attributes
	 */
	private final short[] keys;

	/**
	 * values of custom attributes
	 */
	private final Object[] values;

	/**
	 * Stores the arrays as given; keys and values are matched by index, so values must be at least
	 * as long as keys.
	 */
	public Attributes(final int marginLeft, final int marginTop,
			final int marginRight, final int marginBottom,
			final int borderWidth, final int weight, final int spacing,
			final int paddingLeft, final int paddingTop,
			final int paddingRight, final int lineSpacing, final int color,
			final Font font, final Layout layout, final Border border,
			final short[] keys, final Object[] values) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		this.borderWidth = borderWidth;
		this.weight = weight;
		this.spacing = spacing;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.lineSpacing = lineSpacing;
		this.color = color;
		this.font = font;
		this.layout = layout;
		this.border = border;
		this.values = values;
		this.keys = keys;
	}

	/**
	 * Scans the custom keys linearly and returns the first match; a null key array or a missing
	 * key yields null. A key present with a null value throws a NullPointerException instead.
	 */
	public final String getString(final int key) {
		if (keys == null) {
			return null;
		} else {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					// NOTE: null values will produce NullPtr!!
					return values[i].toString();
				}
			}
		}
		return null;
	}

	public final Object getObject(final int key) {
		if (keys == null) {
			return null;
		} else {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					return values[i];
				}
			}
		}
		return null;
	}

	/**
	 * Casts the stored value, so a key bound to a non-Integer value throws ClassCastException
	 * rather than returning null.
	 */
	public final Integer getInteger(final int key) {
		if (keys == null) {
			return null;
		} else {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					return (Integer) values[i];
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getInteger; a non-Boolean value under the key throws ClassCastException.
	 */
	public final Boolean getBoolean(final int key) {
		if (keys == null) {
			return null;
		} else {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					return (Boolean) values[i];
				}
			}
		}
		return null;
	}

}
