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
        if(hero.gameCanvas.screenMode==0) hero.gameCanvas.refresh();
        else if(hero.gameCanvas.screenMode==2) hero.menuCanvas.refresh();
        if (RockStarHero.state==11){
            
            hero.submitForm.tickSubmission();
        }
        else{
            hero.gameCanvas.refresh();
        }        
    }
    
}
