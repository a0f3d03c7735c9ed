// a text shown in the table's popup box; seat is the seat its bubble points at, negative for none
public final class Popup
{
	public String	text;
	public int		seat;

	public Popup(String text)
	{
		// No seat, so the bubble points at no one.
		this(text, -1);
	}

	public Popup(String text, int seat)
	{
		this.text = text;
		this.seat = seat;
	}
}
