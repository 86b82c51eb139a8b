/*
 * Runs online score submission and the global scorecard against ScoreServer, a small HTTP server
 * on a loopback port that each test starts and stops. The JVM proxy properties route the game's
 * requests, URLs unchanged, to that server, which keeps each submission's query parameters in its
 * scores list and builds the scorecard from that list. Tests fill the list directly through
 * submitted, or reach the server by playing a round to game over and walking the name form and the
 * country picker. They then check the game's screens, state and stored profile against what the
 * server received.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OnlineScoreTest {

    ScoreServer server;
    int port;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the socket so the proxy
        // setting can name it.
        server = new ScoreServer(0);
        port = server.socket.getLocalPort();
        // The server loop needs its own thread, since accept blocks until a request comes or the
        // socket is closed.
        new Thread(server).start();
        // The game's URLs stay as they are; the proxy settings send them to the stand-in
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", "" + port);
    }

    @After
    public void stopServer() throws Exception {
        // Closing the socket ends the run loop; in the retry test this closes the second server
        // that startServer made.
        server.stop();
    }

    /**
     * Only name, score and email are needed, as these are the keys the scorecard reads.
     */
    void submitted(String name, int score, String email) {
        Map<String, String> entry = new HashMap<String, String>();
        entry.put("name", name);
        entry.put("score", "" + score);
        entry.put("email", email);
        server.scores.add(entry);
    }

    // A round to its end, Yes(*) on the submit prompt, the form filled in, a country chosen
    static RockStarHero toSubmissionForm(String name, String email, int letter, int country) {
        RockStarHero game = Phone.startToMenu();
        PlayTest.playToGameOver(Phone.play(0));
        PlayTest.toSubmitPrompt();
        Phone.press(Phone.STAR);
        assertSame(game.nameForm, Phone.current());
        game.nameForm.nameField.setString(name);
        game.nameForm.emailField.setString(email);
        Phone.command(game.nameForm.okCommand);
        // After OK the picker is steered by letter group with RIGHT and by country within the
        // group with DOWN.
        Phone.await(99999);
        Phone.presses(Phone.RIGHT, letter);
        Phone.presses(Phone.DOWN, country);
        Phone.press(Phone.FIRE);
        Phone.await(11);
        assertSame(game.submitForm, Phone.current());
        return game;
    }

    static String text(ScoreSubmitForm form) {
        StringBuilder text = new StringBuilder();
        // Each item is cast to StringItem, and the texts are joined so contains can search the
        // whole form.
        for (int i = 0; i < form.size(); i++)
            text.append(((StringItem) form.get(i)).getText());
        return text.toString();
    }

    @Test
    public void scoreGoesFromTheFormThroughTheCountryPickerToTheServer() {
        RockStarHero game = Phone.startToMenu();
        PlayTest.playToGameOver(Phone.play(0));
        PlayTest.toSubmitPrompt();
        Phone.press(Phone.STAR);
        game.nameForm.nameField.setString("Ann Lee");
        // Only the name is filled, so OK brings up an Alert instead of the picker.
        Phone.command(game.nameForm.okCommand);
        assertTrue("an empty field is refused", Phone.current() instanceof Alert);
        assertEquals("Please fill the fields marked with '*'", ((Alert) Phone.current()).getString());
        // Dismissing the alert returns to the same form with the name kept, so only the email
        // still has to be added.
        Phone.command(Alert.DISMISS_COMMAND);
        assertSame(game.nameForm, Phone.current());
        game.nameForm.emailField.setString("ann@example.com");
        Phone.command(game.nameForm.okCommand);
        Phone.await(99999);
        // Starting from group 0, six lefts wrap past the start: 0, 25, 24, 23, 22, 21, 20.
        Phone.presses(Phone.LEFT, 6);
        assertEquals("left wraps from a to z", 20, game.menuCanvas.countryGroup);
        // Draws text holding '?' and '!' with the small font onto a 176 by 208 image; the test
        // only needs it not to throw.
        ImageFontRenderer.drawText(Image.createImage(176, 208).getGraphics(), "Why? Rock!", 88, 5, 20, 0,
                ImageFontRenderer.smallFontImage);
        // Four downs in group 20 reach United States; fire confirms, and state 11 shows the submit
        // form.
        Phone.presses(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.await(11);
        assertEquals("United States", game.nameForm.country);
        // Confirming the country already stores the 500 as the top local score and writes name,
        // email and country into the profile, before anything is sent.
        assertEquals(500, game.menuCanvas.scores[0]);
        assertTrue(ProfileStore.readProfile().startsWith("Ann Lee@500/"));
        assertTrue(ProfileStore.readProfile().endsWith("$Ann Lee::ann@example.com::United States::lv0"));

        assertTrue(text(game.submitForm).contains("Country: United States"));
        Phone.command(game.submitForm.okCommand);
        // The state is set before the menu is handed to the display: wait for the menu itself
        Phone.await(new Phone.Condition() {
            public boolean holds() {
                return Phone.current() == game.menuCanvas;
            }
        }, "the menu");
        assertEquals(2, RockStarHero.state);
        // The connection kept on the form must throw IOException here, which shows it was closed
        // after the submission.
        try {
            game.submitForm.connection.getResponseCode();
            fail("the submission's connection is left open");
        } catch (IOException closed) {
        }
        assertEquals(1, server.scores.size());
        Map<String, String> stored = server.scores.get(0);
        // The server URL-decodes every value, so the underscore is how the game sent the space in
        // the name.
        assertEquals("Ann_Lee", stored.get("name"));
        assertEquals("500", stored.get("score"));
        assertEquals("ann@example.com", stored.get("email"));
        assertEquals("United States", stored.get("country"));
        // The game parameter is added by the game itself; no field on the form supplies it.
        assertEquals("RockStarHero", stored.get("game"));
    }

    @Test
    public void failedSubmissionOffersTryAgainWhichThenSucceeds() throws Exception {
        RockStarHero game = toSubmissionForm("Bo", "bo@example.com", 5, 1);
        // With the socket closed the request fails, and state 11 stays on the submit form, which
        // then offers retryCommand.
        server.stop();
        Phone.command(game.submitForm.okCommand);
        Phone.await(new Phone.Condition() {
            public boolean holds() {
                return text(game.submitForm).contains("Connection Failed");
            }
        }, "Connection Failed");
        assertEquals(11, RockStarHero.state);

        // A new server on a new port, with the proxy settings pointed at it, so the retry has
        // somewhere to go.
        startServer();
        Phone.command(game.submitForm.retryCommand);
        Phone.await(2);
        assertEquals(1, server.scores.size());
        // Group 5 and one down, as toSubmissionForm was given, pick France.
        assertEquals("France", server.scores.get(0).get("country"));
    }

    @Test
    public void globalScorecardListsTheBestFirstAndScrolls() {
        // Twelve entries scored 100 to 1200: the scorecard sends the best ten plus the player's
        // own line, eleven in all.
        for (int i = 1; i <= 12; i++)
            submitted("P" + i, i * 100, "p" + i + "@example.com");
        RockStarHero game = Phone.startToMenu();
        Phone.presses(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.await(24);
        // Star on the state-24 screen asks for the scorecard, whose fields are read once state 255
        // is reached.
        Phone.press(Phone.STAR);
        Phone.await(255);
        assertEquals(11, game.menuCanvas.scoreCount);
        assertEquals("P12 1200", game.menuCanvas.scoreNames[0]);
        assertEquals("P3 300", game.menuCanvas.scoreNames[9]);
        // No stored score matches the player's email, so the server sends an empty name with 0.
        assertEquals("the player's own line last", " 0", game.menuCanvas.scoreNames[10]);
        Phone.presses(Phone.DOWN, 8);
        // Eleven lines shown five at a time give a last offset of 11 - 5 = 6, so eight downs stop
        // there and one up moves back to 5.
        assertEquals("scrolls to the last five, the player's own line among them", 6, game.menuCanvas.scoreOffset);
        Phone.press(Phone.UP);
        assertEquals(5, game.menuCanvas.scoreOffset);
        Phone.press(Phone.FIRE);
        assertEquals(2, RockStarHero.state);
    }

    @Test
    public void globalScorecardWithFewerThanFiveEntriesShowsThemAll() {
        RockStarHero game = Phone.startToMenu();
        game.nameForm.savedFields[1] = "ann@example.com";
        Phone.presses(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.await(24);
        Phone.press(Phone.STAR);
        Phone.await(255);
        assertArrayEquals("no scores yet: the player's own line alone", new String[] { " 0" },
                game.menuCanvas.scoreNames);
        Phone.press(Phone.FIRE);
        Phone.await(2);

        // Ann_Lee's 500 matches the saved email, so it is listed among the best and again as the
        // own line: three entries.
        submitted("Ann_Lee", 500, "ann@example.com");
        submitted("Bo", 700, "bo@example.com");
        Phone.press(Phone.FIRE);
        Phone.await(24);
        Phone.press(Phone.STAR);
        Phone.await(255);
        assertArrayEquals(new String[] { "Bo 700", "Ann_Lee 500", "Ann_Lee 500" }, game.menuCanvas.scoreNames);
        // Painting with fewer than five entries must not throw.
        game.menuCanvas.paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void globalScorecardWithTheServerDownReturnsToTheMenu() throws Exception {
        // With the server stopped the scorecard request fails, and the game goes back to state 2.
        server.stop();
        Phone.startToMenu();
        Phone.presses(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.await(24);
        Phone.press(Phone.STAR);
        Phone.await(2);
    }
}
