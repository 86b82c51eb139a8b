/*
 * Runs the menu side of a rhythm game on a Nokia full-screen canvas: paint draws whichever screen
 * the shared static RockStarHero.state selects, and keyPressed with handleSelect moves that state
 * between screens. Several states are one-frame transitions that swap images, relabel the first
 * main-menu entry and pick the next state before handing the display to menuCanvas or playCanvas.
 * A six-slot local score table, a country picker and a paged text viewer keep their cursors in
 * fields that both paint and the key handler read. The global scorecard path builds a query URL,
 * reads the HTTP reply into response and splits it into globalScores before switching to state
 * 255.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * paint both draws and advances the state machine, so the loading bar, splash and transition
 * states move forward only as often as something repaints this canvas, for example through
 * refresh.
 */
public final class GameCanvas extends FullCanvas {
	
	/**
	 * Shared application object; it supplies the screen size, font, renderer, display and the
	 * other canvases and forms this class switches between.
	 */
	RockStarHero app;

    int spare;

    // Number of pages of the text shown by drawText
    int pageCount;

    int menuResetFlag;

    /**
     * Drawn centred on the loading screen; set in the constructor and cleared by releaseImages.
     */
    Image loadingImage;

    /**
     * Drawn full-screen for the intro and for states 9 and 10.
     */
    Image introImage;

    /**
     * Background for every menu and text screen; only loadMenuImages sets it, so it stays null
     * after releaseImages until that runs again.
     */
    Image menuBackground;

    /**
     * Drawn beside each track label on the track screen.
     */
    Image soundIcon;

    // Current page of the paged text screens
    public int page;

    // Loading bar progress
    byte progress;

    /**
     * When true, navigation and fire/5 are ignored; the soft keys still act.
     */
    boolean keysLocked;

    // Whether the score goes to the online scorecard after the name is entered
    boolean submitOnline;

    // A paused game can be resumed
    boolean gameSaved;

    /**
     * Parallel to topScores; parseSaveData fills all six slots from the saved string.
     */
    String[] topNames;

    /**
     * Entries 0 to 4 are the ones shown and compared against; index 5 is overwritten with the
     * latest game score before each comparison.
     */
    int[] topScores;

    /**
     * Entry 0 is relabelled Continue or Play Again by the transition states, and handleSelect
     * compares that label text to decide what selecting it does.
     */
    String[] mainMenu;

    /**
     * Order matters: handleSelect maps pauseSelection 0 to 3 to continue, new game, main menu and
     * exit.
     */
    String[] pauseMenu;

    /**
     * Only its length is used, bounding trackSelection to 0..2; the titles drawn on the track
     * screen are literals in paint.
     */
    String[] tracks;

    /**
     * Rebuilt on each paint of a text screen, then paged by drawText.
     */
    String[] textLines;

    /**
     * Index into mainMenu; wraps at both ends.
     */
    int mainSelection;

    int pauseSelection;

    /**
     * Set to 0 on the way back to the menus and to 2 when control passes to playCanvas; the
     * top-score screen draws only while it is 0.
     */
    int screenMode;

    /**
     * Copied into playCanvas.track when a game starts.
     */
    int trackSelection;

    /**
     * Lowercase a to z; index i selects row i of countries.
     */
    String[] letters;

    /**
     * One row per letter, each ending in "other"; letters with no listed country hold only
     * "other", so every index 0..25 has a row.
     */
    String[][] countries;

    /**
     * Range 0..25, wrapping at both ends.
     */
    int letterIndex;

    /**
     * Position within countries[letterIndex]; reset to 0 whenever the letter changes so it never
     * points past a shorter row.
     */
    int countryIndex;

    /**
     * Range 0..2; picks which of the three boxes on state 7777 is filled.
     */
    int activationSelection;

    // Number of entries in the global scorecard
    int scoreCount;

    /**
     * Filled by parseScores with scoreCount entries and read by the state 255 screen.
     */
    String[] globalScores;

    /**
     * Sent as the name query parameter; taken from nameForm.details[0].
     */
    String userName;

    /**
     * Sent as the email query parameter; taken from nameForm.details[1].
     */
    String userEmail;

    // Server response text
    private String response;

    private String url;

    /**
     * Kept in a field so the finally block in submitScore can close it.
     */
    HttpConnection connection;

    // First visible line of the global scorecard
    int scrollOffset;

    /**
     * Fills the default six-slot score tables, menu labels and country table, and loads only the
     * loading and intro images; menu images wait for loadMenuImages. If loading fails the error is
     * printed and any image not yet loaded stays null.
     */
    public GameCanvas(RockStarHero app) {
        this.topNames = new String[] { "A", "B", "C", "D", "E", "F" };
        this.topScores = new int[] { 0, 0, 0, 0, 0, 0 };
        this.mainMenu = new String[] { "Start Game", "Instructions", "Top Score",
                "Global Scorecard", "About ExampleGames", "Exit" };
        this.pauseMenu = new String[] { "Continue", "New Game", "Main Menu", "Exit" };
        this.tracks = new String[] { "Rainbow Rhythm", "My heart is a Rainbow",
                "Refreshing day" };
        this.letters = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i",
                "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
                "w", "x", "y", "z" };

        this.app = app;

        // Danh sach cac quoc gia
        countries = new String[][] {
                { "Algeria", "Argentina", "Armenia", "Australia", "Austria",
                        "Azerbaijan", "other" },
                { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
                        "Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
                { "Cambodia", "Canada", "Chile", "China", "Colombia",
                        "Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
                { "Denmark", "other" },
                { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
                { "Finland", "France", "other" },
                { "Germany", "Ghana", "Greece", "other" },
                { "Hong Kong", "Hungary", "other" },
                { "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy",
                        "other" },
                { "Jamaica", "Japan", "Jordan", "other" },
                { "Kazakhstan", "Kenya", "Kuwait", "other" },
                { "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
                { "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
                        "Morocco", "other" },
                { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria",
                        "Norway", "other" }, { "Oman", "other" },
                { "Pakistan", "Paraguay", "Peru", "Philippines", "Poland",
                        "Portugal", "other" }, { "Qatar", "other" },
                { "Romania", "Russia", "other" },
                { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia",
                        "South Africa", "Spain", "Sri Lanka", "Sweden",
                        "Switzerland", "Syria", "other" },
                { "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
                { "Uganda", "Ukraine", "United Arab Emirates",
                        "United Kingdom", "United States", "Uruguay", "other" },
                { "Venezuela", "Vietnam", "other" }, { "other" }, { "other" },
                { "Yemen", "other" }, { "Zambia", "Zimbabwe", "other" } };

        try {
        	this.loadingImage = Image.createImage("/loading.png");
        	this.introImage =  Image.createImage("/intro.png");
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }

    /**
     * Drops every image reference this canvas holds and requests a collection; menuBackground and
     * soundIcon come back only through loadMenuImages, the loading image only through the
     * constructor, and the intro image through the constructor and states 17 and 18.
     */
    public final void releaseImages() {
        loadingImage = null;
        introImage = null;
        soundIcon = null;
        menuBackground = null;
        System.gc();
    }

    /**
     * Frees playCanvas's images first, then loads the menu background and sound icon, so calling
     * it from the transition states swaps memory from the game to the menus. A load failure is
     * printed and leaves that field as it was.
     */
    private void loadMenuImages() {
        app.playCanvas.releaseImages();
        try {
            menuBackground = Image.createImage("/menubg.png");
            soundIcon = Image.createImage("/imgsnd.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the screen for the current state and, for loading, splash and transition states, also
     * changes the state, so each repaint can move the flow one step.
     */
    public final void paint(Graphics g) {
        // The shared renderer draws with whatever Graphics this paint receives, so it must be set
        // before any renderer call below.
        this.app.renderer.graphics = g;
        g.setFont(this.app.font);
        g.setColor(0, 0, 0);
        // Clears a fixed 250 by 320 area before the state-specific drawing.
        g.fillRect(0, 0, 250, 320);
        switch (RockStarHero.state) {

        // loading screen with progress bar
        case 0:
        	g.setColor(255, 255, 255);
        	g.fillRect(0, 0, this.app.screenWidth, this.app.screenHeight + 20);
        	
            // Anchor 3 is HCENTER|VCENTER, centring the image on the screen.
            g.drawImage(this.loadingImage, this.app.screenWidth / 2, this.app.screenHeight / 2, 3);
            g.setColor(255, 255, 255);
            // White track 120 px wide, 10 px above the bottom; the red fill grows inside it and
            // the black outline is drawn last so it stays on top.
            g.fillRect(this.app.screenWidth / 2 - 60, this.app.screenHeight - 10, 120, 8);
            g.setColor(255, 0, 0);
            // Grows 5 px per repaint, so the bar fills after 24 repaints (24 × 5 = 120); the byte
            // field holds up to 127, and 120 is reached exactly.
            this.progress += 5;
            g.fillRect(this.app.screenWidth / 2 - 60, this.app.screenHeight - 10, this.progress, 8); // do
            g.setColor(0, 0, 0);
            g.drawRect(this.app.screenWidth / 2 - 60, this.app.screenHeight - 10, 120, 8); // vien

            // Full bar: splash mode 0 goes to the intro, mode 1 to the splash image in state 8888;
            // any other mode blanks the lower area and returns with the state still 0 and progress
            // reset, so the bar starts over.
            if (this.progress >= 120) {
                this.progress = 0;
                switch (this.app.saveData.sessionKey) {
                case 0:
                	RockStarHero.state = 1;
                    break;
                case 1:
                	RockStarHero.state = 8888;
                    break;
                default:
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 128, 128, 100);
                    return;
                }
            }
            break;

        // intro
        case 1:
            // Anchor 20 is TOP|LEFT, placing the image at the top-left corner.
            g.drawImage(this.introImage, 0, 0, 20);
            break;

        // start page
        case 2:
            if (this.menuResetFlag != 0) {
                this.menuResetFlag = 0;
            }
            g.drawImage(this.menuBackground, 0, 0, 20);
            // Items sit 15 px apart from y 20 (Exit, index 5, lands at y 95); the highlighted
            // glyph set marks mainSelection, and anchor 17 (HCENTER|TOP) centres each label on x.
            for (int i = 0; i < this.mainMenu.length; i++) {
                if (i != this.mainSelection) {
                	this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
                } else {
                	this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
                }

                this.app.renderer.drawString(this.mainMenu[i], this.app.screenWidth / 2, 20 + i * 15,
                        17);
            }
            break;

        // sound track
        case 3:
        	g.drawImage(this.menuBackground, 0, 0, 20);
        	this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
        	this.app.renderer.drawString("Select", 5, 10, 20);
        	this.app.renderer.drawString("sound track", 5, 20, 20);
            // A track label uses the highlighted glyph set only when its index equals
            // trackSelection; tracks 1 and 2 take two lines each, at y 55/65 and 80/90.
            for (int i = 0; i < this.tracks.length; i++) {
                if (i != this.trackSelection) {
                    switch (i) {
                    case 0:
                    	this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
                    	app.renderer.drawString("Electric Rock", 20, 40, 20);
                        break;
                    case 1:
                    	this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
                    	this.app.renderer.drawString("Rock through", 20, 55, 20);
                        this.app.renderer.drawString("the night", 20, 65,
                                20);
                        break;
                    case 2:
                        this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
                        this.app.renderer.drawString("Headbangers", 20, 80, 20);
                        this.app.renderer.drawString("Ballad", 20, 90, 20);
                        break;
                    }
                } else {
                    switch (i) {
                    case 0:
                    	this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
                    	this.app.renderer.drawString("Electric Rock", 20, 40, 20);
                        break;
                    case 1:
                    	this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
                    	this.app.renderer.drawString("Rock through", 20, 55, 20);
                    	this.app.renderer.drawString("the night", 20, 65, 20);
                        break;
                    case 2:
                    	this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
                    	this.app.renderer.drawString("Headbangers", 20, 80, 20);
                    	this.app.renderer.drawString("Ballad", 20, 90, 20);
                        break;
                    }
                }

            }
            // The icons line up with the first line of each track label.
            g.drawImage(this.soundIcon, 5, 40, 20);
            g.drawImage(this.soundIcon, 5, 55, 20);
            g.drawImage(this.soundIcon, 5, 80, 20);
            break;

        case 9:
        case 10:
            g.drawImage(this.introImage, 0, 0, 20);
            break;

        // ask whether to submit the score
        case 13:
         	g.setColor(0, 0, 0);
         	g.fillRect(0, 0, this.app.screenWidth, this.app.screenHeight);
         	
            g.drawImage(this.menuBackground, this.app.screenWidth / 2,
                    this.app.screenHeight / 2, 3);
            // Nine lines at 9 per page fit one page, so drawText shows no arrows; * answers yes
            // and # no, both handled in keyPressed.
            this.textLines = new String[] { "Submit your", "score to compete",
                    "with gamers all", "round the globe.", "(This feature",
                    "will depend on", "carrier networks", "and handset",
                    "compatibility.)" };
            drawText(this.textLines, 10, 9, 10, RockStarHero.fontImageSmall);
            this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
            // Anchor 20 left-aligns at x 0 and anchor 24 (TOP|RIGHT) right-aligns at the screen
            // width, pinning the two soft-key hints to opposite corners.
            this.app.renderer.drawString("Yes(*)", 0, this.app.screenHeight - 15, 20);
            this.app.renderer.drawString("No(#)", this.app.screenWidth, this.app.screenHeight - 15, 24);
            break;

        // Transition after a pause: swaps images, relabels entry 0 to Continue, marks the game as
        // saved and opens the pause menu with its cursor on the first item.
        case 15:
            drawLoading(g);
            loadMenuImages();
            this.mainMenu[0] = "Continue";
            this.gameSaved = true;
            this.pauseSelection = 0;
            RockStarHero.state = 100;
            this.screenMode = 0;
            this.app.display.setCurrent(this.app.menuCanvas);
            break;

        // Game-over transition: swaps back to menu images, relabels entry 0 Play Again and goes to
        // the submit prompt, state 13, as state 19 also does.
        case 16:
            drawLoading(g);
            releaseImages();
            loadMenuImages();
            this.mainMenu[0] = "Play Again";
            RockStarHero.state = 13;
            this.screenMode = 0;
            this.app.display.setCurrent(this.app.menuCanvas);
            break;

        // Here the image swap happens before the loading text is drawn; the next state is 9, which
        // shows the intro image until fire or 5 sends it to the submit prompt.
        case 17:
            releaseImages();
            loadMenuImages();
            // State 9 draws the intro image that releaseImages has just dropped
            try {
                this.introImage = Image.createImage("/intro.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawLoading(g);
            this.mainMenu[0] = "Play Again";
            this.screenMode = 0;
            RockStarHero.state = 9;
            this.app.display.setCurrent(this.app.menuCanvas);
            break;

        // Next state is 10, which behaves like 9: intro image, then fire or 5 leads to the submit
        // prompt.
        case 18:
            drawLoading(g);
            releaseImages();
            loadMenuImages();
            try {
                this.introImage = Image.createImage("/intro.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mainMenu[0] = "Play Again";
            this.screenMode = 0;
            RockStarHero.state = 10;
            this.app.display.setCurrent(this.app.menuCanvas);
            break;

        case 19:
            drawLoading(g);
            releaseImages();
            loadMenuImages();
            this.mainMenu[0] = "Play Again";
            this.screenMode = 0;
            RockStarHero.state = 13;
            this.app.display.setCurrent(this.app.menuCanvas);
            break;

        case 20:
            // story text, or back to the paused game
            if (!this.gameSaved) {
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.textLines = new String[] { "So you want to", "be a Rockstar but", "have a total lack",
                        "of talent, not to", "mention you don't", "sown a guitar?", "There is no",
                        "longer any need to", "humiliate yourself", "in public with", "an air guitar,",
                        "Rockstar Hero,", "allows you to", "humiliate yourself", "at your own", "comfort and",
                        "privacy. Simply", "flex your thumbs,", "stare at your", "screen and follow", "the moves of",
                        "Rockstar Hero", "on your phone", "for a rocking", "good time." };
                // 25 lines at 7 per page give 4 pages (25 / 7 = 3 with remainder 4), rows 13 px
                // apart from y 15.
                drawText(this.textLines, 15, 7, 13, RockStarHero.fontImageSmall);
            } else {
                this.screenMode = 2;
                this.app.display.setCurrent(this.app.playCanvas);
            }
            break;

        case 21:
            g.drawImage(this.menuBackground, 0, 0, 20);
            this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
            this.app.renderer.drawString("Instructions", this.app.screenWidth / 2, 10, 17);
            this.textLines = new String[] { "This is a game of", "speed and timing.",
                    "Follow the rhythm", "of the music and", "press the arrow",
                    "keys when they", "reach the empty", "arrows on top", "of the screen.",
                    "To score more", "points, make sure", "you press the keys",
                    "at the 'exact'", "moment for a", "perfect score.", "Earn combo points",
                    "if you hit more", "than 5 perfect", "scores in a row.",
                    "There are 2 types", "of arrows, single", "arrows which need",
                    "a single key press", "and joined arrows", "where you need",
                    "to keep the key", "pressed and when", "the last part",
                    "of the arrow", "reaches top.", "Keys to be used",
                    "are (up/2,left/4,", "right/6,down/8)" };
            // 33 lines at 6 per page give 6 pages, since the remainder 33 % 6 = 3 adds one to 33 /
            // 6 = 5.
            drawText(this.textLines, 30, 6, 12, RockStarHero.fontImageSmall);
            break;

        case 22:
            // top score
            if (this.screenMode == 0) {
                g.drawImage(this.menuBackground, 0, 0, 20);
                int cur = 42;

                this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
                this.app.renderer.drawString("Top Score", this.app.screenWidth / 2, 10, 17);
                this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
                this.app.renderer.drawString("Top5", 20, 30, 20);
                this.app.renderer.drawString("Score", 70, 30, 20);
                // Five rows, leaving out slot 5; rows start at y 42 and step 12 px, each with a
                // divider at its top, so the fifth row sits at y 90.
                for (int i = 0; i < this.topScores.length - 1; i++) {
                    // Writes the rank number and score; the names in topNames are not drawn here.
                    this.app.renderer.drawString("" + (i + 1), 20, cur + 1, 20);
                    this.app.renderer.drawString("" + this.topScores[i], 70, cur + 1, 20);
                    g.setColor(255, 255, 255);
                    g.drawLine(10, cur, this.app.screenWidth - 10, cur);

                    cur += 12;
                }
            }
            break;

        case 23:
            g.drawImage(this.menuBackground, 0, 0, 20);
            this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
            this.app.renderer.drawString("Global Scorecard", this.app.screenWidth / 2, 10,
                    17);
            this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
            this.textLines = new String[] { "Retrieval of", "Global Scorecard",
                    "will depend on", "carrier networks", "and handset",
                    "compatibility" };
            // Six lines at 6 per page fit one page; * continues to submitScore through
            // handleSelect and # returns to the main menu.
            drawText(this.textLines, 30, 6, 12, RockStarHero.fontImageSmall);
            this.app.renderer.drawString("Continue(*)", 0, this.app.screenHeight - 15, 20);
            
            this.app.renderer.drawString("Back(#)", this.app.screenWidth, this.app.screenHeight - 15, 24);
           
            break;

        case 24:
            g.drawImage(this.menuBackground, 0, 0, 20);
            this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
            this.app.renderer.drawString("About ExampleGames", this.app.screenWidth / 2, 10,17);
            this.textLines = new String[] { "Did you know", "that Fugu is a",
                    "fatal delicacy?", "Now experience", "the same heart",
                    "pounding but yet", "deliciously", "prepared menu of",
                    "games @ www.", "examplegames.example.", "What are you",
                    "waiting for?", "Get Hooked!" };
            // Thirteen lines at 7 per page make 2 pages.
            drawText(this.textLines, 30, 7, 12, RockStarHero.fontImageSmall);
            break;

        // exit
        case 25:
            // Closes the splash, runs the application's destroy hook and tells the platform the
            // MIDlet has ended.
            this.app.saveData.buildSaveString();
            this.app.safeDestroy(false);
            this.app.tryExit();
            break;

        // pause menu
        case 100:
            g.drawImage(this.menuBackground, 0, 0, 20);

            // Pause items are 20 px apart from y 20; pauseSelection picks the highlighted one.
            for (int i = 0; i < this.pauseMenu.length; i++) {
                if (i != this.pauseSelection) {
                	this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
                } else {
                	this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
                }
                this.app.renderer.drawString(this.pauseMenu[i], this.app.screenWidth / 2, 20 + i * 20,
                        17);
            }
            break;

        // global scorecard
        case 255: {
            g.drawImage(this.menuBackground, 0, 0, 20);
            int cur = 30;
            this.app.renderer.setFontImage(RockStarHero.fontImageMedium);
            this.app.renderer.drawString("Global Scorecard", this.app.screenWidth / 2, 10,17);
            this.app.renderer.setFontImage(RockStarHero.fontImageSmall);
            // Shows at most five entries from scrollOffset and stops early at the end of
            // globalScores; with 8 entries and scrollOffset 3, entries 3 to 7 are drawn.
            for (int i = 0; i < 5 && i + this.scrollOffset < this.globalScores.length; i++) {
                this.app.renderer.drawString(""
                        + this.globalScores[i + this.scrollOffset], this.app.screenWidth / 2, cur + 1, 17);
                g.setColor(255, 255, 255);
                g.drawLine(10, cur + 12, this.app.screenWidth - 10, cur + 12);

                cur += 12;
            }
            // Up arrow whenever earlier entries are hidden; the down arrow uses the same bound,
            // scoreCount - 5, that keyPressed applies to scrolling, so with 10 entries it shows
            // while scrollOffset is below 5.
            if (this.scrollOffset > 0)
            	this.app.renderer.drawUpArrow(this.app.screenWidth / 2 - 4, this.app.screenHeight - 15);
            if (this.scrollOffset < this.scoreCount - 5)
            	this.app.renderer.drawDownArrow(this.app.screenWidth / 2 - 4, this.app.screenHeight - 10);
            break;
        }

        case 7777:
            g.setColor(0, 0, 0);

            g.fillRect(0, 0, 240, 320);
            
            g.setColor(255, 0, 0);
            // Fills the box for activationSelection in red before the text and white outlines, so
            // the highlight sits behind both; the boxes start at y 10, 90 and 170.
            switch (this.activationSelection) {
            case 0:
                g.fillRect(5, 10, this.app.screenWidth - 10, 60);
                break;
            case 1:
                g.fillRect(5, 90, this.app.screenWidth - 10, 60);
                break;
            case 2:
                g.fillRect(5, 170, this.app.screenWidth - 10, 20);
                break;
            }
          
            ImageFontRenderer.drawSmallText(g,
			 "Thoi gian su dung da het,", this.app.screenWidth / 2, 25, 20, ImageFontRenderer.mainFontImage);
            ImageFontRenderer.drawSmallText(g,
					 "de choi tiep hay bam vao", this.app.screenWidth / 2, 35, 20, ImageFontRenderer.mainFontImage);
            ImageFontRenderer.drawSmallText(g,
					 "day de gui tin nhan kich,", this.app.screenWidth / 2, 45, 20, ImageFontRenderer.mainFontImage);
            ImageFontRenderer.drawSmallText(g,
					 "hoat.", this.app.screenWidth / 2, 55, 20, ImageFontRenderer.mainFontImage);


           ImageFontRenderer.drawSmallText(g, 
					"Nhap ma so vao day de tiep", this.app.screenWidth / 2, 115, 20, ImageFontRenderer.mainFontImage);
          ImageFontRenderer.drawSmallText(g, 
					"tuc choi", this.app.screenWidth / 2, 125, 20, ImageFontRenderer.mainFontImage);
         ImageFontRenderer.drawSmallText(g, 
        		 "Thoat", this.app.screenWidth / 2, 175, 20, ImageFontRenderer.mainFontImage);

            g.setColor(255, 255, 255);
            g.drawRect(5, 10, this.app.screenWidth - 10, 60);

            g.drawRect(5, 90, this.app.screenWidth - 10, 60);

            g.drawRect(5, 170, this.app.screenWidth - 10, 20);
            break;

        // start the selected track
        case 7778:
        	// Configures a new run on the play canvas, level 1, score 0, speed 4, leaves the chosen
        	// track for state 7778's music, resets the round, sets its state to 20 (load the play
        	// images and enter play) and hands the display to it.
        	this.app.playCanvas.levelCount = 1;
        	this.app.playCanvas.totalScore = 0;
        	this.app.playCanvas.scrollSpeed = 4;
        	this.app.menuCanvas.trackIndex = trackSelection;
        	this.app.playCanvas.resetGame();
        	this.app.playCanvas.state = 20;
            this.screenMode = 2;
            this.app.display.setCurrent(this.app.playCanvas);
            break;

        case 8888:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.app.screenWidth, this.app.screenHeight);
            // Shows the splash image while progress counts 24 repaints, as in the loading state
            // but with no bar, then moves to the intro and counts one more showing in
            // splash.shownCount.
            g.drawImage(this.app.saveData.icon, this.app.screenWidth / 2,
                    this.app.screenHeight / 2, 3);
            this.progress += 5;
            if (this.progress >= 120) {
                this.progress = 0;
                RockStarHero.state = 1;
                this.app.saveData.playerId++;
            }
            break;

        case 9999:
            drawLoading(g);
            releaseImages();
            loadMenuImages();
            this.mainMenu[0] = "Play Again";
            this.screenMode = 0;
            RockStarHero.state = 910;
            this.app.display.setCurrent(this.app.menuCanvas);
            break;

        case 910:
            g.drawImage(this.menuBackground, 0, 0, 20);
            ImageFontRenderer.drawText(g, 
		 			"scorecard", this.app.screenWidth / 2, 100, 20, 0, ImageFontRenderer.largeFontImage);
           break;

         case 11112:
        	 // Resets the shared progress counter and swaps in the menu images, then selects the
        	 // main menu; nothing is drawn for it in this pass, so the menu appears on the next
        	 // repaint.
        	 this.progress = 0;
        	 releaseImages();
        	 loadMenuImages();
        	 RockStarHero.state = 2;
        	 break;
         
        // Same splash countdown as state 8888, but it continues to the story screen, state 20;
        // handleSelect picks it for a new game when splash mode is 1.
        case 88888:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.app.screenWidth, this.app.screenHeight);
            g.drawImage(this.app.saveData.icon, this.app.screenWidth / 2,
                    this.app.screenHeight / 2, 3);
            this.progress += 5;
            if (this.progress >= 120) {
                this.progress = 0;
                RockStarHero.state = 20;
                this.app.saveData.playerId++;
            }
            break;
         
        case 999:
        	// Loading text only; handleSelect sets this state when play resumes on playCanvas.
        	drawLoading(g);
        	break;

        // country selection: a letter row, then the countries starting with it
        case 99999:
            ImageFontRenderer.drawText(g, "your country",
					this.app.screenWidth / 2, 5, 20, 0, ImageFontRenderer.smallFontImage);
            
            ImageFontRenderer.drawText(g, "{",					5, 17, 20, 0, ImageFontRenderer.smallFontImage);
            ImageFontRenderer.drawText(g, "}",
					this.app.screenWidth - 4, 17, 20, 0, ImageFontRenderer.smallFontImage);
            // Draws an 11-letter window at x 13 + 10i. While letterIndex is below 11 it shows a to
            // k; beyond that it slides so the selected letter stays in the last column, e.g.
            // letterIndex 15 shows letters 5 to 15 with p highlighted.
            for (int i = 0; i < 11; i++) {
                if (this.letterIndex < 11) {
                    if (i == this.letterIndex) {
                    	ImageFontRenderer.drawText(g, this.letters[i], 13 + i * 10, 17, 20, 0, ImageFontRenderer.smallFontImage);
                    } else {
                    	ImageFontRenderer.drawText(g, this.letters[i], 13 + i * 10, 17, 20, 0, ImageFontRenderer.largeFontImage);
                    }
                } else {
                    if (i == 10) {
                    	ImageFontRenderer.drawText(g, this.letters[i + (this.letterIndex - 10)], 13 + i * 10, 17, 20, 0, ImageFontRenderer.smallFontImage);
                    } else {
                    	ImageFontRenderer.drawText(g, this.letters[i + (this.letterIndex - 10)], 13 + i * 10, 17, 20, 0, ImageFontRenderer.largeFontImage);
                    }
                }
            }
           
            
            // Rows of five or fewer countries are listed in full from y 37, 10 px apart.
            if (this.countries[this.letterIndex].length<=5){
            	 for (int i=0;i<this.countries[this.letterIndex].length;i++){
            						if (i==this.countryIndex){
            							ImageFontRenderer.drawText(g, this.countries[this.letterIndex][i], this.app.screenWidth/2,37+i*10, 20, 0, ImageFontRenderer.smallFontImage);
            						}
            						else {
            							ImageFontRenderer.drawText(g, this.countries[this.letterIndex][i], this.app.screenWidth/2,37+i*10, 20, 0, ImageFontRenderer.largeFontImage);
            						}
            	}
            	break;
            }
            else{
            	// Longer rows use a five-line window: while countryIndex is below 5 it shows items
            	// 0 to 4; past that it shifts so the selection stays on the last line, e.g.
            	// countryIndex 7 shows items 3 to 7.
            	for (int i=0;i<5;i++){
            		if (this.countryIndex<5){
            			if (i==this.countryIndex){
            				ImageFontRenderer.drawText(g, this.countries[this.letterIndex][i], this.app.screenWidth/2,37+i*10, 20, 0, ImageFontRenderer.smallFontImage);
            			}
            			else {
            				ImageFontRenderer.drawText(g, this.countries[this.letterIndex][i], this.app.screenWidth/2,37+i*10, 20, 0, ImageFontRenderer.largeFontImage);
            			}
            		}
            		else{
            			if (i==4){
            				ImageFontRenderer.drawText(g, this.countries[this.letterIndex][i+(this.countryIndex-4)], this.app.screenWidth/2,37+i*10, 20, 0, ImageFontRenderer.smallFontImage);
            			}
            			else {
            				ImageFontRenderer.drawText(g, this.countries[this.letterIndex][i+(this.countryIndex-4)], this.app.screenWidth/2,37+i*10, 20, 0, ImageFontRenderer.largeFontImage);
            			}
            		}
            		
            	}        	      
            }
            // Draws the { and } markers at y 30 and 85, bracketing the list window.
            ImageFontRenderer.drawSmallText(g, "{",
  					this.app.screenWidth / 2, 30, 20, ImageFontRenderer.mainFontImage);
            ImageFontRenderer.drawSmallText(g, "}",
  					this.app.screenWidth / 2, 85, 20, ImageFontRenderer.mainFontImage);
            break;

        }
        // Runs after every state that breaks out of the switch, blanking a 128 by 100 area from y
        // 128.
        g.setColor(0, 0, 0);
        g.fillRect(0, 128, 128, 100);
    }

    /**
     * Requests a repaint of a fixed 240 by 320 area; because paint advances the loading, splash
     * and transition states, these repaints are what drive them forward.
     */
    public final void refresh() {
        repaint(0, 0, 240, 320);
    }

    // Arrow keys and keypad digits move the selection, 5/fire selects,
    // * is the left soft key and # the right one
    public final void keyPressed(int keyCode) {

        // Negative codes are the Nokia directional, fire and soft keys; 50, 56, 52, 54, 53, 42 and
        // 35 are the character codes of 2, 8, 4, 6, 5, * and #.
        switch (keyCode) {
        case -1:
        case 50:
            if (!this.keysLocked) {
                if (RockStarHero.state == 2) {
                    // Moving up from the first item wraps to the last: with six main-menu entries,
                    // selection 0 becomes 5.
                    this.mainSelection = (this.mainSelection <= 0 ? this.mainSelection + (this.mainMenu.length - 1) : this.mainSelection - 1);
                }
                if (RockStarHero.state == 3) {
                    this.trackSelection = (this.trackSelection <= 0 ? this.trackSelection + (this.tracks.length - 1) : this.trackSelection - 1);
                } else if (RockStarHero.state == 100) {
                    this.pauseSelection = (this.pauseSelection <= 0 ? this.pauseSelection + (this.pauseMenu.length - 1) : this.pauseSelection - 1);
                } else if (RockStarHero.state == 99999) {
                    // Wraps within the current letter's row of countries, so the bound changes
                    // with letterIndex.
                    this.countryIndex = (this.countryIndex <= 0 ? this.countryIndex + (this.countries[this.letterIndex].length - 1) : this.countryIndex - 1);
                } else if (RockStarHero.state == 255) {
                    if (this.scrollOffset > 0)
                        this.scrollOffset--;
                } else if (RockStarHero.state == 7777) {
                    if (this.activationSelection > 0) {
                        this.activationSelection--;
                    } else
                        this.activationSelection = 2;
                } else if (RockStarHero.state == 20 || RockStarHero.state == 21 || RockStarHero.state == 24) {
                    // Text screens only change the page number; drawText pulls it back into
                    // 1..pageCount on the next paint, so going past either end just repeats the
                    // first or last page.
                    this.page--;
                }
            }
            break;
        case -2:
        case 56:

            if (!this.keysLocked) {
                if (RockStarHero.state == 2) {
                    // Moving down from the last item wraps to 0.
                    this.mainSelection = (this.mainSelection >= this.mainMenu.length - 1 ? 0 : this.mainSelection + 1);
                }
                if (RockStarHero.state == 3) {
                    this.trackSelection = (this.trackSelection >= this.tracks.length - 1 ? 0 : this.trackSelection + 1);
                } else if (RockStarHero.state == 100) {
                    this.pauseSelection = (this.pauseSelection >= this.pauseMenu.length - 1 ? 0 : this.pauseSelection + 1);
                } else if (RockStarHero.state == 255) {
                    // Scrolling stops once scrollOffset reaches scoreCount - 5; with 10 entries
                    // the largest offset is 5, which shows the last entry.
                    if (this.scrollOffset < this.scoreCount - 5)
                        this.scrollOffset++;
                } else if (RockStarHero.state == 99999) {
                    this.countryIndex = (this.countryIndex >= this.countries[this.letterIndex].length - 1 ? 0 : this.countryIndex + 1);
                } else if (RockStarHero.state == 7777) {
                    if (this.activationSelection < 2) {
                        this.activationSelection++;
                    } else
                        this.activationSelection = 0;
                } else if (RockStarHero.state == 20 || RockStarHero.state == 21 || RockStarHero.state == 24) {
                    this.page++;
                }
            }
            break;

        // Left falls through into the right-key block, which tells the two apart by keyCode.
        case -3:
        case 52:

        case -4:
        case 54:
            if (!this.keysLocked && RockStarHero.state == 99999) {
                // Right wraps z back to a (25 to 0) and left wraps a to z.
                if (keyCode==-4 || keyCode==54)
                	this.letterIndex=(this.letterIndex>=25?0:this.letterIndex+1);
                else
                	this.letterIndex=(this.letterIndex<=0?this.letterIndex+25:this.letterIndex-1);
                
                // A new letter's row may be shorter, so the country cursor restarts at its first
                // entry.
                this.countryIndex = 0;
            }
            break;

        case -5:
        case 53: {
        	if (!this.keysLocked) {
        		// In states 7, 9, 10, 11 and 13 fire does not run handleSelect; from 9 or 10 it
        		// goes to the submit prompt, state 13.
        		if (RockStarHero.state!=10 && RockStarHero.state!=7 && 
        			RockStarHero.state!=13 && RockStarHero.state!=11 && RockStarHero.state!=9) 
        		{
        			handleSelect();        			
        		}
            	else if (RockStarHero.state==9 || RockStarHero.state==10) {
            		RockStarHero.state=13;
            		this.app.display.setCurrent(this.app.menuCanvas);
            	}
        	}
            break;
        }

        case -6:
        case 42:

            // * on the submit prompt (13) sets submitOnline and opens nameForm; in state 11 it
            // opens submitForm.
            if (RockStarHero.state == 11) {
                this.submitOnline = true;
                this.app.display.setCurrent(this.app.submitForm);
            } else if (RockStarHero.state == 13) {
                this.submitOnline = true;
                this.app.display.setCurrent(this.app.nameForm);
            }
           
            // In every other state * acts like fire, except that keysLocked is not checked and
            // state 9 is not excluded.
            if (RockStarHero.state!=10 && RockStarHero.state!=7 && 
        			RockStarHero.state!=13 && RockStarHero.state!=11 ) {
        		handleSelect();        			
        	}
			
                break;

        case -7:
        case 35: {

            // # on the global scorecard intro returns to the main menu.
            if (RockStarHero.state == 23) {
                RockStarHero.state = 2;
            } else if (RockStarHero.state == 13) {
                // # on the submit prompt declines online submission. The score goes into slot 5;
                // if it is below all five ranked scores nothing is saved, otherwise it and
                // nameForm.playerName go into menuCanvas's slot 5 and nameForm.saveScores runs.
                // Either way the main menu follows.
                this.submitOnline = false;
                this.topScores[5] = this.app.playCanvas.totalScore;
                if (this.app.playCanvas.totalScore < this.topScores[0] && this.app.playCanvas.totalScore < this.topScores[1]
                        && this.app.playCanvas.totalScore < this.topScores[2]
                        && this.app.playCanvas.totalScore < this.topScores[3] && this.app.playCanvas.totalScore < this.topScores[4]) 
                {
                    RockStarHero.state = 2;
                    this.app.display.setCurrent(this.app.menuCanvas);
                } else {
                    this.app.menuCanvas.scores[5] = this.app.playCanvas.totalScore;
                    this.app.menuCanvas.savedNames[5] = this.app.nameForm.playerName;
                    this.app.nameForm.saveScores();
                }
                RockStarHero.state = 2;
                this.app.display.setCurrent(this.app.menuCanvas);
            }
            break;
        } 
        }
    }
    

    /**
     * Carries out the fire action for the current state, mostly by choosing the next state and
     * displayable, then resets scrollOffset and page so the next list or text screen starts at its
     * top.
     */
    private void handleSelect() {
        // Instructions, top score, about, the global list and state 210 all return to the main
        // menu.
        if (RockStarHero.state == 24 || RockStarHero.state == 210 || RockStarHero.state == 21 || RockStarHero.state == 22 || RockStarHero.state == 255) {
            RockStarHero.state = 2;
        } else if (RockStarHero.state == 1)
            RockStarHero.state =11112;
         else if (RockStarHero.state == 2) {
            if (this.mainSelection > 0) {
                // Entries 1 to 5 map straight to states 21 to 25: Top Score at index 2 opens state
                // 22, Exit at index 5 opens state 25.
                RockStarHero.state = this.mainSelection + 20;
            } else {
                // Entry 0's action follows its current label. Play Again clears gameSaved and
                // starts from the splash (88888) when splash mode is 1, otherwise from the story
                // screen (20).
                if (this.mainMenu[0].equals("Play Again")) {
                    this.gameSaved = false;
                    if (this.app.saveData.sessionKey==1){
                    	RockStarHero.state = 88888;
                    }
                    else{
                    	RockStarHero.state = 20;
                    	this.app.display.setCurrent(this.app.menuCanvas);
                    }
                }

                if (this.mainMenu[0].equals("Start Game")) {
                	RockStarHero.state = 20;
                	this.app.display.setCurrent(this.app.menuCanvas);
                }

                if (this.mainMenu[0].equals("Continue")) {
                	// Continue shows the loading state 999 while playCanvas resumes and takes over
                	// the display.
                	RockStarHero.state = 999;
                	this.app.playCanvas.loadImages();
                	this.screenMode = 2;
                	this.app.display.setCurrent(this.app.playCanvas);
                }
            }
        } else if (RockStarHero.state == 20) {
            // The story screen leads to the track list, and the track list to state 7778, which
            // starts the game on the next paint.
            RockStarHero.state = 3;
            
            this.app.display.setCurrent(this.app.menuCanvas);
        } else if (RockStarHero.state == 3) {
            RockStarHero.state = 7778;
            
            this.app.display.setCurrent(this.app.menuCanvas);
        }

        else if (RockStarHero.state == 23) {
            // global ranking
            submitScore();
        } else if (RockStarHero.state == 100) {
            // Continue returns to playCanvas; New Game clears gameSaved so state 20 shows the
            // story instead of resuming; Main Menu returns to state 2; Exit goes to state 25,
            // which closes the app on the next paint.
            switch (this.pauseSelection) {
            case 0:
            	RockStarHero.state = 999;
                this.screenMode = 2;
                this.app.display.setCurrent(this.app.playCanvas);
                break;
            case 1:
                this.gameSaved = false;
                if (this.app.saveData.sessionKey==1)
                	RockStarHero.state = 88888;
                else
                	RockStarHero.state = 20;
 
                this.app.display.setCurrent(this.app.menuCanvas);
                break;
            case 2:
            	RockStarHero.state = 2;
                this.app.display.setCurrent(this.app.menuCanvas);
                break;
            case 3:
            	RockStarHero.state = 25;
                break;
            }
        } else if (RockStarHero.state == 910) {
        	// Leaving the scorecard message goes to the submit prompt.
        	RockStarHero.state = 13;
            this.app.display.setCurrent(this.app.menuCanvas);
        } else if (RockStarHero.state == 99999) {
            // Confirms the country for nameForm, then saves the score locally when it is at least
            // one of the five ranked scores, so a tie still qualifies. With submitOnline set, the
            // score and name go to submitForm in state 11; otherwise the main menu follows.
            this.app.nameForm.country = this.countries[this.letterIndex][this.countryIndex];
            this.topScores[5] = this.app.playCanvas.totalScore;
            if (this.app.playCanvas.totalScore >= this.topScores[0] || this.app.playCanvas.totalScore >= this.topScores[1]|| this.app.playCanvas.totalScore >= this.topScores[2] || this.app.playCanvas.totalScore >= this.topScores[3]|| this.app.playCanvas.totalScore >= this.topScores[4])           
            {
            	this.app.menuCanvas.scores[5] = this.app.playCanvas.totalScore;
                this.app.menuCanvas.savedNames[5] = this.app.nameForm.playerName;
                this.app.nameForm.saveScores();
            }
            if (this.submitOnline) {
            	RockStarHero.state = 11;
                this.app.submitForm.showSubmission(this.app.playCanvas.totalScore, this.app.nameForm.playerName);
                this.app.display.setCurrent(this.app.submitForm);
            } else {
            	RockStarHero.state = 2;
                this.app.display.setCurrent(this.app.menuCanvas);
            }
        }
        this.scrollOffset = 0;
        this.page = 0;
    }

    /**
     * Black screen with LOADING... centred 18 px above the bottom, drawn directly through Graphics
     * rather than the renderer.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.app.screenWidth, this.app.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("LOADING...", this.app.screenWidth / 2, this.app.screenHeight - 18,17);
    }

    // Draws one page of max lines, with arrows when more pages exist
    private void drawText(String[] message, int curY, int max, int height,
    		Image img) {
    	// pageCount is the ceiling of message.length / max: 25 lines at 7 per page give 3 full
    	// pages plus one.
    	this.pageCount = (message.length % max == 0 ? message.length / max : message.length / max + 1);

        // Clamping here lets the key handler change page freely and lets handleSelect reset it to
        // 0.
        if (this.page<1)
        	this.page = 1;
        if (this.page > this.pageCount)
        	this.page = this.pageCount;

        // hien thi noi dung
        for (int i = this.page * max - max; i < this.page * max; i++) {
        	// Draws rows (page - 1) * max through page * max - 1, the first at curY and each next
        	// one height px lower; for page 4 of the story, rows 21 to 24 land at y 15, 28, 41 and
        	// 54.
        	this.app.renderer.setFontImage(img);
            this.app.renderer.drawString(message[i], this.app.screenWidth / 2, curY + (i- this.page* max + max) * height,17);
            // Setting i to 100 ends the loop after the last message line on a short final page, so
            // no index past the array is read.
            if (i == message.length - 1)
                i = 100;
        }
        
        // The first of several pages shows only a down arrow, the last only an up arrow, middle
        // pages both, and a single page none.
        if (this.page == 1 && this.pageCount != 1)
        	this.app.renderer.drawDownArrow(this.app.screenWidth / 2-4, this.app.screenHeight - 10);
        else if (this.page==this.pageCount && this.pageCount!=1)
        	this.app.renderer.drawUpArrow(this.app.screenWidth / 2-4, this.app.screenHeight - 15);
        else if (this.pageCount>1) {
        	this.app.renderer.drawUpArrow(this.app.screenWidth / 2-4, this.app.screenHeight - 15);
        	this.app.renderer.drawDownArrow(this.app.screenWidth / 2-4, this.app.screenHeight - 10);
        }       
    }

    // Format: name@score/name*score~name^score(name)score!name#score%name&score[$extra]
    final void parseSaveData(String data) {
        // Fields are filled in order, e.g. "Ann@120/Bob*90~..." gives slot 0 Ann with 120 and slot
        // 1 Bob with 90. If one fails to parse, the exception is printed; slots already filled
        // keep their new values and later ones keep their old ones.
        try {
            this.topNames[0] = ScoreSubmitForm2.unescapeName(data.substring(0, data.indexOf('@')));
            this.topScores[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));

            this.topNames[1] = ScoreSubmitForm2.unescapeName(data.substring(data.indexOf('/') + 1, data.indexOf('*')));
            this.topScores[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));

            this.topNames[2] = ScoreSubmitForm2.unescapeName(data.substring(data.indexOf('~') + 1, data.indexOf('^')));
            this.topScores[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));

            this.topNames[3] = ScoreSubmitForm2.unescapeName(data.substring(data.indexOf('(') + 1, data.indexOf(')')));
            this.topScores[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.indexOf('!')));

            this.topNames[4] = ScoreSubmitForm2.unescapeName(data.substring(data.indexOf('!') + 1, data.indexOf('#')));
            this.topScores[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1, data.indexOf('%')));

            this.topNames[5] = ScoreSubmitForm2.unescapeName(data.substring(data.indexOf('%') + 1, data.indexOf('&')));
            // Slot 5's score ends at '$' when extra data follows, otherwise at the end of the
            // string.
            if (data.indexOf("$")!=-1){
            	this.topScores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.indexOf('$')));
            	this.app.extraData = data.substring(data.indexOf('$') + 1, data.length());
            }
            else
            	this.topScores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.length()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitScore() {
        InputStream in = null;
        try {
            	// A missing name or email becomes an empty string so the query still carries both
            	// parameters.
            	this.userName = (this.app.nameForm.savedFields[0] != null && this.app.nameForm.savedFields[0] != "" ? this.app.nameForm.savedFields[0] : "");
            	this.userEmail = (this.app.nameForm.savedFields[1] != null && this.app.nameForm.savedFields[1] != "" ? this.app.nameForm.savedFields[1] : "");

            	this.response = "";
                // Both user values are percent-encoded before going into the query; the game name
                // is fixed.
                this.url = "http://www.examplegames.example/backend/globalhighscore1.asp?game=" + "RockStarHero"+ "&name=" 
                		+ encodeParam(this.userName) + "&email=" + encodeParam(this.userEmail);
                
                // Any failure while opening or reading sends the state back to the main menu.
                this.connection = (HttpConnection) Connector.open(this.url);
                in = this.connection.openInputStream();
                // getLength gives the content length, or -1 when the server sends none; that picks
                // between filling one buffer and reading byte by byte until end of stream.
                int length = (int) this.connection.getLength();

                this.connection.getResponseCode();
                if (length > 0) {
                    byte[] bs = new byte[length];

                    // A read may return only part of the reply, so reading goes on until it is full
                    for (int read = 0, n; read < length && (n = in.read(bs, read, length - read)) != -1; read += n)
                        ;
                    for (int index = 0; index < bs.length; index++) {
                        // Each byte becomes one char, so the reply is read as single-byte text.
                        this.response = this.response + (char) bs[index];
                    }
                } else {
                    int ch2;
                    while ((ch2 = in.read()) != -1) {
                        this.response += (char) ch2;
                    }
                }
                // parse du lieu
                 parseScores();

            } catch (Exception ex) {
                RockStarHero.state = 2;
                ex.printStackTrace();

            } finally {
                // Runs whether or not the request succeeded, closing the reply stream and the
                // connection and dropping the reference; an error while closing is only printed.
                try {
                    if (in != null)
                        in.close();
                    this.connection.close();
                    this.connection = null;
                    System.gc();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
    }

    // Percent-encodes a query parameter value
    private static String encodeParam(String value) {
        // Keeps letters, digits, '-', '_' and '.', and writes every other byte of the
        // platform-default encoding as % plus two uppercase hex digits: a space (0x20) becomes
        // %20, so "a b" is sent as a%20b.
        String hex = "0123456789ABCDEF";
        byte[] bytes = value.getBytes();
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xFF turns a negative byte into 0..255, so ch >> 4 and ch & 0xF both
            // index the 16-character hex table.
            int ch = bytes[index] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.') {
                buffer.append((char) ch);
            } else {
                buffer.append('%').append(hex.charAt(ch >> 4)).append(hex.charAt(ch & 0xF));
            }
        }
        return buffer.toString();
    }

    // Response: entries separated by "~~", entry count after '{'
    private void parseScores() {
        // Expects entries each ended by "~~", followed by '{' and the entry count, e.g. "AAA
        // 50~~BBB 40~~{2".
        try {

            // Counts separators first so the declared count can be clamped to what the reply
            // really holds; a count below 0 becomes 0.
            int entries = 0;
            for (int pos = this.response.indexOf("~~"); pos != -1; pos = this.response.indexOf("~~", pos + 2)) {
                entries++;
            }
            // The count is everything after the first '{' to the end, so any trailing non-digit
            // makes parseInt throw and the exception is printed.
            int count = Integer.parseInt(this.response.substring(this.response.indexOf('{') + 1, this.response.length()));
            if (count < 0) {
                count = 0;
            }
            if (count > entries) {
                count = entries;
            }
            this.scoreCount = count;
            this.globalScores = new String[this.scoreCount];

            int i = 0;
            // Cuts one entry off the front of response per pass. For "AAA 50~~BBB 40~~{2" the
            // first pass stores AAA 50 and moves i to 1, which equals scoreCount - 1, so the state
            // becomes 255 and menuCanvas is shown; the second stores BBB 40 and leaves "{2",
            // ending the loop. For "AAA 50~~{1" the first pass leaves i at 0, the last slot.
            while (this.response.indexOf("~~") != -1) {
            	this.globalScores[i] = this.response.substring(0, this.response.indexOf("~~"));
                this.response = this.response.substring(this.response.indexOf("~~") + 2);
                // i stops at scoreCount - 1, so separators beyond the declared count overwrite the
                // last slot instead of running past the array.
                if (i < this.scoreCount - 1)
                    i++;
                if (i == this.scoreCount - 1) {
                	RockStarHero.state = 255;
                    this.app.display.setCurrent(this.app.menuCanvas);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
