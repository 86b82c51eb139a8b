/*
 * Checks that the local top-score table and the name form's fields survive a restart. The MIDlet
 * runs twice with file-backed record stores in a fresh temporary home directory. The first run
 * sets the table and fields directly, saves them and exits; the second must read them back into
 * the name form, extraData and the score table.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TopScoreTest {

    @Test
    public void topScoreTableAndTheNameAndEmailAreKeptAcrossARestart() throws Exception {
        // The phone keeps its record stores in files under the user's home: a new one for this run
        File home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());

        RockStarHero first = Phone.startToMenu("file");
        assertEquals(0, first.menuCanvas.scores[0]);
        // Names may hold the table's own separators
        first.menuCanvas.savedNames = new String[] { "AC/DC", "Bob", "Cy", "Di", "Ed", "Rock&Roll" };
        first.menuCanvas.scores = new int[] { 900, 700, 500, 300, 100, 0 };
        first.nameForm.savedFields = new String[] { "Ann", "ann@example.com" };
        first.nameForm.country = "France";
        // saveScores writes the table and fields to the store, and exit closes the MIDlet, so the
        // next start has to read them back from the files.
        first.nameForm.saveScores();
        Phone.exit();

        RockStarHero game = Phone.startToMenu("file");
        assertNotSame(first, game);
        assertEquals("name offered again", "Ann", game.nameForm.nameField.getString());
        assertEquals("ann@example.com", game.nameForm.emailField.getString());
        // Name, email and country come back joined in extraData.
        assertEquals("Ann::ann@example.com::France::lv0", game.extraData);
        assertEquals("AC/DC", game.menuCanvas.savedNames[0]);
        assertEquals("Rock&Roll", game.menuCanvas.savedNames[5]);
        // A table string with no extra part after it must leave extraData as it was.
        game.menuCanvas.parseSavedScores("Ann@900/Bob*700~Cy^500(Di)300!Ed#100%F&0");
        assertEquals("no extra data leaves it as it was", "Ann::ann@example.com::France::lv0", game.extraData);
        Phone.presses(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        // The fourth entry shows the local table, state 23; after one frame its scores match the
        // six saved, 0 included.
        Phone.await(23);
        Phone.frames(1);
        assertArrayEquals(new int[] { 900, 700, 500, 300, 100, 0 }, game.menuCanvas.scores);
        Phone.press(Phone.FIRE);
        assertEquals(2, RockStarHero.state);
    }
}
