/*
 * Builds the ordered list of games to promote. The constructor reads game ids from
 * my_ad_priority.txt and falls back to every built-in game when the file gives none. Built-in ids
 * map to their InternalGames entry. Any other id is added only if AD_Loader has already downloaded
 * its image, with the name and description taken from Storage.
 */
package velravan.alexey.myad;

import android.app.Activity;
import android.util.Log;

import velravan.alexey.my_util.Storage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AllMyGames {
	
    /**
     * Insertion-ordered, so iteration follows the priority list; a repeated id keeps its first
     * position.
     */
    LinkedHashMap<String,MyGame> allGames=new LinkedHashMap<>();
    List<String> priority=new ArrayList<>();
    
    Activity activity;
    final String prioritySource="my_ad_priority.txt";
	InternalGames internalGames;
    
    public AllMyGames(Activity activity){
    	
    	 this.activity=activity;
    	 internalGames=new InternalGames(activity);
    	 readPriorityFile();
    	 
    	 for(String s:priority){
    		 if (internalGames.allIncludedGames.containsKey(s)){
    			 allGames.put(s, internalGames.allIncludedGames.get(s));
    		 }
    		 else loadGame(s);
    		 
    	 }
    }

	private void readPriorityFile() {
		List<String> result=new ArrayList<>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(activity.openFileInput(prioritySource)))) {
		
		String str=null;
	        while ( (str=br.readLine() ) != null ) {
	  			// Lines under five characters are dropped, and the rest lose everything before the
	  			// first 'd'. For example, "12 dxyz" becomes "dxyz", and a line with no 'd' is kept
	  			// whole because indexOf returns -1 and max turns it into 0.
	  			if (str.length()>=5){
	  				result.add(str.substring(Math.max(0, str.indexOf("d"))));
	  			}
	        }
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		priority=result;
		if (priority.isEmpty()){
			// The fallback order follows HashMap iteration, which is unspecified.
			priority.addAll(internalGames.allIncludedGames.keySet());
		}
		
		
	}

	private void loadGame(String s) {		
		
		
		try {
			// Opening and closing the file only tests that the image exists; if it doesn't, the
			// game is left out.
			FileInputStream fis=new FileInputStream (activity.getFilesDir() + "/" +s + "_image.png");
			fis.close();
			String name=Storage.getString(s+"_name",activity);
			String opisanie=Storage.getString(s+"_opisanie",activity);
			// Passes 0 where InternalGames passes a drawable id, and the image file name where
			// InternalGames passes null; the name or description may be null if never stored.
			MyGame game=new MyGame (name,s,opisanie,0, s + "_image.png");
			allGames.put(s, game);
			
		} catch (FileNotFoundException e) {
			Log.d("loadGame",s+"not loaded");
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
