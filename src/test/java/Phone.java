import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs RockStarHero in MicroEmulator with no window, as the phone starts it, and presses its keys.
 * Each start is a fresh phone: the game's statics are set back as a new VM would have them.
 */
final class Phone {

    static final int UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5', STAR = '*', POUND = '#';

    static RockStarHero game;

    private Phone() {
    }

    /** Starts the MIDlet; rms is "memory" (empty stores) or "file" (stores under user.home). */
    static RockStarHero start(String rms) {
        if (game != null && game.timer != null)
            game.timer.cancel();
        RockStarHero.state = 0;
        ProfileStore.loaded = false;
        ProfileStore.recordStore = null;
        SaveData.loaded = false;
        SaveData.recordStore = null;
        Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "RockStarHero" });
        game = (RockStarHero) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Starts and goes on to the main menu, as a player does: loading, intro, fire. */
    static RockStarHero startToMenu() {
        return startToMenu("memory");
    }

    static RockStarHero startToMenu(String rms) {
        start(rms);
        await(1);
        press(FIRE);
        await(2);
        return game;
    }

    /** Exit, the last entry of the main menu; waits until the phone has closed the MIDlet. */
    static void exit() {
        press(UP);
        press(FIRE);
        await(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        }, "the MIDlet to close");
    }

    /** From the main menu through the story pages and the track choice into a round. */
    static GameScreen play(int track) {
        press(FIRE);
        await(20);
        press(FIRE);
        await(3);
        presses(DOWN, track);
        press(FIRE);
        final GameScreen play = game.playCanvas;
        await(new Condition() {
            public boolean holds() {
                return current() == play && play.state == 0;
            }
        }, "a round in play");
        return play;
    }

    /**
     * Paints the current screen n times, as n ticks of the game's timer would; the timer goes on
     * ticking beside it.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            display().repaint();
            display().serviceRepaints();
        }
    }

    static void framesUntil(Condition condition, String what) {
        for (int i = 0; !condition.holds(); i++) {
            if (i > 5000)
                throw new AssertionError("no " + what + " after 5000 frames");
            frames(1);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key; the phone hands both to the current screen in order. */
    static void press(int key) {
        hold(key);
        release(key);
    }

    static void hold(int key) {
        display().keyPressed(key);
        settle();
    }

    static void release(int key) {
        display().keyReleased(key);
        settle();
    }

    /** Chooses a command of the current screen, as its soft key does. */
    static void command(Command command) {
        display().commandAction(command, current());
        settle();
    }

    static void presses(int key, int times) {
        for (int i = 0; i < times; i++)
            press(key);
    }

    // Waits until the phone's event queue has handed on what came before
    private static void settle() {
        CountDownLatch handled = new CountDownLatch(1);
        display().getDisplay().callSerially(handled::countDown);
        try {
            handled.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the menu side's state. */
    static void await(final int state) {
        await(new Condition() {
            public boolean holds() {
                return RockStarHero.state == state;
            }
        }, "state " + state + ", still " + RockStarHero.state);
    }

    static void await(Condition condition, String what) {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(5);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    interface Condition {
        boolean holds();
    }
}
