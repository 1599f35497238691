/*
 * Runs the game as a MIDlet: the constructor builds the CricketCanvas, restores the batting
 * auto/manual flag from the record store, creates actors and fonts, and shows the canvas. The
 * select methods turn menu choices into canvas state, mostly by setting currentScreen or
 * screenName, toggling flags and releasing images or buffers before the switch. startApp fills the
 * version fields used by the about text. pauseApp and destroyApp stop sound, and destroyApp also
 * saves the flag before closing the store. The store holds one record, id 1, whose bytes are the
 * text true or false.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class cricket extends MIDlet {

    // Display of the MIDlet
    private Display display;
    private CricketCanvas gameCanvas;
    /**
     * Set to names such as logo, about, form, canvas, menu and stats; kept apart from
     * gameCanvas.currentScreen, which the menus also set.
     */
    String screenName = "";
    /**
     * Read by select to choose the resume path; selectAfterOverMenu clears it when play continues.
     */
    boolean soundPlaying;
    /**
     * RecordStore to store various RMS
     */
    private RecordStore recordStore;
    /**
     * version is null until startApp runs, and the about screen prints it.
     */
    public String version;
    public String midletname;
    public String vendor;

    public cricket() {
        gameCanvas = new CricketCanvas(this);
        // Opening with create set to true makes the store if it is absent; a failure here is
        // swallowed and leaves recordStore null, which makes loadHints and saveHints return at
        // once.
        try {
            recordStore = RecordStore.openRecordStore("ICC", true);
            // Must follow the canvas construction above, since it writes battingAuto on
            // gameCanvas.
            loadHints();
        } catch (Exception e) {
        }
        // Actors and fonts are created even when the store failed to open.
        gameCanvas.createActors();
        screenName = "logo";
        gameCanvas.loadFonts();
       
        // The canvas is shown only after actors and fonts exist.
        display = Display.getDisplay(this);
        display.setCurrent(gameCanvas);
    }

    public final void startApp() {
        // getAppProperty reads the MIDlet attributes from the descriptor or manifest; a missing
        // attribute gives null.
        version = getAppProperty("MIDlet-Version");
        midletname = getAppProperty("MIDlet-Name");
        vendor = getAppProperty("MIDlet-Vendor");
    }

    public final void pauseApp() {
        // Stopping sound first releases the active media player while the MIDlet is paused.
        gameCanvas.sound.stop();
        gameCanvas.hideNotify();
    }

    public final void destroyApp(boolean conditional) {
        // One catch covers all four steps, so a throw skips the rest; saving before closing keeps
        // the store open for the write, and a null store throws at the close and is ignored.
        try {
            gameCanvas.sound.stop();
            saveHints();
            gameCanvas.running = false;
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Method used to Save_Hints
     */
    public void saveHints() {
        if (recordStore == null) {
            return;
        }
        // After a successful delete and reopen the store is empty and the add below creates record
        // 1; if the delete throws, the exception is ignored, the open store is reused and the else
        // branch overwrites record 1.
        try {
            RecordStore.deleteRecordStore("ICC");
            recordStore = RecordStore.openRecordStore("ICC", true);
        } catch (Exception e) {
        }

        String str = "";
        if (gameCanvas.battingAuto) {
            str = "true";
        } else {
            str = "false";
        }
        // The bytes use the platform default encoding, which loadHints reverses with new String.
        byte[] data = str.getBytes();
        // check if some of store is there exist or not
        try {
            // if no record exist add one
            if (recordStore.getNumRecords() <= 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                // else overwrite existing one
                recordStore.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method used to Load_Hints
     */
    public void loadHints() {
        if (recordStore == null) {
            return;
        }
        try {
            String str = "";
            byte data[];
            // getRecord throws if record 1 is absent, which the catch swallows, leaving
            // battingAuto unchanged; any text other than true gives false.
            data = recordStore.getRecord(1);
            str = new String(data);
            if (str.equals("true")) {
                gameCanvas.battingAuto = true;
            } else {
                gameCanvas.battingAuto = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * *****************************************
     *  MENUS HANDLING
     */
    public void select(int option, boolean isBallInPlay) {
        System.out.println("Point : " + option);
        // Main menu positions sit one below the option codes used below, so its first item, 0, is
        // handled as option 1, new game, and item 4 as 5, exit; in game, or on other screens,
        // option is used as given, with 0 meaning resume.
        if (isBallInPlay == false) {
            if (gameCanvas.currentScreen.equals("main menu")) {
                option++;
            }
        }

        // Option codes are 0 resume, 1 new game, 2 settings, 3 help, 4 about and 5 exit; any other
        // value changes nothing.
        if (option == 4) { // ABOUT
            // The logo image is dropped to free memory before the long text screen is built, and
            // helpScroll 0 starts the text at the top.
            gameCanvas.ashesLogo = null;
            screenName = "about";
            gameCanvas.helpScroll = 0;
            gameCanvas.appendLine("Ashes Cricket");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("The game and all");
            gameCanvas.appendLine("its assets are the");
            gameCanvas.appendLine("property of The");
            gameCanvas.appendLine("Northwind");
            gameCanvas.appendLine("Software Company");
            gameCanvas.appendLine("Limited.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("No part of the");
            gameCanvas.appendLine("game may be copied");
            gameCanvas.appendLine("reproduced or");
            gameCanvas.appendLine("distributed without");
            gameCanvas.appendLine("the prior written");
            gameCanvas.appendLine("permission of The");
            gameCanvas.appendLine("Northwind");
            gameCanvas.appendLine("Software Company");
            gameCanvas.appendLine("Limited");
            gameCanvas.appendLine("(''Northwind'').");
            gameCanvas.appendLine("'Northwind'(R)");
            gameCanvas.appendLine("is a registered");
            gameCanvas.appendLine("trademark owned");
            gameCanvas.appendLine("by Northwind.");
            gameCanvas.appendLine("All rights reserved.");
            gameCanvas.appendLine("Developed and");
            gameCanvas.appendLine("distributed by:");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("Acme Studio URL:");
            gameCanvas.appendLine("www.acmestudio.example");
            gameCanvas.appendLine("Support:");
            gameCanvas.appendLine("support@acmestudio.example");

            // version comes from startApp and prints as null if the attribute was missing.
            gameCanvas.appendLine("Version : " + version);
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("(C) 2010 The");
            gameCanvas.appendLine("Northwind");
            gameCanvas.appendLine("Software Company");
            gameCanvas.appendLine("Limited");
            gameCanvas.appendLine("(''Northwind'').");
            gameCanvas.appendLine("All rights reserved.");
            gameCanvas.appendLine("''Northwind''(R)");
            gameCanvas.appendLine("and the");
            gameCanvas.appendLine("Northwind logo");
            gameCanvas.appendLine("are registered");
            gameCanvas.appendLine("trademarks owned");
            gameCanvas.appendLine("by Northwind.");
            gameCanvas.appendLine("''Ashes Cricket''TM");
            gameCanvas.appendLine("is a trademark of");
            gameCanvas.appendLine("Northwind.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("The image of the");
            gameCanvas.appendLine("Ashes Urn is a");
            gameCanvas.appendLine("registered trade");
            gameCanvas.appendLine("mark in the");
            gameCanvas.appendLine("European Union");
            gameCanvas.appendLine("of Marylebone");
            gameCanvas.appendLine("Cricket Club. THE");
            gameCanvas.appendLine("ASHES is a trade");
            gameCanvas.appendLine("mark in the");
            gameCanvas.appendLine("European Union of");
            gameCanvas.appendLine("Marylebone Cricket");
            gameCanvas.appendLine("Club and The");
            gameCanvas.appendLine("England and Wales");
            gameCanvas.appendLine("Cricket Board.");
            gameCanvas.appendLine("The Cricket");
            gameCanvas.appendLine("Australia logo");
            gameCanvas.appendLine("on this product");
            gameCanvas.appendLine("is a trade mark");
            gameCanvas.appendLine("of, and  used");
            gameCanvas.appendLine("under licence from,");
            gameCanvas.appendLine("the owner Cricket");
            gameCanvas.appendLine("Australia by whom");
            gameCanvas.appendLine("all copyright and");
            gameCanvas.appendLine("other rights of");
            gameCanvas.appendLine("reproduction are");
            gameCanvas.appendLine("reserved.");
            gameCanvas.appendLine("(C) 1997-2006 ECB.");
            gameCanvas.appendLine("ECB, England");
            gameCanvas.appendLine("Cricket, cricket");
            gameCanvas.appendLine("ball imagery, the");
            gameCanvas.appendLine("3 lions logo, ECB");
            gameCanvas.appendLine("logo and England");
            gameCanvas.appendLine("Cricket logo are");
            gameCanvas.appendLine("trade marks (or");
            gameCanvas.appendLine("where relevant");
            gameCanvas.appendLine("registered trade");
            gameCanvas.appendLine("marks) of the ECB.");
            gameCanvas.appendLine("The MCC Monogram");
            gameCanvas.appendLine("is a trade mark");
            gameCanvas.appendLine("of Marylebone");
            gameCanvas.appendLine("Cricket Club.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("THANKS TO:");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("Hawkeye Innovations");
            gameCanvas.appendLine("Limited");
            gameCanvas.appendLine("The Northwind");
            gameCanvas.appendLine("Software Limited");
          
                   
            // Collection is requested once the text is built and the logo reference is cleared.
            System.gc();
        } else if (option == 3) { // HELP
            // helpLineCount and helpLines are cleared first so the help text replaces earlier
            // appended lines instead of following them.
            gameCanvas.ashesLogo = null;
            screenName = "form";
            gameCanvas.helpScroll = 0;
            gameCanvas.helpLineCount = 0;
            gameCanvas.helpLines = null;
            gameCanvas.appendLine("play as Australia ");
            gameCanvas.appendLine("or England and");
            gameCanvas.appendLine("steer your team to");
            gameCanvas.appendLine("victory.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("The Ashes Cricket");
            gameCanvas.appendLine("GAME RULES");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("1. Free Hit - If the");
            gameCanvas.appendLine("bowler bowls a no-ball,");
            gameCanvas.appendLine("then the next delivery");
            gameCanvas.appendLine("will be a free hit for");
            gameCanvas.appendLine("the facing batsman.");
            gameCanvas.appendLine("The batsman cannot");
            gameCanvas.appendLine("be dismissed off the");
            gameCanvas.appendLine("free hit, except");
            gameCanvas.appendLine("being run out.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("2. Bowler's Quota -");
            gameCanvas.appendLine("Bowlers are allowed");
            gameCanvas.appendLine("to bowl as per the");
            gameCanvas.appendLine("following rules -");
            // These quota rows match the totalOvers / 5 check in selectAfterOverMenu: 5 overs
            // gives 1, 10 gives 2, 20 gives 4 and 50 gives 10.
            gameCanvas.appendLine("For a 5 Overs Game -");
            gameCanvas.appendLine("Each bowler can bowl");
            gameCanvas.appendLine("a maximum of 1 over");
            gameCanvas.appendLine("For a 10 Overs Game -");
            gameCanvas.appendLine("Each bowler can bowl");
            gameCanvas.appendLine("a maximum of 2 overs");
            gameCanvas.appendLine("For a 20 Overs Game -");
            gameCanvas.appendLine("Each bowler can bowl");
            gameCanvas.appendLine("a maximum of 4 overs");
            gameCanvas.appendLine("For a 50 Overs Game -");
            gameCanvas.appendLine("Each bowler can bowl");
            gameCanvas.appendLine("a maximum of 10 overs");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("FIELD SETTING RULES");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("The game has 4");
            gameCanvas.appendLine("different Field");
            gameCanvas.appendLine(" Settings such as");
            gameCanvas.appendLine("Aggressive 1,");
            gameCanvas.appendLine("Aggressive 2,");
            gameCanvas.appendLine("Defensive 1 AND ");
            gameCanvas.appendLine("Defensive 2.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("For a 5 Overs Game -");
            gameCanvas.appendLine("The player can change");
            gameCanvas.appendLine("the Field Settings to");
            gameCanvas.appendLine("Aggressive 1 or");
            gameCanvas.appendLine("Aggressive 2 during");
            gameCanvas.appendLine("the 1st Over.");
            gameCanvas.appendLine("After the 1st Over,");
            gameCanvas.appendLine("it can be changed to");
            gameCanvas.appendLine("Defensive 1 or");
            gameCanvas.appendLine("Defensive 2.");
            gameCanvas.appendLine("For a 10 Overs Game -");
            gameCanvas.appendLine("The player can change");
            gameCanvas.appendLine("the Field Settings to");
            gameCanvas.appendLine("Aggressive 1 or");
            gameCanvas.appendLine("Aggressive 2 till the");
            gameCanvas.appendLine("end of Over 3.");
            gameCanvas.appendLine("Thereafter, it can be");
            gameCanvas.appendLine("changed to");
            gameCanvas.appendLine("Defensive 1 or");
            gameCanvas.appendLine("Defensive 2.");
            gameCanvas.appendLine("For a 20 Overs Game -");
            gameCanvas.appendLine("The player can change");
            gameCanvas.appendLine("the Field Settings to");
            gameCanvas.appendLine("Aggressive 1 or");
            gameCanvas.appendLine("Aggressive 2 till the");
            gameCanvas.appendLine("end of Over 6.");
            gameCanvas.appendLine("Thereafter, it can be");
            gameCanvas.appendLine("changed to");
            gameCanvas.appendLine("Defensive 1 or");
            gameCanvas.appendLine("Defensive 2.");
            gameCanvas.appendLine("For a 50 Overs Game -");
            gameCanvas.appendLine("The player can change");
            gameCanvas.appendLine("the Field Settings to");
            gameCanvas.appendLine("Aggressive 1 or");
            gameCanvas.appendLine("Aggressive 2 till the");
            gameCanvas.appendLine("end of Over 10.");
            gameCanvas.appendLine("Thereafter, it can be");
            gameCanvas.appendLine("changed to");
            gameCanvas.appendLine("Defensive 1 or");
            gameCanvas.appendLine("Defensive 2.");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("BATTING CONTROLS");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("KEY 1 - Square Cut");
            gameCanvas.appendLine("KEY 2 / NAVIGATION KEY");
            gameCanvas.appendLine("UP  - Backfoot Defence");
            gameCanvas.appendLine("KEY 3 - Hook");
            gameCanvas.appendLine("KEY 4 / NAVIGATION KEY");
            gameCanvas.appendLine("LEFT - Square Drive");
            gameCanvas.appendLine("KEY 5 / CENTRAL");
            gameCanvas.appendLine("NAVIGATION KEY -");
            gameCanvas.appendLine("Frontfoot Defence ");
            gameCanvas.appendLine("KEY 6 / NAVIGATION KEY");
            gameCanvas.appendLine("RIGHT - Sweep");
            gameCanvas.appendLine("KEY 7 - Advance Offdrive");
            gameCanvas.appendLine("KEY 8 / NAVIGATION KEY");
            gameCanvas.appendLine("DOWN - Straight Drive");
            gameCanvas.appendLine("KEY 9 - Advance Ondrive");
            gameCanvas.appendLine("KEY 5 / CENTRAL");
            gameCanvas.appendLine("NAVIGATION KEY -");
            gameCanvas.appendLine("Running Between");
            gameCanvas.appendLine("Wickets");
            gameCanvas.appendLine("LSK - Back to main menu");
            gameCanvas.appendLine("RSK - To view the Field");
            gameCanvas.appendLine("Placement, Scoreboard,");
            gameCanvas.appendLine("Batting AND Bowling");
            gameCanvas.appendLine("Stats of the");
            gameCanvas.appendLine("ongoing game");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("BATTING AUTO / MANUAL");
            gameCanvas.appendLine("- BATTING GUIDELINES");
            gameCanvas.appendLine("AUTO - Automated ideal");
            gameCanvas.appendLine("shot and position");
            gameCanvas.appendLine("MANUAL - User");
            gameCanvas.appendLine("controlled position");
            gameCanvas.appendLine("and shot");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("BOWLING CONTROLS");
            gameCanvas.appendLine(" ");
            gameCanvas.appendLine("KEY 2 / NAVIGATION KEY");
            gameCanvas.appendLine("UP - Move marker up");
            gameCanvas.appendLine("KEY 8 / NAVIGATION KEY");
            gameCanvas.appendLine("DOWN - Move the");
            gameCanvas.appendLine("marker down");
            gameCanvas.appendLine("KEY 6 / NAVIGATION KEY");
            gameCanvas.appendLine("RIGHT - Move the marker");
            gameCanvas.appendLine("right / adjust");
            gameCanvas.appendLine("swing or spin");
            gameCanvas.appendLine("KEY 4 / NAVIGATION KEY");
            gameCanvas.appendLine("LEFT - Move the marker");
            gameCanvas.appendLine("left / adjust swing or");
            gameCanvas.appendLine("spin");
            gameCanvas.appendLine("KEY 5 / CENTRAL");
            gameCanvas.appendLine("NAVIGATION KEY -");
            gameCanvas.appendLine("Launch / lock");
            gameCanvas.appendLine("the delivery");
            gameCanvas.appendLine("LSK - Back to main menu");
            gameCanvas.appendLine("RSK - To view the Field");
            gameCanvas.appendLine("Settings, Scoreboard,");
            gameCanvas.appendLine("Batting AND Bowling");
            gameCanvas.appendLine("stats of the");
            gameCanvas.appendLine("ongoing game.");
            System.gc();
        } else if (option == 5) { // EXIT
            // Exit only sets currentScreen; no MIDlet call is made here.
            gameCanvas.currentScreen = "exit";

        } else if (option == 0) { // RESUME
            // Three paths: the sound flag clear and the innings over goes to the exit screen; the
            // innings not over, with or without the flag, returns to the match canvas; the flag
            // set and the innings over builds the in-game menu.
            if (!soundPlaying) {
                if (gameCanvas.inningsOver) {
                    gameCanvas.currentScreen = "exit";
                } else {
                    System.out.println("stop sound");
                    gameCanvas.fromCanvas = false;
                    // Clearing currentScreen and enabling drawing hand control back to match play;
                    // buffers are released before the pause and the collection request.
                    gameCanvas.currentScreen = "";
                    screenName = "canvas";
                    gameCanvas.sound.stop();
                    gameCanvas.drawingEnabled = true;
                    gameCanvas.releaseBuffers();
                    CricketCanvas.pause(100);
                    System.gc();
                }
            } else if (soundPlaying && !gameCanvas.inningsOver) {
                System.out.println("herr");
                gameCanvas.fromCanvas = false;
                gameCanvas.currentScreen = "";
                screenName = "canvas";
                gameCanvas.sound.stop();
                gameCanvas.drawingEnabled = true;
                gameCanvas.releaseBuffers();
                CricketCanvas.pause(100);
                System.gc();
            } else {
                // The menu chosen here sets menuItems, whose length selectAfterOverMenu later uses
                // to tell the three- and four-item menus apart.
                if (gameCanvas.inningsOver) {
                    String[] items = {"next inning", "statistics", "Quit"};
                    gameCanvas.menuItems = items;
                } else if (gameCanvas.battingSide == 1) {
                    String[] items = {"next over", "statistics", "Quit"};
                    gameCanvas.menuItems = items;
                } else if (gameCanvas.battingSide == 2) {
                    // With battingSide 2 the menu gains Change Bowler at position 1, shifting
                    // statistics and Quit to positions 2 and 3.
                    String[] items = {"next over", "Change Bowler", "statistics", "Quit"};
                    gameCanvas.menuItems = items;
                }
                // Buffers are released and sound stopped before the menu screen is shown.
                gameCanvas.releaseBuffers();
                gameCanvas.sound.stop();
                screenName = "menu";
                gameCanvas.currentScreen = "ingame menu";
            }

        } else if (option == 1) { // NEW GAME     
            // During a ball the new-game choice only raises a continue dialog instead of resetting
            // anything.
            if (isBallInPlay) {
                gameCanvas.showContinueDialog = true;
                gameCanvas.currentScreen = "continue";
            } else {
                gameCanvas.releaseStadiumImages();
                gameCanvas.ashesLogo = null;
                System.gc();
                // A new game always starts with team 0 as the user and team 1 as the opponent, and
                // moves to the odi screen with stadium images and logo freed.
                gameCanvas.userTeam = 0;
                gameCanvas.opponentTeam = 1;
                gameCanvas.currentScreen = "odi";
                gameCanvas.sound.stop();
            }
        } else if (option == 2) { // SETTINGS
            // settingsCursor 0 puts the cursor on the first setting.
            gameCanvas.currentScreen = "settings";
            gameCanvas.settingsCursor = 0;
        }
    }

    /**
     * battingSide 1 loads the squad of teamNames[userTeam] and any other value loads the
     * opponent's; the squad is loaded before initMatchState, and the selection index and buffers
     * are reset before the canvas screen is shown.
     */
    public void startOdiMatch() {
        if (gameCanvas.battingSide == 1) {
            CricketCanvas.loadSquad(gameCanvas.teamNames[gameCanvas.userTeam]);
        } else {
            CricketCanvas.loadSquad(gameCanvas.teamNames[gameCanvas.opponentTeam]);
        }
        gameCanvas.selectedIndex = 0;
        gameCanvas.initMatchState();
        gameCanvas.releaseBuffers();
        screenName = "canvas";
        gameCanvas.sound.stop();
    }

    /**
     * Handles the menu shown after an over or innings: battingSide 1 uses a fixed three-item menu,
     * while battingSide 2 uses either three items (innings over) or four (with Change Bowler), and
     * options 1 and 2 are resolved by menuItems.length.
     */
    public void selectAfterOverMenu(int option) {
        if (gameCanvas.battingSide == 1) {

            if (option == 0) { // NEXT OVER    //PLAY  START NEW INNING              
                // Innings over with the match still running: the first side's total becomes the
                // target, the batting side flips to 2 and the match is reset for the second
                // innings; otherwise the next over begins.
                if (gameCanvas.inningsOver && !gameCanvas.matchOver) {
                    gameCanvas.targetRuns = gameCanvas.totalRuns;
                    gameCanvas.battingSide = 2;

                    gameCanvas.resetMatch();
                    gameCanvas.secondInnings = true;
                    gameCanvas.waitingForBall = false;
                    gameCanvas.releaseBuffers();
                    gameCanvas.resetAnimation();

                    screenName = "canvas";
                    gameCanvas.inningsOver = false;
                    gameCanvas.secondInnings = true;
                } else {
                    gameCanvas.releaseBuffers();
                    gameCanvas.resetAnimation();
                    screenName = "canvas";
                    gameCanvas.statsFromMenu = false;
                    // Clearing the delivery state, spin, speed meter, batsman and fielders before
                    // changeBowler readies the next over; inningsStartRuns records the total the
                    // new over starts from.
                    gameCanvas.match.state = 0;
                    DeliveryController.spin = 0;
                    DeliveryController.speedMeter = 0;
                    gameCanvas.batsmanState.reset(58);
                    gameCanvas.fieldState.reset();
                    gameCanvas.match.overEnded = false;
                    if (DeliveryController.stumpsBroken) {
                        DeliveryController.stumpsBroken = false;
                    }
                    gameCanvas.drawingEnabled = true;
                    gameCanvas.waitingForBall = false;
                    soundPlaying = false;
                    gameCanvas.inningsStartRuns = gameCanvas.totalRuns;
                    gameCanvas.changeBowler();
                }
            } else if (option == 1) { // STATISTICS
                gameCanvas.statsFromMenu = true;
                gameCanvas.selectedIndex = 0;
                gameCanvas.releaseStadiumImages();
                gameCanvas.currentScreen = "statistics";
                String[] items = {"Batting Stats", "ScoreBoard", "Bowling Stats"};
                gameCanvas.menuItems = items;
            } else if (option == 2) { // QUIT
                gameCanvas.currentScreen = "quit";
            }
        } else {
            // The same two paths with the sides swapped: at innings end battingSide becomes 1, and
            // otherwise the next over also resets match state and puts bowlerCursor at 0.
            if (option == 0) { // NEXT OVER    //PLAY BOWLER START NEW INNING
                if (gameCanvas.inningsOver && !gameCanvas.matchOver) {
                    gameCanvas.targetRuns = gameCanvas.totalRuns;
                    gameCanvas.battingSide = 1;

                    gameCanvas.resetMatch();
                    gameCanvas.secondInnings = true;
                    gameCanvas.waitingForBall = false;
                    gameCanvas.releaseBuffers();
                    gameCanvas.resetAnimation();

                    screenName = "canvas";
                    gameCanvas.inningsOver = false;

                    gameCanvas.secondInnings = true;
                } else {
                    gameCanvas.match.state = 0;
                    DeliveryController.spin = 0;
                    DeliveryController.speedMeter = 0;
                    gameCanvas.statsFromMenu = false;
                    // Only this branch calls match.reset; the battingSide 1 next-over path sets
                    // match.state without it.
                    gameCanvas.match.reset(61, 77);
                    gameCanvas.batsmanState.reset(58);
                    gameCanvas.fieldState.reset();
                    gameCanvas.match.overEnded = false;
                    if (DeliveryController.stumpsBroken) {
                        DeliveryController.stumpsBroken = false;
                    }
                    gameCanvas.drawingEnabled = true;
                    gameCanvas.waitingForBall = false;
                    soundPlaying = false;
                    gameCanvas.inningsStartRuns = gameCanvas.totalRuns;
                    gameCanvas.bowlerCursor = 0;

                    gameCanvas.changeBowler();
                    gameCanvas.inningsOver = false;

                    // showScoreboard is a static on CricketCanvas reached through the instance;
                    // this clears the same flag selectStats sets.
                    gameCanvas.showScoreboard = false;
                    screenName = "canvas";
                    gameCanvas.resetAnimation();
                    gameCanvas.releaseBuffers();
                }


            } else if (option == 1) { // STATISTICS OR CHANGE BOWLER
                // A three-item menu (innings over) has statistics at position 1; the four-item
                // menu has Change Bowler there.
                if (gameCanvas.menuItems.length == 3) {
                    gameCanvas.selectedIndex = 0;
                    gameCanvas.currentScreen = "statistics";
                    gameCanvas.releaseStadiumImages();
                    String[] items = {"Batting Stats", "ScoreBoard", "Bowling Stats"};
                    gameCanvas.menuItems = items;
                    gameCanvas.statsFromMenu = true;
                } else {
                    screenName = "stats";
                    gameCanvas.releaseStadiumImages();
                    gameCanvas.match.overEnded = false;
                    gameCanvas.statsFromMenu = false;
                    gameCanvas.bowlerCursor = 0;
                    // totalOvers / 5 is the per-bowler quota in whole overs, so with 20 overs a
                    // bowler who has bowled 4 is removed from the bowlers list, and with 50 the
                    // limit is 10; removeElement compares by equals, so a new Integer with the
                    // same value matches, and an index not in the list changes nothing.
                    if (CricketCanvas.bowlerOvers[gameCanvas.bowlerIndex] >= gameCanvas.totalOvers / 5) {
                        CricketCanvas.bowlers.removeElement(new Integer(gameCanvas.bowlerIndex));
                    }

                    // The other bowler is cleared from both flag arrays, the user team's squad is
                    // loaded and the player picker is opened.
                    CricketCanvas.bowlingNow[gameCanvas.otherBowlerIndex] = false;
                    CricketCanvas.retired[gameCanvas.otherBowlerIndex] = false;
                    CricketCanvas.loadSquad(gameCanvas.teamNames[gameCanvas.userTeam]);
                    gameCanvas.playerPickerOpen = true;

                    gameCanvas.inningsStartRuns = gameCanvas.totalRuns;
                }
            } else if (option == 2) { // QUIT OR STATISTICS
                // In the four-item menu position 2 is statistics; in the three-item menu it is
                // quit.
                if (gameCanvas.menuItems.length == 3) {
                    gameCanvas.currentScreen = "quit";
                } else {
                    gameCanvas.selectedIndex = 0;
                    gameCanvas.currentScreen = "statistics";
                    gameCanvas.releaseStadiumImages();
                    String[] items = {"Batting Stats", "ScoreBoard", "Bowling Stats"};
                    gameCanvas.menuItems = items;
                    gameCanvas.statsFromMenu = true;
                }
            } else if (option == 3) { // QUIT
                gameCanvas.currentScreen = "quit";
            }
        }
    }

    /**
     * Shows one stats view: 0 batting, 1 scoreboard, 2 bowling. All three static flags are cleared
     * first so only one view is on; any other value leaves all off but still switches to the stats
     * screen. Scroll offsets restart at the top.
     */
    public void selectStats(int option) {
        gameCanvas.battingScroll = 0;
        gameCanvas.bowlingScroll = 0;
        CricketCanvas.showScoreboard = false;
        CricketCanvas.showBattingStats = false;
        CricketCanvas.showBowlingStats = false;
        if (option == 0) { // BATTING
            CricketCanvas.showBattingStats = true;
        } else if (option == 1) { // SCOREBOARD
            CricketCanvas.showScoreboard = true;
        } else if (option == 2) { // BOWLING
            CricketCanvas.showBowlingStats = true;
        }
        screenName = "stats";
        gameCanvas.releaseStadiumImages();
    }

    /**
     * Handles the in-match options: 0 field settings, 1 scoreboard, 2 batting stats, 3 bowling
     * stats; flags and scroll offsets are reset first as in selectStats.
     */
    public void selectOptionMenu(int option) {
        gameCanvas.battingScroll = 0;
        gameCanvas.bowlingScroll = 0;
        CricketCanvas.showScoreboard = false;
        CricketCanvas.showBattingStats = false;
        CricketCanvas.showBowlingStats = false;
        if (option == 0) { // FIELD
            gameCanvas.currentScreen = "field_setting_menu";
            gameCanvas.releaseStadiumImages();
        } else if (option == 1) { // SCOREBOARD
            CricketCanvas.showScoreboard = true;
            screenName = "stats";
            gameCanvas.releaseStadiumImages();
        } else if (option == 2) { // BATTING STATS
            CricketCanvas.showBattingStats = true;
            screenName = "stats";
            gameCanvas.releaseStadiumImages();
        } else if (option == 3) { // BOWLING STATS
            CricketCanvas.showBowlingStats = true;
            screenName = "stats";
            gameCanvas.releaseStadiumImages();
        }
        // Option 4 exists only when battingSide is 2: it swaps wicketSide between 1 and 2 (any
        // value but 1 becomes 1), clears broken stumps, resets match.state to 0 and returns to the
        // canvas.
        if (gameCanvas.battingSide == 2) {
            if (option == 4) {

                if (DeliveryController.stumpsBroken) {
                    DeliveryController.stumpsBroken = false;
                }
                if (gameCanvas.wicketSide == 1) {
                    gameCanvas.wicketSide = 2;
                } else {
                    gameCanvas.wicketSide = 1;
                }
                gameCanvas.match.state = 0;
                gameCanvas.releaseBuffers();
                screenName = "canvas";
                gameCanvas.drawingEnabled = true;
            }
        }
    }
}
