/*
 * MIDlet entry point that builds the screens, fonts, forms, save data and timer, then runs the
 * game. startApp asks AppState for a start mode: mode 0 calls initialize and then startGame, mode
 * 2 calls only startGame, and mode 1 does nothing. initialize must run before startGame, because
 * startGame uses the forms, menu canvas, save data and ticker that initialize creates. Once
 * started, the ticker drives screen refreshes every 100 ms.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RockStarHero extends MIDlet {
    
    Display display;
    GameScreen2 menuCanvas;
    GameScreen playCanvas;
    ScoreSubmitForm2 nameForm;
    ScoreSubmitForm submitForm;
    ImageFontRenderer stripFont;
    BitmapFont renderer;
    
    GameTicker ticker;
    Timer timer;
    SaveData saveData;
    /**
     * Shared game state: GameTicker advances score submission while it is 11, and ScoreSubmitForm
     * sets it to 2 when returning to the menu.
     */
    public static int state;
    
    public int screenWidth;
    public int screenHeight;
    String extraData;
    
    Font font;
    byte mode;
    
    public Player introPlayer;
    public Player gamePlayer;
    public InputStream introStream;
    public InputStream gameStream;
    
    public static Image fontImageSmall;
    public static Image fontImageMedium;
    public static Image fontImageLarge;
       
    
    protected void startGame() {
        try{
            state = 0;
            
            // Both stored strings are read and parsed before the timer starts, so the first tick
            // already sees loaded scores and save data.
            nameForm.scoreString = ProfileStore.readProfile();
            menuCanvas.parseSavedScores(nameForm.scoreString);
            
            saveData.saveString = SaveData.readStore();
            saveData.parseSaveString(saveData.saveString);
            
            nameForm = new ScoreSubmitForm2(this);
            
            
            timer = new Timer();
            // The ticker runs immediately and then every 100 ms on the timer's own thread.
            timer.schedule(ticker, 0, 100);	
            
            display.setCurrent(menuCanvas);
            
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    protected void pauseApp() {
        // Pausing ends the MIDlet instead of keeping it paused.
        notifyDestroyed();
    }
    
    protected void releaseResources(boolean unconditional){
        if (menuCanvas!=null) menuCanvas = null;
        if (playCanvas!=null) playCanvas = null; 
    }
    
    public void initialize() {
        
        
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        mode = 0;
        extraData = "::::::";
        
        // Screen size is fixed here rather than read from the canvases.
        screenWidth = 176;
        screenHeight = 208;
        
        nameForm = new ScoreSubmitForm2(this);
        display = Display.getDisplay(this);
        
        menuCanvas = new GameScreen2(this);
        playCanvas = new GameScreen(this);
        playCanvas.setFullScreenMode(true);
        menuCanvas.setFullScreenMode(true);
        
        stripFont = new ImageFontRenderer(this);
        renderer = new BitmapFont(this);
        
        submitForm = new ScoreSubmitForm(this);
        ticker = new GameTicker(this);
        saveData = new SaveData(this);
        
        // A failed image load is only logged, and the images after it are not loaded.
        try {
            //Initialize the font images for dynamic text rendering...
            fontImageSmall = Image.createImage("/font1.png");
            fontImageMedium = Image.createImage("/font2.png");
            fontImageLarge = Image.createImage("/font3.png");
        }
        catch (Exception e) {
            System.out.println("Exception while loading font images...");
        }
        
        try{
            //Initialize the intro MIDI player...
            introStream = getClass().getResourceAsStream("/intro.mid");
            introPlayer = Manager.createPlayer(introStream, "audio/midi");
            // The intro player is only realized here, not started.
            introPlayer.realize();
        }catch(IOException e){
            System.out.println(""+ e );
        }
        catch(MediaException ex){
            ex.printStackTrace();
        }
    }
    
    protected final void startApp() throws MIDletStateChangeException {
        
        switch(AppState.startMode(this))
        {
        case 0:
            initialize();
            startGame();
            break;
        case 2:
            startGame();
            break;
        case 1: break;
        }
        
    }
    
    protected final void destroyApp(boolean cond) throws MIDletStateChangeException {
        
        releaseResources(cond);
        // Resources are released before the check, so a refused destroy still leaves the canvases
        // null; under MIDP, throwing here refuses destruction only when cond is false.
        if( AppState.refuseDestroy(cond) ) 
            throw new MIDletStateChangeException();
        
    }
    
    public final void safeDestroy(final boolean cond) {
        
        releaseResources(cond);
    }
    
    public final void tryExit() {
        
        // Exits only when AppState does not refuse it.
        if( !AppState.refuseExit() )
            notifyDestroyed();
        
    }
    
}
