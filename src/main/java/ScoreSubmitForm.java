/*
 * Form that confirms a score and sends it to an HTTP backend. showSubmission fills the form and
 * adds OK, and pressing OK or Try Again arms pendingTicks. GameTicker then calls tickSubmission on
 * each tick while state is 11, until the count reaches 10 and submitScore sends the request.
 * Success or Cancel clears the form and returns to the menu canvas with state 2, while a failure
 * offers Try Again.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreSubmitForm extends Form implements CommandListener{
    
    Command cancelCommand;
    Command okCommand;
    Command retryCommand;
    
    RockStarHero game;
    
    HttpConnection connection;
    String playerName;
    
    /**
     * Counts presses since the last reset; only the first press starts a submission, so repeated
     * presses while waiting are ignored.
     */
    int attemptCount;
    /**
     * Zero means idle; once set to 1 it counts ticks.
     */
    int pendingTicks;
    int score;
    
    ScoreSubmitForm(RockStarHero game){
        super("Submit Points");
        this.game = game;
        
        okCommand = new Command( "OK", Command.SCREEN, 1 );
        retryCommand = new Command( "Try Again", Command.SCREEN, 1 );
        cancelCommand = new Command( "Cancel", Command.CANCEL, 1 );
        
        
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }
    
    public final void tickSubmission(){
        // Starting from 1, the count reaches 10 nine ticks later, about 900 ms at the 100 ms timer
        // period, and it keeps rising afterwards, so submitScore runs only once per arming.
        if(pendingTicks>0) pendingTicks++;
        if(pendingTicks==10) submitScore();
    }
    
    private void submitScore(){
        try {            
            // Spaces in the name become underscores before encoding; the UID parameter is taken
            // from saveData.playerName without encoding.
            connection = (HttpConnection)Connector.open("http://www.scores.example/backend/scoresubmission.asp?game=RockStarHero" + "&name="+GameScreen2.encodeParam(playerName.replace(' ','_')) + "&score=" + score + "&series=N60" + "&email=" + GameScreen2.encodeParam(game.nameForm.playerEmail) + "&country=" + GameScreen2.encodeParam(game.nameForm.country) + "&UID=" + game.saveData.playerName);                
            
            // Reading the response code makes the request happen; its value is not checked, so any
            // reply counts as success.
            connection.getResponseCode();
            //Remove controls from the form and show the menu canvas again...

            while(size() > 0) delete(size() - 1);
            
            this.removeCommand(okCommand);
            this.removeCommand(retryCommand);
            
            RockStarHero.state = 2;
            game.display.setCurrent( game.menuCanvas );

        }catch (Exception e) { e.printStackTrace();
                this.removeCommand(okCommand);
                this.addCommand(retryCommand);
                while(size() >= 1) delete(size() - 1);
                // Resetting lets the next Try Again press start a new attempt.
                attemptCount = 0;
                append( "Connection Failed\n" );
		} finally {
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {

        if(command == cancelCommand) {

            while(size() > 0) delete(size() - 1);
        
            this.removeCommand(okCommand);
            this.removeCommand(retryCommand);
            RockStarHero.state = 2;
            game.display.setCurrent( game.menuCanvas );
            attemptCount = 0;

        }else if(command == okCommand) {
            if(++attemptCount == 1){
                pendingTicks=1;
                append("Submitting your score please wait...");
            }
            
        }else if(command == retryCommand) {
            if(++attemptCount == 1){
                pendingTicks=1;
                while(size() > 1) delete(size() - 1);
                append("Submitting your score please wait...");
            }
        }

    }

    public final void showSubmission(final int score, final String inPlayer) {
    
        this.score = score;
        pendingTicks = 0;
        attemptCount = 0;
        
        playerName = inPlayer;

        append( "Name: " + inPlayer + "\nEmail: " + game.nameForm.playerEmail + "\nCountry: " + game.nameForm.country + "\nScore: " + this.score + "\n");
        this.addCommand(okCommand);

    }

}
