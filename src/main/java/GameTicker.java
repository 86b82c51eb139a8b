/*
 * Timer task that, on each run, refreshes the menu or play canvas according to screenMode, then
 * advances score submission while RockStarHero.state is 11 or otherwise refreshes the menu canvas.
 */
import java.util.TimerTask;

/**
 This class represents the game's ticker
 */
final class GameTicker extends TimerTask{
    
    RockStarHero hero;
    
    GameTicker(RockStarHero hero){
        this.hero = hero;
    }
    
    
    public final void run() {
        if(hero.menuCanvas.screenMode==0) hero.menuCanvas.refresh();
        else if(hero.menuCanvas.screenMode==2) hero.playCanvas.refresh();
        if (RockStarHero.state==11){
            
            hero.submitForm.tickSubmission();
        }
        else{
            hero.menuCanvas.refresh();
        }        
    }
    
}
