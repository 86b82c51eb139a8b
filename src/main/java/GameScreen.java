/*
 * Runs one round of a four-lane rhythm game on a MIDP Canvas. Notes from a fixed chart scroll up
 * toward a target row, and each lane key is graded by how far its note is from that row. paint
 * does nearly all the work: each call draws one frame and also moves the game one step, so game
 * time is counted in repaints from refresh or repaint. keyPressed and keyReleased only store codes
 * in keyHeld or switch state and phase; paint reads those codes on the next frames. The state
 * field chains the screens: 0 is play, 21 or 22 load score-card art and become 1 or 2 (hit
 * counts), key '5' moves on to 11 or 12 (bonus and total), and 20 reloads the play art, calls
 * resetGame and returns to 0.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends Canvas {
    
    /**
     * Parent object. This class reads its screen size, display, menuCanvas, renderer, gamePlayer
     * and mode from it, and writes the static RockStarHero.state when it hands the display back to
     * the menu.
     */
    RockStarHero game;
    int screenWidth;
    int screenHeight;
    /**
     * Sum of finished rounds. keyPressed adds roundScore to it when the player confirms the end of
     * a round in phase 3 or 4. resetGame leaves it alone, so it grows across levels, and
     * drawTotalScore shows it on the card.
     */
    int totalScore;
    int frameCount;
    /**
     * Levels cleared so far; it starts at 0. keyPressed raises it, together with scrollSpeed, each
     * time a level is confirmed while it is below 5. So at most six rounds are played before phase
     * 3 shows the game-over image and the card leads back to the menu.
     */
    int levelCount;
    /**
     * Screen selector for paint and keyPressed: 0 is play, 1 and 2 list hit counts, 11 and 12 show
     * the bonus and total card, 20 reloads play art and restarts, and 21 or 22 load card art and
     * then drop by 20. Values 1, 11 and 21 follow a finished chart; 2, 12 and 22 follow an emptied
     * energy bar.
     */
    int state;
    /**
     * Score of the current round. It is recomputed in full from the grade counters on every play
     * frame and clamped at 0, so nothing ever adds to it step by step.
     */
    int roundScore;
    /**
     * Step within state 0: 0 shows the ready image, 1 the go image, 2 scrolls and grades notes, 3
     * means the chart has finished, and 4 means the energy bar emptied. Only phase 2 accepts lane
     * keys, and only phases 3 and 4 let key '5' leave the round.
     */
    int phase;
    /**
     * This counter and the six below tally grades for the round. paint increments them as it
     * judges notes, roundScore weighs them, the state 1 and 2 screen lists them, and resetGame
     * zeroes them.
     */
    int youRockCount;
    int awesomeCount;
    int hotCount;
    int smokinCount;
    int coolCount;
    int offBeatCount;
    int lameCount;
    /**
     * When true, paint draws only the PAUSED text and advances nothing, so frame counters,
     * scrolling and grading all freeze. Besides the pause key, releaseImages sets it and
     * loadImages clears it.
     */
    boolean paused;
    /**
     * The four bgImage fields hold the stage backdrops during play, but paint's card branches
     * reuse bgImage1 to bgImage3 for score-card art. What they hold therefore depends on which
     * load ran last.
     */
    Image bgImage1;
    Image bgImage2;
    Image bgImage3;
    Image bgImage4;
    Image healthBar;
    Image progressBar;
    /**
     * Two frames of the target row, drawn at laneX, laneY; arrowIndex picks between them. The
     * height of frame 0 is the reference for every hit-distance test in every lane.
     */
    Image[] arrowImages;
    /**
     * A strip of four 28-pixel note heads side by side. Each lane draws the whole strip at an
     * offset so that a 28-pixel-wide clip shows only its own head; for example, lane 1 shows image
     * columns 28 to 55.
     */
    Image noteImage;
    Image noteMissImage;
    /**
     * Ten small overlay images drawn on note heads. Which ones appear depends on the lane, on
     * whether the note is a tap or a hold head, and on hitLevel.
     */
    Image[] laneNoteImages;
    /**
     * Lit target strips drawn over the target row when a lane is hit, clipped to one 30-pixel
     * column per lane. The two images alternate to make a flash, and pressImage2 alone marks a
     * held note.
     */
    Image pressImage1;
    Image pressImage2;
    /**
     * Seven grade popups. popupIndex 1 to 7 selects entries 0 to 6, matching how the grading code
     * sets it: You Rock, Awesome, Hot, Smokin, Cool, Off Beat, Lame.
     */
    Image[] scorePopups;
    /**
     * Tail art for hold notes. The tail position is always computed from holdImage1's height, even
     * where holdImage2 is drawn, so the two tails line up only if both images are the same height.
     */
    Image holdImage1;
    Image holdImage2;
    /**
     * Ten digit glyphs, indexed by digit value. During play they come from "/0.png" to "/9.png"
     * for drawScore. The card branch of paint replaces them with the "/b" set, which drawBonus and
     * drawTotalScore use.
     */
    Image[] digitImages;
    Image readyImage;
    Image goImage;
    Image scorePopupBg;
    Image levelUpImage;
    Image gameOverImage;
    /**
     * Stage light frames, used by all three background scenes. The man, crowd and fire arrays
     * below are two- or four-frame animations, each drawn only by its own scene.
     */
    Image[] lightImages;
    Image[] manImages1;
    Image[] manImages2;
    Image[] manImages3;
    Image[] manImages4;
    Image[] crowdImages1;
    Image[] crowdImages2;
    Image[] crowdImages3;
    Image[] fireImages;
    Image topBgImage;
    int flickerFlag;
    /**
     * Selects arrowImages[0] or [1]; it flips on every third frame.
     */
    int arrowIndex;
    /**
     * During phase 2 it cycles 0 to 3, stepping every third frame, and decides how many
     * laneNoteImages overlays a note head shows; 0 shows none.
     */
    int hitLevel;
    /**
     * How far the chart has scrolled, in pixels. A note is drawn at beatY minus this plus
     * screenHeight, so raising it moves every note up the screen toward laneY.
     */
    int scrollOffset;
    /**
     * Top-left corner of the target row. Lanes sit 30 pixels apart from here, and laneY is the
     * line against which notes are judged.
     */
    int laneX;
    int laneY;
    /**
     * Per-lane press effect: 0 is none, 1 is a short alternating flash timed by laneHitTimer, and
     * 2 is a steady lit lane while a hold note is held down.
     */
    int[] laneHit;
    int[] laneHitTimer;
    /**
     * Counts paints for the ready and go images. Each image lasts 21 paints, because the counter
     * runs from 0 to 20 before the phase changes.
     */
    int tickCounter;
    /**
     * Life meter, set to 50 at reset. Grades add 3, 2 or 1 and Off Beat subtracts 1. Each miss
     * costs 5 through missCount in the bar formula rather than by changing this value.
     */
    int energy;
    /**
     * Which grade popup is showing (0 for none) and how many paints it has been shown. Every new
     * grade resets the timer, which restarts the display.
     */
    int popupIndex;
    int popupTimer;
    /**
     * Consecutive You Rock grades. Every other grade except Cool resets it. Each You Rock that
     * leaves it at 5 or more adds one to bonusCount, worth 300 points.
     */
    int streak;
    int bonusCount;
    /**
     * Pixels the chart moves per paint during phase 2. keyPressed adds 1 for each level cleared,
     * so later levels play the same chart in fewer paints.
     */
    int scrollSpeed;
    /**
     * Scroll offset at which phase 2 ends. With a 320-pixel screen, the last chart entry (beatY
     * 2170) reaches laneY at offset 2170 + 320 - 55 = 2435, just before this limit.
     */
    int scrollLimit;
    /**
     * Notes that scrolled past without a grade. Each costs 5 energy in the bar formula, and unlike
     * energy it can never be earned back during the round.
     */
    int missCount;
    /**
     * Full width of the energy fill in pixels. The fill is barWidth times (energy minus 5 per
     * miss) divided by 100, clamped to this width.
     */
    int barWidth;
    /**
     * Background scene 0, 1 or 2. crowdTimer counts every tenth frame, so each scene lasts 160
     * frames; animTimer and fireFrame drive the fire effect of scene 0.
     */
    int animState;
    int animTimer;
    int fireFrame;
    int crowdTimer;
    /**
     * Chart note codes. The tens digit picks the lane: 4 is lane 0 (key '4'), 8 is lane 1 (key
     * '8'), 2 is lane 2 (key '2'), 6 is lane 3 (key '6'). A ones digit of 1 is a tap; 2 to 9 is a
     * hold whose tail is 8 × (ones + 1) pixels long, so 46 is a 56-pixel hold in lane 0.
     */
    int beatPattern[];
    /**
     * Chart position of each note in pixels, rising through the list and matched by index with
     * beatPattern. resetGame adds 20 to each. At scrollSpeed s, a gap of 30 here reaches the
     * target 30 / s paints after the note before it.
     */
    int beatOffsets[];
    /**
     * Working copies built by resetGame: beatNotes from beatPattern, beatY from beatOffsets, and
     * one beatState per note. All three are null until resetGame runs. paint's note loop indexes
     * all three by beatNotes' indices, so the two chart tables must have the same length.
     */
    int beatNotes[];
    int beatY[];
    int beatState[];
    /**
     * Holds the release distance recorded when a hold note is graded Lame on release; resetGame
     * clears it.
     */
    int hitDistance[];
    /**
     * Per-lane key code written by keyPressed and keyReleased. Press codes are 4, 8, 2 and 6 for
     * lanes 0 to 3, and release codes are those plus 10. paint sets a lane back to 0 once it has
     * graded a hold release.
     */
    int keyHeld[];

    /**
     * Sets the layout and the fixed chart, but loads no images and builds no note arrays. Both
     * loadImages and resetGame must run before a play frame is painted.
     */
    public GameScreen(RockStarHero parent)
    {
        laneX = 28;
        laneY = 55;
        laneHit = new int[] {
            0, 0, 0, 0
        };
        laneHitTimer = new int[] {
            0, 0, 0, 0
        };
        scrollLimit = 2450;
        barWidth = 89;
        beatPattern = (new int[] {
            41, 21, 61, 81, 41, 41, 81, 21, 86, 61, 
            61, 41, 41, 21, 81, 41, 61, 46, 21, 61, 
            81, 41, 81, 21, 86, 61, 61, 41, 41, 21, 
            41, 61, 49, 61, 81, 41, 41, 61, 21, 81, 
            81, 46, 26, 86, 41, 25, 61, 45, 81, 21, 
            41, 21, 86, 41, 61, 81, 21, 29
        });
        beatOffsets = (new int[] {
            0, 30, 60, 90, 120, 145, 175, 200, 250, 320, 
            360, 390, 430, 465, 495, 520, 550, 595, 685, 715, 
            735, 755, 790, 810, 845, 925, 955, 980, 995, 1010, 
            1040, 1070, 1090, 1210, 1240, 1270, 1300, 1330, 1355, 1380, 
            1410, 1430, 1500, 1575, 1650, 1680, 1750, 1770, 1840, 1870, 
            1900, 1925, 1950, 2030, 2060, 2080, 2100, 2150
        });
        hitDistance = (new int[] {
            0, 0, 0, 0
        });
        keyHeld = (new int[] {
            0, 0, 0, 0
        });
        // Screen size is copied once here, so paint always uses the parent's size as it was at
        // construction.
        game = parent;
        screenWidth = parent.screenWidth;
        screenHeight = parent.screenHeight;
    }

    /**
     * Loads the play image set, including the play-time digit glyphs. It runs from showNotify, so
     * coming back to this canvas restores the art that releaseImages dropped.
     */
    public final void loadImages() {
        // The menu's images are released first, so the menu art and the play art are never loaded
        // together.
        game.menuCanvas.releaseImages();
        try {
            // Other states load their own art inside paint (states 20, 21 and 22), so outside
            // state 0 this method only clears the pause flag.
            if(state == 0) {
                bgImage1 = Image.createImage("/bg1.png");
                bgImage2 = Image.createImage("/bg2.png");
                bgImage3 = Image.createImage("/bg3.png");
                healthBar = Image.createImage("/bar1.png");
                progressBar = Image.createImage("/bar2.png");
                noteImage = Image.createImage("/marr1.png");
                noteMissImage = Image.createImage("/marr2.png");
                pressImage1 = Image.createImage("/parr1.png");
                pressImage2 = Image.createImage("/parr2.png");
                holdImage1 = Image.createImage("/mcarr1.png");
                holdImage2 = Image.createImage("/mcarr2.png");
                readyImage = Image.createImage("/imgready.png");
                goImage = Image.createImage("/imggo.png");
                scorePopupBg = Image.createImage("/showtxtbg.png");
                levelUpImage = Image.createImage("/imglevelup.png");
                gameOverImage = Image.createImage("/imggameover.png");
                
                // The array sizes fix how many numbered files are read from 0 upward: ten marrl
                // images, seven showtxt images and ten digit images.
                digitImages = new Image[10];
                scorePopups = new Image[7];
                laneNoteImages = new Image[10];
                for(int i = 0; i < laneNoteImages.length; i++) {
                    laneNoteImages[i] = Image.createImage("/marrl" + i + ".png");
                }

                arrowImages = new Image[2];
                for(int i = 0; i < arrowImages.length; i++) {
                    arrowImages[i] = Image.createImage("/arro" + i + ".png");
                }

                for(int i = 0; i < scorePopups.length; i++) {
                    scorePopups[i] = Image.createImage("/showtxt" + i + ".png");
                }

                for(int i = 0; i < digitImages.length; i++) {
                    digitImages[i] = Image.createImage("/" + i + ".png");
                }

                lightImages = new Image[4];
                manImages1 = new Image[2];
                manImages2 = new Image[2];
                manImages3 = new Image[2];
                manImages4 = new Image[2];
                crowdImages1 = new Image[2];
                crowdImages2 = new Image[2];
                crowdImages3 = new Image[2];
                bgImage4 = Image.createImage("/bg4.png");
                fireImages = new Image[4];
                for(int i = 0; i < lightImages.length; i++) {
                    lightImages[i] = Image.createImage("/light" + i + ".png");
                }

                for(int i = 0; i < manImages1.length; i++) {
                    manImages1[i] = Image.createImage("/man1" + i + ".png");
                }

                for(int i = 0; i < manImages2.length; i++) {
                    manImages2[i] = Image.createImage("/man2" + i + ".png");
                }

                for(int i = 0; i < manImages3.length; i++) {
                    manImages3[i] = Image.createImage("/man3" + i + ".png");
                }

                for(int i = 0; i < manImages4.length; i++) {
                    manImages4[i] = Image.createImage("/man4" + i + ".png");
                }

                for(int i = 0; i < crowdImages1.length; i++) {
                    crowdImages1[i] = Image.createImage("/crowd1" + i + ".png");
                }

                for(int i = 0; i < crowdImages2.length; i++) {
                    crowdImages2[i] = Image.createImage("/crowd2" + i + ".png");
                }

                for(int i = 0; i < crowdImages3.length; i++) {
                    crowdImages3[i] = Image.createImage("/crowd3" + i + ".png");
                }

                for(int i = 0; i < fireImages.length; i++) {
                    fireImages[i] = Image.createImage("/fire" + i + ".png");
                }

                topBgImage = Image.createImage("/bgtop.png");
            }
        }
        catch(Exception e) {
            // A failing file stops loading at that point, so that field and every field after it
            // in the list stay as they were; the error is only printed.
            System.out.println("Error in image loading" + e);
        }
        // Runs even when nothing was loaded, so showing the canvas always clears the pause flag.
        paused = false;
    }

    /**
     * Stops the music when game.mode is 0 and drops the play images so they can be reclaimed. It
     * then pauses the screen, so paint draws only text until loadImages runs again. digitImages
     * and bgImage4 are not cleared here.
     */
    public final void releaseImages()
    {
        // gamePlayer is touched only when game.mode is 0, and any exception from stop is
        // swallowed, so a player that cannot be stopped does not block the release.
        if(game.mode == 0) {
            try {
                game.gamePlayer.stop();
            }
            catch(Exception e) { }
        }
        try {
            bgImage1 = null;
            bgImage2 = null;
            bgImage3 = null;
            healthBar = null;
            progressBar = null;
            noteImage = null;
            noteMissImage = null;
            pressImage1 = null;
            pressImage2 = null;
            holdImage1 = null;
            holdImage2 = null;
            scorePopups = null;
            laneNoteImages = null;
            arrowImages = null;
            readyImage = null;
            goImage = null;
            scorePopupBg = null;
            levelUpImage = null;
            gameOverImage = null;
            lightImages = null;
            manImages1 = null;
            manImages2 = null;
            crowdImages2 = null;
            fireImages = null;
            manImages3 = null;
            manImages4 = null;
            crowdImages1 = null;
            crowdImages3 = null;
            topBgImage = null;
            // System.gc is only a request; the images are actually freed once nothing else refers
            // to them.
            System.gc();
        }
        catch(Exception e) {
            System.out.println("Error in image loading" + e);
        }
        paused = true;
    }

    /**
     * The same release as releaseImages but without touching the pause flag. paint calls it while
     * swapping image sets, and must go on drawing on the next paint.
     */
    private void clearImages()
    {
        if(game.mode == 0) {
            try {
                game.gamePlayer.stop();
            }
            catch(Exception e) { }
        }
        try {
            bgImage1 = null;
            bgImage2 = null;
            bgImage3 = null;
            healthBar = null;
            progressBar = null;
            noteImage = null;
            noteMissImage = null;
            pressImage1 = null;
            pressImage2 = null;
            holdImage1 = null;
            holdImage2 = null;
            scorePopups = null;
            laneNoteImages = null;
            arrowImages = null;
            readyImage = null;
            goImage = null;
            scorePopupBg = null;
            levelUpImage = null;
            gameOverImage = null;
            lightImages = null;
            manImages1 = null;
            manImages2 = null;
            crowdImages2 = null;
            fireImages = null;
            manImages3 = null;
            manImages4 = null;
            crowdImages1 = null;
            crowdImages3 = null;
            topBgImage = null;
            System.gc();
        }
        catch(Exception e) {
            System.out.println("Error in image loading" + e);
        }
    }

    /**
     * MIDP calls showNotify just before the canvas becomes visible, so every return to this screen
     * reloads the play art.
     */
    public final void showNotify()
    {
        loadImages();
    }

    /**
     * Draws one frame and advances the game by one step. State 0 draws the scene, popup, target
     * row and notes, grades keys, and updates the phase and energy bar. States 1, 2, 11 and 12
     * draw static cards. States 20, 21 and 22 only swap images and change state, so what they lead
     * to first appears on the next paint.
     */
    public final void paint(Graphics g)
    {
        // The Graphics passed to paint is valid only during this call, so renderer gets the
        // current one before any of its drawString calls.
        game.renderer.graphics = g;
        // A paused frame skips this whole branch, including frameCount, so no timer, scroll or
        // grade moves while paused.
        if(!paused) {
            g.setColor(0, 0, 0);
            // Clears the frame to black, so both the card states and the play scene start from an
            // empty frame.
            g.fillRect(0, 0, 250, 320);
            switch(state) {
            case 0: 
                // Wraps from 10000 back to 1 so the count stays small; every animation below keys
                // off it with a modulo test.
                frameCount = frameCount >= 10000 ? 1 : frameCount + 1;
                // The three background scenes cycle 0, 1, 2, 0. Each draws lights and figures in
                // two alternating poses and hands over to the next scene when its crowdTimer runs
                // out.
                switch(animState) {
                default:
                    break;

                case 0:
                    // Anchor values are MIDP Graphics constants: 20 is TOP|LEFT, 3 is
                    // HCENTER|VCENTER, 17 is TOP|HCENTER, 24 is TOP|RIGHT, 36 is BOTTOM|LEFT and
                    // 33 is BOTTOM|HCENTER. For example, the crowd drawn at (0, screenHeight) with
                    // 36 sits on the bottom edge.
                    g.drawImage(bgImage1, 0, 0, 20);
                    // One paint in three draws the first light and figure set, and the other two
                    // draw the second. So frames 3, 6 and 9 show one pose and the frames between
                    // show the other.
                    if(frameCount % 3 == 0) {
                        g.drawImage(lightImages[0], 0, 0, 3);
                        g.drawImage(lightImages[0], screenWidth, 0, 3);
                        g.drawImage(lightImages[2], 40, 0, 20);
                        g.drawImage(lightImages[1], screenWidth - 60, 0, 24);
                        g.drawImage(manImages2[0], 28, 146, 17);
                        g.drawImage(manImages2[0], 155, 147, 17);
                        g.drawImage(manImages1[0], 92, 160, 17);
                        g.drawImage(crowdImages1[0], 0, screenHeight, 36);
                    } else
                    {
                        g.drawImage(lightImages[2], 0, 0, 20);
                        g.drawImage(lightImages[1], screenWidth, 0, 24);
                        g.drawImage(lightImages[3], screenWidth / 2, 0, 17);
                        g.drawImage(manImages2[1], 28, 146, 17);
                        g.drawImage(manImages2[1], 155, 147, 17);
                        g.drawImage(manImages1[1], 92, 160, 17);
                        g.drawImage(crowdImages1[1], 0, screenHeight, 36);
                    }
                    // Fire timing: 30 paints with no fire while animTimer counts 0 to 29, then
                    // four paints showing fire frames 0 to 3. After that both counters reset,
                    // giving a 34-paint cycle.
                    if(animTimer < 30) {
                        animTimer++;
                    } else
                    {
                        // Five flames are placed along the stage, each anchored at its bottom
                        // centre, all showing the same frame.
                        g.drawImage(fireImages[fireFrame], 16, 193, 33);
                        g.drawImage(fireImages[fireFrame], 50, 197, 33);
                        g.drawImage(fireImages[fireFrame], 84, 200, 33);
                        g.drawImage(fireImages[fireFrame], 124, 198, 33);
                        g.drawImage(fireImages[fireFrame], 158, 194, 33);
                        if(fireFrame < 3) {
                            fireFrame++;
                        } else
                        {
                            fireFrame = 0;
                            animTimer = 0;
                        }
                    }
                    // Drawn after the fire, so this top layer covers it.
                    g.drawImage(topBgImage, 0, 0, 20);
                    // crowdTimer rises once per tenth frame up to 15, and the next tenth frame
                    // switches scene. Starting from a reset frameCount of 0, scene 1 begins at
                    // frame 160. The fire counters are cleared as well, so scene 0 later restarts
                    // its fire cycle from the beginning.
                    if(frameCount % 10 == 0) {
                        if(crowdTimer < 15) {
                            crowdTimer++;
                        } else
                        {
                            fireFrame = 0;
                            animTimer = 0;
                            animState = 1;
                            crowdTimer = 0;
                        }
                    }
                    break;

                case 1:
                    // Scene 1 has no fire; it only alternates lights and the man3, man4 and crowd2
                    // poses.
                    g.drawImage(bgImage2, 0, 0, 20);
                    if(frameCount % 3 == 0) {
                        g.drawImage(lightImages[0], 0, 0, 3);
                        g.drawImage(lightImages[0], screenWidth, 0, 3);
                        g.drawImage(lightImages[2], 72, 0, 20);
                        g.drawImage(lightImages[1], screenWidth, 0, 24);
                        g.drawImage(manImages3[0], 130, 80, 17);
                        g.drawImage(manImages4[0], 40, 102, 17);
                        g.drawImage(crowdImages2[0], 0, screenHeight, 36);
                    } else
                    {
                        g.drawImage(lightImages[2], 0, 0, 20);
                        g.drawImage(lightImages[3], 130, 0, 20);
                        g.drawImage(manImages3[1], 130, 80, 17);
                        g.drawImage(manImages4[1], 40, 102, 17);
                        g.drawImage(crowdImages2[1], 0, screenHeight, 36);
                    }
                    if(frameCount % 10 == 0) {
                        if(crowdTimer < 15) {
                            crowdTimer++;
                        } else
                        {
                            fireFrame = 0;
                            animTimer = 0;
                            animState = 2;
                            crowdTimer = 0;
                        }
                    }
                    break;

                case 2:
                    // Scene 2 draws its backdrop (bgImage3 or bgImage4) last, on top of the crowd
                    // and lights drawn before it. The two backdrops alternate with the same
                    // one-in-three frame rhythm.
                    if(frameCount % 3 == 0) {
                        g.drawImage(topBgImage, 0, 15, 20);
                        g.drawImage(crowdImages3[0], 110, 67, 3);
                        g.drawImage(crowdImages3[0], 17, 191, 3);
                        g.drawImage(crowdImages3[1], 167, 135, 3);
                        g.drawImage(lightImages[0], 0, 0, 3);
                        g.drawImage(lightImages[0], screenWidth, 0, 3);
                        g.drawImage(lightImages[2], 40, 0, 20);
                        g.drawImage(lightImages[1], screenWidth - 60, 0, 24);
                        g.drawImage(bgImage3, 0, 0, 20);
                    } else
                    {
                        g.drawImage(topBgImage, 0, 15, 20);
                        g.drawImage(crowdImages3[0], 110, 67, 3);
                        g.drawImage(crowdImages3[0], 17, 191, 3);
                        g.drawImage(crowdImages3[1], 167, 135, 3);
                        g.drawImage(lightImages[0], 110, 67, 3);
                        g.drawImage(lightImages[0], 17, 191, 3);
                        g.drawImage(lightImages[0], 167, 135, 3);
                        g.drawImage(lightImages[2], 0, 0, 20);
                        g.drawImage(lightImages[1], screenWidth, 0, 24);
                        g.drawImage(lightImages[3], screenWidth / 2, 0, 17);
                        g.drawImage(bgImage4, 0, 0, 20);
                    }
                    if(frameCount % 10 == 0) {
                        if(crowdTimer < 15) {
                            crowdTimer++;
                        } else
                        {
                            fireFrame = 0;
                            animTimer = 0;
                            animState = 0;
                            crowdTimer = 0;
                        }
                    }
                    break;
                }

                if(frameCount % 5 == 0) {
                    flickerFlag = flickerFlag != 0 ? 0 : 1;
                }
                /*
                 * Score Popups
                 */
                if(popupIndex > 0) {
                    // The popup is drawn at (31, 110). On even frames scorePopupBg is drawn
                    // centred on it, so that layer blinks every other paint.
                    g.drawImage(scorePopups[popupIndex - 1], 31, 110, 20);
                    if(frameCount % 2 == 0) {
                        g.drawImage(scorePopupBg, 31 + scorePopups[popupIndex - 1].getWidth() / 2, 110 + scorePopups[popupIndex - 1].getHeight() / 2, 3);
                    }
                    // A popup stays for six paints (timer 0 to 5), then popupIndex returns to 0; a
                    // new grade restarts the count.
                    if(popupTimer < 5) {
                        popupTimer++;
                    } else
                    {
                        popupIndex = 0;
                        popupTimer = 0;
                    }
                }
                
                // Because it flips every third frame, each target-row frame stays on screen for
                // three paints.
                if(frameCount % 3 == 0) {
                    arrowIndex = arrowIndex != 0 ? 0 : 1;
                }
                /*
                 * Arrow
                 */
                g.drawImage(arrowImages[arrowIndex], laneX, laneY, 20);

                // Every lane's press effect is cut from the same pressImage strip. The image is
                // drawn at laneX - 1 for every lane, and the clip picks a 31-pixel column, so lane
                // 2 shows strip columns 60 to 90.
                for(int j = 0; j < laneHit.length; j++) {
                    switch(laneHit[j]) {
                    case 1:
                        g.setClip((laneX - 1) + j * 30, laneY - 1, 31, 30);
                        if(frameCount % 2 == 0) {
                            g.drawImage(pressImage1, laneX - 1, laneY - 1, 20);
                        } else
                        {
                            g.drawImage(pressImage2, laneX - 1, laneY - 1, 20);
                        }
                        g.setClip(0, 0, 240, 320);
                        // A flash lasts three paints (timer 0, 1, 2) and then clears the lane.
                        if(laneHitTimer[j] < 2) {
                            laneHitTimer[j]++;
                        } else
                        {
                            laneHit[j] = 0;
                            laneHitTimer[j] = 0;
                        }
                        break;

                    // A held lane stays lit with no timer. It changes only when the hold code sets
                    // the lane to 1 on release or at the tail's end, or when resetGame clears it.
                    case 2:
                        g.setClip((laneX - 1) + j * 30, laneY - 1, 31, 30);
                        g.drawImage(pressImage2, laneX - 1, laneY - 1, 20);
                        g.setClip(0, 0, 240, 320);
                        break;
                    }
                }

                /*
                 * Beats stuff
                 */
                for(int l = 0; l < beatNotes.length; l++) {
                    // Each note is handled by exactly one of four blocks, chosen by the tens digit
                    // of its code. Codes outside 21-29, 41-49, 61-69 and 81-89 are neither drawn
                    // nor graded. This block is lane 0 (key '4').
                    if(beatNotes[l] > 40 && beatNotes[l] < 50) {
                        // Code 41 is a tap; codes 42 to 49 are holds.
                        if(beatNotes[l] == 41) {
                            // Tap states: 0 waits for a grade; 1 has been graded or missed and
                            // keeps scrolling on screen; -1 got You Rock and is no longer drawn.
                            if(beatState[l] >= 0) {
                                // A note's screen y is beatY - scrollOffset + screenHeight, and it
                                // is drawn only between half a screen above the top and half a
                                // screen below the bottom. Example: with screenHeight 320, the
                                // first note (beatY 20) starts at y 340, inside that band, and its
                                // top meets laneY 55 when scrollOffset reaches 285.
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // A 28-pixel square clip shows only strip columns 0 to 27,
                                    // which is lane 0's head. The clip is reset straight after, so
                                    // later drawing is not cut.
                                    g.setClip(laneX + 1, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 1, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    // Lane 0 stacks overlays as hitLevel rises: one image at level
                                    // 1, two at level 2 and three at level 3, each placed relative
                                    // to the head.
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[8], (laneX + 1 + 19), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[8], (laneX + 1 + 19), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[4], (laneX + 1 + 12), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[8], (laneX + 1 + 19), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[4], (laneX + 1 + 12), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[0], (laneX + 1 + 3), beatY[l] + 4 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // d is the target row's centre minus the note's centre. It is
                                // negative while the note is still below the target and positive
                                // once it has passed. When d exceeds 14 the tap is a miss: Lame,
                                // the streak is lost, missCount goes up, and the note moves to
                                // state 1 so it is never graded again.
                                if(beatState[l] == 0) {
                                    // Half of each image's height turns its top edge into a
                                    // centre. The note's centre uses noteImage's full height even
                                    // though only a 28-pixel square of it is drawn.
                                    if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        beatState[l] = 1;
                                        popupTimer = 0;
                                        missCount++;
                                        popupIndex = 7;
                                    }
                                    // The code stays 4 for as long as key '4' is held down, so
                                    // this test runs on every paint while the key is down, not
                                    // only on the paint of the press.
                                    if(keyHeld[0] == 4) {
                                        // Grades by |d|: 0-5 You Rock, 6-7 Awesome, 8-9 Hot, 10-11
                                        // Smokin, 12-13 Cool, 14 Off Beat. Above 14 nothing
                                        // happens and the note keeps waiting. For instance, a note
                                        // 7 pixels short of centre (d = -7) is Awesome. Only You
                                        // Rock removes the note and flashes the lane.
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                            // Example: seven You Rock grades in a row raise streak
                                            // to 7 and add a bonus on the fifth, sixth and
                                            // seventh, so bonusCount grows by 3.
                                            streak++;
                                            if(streak >= 5) {
                                                bonusCount++;
                                            }
                                            youRockCount++;
                                            energy += 3;
                                            laneHit[0] = 1;
                                            laneHitTimer[0] = 0;
                                            beatState[l] = -1;
                                            popupTimer = 0;
                                            popupIndex = 1;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                            awesomeCount++;
                                            energy += 2;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 2;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                            hotCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 3;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                            smokinCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 4;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 13) {
                                            coolCount++;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 5;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 14 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                            offBeatCount++;
                                            energy--;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 6;
                                        }
                                    }
                                }
                            }
                        } else
                        {
                            // Hold states: 0 waits for the head press; 1 is being held; 2 was
                            // missed or pressed Off Beat; 3 was released too far from the tail
                            // end; -1 is finished and draws nothing.
                            switch(beatState[l]) {
                            case 0:
                                // Only drawing is limited to the visible band; the grading below
                                // runs for every waiting head wherever it is.
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // Tail geometry, with k = (code - 40) + 1: the clip starts at
                                    // y0, 15 pixels below the head's top, and is the image height
                                    // minus 8k tall.
                                    g.setClip(laneX + 1, beatY[l] + 15 - scrollOffset + screenHeight, 28, holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8));
                                    // The image is drawn one clip height above y0, so its bottom
                                    // edge lands at y0 + 8k and the clip shows its last 8k rows.
                                    // Code 46 (k = 7) shows a 56-pixel tail, provided the image is
                                    // at least 112 pixels tall.
                                    g.drawImage(holdImage1, laneX + 1, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 1, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 1, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[8], (laneX + 1 + 19), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[4], (laneX + 1 + 12), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[0], (laneX + 1 + 3), beatY[l] + 4 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // Hold heads use their own table. 0-5 You Rock, 6-7 Awesome, 8-9
                                // Smokin and 10-11 Cool start the hold (state 1, lane lit
                                // steadily). 12-14 Off Beat sends the note to state 2 without a
                                // hold.
                                if(keyHeld[0] == 4) {
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                        laneHit[0] = 2;
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                        laneHit[0] = 2;
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                        laneHit[0] = 2;
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                        laneHit[0] = 2;
                                        coolCount++;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                        beatState[l] = 2;
                                    }
                                }
                                // A head that gets more than 14 pixels past the target with no
                                // press becomes a miss and is drawn as missed (state 2).
                                if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                    lameCount++;
                                    streak = 0;
                                    beatState[l] = 2;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            // While the note is held its head is no longer drawn. The tail is
                            // clipped to start at laneY + 15, so as it scrolls up it seems to
                            // disappear into the lit target.
                            case 1:
                                g.setClip(laneX + 1, laneY + 15, 28, screenHeight - (laneY + 15));
                                // The tail keeps the position formula it had before the press, one
                                // pixel further right, so it does not jump when the hold starts.
                                g.drawImage(holdImage2, laneX + 1 + 1, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8)), 20);
                                g.setClip(0, 0, 240, 320);
                                g.setClip(laneX - 1, laneY - 1, 31, 30);
                                g.drawImage(pressImage2, laneX - 1, laneY - 1, 20);
                                g.setClip(0, 0, 240, 320);
                                // 14 is key '4''s release code, so the hold is graded on the first
                                // paint that sees the key let go.
                                if(keyHeld[0] == 14) {
                                    // e is the target row's bottom (laneY plus the arrow height)
                                    // minus the tail end (head top + 15 + 8k); it is negative
                                    // while the tail end is still below. The release uses the tap
                                    // table on |e|, so letting go 3 pixels early (e = -3) is You
                                    // Rock.
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) >= 0 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) <= 5) {
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) >= 6 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) <= 7) {
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) >= 8 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) <= 9) {
                                        hotCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 3;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) >= 10 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) <= 11) {
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) >= 12 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) <= 13) {
                                        coolCount++;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) >= 14 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8)) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        laneHit[0] = 1;
                                        laneHitTimer[0] = 0;
                                        hitDistance[2] = Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8));
                                        beatState[l] = 3;
                                        popupTimer = 0;
                                        popupIndex = 7;
                                    }
                                    // Cleared so the same release is not graded again on the next
                                    // paint.
                                    keyHeld[0] = 0;
                                }
                                // Once the tail end passes the target's bottom (e > 0), the hold
                                // ends by itself as Lame and a miss. This test runs after the
                                // release block on the same paint, so a release graded when e is
                                // already positive is also counted here.
                                if(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 40 + 1) * 8) > 0) {
                                    lameCount++;
                                    streak = 0;
                                    laneHit[0] = 1;
                                    laneHitTimer[0] = 0;
                                    beatState[l] = -1;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            // Missed holds draw a different part of holdImage1: it is drawn 113
                            // pixels left of laneX with the clip at laneX, which shows image
                            // columns from 113 onward across 27 pixels, plus the noteMissImage
                            // head.
                            case 2:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    g.setClip((laneX + 1) - 114 + 113, beatY[l] + 15 - scrollOffset + screenHeight, 27, holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8));
                                    g.drawImage(holdImage1, (laneX + 1) - 114, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 1, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteMissImage, laneX + 1, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                }
                                break;

                            // Holds released too far from the tail end look the same as missed
                            // ones.
                            case 3:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    g.setClip((laneX + 1) - 114 + 113, beatY[l] + 15 - scrollOffset + screenHeight, 27, holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8));
                                    g.drawImage(holdImage1, (laneX + 1) - 114, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 40) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 1, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteMissImage, laneX + 1, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                }
                                break;
                            }
                        }
                    }
                    // Lane 1 block (codes 81 to 89, key '8'). It follows lane 0's rules, with its
                    // own strip column and overlay positions.
                    if(beatNotes[l] > 80 && beatNotes[l] < 90) {
                        if(beatNotes[l] == 81) {
                            if(beatState[l] >= 0) {
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // The strip is drawn at laneX + 2 and clipped from laneX + 30,
                                    // so columns 28 to 55 show, which is lane 1's head.
                                    g.setClip(laneX + 2 + 28, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 2, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[9], (laneX + 2 + 40), beatY[l] + 3 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[9], (laneX + 2 + 40), beatY[l] + 3 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[5], (laneX + 2 + 40), beatY[l] + 10 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[9], (laneX + 2 + 40), beatY[l] + 3 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[5], (laneX + 2 + 40), beatY[l] + 10 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[1], (laneX + 2 + 32), beatY[l] + 11 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // Lane 1 taps miss and grade exactly as in lane 0; only You Rock
                                // flashes laneHit[1] and removes the note.
                                if(beatState[l] == 0) {
                                    if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        beatState[l] = 1;
                                        popupTimer = 0;
                                        missCount++;
                                        popupIndex = 7;
                                    }
                                    // 8 is the press code of key '8'.
                                    if(keyHeld[1] == 8) {
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                            streak++;
                                            if(streak >= 5) {
                                                bonusCount++;
                                            }
                                            youRockCount++;
                                            energy += 3;
                                            laneHit[1] = 1;
                                            laneHitTimer[1] = 0;
                                            beatState[l] = -1;
                                            popupTimer = 0;
                                            popupIndex = 1;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                            awesomeCount++;
                                            energy += 2;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 2;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                            hotCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 3;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                            smokinCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 4;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 13) {
                                            coolCount++;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 5;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 14 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                            offBeatCount++;
                                            energy--;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 6;
                                        }
                                    }
                                }
                            }
                        } else
                        {
                            switch(beatState[l]) {
                            case 0:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // Same tail formula with k = (code - 80) + 1; code 86 gives k
                                    // = 7 and a 56-pixel tail.
                                    g.setClip(laneX + 2 + 28, beatY[l] + 15 - scrollOffset + screenHeight, 28, holdImage1.getHeight() - (((beatNotes[l] - 80) + 1) * 8));
                                    g.drawImage(holdImage1, laneX + 2, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 80) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 2 + 28, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 2, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[9], (laneX + 2 + 40), beatY[l] + 3 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[5], (laneX + 2 + 40), beatY[l] + 10 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[1], (laneX + 2 + 32), beatY[l] + 11 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // Hold heads in lane 1 use the same head table as lane 0: Smokin
                                // at 8-9, Cool at 10-11, Off Beat at 12-14.
                                if(keyHeld[1] == 8) {
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                        laneHit[1] = 2;
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                        laneHit[1] = 2;
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                        laneHit[1] = 2;
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                        laneHit[1] = 2;
                                        coolCount++;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                        beatState[l] = 2;
                                    }
                                }
                                if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                    lameCount++;
                                    streak = 0;
                                    beatState[l] = 2;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            case 1:
                                // Lane 1's held tail is clipped to its own column, starting at
                                // laneX + 30, from laneY + 15 down to the screen bottom.
                                g.setClip(laneX + 2 + 28, laneY + 15, 28, screenHeight - (laneY + 15));
                                g.drawImage(holdImage2, laneX + 2, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 80) + 1) * 8)), 20);
                                g.setClip(0, 0, 240, 320);
                                // A clip at laneX + 29 shows strip columns 30 to 60 of pressImage,
                                // which is drawn at laneX - 1.
                                g.setClip(laneX - 1 + 30, laneY - 1, 31, 30);
                                g.drawImage(pressImage2, laneX - 1, laneY - 1, 20);
                                g.setClip(0, 0, 240, 320);
                                // 18 is the release code of key '8'.
                                if(keyHeld[1] == 18) {
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) >= 0 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) <= 5) {
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) >= 6 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) <= 7) {
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) >= 8 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) <= 9) {
                                        hotCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 3;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) >= 10 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) <= 11) {
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) >= 12 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) <= 13) {
                                        coolCount++;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) >= 14 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8)) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        laneHit[1] = 1;
                                        laneHitTimer[1] = 0;
                                        hitDistance[2] = Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8));
                                        beatState[l] = 3;
                                        popupTimer = 0;
                                        popupIndex = 7;
                                    }
                                    keyHeld[1] = 0;
                                }
                                // As in lane 0, the hold ends by itself as a miss once the tail
                                // end passes the target's bottom.
                                if(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 80 + 1) * 8) > 0) {
                                    lameCount++;
                                    streak = 0;
                                    laneHit[1] = 1;
                                    laneHitTimer[1] = 0;
                                    beatState[l] = -1;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            // Lane 1 draws missed (2) and released-too-far (3) holds the same way,
                            // from column 142 of holdImage1: drawn at laneX - 112 with the clip at
                            // laneX + 30.
                            case 2:
                            case 3:
                                // Missed holds are only drawn, and only inside the visible band;
                                // nothing grades them again.
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    g.setClip((laneX + 2 - 114) + 113 + 29, beatY[l] + 15 - scrollOffset + screenHeight, 27, holdImage1.getHeight() - (((beatNotes[l] - 80) + 1) * 8));
                                    g.drawImage(holdImage1, (laneX + 2) - 114, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 80) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 2 + 28, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteMissImage, laneX + 2, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                }
                                break;
                            }
                        }
                    }
                    // Lane 2 block (codes 21 to 29, key '2').
                    if(beatNotes[l] > 20 && beatNotes[l] < 30) {
                        if(beatNotes[l] == 21) {
                            if(beatState[l] >= 0) {
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // A clip at laneX + 59, with the strip drawn at laneX + 3,
                                    // shows columns 56 to 83.
                                    g.setClip(laneX + 3 + 56, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 3, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    // Unlike lanes 0, 1 and 3, tap notes here show one overlay per
                                    // hitLevel instead of stacking them.
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[9], (laneX + 3 + 68), beatY[l] + 19 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[6], (laneX + 3 + 68), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[2], (laneX + 3 + 60), beatY[l] + 3 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                if(beatState[l] == 0) {
                                    // The same 14-pixel miss rule as the other lanes, using the
                                    // shared target-row centre.
                                    if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        beatState[l] = 1;
                                        popupTimer = 0;
                                        missCount++;
                                        popupIndex = 7;
                                    }
                                    // 2 is the press code of key '2'.
                                    if(keyHeld[2] == 2) {
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                            streak++;
                                            if(streak >= 5) {
                                                bonusCount++;
                                            }
                                            youRockCount++;
                                            energy += 3;
                                            laneHit[2] = 1;
                                            laneHitTimer[2] = 0;
                                            beatState[l] = -1;
                                            popupTimer = 0;
                                            popupIndex = 1;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                            awesomeCount++;
                                            energy += 2;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 2;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                            hotCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 3;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                            smokinCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 4;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 13) {
                                            coolCount++;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 5;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 14 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                            offBeatCount++;
                                            energy--;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 6;
                                        }
                                    }
                                }
                            }
                        } else
                        {
                            switch(beatState[l]) {
                            case 0:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // Code 25 gives k = 6 and a 48-pixel tail, 26 gives 56 pixels,
                                    // and 29 gives 80 pixels.
                                    g.setClip(laneX + 3 + 56, beatY[l] + 15 - scrollOffset + screenHeight, 28, holdImage1.getHeight() - (((beatNotes[l] - 20) + 1) * 8));
                                    g.drawImage(holdImage1, laneX + 3, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 20) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 3 + 56, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 3, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[9], (laneX + 3 + 68), beatY[l] + 19 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[6], (laneX + 3 + 68), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[2], (laneX + 3 + 60), beatY[l] + 3 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // The head table matches the other lanes; success lights
                                // laneHit[2] steadily until the release.
                                if(keyHeld[2] == 2) {
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                        laneHit[2] = 2;
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                        laneHit[2] = 2;
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                        laneHit[2] = 2;
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                        laneHit[2] = 2;
                                        coolCount++;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                        beatState[l] = 2;
                                    }
                                }
                                if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                    lameCount++;
                                    streak = 0;
                                    beatState[l] = 2;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            case 1:
                                g.setClip(laneX + 3 + 57, laneY + 15, 28, screenHeight - (laneY + 15));
                                g.drawImage(holdImage2, laneX + 3 + 1, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 20) + 1) * 8)), 20);
                                g.setClip(0, 0, 240, 320);
                                // A clip at laneX + 59 shows pressImage columns 60 to 90, lane 2's
                                // lit target.
                                g.setClip(laneX - 1 + 60, laneY - 1, 31, 30);
                                g.drawImage(pressImage2, laneX - 1, laneY - 1, 20);
                                g.setClip(0, 0, 240, 320);
                                // 12 is the release code of key '2'.
                                if(keyHeld[2] == 12) {
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) >= 0 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) <= 5) {
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) >= 6 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) <= 7) {
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) >= 8 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) <= 9) {
                                        hotCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 3;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) >= 10 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) <= 11) {
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) >= 12 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) <= 13) {
                                        coolCount++;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) >= 14 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8)) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        laneHit[2] = 1;
                                        laneHitTimer[2] = 0;
                                        hitDistance[2] = Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8));
                                        beatState[l] = 3;
                                        popupTimer = 0;
                                        popupIndex = 7;
                                    }
                                    keyHeld[2] = 0;
                                }
                                // As in the other lanes, passing the target's bottom with the tail
                                // end ends the hold as a miss.
                                if(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 20 + 1) * 8) > 0) {
                                    lameCount++;
                                    streak = 0;
                                    laneHit[2] = 1;
                                    laneHitTimer[2] = 0;
                                    beatState[l] = -1;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            // Missed and released-too-far holds in this lane draw holdImage2, not
                            // holdImage1, from column 115: drawn at laneX - 54 with the clip at
                            // laneX + 61.
                            case 2:
                            case 3:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    g.setClip((laneX + 3 - 57) + 115, beatY[l] + 15 - scrollOffset + screenHeight, 27, holdImage1.getHeight() - (((beatNotes[l] - 20) + 1) * 8));
                                    g.drawImage(holdImage2, (laneX + 3) - 57, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 20) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 3 + 56, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteMissImage, laneX + 3, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                }
                                break;
                            }
                        }
                    }
                    // Lane 3 block (codes 61 to 69, key '6').
                    if(beatNotes[l] > 60 && beatNotes[l] < 70) {
                        if(beatNotes[l] == 61) {
                            if(beatState[l] >= 0) {
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // The strip drawn at laneX + 5 and clipped from laneX + 89
                                    // shows columns 84 to 111.
                                    g.setClip(laneX + 5 + 84, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 5, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    // Tap overlays stack with hitLevel, as in lanes 0 and 1.
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[8], (laneX + 5 + 88), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[8], (laneX + 5 + 88), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[7], (laneX + 5 + 95), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[8], (laneX + 5 + 88), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[7], (laneX + 5 + 95), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        g.drawImage(laneNoteImages[3], (laneX + 5 + 96), beatY[l] + 4 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // The same 14-pixel miss rule as the other lanes, so a tap is
                                // judged only once.
                                if(beatState[l] == 0) {
                                    if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        beatState[l] = 1;
                                        popupTimer = 0;
                                        missCount++;
                                        popupIndex = 7;
                                    }
                                    // 6 is the press code of key '6'.
                                    if(keyHeld[3] == 6) {
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                            streak++;
                                            if(streak >= 5) {
                                                bonusCount++;
                                            }
                                            youRockCount++;
                                            energy += 3;
                                            laneHit[3] = 1;
                                            laneHitTimer[3] = 0;
                                            beatState[l] = -1;
                                            popupTimer = 0;
                                            popupIndex = 1;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                            awesomeCount++;
                                            energy += 2;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 2;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                            hotCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 3;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                            smokinCount++;
                                            energy++;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 4;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 13) {
                                            coolCount++;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 5;
                                        } else
                                        if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 14 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                            offBeatCount++;
                                            energy--;
                                            streak = 0;
                                            beatState[l] = 1;
                                            popupTimer = 0;
                                            popupIndex = 6;
                                        }
                                    }
                                }
                            }
                        } else
                        {
                            switch(beatState[l]) {
                            case 0:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    // Tail length here uses k = (code - 60) + 1, so code 62 would
                                    // show a 24-pixel tail.
                                    g.setClip(laneX + 5 + 84, beatY[l] + 15 - scrollOffset + screenHeight, 28, holdImage1.getHeight() - (((beatNotes[l] - 60) + 1) * 8));
                                    g.drawImage(holdImage1, laneX + 5, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 60) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip(laneX + 5 + 84, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteImage, laneX + 5, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                    switch(hitLevel) {
                                    case 1:
                                        g.drawImage(laneNoteImages[8], (laneX + 5 + 88), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 2:
                                        g.drawImage(laneNoteImages[7], (laneX + 5 + 95), beatY[l] + 12 - scrollOffset + screenHeight, 20);
                                        break;

                                    case 3:
                                        g.drawImage(laneNoteImages[3], (laneX + 5 + 96), beatY[l] + 4 - scrollOffset + screenHeight, 20);
                                        break;
                                    }
                                }
                                // Same head table as the other lanes; success lights laneHit[3]
                                // until release.
                                if(keyHeld[3] == 6) {
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 0 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 5) {
                                        laneHit[3] = 2;
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 6 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 7) {
                                        laneHit[3] = 2;
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 8 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 9) {
                                        laneHit[3] = 2;
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 10 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 11) {
                                        laneHit[3] = 2;
                                        coolCount++;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                        beatState[l] = 1;
                                    } else
                                    if(Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) >= 12 && Math.abs((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                        beatState[l] = 2;
                                    }
                                }
                                if((laneY + arrowImages[0].getHeight() / 2) - (beatY[l] - scrollOffset + screenHeight + noteImage.getHeight() / 2) > 14) {
                                    lameCount++;
                                    streak = 0;
                                    beatState[l] = 2;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            case 1:
                                g.setClip(laneX + 5 + 85, laneY + 15, 28, screenHeight - (laneY + 15));
                                g.drawImage(holdImage2, laneX + 5 + 1, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 60) + 1) * 8)), 20);
                                g.setClip(0, 0, 240, 320);
                                g.setClip(laneX - 1 + 90, laneY - 1, 31, 70);
                                g.drawImage(pressImage2, laneX - 1, laneY - 1, 20);
                                g.setClip(0, 0, 240, 320);
                                // 16 is the release code of key '6'.
                                if(keyHeld[3] == 16) {
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) >= 0 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) <= 5) {
                                        streak++;
                                        if(streak >= 5) {
                                            bonusCount++;
                                        }
                                        youRockCount++;
                                        energy += 3;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 1;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) >= 6 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) <= 7) {
                                        awesomeCount++;
                                        energy += 2;
                                        streak = 0;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 2;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) >= 8 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) <= 9) {
                                        hotCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 3;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) >= 10 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) <= 11) {
                                        smokinCount++;
                                        energy++;
                                        streak = 0;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 4;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) >= 12 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) <= 13) {
                                        coolCount++;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 5;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) >= 14 && Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) <= 14) {
                                        offBeatCount++;
                                        energy--;
                                        streak = 0;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        beatState[l] = -1;
                                        popupTimer = 0;
                                        popupIndex = 6;
                                    } else
                                    if(Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8)) > 14) {
                                        lameCount++;
                                        streak = 0;
                                        laneHit[3] = 1;
                                        laneHitTimer[3] = 0;
                                        hitDistance[2] = Math.abs(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8));
                                        beatState[l] = 3;
                                        popupTimer = 0;
                                        popupIndex = 7;
                                    }
                                    keyHeld[3] = 0;
                                }
                                // As in the other lanes, the hold ends as a miss once the tail end
                                // passes the target's bottom.
                                if(laneY + arrowImages[0].getHeight() - (beatY[l] + 15 - scrollOffset + screenHeight + (beatNotes[l] - 60 + 1) * 8) > 0) {
                                    lameCount++;
                                    streak = 0;
                                    laneHit[3] = 1;
                                    laneHitTimer[3] = 0;
                                    beatState[l] = -1;
                                    popupTimer = 0;
                                    missCount++;
                                    popupIndex = 7;
                                }
                                break;

                            // holdImage2 is drawn from column 143: placed at laneX - 51, with the
                            // clip at laneX + 92.
                            case 2:
                            case 3:
                                if(beatY[l] - scrollOffset + screenHeight > -(screenHeight / 2) && beatY[l] - scrollOffset + screenHeight < screenHeight + screenHeight / 2) {
                                    g.setClip((laneX + 5 - 56) + 115 + 28, beatY[l] + 15 - scrollOffset + screenHeight, 27, holdImage1.getHeight() - (((beatNotes[l] - 60) + 1) * 8));
                                    g.drawImage(holdImage2, (laneX + 5) - 56, (beatY[l] + 15 - scrollOffset + screenHeight) - (holdImage1.getHeight() - (((beatNotes[l] - 60) + 1) * 8)), 20);
                                    g.setClip(0, 0, 240, 320);
                                    g.setClip((laneX + 5 + 56) + 28, beatY[l] - scrollOffset + screenHeight, 28, 28);
                                    g.drawImage(noteMissImage, laneX + 5, beatY[l] - scrollOffset + screenHeight, 20);
                                    g.setClip(0, 0, 240, 320);
                                }
                                break;
                            }
                        }
                    }
                }

                // The phase images are drawn after the notes, so ready, go, level-up and game-over
                // sit on top of them.
                switch(phase) {
                case 0:
                    g.drawImage(readyImage, screenWidth / 2, screenHeight / 2, 3);
                    // Notes stay still during ready and go, because only phase 2 moves
                    // scrollOffset, and lane keys are ignored until then.
                    if(tickCounter < 20) {
                        tickCounter++;
                    } else
                    {
                        tickCounter = 0;
                        phase = 1;
                    }
                    break;

                case 1:
                    g.drawImage(goImage, screenWidth / 2, screenHeight / 2, 3);
                    if(tickCounter < 20) {
                        tickCounter++;
                    } else
                    {
                        tickCounter = 0;
                        phase = 2;
                    }
                    break;

                case 2:
                    // Start is requested on every playing frame, with exceptions swallowed, so
                    // play is requested again after the paused branch or releaseImages stopped it.
                    if(game.mode == 0) {
                        try {
                            game.gamePlayer.start();
                        }
                        catch(Exception e) { }
                    }
                    // hitLevel only cycles while playing, so note overlays hold still during the
                    // ready, go and end phases.
                    if(frameCount % 3 == 0) {
                        hitLevel = hitLevel >= 3 ? 0 : hitLevel + 1;
                    }
                    // At scrollSpeed 3 the offset passes 2450 after 817 paints (817 × 3 = 2451),
                    // and the next paint enters phase 3.
                    if(scrollOffset < scrollLimit) {
                        scrollOffset += scrollSpeed;
                    } else
                    {
                        phase = 3;
                    }
                    break;

                // The chart is finished. The music is stopped on every paint, and the round waits
                // here for key '5'.
                case 3:
                    if(game.mode == 0) {
                        try {
                            game.gamePlayer.stop();
                        }
                        catch(Exception e) { }
                    }
                    // levelCount 0 to 4 shows the level-up image; at 5 the game-over image marks
                    // the last level.
                    if(levelCount < 5) {
                        g.drawImage(levelUpImage, screenWidth / 2, 35, 17);
                    } else
                    {
                        g.drawImage(gameOverImage, screenWidth / 2, 35, 17);
                    }
                    break;

                // Entered from the energy test below, and also waits for key '5'.
                case 4:
                    g.drawImage(gameOverImage, screenWidth / 2, 35, 17);
                    break;
                }
                // Weights: bonus 300, You Rock 100, Awesome 80, Hot 50, Smokin 30, Cool 0, Off
                // Beat -50, Lame -100. Example: ten You Rocks in a row from the start (six
                // bonuses), two Hots and one Lame score 1800 + 1000 + 100 - 100 = 2800.
                roundScore = (((((bonusCount * 300 + youRockCount * 100) + awesomeCount * 80) + hotCount * 50) + smokinCount * 30) - offBeatCount * 50) - lameCount * 100;
                if(roundScore < 0) {
                    roundScore = 0;
                }
                drawScore(g);
                g.drawImage(healthBar, 5, 5, 20);
                // The fill width is barWidth × (energy - 5 × missCount) / 100, with integer
                // division. 50 energy and no misses gives 44 pixels. A net of 1 gives 0, which
                // already counts as empty. A net of 100 or more gives 89 and fills the bar.
                if(barWidth * (energy - missCount * 5) / 100 > 0) {
                    if(barWidth * (energy - missCount * 5) / 100 >= barWidth) {
                        g.setClip(53, 20, barWidth, 10);
                    } else
                    {
                        g.setClip(53, 20, barWidth * (energy - missCount * 5) / 100, 10);
                    }
                } else
                {
                    // An empty bar clips the fill to zero width and sets phase 4 on every paint
                    // while it stays empty, which ends the round.
                    g.setClip(53, 20, 0, 10);
                    phase = 4;
                }
                // The progress image is drawn under the clip, so only a left part as wide as the
                // fill shows.
                g.drawImage(progressBar, 53, 20, 20);
                // The clip is reset to the full area before returning, so the next frame starts
                // unclipped.
                g.setClip(0, 0, 240, 320);
                return;

            // States 1 and 2 list the round's grade counts on seven red rows. bgImage1 holds the
            // score-card header here, because the 21/22 branch loaded it.
            case 1:
            case 2:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(bgImage1, screenWidth / 2, 10, 17);
                // Rows are 20 pixels tall, spaced every 21 pixels from y 36, with a black 2-pixel
                // divider at x 90 between labels and values. The text rows below (40, 61, ...)
                // follow the same 21-pixel step.
                for(int i = 0; i < 7; i++) {
                    g.setColor(255, 0, 0);
                    g.fillRect(0, 36 + i * 21, screenWidth, 20);
                    g.setColor(0, 0, 0);
                    g.fillRect(90, 36 + i * 21, 2, 20);
                }
                // Text is drawn through game.renderer with its small font image; labels are placed
                // at x 85, left of the divider.
                game.renderer.setFontImage(RockStarHero.fontImageSmall);
                game.renderer.drawString("You Rock:", 85, 40, 24);
                game.renderer.drawString("Awesome:", 85, 61, 24);
                game.renderer.drawString("Hot:", 85, 82, 24);
                game.renderer.drawString("Smokin:", 85, 103, 24);
                game.renderer.drawString("Cool:", 85, 124, 24);
                game.renderer.drawString("Off Beat:", 85, 145, 24);
                game.renderer.drawString("Lame:", 85, 166, 24);
                // Values are placed at 95 + (screenWidth - 97) / 2, the middle of the space right
                // of the divider: x 166 on a 240-pixel screen.
                game.renderer.drawString("" + youRockCount, 95 + (screenWidth - 97) / 2, 40, 17);
                game.renderer.drawString("" + awesomeCount, 95 + (screenWidth - 97) / 2, 61, 17);
                game.renderer.drawString("" + hotCount, 95 + (screenWidth - 97) / 2, 82, 17);
                game.renderer.drawString("" + smokinCount, 95 + (screenWidth - 97) / 2, 103, 17);
                game.renderer.drawString("" + coolCount, 95 + (screenWidth - 97) / 2, 124, 17);
                game.renderer.drawString("" + offBeatCount, 95 + (screenWidth - 97) / 2, 145, 17);
                game.renderer.drawString("" + lameCount, 95 + (screenWidth - 97) / 2, 166, 17);
                return;

            // States 11 and 12 draw the card: red bands at y 40 and y 120 carrying the bgImage2
            // and bgImage3 headings, with the bonus digits at y 75 and the total at y 155.
            case 11:
            case 12:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(bgImage1, screenWidth / 2, 10, 17);
                g.setColor(255, 0, 0);
                g.fillRect(0, 40, screenWidth, 30);
                g.drawImage(bgImage2, screenWidth / 2, 45, 17);
                g.fillRect(0, 120, screenWidth, 30);
                g.drawImage(bgImage3, screenWidth / 2, 125, 17);
                // Both methods draw with digitImages, which hold the "/b" glyph set loaded by the
                // 21/22 branch.
                drawBonus(g);
                drawTotalScore(g);
                return;

            // Next level: swaps the card art back to the play art, resets the round and enters
            // state 0, drawing nothing on this paint.
            case 20:
                // The card art is dropped before the play art loads, so the two sets are not held
                // at once.
                clearImages();
                try
                {
                    bgImage1 = Image.createImage("/bg1.png");
                    bgImage2 = Image.createImage("/bg2.png");
                    bgImage3 = Image.createImage("/bg3.png");
                    healthBar = Image.createImage("/bar1.png");
                    progressBar = Image.createImage("/bar2.png");
                    noteImage = Image.createImage("/marr1.png");
                    noteMissImage = Image.createImage("/marr2.png");
                    pressImage1 = Image.createImage("/parr1.png");
                    pressImage2 = Image.createImage("/parr2.png");
                    holdImage1 = Image.createImage("/mcarr1.png");
                    holdImage2 = Image.createImage("/mcarr2.png");
                    readyImage = Image.createImage("/imgready.png");
                    goImage = Image.createImage("/imggo.png");
                    scorePopupBg = Image.createImage("/showtxtbg.png");
                    levelUpImage = Image.createImage("/imglevelup.png");
                    gameOverImage = Image.createImage("/imggameover.png");
                    scorePopups = new Image[7];
                    laneNoteImages = new Image[10];
                    digitImages = new Image[10];
                    for(int i = 0; i < laneNoteImages.length; i++) {
                        laneNoteImages[i] = Image.createImage("/marrl" + i + ".png");
                    }

                    arrowImages = new Image[2];
                    for(int i = 0; i < arrowImages.length; i++) {
                        arrowImages[i] = Image.createImage("/arro" + i + ".png");
                    }

                    for(int i = 0; i < scorePopups.length; i++) {
                        scorePopups[i] = Image.createImage("/showtxt" + i + ".png");
                    }

                    for(int i = 0; i < digitImages.length; i++) {
                        digitImages[i] = Image.createImage("/" + i + ".png");
                    }

                    lightImages = new Image[4];
                    manImages1 = new Image[2];
                    manImages2 = new Image[2];
                    manImages3 = new Image[2];
                    manImages4 = new Image[2];
                    crowdImages1 = new Image[2];
                    crowdImages2 = new Image[2];
                    crowdImages3 = new Image[2];
                    bgImage4 = Image.createImage("/bg4.png");
                    fireImages = new Image[4];
                    for(int i = 0; i < lightImages.length; i++) {
                        lightImages[i] = Image.createImage("/light" + i + ".png");
                    }

                    for(int i = 0; i < manImages1.length; i++) {
                        manImages1[i] = Image.createImage("/man1" + i + ".png");
                    }

                    for(int i = 0; i < manImages2.length; i++) {
                        manImages2[i] = Image.createImage("/man2" + i + ".png");
                    }

                    for(int i = 0; i < manImages3.length; i++) {
                        manImages3[i] = Image.createImage("/man3" + i + ".png");
                    }

                    for(int i = 0; i < manImages4.length; i++) {
                        manImages4[i] = Image.createImage("/man4" + i + ".png");
                    }

                    for(int i = 0; i < crowdImages1.length; i++) {
                        crowdImages1[i] = Image.createImage("/crowd1" + i + ".png");
                    }

                    for(int i = 0; i < crowdImages2.length; i++) {
                        crowdImages2[i] = Image.createImage("/crowd2" + i + ".png");
                    }

                    for(int i = 0; i < crowdImages3.length; i++) {
                        crowdImages3[i] = Image.createImage("/crowd3" + i + ".png");
                    }

                    for(int i = 0; i < fireImages.length; i++) {
                        fireImages[i] = Image.createImage("/fire" + i + ".png");
                    }

                    topBgImage = Image.createImage("/bgtop.png");
                }
                catch(Exception e)
                {
                    // A failed load is only printed; resetGame and the switch to state 0 still
                    // happen.
                    e.printStackTrace();
                }
                // resetGame keeps totalScore, levelCount and scrollSpeed, so the next round
                // scrolls faster and the running total carries over.
                resetGame();
                state = 0;
                return;

            // States 21 and 22 swap the play art for the score-card art and then become 1 or 2.
            // They are entered from key '5' in phase 3 or 4.
            case 21:
            case 22:
                clearImages();
                try
                {
                    // The card images reuse the bgImage fields: header, bonus heading and total
                    // heading.
                    bgImage1 = Image.createImage("/imgscorecard.png");
                    bgImage2 = Image.createImage("/imgcb.png");
                    bgImage3 = Image.createImage("/imgts.png");
                    digitImages = new Image[10];
                    for(int i = 0; i < digitImages.length; i++) {
                        digitImages[i] = Image.createImage("/b" + i + ".png");
                    }

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // 21 becomes 1 and 22 becomes 2, so the next paint draws the hit-count list.
                state -= 20;
                return;
            }
        } else
        {
            // While paused, the music is stopped on every paint and nothing advances; phase 2
            // requests play again once unpaused.
            if(game.mode == 0) {
                try {
                    game.gamePlayer.stop();
                }
                catch(Exception e) { }
            }
            // Uses Graphics.drawString with the current font, centred horizontally (17 is
            // TOP|HCENTER) just above the middle of the screen.
            g.setColor(255, 255, 255);
            g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 6, 17);
        }
    }

    /**
     * Maps keys to actions. Lane keys only store codes in keyHeld for paint to grade, while '#',
     * '*' and '5' toggle pause, leave the game, or step through the end-of-round screens.
     */
    public final void keyPressed(int keyCode) {
        switch(keyCode) {
        // Pause toggles only in state 0, and repaint shows the change at once even though paint
        // stops advancing the game.
        case -7: 
        case '#':
            if(state == 0) {
                paused = !paused;
                repaint();
            }
            break;

        // Leaves for menuCanvas only during unpaused play, writing 15 to RockStarHero.state;
        // backToMenu writes 16 instead.
        case -6: 
        case '*':
            if(!paused && state == 0) {
                RockStarHero.state = 15;
                game.display.setCurrent(game.menuCanvas);
            }
            break;

        // Key '5' steps through the screens: hit list 1 or 2 goes to card 11 or 12; a finished
        // round goes to 21 or 22; card 11 starts the next level or returns to the menu; card 12
        // returns to the menu.
        case -5: 
        case '5':
            if(!paused) {
                switch(state) {
                case 1:
                case 2:
                    state += 10;
                    break;

                case 0:
                    switch(phase) {
                    case 3:
                        // The round score is added only here, when leaving phase 3 or 4. Because
                        // state changes at once, later presses fall into other cases and cannot
                        // add it twice.
                        totalScore += roundScore;
                        state = 21;
                        break;

                    case 4:
                        totalScore += roundScore;
                        state = 22;
                        break;
                    }
                    break;

                // Level and speed are raised before the reload in state 20. After the fifth
                // increment, the next level card returns to the menu instead.
                case 11:
                    if(levelCount < 5) {
                        levelCount++;
                        scrollSpeed++;
                        state = 20;
                    } else
                    {
                        backToMenu();
                    }
                    break;

                case 12:
                    backToMenu();
                    break;
                }
            }
            break;

        // The four lane keys store their press code only during phase 2; pressing during ready, go
        // or after the chart has no effect.
        case -4: 
        case '6':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[3] = 6;
                    }
                    break;
                }
            }
            break;

        case -3: 
        case '4':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[0] = 4;
                    }
                    break;
                }
            }
            break;

        case -2: 
        case '8':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[1] = 8;
                    }
                    break;
                }
            }
            break;

        case -1: 
        case '2':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[2] = 2;
                    }
                    break;
                }
            }
            break;

        case '0':
            if(!paused) {
            }
            break;
        }
    }

    /**
     * Stores each lane's release code (press code plus 10) during phase 2; that code is what ends
     * a hold in paint. Releases outside phase 2 are ignored, so a key let go after its phase ends
     * keeps its press code until resetGame.
     */
    public final void keyReleased(int keyCode) {
        switch(keyCode) {
        case -5: 
        case '5':
            if(!paused) {
            }
            break;

        case -4: 
        case '6':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[3] = 16;
                    }
                    break;
                }
            }
            break;

        case -3: 
        case '4':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[0] = 14;
                    }
                    break;
                }
            }
            break;

        case -2: 
        case '8':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[1] = 18;
                    }
                    break;
                }
            }
            break;

        case -1: 
        case '2':
            if(!paused) {
                switch(state) {
                case 0:
                    if(phase == 2) {
                        keyHeld[2] = 12;
                    }
                    break;
                }
            }
            break;

        case '0':
            if(!paused) {
            }
            break;

        case '1':
            if(!paused) {
            }
            break;

        case '3':
            if(!paused) {
            }
            break;

        case '7':
            if(!paused) {
            }
            break;
        }
    }

    // Draws the running score (total plus this round) digit by digit at the bottom left.
    private void drawScore(Graphics g) {
        Image image;
        int x;
        // The value is split into decimal digits by repeated division. The highest digit goes at x
        // 5 and each next one 18 pixels to the right, all bottom-left anchored 4 pixels above the
        // screen bottom. Example: 57 draws 5 at x 5 and 7 at x 23.
        if(totalScore + roundScore >= 0 && totalScore + roundScore <= 9) {
            image = digitImages[totalScore + roundScore];
            x = 5;
        } else
        if(totalScore + roundScore >= 10 && totalScore + roundScore <= 99) {
            g.drawImage(digitImages[(totalScore + roundScore) / 10], 5, screenHeight - 4, 36);
            image = digitImages[(totalScore + roundScore) - ((totalScore + roundScore) / 10) * 10];
            x = 23;
        } else
        if(totalScore + roundScore >= 100 && totalScore + roundScore <= 999) {
            g.drawImage(digitImages[(totalScore + roundScore) / 100], 5, screenHeight - 4, 36);
            g.drawImage(digitImages[((totalScore + roundScore) - ((totalScore + roundScore) / 100) * 100) / 10], 23, screenHeight - 4, 36);
            image = digitImages[((totalScore + roundScore) - ((totalScore + roundScore) / 100) * 100) - (((totalScore + roundScore) - ((totalScore + roundScore) / 100) * 100) / 10) * 10];
            x = 41;
        } else
        if(totalScore + roundScore >= 1000 && totalScore + roundScore <= 9999) {
            // Example: 1500 draws 1 at x 5, 5 at x 23, 0 at x 41 and 0 at x 59.
            g.drawImage(digitImages[(totalScore + roundScore) / 1000], 5, screenHeight - 4, 36);
            g.drawImage(digitImages[((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) / 100], 23, screenHeight - 4, 36);
            g.drawImage(digitImages[(((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) / 100) * 100) / 10], 41, screenHeight - 4, 36);
            image = digitImages[(((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) / 100) * 100) - (((((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 1000) * 1000) / 100) * 100) / 10) * 10)];
            x = 59;
        } else
        if(totalScore + roundScore >= 10000 && totalScore + roundScore <= 99999) {
            g.drawImage(digitImages[(totalScore + roundScore) / 10000], 5, screenHeight - 4, 36);
            g.drawImage(digitImages[((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000], 23, screenHeight - 4, 36);
            g.drawImage(digitImages[(((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) / 100], 41, screenHeight - 4, 36);
            g.drawImage(digitImages[((((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) - ((((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) / 100) * 100) / 10], 59, screenHeight - 4, 36);
            image = digitImages[((((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) - ((((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) / 100) * 100) - (((((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) - ((((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) - (((totalScore + roundScore) - ((totalScore + roundScore) / 10000) * 10000) / 1000) * 1000) / 100) * 100) / 10) * 10];
            x = 77;
        } else
        if(totalScore + roundScore >= 100000 && totalScore + roundScore <= 999999) {
            // From six digits up, each digit is named: divide by its place value after subtracting
            // the higher digits, and the last one is what remains.
            int digit1 = (totalScore + roundScore) / 100000;
            int digit2 = ((totalScore + roundScore) - digit1 * 100000) / 10000;
            int digit3 = ((totalScore + roundScore) - digit1 * 100000 - digit2 * 10000) / 1000;
            int digit4 = ((totalScore + roundScore) - digit1 * 100000 - digit2 * 10000 - digit3 * 1000) / 100;
            int digit5 = ((totalScore + roundScore) - digit1 * 100000 - digit2 * 10000 - digit3 * 1000 - digit4 * 100) / 10;
            int digit6 = (totalScore + roundScore) - digit1 * 100000 - digit2 * 10000 - digit3 * 1000 - digit4 * 100 - digit5 * 10;
            g.drawImage(digitImages[digit1], 5, screenHeight - 4, 36);
            g.drawImage(digitImages[digit2], 23, screenHeight - 4, 36);
            g.drawImage(digitImages[digit3], 41, screenHeight - 4, 36);
            g.drawImage(digitImages[digit4], 59, screenHeight - 4, 36);
            g.drawImage(digitImages[digit5], 77, screenHeight - 4, 36);
            image = digitImages[digit6];
            x = 95;
        } else
        if(totalScore + roundScore >= 1000000 && totalScore + roundScore <= 9999999) {
            int digit1 = (totalScore + roundScore) / 1000000;
            int digit2 = ((totalScore + roundScore) - digit1 * 1000000) / 100000;
            int digit3 = ((totalScore + roundScore) - digit1 * 1000000 - digit2 * 100000) / 10000;
            int digit4 = ((totalScore + roundScore) - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000) / 1000;
            int digit5 = ((totalScore + roundScore) - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000) / 100;
            int digit6 = ((totalScore + roundScore) - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000 - digit5 * 100) / 10;
            int digit7 = (totalScore + roundScore) - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000 - digit5 * 100 - digit6 * 10;
            g.drawImage(digitImages[digit1], 5, screenHeight - 4, 36);
            g.drawImage(digitImages[digit2], 23, screenHeight - 4, 36);
            g.drawImage(digitImages[digit3], 41, screenHeight - 4, 36);
            g.drawImage(digitImages[digit4], 59, screenHeight - 4, 36);
            g.drawImage(digitImages[digit5], 77, screenHeight - 4, 36);
            g.drawImage(digitImages[digit6], 95, screenHeight - 4, 36);
            image = digitImages[digit7];
            x = 113;
        } else
        if(totalScore + roundScore >= 10000000 && totalScore + roundScore <= 99999999) {
            int digit1 = (totalScore + roundScore) / 10000000;
            int digit2 = ((totalScore + roundScore) - digit1 * 10000000) / 1000000;
            int digit3 = ((totalScore + roundScore) - digit1 * 10000000 - digit2 * 1000000) / 100000;
            int digit4 = ((totalScore + roundScore) - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000) / 10000;
            int digit5 = ((totalScore + roundScore) - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000) / 1000;
            int digit6 = ((totalScore + roundScore) - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000) / 100;
            int digit7 = ((totalScore + roundScore) - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100) / 10;
            int digit8 = (totalScore + roundScore) - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100 - digit7 * 10;
            g.drawImage(digitImages[digit1], 5, screenHeight - 4, 36);
            g.drawImage(digitImages[digit2], 23, screenHeight - 4, 36);
            g.drawImage(digitImages[digit3], 41, screenHeight - 4, 36);
            g.drawImage(digitImages[digit4], 59, screenHeight - 4, 36);
            g.drawImage(digitImages[digit5], 77, screenHeight - 4, 36);
            g.drawImage(digitImages[digit6], 95, screenHeight - 4, 36);
            g.drawImage(digitImages[digit7], 113, screenHeight - 4, 36);
            image = digitImages[digit8];
            x = 131;
        } else
        {
            // Values above 99,999,999 or below 0 draw nothing.
            return;
        }
        // Every branch leaves its last digit and position here, so that digit is drawn once.
        g.drawImage(image, x, screenHeight - 4, 36);
    }

    // Draws the streak bonus (300 per bonus) centered on the score card.
    private void drawBonus(Graphics g)
    {
        Image image;
        int x;
        // Shows 300 × bonusCount, with digits 26 pixels apart centred on screenWidth / 2 at y 75;
        // a bonusCount of 0 shows a single 0 in the middle. Example: 3 bonuses give 900, drawn as
        // 9, 0, 0 at x 94, 120 and 146 on a 240-pixel screen.
        if(300 * bonusCount >= 0 && 300 * bonusCount <= 9) {
            image = digitImages[300 * bonusCount];
            x = screenWidth / 2;
        } else
        if(300 * bonusCount >= 10 && 300 * bonusCount <= 99) {
            g.drawImage(digitImages[300 * bonusCount / 10], screenWidth / 2 - 13, 75, 17);
            image = digitImages[300 * bonusCount - (300 * bonusCount / 10) * 10];
            x = screenWidth / 2 + 13;
        } else
        if(300 * bonusCount >= 100 && 300 * bonusCount <= 999) {
            g.drawImage(digitImages[300 * bonusCount / 100], screenWidth / 2 - 26, 75, 17);
            g.drawImage(digitImages[(300 * bonusCount - (300 * bonusCount / 100) * 100) / 10], screenWidth / 2, 75, 17);
            image = digitImages[300 * bonusCount - (300 * bonusCount / 100) * 100 - ((300 * bonusCount - (300 * bonusCount / 100) * 100) / 10) * 10];
            x = screenWidth / 2 + 26;
        } else
        if(300 * bonusCount >= 1000 && 300 * bonusCount <= 9999) {
            g.drawImage(digitImages[300 * bonusCount / 1000], screenWidth / 2 - 39, 75, 17);
            g.drawImage(digitImages[(300 * bonusCount - (300 * bonusCount / 1000) * 1000) / 100], screenWidth / 2 - 13, 75, 17);
            g.drawImage(digitImages[(300 * bonusCount - (300 * bonusCount / 1000) * 1000 - ((300 * bonusCount - (300 * bonusCount / 1000) * 1000) / 100) * 100) / 10], screenWidth / 2 + 13, 75, 17);
            image = digitImages[300 * bonusCount - (300 * bonusCount / 1000) * 1000 - ((300 * bonusCount - (300 * bonusCount / 1000) * 1000) / 100) * 100 - ((300 * bonusCount - (300 * bonusCount / 1000) * 1000 - ((300 * bonusCount - (300 * bonusCount / 1000) * 1000) / 100) * 100) / 10) * 10];
            x = screenWidth / 2 + 39;
        } else
        if(300 * bonusCount >= 10000 && 300 * bonusCount <= 99999) {
            g.drawImage(digitImages[300 * bonusCount / 10000], screenWidth / 2 - 52, 75, 17);
            g.drawImage(digitImages[(300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000], screenWidth / 2 - 26, 75, 17);
            g.drawImage(digitImages[(300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000) / 100], screenWidth / 2, 75, 17);
            g.drawImage(digitImages[(300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000) / 100) * 100) / 10], screenWidth / 2 + 26, 75, 17);
            image = digitImages[300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000) / 100) * 100 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000 - ((300 * bonusCount - (300 * bonusCount / 10000) * 10000) / 1000) * 1000) / 100) * 100) / 10) * 10];
            x = screenWidth / 2 + 52;
        } else
        if(300 * bonusCount >= 100000 && 300 * bonusCount <= 999999) {
            int digit1 = (300 * bonusCount) / 100000;
            int digit2 = (300 * bonusCount - digit1 * 100000) / 10000;
            int digit3 = (300 * bonusCount - digit1 * 100000 - digit2 * 10000) / 1000;
            int digit4 = (300 * bonusCount - digit1 * 100000 - digit2 * 10000 - digit3 * 1000) / 100;
            int digit5 = (300 * bonusCount - digit1 * 100000 - digit2 * 10000 - digit3 * 1000 - digit4 * 100) / 10;
            int digit6 = 300 * bonusCount - digit1 * 100000 - digit2 * 10000 - digit3 * 1000 - digit4 * 100 - digit5 * 10;
            g.drawImage(digitImages[digit1], screenWidth / 2 - 65, 75, 17);
            g.drawImage(digitImages[digit2], screenWidth / 2 - 39, 75, 17);
            g.drawImage(digitImages[digit3], screenWidth / 2 - 13, 75, 17);
            g.drawImage(digitImages[digit4], screenWidth / 2 + 13, 75, 17);
            g.drawImage(digitImages[digit5], screenWidth / 2 + 39, 75, 17);
            image = digitImages[digit6];
            x = screenWidth / 2 + 65;
        } else
        if(300 * bonusCount >= 1000000 && 300 * bonusCount <= 9999999) {
            int digit1 = (300 * bonusCount) / 1000000;
            int digit2 = (300 * bonusCount - digit1 * 1000000) / 100000;
            int digit3 = (300 * bonusCount - digit1 * 1000000 - digit2 * 100000) / 10000;
            int digit4 = (300 * bonusCount - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000) / 1000;
            int digit5 = (300 * bonusCount - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000) / 100;
            int digit6 = (300 * bonusCount - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000 - digit5 * 100) / 10;
            int digit7 = 300 * bonusCount - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000 - digit5 * 100 - digit6 * 10;
            g.drawImage(digitImages[digit1], screenWidth / 2 - 78, 75, 17);
            g.drawImage(digitImages[digit2], screenWidth / 2 - 52, 75, 17);
            g.drawImage(digitImages[digit3], screenWidth / 2 - 26, 75, 17);
            g.drawImage(digitImages[digit4], screenWidth / 2, 75, 17);
            g.drawImage(digitImages[digit5], screenWidth / 2 + 26, 75, 17);
            g.drawImage(digitImages[digit6], screenWidth / 2 + 52, 75, 17);
            image = digitImages[digit7];
            x = screenWidth / 2 + 78;
        } else
        if(300 * bonusCount >= 10000000 && 300 * bonusCount <= 99999999) {
            int digit1 = (300 * bonusCount) / 10000000;
            int digit2 = (300 * bonusCount - digit1 * 10000000) / 1000000;
            int digit3 = (300 * bonusCount - digit1 * 10000000 - digit2 * 1000000) / 100000;
            int digit4 = (300 * bonusCount - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000) / 10000;
            int digit5 = (300 * bonusCount - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000) / 1000;
            int digit6 = (300 * bonusCount - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000) / 100;
            int digit7 = (300 * bonusCount - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100) / 10;
            int digit8 = 300 * bonusCount - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100 - digit7 * 10;
            g.drawImage(digitImages[digit1], screenWidth / 2 - 91, 75, 17);
            g.drawImage(digitImages[digit2], screenWidth / 2 - 65, 75, 17);
            g.drawImage(digitImages[digit3], screenWidth / 2 - 39, 75, 17);
            g.drawImage(digitImages[digit4], screenWidth / 2 - 13, 75, 17);
            g.drawImage(digitImages[digit5], screenWidth / 2 + 13, 75, 17);
            g.drawImage(digitImages[digit6], screenWidth / 2 + 39, 75, 17);
            g.drawImage(digitImages[digit7], screenWidth / 2 + 65, 75, 17);
            image = digitImages[digit8];
            x = screenWidth / 2 + 91;
        } else
        {
            // Bonuses worth more than 99,999,999 draw nothing.
            return;
        }
        g.drawImage(image, x, 75, 17);
    }

    // Draws the accumulated total score centered on the score card.
    private void drawTotalScore(Graphics g)
    {
        Image image;
        int x;
        // Same centred layout as drawBonus, at y 155. Example: 2800 draws 2, 8, 0, 0 at the centre
        // minus 39, minus 13, plus 13 and plus 39, which is x 81, 107, 133 and 159 on a 240-pixel
        // screen.
        if(totalScore >= 0 && totalScore <= 9) {
            image = digitImages[totalScore];
            x = screenWidth / 2;
        } else
        if(totalScore >= 10 && totalScore <= 99) {
            g.drawImage(digitImages[totalScore / 10], screenWidth / 2 - 13, 155, 17);
            image = digitImages[totalScore - (totalScore / 10) * 10];
            x = screenWidth / 2 + 13;
        } else
        if(totalScore >= 100 && totalScore <= 999) {
            g.drawImage(digitImages[totalScore / 100], screenWidth / 2 - 26, 155, 17);
            g.drawImage(digitImages[(totalScore - (totalScore / 100) * 100) / 10], screenWidth / 2, 155, 17);
            image = digitImages[totalScore - (totalScore / 100) * 100 - ((totalScore - (totalScore / 100) * 100) / 10) * 10];
            x = screenWidth / 2 + 26;
        } else
        if(totalScore >= 1000 && totalScore <= 9999) {
            g.drawImage(digitImages[totalScore / 1000], screenWidth / 2 - 39, 155, 17);
            g.drawImage(digitImages[(totalScore - (totalScore / 1000) * 1000) / 100], screenWidth / 2 - 13, 155, 17);
            g.drawImage(digitImages[(totalScore - (totalScore / 1000) * 1000 - ((totalScore - (totalScore / 1000) * 1000) / 100) * 100) / 10], screenWidth / 2 + 13, 155, 17);
            image = digitImages[totalScore - (totalScore / 1000) * 1000 - ((totalScore - (totalScore / 1000) * 1000) / 100) * 100 - ((totalScore - (totalScore / 1000) * 1000 - ((totalScore - (totalScore / 1000) * 1000) / 100) * 100) / 10) * 10];
            x = screenWidth / 2 + 39;
        } else
        if(totalScore >= 10000 && totalScore <= 99999) {
            g.drawImage(digitImages[totalScore / 10000], screenWidth / 2 - 52, 155, 17);
            g.drawImage(digitImages[(totalScore - (totalScore / 10000) * 10000) / 1000], screenWidth / 2 - 26, 155, 17);
            g.drawImage(digitImages[(totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000) / 100], screenWidth / 2, 155, 17);
            g.drawImage(digitImages[(totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000 - ((totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000) / 100) * 100) / 10], screenWidth / 2 + 26, 155, 17);
            image = digitImages[totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000 - ((totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000) / 100) * 100 - ((totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000 - ((totalScore - (totalScore / 10000) * 10000 - ((totalScore - (totalScore / 10000) * 10000) / 1000) * 1000) / 100) * 100) / 10) * 10];
            x = screenWidth / 2 + 52;
        } else
        if(totalScore >= 100000 && totalScore <= 999999) {
            int digit1 = totalScore / 100000;
            int digit2 = (totalScore - digit1 * 100000) / 10000;
            int digit3 = (totalScore - digit1 * 100000 - digit2 * 10000) / 1000;
            int digit4 = (totalScore - digit1 * 100000 - digit2 * 10000 - digit3 * 1000) / 100;
            int digit5 = (totalScore - digit1 * 100000 - digit2 * 10000 - digit3 * 1000 - digit4 * 100) / 10;
            int digit6 = totalScore - digit1 * 100000 - digit2 * 10000 - digit3 * 1000 - digit4 * 100 - digit5 * 10;
            g.drawImage(digitImages[digit1], screenWidth / 2 - 65, 155, 17);
            g.drawImage(digitImages[digit2], screenWidth / 2 - 39, 155, 17);
            g.drawImage(digitImages[digit3], screenWidth / 2 - 13, 155, 17);
            g.drawImage(digitImages[digit4], screenWidth / 2 + 13, 155, 17);
            g.drawImage(digitImages[digit5], screenWidth / 2 + 39, 155, 17);
            image = digitImages[digit6];
            x = screenWidth / 2 + 65;
        } else
        if(totalScore >= 1000000 && totalScore <= 9999999) {
            int digit1 = totalScore / 1000000;
            int digit2 = (totalScore - digit1 * 1000000) / 100000;
            int digit3 = (totalScore - digit1 * 1000000 - digit2 * 100000) / 10000;
            int digit4 = (totalScore - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000) / 1000;
            int digit5 = (totalScore - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000) / 100;
            int digit6 = (totalScore - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000 - digit5 * 100) / 10;
            int digit7 = totalScore - digit1 * 1000000 - digit2 * 100000 - digit3 * 10000 - digit4 * 1000 - digit5 * 100 - digit6 * 10;
            g.drawImage(digitImages[digit1], screenWidth / 2 - 78, 155, 17);
            g.drawImage(digitImages[digit2], screenWidth / 2 - 52, 155, 17);
            g.drawImage(digitImages[digit3], screenWidth / 2 - 26, 155, 17);
            g.drawImage(digitImages[digit4], screenWidth / 2, 155, 17);
            g.drawImage(digitImages[digit5], screenWidth / 2 + 26, 155, 17);
            g.drawImage(digitImages[digit6], screenWidth / 2 + 52, 155, 17);
            image = digitImages[digit7];
            x = screenWidth / 2 + 78;
        } else
        if(totalScore >= 10000000 && totalScore <= 99999999) {
            int digit1 = totalScore / 10000000;
            int digit2 = (totalScore - digit1 * 10000000) / 1000000;
            int digit3 = (totalScore - digit1 * 10000000 - digit2 * 1000000) / 100000;
            int digit4 = (totalScore - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000) / 10000;
            int digit5 = (totalScore - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000) / 1000;
            int digit6 = (totalScore - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000) / 100;
            int digit7 = (totalScore - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100) / 10;
            int digit8 = totalScore - digit1 * 10000000 - digit2 * 1000000 - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100 - digit7 * 10;
            g.drawImage(digitImages[digit1], screenWidth / 2 - 91, 155, 17);
            g.drawImage(digitImages[digit2], screenWidth / 2 - 65, 155, 17);
            g.drawImage(digitImages[digit3], screenWidth / 2 - 39, 155, 17);
            g.drawImage(digitImages[digit4], screenWidth / 2 - 13, 155, 17);
            g.drawImage(digitImages[digit5], screenWidth / 2 + 13, 155, 17);
            g.drawImage(digitImages[digit6], screenWidth / 2 + 39, 155, 17);
            g.drawImage(digitImages[digit7], screenWidth / 2 + 65, 155, 17);
            image = digitImages[digit8];
            x = screenWidth / 2 + 91;
        } else
        {
            return;
        }
        g.drawImage(image, x, 155, 17);
    }

    /**
     * Hands the display back to menuCanvas after the final score card or a game-over card.
     */
    private void backToMenu()
    {
        // Writes 16, where the mid-game exit in keyPressed writes 15.
        RockStarHero.state = 16;
        game.display.setCurrent(game.menuCanvas);
    }

    /**
     * Starts a round over: clears per-round counters and effects, refills energy, returns to phase
     * 0 and rebuilds the note arrays from the chart. totalScore, levelCount, scrollSpeed and state
     * are left as they are.
     */
    public final void resetGame()
    {
        animState = 0;
        animTimer = 0;
        fireFrame = 0;
        crowdTimer = 0;
        roundScore = 0;
        frameCount = 0;
        flickerFlag = 0;
        arrowIndex = 0;
        scrollOffset = 0;
        tickCounter = 0;
        // 50 energy shows a 44-pixel fill out of 89.
        energy = 50;
        popupIndex = 0;
        popupTimer = 0;
        streak = 0;
        bonusCount = 0;
        youRockCount = 0;
        awesomeCount = 0;
        hotCount = 0;
        smokinCount = 0;
        coolCount = 0;
        offBeatCount = 0;
        lameCount = 0;
        missCount = 0;
        phase = 0;
        // Loops over laneHit's length to clear all four per-lane arrays, so they must keep the
        // same length.
        for(int i = 0; i < laneHit.length; i++) {
            laneHit[i] = 0;
            laneHitTimer[i] = 0;
            hitDistance[i] = 0;
            keyHeld[i] = 0;
        }

        // Fresh arrays each round, so note states from the last round never carry into the new
        // one.
        beatNotes = new int[beatPattern.length];
        beatY = new int[beatOffsets.length];
        beatState = new int[beatOffsets.length];
        for(int j = 0; j < beatNotes.length; j++) {
            beatNotes[j] = beatPattern[j];
            // 20 is added to each chart offset, so the first note starts at 20 + screenHeight,
            // just below the screen bottom.
            beatY[j] = beatOffsets[j] + 20;
            beatState[j] = 0;
        }

    }

    /**
     * Requests a repaint of the fixed 240 × 320 area; each resulting paint is one game step.
     */
    public final void refresh() {
        repaint(0, 0, 240, 320);
    }

}
