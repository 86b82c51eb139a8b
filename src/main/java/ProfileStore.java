/*
 * Keeps the player's profile string in record 1 of a record store and caches it in profileData.
 * readProfile loads it once through openProfile and then closes the store; openProfile creates a
 * default record when the store is empty and repairs an empty stored string. writeProfile
 * serialises a new string with writeUTF and overwrites record 1, opening and closing the store
 * itself when it is not already open.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 Persists the player's profile as a single delimited string
 in a record store.
 */
final class ProfileStore{
    
    /**
     * Non-null only between an open and a close; writeProfile uses it to decide whether it must
     * open the store itself.
     */
    static RecordStore recordStore;
    /**
     * Once true, openProfile only reopens the store and skips reading, so later reads are served
     * from profileData.
     */
    static boolean loaded = false;
    static String profileData;
    
    private ProfileStore(){
    }
    
    private static void writeDefaultProfile(){
        ByteArrayOutputStream b;
        String defaultData;
        byte[] bStr;
        DataOutputStream dos;

		b = new ByteArrayOutputStream();
        dos = new DataOutputStream(b);
                
        try{
            try{

                defaultData = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";               
                
                profileData = defaultData;       
                         
                dos.writeUTF(defaultData);
                                
                bStr = b.toByteArray();
                
                dos.close();

            }catch(IOException e1){
                throw new RecordStoreException();
            }
            // Added to an empty store, this becomes the first record, which is the record 1 that
            // is read and overwritten elsewhere.
            recordStore.addRecord(bStr, 0, bStr.length);

        }catch(RecordStoreException x){
        	// On failure the store is closed and nulled, but profileData already holds the
        	// default, so readers still get a parsable string.
        	closeProfile();
        }
    }

    private static void openProfile(){
        ByteArrayInputStream d;
        DataInputStream is;
        byte[] data;
        try{
            
            recordStore = RecordStore.openRecordStore("RockBola1", true);
            if(loaded)
                return;
            
            if(recordStore.getNumRecords() == 0){
                writeDefaultProfile();
            
            }else if((data = recordStore.getRecord(1)) != null){
                try{
                    d = new ByteArrayInputStream(data);
                    
                    is = new DataInputStream(d);
                    
                    profileData = is.readUTF();
                
                    is.close();
                    
                    // An empty stored string is replaced by the default and written back;
                    // recordStore is open here, so writeProfile overwrites record 1 directly.
                    if(profileData.equals("")){
                        profileData = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
                        writeProfile(profileData);
                    }

                }catch(IOException e){
                   
                }
            }
            
            // Set even when reading failed with an IOException, so a failed read is not retried.
            loaded = true;
    
        }catch(RecordStoreException e){
            System.out.println(e);
        }
    }
    
    private static void closeProfile(){
        
        if(recordStore != null){
            try {
                recordStore.closeRecordStore();
            }
            catch(RecordStoreException e) {}
            recordStore = null;
        }
    }
    
    static void writeProfile(String newData){
        byte[] oStr;
        
        try{
        	try{
	        	ByteArrayOutputStream b;
	            DataOutputStream o; 

                b = new ByteArrayOutputStream();
	                o = new DataOutputStream( b );
	                
                o.writeUTF( newData );
	
    	        oStr = b.toByteArray();
	            o.close();
        	}catch(IOException ioconv){
        		throw new RecordStoreException();
        	}
                        
	        if(recordStore == null){
	            openProfile();
            	recordStore.setRecord(1, oStr, 0, oStr.length);
            	closeProfile();
            }else{
            	recordStore.setRecord(1, oStr, 0, oStr.length);
            }

       }catch(RecordStoreException e){
       
       }
       
       // The cache is updated even when the record write failed.
       profileData = newData;
    }

    static String readProfile(){
        if(!loaded){
            openProfile();
            closeProfile();
        }
        return profileData;
    }
    
}
