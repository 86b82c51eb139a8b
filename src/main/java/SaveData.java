/*
 * Stores a small set of player fields as one delimited string in record 1 of a record store and
 * converts between that string and the fields. readStore loads the string once and caches it in
 * cachedData. parseSaveString splits the string into the fields, and buildSaveString joins the
 * fields back and overwrites the record through writeStore. loadStore opens the store, and when
 * the store is empty, openStore adds the default record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 Persists a small set of player data as a single delimited string
 in a record store.
 */
public final class SaveData{
    
    String saveString;
    
    String playerName;
    String levelName;
    String placeholder;
   
    Image icon;
    
    int playerId;
    int countryCode;
    
    
    int sessionKey;
    int highScore;
    int lastScore;
        
    /**
     * The hero argument is ignored.
     */
    public SaveData(RockStarHero hero){
    }
    
    static RecordStore recordStore;
    /**
     * Once true, loadStore only reopens the store and skips reading.
     */
    static boolean loaded = false;
    static String cachedData;

    private static void openStore(){
        String defaultData;
        byte[] bStr;
        DataOutputStream dos;

        ByteArrayOutputStream stuff = new ByteArrayOutputStream();
        dos = new DataOutputStream(stuff);
                
        try{
            try{

                defaultData = "0@0/0*0%0&1#0";

                cachedData = defaultData;
                
                dos.writeUTF(defaultData);
                
                bStr = stuff.toByteArray();
                dos.close();

            }catch(IOException e1){
                throw new RecordStoreException();
            }
            // Adding to an empty store creates record 1, the record that every later read and
            // write uses.
            recordStore.addRecord(bStr, 0, bStr.length);

        }catch(RecordStoreException x){
            closeStore();
        }
    }

    private static void loadStore(){
        ByteArrayInputStream d;
        DataInputStream is;
        byte[] data;
        try{
            recordStore = RecordStore.openRecordStore("Enranpture", true);
            
            if(loaded)
                return;
            
            if(recordStore.getNumRecords() == 0){
                openStore();
            
            }else if((data = recordStore.getRecord(1)) != null){
                try{
                    d = new ByteArrayInputStream(data);
                    
                    is = new DataInputStream(d);
                    
                    cachedData = is.readUTF();
                
                    is.close();
                    
                    // An empty stored string is replaced by the default and written back straight
                    // away, since the store is still open.
                    if(cachedData.equals("")){
                        cachedData = "0@0/0*0%0&1#0";
                        writeStore(cachedData);
                    }

                }catch(IOException e){
                    
                }
            }
            
            // Reached even when reading threw an IOException, so the read is not retried; a
            // RecordStoreException skips this and leaves loaded false.
            loaded = true;
    
        }catch(RecordStoreException e){
            
        }
    }
    
    private static void closeStore(){
        
        if(recordStore != null){
            try {
                recordStore.closeRecordStore();
            }
            catch(RecordStoreException e) {}
            recordStore = null;
        }
    }
    
    private static void writeStore(String newData){
        
        byte[] oStr;
        
        try{
        	try{
	            ByteArrayOutputStream b;
        	
        		DataOutputStream o;

                b = new ByteArrayOutputStream();
	            o = new DataOutputStream(b);

                o.writeUTF( newData );

                oStr = b.toByteArray();

                o.close();
            
        	}catch(IOException ioconv){
        		throw new RecordStoreException();
        	}
                        
	        // A closed store is opened, written and closed again; an open one is written in place.
	        if(recordStore == null){
	            loadStore();
            	recordStore.setRecord(1, oStr, 0, oStr.length);
            	closeStore();
            }else{
            	recordStore.setRecord(1, oStr, 0, oStr.length);
            }

       }catch(RecordStoreException e){
       
       }
       
       // The cache changes even when the write failed.
       cachedData = newData;
    }

    static String readStore(){
        if(!loaded){
            loadStore();
            closeStore();
        }
        return cachedData;
    }
       
    /**
     * Expects id@country/name*level%high&last#rest in that order. Each field is cut at the first
     * occurrence of its delimiter, so a delimiter inside the name or level shifts the split, and a
     * missing delimiter or a non-numeric number field throws. Tracing the default 0@0/0*0%0&1#0
     * gives playerId 0, countryCode 0, playerName and levelName "0", highScore 0, lastScore 1 and
     * placeholder "0".
     */
    final void parseSaveString(String inputString){
        
        playerId = Integer.parseInt(inputString.substring( 0, inputString.indexOf('@')));
        countryCode = Integer.parseInt(inputString.substring( inputString.indexOf('@')+1, inputString.indexOf('/')));
        playerName = inputString.substring( inputString.indexOf('/')+1, inputString.indexOf('*'));
        levelName = inputString.substring(inputString.indexOf('*')+1, inputString.indexOf('%') );
        highScore = Integer.parseInt(inputString.substring( inputString.indexOf('%')+1, inputString.indexOf('&')));
        lastScore = Integer.parseInt(inputString.substring( inputString.indexOf('&')+1, inputString.indexOf('#')));
        placeholder = inputString.substring( inputString.indexOf('#')+1, inputString.length());
        
    }
    
    /**
     * Produces the format that parseSaveString reads and saves it immediately: for example, 12,
     * 44, Ann, L2, 900, 300 and x give 12@44/Ann*L2%900&300#x.
     */
    final void buildSaveString(){
        
        
        saveString = String.valueOf(playerId);
        saveString += "@";
        saveString += countryCode;
        saveString += "/";
        saveString += playerName;
        saveString += "*";
        saveString += levelName;
        saveString += "%";
        saveString += highScore;
        saveString += "&";
        saveString += lastScore;
        saveString += "#";
        saveString += placeholder;
        
        
    	writeStore(saveString);
    	
    }
    
}
