/*
 * Plays GameScreen rounds by timing lane keys against the scrolling notes. Frames are painted by
 * hand through Phone, so scrollOffset and phase move on at a known pace beside the game's own
 * timer. The helpers hit, untilPhase, playToGameOver and toSubmitPrompt carry a round from its
 * start to the submit prompt, and OnlineScoreTest uses them too. The tests check grading, energy,
 * score and bonuses, the local top-five table kept in the profile, the next level after a cleared
 * song, a new game after game over, and pausing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    // Holds the lane key of note i when the note is 1 to 4 px short of the arrow row, then lets go.
    static void hit(final GameScreen play, int i) {
        // Note i sits on the arrow row when scrollOffset equals its beatY plus the screen height,
        // shifted by half a note less half an arrow so that their centres line up.
        final int onArrow = play.beatY[i] + play.screenHeight + play.noteImage.getHeight() / 2
                - play.laneY - play.arrowImages[0].getHeight() / 2;
        Phone.framesUntil(new Phone.Condition() {
            public boolean holds() {
                return play.scrollOffset >= onArrow - 4;
            }
        }, "note " + i + " near the arrows");
        // The key is the tens digit of beatPattern[i] sent as a digit key; Phone's UP, LEFT, RIGHT
        // and DOWN are the digits 2, 4, 6 and 8.
        int key = '0' + play.beatPattern[i] / 10;
        Phone.hold(key);
        // One frame with the key held lets the screen judge the hit before the release.
        Phone.frames(1);
        Phone.release(key);
    }

    static void untilPhase(final GameScreen play, final int phase) {
        Phone.framesUntil(new Phone.Condition() {
            public boolean holds() {
                return play.phase == phase;
            }
        }, "phase " + phase);
    }

    // Plays the first eight taps right on the beat and misses the rest, so the energy runs out.
    static void playToGameOver(GameScreen play) {
        // Lane keys are only pressed once phase 2 is reached, as in every round below.
        untilPhase(play, 2);
        // After eight hits nothing more is pressed, so the misses drain the energy and the round
        // ends in phase 4.
        for (int i = 0; i < 8; i++)
            hit(play, i);
        untilPhase(play, 4);
    }

    // Fire on the game-over frame, the hit table and the score card leads to the submit prompt
    static void toSubmitPrompt() {
        // The frame after the first fire lets the game-over frame turn into the hit table before
        // the next two fires.
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        Phone.presses(Phone.FIRE, 2);
        // State 13 is the submit prompt: star goes on to the name form, pound declines.
        Phone.await(13);
    }

    @Test
    public void roundIsGradedEndsOnEmptyEnergyAndItsScoreIsStoredWhenItRanks() {
        RockStarHero game = Phone.startToMenu();
        GameScreen play = Phone.play(1);
        // Track index 1 is the second song, starting at level 1 with scroll speed 4.
        assertEquals(1, game.menuCanvas.trackIndex);
        assertNotNull("music player of track 2", game.gamePlayer);
        assertEquals(1, play.levelCount);
        assertEquals(4, play.scrollSpeed);

        untilPhase(play, 1);
        untilPhase(play, 2);
        hit(play, 0);
        // Hits are counted one by one in youRockCount, and energy stands at 53 after the first.
        assertEquals(1, play.youRockCount);
        assertEquals(53, play.energy);
        for (int i = 1; i < 8; i++)
            hit(play, i);
        assertEquals(8, play.youRockCount);
        assertEquals("streak of 8 gives 4 bonuses", 4, play.bonusCount);
        untilPhase(play, 4);
        // 4 * 300 + 8 * 100, less 100 for each of the 15 misses that emptied 50 + 24 energy
        assertEquals(15, play.lameCount);
        assertEquals(500, play.roundScore);

        Phone.press(Phone.FIRE);
        Phone.frames(2);
        // Two frames after fire let the game-over frame give way to the hit table, the screen's
        // state 2.
        assertEquals("hit table after game over", 2, play.state);
        Phone.press(Phone.FIRE);
        assertEquals("score card", 12, play.state);
        Phone.press(Phone.FIRE);
        Phone.await(13);
        assertSame(game.menuCanvas, Phone.current());
        // Once a round has ended, the first menu entry reads Play Again instead of Start Game.
        assertEquals("Play Again", game.menuCanvas.menuItems[0]);

        // Pound declines the online submission; the 500 still beats the empty local table, so it
        // is kept as the top score and written to the profile.
        Phone.press(Phone.POUND);
        assertEquals(2, RockStarHero.state);
        assertEquals(500, game.menuCanvas.scores[0]);
        assertTrue(ProfileStore.readProfile(), ProfileStore.readProfile().startsWith("null@500/A*0~"));
    }

    @Test
    public void scoreBelowAllFiveStoredIsNotStored() {
        RockStarHero game = Phone.startToMenu();
        // Fills the table with 900, 800, 700, 600 and 550 ahead of the round, both in the profile
        // and parsed into the menu.
        ProfileStore.writeProfile("A@900/B*800~C^700(D)600!E#550%F&0$::::::lv0");
        game.menuCanvas.parseSavedScores(ProfileStore.readProfile());
        playToGameOver(Phone.play(0));
        toSubmitPrompt();
        // The round's 500 ranks below 550, so the fifth score and the profile's stored prefix stay
        // as they were.
        Phone.press(Phone.POUND);
        assertEquals(2, RockStarHero.state);
        assertEquals(550, game.menuCanvas.scores[4]);
        assertTrue(ProfileStore.readProfile().startsWith("A@900/B*800~C^700(D)600!E#550%"));
    }

    @Test
    public void clearedSongGoesToTheNextLevelOneStepFaster() {
        Phone.startToMenu();
        GameScreen play = Phone.play(0);
        untilPhase(play, 2);
        // Every lane key held down: each note is judged as it enters the window
        Phone.hold(Phone.LEFT);
        Phone.hold(Phone.UP);
        Phone.hold(Phone.DOWN);
        Phone.hold(Phone.RIGHT);
        // Phase 3 marks a cleared song, where phase 4 marked the energy running out.
        untilPhase(play, 3);
        Phone.press(Phone.FIRE);
        Phone.frames(2);
        // After a cleared song the hit table is state 1, not 2, and the next fire goes to 11
        // instead of the score card's 12.
        assertEquals("hit table after a cleared song", 1, play.state);
        Phone.press(Phone.FIRE);
        assertEquals(11, play.state);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        // The third fire starts the next level: state and phase are back at 0, levelCount is 2 and
        // scrollSpeed 5, one more than level 1's 4.
        assertEquals(0, play.state);
        assertEquals(0, play.phase);
        assertEquals(2, play.levelCount);
        assertEquals(5, play.scrollSpeed);
    }

    @Test
    public void newGameAfterAFinishedOneStartsInPlay() {
        RockStarHero game = Phone.startToMenu();
        playToGameOver(Phone.play(0));
        toSubmitPrompt();
        Phone.press(Phone.POUND);
        Phone.await(2);

        assertEquals("Play Again", game.menuCanvas.menuItems[0]);
        GameScreen play = Phone.play(0);
        // A new game starts again from totalScore 0 and level 1, and its notes move once phase 2
        // is reached.
        assertEquals(0, play.totalScore);
        assertEquals(1, play.levelCount);
        untilPhase(play, 2);
        Phone.frames(5);
        assertTrue(play.scrollOffset > 0);
    }

    @Test
    public void pauseTogglesAndThePauseMenuLeadsBackIntoTheRound() {
        RockStarHero game = Phone.startToMenu();
        GameScreen play = Phone.play(0);
        untilPhase(play, 2);
        Phone.frames(10);

        // Pound pauses inside a round, whereas on the submit prompt it declined.
        Phone.press(Phone.POUND);
        assertTrue(play.paused);
        int scroll = play.scrollOffset;
        Phone.frames(10);
        assertEquals("nothing moves while paused", scroll, play.scrollOffset);
        Phone.press(Phone.POUND);
        assertFalse(play.paused);

        // Star leaves the round for the pause menu on menuCanvas, state 100, with the first entry
        // selected.
        Phone.press(Phone.STAR);
        Phone.await(100);
        assertSame(game.menuCanvas, Phone.current());
        assertEquals(0, game.menuCanvas.pauseIndex);
        // The third pause entry goes to the main menu, whose first entry then reads " Continue",
        // with a leading space.
        Phone.presses(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        Phone.await(2);
        assertEquals(" Continue", game.menuCanvas.menuItems[0]);

        scroll = play.scrollOffset;
        // Fire on Continue hands the same GameScreen back unpaused in phase 2, its images still
        // loaded.
        Phone.press(Phone.FIRE);
        assertSame(play, Phone.current());
        assertFalse(play.paused);
        assertEquals(0, play.state);
        assertEquals(2, play.phase);
        Phone.frames(5);
        assertTrue("the round goes on where it was", play.scrollOffset > scroll);
        assertNotNull(play.noteImage);
    }
}
