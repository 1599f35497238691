/*
 * Holds the in-match screen's state and builds every in-game menu page on the shared static Panel.
 * showMenu records menu history, resets the font, text box and panel styling, and pauses play. It
 * then branches on the page id to fill the page with item lists, scorecard text built byte by byte
 * from the static Match and Field, toss messages or series results. Pages link to one another
 * through the next and back ids passed to panel.setup. Page 9 unpauses play, restores the command
 * bar and picks the next game state from previousMenu. An id outside the page range clears the
 * menu history instead.
 */
package unnamed;

public class GameScreen {
	Game game;
	public String[] labels;
	/**
	 * Fallback batsman slot for page 21 when field.batting.outBatsman() returns -1.
	 */
	int lastBatsman;
	/**
	 * When set, page 20 shows its second text and turns its back link into the only (next) link.
	 */
	boolean matchOver;
	/**
	 * Rolled in page 16 only when that page is opened with reset; otherwise the earlier result is
	 * shown again.
	 */
	boolean tossWon;
	/**
	 * Opponent's choice after a lost toss; rolled like tossWon and only on reset.
	 */
	boolean opponentBats;
	/**
	 * Static, so every GameScreen draws its pages on the same Panel.
	 */
	public static Panel panel;
	static Match match;
	public static Field field;
	Picture bannerImage;
	/**
	 * Set to 0 when the player's team bats first and 4 otherwise, just before page 9 moves to
	 * state 9.
	 */
	byte startPhase;
	int phaseStep;
	/**
	 * Page 15 moves y up by half the coin height each time it opens; the change is never undone
	 * here.
	 */
	Point coinPos;
	Picture coinImage;
	Picture headsImage;
	Picture tailsImage;
	Sprite coinSprite;
	/**
	 * Pages 14, 15 and 17 move Field.view back to this point.
	 */
	Point savedView;
	int counter;
	/**
	 * The pause page 0 is refused while this is 0 or 9.
	 */
	int state;
	/**
	 * -1 means no menu is open.
	 */
	int currentMenu;
	/**
	 * Changes only when a different page opens, so reopening the same page keeps the older back
	 * target; pages 2, 3, 4, 7, 28 and the resume logic of page 9 read it.
	 */
	int previousMenu;
	int menuTicks;
	/**
	 * Takes the outgoing page on every accepted call, even when the same page is reopened.
	 */
	int lastMenu;
	public static boolean paused;
	boolean summaryShown;
	/**
	 * Starts off screen at the bottom; page 14 puts it back there.
	 */
	int bannerY = Game.screenHeight;
	boolean tieBreak;
	/**
	 * -1 until page 14 runs; 3 there means the series points were level outside mode 0 with
	 * matchType 1.
	 */
	int winner = -1;
	/**
	 * Static and cleared by page 22 in mode 0 with matchType 1.
	 */
	public static boolean bonusAwarded = false;
	public int bonusPoints = 0;
	/**
	 * The four challenge fields are rolled together in page 26.
	 */
	int challengeTarget = 0;
	int challengeLevel = 0;
	int challengeBonus = 0;
	int challengeGap = 0;

	// Opens the menu with the given id; an id out of range closes the current one.
	void showMenu(int menuId, boolean reset) {
		// Only page 9 sets this, so that page alone skips onMenuShown at the end.
		boolean closed = false;
		// Accepted ids run from 0 to pageCount - 1, which keeps panel.pages[menuId] in range;
		// anything else, -1 included, falls through to the close path at the end.
		if (menuId != -1 && menuId >= 0 && menuId < panel.pageCount) {
			// Returning here leaves every field untouched, including the history.
			if (menuId == 0 && (state == 0 || state == 9)) {
				return;
			}
			// lastMenu always takes the outgoing page, while previousMenu is updated only on a
			// real change of page.
			lastMenu = this.currentMenu;
			if (menuId != this.currentMenu) {
				previousMenu = this.currentMenu;
			}
			// Drops any pending key so the press that opened this page is not also read by it.
			Input.lastKey = -1;
			this.currentMenu = menuId;
			Game.clear(Game.font);
			Game.clear(Game.textBox);
			// Default styling for every page; pages 2, 3 and 4 later switch the third flag to 1,
			// and page 17 moves to layer 2.
			panel.setLayer(1);
			panel.setAlign(0);
			panel.setFlags((byte) 0, (byte) 0, (byte) 0);
			panel.setColors(-6710630, -11694335, -13421773, -1, -16777216);
			// Page state is rebuilt only on request; the nested calls from pages 12 and 15 pass
			// true.
			if (reset) {
				panel.pages[menuId].reset();
			}
			// Every page starts with play paused; only page 9 unpauses it.
			setPaused(true);
			// Default row count; most list pages set their own.
			panel.setRows(5);
			switch (menuId) {
				case 0:
					{
						this.game.canvas.refresh();
						setPaused(true);
						// Field state 1 gets its own list; outside states 1 to 4, entries 1 and 2
						// are marked -1 and counted in hidden.
						if (field.getState() == 1) {
							int[] items = {};
							int[] targets = {};
							int hidden = 0;
							switch (state) {
								case 1:
								case 2:
								case 3:
								case 4:
									break;
								default:
									items[1] = -1;
									targets[1] = -1;
									hidden++;
									items[2] = -1;
									targets[2] = -1;
									hidden++;
									break;
							}
							// On the last pair, entry 2 is also hidden when no batsman is selected
							// or the selected one is the striker; the items[2] != -1 test keeps
							// the same entry from being counted twice.
							if (field.batting.lastPair
									&& (match.selectedBatsman == -1 || match.selectedBatsman == match.innings.striker)
									&& items[2] != -1) {
								items[2] = -1;
								targets[2] = -1;
								hidden++;
							}
							int count = items.length;
							panel.clearContent();
							// Visible rows are the entry count minus hidden ones, e.g. five
							// entries with two hidden give three rows, while setup still gets the
							// full count with the -1 markers.
							panel.setRows(count - hidden);
							panel.setup(menuId, items, targets, 98, -1, count, -1, -1, 1, -1);
							panel.setItems(menuId, items, count);
							panel.setRowHeight(panel.getBounds().height);
							break;
						}
						int[] items = {};
						int[] targets = {};
						int[] chaseItems = {};
						int[] chaseTargets = {};
						// A tenth of Game.overs, truncated: 20 overs give 2, 5 overs give 0.
						int minOvers = (int) (Game.overs / 100.0F * 10.0F);
						int[] shownItems;
						int[] shownTargets;
						// The chase list is used only in mode 0 with matchType 1, once minOvers is
						// reached and the chasing side's score plus pending runs passes the
						// defending side's score; otherwise the regular list.
						if (Game.mode == 0 && Game.matchType == 1) {
							if (field.batting.overs >= minOvers
									&& field.batting.scoreOf(field.batting.chasingTeam) + field.batting.pendingRuns()
											> field.batting.scoreOf(field.batting.defendingTeam)) {
								shownItems = chaseItems;
								shownTargets = chaseTargets;
							} else {
								shownItems = items;
								shownTargets = targets;
							}
						} else {
							shownItems = items;
							shownTargets = targets;
						}
						int count = shownItems.length;
						panel.setRows(count);
						panel.setup(menuId, shownItems, shownTargets, 98, -1, count, -1, -1, 1, -1);
						panel.setItems(menuId, shownItems, count);
						panel.setRowHeight(panel.getBounds().height);
						break;
					}
				case 1:
					{
						// Bowler picker. Sized one below bowlerCount, as the current bowler is
						// never listed.
						byte[][] lines = new byte[match.innings.bowlerCount - 1][];
						// Per-bowler limit of a fifth of Game.overs in integer steps (20 gives 4,
						// 7 gives 1); mode 0 with matchType 1 uses half of oversLimit instead.
						int maxOvers = Game.overs * 2 / 10;
						if (Game.mode == 0 && Game.matchType == 1) {
							maxOvers = Game.oversLimit >> 1;
						}
						int count = 0;
						// i counts down but bowler = bowlerCount - 1 - i counts up, so slots are
						// visited from 0 upward.
						for (int i = match.innings.bowlerCount - 1; i >= 0; i--) {
							int bowler = match.innings.bowlerCount - 1 - i;
							// Listed only when the slot has a player, is not bowling now and has
							// whole overs below the limit; 24 balls at 6 per over is 4 overs,
							// which is not below a limit of 4.
							if (match.innings.bowlers[bowler].player != -1 && bowler != match.innings.currentBowler
									&& match.innings.bowlers[bowler].balls / field.batting.ballsPerOver < maxOvers) {
								String role;
								// Names and roles are read from roster team 0; the role 16 test
								// picks the starting suffix, then at most one of 256, 128, 512 and
								// 1024 appends, checked in that order.
								if (Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].hasRole(16)) {
									role = "";
								} else {
									role = "";
								}
								if (Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].hasRole(256)) {
									role = new StringBuffer(String.valueOf(role)).append("").toString();
								} else if (Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].hasRole(128)) {
									role = new StringBuffer(String.valueOf(role)).append("").toString();
								} else if (Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].hasRole(512)) {
									role = new StringBuffer(String.valueOf(role)).append("").toString();
								} else if (Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].hasRole(1024)) {
									role = new StringBuffer(String.valueOf(role)).append("").toString();
								}
								byte[] roleBytes = role.getBytes();
								// Each line is the name bytes followed by the suffix bytes, with
								// the suffix copied at the name's length.
								lines[count] = new byte[Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].name.length
										+ roleBytes.length];
								this.game.copy(lines[count], Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].name, 0);
								int pos = Game.rosters.teams[0].players[match.innings.bowlers[bowler].player].name.length;
								// count advances only when a line is written, so only lines[0] to
								// lines[count - 1] are filled and count is the number of eligible
								// bowlers.
								this.game.copy(lines[count++], roleBytes, pos);
							}
						}
						int shown = count;
						panel.setRows(shown);
						// No item ids here; the rows come from setLines, and the next link goes to
						// page 9.
						panel.setup(menuId, null, null, 105, -1, shown, 9, -1, 1, -1);
						panel.setItems(menuId, null, shown);
						panel.setLines(lines);
						break;
					}
				case 2:
					{
						panel.setFlags((byte) 0, (byte) 0, (byte) 1);
						Game.commandBar.setVisible(false);
						int nextMenu = -1;
						int backMenu = -1;
						int nextLabel = -1;
						int backLabel = -1;
						// Opened from page 8 the page offers only a back link to 8; otherwise it
						// gets a next link to page 3, which chains pages 2, 3 and 4.
						if (previousMenu == 8) {
							backMenu = 8;
							backLabel = 6;
						} else {
							nextMenu = 3;
							nextLabel = 2;
						}
						int team;
						// Roster index 0 holds the player's team and 1 the opponent, so the
						// batting side picks its roster here.
						if (field.batting.battingTeam == Game.playerTeam) {
							team = 0;
						} else {
							team = 1;
						}
						// Header is a line break, the batting team's text from texts[35 + team
						// id], then two line breaks.
						byte[] header = new StringBuffer(String.valueOf('\n')).append(Game.texts[35 + field.batting.battingTeam])
								.append('\n').append('\n').toString().getBytes();
						// Rows are built first so their total length is known before the buffer is
						// allocated.
						String[] rows = new String[match.innings.batsmanCount];
						int rowsLength = 0;
						char columnWidth = (char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle);
						for (int i = match.innings.batsmanCount - 1; i >= 0; i--) {
							int batsman = match.innings.batsmanCount - 1 - i;
							rows[batsman] = "";
							// The dismissal column appears for batsmen whose code is not 124 or
							// who are at the crease; the label is labels[code - 72].
							if (match.innings.batsmen[batsman].dismissal != 124 || batsman == match.innings.striker
									|| batsman == match.innings.nonStriker) {
								String text = new StringBuffer()
										.append(labels[match.innings.batsmen[batsman].dismissal - 72]).toString();
								// the appended char carries the padding up to the column width
								char pad = (char) ((char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle)
										- Game.font.stringWidth(text.getBytes(), Panel.bodyStyle));
								String row = rows[batsman];
								rows[batsman] = new StringBuffer(String.valueOf(row)).append(text).append("").append(pad)
										.append("").toString();
							}
							// Runs and balls appear for anyone who has faced a ball, has a
							// dismissal code other than 124, or is at the crease.
							if (match.innings.batsmen[batsman].balls != 0 || match.innings.batsmen[batsman].dismissal != 124
									|| batsman == match.innings.striker || batsman == match.innings.nonStriker) {
								char width = (char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle);
								String text = new StringBuffer().append(match.innings.batsmen[batsman].runs).append("")
										.append(match.innings.batsmen[batsman].balls).append("").toString();
								char pad = (char) (width - Game.font.stringWidth(text.getBytes(), Panel.bodyStyle));
								String row = rows[batsman];
								rows[batsman] = new StringBuffer(String.valueOf(row)).append(text).append("").append(pad)
										.append("").toString();
							}
							String row = rows[batsman];
							rows[batsman] = new StringBuffer(String.valueOf(row)).append("").toString();
							// Summed in chars and used for the buffer size below.
							rowsLength += rows[batsman].length();
						}
						char width = (char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle);
						char firstPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char secondPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char thirdPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						byte[] columns = new StringBuffer("").append(firstPad).append("")
								.append("").append(secondPad).append("").append("").append(thirdPad)
								.append("").append("").append('\n').toString().getBytes();
						// Balls of the unfinished over: 39 balls at 6 per over show as 6 overs and
						// 3 balls, while 36 balls show only 6.
						int ballsLeft = match.innings.balls % field.batting.ballsPerOver;
						char oversPad;
						if (ballsLeft > 0) {
							oversPad = (char) (width - Game.font.stringWidth(new StringBuffer()
									.append(match.innings.balls / field.batting.ballsPerOver).append("")
									.append(ballsLeft).toString().getBytes(), Panel.bodyStyle));
						} else {
							oversPad = (char) (width - Game.font.stringWidth(new StringBuffer()
									.append(match.innings.balls / field.batting.ballsPerOver).toString().getBytes(),
									Panel.bodyStyle));
						}
						char extrasPad = (char) (width - Game.font.stringWidth(new StringBuffer()
								.append(match.innings.extras).toString().getBytes(), Panel.bodyStyle));
						// Score is runs and wickets, padded to the same column width as overs and
						// extras.
						char scorePad = (char) (width - Game.font.stringWidth(new StringBuffer()
								.append(match.innings.runs).append("").append(match.innings.wickets).toString().getBytes(),
								Panel.bodyStyle));
						byte[] summary;
						if (ballsLeft > 0) {
							summary = new StringBuffer("").append(match.innings.balls / field.batting.ballsPerOver)
									.append("").append(ballsLeft).append("").append(oversPad).append("")
									.append(match.innings.extras).append("").append(extrasPad).append("")
									.append(match.innings.runs).append("").append(match.innings.wickets).append("")
									.append(scorePad).append("").append("").toString().getBytes();
						} else {
							summary = new StringBuffer("").append(match.innings.balls / field.batting.ballsPerOver)
									.append("").append(oversPad).append("").append(match.innings.extras).append("")
									.append(extrasPad).append("").append(match.innings.runs).append("")
									.append(match.innings.wickets).append("").append(scorePad).append("")
									.append("").toString().getBytes();
						}
						// Buffer size adds the team's nameBytes, one byte per batsman, the row
						// lengths, 8 spare bytes, the column row and the summary; Game.blank fills
						// it before the copies.
						byte[] text = new byte[header.length + Game.rosters.teams[team].nameBytes
								+ match.innings.batsmanCount + rowsLength + 8 + columns.length + summary.length];
						Game.blank(text);
						this.game.copy(text, header, 0);
						int pos = header.length;
						for (int i = match.innings.batsmanCount - 1; i >= 0; i--) {
							int batsman = match.innings.batsmanCount - 1 - i;
							// Slots without a player are skipped entirely, even if a row string
							// was built for them.
							if (match.innings.batsmen[batsman].player != -1) {
								this.game.copy(text, Game.rosters.teams[team].players[match.innings.batsmen[batsman].player].name,
										pos);
								int rowPos = pos
										+ Game.rosters.teams[team].players[match.innings.batsmen[batsman].player].name.length;
								// The striker gets one extra marker byte straight after the name.
								if (batsman == match.innings.striker) {
									text[rowPos++] = 42;
								}
								byte[] rowBytes = rows[batsman].getBytes();
								this.game.copy(text, rowBytes, rowPos);
								pos = rowPos + rowBytes.length;
								// Byte 10 ends each batsman's line.
								text[pos++] = 10;
							}
						}
						// Unlike pages 3 and 4, the column row comes after the batsman list, right
						// before the summary.
						this.game.copy(text, columns, pos);
						int summaryPos = pos + columns.length;
						this.game.copy(text, summary, summaryPos);
						int end = summaryPos + summary.length;
						// Row strings are dropped once copied.
						for (int i = match.innings.batsmanCount - 1; i >= 0; i--) {
							rows[i] = null;
						}
						// The last copied summary byte becomes 0.
						text[end - 1] = 0;
						panel.setFlags((byte) 0, (byte) 0, (byte) 1);
						// showMessage runs first, then its format is copied out, set to align 3
						// and copied back, so both the text box and panel.setText use align 3.
						showMessage(text, true, 8);
						Game.textBox.format.copyTo(Game.textFormat);
						Game.textFormat.align = 3;
						Game.textBox.format.copyFrom(Game.textFormat);
						panel.setText(text, Game.textFormat.align);
						panel.setup(menuId, null, null, 100, -2, 0, nextMenu, backMenu, nextLabel, backLabel);
						break;
					}
				case 3:
					{
						// Batting stats page: runs, balls, fours and sixes per batsman.
						panel.setFlags((byte) 0, (byte) 0, (byte) 1);
						Game.commandBar.setVisible(false);
						int nextMenu = -1;
						int backMenu = -1;
						int nextLabel = -1;
						int backLabel = -1;
						// From page 8 only a back link; from page 2 a next link to page 4; from
						// any other page no links.
						if (previousMenu == 8) {
							backMenu = 8;
							backLabel = 6;
						} else if (previousMenu == 2) {
							nextMenu = 4;
							nextLabel = 2;
						}
						int team;
						if (field.batting.battingTeam == Game.playerTeam) {
							team = 0;
						} else {
							team = 1;
						}
						byte[] header = new StringBuffer(String.valueOf('\n')).append(Game.texts[35 + field.batting.battingTeam])
								.append('\n').toString().getBytes();
						char width = (char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle);
						char firstPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char secondPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char thirdPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char fourthPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						byte[] columns = new StringBuffer("").append(firstPad).append("").append("")
								.append(secondPad).append("").append("").append(thirdPad).append("").append("")
								.append(fourthPad).append("").append("").append('\n').toString().getBytes();
						String[] rows = new String[match.innings.batsmanCount];
						int rowsLength = 0;
						// Rows are built only for batsmen shown below, using the same test, so
						// rows[batsman] is set whenever it is copied.
						for (int i = match.innings.batsmanCount - 1; i >= 0; i--) {
							int batsman = match.innings.batsmanCount - 1 - i;
							if (match.innings.batsmen[batsman].balls != 0 || match.innings.batsmen[batsman].dismissal != 124
									|| batsman == match.innings.striker || batsman == match.innings.nonStriker) {
								char runsPad = (char) (width - Game.font.stringWidth(new StringBuffer()
										.append(match.innings.batsmen[batsman].runs).toString().getBytes(), Panel.bodyStyle));
								char ballsPad = (char) (width - Game.font.stringWidth(new StringBuffer()
										.append(match.innings.batsmen[batsman].balls).toString().getBytes(), Panel.bodyStyle));
								char foursPad = (char) (width - Game.font.stringWidth(new StringBuffer()
										.append(match.innings.batsmen[batsman].fours).toString().getBytes(), Panel.bodyStyle));
								char sixesPad = (char) (width - Game.font.stringWidth(new StringBuffer()
										.append(match.innings.batsmen[batsman].sixes).toString().getBytes(), Panel.bodyStyle));
								rows[batsman] = "";
								String row = rows[batsman];
								rows[batsman] = new StringBuffer(String.valueOf(row)).append(match.innings.batsmen[batsman].runs)
										.append("").append(runsPad).append("").append(match.innings.batsmen[batsman].balls)
										.append("").append(ballsPad).append("").append(match.innings.batsmen[batsman].fours)
										.append("").append(foursPad).append("").append(match.innings.batsmen[batsman].sixes)
										.append("").append(sixesPad).append("").toString();
								String filled = rows[batsman];
								rows[batsman] = new StringBuffer(String.valueOf(filled)).append("").toString();
								rowsLength += rows[batsman].length();
							}
						}
						// Size is header, columns, team nameBytes, one byte per batsman, the row
						// lengths and 3 spare bytes.
						byte[] text = new byte[header.length + columns.length + Game.rosters.teams[team].nameBytes
								+ match.innings.batsmanCount + rowsLength + 3];
						Game.blank(text);
						this.game.copy(text, header, 0);
						int pos = header.length;
						// Here the column row comes straight after the header, before the names.
						this.game.copy(text, columns, pos);
						pos += columns.length;
						for (int i = match.innings.batsmanCount - 1; i >= 0; i--) {
							int batsman = match.innings.batsmanCount - 1 - i;
							if (match.innings.batsmen[batsman].player != -1) {
								this.game.copy(text, Game.rosters.teams[team].players[match.innings.batsmen[batsman].player].name,
										pos);
								pos += Game.rosters.teams[team].players[match.innings.batsmen[batsman].player].name.length;
								if (batsman == match.innings.striker) {
									text[pos++] = 42;
								}
								if (match.innings.batsmen[batsman].balls != 0
										|| match.innings.batsmen[batsman].dismissal != 124
										|| batsman == match.innings.striker || batsman == match.innings.nonStriker) {
									byte[] rowBytes = rows[batsman].getBytes();
									this.game.copy(text, rowBytes, pos);
									pos += rowBytes.length;
								}
								text[pos++] = 10;
							}
						}
						for (int i = match.innings.batsmanCount - 1; i >= 0; i--) {
							rows[i] = null;
						}
						// The final line break becomes 0.
						text[pos - 1] = 0;
						panel.setFlags((byte) 0, (byte) 0, (byte) 1);
						showMessage(text, true, 8);
						Game.textBox.format.copyTo(Game.textFormat);
						Game.textFormat.align = 3;
						Game.textBox.format.copyFrom(Game.textFormat);
						panel.setText(text, Game.textFormat.align);
						panel.setup(menuId, null, null, 101, -2, 0, nextMenu, backMenu, nextLabel, backLabel);
						break;
					}
				case 4:
					{
						// Bowling figures for the bowling side.
						panel.setFlags((byte) 0, (byte) 0, (byte) 1);
						Game.commandBar.setVisible(false);
						int nextMenu = -1;
						int backMenu = -1;
						int nextLabel = -1;
						int backLabel = -1;
						// From page 3 the next link goes to page 12 when batting flag 4096 is set,
						// else to page 9.
						if (previousMenu == 8) {
							backMenu = 8;
							backLabel = 6;
						} else if (previousMenu == 3) {
							if (field.batting.hasFlag(4096)) {
								nextMenu = 12;
							} else {
								nextMenu = 9;
							}
							nextLabel = 2;
						}
						int team;
						if (field.batting.bowlingTeam == Game.playerTeam) {
							team = 0;
						} else {
							team = 1;
						}
						byte[] header = new StringBuffer(String.valueOf('\n')).append(Game.texts[35 + field.batting.bowlingTeam])
								.append('\n').toString().getBytes();
						char width = (char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle);
						char firstPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char secondPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char thirdPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						// Column pads are written second, first, third.
						byte[] columns = new StringBuffer("").append(secondPad).append("").append("")
								.append(firstPad).append("").append("").append(thirdPad).append("").append("")
								.append('\n').toString().getBytes();
						// Rows are indexed by bowler slot but visited through bowlingOrder, so
						// lines follow bowling order.
						String[] rows = new String[match.innings.bowlerCount];
						int rowsLength = 0;
						for (int i = match.innings.bowlerCount - 1; i >= 0; i--) {
							int order = match.innings.bowlerCount - 1 - i;
							int bowler = match.innings.bowlingOrder[order];
							// Figures are shown for bowlers who have bowled or who are bowling
							// now; others get only their name.
							if (match.innings.bowlers[bowler].balls != 0 || bowler == match.innings.currentBowler) {
								// 20 balls at 6 per over show as 3 overs and 2 balls; 18 balls
								// show only 3.
								int ballsLeft = match.innings.bowlers[bowler].balls % field.batting.ballsPerOver;
								char oversPad;
								if (ballsLeft > 0) {
									oversPad = (char) (width - Game.font.stringWidth(new StringBuffer()
											.append(match.innings.bowlers[bowler].balls / field.batting.ballsPerOver)
											.append("").append(ballsLeft).toString().getBytes(), Panel.bodyStyle));
								} else {
									oversPad = (char) (width - Game.font.stringWidth(new StringBuffer()
											.append(match.innings.bowlers[bowler].balls / field.batting.ballsPerOver)
											.toString().getBytes(), Panel.bodyStyle));
								}
								char runsPad = (char) (width - Game.font.stringWidth(new StringBuffer()
										.append(match.innings.bowlers[bowler].runs).toString().getBytes(), Panel.bodyStyle));
								char wicketsPad = (char) (width - Game.font.stringWidth(new StringBuffer()
										.append(match.innings.bowlers[bowler].wickets).toString().getBytes(), Panel.bodyStyle));
								rows[bowler] = "";
								if (ballsLeft > 0) {
									String row = rows[bowler];
									rows[bowler] = new StringBuffer(String.valueOf(row))
											.append(match.innings.bowlers[bowler].balls / field.batting.ballsPerOver)
											.append("").append(ballsLeft).append("").append(oversPad).append("")
											.append(match.innings.bowlers[bowler].runs).append("").append(runsPad).append("")
											.append(match.innings.bowlers[bowler].wickets).append("").append(wicketsPad)
											.append("").append("").toString();
								} else {
									String row = rows[bowler];
									rows[bowler] = new StringBuffer(String.valueOf(row))
											.append(match.innings.bowlers[bowler].balls / field.batting.ballsPerOver)
											.append("").append(oversPad).append("").append(match.innings.bowlers[bowler].runs)
											.append("").append(runsPad).append("").append(match.innings.bowlers[bowler].wickets)
											.append("").append(wicketsPad).append("").append("").toString();
								}
								String filled = rows[bowler];
								rows[bowler] = new StringBuffer(String.valueOf(filled)).append("").toString();
								rowsLength += rows[bowler].length();
							}
						}
						// Size is header, columns, nameBytes, one byte per bowler slot, row
						// lengths and 2 spare bytes.
						byte[] text = new byte[header.length + columns.length + Game.rosters.teams[team].nameBytes
								+ match.innings.bowlerCount + rowsLength + 2];
						Game.blank(text);
						this.game.copy(text, header, 0);
						int pos = header.length;
						this.game.copy(text, columns, pos);
						pos += columns.length;
						for (int i = match.innings.bowlerCount - 1; i >= 0; i--) {
							int order = match.innings.bowlerCount - 1 - i;
							int bowler = match.innings.bowlingOrder[order];
							if (match.innings.bowlers[bowler].player != -1) {
								this.game.copy(text, Game.rosters.teams[team].players[match.innings.bowlers[bowler].player].name,
										pos);
								pos += Game.rosters.teams[team].players[match.innings.bowlers[bowler].player].name.length;
								if (match.innings.bowlers[bowler].balls != 0 || bowler == match.innings.currentBowler) {
									byte[] rowBytes = rows[bowler].getBytes();
									this.game.copy(text, rowBytes, pos);
									pos += rowBytes.length;
								}
								text[pos++] = 10;
							}
						}
						for (int i = match.innings.bowlerCount - 1; i >= 0; i--) {
							rows[i] = null;
						}
						// The final line break becomes 0.
						text[pos - 1] = 0;
						panel.setFlags((byte) 0, (byte) 0, (byte) 1);
						showMessage(text, true, 8);
						Game.textBox.format.copyTo(Game.textFormat);
						Game.textFormat.align = 3;
						Game.textBox.format.copyFrom(Game.textFormat);
						panel.setText(text, Game.textFormat.align);
						panel.setup(menuId, null, null, 102, -2, 0, nextMenu, backMenu, nextLabel, backLabel);
						break;
					}
				case 5:
					{
						// Level choices; on any Platform.type other than 4 the first three are set
						// to -1.
						int[] items = {178, 179, 180, 181, 182, 183};
						int count = items.length;
						if (Platform.type != 4) {
							items[0] = -1;
							items[1] = -1;
							items[2] = -1;
						}
						panel.setAlign(1);
						panel.setup(menuId, items, null, 103, -1, count, 0, 0, 1, 6);
						// Level is the selected item's id minus 178, so id 181 gives level 3; it
						// is applied to the field each time the page opens.
						int level = panel.items[panel.pages[this.currentMenu].selected].id - 178;
						field.settings.setLevel(level);
						field.applySettings();
						break;
					}
				case 6:
					{
						// Two entries taken from Game's option ids.
						int[] items = {Game.firstOption, Game.secondOption};
						int count = items.length;
						panel.setup(menuId, items, null, 55, -1, count, 6, 0, 1, 6);
						panel.setItems(menuId, items, count);
						break;
					}
				case 7:
					{
						// Confirmation page: next goes to page 10, back to the previous page or to
						// page 0 when there is none.
						Game.commandBar.setVisible(false);
						int backMenu = 0;
						if (previousMenu != -1) {
							backMenu = previousMenu;
						}
						byte[] bytes = Game.texts[24].getBytes();
						showMessage(bytes, false, 162);
						panel.clearContent();
						panel.setText(bytes, 5);
						panel.setup(menuId, null, null, 104, -2, 0, 10, backMenu, 3, 4);
						break;
					}
				case 8:
					{
						// Each entry opens one of the scorecard pages 2, 3 or 4, which then link
						// back here.
						int[] items = {77, 78, 79};
						int[] targets = {2, 3, 4};
						int count = items.length;
						panel.setup(menuId, items, targets, 99, -1, count, -1, 0, 1, 6);
						panel.setItems(menuId, items, count);
						break;
					}
				// Closes the menu and returns to play.
				case 9:
					panel.setup(menuId, null, null, -1, -1, 0, -1, -1, -1, -1);
					setPaused(false);
					Game.animator.reset();
					// Command bar is placed along the bottom edge at its own height.
					Game.commandBar.setBounds(0, Game.screenHeight - Game.commandBarHeight(), Game.screenWidth,
							Game.commandBarHeight());
					Game.commandBar.setVisible(true);
					closed = true;
					// previousMenu picks the return: from 0 just close, from 17 reset and start
					// the innings, from 21 go to state 8, otherwise state 0.
					if (previousMenu == 0) {
						previousMenu = -1;
						this.currentMenu = -1;
						break;
					}
					if (previousMenu == 17) {
						previousMenu = -1;
						this.currentMenu = -1;
						reset();
						// After reset a finished innings gets no new state; an untouched one (no
						// overs, balls or runs) runs the start sequence in state 9, anything else
						// resumes in state 1.
						if (!field.batting.finished) {
							if (field.batting.overs == 0 && field.batting.balls == 0 && field.batting.runs == 0) {
								if (field.batting.battingTeam == Game.playerTeam) {
									startPhase = 0;
								} else {
									startPhase = 4;
								}
								phaseStep = 0;
								setState(9);
								break;
							}
							setState(1);
						}
						break;
					}
					if (previousMenu == 21) {
						previousMenu = -1;
						this.currentMenu = -1;
						setState(8);
						break;
					}
					previousMenu = -1;
					this.currentMenu = -1;
					setState(0);
					break;
				// Leaves the match: clears history, scroll, screen and tournament, then hands over
				// to Loader at stage 2.
				case 10:
					previousMenu = -1;
					this.currentMenu = -1;
					panel.setup(menuId, null, null, -1, -1, 0, -1, -1, -1, -1);
					Game.animator.reset();
					Game.scrollX = 0;
					Game.scrollY = 0;
					reset();
					Game.tournament.reset();
					Loader.active = true;
					Loader.stage = 2;
					this.game.canvas.refresh();
					// Set again after the clear so currentMenu still reads 10 once the page is
					// built.
					this.currentMenu = 10;
					break;
				case 11:
					{
						// Dialog text 1 with a back link to page 0.
						showMessage(Game.dialogTexts[1].getBytes(), true, 136);
						panel.setup(menuId, null, null, 56, -2, 0, -1, 0, -1, 6);
						break;
					}
				case 12:
					{
						// Best player page. matchType 0 goes on to page 10; matchType 1 goes to
						// page 13 at tournament stage 3, otherwise to page 22 after fetching the
						// next opponent, switching to 13 if that reached the final stage.
						int nextMenu = -1;
						if (Game.matchType == 0) {
							nextMenu = 10;
						} else if (Game.matchType == 1) {
							if (Game.tournament.getStage() == 3) {
								Game.tournament.setStage(3);
								nextMenu = 13;
							} else {
								nextMenu = 22;
								Game.opponentTeam = Game.tournament.nextOpponent();
								if (nextMenu == 22 && Game.tournament.isFinalStage()) {
									Game.tournament.setStage(3);
									nextMenu = 13;
								}
							}
						}
						int team;
						// Roster index from the best player's team, as elsewhere.
						if (match.bestTeam == Game.playerTeam) {
							team = 0;
						} else {
							team = 1;
						}
						// Player name, bytes 32, 40, 32, team text, bytes 32, 41: a 6-byte name
						// and 5-char team text give a 16-byte buffer.
						byte[] text = new byte[5 + Game.texts[35 + match.bestTeam].length()
								+ Game.rosters.teams[team].players[match.bestPlayer].name.length];
						Game.blank(text);
						this.game.copy(text, Game.rosters.teams[team].players[match.bestPlayer].name, 0);
						int pos = Game.rosters.teams[team].players[match.bestPlayer].name.length;
						text[pos++] = 32;
						text[pos++] = 40;
						text[pos++] = 32;
						this.game.copy(text, Game.texts[35 + match.bestTeam].getBytes(), pos);
						int end = pos + Game.texts[35 + match.bestTeam].length();
						text[end++] = 32;
						text[end++] = 41;
						panel.clearContent();
						showMessage(text, false, 162);
						panel.setText(text, Game.font.lineHeight(Panel.bodyStyle));
						panel.setup(menuId, null, null, 106, -2, 0, nextMenu, -1, 2, -1);
						// Roster slot 1 is reloaded once an opponent is known.
						if (Game.opponentTeam != -1) {
							Game.rosters.load(1, Game.opponentTeam);
						}
						// Quick play opens the next page at once; onMenuShown for page 12 then
						// runs after the nested page's own call.
						if (Game.quickPlay) {
							showMenu(nextMenu, true);
						}
						break;
					}
				case 13:
					{
						// Only on reset is the team defaulted to the other of teams 0 and 1 and
						// the player drawn with Game.random(11); without reset the earlier pick is
						// shown again.
						if (reset) {
							if (Game.opponentTeam == -1) {
								if (Game.playerTeam == 0) {
									Game.opponentTeam = 1;
								} else if (Game.playerTeam == 1) {
									Game.opponentTeam = 0;
								}
							}
							match.otherTeam = Game.opponentTeam;
							match.otherPlayer = Game.random(11);
						}
						int team;
						if (match.otherTeam == Game.playerTeam) {
							team = 0;
						} else {
							team = 1;
						}
						byte[] text = new byte[5 + Game.texts[35 + match.otherTeam].length()
								+ Game.rosters.teams[team].players[match.otherPlayer].name.length];
						Game.blank(text);
						this.game.copy(text, Game.rosters.teams[team].players[match.otherPlayer].name, 0);
						int pos = Game.rosters.teams[team].players[match.otherPlayer].name.length;
						text[pos++] = 32;
						text[pos++] = 40;
						text[pos++] = 32;
						this.game.copy(text, Game.texts[35 + match.otherTeam].getBytes(), pos);
						int end = pos + Game.texts[35 + match.otherTeam].length();
						text[end++] = 32;
						text[end++] = 41;
						panel.clearContent();
						showMessage(text, false, 162);
						panel.setText(text, Game.font.lineHeight(Panel.bodyStyle));
						// Always goes on to page 22.
						panel.setup(menuId, null, null, 109, -2, 0, 22, -1, 2, -1);
						break;
					}
				case 14:
					{
						// Series result page.
						field.setActive(false);
						if (Game.mode == 0 && Game.matchType == 1) {
							bannerImage = Game.loadImage(bannerImage, 28672);
						}
						paused = false;
						bannerY = Game.screenHeight;
						Field.view.moveTo(savedView);
						tieBreak = false;
						int playerPoints = 0;
						int opponentPoints = 0;
						// Result 0 gives the opponent 2 points, 2 gives the player 2, 1 gives one
						// each, except in mode 2 with matchType 1 where the player takes 2.
						// Results 2, 1, 0 in mode 0 give 3 points each.
						for (int i = 0; i < Game.tournament.matchCount; i++) {
							switch (Game.tournament.results[i].winner) {
								case 0:
									opponentPoints += 2;
									break;
								case 1:
									if (Game.mode == 2 && Game.matchType == 1) {
										playerPoints += 2;
										break;
									}
									opponentPoints++;
									playerPoints++;
									break;
								case 2:
									playerPoints += 2;
									break;
								default:
									break;
							}
						}
						int winningTeam;
						if (playerPoints > opponentPoints) {
							winningTeam = Game.playerTeam;
						} else {
							winningTeam = Game.opponentTeam;
						}
						// Level points: mode 0 with matchType 1 gives team 1 (tieBreak is set only
						// when the player is team 0); any other mode gives 3.
						if (playerPoints == opponentPoints) {
							if (Game.mode == 0 && Game.matchType == 1) {
								if (Game.playerTeam == 0) {
									winningTeam = 1;
									tieBreak = true;
								} else {
									winningTeam = 1;
								}
							} else {
								winningTeam = 3;
							}
						}
						winner = winningTeam;
						// Result banner for team 0 or 1, loaded only in modes 1 and 2 with
						// matchType 1.
						if (winner != 3 && (Game.mode == 1 || Game.mode == 2) && Game.matchType == 1) {
							if (winner == 0) {
								bannerImage = Game.loadImage(bannerImage, 37888);
							} else if (winner == 1) {
								bannerImage = Game.loadImage(bannerImage, 38912);
							}
						}
						// Label index is 92 plus the winning team, so a result of 3 reads
						// labels[95].
						byte[] text = new byte[new StringBuffer(String.valueOf(labels[92 + winningTeam])).append("").toString()
								.length()];
						Game.blank(text);
						this.game.copy(text,
								new StringBuffer(String.valueOf(labels[92 + winningTeam])).append("").toString().getBytes(), 0);
						// Text box is clipped to a fixed 62 by 21 rectangle placed relative to the
						// field view, e.g. x = 181 - view.x.
						Rect rect = new Rect();
						rect.x = 181 - Field.view.x;
						rect.y = 19 - Field.view.y;
						rect.width = 62;
						rect.height = 21;
						Game.textBox.format.copyTo(Game.textFormat);
						Game.textFormat.style = Panel.titleStyle;
						Game.textFormat.color = -65536;
						Game.textFormat.shadowColor = 0;
						Game.textFormat.clip.copy(rect);
						Game.textBox.format.copyFrom(Game.textFormat);
						// Layout has no margins, spacing, scrolling or wrapping, so the label
						// stays on one line.
						Game.textBox.getLayout(Game.textLayout);
						Game.textLayout.anchor = 162;
						Game.textLayout.marginX = 0;
						Game.textLayout.marginY = 0;
						Game.textLayout.lineSpacing = 0;
						Game.textLayout.scroll = false;
						Game.textLayout.wrap = false;
						Game.textBox.setLayout(Game.textLayout);
						Game.textBox.setText(text, null);
						panel.setup(menuId, null, null, 110, -2, 0, 10, -1, 2, -1);
						break;
					}
				case 15:
					{
						// Toss call page. The score is reset before the quick-play check, so it is
						// reset in both paths.
						field.batting.resetScore();
						// Quick play in matchType 1 skips the toss and opens page 12.
						if (Game.matchType == 1 && Game.quickPlay) {
							showMenu(12, true);
							break;
						}
						field.setActive(false);
						// Two choices; only their count is passed on.
						int count = new int[]{87, 88}.length;
						panel.clearContent();
						Field.view.moveTo(savedView);
						panel.setRows(1);
						panel.setAlign(1);
						panel.setup(menuId, null, null, 94, -1, count, 16, -1, 1, -1);
						panel.setItems(menuId, null, count);
						Game.applyStyle(Game.font, panel.style, Panel.headerStyle);
						Rect rect = new Rect();
						loadTossImages();
						// coinPos.y moves up by half the coin height, and the sprite's fourth
						// bound adds that half back, which gives the old y.
						rect.set(0, 0, coinImage.getWidth(), coinImage.getHeight());
						coinPos.y -= rect.height >> 1;
						coinSprite.setBounds(0, 0, coinPos.x, coinPos.y + (rect.height >> 1));
						coinSprite.setLooping(false);
						coinSprite.setVisible(false);
						break;
					}
				case 16:
					{
						// Toss result page; the images are loaded again because page 17 destroys
						// them.
						loadTossImages();
						if (reset) {
							Game.battingTeam = -1;
							Game.bowlingTeam = -1;
							tossWon = false;
							// The toss is won when Game.random(79) % 8 is even.
							switch (Game.random(79) % 8) {
								case 0:
								case 2:
								case 4:
								case 6:
									tossWon = true;
									break;
								default:
									tossWon = false;
									break;
							}
						}
						int count = new int[]{89, 90}.length;
						// After a won toss the player chooses, and page 17 follows.
						if (tossWon) {
							panel.clearContent();
							panel.setRows(1);
							panel.setAlign(1);
							panel.setup(menuId, null, null, 95, -1, count, 17, -1, 1, -1);
							panel.setItems(menuId, null, count);
							Game.applyStyle(Game.font, panel.style, Panel.headerStyle);
							break;
						}
						// After a lost toss the opponent's choice uses the same even test, only on
						// reset.
						if (reset) {
							opponentBats = false;
							switch (Game.random(79) % 8) {
								case 0:
								case 2:
								case 4:
								case 6:
									opponentBats = true;
									break;
								default:
									opponentBats = false;
									break;
							}
						}
						int choiceLabel;
						if (opponentBats) {
							choiceLabel = 148;
							Game.battingTeam = Game.opponentTeam;
							Game.bowlingTeam = Game.playerTeam;
						} else {
							choiceLabel = 149;
							Game.battingTeam = Game.playerTeam;
							Game.bowlingTeam = Game.opponentTeam;
						}
						// Batting and bowling sides are fixed here before page 17 starts the
						// match.
						field.batting.setBattingTeam(Game.battingTeam);
						field.batting.setBowlingTeam(Game.bowlingTeam);
						// Opponent team text, a space, then labels[76] or labels[77].
						byte[] bytes = new StringBuffer(String.valueOf(Game.texts[35 + Game.opponentTeam])).append(" ")
								.append(labels[choiceLabel - 72]).toString().getBytes();
						panel.clearContent();
						panel.setRows(1);
						showMessage(bytes, false, 162);
						Game.applyStyle(Game.font, panel.style, Panel.bodyStyle);
						panel.setup(menuId, null, null, 96, -2, 0, 17, -1, 2, -1);
						break;
					}
				case 17:
					{
						// Toss images and sprite are released before startMatch.
						coinImage.destroy();
						headsImage.destroy();
						tailsImage.destroy();
						coinSprite.release();
						Resources.release();
						field.setVisible(false);
						startMatch();
						int playerName = Game.playerTeam + 35;
						int opponentName = Game.opponentTeam + 35;
						byte[] bytes = new StringBuffer(String.valueOf(Game.texts[playerName])).append("")
								.append(Game.texts[opponentName]).toString().getBytes();
						panel.setBackground(Game.backgroundColor);
						panel.setFlags((byte) 0, (byte) 0, (byte) 0);
						showMessage(bytes, false, 162);
						int nextMenu = 9;
						// Quick play in matchType 1 goes to page 12 instead of page 9.
						if (Game.matchType == 1 && Game.quickPlay) {
							nextMenu = 12;
						}
						panel.setup(menuId, null, null, -1, -2, 0, nextMenu, -1, 2, -1);
						// Layout runs before translate, so the laid-out panel is shifted by the
						// negative view offset and then set on layer 2.
						panel.layout();
						Field.view.moveTo(savedView);
						panel.translate(-Field.view.x, -Field.view.y);
						panel.setLayer(2);
						Game.setFormat(Game.textBox.format, 0, -1, (byte) 2);
						Game.setFormatColor(Game.textBox.format, Game.backgroundColor);
						summaryShown = false;
						field.resetPositions();
						field.setAnimation(field.players[0], 7);
						Loader.active = false;
						break;
					}
				case 19:
					{
						// Stage 3 is set only if the tournament is in its final stage and not
						// already at stage 3.
						if (Game.tournament.isFinalStage() && Game.tournament.getStage() != 3) {
							Game.tournament.setStage(3);
						}
						Game.rosters.load(1, Game.opponentTeam);
						panel.setup(menuId, null, null, -1, -1, 0, 12, -1, 2, -1);
						break;
					}
				case 20:
					{
						// Quit confirmation. During play, next goes back to page 20 and back goes
						// to page 2 (batting flag 2048), page 1 (field state 1) or page 9.
						Game.commandBar.setVisible(false);
						int nextLabel = 3;
						int backLabel = 4;
						int textIndex = 25;
						int nextMenu = 20;
						int backMenu;
						if (!matchOver) {
							if (field.batting.hasFlag(2048)) {
								backMenu = 2;
							} else if (field.getState() == 1) {
								backMenu = 1;
							} else {
								backMenu = 9;
							}
						} else {
							textIndex = 26;
							nextLabel = -1;
							backLabel = -1;
							backMenu = -1;
							if (field.batting.hasFlag(2048)) {
								nextMenu = 2;
							} else if (field.getState() == 1) {
								nextMenu = 1;
							} else {
								nextMenu = 9;
							}
						}
						byte[] bytes = Game.texts[textIndex].getBytes();
						showMessage(bytes, false, 162);
						panel.clearContent();
						panel.setText(bytes, 5);
						panel.setup(menuId, null, null, 119, -2, 0, nextMenu, backMenu, nextLabel, backLabel);
						break;
					}
				case 21:
					{
						byte[] dismissal = null;
						byte[] name = null;
						int player = -1;
						// Batsman from the last dismissal, else lastBatsman.
						int batsman = field.batting.outBatsman();
						if (batsman == -1) {
							batsman = lastBatsman;
						}
						if (batsman != -1) {
							player = match.innings.batsmen[batsman].player;
						}
						int team;
						if (field.batting.battingTeam == Game.playerTeam) {
							team = 0;
						} else {
							team = 1;
						}
						if (player != -1) {
							dismissal = new StringBuffer(String.valueOf(labels[match.innings.batsmen[batsman].dismissal - 72]))
									.append("").toString().getBytes();
							Game.blank(dismissal);
							this.game.copy(dismissal,
									new StringBuffer(String.valueOf(labels[match.innings.batsmen[batsman].dismissal - 72]))
									.append("").toString().getBytes(), 0);
							name = new byte[Game.rosters.teams[team].players[player].name.length];
							Game.blank(name);
							this.game.copy(name, Game.rosters.teams[team].players[player].name, 0);
						}
						char width = (char) Game.font.stringWidth("".getBytes(), Panel.bodyStyle);
						char firstPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char secondPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char thirdPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						char fourthPad = (char) (width - Game.font.stringWidth("".getBytes(), Panel.bodyStyle));
						byte[] columns = new StringBuffer("").append(firstPad).append("").append("")
								.append(secondPad).append("").append("").append(thirdPad).append("").append("")
								.append(fourthPad).append("").append("").append('\n').toString().getBytes();
						byte[] stats = null;
						if (batsman != -1) {
							// Widths here use the header style, unlike the scorecards.
							char runsPad = (char) (width - Game.font.stringWidth(new StringBuffer()
									.append(match.innings.batsmen[batsman].runs).toString().getBytes(), Panel.headerStyle));
							char ballsPad = (char) (width - Game.font.stringWidth(new StringBuffer()
									.append(match.innings.batsmen[batsman].balls).toString().getBytes(), Panel.headerStyle));
							char foursPad = (char) (width - Game.font.stringWidth(new StringBuffer()
									.append(match.innings.batsmen[batsman].fours).toString().getBytes(), Panel.headerStyle));
							char sixesPad = (char) (width - Game.font.stringWidth(new StringBuffer()
									.append(match.innings.batsmen[batsman].sixes).toString().getBytes(), Panel.headerStyle));
							// Negative runs are set to 0 in the stored innings itself, not only
							// for display.
							if (match.innings.batsmen[batsman].runs < 0) {
								match.innings.batsmen[batsman].runs = 0;
							}
							stats = new StringBuffer(String.valueOf(match.innings.batsmen[batsman].runs)).append("")
									.append(runsPad).append("").append(match.innings.batsmen[batsman].balls).append("")
									.append(ballsPad).append("").append(match.innings.batsmen[batsman].fours).append("")
									.append(foursPad).append("").append(match.innings.batsmen[batsman].sixes).append("")
									.append(sixesPad).append("").toString().getBytes();
						}
						// Column row, dismissal label and stats are laid end to end, with the name
						// shown in the footer.
						byte[] text = new byte[dismissal.length + columns.length + stats.length + 1];
						Game.blank(text);
						this.game.copy(text, columns, 0);
						int pos = columns.length;
						this.game.copy(text, dismissal, pos);
						int statsPos = pos + dismissal.length;
						this.game.copy(text, stats, statsPos);
						panel.clearContent();
						panel.setText(text, 2);
						showMessage(text, false, 8);
						// Always goes on to page 9.
						panel.setup(menuId, null, null, -2, -2, 0, 9, -1, 2, -1);
						panel.setFooter(name, menuId);
						break;
					}
				case 22:
					{
						int nextMenu = 15;
						int title = 75;
						// Mode 0 with matchType 1 gets an overs limit of five times Game.overs, a
						// full count of remaining overs and cleared bonus state.
						if (Game.mode == 0 && Game.matchType == 1) {
							Game.oversLimit = Game.overs * 5;
							Game.remainingOvers = Game.overs;
							Game.oversPlayed = 0;
							bonusPoints = 0;
							bonusAwarded = false;
						}
						// At tournament stage 3 the page uses title 99 and leads to the series
						// result (14); otherwise title 75 and the toss (15).
						if (Game.tournament.getStage() == 3) {
							nextMenu = 14;
							title = 99;
						}
						panel.setup(menuId, null, null, title, -2, 0, nextMenu, -1, 2, -1);
						break;
					}
				case 26:
					{
						// Entries target pages 23, 24 and 25.
						int[] items = {206, 207, 208};
						int[] targets = {23, 24, 25};
						int count = items.length;
						panel.clearContent();
						panel.setRows(count);
						panel.setup(menuId, items, targets, 209, -1, count, -1, 0, 1, 6);
						panel.setItems(menuId, items, count);
						int[] targetTable = {};
						int pick = Game.randomBetween(0, 9);
						challengeGap = 0;
						challengeBonus = 0;
						// Level is rolled from the wickets count (when above 5) or 6 up to 13,
						// then capped at 10.
						if (field.batting.wickets > 5) {
							challengeLevel = Game.randomBetween(field.batting.wickets, 13);
						} else {
							challengeLevel = Game.randomBetween(6, 13);
						}
						if (challengeLevel > 10) {
							challengeLevel = 10;
						}
						// In mode 0 below level 10, gap is 10 - level and bonus is overs * gap /
						// level: 20 overs at level 8 give gap 2 and bonus 5.
						if (Game.mode == 0 && challengeLevel < 10) {
							challengeGap = 10 - challengeLevel;
							challengeBonus = Game.overs * challengeGap / challengeLevel;
						}
						challengeTarget = targetTable[pick];
						// Target is raised by 2 for matchType 0, by 2 in mode 1 and by 3 in mode 2
						// for matchType 1, and left as drawn in mode 0 for matchType 1.
						if (Game.matchType == 1) {
							if (Game.mode == 1) {
								challengeTarget += 2;
								break;
							}
							if (Game.mode == 2) {
								challengeTarget += 3;
							}
							break;
						}
						if (Game.matchType == 0) {
							challengeTarget += 2;
						}
						break;
					}
				case 27:
					{
						// Trails and field layers are cleared before the message is shown; next
						// and back both return to page 9.
						field.ballTrail.reset();
						field.shotTrail.reset();
						field.clearLayer(2);
						field.clearLayer(1);
						field.clearLayer(0);
						field.clearLayer(5);
						field.clearLayer(4);
						Game.commandBar.setVisible(false);
						byte[] bytes = labels[138].getBytes();
						showMessage(bytes, false, 162);
						panel.clearContent();
						panel.setText(bytes, 5);
						panel.setup(menuId, null, null, 214, -2, 0, 9, 9, 3, 4);
						break;
					}
				case 28:
					{
						Game.commandBar.setVisible(false);
						// Back goes to the previous page, or to page 9 when there is none.
						int backMenu = 9;
						if (previousMenu != -1) {
							backMenu = previousMenu;
						}
						byte[] bytes = labels[139].getBytes();
						showMessage(bytes, false, 162);
						panel.clearContent();
						panel.setText(bytes, 5);
						panel.setup(menuId, null, null, 212, -2, 0, 9, backMenu, 3, 4);
						break;
					}
				default:
					break;
			}
			// Page 9 alone skips onMenuShown.
			if (!closed) {
				onMenuShown(menuId);
			}
			// Returns here so an accepted page never reaches the close path below.
			return;
		}
		// Close path: clears the menu, its history and the menu tick counter.
		this.currentMenu = -1;
		previousMenu = -1;
		menuTicks = 0;
	}
}
