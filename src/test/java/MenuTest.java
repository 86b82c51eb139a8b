/*
 * Drives RockStarHero's main menu through Phone, which starts the MIDlet headless, presses its
 * keys and waits on the static RockStarHero.state. Each test starts a fresh phone and reads the
 * menu canvas fields after each step: the start sequence, wrapping of the selection, paging of the
 * instructions, the sound toggle and the record written on exit.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {

    @Test
    public void startShowsLoadingThenIntroThenMainMenu() {
        RockStarHero game = Phone.start("memory");
        // State 0 holds right after start returns, and the intro player already exists by then.
        assertEquals(0, RockStarHero.state);
        assertNotNull("intro MIDI player", game.introPlayer);
        Phone.await(1);
        assertSame(game.menuCanvas, Phone.current());
        Phone.press(Phone.FIRE);
        Phone.await(2);
        assertEquals("Start Game", game.menuCanvas.menuItems[0]);
    }

    @Test
    public void menuSelectionWrapsAtBothEnds() {
        RockStarHero game = Phone.startToMenu();
        // Up from the first entry wraps to index 6, the last of seven entries, which Phone.exit
        // also reaches with a single up press.
        Phone.press(Phone.UP);
        assertEquals(6, game.menuCanvas.menuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, game.menuCanvas.menuIndex);
        // Key code -2 pressed three times moves the selection from 0 to 3, so it steps down as
        // DOWN does.
        Phone.presses(-2, 3);
        assertEquals("arrow keys move too", 3, game.menuCanvas.menuIndex);
    }

    @Test
    public void instructionsPageUpAndDownWithinTheirSixPages() {
        RockStarHero game = Phone.startToMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(21);
        Phone.frames(1);
        assertEquals(6, game.menuCanvas.pageCount);
        assertEquals(1, game.menuCanvas.page);
        // Eight downs from page 1 would reach page 9, but the page stops at 6 instead of wrapping
        // as the main menu does.
        Phone.presses(Phone.DOWN, 8);
        Phone.frames(1);
        assertEquals("held at the last page", 6, game.menuCanvas.page);
        Phone.press(Phone.UP);
        Phone.frames(1);
        assertEquals(5, game.menuCanvas.page);
        Phone.press(Phone.FIRE);
        assertEquals(2, RockStarHero.state);
    }

    @Test
    public void soundEntryFlipsItsLabelAndTheMusic() {
        RockStarHero game = Phone.startToMenu();
        Phone.frames(1);
        assertEquals(Player.STARTED, game.introPlayer.getState());
        // Index 2 is the sound toggle: each fire flips both its label and game.mode, and the intro
        // player follows only after a frame is painted.
        Phone.presses(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        assertEquals("Sound Off", game.menuCanvas.menuItems[2]);
        assertEquals(1, game.mode);
        Phone.frames(1);
        assertEquals(Player.PREFETCHED, game.introPlayer.getState());
        Phone.press(Phone.FIRE);
        assertEquals("Sound On", game.menuCanvas.menuItems[2]);
        assertEquals(0, game.mode);
        Phone.frames(1);
        assertEquals(Player.STARTED, game.introPlayer.getState());
    }

    @Test
    public void exitStoresThePlayerDataAndClosesTheMidlet() throws Exception {
        RockStarHero game = Phone.startToMenu();
        // The high score is set straight on saveData, so the record's 4321 can only come from the
        // save that exit makes.
        game.saveData.highScore = 4321;
        Phone.exit();
        // With false the store is only opened, not created, so this fails if exit wrote nothing.
        RecordStore store = RecordStore.openRecordStore("Enranpture", false);
        String saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        assertEquals("0@0/0*0%4321&1#0", saved);
    }
}
