/*
 * Draws and drives the menu side of the game on one canvas: paint switches on the shared static
 * RockStarHero.state and draws the loading bar, intro, main and pause menus, track choice, paged
 * text screens, local and global score tables and a country picker. Several states only do work,
 * such as loading a track or swapping image sets, and then move state on or hand the display to
 * another canvas. keyPressed moves selection indexes or pages, and every select action goes
 * through handleSelect, which maps the current state to the next one. Images are swapped with the
 * play canvas through releaseImages and loadMenuImages, so both sets are not held at once. Scores
 * come either from a saved delimited string (parseSavedScores) or from an HTTP response that
 * parseScoreList splits into scoreNames for the scrollable global scorecard.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class GameScreen2 extends Canvas {

	RockStarHero game;
	int level;
	/**
	 * Number of pages in the text last drawn by drawPagedText; the page keys move page without
	 * checking it, and drawPagedText clamps page into 1..pageCount.
	 */
	int pageCount;
	int pendingReset;
	Image loadingImage;
	Image introImage;
	Image menuBackground;
	Image soundImage;
	Image buttonImage;
	Image selectedButtonImage;
	/**
	 * Current page of the paged text screens, 1-based once clamped; handleSelect sets it to 0,
	 * which the next drawPagedText raises to 1.
	 */
	public int page;
	/**
	 * Loading bar fill in pixels, shared by states 0, 8888 and 88888; each resets it to 0 when it
	 * finishes, and state 11112 resets it too.
	 */
	byte progress;
	/**
	 * While true, fire, arrow and page keys are ignored; the * and # soft keys are not checked
	 * against it.
	 */
	boolean busy;
	/**
	 * Set on the submit prompt (state 13): * sets it and # clears it. The country picker then
	 * either opens the submit form or returns to the menu.
	 */
	boolean submitOnline;
	/**
	 * True after state 15 prepares the pause menu, so state 20 skips its story text and goes back
	 * to the running game; Play Again and New Game clear it.
	 */
	boolean canContinue;
	/**
	 * Six name/score slots: 0 to 4 are the top five shown on the Top Score screen, and 5 holds the
	 * score being checked or the sixth pair read by parseSavedScores.
	 */
	String[] savedNames = new String[] { "A", "B", "C", "D", "E", "F" };
	int[] scores = new int[6];
	/**
	 * Main menu labels. handleSelect compares slot 0's text with "Start Game", "Play Again" and "
	 * Continue" (leading space included) to choose its action, and slot 2 toggles between "Sound
	 * On" and "Sound Off".
	 */
	String[] menuItems = new String[7];
	String[] pauseItems = new String[4];
	String[] trackNames = new String[3];
	String[] textLines;
	/**
	 * Selected rows of the main menu, the pause menu and the track list; the up and down keys wrap
	 * each at both ends.
	 */
	int menuIndex;
	int pauseIndex;
	int screenMode;
	int trackIndex;
	/**
	 * Labels for the country picker's letter bar; a letter's index is the matching index into
	 * countries.
	 */
	String[] letters = new String[] { "a", "b", "c", "d", "e", "f",
			"g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
			"t", "u", "v", "w", "x", "y", "z" };
	String[][] countries;
	/**
	 * countryGroup is the letter, 0 to 25; countryIndex is the row inside that group and returns
	 * to 0 whenever the group changes.
	 */
	int countryGroup;
	int countryIndex;
	/**
	 * Highlighted box, 0 to 2, on state 7777; up and down wrap through the three.
	 */
	int boxIndex;
	/**
	 * Entry count parsed by parseScoreList; scoreNames gets that many slots for the state 255
	 * table.
	 */
	int scoreCount;
	String[] scoreNames;
	String playerName;
	String playerEmail;
	private String response;
	private String url;
	HttpConnection connection;
	/**
	 * First scorecard row shown; the up and down keys keep it between 0 and scoreCount - 5, and
	 * handleSelect resets it to 0.
	 */
	int scoreOffset;

	public GameScreen2(RockStarHero rockstarheroapp) {
		savedNames = (new String[] { "A", "B", "C", "D", "E", "F" });
		scores = (new int[] { 0, 0, 0, 0, 0, 0 });
		menuItems = (new String[] { "Start Game", " Instructions",
				"Sound On", "Top Score", "Global Scorecard",
				"About AcmePlay", " Exit" });
		pauseItems = (new String[] { " Continue", "New Game", " Main Menu",
				" Exit" });
		trackNames = (new String[] { "Rainbow Rhythm",
				"My heart is a Rainbow", "Refreshing day" });

		game = rockstarheroapp;
		// Twenty-six groups, one for each letter A to Z in order, each ending with "other"; group
		// indexes 0 to 25 match the letter bar and the wrap at 25 in keyPressed. The W and X
		// groups hold only "other".
		countries = (new String[][] {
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
				{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia",
						"Slovenia", "South Africa", "Spain", "Sri Lanka",
						"Sweden", "Switzerland", "Syria", "other" },
				{ "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
				{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
						"other" }, { "Venezuela", "Vietnam", "other" },
				{ "other" }, { "other" }, { "Yemen", "other" },
				{ "Zambia", "Zimbabwe", "other" } });
		// States 0 and 1 need only these two images; a failed load is printed and leaves the field
		// null.
		try {
			loadingImage = Image.createImage("/loading.png");
			introImage = Image.createImage("/intro.png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Drops every image this canvas holds and requests a collection so the heap can be reused;
	 * callers reload what the next state needs, as states 17 and 18 reload the intro image.
	 */
	public final void releaseImages() {
		loadingImage = null;
		introImage = null;
		soundImage = null;
		menuBackground = null;
		buttonImage = null;
		selectedButtonImage = null;
		System.gc();
	}

	/**
	 * Frees the play canvas's images first so both image sets are not held at once.
	 */
	private void loadMenuImages() {
		game.playCanvas.releaseImages();
		// A failed load is printed, and that image and any after it in this block stay unloaded.
		try {
			menuBackground = Image.createImage("/menubg.png");
			soundImage = Image.createImage("/imgsnd.png");
			buttonImage = Image.createImage("/imgbtn0.png");
			selectedButtonImage = Image.createImage("/imgbtn1.png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Draws whatever RockStarHero.state names. Some states also do one-time work and change the
	 * state or the current displayable, so painting is what carries out those transitions.
	 */
	public final void paint(Graphics g) {
		
		// The image font renderer draws through this field, so it has to be set before any
		// renderer call below.
		game.renderer.graphics = g;
		g.setFont(game.font);
		
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 250, 320);
		
		switch (RockStarHero.state)
		{
		// Reached from track selection: handleSelect moves state 3 to 7778.
		case 7778:
			// Load the chosen track and start a new game
			if (game.mode == 0) {
				try {
					game.introPlayer.stop();
				} catch (Exception ex) {
				}
			}
			// The previous track's stream and player are released and collected before the new one
			// is created.
			game.gameStream = null;
			game.gamePlayer = null;
			System.gc();
			try {
				// trackIndex 0 to 2 selects /music1.mid to /music3.mid; for example, index 1 loads
				// /music2.mid.
				game.gameStream = getClass().getResourceAsStream(
						"/music" + (trackIndex+1) + ".mid");
				// If the player cannot be created, the error is printed and gamePlayer stays null;
				// realize prepares it without starting playback.
				game.gamePlayer = Manager.createPlayer(game.gameStream,
						"audio/midi");
				game.gamePlayer.realize();
			} catch (IOException e) {
				System.out.println("" + e);
			} catch (MediaException e) {
				e.printStackTrace();
			}  
			// A new game starts at level 1 with a score of 0 and scroll speed 4. The play canvas
			// is then reset and put in its own state 20 before it is shown.
			game.playCanvas.levelCount = 1;
			game.playCanvas.totalScore = 0;
			game.playCanvas.scrollSpeed = 4;
			game.playCanvas.resetGame();
			game.playCanvas.state = 20;
			screenMode = 2;
			game.display.setCurrent(game.playCanvas);
			break;
		// Startup splash with a 120 px bar centred 20 px above the bottom of the screen.
		case 0:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
			g.drawImage(loadingImage, game.screenWidth / 2,
					game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			g.setColor(255, 255, 255);
			g.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20,
					120, 10);
			g.setColor(255, 0, 0);
			// progress grows by 5 each paint and fills the 120 px bar after 24 paints. It is reset
			// at 120, so the byte never gets near its limit of 127.
			progress += 5;
			g.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20,
					progress, 10);
			g.setColor(0, 0, 0);
			g.drawRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120,
					10);
			if (progress >= 120) {
				progress = 0;
				// When the bar is full, sessionKey picks the next screen: 0 goes to the intro
				// (state 1) and 1 goes to the icon splash (state 8888). Any other value stays in
				// state 0, and the bar starts again.
				switch (game.saveData.sessionKey) {
				case 0:
					RockStarHero.state = 1;
					break;
				case 1:
					RockStarHero.state = 8888;
					break;
				}

			}
			break;
		case 1:
			// mode 0 means sound is on. start is called again on every paint, and any exception it
			// throws is ignored.
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			// Anchor 20 is TOP|LEFT in MIDP, so images and text given it are placed by their
			// top-left corner.
			g.drawImage(introImage, 0, 0, 20);
			break;

		// Main menu: rows are 18 px apart from y 75, so row 3 sits at 129. The selected row gets
		// the highlight image and the medium font.
		case 2:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			if (pendingReset != 0) {
				pendingReset = 0;
			}
			g.drawImage(menuBackground, 0, 0, 20);
			for (int i = 0; i < menuItems.length; i++) {
				g.drawImage(buttonImage, game.screenWidth / 2,
						75 + i * 18 - 2, Graphics.TOP | Graphics.HCENTER);
				if (i != menuIndex) {
					game.renderer.setFontImage(RockStarHero.fontImageSmall);
				} else {
					g.drawImage(selectedButtonImage, game.screenWidth / 2
							- buttonImage.getWidth() / 2, 75 + i * 18, 20);
					game.renderer
							.setFontImage(RockStarHero.fontImageMedium);
				}
				game.renderer.drawString(menuItems[i], game.screenWidth / 2,
						75 + i * 18, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		// Track selection: three buttons 30 px apart from y 103. Label and highlight positions are
		// fixed for each index, so an index without a case draws no label.
		case 3:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			g.drawImage(menuBackground, 0, 0, 20);
			game.renderer.setFontImage(RockStarHero.fontImageMedium);
			game.renderer.drawString("Select",
					game.screenWidth / 2 - buttonImage.getWidth() / 2 + 5, 75,
					20);
			game.renderer.drawString("sound track",
					game.screenWidth / 2 - buttonImage.getWidth() / 2 + 5, 85,
					20);
			g.drawImage(buttonImage, game.screenWidth / 2, 103,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(buttonImage, game.screenWidth / 2, 103 + 30,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(buttonImage, game.screenWidth / 2, 103 + 60,
					Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < trackNames.length; i++) {
				if (i != trackIndex) {
					switch (i) {
					case 0:
						game.renderer
								.setFontImage(RockStarHero.fontImageSmall);
						game.renderer.drawString("Electric Rock", game.screenWidth/2 - buttonImage.getWidth()/2 + 15, 103 + 2,
								20);
						break;
					case 1:
						game.renderer
								.setFontImage(RockStarHero.fontImageSmall);
						game.renderer.drawString("Rock through", 
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 125, 20);
						game.renderer.drawString("the night",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 135, 20);
						break;
					case 2:
						game.renderer
								.setFontImage(RockStarHero.fontImageSmall);
						game.renderer.drawString("Headbangers",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 155, 20);
						game.renderer.drawString("Ballad",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 165, 20);
						break;
					}

				} else {
					switch (i) {
					case 0:
						game.renderer
								.setFontImage(RockStarHero.fontImageMedium);
						game.renderer.drawString("Electric Rock",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 103 + 2, 20);
						g.drawImage(this.selectedButtonImage, game.screenWidth
								/ 2 - buttonImage.getWidth() / 2,
								105, 20);
						break;
					case 1:
						game.renderer
								.setFontImage(RockStarHero.fontImageMedium);
						game.renderer.drawString("Rock through",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 103 + 22, 20);
						game.renderer.drawString("the night",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 103 + 22 + 10, 20);
						g.drawImage(this.selectedButtonImage, game.screenWidth
								/ 2 - buttonImage.getWidth() / 2,
								130, 20);
						break;
					case 2:
						game.renderer
								.setFontImage(RockStarHero.fontImageMedium);
						game.renderer.drawString("Headbangers",
								game.screenWidth / 2 - buttonImage.getWidth()
										/ 2 + 15, 103 + 30 * 2 - 8, 20);
						game.renderer
								.drawString("Ballad", game.screenWidth / 2
										- buttonImage.getWidth() / 2 + 15,
										103 + 30 * 2 - 8 + 10, 20);
						g.drawImage(this.selectedButtonImage, game.screenWidth
								/ 2 - buttonImage.getWidth() / 2,
								160, 20);
						break;
					}

				}
			}
			// Anchor 10 is VCENTER|RIGHT, so each sound icon's right edge lines up with its
			// button's right edge.
			g.drawImage(soundImage, game.screenWidth / 2
					+ buttonImage.getWidth() / 2, 112, 10);
			g.drawImage(soundImage, game.screenWidth / 2
					+ buttonImage.getWidth() / 2, 112 + 25, 10);
			g.drawImage(soundImage, game.screenWidth / 2
					+ buttonImage.getWidth() / 2, 112 + 55, 10);
			break;

		case 21:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}

			g.drawImage(menuBackground, 0, 0, 20);
			game.renderer.setFontImage(RockStarHero.fontImageMedium);
			game.renderer.drawString("Instructions", game.screenWidth / 2,
					75, Graphics.TOP | Graphics.HCENTER);
			textLines = (new String[] { "This is a game of", "speed and timing.",
					"Follow the rhythm", "of the music and", "press the arrow",
					"keys when they", "reach the empty", "arrows on top", 
					"of the screen.","To score more", "points, make sure", 
					"you press the keys","at the 'exact'", "moment for a",
					"perfect score.","Earn combo points", "if you hit more",
					"than 5 perfect","scores in a row.","There are 2 types",
					"of arrows, single","arrows which need","a single key press",
					"and joined arrows","where you need","to keep the key",
					"pressed and when","the last part","of the arrow",
					"reaches top.","Keys to be used","are (up/2,left/4,","right/6,down/8)" });
			drawPagedText(textLines, 75 + 20, 6, 15, RockStarHero.fontImageLarge);
			
			break;
		// Top Score table, drawn only when screenMode is 0. It shows slots 0 to 4, since slot 5
		// holds the pending score, with rows from y 110 and a white rule above each.
		case 23:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			if (screenMode == 0) {
				g.drawImage(menuBackground, 0, 0, 20);
				int j = 95 + 15;
				game.renderer.setFontImage(RockStarHero.fontImageMedium);
				game.renderer.drawString("Top Score", game.screenWidth / 2,
						75, Graphics.TOP | Graphics.HCENTER);
				game.renderer.setFontImage(RockStarHero.fontImageLarge);
				game.renderer.drawString("Top5", 30, 103-8, 20);
				game.renderer.drawString("Score", 30+60, 103-8, 20);
				for (int k = 0; k < scores.length - 1; k++) {
					game.renderer.drawString(k + 1 + "", 35, j + 2, 20);
					game.renderer.drawString(scores[k] + "",
							30 + 60, j + 2, 20);
					g.setColor(255, 255, 255);
					g.drawLine(10, j, game.screenWidth - 10, j);
					j += 15;
				}
			}
			break;
		// Notice shown before the online scorecard: * runs fetchGlobalScores through handleSelect,
		// and # returns to the main menu.
		case 24:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			g.drawImage(menuBackground, 0, 0, 20);
			game.renderer.setFontImage(RockStarHero.fontImageMedium);
			game.renderer.drawString("Global Scorecard", game.screenWidth / 2,
					75, Graphics.TOP | Graphics.HCENTER);
			game.renderer.setFontImage(RockStarHero.fontImageLarge);
			textLines = (new String[] { "Retrieval of","Global Scorecard",
					"will depend on","carrier networks","and handset","compatibility" });
			drawPagedText(textLines, 75 + 20, 6, 15, RockStarHero.fontImageLarge);
			game.renderer.drawString("Continue(*)", 0, game.screenHeight - 15, 20);
			// Anchor 24 is TOP|RIGHT, which right-aligns the label at the screen edge.
			game.renderer.drawString("Back(#)", game.screenWidth, game.screenHeight - 15, 24);
			break;
		// About screen: 13 lines at 7 per page make 2 pages.
		case 25:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			
			g.drawImage(menuBackground, 0, 0, 20);
			game.renderer.setFontImage(RockStarHero.fontImageSmall);
			game.renderer.drawString("About AcmePlay", game.screenWidth/2, 75,Graphics.TOP | Graphics.HCENTER);
			textLines = (new String[] { "Did you know", "that Fugu is a",
					"fatal delicacy?", "Now experience", "the same heart", 
					"pounding but yet" , "deliciously", "prepared menu of", 
					"games @ www.", "acmeplay.example.", "What are you", 
					"waiting for?", "Get Hooked!"});
			drawPagedText(textLines, 75 + 20, 7, 15, RockStarHero.fontImageSmall);
			
			break;
		// Exit: the save string is built before the game is destroyed and an exit is tried.
		case 26:
			if (game.mode == 0) {
				try {
					game.introPlayer.stop();
				} catch (Exception ex) {
				}
			}
			game.saveData.buildSaveString();
			game.safeDestroy(false);
			game.tryExit();
			break;
		// Submit prompt after a game. * sets submitOnline and opens the name form; # stores the
		// score locally if it qualifies and returns to the main menu.
		case 13:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(menuBackground, game.screenWidth / 2,
					game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			textLines = (new String[] { "Submit your", "score to compete",
					"with gamers all", "round the globe.", 
					"(This feature", "will depend on" , "carrier networks", 
					"and handset", "compatibility.)"});
			drawPagedText(textLines, 75, 9, 13, RockStarHero.fontImageLarge);
			game.renderer.setFontImage(RockStarHero.fontImageLarge);
			game.renderer.drawString("Yes(*)", 0, game.screenHeight - 15, 20);
			game.renderer.drawString("No(#)", game.screenWidth, game.screenHeight - 15, 24);
			break;

		// Both states show the intro image; the 5 key moves on to the submit prompt.
		case 9:
		case 10:
			g.drawImage(introImage, 0, 0, 20);
			break;

		// Story screen before track selection, 25 lines at 7 per page (4 pages); select opens
		// track choice (state 3).
		case 20:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}
			if (!canContinue) {
				g.drawImage(menuBackground, 0, 0, 20);
				textLines = (new String[] { "So you want to", "be a Rockstar but",
						"have a total lack", "of talent, not to",
						"mention you don't", "sown a guitar?", "There is no",
						"longer any need to", "humiliate yourself",
						"in public with", "an air guitar,",
						"Rockstar Hero,", "allows you to",
						"humiliate yourself",
						"at your own","comfort and","privacy. Simply",
						"flex your thumbs,", "stare at your",
						"screen and follow", "the moves of",
						"Rockstar Hero", "on your phone",
						"for a rocking", "good time." });
				drawPagedText(textLines, 80, 7, 15, RockStarHero.fontImageLarge);
				
			} else {
				// With a game still running, the intro text is skipped and control goes straight
				// back to the play canvas.
				screenMode = 2;
				game.display.setCurrent(game.playCanvas);
			}
			
			break;

		// Pause menu: rows are 25 px apart from y 80, highlighted the same way as the main menu.
		case 100:
			if (game.mode == 0) {
				try {
					game.introPlayer.start();
				} catch (Exception ex) {
				}
			}

			g.drawImage(menuBackground, 0, 0, 20);

			for (int l = 0; l < pauseItems.length; l++) {
				g.drawImage(buttonImage, game.screenWidth / 2,
						80 + l * 25 - 2, Graphics.TOP | Graphics.HCENTER);
				if (l != pauseIndex) {
					game.renderer.setFontImage(RockStarHero.fontImageSmall);
				} else {
					game.renderer
							.setFontImage(RockStarHero.fontImageMedium);
					g.drawImage(selectedButtonImage, game.screenWidth / 2
							- buttonImage.getWidth() / 2, 80 + l * 25, 20);
				}
				game.renderer.drawString(pauseItems[l],
						game.screenWidth / 2, 80 + l * 25, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		// Country picker: a bar of letters for the 26 groups, with the current group's countries
		// listed 10 px apart from y 50. The selected entry uses the small font image and the
		// others the large one.
		case 99999:
			ImageFontRenderer.drawText(g, "select your country",
					game.screenWidth / 2, 10, 20, 0,
					ImageFontRenderer.smallFontImage);
			ImageFontRenderer.drawText(g, "{", 10, 30, 20, 0,
					ImageFontRenderer.smallFontImage);
			ImageFontRenderer.drawText(g, "}", game.screenWidth - 9, 30, 20, 0,
					ImageFontRenderer.smallFontImage);
			// The letter bar shows 15 letters and scrolls once the selection passes the last one
			for (int i1 = 0; i1 < 15; i1++) {
				if (countryGroup < 15) {
					if (i1 == countryGroup) {
						ImageFontRenderer.drawText(g, letters[i1], 18 + i1 * 10, 30, 20, 0,
								ImageFontRenderer.smallFontImage);
					} else {
						ImageFontRenderer.drawText(g, letters[i1], 18 + i1 * 10, 30, 20, 0,
								ImageFontRenderer.largeFontImage);
					}
				}else{
					// From the 15th group on, the window shifts so the selected letter sits in the
					// last slot; for example, group 20 shows letters g to u, with u highlighted.
					if (i1 == 14) {
						ImageFontRenderer.drawText(g, letters[i1+(countryGroup-14)], 18 + i1 * 10, 30, 20, 0,
								ImageFontRenderer.smallFontImage);
					} else {
						ImageFontRenderer.drawText(g, letters[i1+(countryGroup-14)], 18 + i1 * 10, 30, 20, 0,
								ImageFontRenderer.largeFontImage);
					}
				}
			}
			for (int i1 = 0; i1 < countries[countryGroup].length; i1++) {

				if (i1 == countryIndex)
					ImageFontRenderer.drawText(g, countries[countryGroup][i1],
							game.screenWidth / 2, 50 + i1 * 10, 20, 0,
							ImageFontRenderer.smallFontImage);
				else
					ImageFontRenderer.drawText(g, countries[countryGroup][i1],
							game.screenWidth / 2, 50 + i1 * 10, 20, 0,
							ImageFontRenderer.largeFontImage);
			}
			break;
		case 255:
			g.drawImage(menuBackground, 0, 0, 20);
			int j = 95;
			game.renderer.setFontImage(RockStarHero.fontImageMedium);
			game.renderer.drawString("Global Scorecard", game.screenWidth / 2,
					75, Graphics.TOP | Graphics.HCENTER);
			game.renderer.setFontImage(RockStarHero.fontImageLarge);
			// At most five rows are shown starting at scoreOffset, and no more than there are
			// entries. The offset stops at scoreCount - 5, so the last row is reachable.
			for (int k = 0; k < 5 && k + scoreOffset < scoreNames.length; k++) {

				game.renderer.drawString(scoreNames[k + scoreOffset],
						game.screenWidth / 2, j + 2, Graphics.TOP | Graphics.HCENTER);
				g.setColor(255, 255, 255);
				g.drawLine(10, j - 1 + 15, game.screenWidth - 10, j - 1 + 15);
				j += 15;

			}
			if (scoreOffset > 0)
				game.renderer.drawUpArrow(game.screenWidth / 2 - 4, game.screenHeight - 25);
			if (scoreOffset < scoreCount - 5)
				game.renderer.drawDownArrow(game.screenWidth / 2 - 4, game.screenHeight - 20);
			break;
			
		case 910:
			g.drawImage(menuBackground, 0, 0, 20);
			ImageFontRenderer.drawText(g, "scorecard", game.screenWidth / 2, 100, 20, 0,
					ImageFontRenderer.largeFontImage);
			break;
		// Three-box screen: boxIndex picks the box filled red, and white outlines are then drawn
		// over all three.
		case 7777:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(255, 0, 0);
			switch(boxIndex){
				case 0:
					g.fillRect(5, 10, game.screenWidth - 10, 60);
					break;
				case 1:
					g.fillRect(5, 90, game.screenWidth - 10, 60);
					break;
				case 2:
					g.fillRect(5, 170, game.screenWidth - 10, 20);
					break;
			}
			ImageFontRenderer.drawSmallText(g, "Thoi gian su dung da het,", game.screenWidth / 2,
					25, 20, ImageFontRenderer.mainFontImage);
			ImageFontRenderer.drawSmallText(g, "de choi tiep hay bam vao", game.screenWidth / 2,
					35, 20, ImageFontRenderer.mainFontImage);
			ImageFontRenderer.drawSmallText(g, "day de gui tin nhan kich,",
					game.screenWidth / 2, 45, 20,
					ImageFontRenderer.mainFontImage);
			ImageFontRenderer.drawSmallText(g, "hoat.", game.screenWidth / 2,
					55, 20, ImageFontRenderer.mainFontImage);
			ImageFontRenderer.drawSmallText(g, "Nhap ma so vao day de tiep", game.screenWidth / 2,
					115, 20, ImageFontRenderer.mainFontImage);
			ImageFontRenderer.drawSmallText(g, "tuc choi", game.screenWidth / 2,
					125, 20, ImageFontRenderer.mainFontImage);
			ImageFontRenderer.drawSmallText(g, "Thoat", game.screenWidth / 2, 175, 20,
					ImageFontRenderer.mainFontImage);
			g.setColor(255, 255, 255);
			g.drawRect(5, 10, game.screenWidth - 10, 60);
			g.drawRect(5, 90, game.screenWidth - 10, 60);
			g.drawRect(5, 170, game.screenWidth - 10, 20);
			break;
		// Prepares the pause menu: menu images replace the play images, slot 0 becomes "
		// Continue", and state 100 opens with its first row selected.
		case 15:
			drawLoading(g);
			loadMenuImages();
			menuItems[0] = " Continue";
			canContinue = true;
			pauseIndex = 0;
			RockStarHero.state = 100;

			screenMode = 0;
			game.display.setCurrent(game.menuCanvas);
			break;
		// Reloads the menu images and goes to the submit prompt (state 13), with slot 0 now
		// reading "Play Again".
		case 16:
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";
			RockStarHero.state = 13;
			screenMode = 0;
			game.display.setCurrent(game.menuCanvas);
			break;
		// Same reload as state 16, but it ends on state 9, which needs the intro image reloaded
		// after releaseImages.
		case 17:
			releaseImages();
			loadMenuImages();
			// States 9 and 10 draw the intro image that releaseImages has just dropped
			try {
				introImage = Image.createImage("/intro.png");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			drawLoading(g);
			menuItems[0] = "Play Again";
			screenMode = 0;
			RockStarHero.state = 9;
			game.display.setCurrent(game.menuCanvas);
			break;
		case 18:
			drawLoading(g);
			
			releaseImages();
			loadMenuImages();
			try {
				introImage = Image.createImage("/intro.png");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			menuItems[0] = "Play Again";
			screenMode = 0;
			RockStarHero.state = 10;
			game.display.setCurrent(game.menuCanvas);
			break;
		case 19:
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";
			screenMode = 0;
			RockStarHero.state = 13;
			game.display.setCurrent(game.menuCanvas);
			break;
		// Same reload, ending on the scorecard heading (910); select there leads to the submit
		// prompt.
		case 9999:
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";
			screenMode = 0;
			RockStarHero.state = 910;
			game.display.setCurrent(game.menuCanvas);
			break;
		// Entered from the intro by select. It loads the menu images and opens the main menu,
		// drawing only the black clear on this paint.
		case 11112:
			progress = 0;
			releaseImages();
			loadMenuImages();
			RockStarHero.state = 2;
			break;
		// Set when play resumes from the pause menu or via Continue, just before the play canvas
		// is made current.
		case 999:
			drawLoading(g);
			break;
		// Icon splash with the same 24-paint timing as state 0 but no bar; when it ends, it opens
		// the intro and increments playerId.
		case 8888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(game.saveData.icon, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			progress += 5;
			if (progress >= 120) {
				progress = 0;
				RockStarHero.state = 1;
				game.saveData.playerId++;
			}
			break;	
		// Same splash, used for Play Again or New Game when sessionKey is 1; it ends on the story
		// screen (state 20).
		case 88888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(game.saveData.icon, game.screenWidth / 2, game.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			progress += 5;
			if (progress >= 120) {
				progress = 0;
				RockStarHero.state = 20;
				game.saveData.playerId++;
			}
			break;
		}
	}

	/**
	 * Repaints a fixed 240x320 area, whatever the real screen size is.
	 */
	public final void refresh() {
		repaint(0, 0, 240, 320);
	}

	/**
	 * Each case pairs a digit or symbol key with a negative key code for the same action.
	 */
	public final void keyPressed(int i) {
		switch (i) {
		case -7:
		case '#':
			// # is Back on the scorecard notice (24) and No on the submit prompt (13); other
			// states ignore it.
			if (RockStarHero.state == 24) {
				RockStarHero.state = 2;
				return;
			} else if (RockStarHero.state == 13) {
				submitOnline = false;
				scores[5] = game.playCanvas.totalScore;
				// The score qualifies unless it is below every one of the top five, so a tie
				// counts: 300 against 500, 400, 300, 200, 100 qualifies.
				if (game.playCanvas.totalScore < scores[0]
						&& game.playCanvas.totalScore < scores[1]
						&& game.playCanvas.totalScore < scores[2]
						&& game.playCanvas.totalScore < scores[3]
						&& game.playCanvas.totalScore < scores[4]) {
					RockStarHero.state = 2;
					game.display.setCurrent(game.menuCanvas);
				} else {
					game.menuCanvas.scores[5] = game.playCanvas.totalScore;
					game.menuCanvas.savedNames[5] = game.nameForm.playerName;
					game.nameForm.saveScores();
				}
				RockStarHero.state = 2;
				game.display.setCurrent(game.menuCanvas);
			}
			return;
			
		case '*':
		case -6:
			// In states 11 and 13, * opens a form and then returns below. In 7 and 10 it does
			// nothing, and in every other state it acts as select.
			if (RockStarHero.state == 11) {
				submitOnline = true;
				game.display.setCurrent(game.submitForm);
			} else if (RockStarHero.state == 13) {
				submitOnline = true;
				game.display.setCurrent(game.nameForm);
			}

			if (RockStarHero.state == 10 || RockStarHero.state == 7
					|| RockStarHero.state == 13 || RockStarHero.state == 11)
				return;
			handleSelect();
			return;
		case '5':
		case -5:
			if (busy) {
				return;
			}
			// Fire or 5 is ignored in states 7, 11 and 13; in 9 and 10 it moves to the submit
			// prompt; any other state runs handleSelect.
			if (RockStarHero.state == 10 || RockStarHero.state == 7
					|| RockStarHero.state == 13 || RockStarHero.state == 11
					|| RockStarHero.state == 9) {
				if (RockStarHero.state == 9 || RockStarHero.state == 10) {
					RockStarHero.state = 13;
					game.display.setCurrent(game.menuCanvas);
				} else {
					return;
				}
			} else {
				handleSelect();
				return;
			}
			break;
		case '4':
		case -3:
			// Left and right step through the 26 groups, wrapping between 0 and 25, and return to
			// the group's first country.
			if (!busy && RockStarHero.state == 99999) {
				if (countryGroup <= 0) {
					countryGroup += 25;
				} else {
					countryGroup--;
				}
				
				countryIndex = 0;
			}
			return;
		case '6':
		case -4:
			if (!busy&&RockStarHero.state == 99999) {
				if (countryGroup >= 25) {
					countryGroup = 0;
				} else {
					countryGroup++;
				}
				
				countryIndex = 0;
			}
			return;
		case '2':
		case -1:
			if (busy) {
				return;
			}
			// Up in the main menu wraps from row 0 to the last row (6); no later branch matches
			// state 2, so the method then returns.
			if (RockStarHero.state == 2) {
				if (menuIndex <= 0) {
					menuIndex += menuItems.length - 1;
				} else {
					--menuIndex;
				}
			}
			if (RockStarHero.state == 3) {
				if (trackIndex <= 0) {
					trackIndex += trackNames.length - 1;
				} else {
					--trackIndex;
				}
				return;
			} else {
				if (RockStarHero.state == 100) {
					if (pauseIndex <= 0) {
						pauseIndex += pauseItems.length - 1;
					} else {
						--pauseIndex;
					}
					return;
				} else if (RockStarHero.state == 99999) {
					if (countryIndex <= 0) {
						countryIndex += countries[countryGroup].length - 1;
					} else {
						--countryIndex;
					}
					return;
				} else if (RockStarHero.state == 255) {
					if (scoreOffset > 0) {
						scoreOffset--;
					}
				} else if (RockStarHero.state == 7777) {
					if (boxIndex > 0) {
						boxIndex--;
					} else {
						boxIndex = 2;
					}
				} else if (RockStarHero.state == 20 || RockStarHero.state == 21 || RockStarHero.state == 25)
				  page--;
				return;
			}
		case '8':
		case -2:
			if (busy) {
				return;
			}
			if (RockStarHero.state == 2) {
				if (menuIndex >= menuItems.length - 1) {
					menuIndex = 0;
				} else {
					++menuIndex;
				}
			}
			if (RockStarHero.state == 3) {
				if (trackIndex >= trackNames.length - 1) {
					trackIndex = 0;
				} else {
					++trackIndex;
				}
				return;
			} else {
				if (RockStarHero.state == 100) {
					if (pauseIndex >= pauseItems.length - 1) {
						pauseIndex = 0;
					} else {
						++pauseIndex;
					}
				} else if (RockStarHero.state == 99999) {
					if (countryIndex >= countries[countryGroup].length - 1) {
						countryIndex = 0;
					} else {
						++countryIndex;
					}
					return;
				} else if (RockStarHero.state == 255) {
					// Same bound as the down arrow drawn in state 255.
					if (scoreOffset < scoreCount - 5) {
						scoreOffset++;
					}
				} else if (RockStarHero.state == 7777) {
					if (boxIndex < 2) {
						boxIndex++;
					} else {
						boxIndex = 0;
					}
				} else if (RockStarHero.state == 20 || RockStarHero.state == 21 || RockStarHero.state == 25)
						page++;
				return;
			}
		}
	}

	/**
	 * Carries out the select action of the current state, mostly by setting the next state and the
	 * current displayable, then resets scoreOffset and page for the screen that opens next.
	 */
	private void handleSelect() {
		// Text and score screens all go back to the main menu.
		if(RockStarHero.state == 25 || RockStarHero.state == 210 ||RockStarHero.state == 21 || RockStarHero.state == 23 || RockStarHero.state == 255 ){
			RockStarHero.state = 2;
		}else if (RockStarHero.state == 1) {
			RockStarHero.state = 11112;
		} else if (RockStarHero.state == 2) {
			if (menuIndex > 0) {
				if (menuIndex == 2) {
					// "Sound On" is mode 0. Turning sound off stops the intro player before mode
					// becomes 1. Turning it on only sets mode 0 here, since mode is still 1 at the
					// check; the next paint of the menu then starts the player.
					if (menuItems[2].equals("Sound On")) {
						menuItems[2] = "Sound Off";
						if (game.mode == 0) {
							try {
								game.introPlayer.stop();
							} catch (Exception ex) {

							}
						}
						game.mode = 1;
					} else if (menuItems[2].equals("Sound Off")) {
						menuItems[2] = "Sound On";
						if (game.mode == 0) {
							try {
								game.introPlayer.start();
							} catch (Exception ex) {

							}
						}
						game.mode = 0;
					}
				} else {

					// Other rows open screen menuIndex + 20: Instructions (1) gives 21, Global
					// Scorecard (4) gives 24 and Exit (6) gives 26.
					RockStarHero.state = menuIndex + 20;
				}
			} else {
				// Slot 0's text decides the action. Play Again starts over, through the icon
				// splash when sessionKey is 1; Start Game opens the story screen; Continue stops
				// the intro music and returns to play after the play images are reloaded.
				if (menuItems[0].equals("Play Again")) {
					canContinue = false;
					if (game.saveData.sessionKey == 1) {
						RockStarHero.state = 88888;
					} else {
						RockStarHero.state = 20;
						game.display.setCurrent(game.menuCanvas);
					}
				}
				if (menuItems[0].equals("Start Game")) {
					RockStarHero.state = 20;
					game.display.setCurrent(game.menuCanvas);
				}
				if (menuItems[0].equals(" Continue")) {
					if (game.mode == 0) {
						try {
							game.introPlayer.stop();
						} catch (Exception ex) {

						}
					}
					RockStarHero.state = 999;
					game.playCanvas.loadImages();
					screenMode = 2;
					game.display.setCurrent(game.playCanvas);
				}
			}
		} else if (RockStarHero.state == 20) {
			RockStarHero.state = 3;
			game.display.setCurrent(game.menuCanvas);
		} else if (RockStarHero.state == 3) {
			RockStarHero.state = 7778;
			game.display.setCurrent(game.menuCanvas);
		} else if (RockStarHero.state == 24) {
			fetchGlobalScores();
		} else if (RockStarHero.state == 100) {
			// Row 0 resumes, 1 starts a new game as Play Again does, 2 returns to the main menu,
			// and 3 exits through state 26.
			switch (pauseIndex) {
			case 0:
				if (game.mode == 0) {
					try {
						game.introPlayer.stop();
					} catch (Exception ex) {

					}
				}
				RockStarHero.state = 999;
				screenMode = 2;
				game.display.setCurrent(game.playCanvas);
				break;
			case 1:
				canContinue = false;

				if (game.saveData.sessionKey == 1) {
					RockStarHero.state = 88888;
				} else {
					RockStarHero.state = 20;
				}
				game.display.setCurrent(game.menuCanvas);
				break;
			case 2:
				RockStarHero.state = 2;
				game.display.setCurrent(game.menuCanvas);
				break;
			case 3:
				RockStarHero.state = 26;
				break;
			}
		} else if (RockStarHero.state == 910) {
			RockStarHero.state = 13;
			game.display.setCurrent(game.menuCanvas);
		} else if (RockStarHero.state == 99999) {
			// Stores the chosen country on the name form and saves the score if it qualifies,
			// using the same test as the # key. It then shows the submit form with the score and
			// name, or returns to the main menu.
			game.nameForm.country = countries[countryGroup][countryIndex];
			scores[5] = game.playCanvas.totalScore;
			if (game.playCanvas.totalScore < scores[0]
					&& game.playCanvas.totalScore < scores[1]
					&& game.playCanvas.totalScore < scores[2]
					&& game.playCanvas.totalScore < scores[3]
					&& game.playCanvas.totalScore < scores[4]) {
				
			} else {
				game.menuCanvas.scores[5] = game.playCanvas.totalScore;
				game.menuCanvas.savedNames[5] = game.nameForm.playerName;
				game.nameForm.saveScores();
			}
			if(submitOnline){
				RockStarHero.state = 11;
				game.submitForm.showSubmission(game.playCanvas.totalScore, game.nameForm.playerName);
				game.display.setCurrent(game.submitForm);
			}else{
				RockStarHero.state = 2;
				game.display.setCurrent(game.menuCanvas);
				
			}
		}
		// Reset after every select, so the next paged screen opens on its first page and the
		// scorecard at its top row.
		scoreOffset = 0;
		page = 0;
	}

	/**
	 * Clears the screen to black and writes LOADING... near the bottom with Graphics.drawString,
	 * not the image font renderer.
	 */
	private void drawLoading(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		g.setColor(255, 255, 255);
		g.drawString("LOADING...", game.screenWidth / 2, game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
	}
	
	private void drawPagedText(String[] texts, int yAlign, int lpp, int dy, Image fontImage)
	{
		pageCount = texts.length % lpp == 0 ? texts.length / lpp : (texts.length / lpp) + 1;
		if(page < 1)
			page = 1;
		if(page > pageCount)
			page = pageCount;
		for (int i2 = (page * lpp) - lpp; i2 < (page * lpp); i2++) {
			game.renderer.setFontImage(fontImage);
			game.renderer.drawString(texts[i2], game.screenWidth / 2, yAlign + (i2-((page * lpp) - lpp)) * dy, Graphics.TOP | Graphics.HCENTER);
			// Jumping i2 to 100 ends the loop once the last line is drawn, so a short final page
			// reads nothing past the array; this holds while page * lpp stays at most 101.
			if(i2 == texts.length - 1)
				i2 = 100;
		}
		// Up arrow on every page but the first, down arrow on every page but the last
		if (page != 1 || pageCount == 1) {
			if (page == pageCount && pageCount != 1) {
				game.renderer.drawUpArrow(game.screenWidth / 2 - 4, game.screenHeight - 20);
				return;
			}
			if (pageCount <= 1)
				return;
			game.renderer.drawUpArrow(game.screenWidth / 2 - 4, game.screenHeight - 20);
		}
		game.renderer.drawDownArrow(game.screenWidth / 2 - 4, game.screenHeight - 15);
	}

	/**
	 * Expects "n0@s0/n1*s1~n2^s2(n3)s3!n4#s4%n5&s5", optionally followed by "$" and trailing data.
	 * For example, "A@50/B*40~C^30(D)20!E#10%F&0" fills all six slots. Each delimiter is found by
	 * its first occurrence; the names are stored escaped (ScoreSubmitForm2.escapeName), so they
	 * hold no delimiter. On any parse error the exception is only printed: slots filled before the
	 * error keep their new values and later slots keep their old ones.
	 */
	final void parseSavedScores(String theData) {
		try {
			// Name/score pairs are separated by @ / * ~ ^ ( ) ! # % &, optionally followed by $ and extra data
			savedNames[0] = ScoreSubmitForm2.unescapeName(theData.substring(0, theData.indexOf('@')));
			scores[0] = Integer.parseInt(theData.substring(
					theData.indexOf('@') + 1, theData.indexOf('/')));
			savedNames[1] = ScoreSubmitForm2.unescapeName(theData.substring(theData.indexOf('/') + 1,
					theData.indexOf('*')));
			scores[1] = Integer.parseInt(theData.substring(
					theData.indexOf('*') + 1, theData.indexOf('~')));
			savedNames[2] = ScoreSubmitForm2.unescapeName(theData.substring(theData.indexOf('~') + 1,
					theData.indexOf('^')));
			scores[2] = Integer.parseInt(theData.substring(
					theData.indexOf('^') + 1, theData.indexOf('(')));
			savedNames[3] = ScoreSubmitForm2.unescapeName(theData.substring(theData.indexOf('(') + 1,
					theData.indexOf(')')));
			scores[3] = Integer.parseInt(theData.substring(
					theData.indexOf(')') + 1, theData.indexOf('!')));
			savedNames[4] = ScoreSubmitForm2.unescapeName(theData.substring(theData.indexOf('!') + 1,
					theData.indexOf('#')));
			scores[4] = Integer.parseInt(theData.substring(
					theData.indexOf('#') + 1, theData.indexOf('%')));
			savedNames[5] = ScoreSubmitForm2.unescapeName(theData.substring(theData.indexOf('%') + 1,
					theData.indexOf('&')));
			// With a $, the sixth score ends before it and everything after it goes to
			// game.extraData; without one, the score runs to the end of the string.
			if (theData.indexOf("$") != -1) {
				scores[5] = Integer.parseInt(theData.substring(theData.indexOf('&') + 1, theData.indexOf('$')));
				game.extraData = theData.substring(theData.indexOf('$') + 1,
						theData.length());
			} else {
				scores[5] = Integer.parseInt(theData.substring(theData
						.indexOf('&') + 1, theData.length()));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Requests the global scorecard for the saved name and email, reads the whole body into
	 * response, and hands it to parseScoreList, which opens state 255 when it gets there. Any
	 * exception is printed and sends the menu back to state 2.
	 */
	private void fetchGlobalScores(){
		InputStream inputstream = null;
		try {
			// A null saved field is sent as an empty parameter.
			playerName = game.nameForm.savedFields[0] != null && game.nameForm.savedFields[0] != "" ? game.nameForm.savedFields[0] : "";
			playerEmail = game.nameForm.savedFields[1] != null && game.nameForm.savedFields[1] != "" ? game.nameForm.savedFields[1] : "";
			response = "";
			// Both values go through encodeParam, so spaces or & in them do not split the query
			// string.
			url = "http://www.acmeplay.example/backend/globalhighscore1.asp?game=RockStarHero&name="+encodeParam(playerName)+"&email="+encodeParam(playerEmail);
			
			
			connection = (HttpConnection) Connector.open(url);
			inputstream = connection.openInputStream();
			// getLength returns -1 when the server sends no length; the stream is then read one
			// byte at a time until it ends.
			int contentLength = (int) connection.getLength();
			connection.getResponseCode();
			if (contentLength > 0) {
				// With a known length, the body is read in chunks of at most 1024 bytes until that
				// many bytes arrive or the stream ends early.
				byte buf[] = new byte[Math.min(contentLength, 1024)];
				int remaining = contentLength;
				int n;
				while (remaining > 0
						&& (n = inputstream.read(buf, 0, Math.min(remaining, buf.length))) != -1) {
					for (int i = 0; i < n; i++) {
						// Each byte is appended as a single char.
						response += (char) buf[i];
					}
					remaining -= n;
				}
			} else {
				int ch;
				while ((ch = inputstream.read()) != -1)
					response += (char) ch;
			}
			parseScoreList();
		} catch (Exception exception) {
			RockStarHero.state = 2;
			exception.printStackTrace();
		} finally {
			// Closes the stream and the connection and clears the field; any failure here is only
			// printed.
			try {
				if (inputstream != null)
					inputstream.close();
				connection.close();
				connection = null;
				System.gc();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	// Percent-encodes ASCII characters that are not safe inside a query parameter
	static String encodeParam(String value) {
		String hex = "0123456789ABCDEF";
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
					|| ch == '-' || ch == '_' || ch == '.' || ch > 127) {
				out.append(ch);
			} else {
				// Only characters up to 127 reach here, so two hex digits suffice: a space (32)
				// becomes %20 and & (38) becomes %26.
				out.append('%').append(hex.charAt(ch >> 4)).append(hex.charAt(ch & 15));
			}
		}
		return out.toString();
	}

	/**
	 * The count is the number after the first '{' up to the end of response, and the entries are
	 * the pieces before each "~~". For example, "A~~B~~{2" gives a count of 2 and the names A and
	 * B, and state 255 opens once A is stored.
	 */
	private void parseScoreList() 
	{
		try {
			scoreCount = Integer.parseInt(response.substring(response.indexOf('{') + 1, response.length()));
			// A negative count, or one larger than the text length, leaves the screen unchanged.
			if (scoreCount < 0 || scoreCount > response.length()) {
				return;
			}
			scoreNames = new String[scoreCount];
			int j = 0;
			while (response.indexOf("~~") != -1) 
			{
				// Each pass stores one entry and cuts it and its separator from the front of
				// response.
				scoreNames[j] = response.substring(0, response.indexOf("~~"));
				response = response.substring(response.indexOf("~~") + 2);
				// j stops at scoreCount - 1, so any entries beyond the count overwrite the last
				// slot. The scorecard screen opens once j has reached the last slot, at once when
				// the count is 1.
				if(j < scoreCount - 1)
					j++;
				if(j == scoreCount - 1){
					RockStarHero.state = 255;
					game.display.setCurrent(game.menuCanvas);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
