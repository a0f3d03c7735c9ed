/*
 * Draws and drives an eight-seat poker table on a full-screen MIDP canvas, kept as one shared
 * instance. Server events come in through public methods such as startRound, postBlinds,
 * applyAction, showMenu, showWinnings and drawPlayerSeat. These update the pot and stacks in
 * GameState, LocalPlayer and Player, then repaint just the screen areas that changed, while
 * keyPressed handles seat choice and the local menu and replies through NetworkClient. setState
 * picks a mode (0 seat choice, 5 status text, 6 turn arrow, 8 menu), and each mode starts a timer
 * that toggles blinkOn or counts down. paint layers these overlays over a cached tableImage, and
 * timer threads share popup, blinkOn, timeLeft, actingSeat and state with the event thread;
 * showNotify creates the fonts, playerDone and images the other methods use.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Fields hold all per-table screen state; state, revealedCards and seatPiece are public, the rest
 * are reached only through the methods below.
 */
public final class TableCanvas extends Canvas
{
	/**
	 * Created on the first getInstance call and returned unchanged after that.
	 */
	private static TableCanvas	instance			= null;
	/**
	 * Screen-sized picture of felt, table and seated figures, built by renderTable and drawn first
	 * in every paint; hideNotify sets it to null so the next paint rebuilds it.
	 */
	private Image				tableImage			= null;
	/**
	 * Four suit pictures, suit0 to suit3, indexed by a card's code when cards are drawn.
	 */
	private Image[]				suitImages			= null;
	/**
	 * Turn marker drawn just below the acting seat while in state 6.
	 */
	private Image				arrowImage			= null;
	/**
	 * Speech-bubble pointer; it and its three turned copies below are chosen by popup.seat in
	 * paint so the pointer faces the speaking seat.
	 */
	private Image				phraseImage			= null;
	private Image				phraseImageRotated	= null;
	private Image				phraseImageMirrored	= null;
	private Image				phraseImageFlipped	= null;
	/**
	 * Card-back picture drawn beside each seat still in the hand while showingPot is set; the
	 * three copies below are turned 90, 180 and 270 degrees.
	 */
	private Image				cardsImage			= null;
	private Image				cardsImageRotated	= null;
	private Image				cardsImageMirrored	= null;
	private Image				cardsImageFlipped	= null;
	/**
	 * 30 by 19 button pictures drawn in showNotify; the on picture marks the item under
	 * menuCursor.
	 */
	private Image				buttonOnImage		= null;
	private Image				buttonOffImage		= null;
	/**
	 * Seat whose turn it is, or -1 when no seat is to act; the arrow blinks here and the turn
	 * advances from here.
	 */
	private int					actingSeat			= -1;
	/**
	 * Text that blinks in the centre of the table in state 5.
	 */
	private String				statusText			= null;
	/**
	 * Message box shown on top of everything; showMessage replaces it, its timer or clearMenu
	 * clears it, and menu prompts store their question here too.
	 */
	private Popup				popup				= null;
	/**
	 * One of 0, 5, 6 and 8, which dispatchState and paint act on, or the idle value that clearMenu
	 * sets without starting any timer.
	 */
	public int					state				= 0;
	/**
	 * State saved when the leave prompt opens, so answering no can return to it.
	 */
	private int					previousState		= -1;
	/**
	 * Set while the pound key is held, showing names over the seats.
	 */
	private boolean				showingNames		= false;
	/**
	 * Set while the star key is held, showing stacks over the seats; names win if both keys are
	 * held.
	 */
	private boolean				showingStacks		= false;
	/**
	 * True only for the leave prompt; it stops startCountdown from also showing the prompt text as
	 * a short message.
	 */
	private boolean				confirmPending		= false;
	/**
	 * 0 for the action menu, 1 for the leave prompt and 2 for the start-round prompt; it decides
	 * what FIRE and the 25 second timeout do.
	 */
	private int					menuMode			= 0;
	/**
	 * Index into menuItems of the highlighted button; LEFT and RIGHT wrap it at both ends.
	 */
	private int					menuCursor			= 0;
	/**
	 * Button labels; the chosen label is also the action word sent to the server and compared in
	 * keyPressed.
	 */
	private String[]			menuItems			= null;
	/**
	 * One-shot 25 second timer that answers the open menu if the player does not.
	 */
	private Timer				timeoutTimer		= null;
	/**
	 * True during a betting round; paint then draws card backs and the pot line.
	 */
	private boolean				showingPot			= false;
	/**
	 * Eight flags, one per seat, marking who has acted this betting round; startRound clears them
	 * and findNextActivePlayer skips marked seats.
	 */
	private boolean[]			playerDone			= null;
	/**
	 * When true, paint draws revealedCards in the top row.
	 */
	private boolean				cardsRevealed		= false;
	/**
	 * Cards shown at the top after a win; resetRound sets it to null.
	 */
	public Reply[]				revealedCards		= null;
	/**
	 * Seconds shown as "t:N" in the menu; startCountdown sets 26 and its timer counts down once
	 * per second.
	 */
	private int					timeLeft			= 0;
	/**
	 * Amount a call costs this betting round, shown after "st:" on the pot line.
	 */
	private int					currentBet			= 0;
	/**
	 * Betting round number from startRound; round 1 gets the blind credit and rounds above 2 use
	 * doubled amounts.
	 */
	private int					round				= 0;
	/**
	 * Set by any failed image load; paint then draws only an error line.
	 */
	private boolean				imageLoadFailed		= false;
	/**
	 * The one repeating timer of the current state; dispatchState cancels it before starting the
	 * next.
	 */
	private Timer				animTimer			= null;
	/**
	 * Timer that clears the current message box; each new message cancels the previous one.
	 */
	private Timer				messageTimer		= null;
	/**
	 * All three renderers load the same font file; this one draws labels, cards, menu and status
	 * text.
	 */
	private FontHolder			textRenderer		= null;
	/**
	 * Draws the local player's name or stack.
	 */
	private FontHolder			betRenderer			= null;
	/**
	 * Draws other players' names or stacks.
	 */
	private FontHolder			nameRenderer		= null;
	/**
	 * Scratch holder for the figure blinking under the cursor in state 0; paint refills it on
	 * every blink.
	 */
	public ImageSet				seatPiece			= null;
	/**
	 * Toggled by the running timer; the state's overlay is drawn only while it is true.
	 */
	private boolean				blinkOn				= false;
	/**
	 * Seat under the selection cursor; after sitAtCursor it equals the taken seat, and paint
	 * places the local name or stack there.
	 */
	private int					cursorSeat			= -1;
	/**
	 * The local player's head and body pictures for odd and even seats, loaded when seat choice
	 * starts and set to null once a seat is taken.
	 */
	private Image				headImageOdd		= null;
	private Image				headImageEven		= null;
	private Image				bodyImageOdd		= null;
	private Image				bodyImageEven		= null;

	/**
	 * Builds the canvas on first use; every later call returns the same object.
	 */
	public static final TableCanvas getInstance()
	{
		if (instance == null)
		{
			instance = new TableCanvas();
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way to get a canvas; full-screen mode hides the title set
	 * here.
	 */
	private TableCanvas()
	{
        setTitle("Game");
        setFullScreenMode(true);
	}

	/**
	 * Runs each time the canvas is shown: creates the fonts once, reloads the pictures that
	 * hideNotify dropped, and picks the starting state from the local player's state.
	 */
	public final void showNotify()
	{
		LocalPlayer.getInstance().seated = true;
		String prefix = "/";
		if (textRenderer == null)
		{
			textRenderer = new FontHolder("/censcbk.bmf");
		}
		if (betRenderer == null)
		{
			betRenderer = new FontHolder("/censcbk.bmf");
		}
		if (nameRenderer == null)
		{
			nameRenderer = new FontHolder("/censcbk.bmf");
		}
		showingPot = false;
		// A fresh array of eight false flags, so no seat counts as having acted.
		playerDone = new boolean[8];
		cardsRevealed = false;
		suitImages = new Image[4];
		// Any missing file stops the rest of this block and sets imageLoadFailed, after which
		// paint shows only the error line.
		try
		{
			for (int i = 0; i < 4; i++)
			{
				suitImages[i] = Image.createImage(prefix + "suit" + String.valueOf(i) + ".png");
			}
			arrowImage = Image.createImage(prefix + "arrow" + ".png");
			phraseImage = Image.createImage(prefix + "phrase" + ".png");
			// Turned copies are made once here so paint only has to pick one.
			phraseImageRotated = Image.createImage(phraseImage, 0, 0, phraseImage.getWidth(), phraseImage.getHeight(), Sprite.TRANS_ROT90);
			phraseImageMirrored = Image.createImage(phraseImage, 0, 0, phraseImage.getWidth(), phraseImage.getHeight(), Sprite.TRANS_ROT180);
			phraseImageFlipped = Image.createImage(phraseImage, 0, 0, phraseImage.getWidth(), phraseImage.getHeight(), Sprite.TRANS_ROT270);
			cardsImage = Image.createImage(prefix + "cards" + ".png");
			cardsImageRotated = Image.createImage(cardsImage, 0, 0, cardsImage.getWidth(), cardsImage.getHeight(), Sprite.TRANS_ROT90);
			cardsImageMirrored = Image.createImage(cardsImage, 0, 0, cardsImage.getWidth(), cardsImage.getHeight(), Sprite.TRANS_ROT180);
			cardsImageFlipped = Image.createImage(cardsImage, 0, 0, cardsImage.getWidth(), cardsImage.getHeight(), Sprite.TRANS_ROT270);
		}
		catch (IOException e)
		{
			imageLoadFailed = true;
		}
		// Both buttons are green rounded boxes; only the on button gets the black border, which is
		// what marks the highlighted item.
		buttonOnImage = Image.createImage(30, 19);
		Graphics g = buttonOnImage.getGraphics();
		g.setColor(0x00ff00);
		g.fillRoundRect(0, 0, 30, 19, 2, 2);
		g.setColor(0);
		g.drawRoundRect(0, 0, 30 - 1, 19 - 1, 2, 2);
		buttonOffImage = Image.createImage(30, 19);
		g = buttonOffImage.getGraphics();
		g.setColor(0x00ff00);
		g.fillRoundRect(0, 0, 30, 19, 2, 2);
		// No seat is held on a fresh show, so renderTable draws no local figure until a seat is
		// taken.
		LocalPlayer.getInstance().seatIndex = -1;
		// An empty player chooses a seat and an observer goes to the status screen; any other
		// state leaves the current state unchanged.
		if (LocalPlayer.getInstance().state == PlayerStates.emptyState)
		{
			setState(0);
		}
		if (LocalPlayer.getInstance().state == PlayerStates.spectateState)
		{
			statusText = PokerMIDletStrings.STATUS_SEATED;
			setState(5);
		}
		// Closes a modal section that a message or menu may have left open before the canvas was
		// hidden.
		ModalGuard.endModal();
	}

	/**
	 * Runs when the canvas is hidden: stops every timer so none repaints or acts on a hidden
	 * screen, tells the server the player left, and drops the pictures.
	 */
	public final void hideNotify()
	{
		LocalPlayer.getInstance().seated = false;
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer = null;
		}
		if (messageTimer != null)
		{
			messageTimer.cancel();
			messageTimer = null;
		}
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (LocalPlayer.getInstance().seatIndex >= 0)
		{
			// Only sent when a seat was taken; the seat index is reset so a second hide does not
			// send it again, and the state so the next show offers a seat again.
			String[] data = { String.valueOf(LocalPlayer.getInstance().seatIndex) };
			NetworkClient.getInstance().sendMessage("grqPlayerOut", data, false);
			LocalPlayer.getInstance().seatIndex = -1;
			LocalPlayer.getInstance().state = PlayerStates.emptyState;
		}
		// After a seated player leaves, the state was just set to empty, so at most one of the two
		// leave messages is sent.
		if (LocalPlayer.getInstance().state == PlayerStates.spectateState)
		{
			NetworkClient.getInstance().sendMessage("grqObserverOut", null, false);
		}
		// Pictures are dropped to free memory and reloaded by showNotify; fonts and card backs are
		// kept.
		playerDone = null;
		tableImage = null;
		suitImages = null;
		arrowImage = null;
		phraseImage = null;
		phraseImageRotated = null;
		phraseImageMirrored = null;
		phraseImageFlipped = null;
		buttonOnImage = null;
		buttonOffImage = null;
		popup = null;
		menuItems = null;
		showingPot = false;
		ModalGuard.endModal();
	}

	/**
	 * Takes the seat under the cursor for the local player: stops the seat blink, paints the
	 * figure into tableImage for good and moves to the status screen. The preloaded head and body
	 * pictures from startSeatSelection must still be set, since they are used here and then
	 * released.
	 */
	public final void sitAtCursor()
	{
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer = null;
		}
		// The figure is drawn into the cached picture, so that picture must exist first.
		if (tableImage == null)
		{
			renderTable();
		}
		LocalPlayer.getInstance().seatIndex = cursorSeat;
		LocalPlayer.getInstance().state = PlayerStates.sitState;
		ImageSet imageSet = new ImageSet();
		// Even seats use the "z" variants of the head and body images and the even offset tables,
		// indexed by the player's body.
		if ((cursorSeat % 2) == 0)
		{
			imageSet.normalImage = headImageEven;
			imageSet.pressedImage = bodyImageEven;
			imageSet.offsetX = SeatLayout.evenOffsetX[LocalPlayer.getInstance().body];
			imageSet.offsetY = SeatLayout.evenOffsetY[LocalPlayer.getInstance().body];
		}
		else
		{
			imageSet.normalImage = headImageOdd;
			imageSet.pressedImage = bodyImageOdd;
			imageSet.offsetX = SeatLayout.oddOffsetX[LocalPlayer.getInstance().body];
			imageSet.offsetY = SeatLayout.oddOffsetY[LocalPlayer.getInstance().body];
		}
		// Turns the pictures to face the table for this seat and moves the head offset to match.
		transformSeatImage(imageSet, cursorSeat);
		Graphics g = tableImage.getGraphics();
		g.drawImage(imageSet.pressedImage, SeatLayout.seatX[cursorSeat], SeatLayout.seatY[cursorSeat], Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(imageSet.normalImage,
				SeatLayout.seatX[cursorSeat] + imageSet.offsetX,
				SeatLayout.seatY[cursorSeat] + imageSet.offsetY,
				Graphics.HCENTER | Graphics.VCENTER);
		// Painted at once so the figure is on screen before the state change starts the status
		// blink.
		repaint();
		serviceRepaints();
		// Released after use; the next seat choice loads them again.
		bodyImageOdd = null;
		bodyImageEven = null;
		headImageOdd = null;
		headImageEven = null;
		statusText = PokerMIDletStrings.STATUS_SEATED;
		setState(5);
	}

	/**
	 * Asks whether to play the next round; yes acknowledges it and no, or the timeout, sends nack
	 * and returns home. confirmPending is false, so the question also appears as a 1.5 second
	 * message.
	 */
	public final void showStartRoundPrompt()
	{
		menuMode = 2;
		popup = new Popup(PokerMIDletStrings.PROMPT_START_ROUND);
		confirmPending = false;
		menuItems = new String[]
		{ "yes", "no" };
		setState(8);
	}

	/**
	 * Clears the revealed, board and hole cards before a new round.
	 */
	public final void resetRound()
	{
		cardsRevealed = false;
		revealedCards = null;
		GameState.getInstance().clearCards();
		LocalPlayer.getInstance().clearHoleCards();
	}

	/**
	 * Shows the result of a round. seat is the single winner, -1 for a split and -2 for a
	 * draw; amount is the amount won. backToStatus true returns to the status screen.
	 */
	public final void showWinnings(int seat, int amount, boolean backToStatus)
	{
		String s = null;
		// A seat at or above zero is a single winner; the amount is added to that stack and the
		// cards are revealed.
		if (seat >= 0)
		{
			cardsRevealed = true;
			if (seat == LocalPlayer.getInstance().seatIndex)
			{
				// Winnings go into the stack, which the star key displays for each seat.
				LocalPlayer.getInstance().stack += amount;
				s = "You WON " + amount;
			}
			else
			{
				Player player = GameState.getInstance().getPlayer(seat);
				// With no player at that seat, s stays null.
				if (player != null)
				{
					player.stack += amount;
					s = player.name + " WON " + amount;
				}
			}
		}
		else if (seat == -1)
		{
			s = PokerMIDletStrings.RESULT_SPLIT;
		}
		else if (seat == -2)
		{
			s = PokerMIDletStrings.RESULT_DRAW;
		}
		// Hides the pot line and card backs, since the hand is over.
		showingPot = false;
		showMessage(s, 1500, -1);
		repaint();
		if (backToStatus)
		{
			// Turns the blinking status text back on after the result.
			statusText = PokerMIDletStrings.STATUS_SEATED;
			setState(5);
		}
	}

	/**
	 * Begins a betting round: roundNumber is the round number as text, firstSeat the seat that
	 * acts first. Both must be numeric or parseInt throws.
	 */
	public final void startRound(String roundNumber, String firstSeat)
	{
		// Every seat may act again in the new betting round.
		for (int i = 0; i < playerDone.length; i++)
		{
			playerDone[i] = false;
		}
		round = Integer.parseInt(roundNumber);
		// The call amount starts at maxStake and doubles after round 2; with maxStake 20, rounds 1
		// and 2 start at 20 and round 3 at 40.
		currentBet = GameState.getInstance().maxStake;
		if (round > 2)
		{
			currentBet += GameState.getInstance().maxStake;
		}
		showingPot = true;
		actingSeat = Integer.parseInt(firstSeat);
		// Round names are indexed from zero, so roundNumber must be at least 1.
		showMessage(RoundNames.NAMES[round - 1], 1500, -1);
		// State 6 starts the turn arrow blinking at actingSeat.
		setState(6);
		repaint();
		serviceRepaints();
	}

	/**
	 * Applies another player's action reported for seat. Each branch updates the player's state,
	 * marks the seat as done, moves chips from stack to pot and repaints the label or pot area;
	 * nothing happens if GameState has no player at seat.
	 */
	public final void applyAction(String action, int seat)
	{
		Player player = GameState.getInstance().getPlayer(seat);
		if (player != null)
		{
			if (action.equals("fold"))
			{
				playerDone[seat] = true;
				player.state = PlayerStates.foldState;
				// The label is centred on the seat's name point one line above it; its measured
				// width gives the repaint box, with one pixel of margin each side.
				int j = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.foldState]);
				repaint(
						SeatLayout.seatX[seat] + SeatLayout.nameX[seat] - (j / 2) - 1,
						SeatLayout.seatY[seat] + SeatLayout.nameY[seat] - textRenderer.getLineHeight() - 1,
						j + 2,
						textRenderer.getLineHeight() + 2);
				// A full repaint is also needed because paint draws card backs only for active or
				// checking seats, so the folded seat's cards must vanish.
				repaint();
			}
			else if (action.equals("check"))
			{
				player.state = PlayerStates.checkState;
				int j = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.checkState]);
				repaint(
						SeatLayout.seatX[seat] + SeatLayout.nameX[seat] - (j / 2) - 1,
						SeatLayout.seatY[seat] + SeatLayout.nameY[seat] - textRenderer.getLineHeight() - 1,
						j + 2,
						textRenderer.getLineHeight() + 2);
			}
			else if (action.equals("call"))
			{
				// A call after a check replaces the check label with no label.
				if (player.state == PlayerStates.checkState)
				{
					int j = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.checkState]);
					player.state = PlayerStates.activeState;
					repaint(
							SeatLayout.seatX[seat] + SeatLayout.nameX[seat] - (j / 2) - 1,
							SeatLayout.seatY[seat] + SeatLayout.nameY[seat] - textRenderer.getLineHeight() - 1,
							j + 2,
							textRenderer.getLineHeight() + 2);
				}
				playerDone[seat] = true;
				// The blinds were paid before round 1, so they pay only the rest: with maxStake 20
				// and currentBet 20, the small blind pays 10, the big blind 0 and any other seat
				// 20.
				if (seat == GameState.getInstance().smallBlindSeat && round == 1)
				{
					GameState.getInstance().addToPot(currentBet - GameState.getInstance().maxStake / 2);
					player.deductStack(currentBet - GameState.getInstance().maxStake / 2);
				}
				else if (seat == GameState.getInstance().bigBlindSeat && round == 1)
				{
					GameState.getInstance().addToPot(currentBet - GameState.getInstance().maxStake);
					player.deductStack(currentBet - GameState.getInstance().maxStake);
				}
				else
				{
					GameState.getInstance().addToPot(currentBet);
					player.deductStack(currentBet);
				}
				// Redraws the pot line that paint writes at 46, 134.
				repaint(45, 133, getWidth() - 45, textRenderer.getLineHeight() * 2 + 3);
			}
			else if (action.equals("raise"))
			{
				if (player.state == PlayerStates.checkState)
				{
					int j = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.checkState]);
					player.state = PlayerStates.activeState;
					repaint(
							SeatLayout.seatX[seat] + SeatLayout.nameX[seat] - (j / 2) - 1,
							SeatLayout.seatY[seat] + SeatLayout.nameY[seat] - textRenderer.getLineHeight() - 1,
							j + 2,
							textRenderer.getLineHeight() + 2);
				}
				playerDone[seat] = true;
				// A raise pays the call plus minStake, less any blind already paid: with maxStake
				// 20, minStake 10 and currentBet 20, the small blind pays 20 in round 1 and the
				// call becomes 30.
				if (seat == GameState.getInstance().smallBlindSeat && round == 1)
				{
					GameState.getInstance().addToPot(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake / 2);
					player.deductStack(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake / 2);
				}
				else if (seat == GameState.getInstance().bigBlindSeat && round == 1)
				{
					GameState.getInstance().addToPot(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake);
					player.deductStack(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake);
				}
				else
				{
					GameState.getInstance().addToPot(currentBet + GameState.getInstance().minStake);
					player.deductStack(currentBet + GameState.getInstance().minStake);
				}
				currentBet += GameState.getInstance().minStake;
				// After round 2 a raise adds minStake twice: with currentBet 40 and minStake 10, a
				// seat pays 50 and then 10 more, and the call becomes 60.
				if (round > 2)
				{
					GameState.getInstance().addToPot(GameState.getInstance().minStake);
					player.deductStack(GameState.getInstance().minStake);
					currentBet += GameState.getInstance().minStake;
				}
				repaint(45, 133, getWidth() - 45, textRenderer.getLineHeight() * 2 + 3);
			}
			else if (action.equals("allIn"))
			{
				// All-in moves the whole stack and resets wins, which paint adds to the all-in
				// label when it is above zero.
				playerDone[seat] = true;
				// The whole stack goes into the pot before it is deducted.
				GameState.getInstance().addToPot(player.stack);
				player.deductStack(player.stack);
				player.wins = 0;
				player.state = PlayerStates.allinState;
				int j = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.allinState]);
				repaint(
						SeatLayout.seatX[seat] + SeatLayout.nameX[seat] - (j / 2) - 1,
						SeatLayout.seatY[seat] + SeatLayout.nameY[seat] - textRenderer.getLineHeight() - 1,
						j + 2,
						textRenderer.getLineHeight() + 2);
			}
			// Shows the action word in a bubble pointing at the seat.
			showMessage(action, 1500, seat);
			// Passes the turn and repaints the old seat's 6 by 6 arrow cell so the marker there is
			// erased.
			actingSeat = findNextActivePlayer(seat);
			repaint(
					SeatLayout.seatX[seat] + 0 - 2 - 1,
					SeatLayout.seatY[seat] + 17 - 2 - 1,
					6,
					6);
		}
	}

	/**
	 * Opens the action menu for the local player. menu picks the allowed actions from 0 to 4; any
	 * other value keeps the previous items list.
	 */
	public final void showMenu(int menu)
	{
		// Opens the local player's action menu and gives the turn to the local seat.
		popup = new Popup(PokerMIDletStrings.PROMPT_ACTION);
		if (menu == 0)
		{
			menuItems = new String[]
			{ "call", "fold", "raise", "check" };
		}
		else if (menu == 1)
		{
			menuItems = new String[]
			{ "call", "fold", "raise" };
		}
		else if (menu == 2)
		{
			menuItems = new String[]
			{ "call", "fold", "check" };
		}
		else if (menu == 3)
		{
			menuItems = new String[]
			{ "call", "fold" };
		}
		else if (menu == 4)
		{
			menuItems = new String[]
			{ "allIn", "fold" };
		}
		menuMode = 0;
		confirmPending = false;
		// actingSeat must hold a seat index here, since it places the repaint of the old arrow
		// cell.
		int previousSeat = actingSeat;
		actingSeat = LocalPlayer.getInstance().seatIndex;
		repaint(
				SeatLayout.seatX[previousSeat] + 0 - 2 - 1,
				SeatLayout.seatY[previousSeat] + 17 - 2 - 1,
				6,
				6);
		// State 8 starts the countdown and the timeout, which folds in menu mode 0.
		setState(8);
	}

	/**
	 * Records the blind seats, takes the blinds from the two stacks and announces them. The big
	 * blind is the next occupied seat clockwise after the small blind, and GameState must hold a
	 * player for any blind seat that is not local.
	 */
	public final void postBlinds(int smallBlindSeat)
	{
		GameState.getInstance().smallBlindSeat = smallBlindSeat;
		// The call and raise handlers check the blind seats for the first-round blind credit.
		int bigBlindSeat = findNextSeat(smallBlindSeat, false, true);
		GameState.getInstance().bigBlindSeat = bigBlindSeat;
		StringBuffer sb = new StringBuffer("SBlind - ");
		if (smallBlindSeat == LocalPlayer.getInstance().seatIndex)
		{
			LocalPlayer.getInstance().deductStack(GameState.getInstance().maxStake / 2);
			sb.append("YOU, ");
		}
		else
		{
			Player player = GameState.getInstance().getPlayer(smallBlindSeat);
			player.deductStack(GameState.getInstance().maxStake / 2);
			sb.append(player.name).append(", ");
		}
		sb.append("BBlind - ");
		if (bigBlindSeat == LocalPlayer.getInstance().seatIndex)
		{
			LocalPlayer.getInstance().deductStack(GameState.getInstance().maxStake);
			sb.append("YOU");
		}
		else
		{
			Player player = GameState.getInstance().getPlayer(bigBlindSeat);
			player.deductStack(GameState.getInstance().maxStake);
			sb.append(player.name);
		}
		showMessage(sb.toString(), 1500, -1);
		// The pot is set, not added to: with maxStake 20 it becomes 30, dropping any earlier
		// value.
		GameState.getInstance().pot = GameState.getInstance().maxStake + GameState.getInstance().maxStake / 2;
		repaint(45, 133, getWidth() - 45, textRenderer.getLineHeight() * 2 + 3);
	}

	/**
	 * Adds a joining player's figure to the cached table image. head picks the head image, body
	 * the body image and the head offset.
	 */
	public final void drawPlayerSeat(int seat, String name, int body, int head)
	{
		ImageSet imageSet = new ImageSet();
		imageSet.normalImage = loadHeadImage(seat, head);
		imageSet.pressedImage = loadBodyImage(seat, body);
		if ((seat % 2) == 0)
		{
			imageSet.offsetX = SeatLayout.evenOffsetX[body];
			imageSet.offsetY = SeatLayout.evenOffsetY[body];
		}
		else
		{
			imageSet.offsetX = SeatLayout.oddOffsetX[body];
			imageSet.offsetY = SeatLayout.oddOffsetY[body];
		}
		transformSeatImage(imageSet, seat);
		Graphics g = tableImage.getGraphics();
		g.drawImage(imageSet.pressedImage, SeatLayout.seatX[seat], SeatLayout.seatY[seat], Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(
				imageSet.normalImage,
				SeatLayout.seatX[seat] + imageSet.offsetX,
				SeatLayout.seatY[seat] + imageSet.offsetY,
				Graphics.HCENTER | Graphics.VCENTER);
		// During seat choice, a player taking the seat under the cursor pushes the cursor on to
		// the next free seat clockwise.
		if ((state == 0 || LocalPlayer.getInstance().seatIndex < 0) && cursorSeat == seat)
		{
			cursorSeat = findNextSeat(seat, true, true);
		}
		repaint();
		showMessage(name + PokerMIDletStrings.SUFFIX_JOINED, 1500, -1);
	}

	/**
	 * Redraws the table from the players GameState now holds, passes the turn if the leaving seat
	 * was to act, then announces that the player left.
	 */
	public final void showActionResult(int seat, String name)
	{
		renderTable();
		repaint();
		serviceRepaints();
		if (state == 6 && seat == actingSeat)
		{
			actingSeat = findNextActivePlayer(seat);
			repaint(
					SeatLayout.seatX[seat] + 0 - 2 - 1,
					SeatLayout.seatY[seat] + 17 - 2 - 1,
					6,
					6);
			// With nobody left to act, the canvas waits on the status screen.
			if (actingSeat == -1)
			{
				statusText = PokerMIDletStrings.STATUS_WAITING;
				setState(5);
			}
		}
		showMessage(name + PokerMIDletStrings.SUFFIX_LEFT, 1500, -1);
	}

	/**
	 * Shows text for duration milliseconds; seat is the seat the bubble points at, or negative
	 * for no pointer. A new message replaces one still showing.
	 */
	public final void showMessage(String text, int duration, int seat)
	{
		if (messageTimer != null)
		{
			messageTimer.cancel();
		}
		// Opened here and closed by the timer task or by clearMenu.
		ModalGuard.beginModal();
		popup = new Popup(text, seat);
		// Kept so the timer clears this popup only, not one shown after it.
		final Popup shown = popup;
		// Repaints only the area around the message box.
		repaint(38, 41, 100, 50);
		messageTimer = new Timer();
		messageTimer.schedule(new TimerTask()
		{
			// Runs on the timer thread; it clears its own popup, not a prompt put up since, and
			// repaints the box.
			public final void run()
			{
				if (popup == shown)
				{
					popup = null;
				}
				ModalGuard.endModal();
				repaint(38, 41, 100, 50);
			}
		}, duration);
	}

	private void requestSeat()
	{
		// Asks the server for the seat under the cursor; the seat is taken only after its answer,
		// so the canvas waits on the status screen.
		String[] data = { String.valueOf(GameState.getInstance().tableName), String.valueOf(cursorSeat) };
		NetworkClient.getInstance().sendMessage("grqJoinTable", data, true);
		statusText = PokerMIDletStrings.STATUS_WAITING;
		setState(5);
	}

	/**
	 * Starts seat choice: preloads the local figure for odd and even seats, places the cursor and
	 * blinks the figure there every 500 ms. Seats 3 and 4 are passed only for their parity, which
	 * picks the file variant.
	 */
	private void startSeatSelection()
	{
		headImageOdd = loadHeadImage(3, LocalPlayer.getInstance().head);
		headImageEven = loadHeadImage(4, LocalPlayer.getInstance().head);
		bodyImageOdd = loadBodyImage(3, LocalPlayer.getInstance().body);
		bodyImageEven = loadBodyImage(4, LocalPlayer.getInstance().body);
		seatPiece = new ImageSet();
		// Starting from seat 7 makes the search begin at seat 0.
		cursorSeat = findNextSeat(7, true, true);
		// With more than six others seated no choice is offered and the seat under the cursor is
		// asked for at once.
		if (GameState.getInstance().getPlayerCount() > 6)
		{
			requestSeat();
			return;
		}
		animTimer = new Timer();
		animTimer.schedule(new TimerTask()
		{
			public final void run()
			{
				// Repaints the box around the cursor seat and flips blinkOn so the figure there
				// appears and vanishes in turn.
				repaint(
						SeatLayout.seatX[cursorSeat] - 21,
						SeatLayout.seatY[cursorSeat] - 21,
						SeatLayout.seatX[cursorSeat] + 21,
						SeatLayout.seatY[cursorSeat] + 21);
				blinkOn = !blinkOn;
			}
		}, 500L, 500L);
	}

	/**
	 * Blinks statusText every 500 ms while the canvas is shown; the text width is measured once
	 * when the task is made, from the text at that moment.
	 */
	private void startStatusBlink()
	{
		animTimer = new Timer();
		animTimer.schedule(new TimerTask()
		{
			public int					width;
			{
				width = textRenderer.measureWidth(statusText);
			}

			public final void run()
			{
				if (isShown())
				{
					// The box is centred on x 88, where paint draws the status text.
					repaint(
							88 - (width / 2) - 1,
							65,
							width + 2,
							textRenderer.getLineHeight() + 2);
					blinkOn = !blinkOn;
				}
			}
		}, 500L, 500L);
	}

	/**
	 * Opens the menu's timing: a one second countdown that starts at once, and a 25 second timeout
	 * that answers for the player. It also shows a prompt as a short message unless a confirmation
	 * is pending.
	 */
	private void startCountdown()
	{
		animTimer = new Timer();
		timeLeft = 26;
		menuCursor = 0;
		animTimer.scheduleAtFixedRate(new TimerTask()
		{
			public int					width;
			{
				// "t:50" is a fixed wide sample, so the repaint box covers any two-digit count.
				width = textRenderer.measureWidth("t:50");
			}

			public final void run()
			{
				if (isShown())
				{
					repaint(
							getWidth() - 2 - width - 1,
							getHeight() - 1 - 19 - 1 - textRenderer.getLineHeight() - 1,
							width + 2,
							textRenderer.getLineHeight() + 2);
					// The first tick runs at once, so the count drops below 26 before the first
					// second passes.
					timeLeft--;
				}
			}
		}, 0L, 1000L);
		ModalGuard.beginModal();
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
		}
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask()
		{
			public final void run()
			{
				// Cancels every timer, this one included, and closes the menu before the answer is
				// sent.
				clearMenu();
				switch (menuMode)
				{
					// In the action menu a timeout folds, with the same steps as choosing fold by
					// key.
					case 0:
						NetworkClient.getInstance().sendMessage("grsYourChoice", new String[]
						{ "fold" }, false);
						playerDone[LocalPlayer.getInstance().seatIndex] = true;
						int i = textRenderer.measureWidth("fold");
						LocalPlayer.getInstance().state = PlayerStates.foldState;
						// actingSeat was set to the local seat by showMenu, so this repaints the
						// local fold label.
						repaint(
								SeatLayout.seatX[actingSeat] + SeatLayout.nameX[actingSeat] - (i / 2) - 1,
								SeatLayout.seatY[actingSeat] + SeatLayout.nameY[actingSeat] - textRenderer.getLineHeight() - 1,
								i + 2,
								textRenderer.getLineHeight() + 2);
						repaint();
						// The turn arrow resumes for the next active seat; with none left, the
						// status screen waits.
						setState(6);
						actingSeat = findNextActivePlayer(actingSeat);
						if (actingSeat == -1)
						{
							statusText = PokerMIDletStrings.STATUS_WAITING;
							setState(5);
						}
					break;
					// A timed-out leave prompt leaves the table.
					case 1:
					{
						PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
						return;
					}
					// A timed-out start prompt declines the round and leaves.
					case 2:
					{
						NetworkClient.getInstance().sendMessage("grsStartRound", new String[]
						{ "nack" }, false);
						PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
						return;
					}
				}
			}
		}, 25000L);
		// Redraws the button bar and the message area for the new menu.
		repaint(0, getHeight() - 1 - 19 - 1, getWidth(), 21);
		repaint(38, 41, 92, 42);
		// The prompt text becomes a 1.5 second message, which replaces the popup; a pending
		// confirmation keeps its popup until the menu closes.
		if (!confirmPending)
		{
			showMessage(popup.text, 1500, -1);
		}
	}

	/**
	 * Closes any menu: stops all three timers, clears the popup and items, and repaints the bar,
	 * box and timer text. The state is set directly, without dispatchState, so no blink timer
	 * starts and only the global keys work until the next setState.
	 */
	private void clearMenu()
	{
		ModalGuard.endModal();
		popup = null;
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer = null;
		}
		if (messageTimer != null)
		{
			messageTimer.cancel();
			messageTimer = null;
		}
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		menuItems = null;
		state = TableStates.idleState;
		repaint(0, getHeight() - 1 - 19 - 1, getWidth(), 21);
		repaint(38, 41, 92, 42);
		int i = textRenderer.measureWidth("t:50");
		repaint(getWidth() - 2 - i - 1,
				getHeight() - 1 - 19 - 1 - textRenderer.getLineHeight() - 1,
				i + 2,
				textRenderer.getLineHeight() + 2);
	}

	/**
	 * Blinks the arrow at actingSeat every 500 ms while shown and while a seat is to act.
	 */
	private void startTurnBlink()
	{
		animTimer = new Timer();
		animTimer.schedule(new TimerTask()
		{
			public final void run()
			{
				if (isShown() && actingSeat != -1)
				{
					repaint(
							SeatLayout.seatX[actingSeat] + 0 - 2 - 1,
							SeatLayout.seatY[actingSeat] + 17 - 2 - 1,
							6,
							6);
					blinkOn = !blinkOn;
				}
			}
		}, 500L, 500L);
	}

	/**
	 * Draws in layers: the cached table, pot and card backs, own and board cards, revealed cards,
	 * the state's overlay, labels, and finally the message box.
	 */
	public final void paint(Graphics g)
	{
		int i = 0;
		int y = 0;
		// After any failed load, only the error line is drawn.
		if (imageLoadFailed)
		{
			g.setColor(0xffffff);
			g.setFont(Font.getDefaultFont());
			g.drawString("Failed to load image!", 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}
		// Rebuilt here after hideNotify dropped it.
		if (tableImage == null)
		{
			renderTable();
		}
		g.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (showingPot)
		{
			for (int j = 0; j < 8; j++)
			{
				Player player = GameState.getInstance().getPlayer(j);
				// Card backs go to each seat whose player, or the local player at that seat, is
				// active or checking.
				if ((player != null && (player.state == PlayerStates.activeState || player.state == PlayerStates.checkState)) ||
						((LocalPlayer.getInstance() != null) && (LocalPlayer.getInstance().seatIndex == j) &&
								((LocalPlayer.getInstance().state == PlayerStates.activeState || LocalPlayer.getInstance().state == PlayerStates.checkState))))
				{
					i = SeatLayout.seatX[j] + SeatLayout.cardX[j];
					y = SeatLayout.seatY[j] + SeatLayout.cardY[j];
					if (j >= 0)
					{
						// Seat 1 uses the 270 degree copy, seat 5 the 90 degree copy, seats 2 to 4
						// the plain picture, and seats 0, 6 and 7 the 180 degree copy.
						if (j == 1)
						{
							g.drawImage(cardsImageFlipped, i, y, Graphics.HCENTER | Graphics.VCENTER);
						}
						else if (j == 5)
						{
							g.drawImage(cardsImageRotated, i, y, Graphics.HCENTER | Graphics.VCENTER);
						}
						else if (j >= 2 && j <= 4)
						{
							g.drawImage(cardsImage, i, y, Graphics.HCENTER | Graphics.VCENTER);
						}
						else if (j >= 6 || j == 0)
						{
							g.drawImage(cardsImageMirrored, i, y, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
			}
			StringBuffer sb = new StringBuffer();
			sb.append("pot: ");
			sb.append(String.valueOf(GameState.getInstance().pot));
			sb.append(" st: ");
			sb.append(String.valueOf(currentBet));
			// Written at 46, 134, inside the area that the pot repaints cover.
			textRenderer.drawText(g, sb.toString(), 46, 134, Graphics.LEFT);
		}
		// the first two are the own hole cards, the rest the board
		for (int j = 0; j < 7; j++)
		{
			Reply card = null;
			if (j < 2)
			{
				// Own cards show only while active or checking, so folding hides them.
				if ((LocalPlayer.getInstance().state == PlayerStates.activeState) || (LocalPlayer.getInstance().state == PlayerStates.checkState))
				{
					card = LocalPlayer.getInstance().getHoleCard(j);
				}
			}
			else
			{
				card = GameState.getInstance().getCard(j - 2);
			}
			if (card != null)
			{
				if (j < 2)
				{
					// Own cards sit above the button bar at x 2 and 24; board cards start at x 36,
					// 21 pixels apart: 36, 57, 78, 99 and 120.
					i = 2 + (j * 22);
					y = getHeight() - 1 - 19 - 1 - 25;
				}
				else
				{
					i = 36 + (j - 2) * 20 + (j - 2);
					y = 54;
				}
				g.setColor(0xffffff);
				g.fillRoundRect(i, y, 20, 25, 4, 4);
				// The suit picture comes from the card's code, and the text is drawn inside the
				// white card.
				g.drawImage(suitImages[card.code], i + 1, y + 1, Graphics.TOP | Graphics.LEFT);
				textRenderer.drawText(g, card.text, i + 4, y + 10, Graphics.LEFT);
			}
		}
		if (cardsRevealed && revealedCards != null)
		{
			for (int j = 0; j < revealedCards.length; j++)
			{
				Reply card = revealedCards[j];
				if (card != null)
				{
					if (j < 2)
					{
						// The revealed pair goes in the top row at x 2 and 24.
						i = 2 + (j * 22);
					}
					g.setColor(0xffffff);
					g.fillRoundRect(i, 2, 20, 25, 4, 4);
					g.drawImage(suitImages[card.code], i + 1, 3, Graphics.TOP | Graphics.LEFT);
					textRenderer.drawText(g, card.text, i + 4, 12, Graphics.LEFT);
				}
			}
		}
		switch (state)
		{
			case 0:
				// The candidate figure is drawn only on blink-on phases; seatPiece is refilled
				// each time because transformSeatImage replaces its pictures and offsets.
				if (blinkOn)
				{
					if ((cursorSeat % 2) == 0)
					{
						seatPiece.normalImage = headImageEven;
						seatPiece.pressedImage = bodyImageEven;
						seatPiece.offsetX = SeatLayout.evenOffsetX[LocalPlayer.getInstance().body];
						seatPiece.offsetY = SeatLayout.evenOffsetY[LocalPlayer.getInstance().body];
					}
					else
					{
						seatPiece.normalImage = headImageOdd;
						seatPiece.pressedImage = bodyImageOdd;
						seatPiece.offsetX = SeatLayout.oddOffsetX[LocalPlayer.getInstance().body];
						seatPiece.offsetY = SeatLayout.oddOffsetY[LocalPlayer.getInstance().body];
					}
					transformSeatImage(seatPiece, cursorSeat);
					g.drawImage(seatPiece.pressedImage, SeatLayout.seatX[cursorSeat], SeatLayout.seatY[cursorSeat], Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(seatPiece.normalImage,
							SeatLayout.seatX[cursorSeat] + seatPiece.offsetX,
							SeatLayout.seatY[cursorSeat] + seatPiece.offsetY,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			break;
			case 5:
				// Status text is hidden while a message box is up, since both use the table
				// centre.
				if (blinkOn && popup == null && statusText != null)
				{
					textRenderer.drawText(g, statusText, 88, 66, Graphics.HCENTER);
				}
			break;
			case 6:
				// The arrow is hidden while a message box is up.
				if ((actingSeat != -1) && popup == null && blinkOn)
				{
					g.drawImage(
							arrowImage,
							SeatLayout.seatX[actingSeat] + 0,
							SeatLayout.seatY[actingSeat] + 17,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			break;
			case 8:
				// Buttons are 30 pixels wide and 32 apart from x 2, with each label centred 15
				// pixels in: four items start at 2, 34, 66 and 98.
				for (int j = 0; j < menuItems.length; j++)
				{
					if (j == menuCursor)
					{
						g.drawImage(buttonOnImage, 2 + j * (30 + 2), getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
					}
					else
					{
						g.drawImage(buttonOffImage, 2 + j * (30 + 2), getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
					}
					textRenderer.drawText(g,
							menuItems[j],
							2 + j * (30 + 2) + 15,
							getHeight() - 1 - 19 + 1,
							Graphics.HCENTER);
				}
				// The count is right-aligned just above the button bar.
				String s = "t:" + String.valueOf(timeLeft);
				textRenderer.drawText(g,
						s,
						getWidth() - 2 - textRenderer.measureWidth(s),
						getHeight() - 1 - 19 - 1 - textRenderer.getLineHeight(),
						Graphics.LEFT);
			break;
		}
		if (showingNames)
		{
			// Observers have no seat, so no local name is drawn for them.
			if (LocalPlayer.getInstance().state != PlayerStates.spectateState)
			{
				betRenderer.drawText(g,
						LocalPlayer.getInstance().name,
						SeatLayout.seatX[cursorSeat] + SeatLayout.nameX[cursorSeat],
						SeatLayout.seatY[cursorSeat] + SeatLayout.nameY[cursorSeat] - betRenderer.getLineHeight(),
						Graphics.HCENTER);
			}
			for (int j = 0; j < 8; j++)
			{
				Player player = GameState.getInstance().getPlayer(j);
				if (player != null)
				{
					nameRenderer.drawText(g,
							player.name,
							SeatLayout.seatX[j] + SeatLayout.nameX[j],
							SeatLayout.seatY[j] + SeatLayout.nameY[j] - nameRenderer.getLineHeight(),
							Graphics.HCENTER);
				}
			}
		}
		else if (showingStacks)
		{
			if (LocalPlayer.getInstance().state != PlayerStates.spectateState)
			{
				betRenderer.drawText(g,
						String.valueOf(LocalPlayer.getInstance().stack),
						SeatLayout.seatX[cursorSeat] + SeatLayout.nameX[cursorSeat],
						SeatLayout.seatY[cursorSeat] + SeatLayout.nameY[cursorSeat] - betRenderer.getLineHeight(),
						Graphics.HCENTER);
			}
			for (int j = 0; j < 8; j++)
			{
				Player player = GameState.getInstance().getPlayer(j);
				if (player != null)
				{
					nameRenderer.drawText(g,
							String.valueOf(player.stack),
							SeatLayout.seatX[j] + SeatLayout.nameX[j],
							SeatLayout.seatY[j] + SeatLayout.nameY[j] - nameRenderer.getLineHeight(),
							Graphics.HCENTER);
				}
			}
		}
		else
		{
			// By default each player's state label is shown; empty and active states have none,
			// and an all-in label gets its wins count when above zero.
			for (int j = 0; j < 8; j++)
			{
				Player player = GameState.getInstance().getPlayer(j);
				if (player != null && player.state != PlayerStates.emptyState && player.state != PlayerStates.activeState)
				{
					String label = PlayerStates.STATE_LABELS[player.state];
					if (player.state == PlayerStates.allinState && player.wins > 0)
					{
						label += "(" + player.wins + ")";
					}
					textRenderer.drawText(g,
							label,
							SeatLayout.seatX[j] + SeatLayout.nameX[j],
							SeatLayout.seatY[j] + SeatLayout.nameY[j] - textRenderer.getLineHeight(),
							Graphics.HCENTER);
				}
			}
			// The local label uses seatIndex, so it needs a seat; observers and active or empty
			// players get none.
			if (LocalPlayer.getInstance().state != PlayerStates.emptyState &&
					LocalPlayer.getInstance().state != PlayerStates.activeState &&
					LocalPlayer.getInstance().state != PlayerStates.spectateState)
			{
				String label = PlayerStates.STATE_LABELS[LocalPlayer.getInstance().state];
				if (LocalPlayer.getInstance().state == PlayerStates.allinState && LocalPlayer.getInstance().wins > 0)
				{
					label += "(" + LocalPlayer.getInstance().wins + ")";
				}
				textRenderer.drawText(g,
						label,
						SeatLayout.seatX[LocalPlayer.getInstance().seatIndex] + SeatLayout.nameX[LocalPlayer.getInstance().seatIndex],
						SeatLayout.seatY[LocalPlayer.getInstance().seatIndex] + SeatLayout.nameY[LocalPlayer.getInstance().seatIndex] - textRenderer.getLineHeight(),
				Graphics.HCENTER);
			}
		}
		if (popup != null)
		{
			// A yellow 82 by 32 box centred on x 88, with text wrapped to 80 pixels.
			g.setColor(0xffff00);
			g.fillRoundRect(47, 50, 82, 32, 4, 4);
			textRenderer.drawTextWidth(g, popup.text, 88, 51, Graphics.HCENTER, 80);
			// A negative seat means a message without a pointer.
			if (popup.seat < 0)
			{
				return;
			}
			// The pointer is placed by popupX and popupY relative to 88, 66, turned by seat group:
			// 1, 5, 2 to 4, and 0, 6 and 7.
			if (popup.seat == 1)
			{
				g.drawImage(phraseImageRotated,
						88 + SeatLayout.popupX[popup.seat],
						66 + SeatLayout.popupY[popup.seat],
						Graphics.HCENTER | Graphics.TOP);
			}
			else if (popup.seat == 5)
			{
				g.drawImage(phraseImageFlipped,
						88 + SeatLayout.popupX[popup.seat],
						66 + SeatLayout.popupY[popup.seat],
						Graphics.HCENTER | Graphics.TOP);
			}
			else if (popup.seat >= 2 && popup.seat <= 4)
			{
				g.drawImage(phraseImageMirrored,
						88 + SeatLayout.popupX[popup.seat],
						66 + SeatLayout.popupY[popup.seat],
						Graphics.HCENTER | Graphics.TOP);
			}
			else if (popup.seat >= 6 || popup.seat == 0)
			{
				g.drawImage(phraseImage,
						88 + SeatLayout.popupX[popup.seat],
						66 + SeatLayout.popupY[popup.seat],
						Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/**
	 * Handles the keys of the current state first, then the pound, star and zero keys, which work
	 * in every state.
	 */
	public final void keyPressed(int keyCode)
	{
		switch (state)
		{
			case 0:
				int previousSeat = cursorSeat;
				switch (getGameAction(keyCode))
				{
					// LEFT walks to higher seat numbers and RIGHT to lower ones, in each case
					// skipping taken seats.
					case Canvas.LEFT:
						cursorSeat = findNextSeat(previousSeat, true, true);
					break;
					case Canvas.FIRE:
						// Requesting the seat moves to state 5, which stops the seat blink, so the
						// candidate figure is no longer drawn.
						seatPiece = null;
						requestSeat();
					break;
					case Canvas.RIGHT:
						cursorSeat = findNextSeat(previousSeat, true, false);
					break;
					default:
						break;
				}
				// Both the new and the old cursor areas are repainted so the figure moves without
				// leaving a copy behind.
				repaint(
						SeatLayout.seatX[cursorSeat] - 21,
						SeatLayout.seatY[cursorSeat] - 21,
						SeatLayout.seatX[cursorSeat] + 21,
						SeatLayout.seatY[cursorSeat] + 21);
				repaint(
						SeatLayout.seatX[previousSeat] - 21,
						SeatLayout.seatY[previousSeat] - 21,
						SeatLayout.seatX[previousSeat] + 21,
						SeatLayout.seatY[previousSeat] + 21);
				serviceRepaints();
			break;
			case 8:
				switch (getGameAction(keyCode))
				{
					// The cursor wraps from the last item to the first.
					case Canvas.RIGHT:
						menuCursor++;
						if (menuCursor == menuItems.length)
						{
							menuCursor = 0;
						}
						repaint(0,
								getHeight() - 1 - 19 - 1,
								getWidth(),
								21);
					break;
					case Canvas.FIRE:
						switch (menuMode)
						{
							case 0:
								// Fold is sent at once; the menu is then closed and the local
								// label set.
								if (menuItems[menuCursor].equals("fold"))
								{
									NetworkClient.getInstance().sendMessage("grsYourChoice", new String[]
									{ menuItems[menuCursor] }, false);
									clearMenu();
									playerDone[LocalPlayer.getInstance().seatIndex] = true;
									int k = textRenderer.measureWidth("fold");
									LocalPlayer.getInstance().state = PlayerStates.foldState;
									repaint(SeatLayout.seatX[actingSeat] + SeatLayout.nameX[actingSeat] - (k / 2) - 1,
											SeatLayout.seatY[actingSeat] + SeatLayout.nameY[actingSeat] - textRenderer.getLineHeight() - 1,
											k + 2,
											textRenderer.getLineHeight() + 2);
								}
								else if (menuItems[menuCursor].equals("check"))
								{
									NetworkClient.getInstance().sendMessage("grsYourChoice", new String[]
									{ menuItems[menuCursor] }, false);
									clearMenu();
									int k = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.checkState]);
									LocalPlayer.getInstance().state = PlayerStates.checkState;
									repaint(SeatLayout.seatX[actingSeat] + SeatLayout.nameX[actingSeat] - (k / 2) - 1,
											SeatLayout.seatY[actingSeat] + SeatLayout.nameY[actingSeat] - textRenderer.getLineHeight() - 1,
											k + 2,
											textRenderer.getLineHeight() + 2);
								}
								else if (menuItems[menuCursor].equals("call"))
								{
									// Call and raise use the same amounts as applyAction, taken
									// from the local stack, before the choice is sent.
									if (LocalPlayer.getInstance().state == PlayerStates.checkState)
									{
										int k = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.checkState]);
										LocalPlayer.getInstance().state = PlayerStates.activeState;
										repaint(SeatLayout.seatX[actingSeat] + SeatLayout.nameX[actingSeat] - (k / 2) - 1,
												SeatLayout.seatY[actingSeat] + SeatLayout.nameY[actingSeat] - textRenderer.getLineHeight() - 1,
												k + 2,
												textRenderer.getLineHeight() + 2);
									}
									if (LocalPlayer.getInstance().seatIndex == GameState.getInstance().smallBlindSeat && round == 1)
									{
										GameState.getInstance().addToPot(currentBet - GameState.getInstance().maxStake / 2);
										LocalPlayer.getInstance().deductStack(currentBet - GameState.getInstance().maxStake / 2);
									}
									else if (LocalPlayer.getInstance().seatIndex == GameState.getInstance().bigBlindSeat && round == 1)
									{
										GameState.getInstance().addToPot(currentBet - GameState.getInstance().maxStake);
										LocalPlayer.getInstance().deductStack(currentBet - GameState.getInstance().maxStake);
									}
									else
									{
										GameState.getInstance().addToPot(currentBet);
										LocalPlayer.getInstance().deductStack(currentBet);
									}
									repaint(45, 133, getWidth() - 45, textRenderer.getLineHeight() * 2 + 3);
									NetworkClient.getInstance().sendMessage("grsYourChoice", new String[]
									{ menuItems[menuCursor] }, false);
									clearMenu();
									playerDone[LocalPlayer.getInstance().seatIndex] = true;
								}
								else if (menuItems[menuCursor].equals("raise"))
								{
									if (LocalPlayer.getInstance().state == PlayerStates.checkState)
									{
										int k = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.checkState]);
										LocalPlayer.getInstance().state = PlayerStates.activeState;
										repaint(SeatLayout.seatX[actingSeat] + SeatLayout.nameX[actingSeat] - (k / 2) - 1,
												SeatLayout.seatY[actingSeat] + SeatLayout.nameY[actingSeat] - textRenderer.getLineHeight() - 1,
												k + 2,
												textRenderer.getLineHeight() + 2);
									}
									if (LocalPlayer.getInstance().seatIndex == GameState.getInstance().smallBlindSeat && round == 1)
									{
										GameState.getInstance().addToPot(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake / 2);
										LocalPlayer.getInstance().deductStack(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake / 2);
									}
									else if (LocalPlayer.getInstance().seatIndex == GameState.getInstance().bigBlindSeat && round == 1)
									{
										GameState.getInstance().addToPot(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake);
										LocalPlayer.getInstance().deductStack(currentBet + GameState.getInstance().minStake - GameState.getInstance().maxStake);
									}
									else
									{
										GameState.getInstance().addToPot(currentBet + GameState.getInstance().minStake);
										LocalPlayer.getInstance().deductStack(currentBet + GameState.getInstance().minStake);
									}
									currentBet += GameState.getInstance().minStake;
									if (round > 2)
									{
										GameState.getInstance().addToPot(GameState.getInstance().minStake);
										LocalPlayer.getInstance().deductStack(GameState.getInstance().minStake);
										currentBet += GameState.getInstance().minStake;
									}
									repaint(45, 133, getWidth() - 45, textRenderer.getLineHeight() * 2 + 3);
									NetworkClient.getInstance().sendMessage("grsYourChoice", new String[]
									{ menuItems[menuCursor] }, false);
									clearMenu();
									playerDone[LocalPlayer.getInstance().seatIndex] = true;
								}
								else if (menuItems[menuCursor].equals("allIn"))
								{
									// All-in moves the whole local stack into the pot and resets
									// wins.
									GameState.getInstance().addToPot(LocalPlayer.getInstance().stack);
									LocalPlayer.getInstance().deductStack(LocalPlayer.getInstance().stack);
									int k = textRenderer.measureWidth(PlayerStates.STATE_LABELS[PlayerStates.allinState]);
									LocalPlayer.getInstance().wins = 0;
									LocalPlayer.getInstance().state = PlayerStates.allinState;
									repaint(SeatLayout.seatX[actingSeat] + SeatLayout.nameX[actingSeat] - (k / 2) - 1,
											SeatLayout.seatY[actingSeat] + SeatLayout.nameY[actingSeat] - textRenderer.getLineHeight() - 1,
											k + 2,
											textRenderer.getLineHeight() + 2);
									NetworkClient.getInstance().sendMessage("grsYourChoice", new String[]
									{ menuItems[menuCursor] }, false);
									clearMenu();
									playerDone[LocalPlayer.getInstance().seatIndex] = true;
								}
								// After any action the turn passes; with nobody left to act, the
								// status screen waits, otherwise the arrow blinks.
								actingSeat = findNextActivePlayer(actingSeat);
								if (actingSeat == -1)
								{
									statusText = PokerMIDletStrings.STATUS_WAITING;
									setState(5);
								}
								else
								{
									setState(6);
								}
							break;
							case 1:
								// Yes leaves for the home screen; no restores the saved state, and
								// setState restarts that state's timer.
								if (menuItems[menuCursor].equals("yes"))
								{
									ModalGuard.beginModal();
									clearMenu();
									PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
								}
								else if (menuItems[menuCursor].equals("no"))
								{
									clearMenu();
									setState(previousState);
								}
							break;
							case 2:
								if (menuItems[menuCursor].equals("yes"))
								{
									// Accepting makes the local player active, clears the old
									// cards and acknowledges.
									LocalPlayer.getInstance().state = PlayerStates.activeState;
									clearMenu();
									statusText = PokerMIDletStrings.STATUS_PLAYING;
									setState(5);
									resetRound();
									NetworkClient.getInstance().sendMessage("grsStartRound", new String[]
									{ "ack" }, false);
								}
								else if (menuItems[menuCursor].equals("no"))
								{
									clearMenu();
									NetworkClient.getInstance().sendMessage("grsStartRound", new String[]
									{ "nack" }, false);
									PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
								}
							break;
						}
					break;
					case Canvas.LEFT:
						menuCursor--;
						// The cursor wraps from the first item to the last.
						if (menuCursor == -1)
						{
							menuCursor = menuItems.length - 1;
						}
						repaint(0,
								getHeight() - 1 - 19 - 1,
								getWidth(),
								21);
					break;
					default:
						break;
				}
			break;
		}
		switch (keyCode)
		{
			case Canvas.KEY_POUND:
				showingNames = true;
				repaint();
				serviceRepaints();
			break;
			case Canvas.KEY_NUM0:
				// Ignored while a menu is open, so the leave prompt cannot replace the action
				// menu.
				if (state == 8)
				{
					break;
				}
				// Saved so answering no can return to the current state.
				previousState = state;
				menuMode = 1;
				popup = new Popup(PokerMIDletStrings.PROMPT_LEAVE);
				confirmPending = true;
				menuItems = new String[]
				{ "yes", "no" };
				setState(8);
			break;
			case Canvas.KEY_STAR:
				showingStacks = true;
				repaint();
				serviceRepaints();
			break;
		}
	}

	/**
	 * Releasing pound or star turns off the names or stacks view again.
	 */
	public final void keyReleased(int keyCode)
	{
		switch (keyCode)
		{
			case Canvas.KEY_POUND:
				showingNames = false;
				repaint();
				serviceRepaints();
			default:
			break;
			case Canvas.KEY_STAR:
				showingStacks = false;
				repaint();
				serviceRepaints();
			break;
		}
	}

	/**
	 * Builds tableImage at screen size: green fill, the table picture, then every other seated
	 * figure and the local one. If table.png fails, the error line is written into the picture and
	 * kept, so paint does not retry on every frame.
	 */
	public final void renderTable()
	{
		tableImage = Image.createImage(getWidth(), getHeight());
		Graphics g = tableImage.getGraphics();
		g.setColor(0, 104, 5);
		g.fillRect(0, 0, getWidth(), getHeight());
		Image img;
		try
		{
			img = Image.createImage("/table" + ".png");
		}
		catch (IOException e)
		{
			g.setColor(0xffffff);
			g.drawString("Failed to load image!", 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}
		g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		// Other players come from GameState, one for each seat 0 to 7 that holds one.
		for (int i = 0; i < 8; i++)
		{
			Player player = GameState.getInstance().getPlayer(i);
			if (player != null)
			{
				ImageSet imageSet = new ImageSet();
				imageSet.normalImage = loadHeadImage(i, player.head);
				imageSet.pressedImage = loadBodyImage(i, player.body);
				if ((i % 2) == 0)
				{
					imageSet.offsetX = SeatLayout.evenOffsetX[player.body];
					imageSet.offsetY = SeatLayout.evenOffsetY[player.body];
				}
				else
				{
					imageSet.offsetX = SeatLayout.oddOffsetX[player.body];
					imageSet.offsetY = SeatLayout.oddOffsetY[player.body];
				}
				transformSeatImage(imageSet, i);
				g.drawImage(imageSet.pressedImage, SeatLayout.seatX[i], SeatLayout.seatY[i], Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(imageSet.normalImage,
						SeatLayout.seatX[i] + imageSet.offsetX,
						SeatLayout.seatY[i] + imageSet.offsetY,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// The local figure is drawn only once a seat is held.
		int mySeat = LocalPlayer.getInstance().seatIndex;
		if (mySeat >= 0)
		{
			ImageSet imageSet = new ImageSet();
			imageSet.normalImage = loadHeadImage(mySeat, LocalPlayer.getInstance().head);
			imageSet.pressedImage = loadBodyImage(mySeat, LocalPlayer.getInstance().body);
			if (mySeat % 2 == 0)
			{
				imageSet.offsetX = SeatLayout.evenOffsetX[LocalPlayer.getInstance().body];
				imageSet.offsetY = SeatLayout.evenOffsetY[LocalPlayer.getInstance().body];
			}
			else
			{
				imageSet.offsetX = SeatLayout.oddOffsetX[LocalPlayer.getInstance().body];
				imageSet.offsetY = SeatLayout.oddOffsetY[LocalPlayer.getInstance().body];
			}
			transformSeatImage(imageSet, mySeat);
			g.drawImage(imageSet.pressedImage, SeatLayout.seatX[mySeat], SeatLayout.seatY[mySeat], Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(imageSet.normalImage,
					SeatLayout.seatX[mySeat] + imageSet.offsetX,
					SeatLayout.seatY[mySeat] + imageSet.offsetY,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Walks from the neighbour of currentSeat, wrapping between 7 and 0: from 7 clockwise it
	 * starts at 0, from 0 anticlockwise at 7. With emptyOnly it skips seats held by another player
	 * or the local player; clockwise without it, it skips empty seats and finds the next occupied
	 * one. A seat meeting the test must exist, since the loops stop only on one.
	 */
	private int findNextSeat(int currentSeat, boolean emptyOnly, boolean clockwise)
	{
		int j = 0;
		if (clockwise)
		{
			j = (currentSeat + 1) % 8;
			if (emptyOnly)
			{
				while (GameState.getInstance().getPlayer(j) != null || LocalPlayer.getInstance().seatIndex == j)
				{
					if (++j == 8)
					{
						j = 0;
					}
				}
			}
			else
			{
				while (GameState.getInstance().getPlayer(j) == null && LocalPlayer.getInstance().seatIndex != j)
				{
					if (++j == 8)
					{
						j = 0;
					}
				}
			}
		}
		else
		{
			j = (currentSeat - 1 + 8) % 8;
			if (emptyOnly)
			{
				while (GameState.getInstance().getPlayer(j) != null || LocalPlayer.getInstance().seatIndex == j)
				{
					if (--j == -1)
					{
						j = 7;
					}
				}
			}
			else
			{
				while (GameState.getInstance().getPlayer(j) != null && LocalPlayer.getInstance().seatIndex != j)
				{
					if (--j == -1)
					{
						j = 7;
					}
				}
			}
		}
		return j;
	}

	/**
	 * Returns the next seat clockwise that is still in the hand and has not acted, or -1 when
	 * eight tries find none.
	 */
	private int findNextActivePlayer(int seat)
	{
		// Starts from the next occupied seat clockwise.
		int nextSeat = findNextSeat(seat, false, true);
		int iterations = 0;
		while (iterations < 8)
		{
			// The local player is checked through LocalPlayer; other seats are checked through
			// GameState.
			if (nextSeat == LocalPlayer.getInstance().seatIndex &&
					!playerDone[nextSeat] &&
					(LocalPlayer.getInstance().state == PlayerStates.activeState || LocalPlayer.getInstance().state == PlayerStates.checkState))
			{
				break;
			}
			if (GameState.getInstance().getPlayer(nextSeat) != null &&
					!playerDone[nextSeat] &&
					(GameState.getInstance().getPlayer(nextSeat).state == PlayerStates.activeState ||
							GameState.getInstance().getPlayer(nextSeat).state == PlayerStates.checkState))
			{
				break;
			}
			nextSeat = findNextSeat(nextSeat, false, true);
			iterations++;
		}
		// -1 after eight tries, meaning every seat is folded, all-in, empty or done.
		return iterations < 8 ? nextSeat : -1;
	}

	/**
	 * Even seats load the "z" file and odd seats the plain one: index 2 at seat 4 loads
	 * "/head2z.png". A failure sets imageLoadFailed and returns null.
	 */
	private Image loadHeadImage(int seat, int index)
	{
		Image head = null;
		String path = "/head" + String.valueOf(index);
		if ((seat % 2) == 0)
		{
			try
			{
				head = Image.createImage(path + "z" + ".png");
			}
			catch (IOException e)
			{
				imageLoadFailed = true;
				return null;
			}
		}
		else
		{
			try
			{
				head = Image.createImage(path + ".png");
			}
			catch (IOException e)
			{
				imageLoadFailed = true;
				return null;
			}
		}
		return head;
	}

	/**
	 * Same rule as the head images: even seats take the "z" file, and a failure sets
	 * imageLoadFailed and returns null.
	 */
	private Image loadBodyImage(int seat, int index)
	{
		Image body = null;
		String path = "/body" + String.valueOf(index);
		if ((seat % 2) == 0)
		{
			try
			{
				body = Image.createImage(path + "z" + ".png");
			}
			catch (IOException e)
			{
				imageLoadFailed = true;
				return null;
			}
		}
		else
		{
			try
			{
				body = Image.createImage(path + ".png");
			}
			catch (IOException e)
			{
				imageLoadFailed = true;
				return null;
			}
		}
		return body;
	}

	/**
	 * Every call restarts the state's timers, even when newState equals the current state.
	 */
	public final void setState(int newState)
	{
		state = newState;
		dispatchState();
	}

	// 0: choosing a seat, 5: blinking status text, 6: turn arrow, 8: menu with countdown
	private void dispatchState()
	{
		// The new state starts with its overlay hidden, and the old blink timer is stopped so at
		// most one runs.
		blinkOn = false;
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer = null;
		}
		switch (state)
		{
			case 0:
				startSeatSelection();
			break;
			case 5:
				startStatusBlink();
			break;
			case 6:
				startTurnBlink();
			break;
			case 8:
				startCountdown();
			break;
		}
	}

	// turns the seat images towards the table and moves the head offset along
	private void transformSeatImage(ImageSet imageSet, int seat)
	{
		// Seats 0 and 7 turn 180 degrees and negate both offsets; seats 3 and 4 keep the pictures
		// as loaded; seats outside 0 to 7 are left unchanged.
		switch (seat)
		{
			case 0:
			case 7:
				imageSet.pressedImage = Image.createImage(imageSet.pressedImage, 0, 0, imageSet.pressedImage.getWidth(), imageSet.pressedImage.getHeight(), Sprite.TRANS_ROT180);
				imageSet.normalImage = Image.createImage(imageSet.normalImage, 0, 0, imageSet.normalImage.getWidth(), imageSet.normalImage.getHeight(), Sprite.TRANS_ROT180);
				imageSet.offsetX *= -1;
				imageSet.offsetY *= -1;
			break;
			case 1:
			{
				imageSet.pressedImage = Image.createImage(imageSet.pressedImage, 0, 0, imageSet.pressedImage.getWidth(), imageSet.pressedImage.getHeight(), Sprite.TRANS_ROT270);
				imageSet.normalImage = Image.createImage(imageSet.normalImage, 0, 0, imageSet.normalImage.getWidth(), imageSet.normalImage.getHeight(), Sprite.TRANS_ROT270);
				// A head offset of (3, -5) becomes (-5, -3) at seat 1.
				int offsetHolder = imageSet.offsetX;
				imageSet.offsetX = imageSet.offsetY;
				imageSet.offsetY = -1 * offsetHolder;
			}
			break;
			case 2:
				imageSet.pressedImage = Image.createImage(imageSet.pressedImage, 0, 0, imageSet.pressedImage.getWidth(), imageSet.pressedImage.getHeight(), Sprite.TRANS_MIRROR);
				imageSet.normalImage = Image.createImage(imageSet.normalImage, 0, 0, imageSet.normalImage.getWidth(), imageSet.normalImage.getHeight(), Sprite.TRANS_MIRROR);
				// The mirror flips only the horizontal offset.
				imageSet.offsetX *= -1;
			break;
			case 3:
			break;
			case 4:
			break;
			case 5:
			{
				imageSet.pressedImage = Image.createImage(imageSet.pressedImage, 0, 0, imageSet.pressedImage.getWidth(), imageSet.pressedImage.getHeight(), Sprite.TRANS_ROT90);
				imageSet.normalImage = Image.createImage(imageSet.normalImage, 0, 0, imageSet.normalImage.getWidth(), imageSet.normalImage.getHeight(), Sprite.TRANS_ROT90);
				// A head offset of (3, -5) becomes (5, 3) at seat 5.
				int offsetHolder = imageSet.offsetX;
				imageSet.offsetX = -1 * imageSet.offsetY;
				imageSet.offsetY = offsetHolder;
			}
			break;
			case 6:
				imageSet.pressedImage = Image.createImage(imageSet.pressedImage, 0, 0, imageSet.pressedImage.getWidth(), imageSet.pressedImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
				imageSet.normalImage = Image.createImage(imageSet.normalImage, 0, 0, imageSet.normalImage.getWidth(), imageSet.normalImage.getHeight(), Sprite.TRANS_MIRROR_ROT180);
				// Mirror plus 180 degrees flips only the vertical offset.
				imageSet.offsetY *= -1;
			break;
		}
	}
}
