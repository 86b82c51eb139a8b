/*
 * A form that collects a player's name and email and builds the stored score table. The
 * constructor prefills both fields from game.extraData. OK requires both fields and then hands
 * control to menuCanvas with RockStarHero.state set to 99999, while Cancel sets the state to 2.
 * saveScores sorts menuCanvas's scores together with savedNames and joins the top six, with
 * escaped names. It then rebuilds extraData in the same "::" layout the constructor reads and
 * writes the whole string through ProfileStore.writeProfile.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class ScoreSubmitForm2 extends Form implements CommandListener {

    RockStarHero game;
    Command okCommand, cancelCommand;
    TextField nameField, emailField;
    String tempName, playerName, playerEmail, scoreString;
    int tempScore, swapCount;
    String[] savedFields;
    String country;
    String remainingEntries;

    ScoreSubmitForm2(RockStarHero main) {
        super("Submit Your Score");
        savedFields = new String[4];
        this.game = main;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);

        // The text fields accept at most 15 and 30 characters.
        nameField = new TextField("*Your name:", "", 15, TextField.ANY);
        emailField = new TextField("*Email:", "", 30, TextField.ANY);

        if( !(this.game.extraData == null || this.game.extraData == "") ) {
            int counter=0;
            remainingEntries = this.game.extraData;
            while(remainingEntries.indexOf("::")!=-1) {
                savedFields[counter] = remainingEntries.substring(0,remainingEntries.indexOf("::"));
                remainingEntries = remainingEntries.substring( remainingEntries.indexOf("::")+2 );
                counter++;
            }
            nameField.setString( savedFields[0] );
            emailField.setString( savedFields[1] );
        }

        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        append(nameField);
        append(emailField);
        this.setCommandListener(this);
    }

    // listens to commands
    public final void commandAction(final Command command, final Displayable displayable) {

        Alert alert;

        // cancellation
        if (command == cancelCommand) {
            // Cancel returns to the menu canvas with state 2.
            RockStarHero.state = 2;
            this.game.display.setCurrent(this.game.menuCanvas);

        }
        else if (command == okCommand) {
            // Alert.FOREVER keeps the message up until the user dismisses it, and the form is not
            // submitted.
            if (nameField.getString().length() == 0 || emailField.getString().length() == 0) {
                alert = new Alert("");
                alert.setString("Please fill the fields marked with '*'");
                alert.setType(AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                this.game.display.setCurrent(alert);
            } else {
                this.playerName = nameField.getString();
                this.playerEmail = emailField.getString();
                // 99999 is the state menuCanvas receives after a successful submit.
                RockStarHero.state = 99999;
                this.game.display.setCurrent(this.game.menuCanvas);
            }
        }
    }

    // bubble sort, highest score first, stopping early once a pass makes no swap
    private void sortScores() {
        // Entry j of scores and entry j of savedNames are swapped together, so the pairs stay
        // matched.
        for (int i = 0; i < this.game.menuCanvas.scores.length; i++) {
            swapCount = 0;
            // After pass i the last i entries are already in place, so each pass stops i places
            // earlier.
            for (int j = 0; j < this.game.menuCanvas.scores.length - i - 1; j++) {
                if (this.game.menuCanvas.scores[j] < this.game.menuCanvas.scores[j+1]) {
                    tempScore = this.game.menuCanvas.scores[j];
                    tempName = this.game.menuCanvas.savedNames[j];
                    this.game.menuCanvas.scores[j] = this.game.menuCanvas.scores[j + 1];
                    this.game.menuCanvas.savedNames[j] = this.game.menuCanvas.savedNames[j + 1];
                    this.game.menuCanvas.scores[j + 1] = tempScore;
                    this.game.menuCanvas.savedNames[j + 1] = tempName;
                    swapCount++;
                }
            }
            if (swapCount == 0) {
                break;
            }
        }
    }

    public final void saveScores() {
        // With submitOnline set, the typed values are used and copied into savedFields. Otherwise
        // the values parsed from extraData in the constructor are reused.
        if (this.game.menuCanvas.submitOnline) {
            playerName = nameField.getString();
            playerEmail = emailField.getString();
            savedFields[0] = nameField.getString();
            savedFields[1] = emailField.getString();

        } else {

            playerName = savedFields[0];
            playerEmail = savedFields[1];

        }

        this.sortScores();
        // The first six sorted pairs are joined, each with its own separator, for example
        // "A@10/B*8~...", the names escaped so that they hold no separator. Both arrays need at
        // least six entries.
        scoreString = escapeName(this.game.menuCanvas.savedNames[0]) + "@" + this.game.menuCanvas.scores[0] + "/"
                + escapeName(this.game.menuCanvas.savedNames[1]) + "*" + this.game.menuCanvas.scores[1] + "~"
                + escapeName(this.game.menuCanvas.savedNames[2]) + "^" + this.game.menuCanvas.scores[2] + "("
                + escapeName(this.game.menuCanvas.savedNames[3]) + ")" + this.game.menuCanvas.scores[3] + "!"
                + escapeName(this.game.menuCanvas.savedNames[4]) + "#" + this.game.menuCanvas.scores[4] + "%"
                + escapeName(this.game.menuCanvas.savedNames[5]) + "&" + this.game.menuCanvas.scores[5];

        // The "::" layout matches what the constructor parses, so the next form prefills the name
        // and email from slots 0 and 1.
        this.game.extraData = playerName + "::" + playerEmail + "::" + country + "::lv" + this.game.menuCanvas.level;
        // '$' divides the score table from extraData, and escapeName keeps it out of names.
        scoreString = scoreString + "$" + this.game.extraData;
        ProfileStore.writeProfile(scoreString);
    }

    // Each separator of the stored table, and the escape itself, is written as '\' and a letter,
    // so "AC/DC" is stored as "AC\bDC"; unescapeName turns it back.
    static final String SEPARATORS = "@/*~^()!#%&$\\";

    static String escapeName(String name) {
        StringBuffer out = new StringBuffer();
        // String.valueOf turns a null name into the text "null".
        String text = String.valueOf(name);
        for (int i = 0; i < text.length(); i++) {
            int k = SEPARATORS.indexOf(text.charAt(i));
            if (k == -1) out.append(text.charAt(i));
            else out.append('\\').append((char) ('a' + k));
        }
        return out.toString();
    }

    static String unescapeName(String stored) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < stored.length(); i++) {
            char ch = stored.charAt(i);
            // The character after each '\' is read as a SEPARATORS position, so "\b" gives '/'.
            // Input must come from escapeName, because a '\' at the very end makes charAt throw.
            out.append(ch == '\\' ? SEPARATORS.charAt(stored.charAt(++i) - 'a') : ch);
        }
        return out.toString();
    }
}
