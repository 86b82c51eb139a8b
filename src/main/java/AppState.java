/**
 * Answers RockStarHero's life-cycle questions: how startApp goes on, and whether a destroy or an
 * exit is refused.
 */
final class AppState {

    // The MIDlet whose startApp has set it up, until it is destroyed or exits
    static RockStarHero started;

    private AppState() {
    }

    /**
     * 0 on the first startApp (set up and start), 1 when startApp comes again while the game runs
     * (nothing is redone).
     */
    static int startMode(RockStarHero hero) {
        if (started == hero)
            return 1;
        started = hero;
        return 0;
    }

    // RockStarHero has released what it holds before it asks, so a destroy is not refused.
    static boolean refuseDestroy(boolean unconditional) {
        started = null;
        return false;
    }

    static boolean refuseExit() {
        started = null;
        return false;
    }
}
