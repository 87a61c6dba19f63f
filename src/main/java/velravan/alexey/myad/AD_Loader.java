/*
 * Refreshes promotion data in the background. The constructor starts a thread that downloads two
 * list files into the app's files directory and reads them. It then fetches a name, description
 * and image for each listed game that AllMyGames does not already know. The numeric list from the
 * file named by R.string.ad_file replaces myServices.adPriority, and the game-id list from
 * my_ad_priority.txt goes into the priority field. Downloaded text is saved through Storage under
 * keys built from the game id.
 */
package velravan.alexey.myad;

import android.app.Activity;
import android.util.Log;

import velravan.alexey.my_util.MyServices;
import velravan.alexey.my_util.Storage;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AD_Loader {
	
	Activity activity;
    MyServices myServices;  
	final String priorityAD;
    Thread loaderThread;
    final String prioritySource="my_ad_priority.txt";
    
	final String folder="http://ads.example/";
	   
	 /**
	  * Set by readMyAdPriorityFile; null when the file is missing or has no line of two or more
	  * characters, which skips the per-game downloads.
	  */
	 List<String> priority=null;
	
	public AD_Loader(Activity activity,MyServices myServices){
		
		this.activity=activity;
		this.myServices=myServices;
		
		priorityAD=activity.getString(R.string.ad_file);
		
		
		// The work runs on its own thread because it opens network connections;
		// myServices.adPriority is therefore written from this thread.
		loaderThread=new Thread( new Runnable() {
			@Override
			public void run() {
				
				// Each read follows its download, so it sees the fresh copy when the download
				// worked and the older stored copy when it failed.
				dawnloadFile(priorityAD);
				dawnloadFile(prioritySource);
				readMyAdPriorityFile();
				readPriorityFile();
				if(priority!=null){
					// Built after the downloads so it reads the fresh my_ad_priority.txt. It holds
					// the built-in games plus those whose image file already exists, so only games
					// with neither are fetched.
					AllMyGames allMyGames=new AllMyGames(AD_Loader.this.activity);
					for(String s:priority){
						if(!allMyGames.allGames.containsKey(s)){
							load(s);
						}
					}
				}
				
			}
			
			
			

			// The first line of the text file becomes the name and the remaining lines the
			// description. For example, lines "A", "b", "c" store "A" and "b\nc\n". The image is
			// requested even when the text request fails.
			private void load(String s) {
				
				String value="",opis=""; 
				  try (BufferedReader bufferReader = new BufferedReader(
						  new InputStreamReader(new URL(folder+s+".txt").openStream()))) {
				      value=bufferReader.readLine();
				      Storage.setString(s+"_name", activity, value);
   
				      while ((value=bufferReader.readLine()) != null) {
				        opis=opis+value + "\n";
				      }
				      Storage.setString(s+"_opisanie", activity, opis);
				  } catch (MalformedURLException e) {
				      e.printStackTrace();
				  } catch (IOException e) {
				      e.printStackTrace();
				  }
				  
				  dawnloadFile(s+"_image.png"); 
				
			}




			@SuppressWarnings("unused")
			private boolean isLoaded(String s) {
				try {
					FileInputStream fis=activity.openFileInput(s + "_image");
					fis.close();
					return true;
				} catch (FileNotFoundException e) {
				 
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				return false;
			
			}
		});
		
		loaderThread.start();
	}

	/**
	 * Copies the remote file into the files directory under the same name, 1024 bytes at a time,
	 * replacing any earlier copy. A name whose canonical path falls outside that directory, such
	 * as one with "../", is logged and not written. Failures are only logged.
	 */
	void dawnloadFile(String file) {
		  try (InputStream is = new URL(folder+file).openStream()) {
		      DataInputStream dis = new DataInputStream(is);
		      byte[] buffer = new byte[1024];
		      int length;
		      File baseDir = activity.getFilesDir();
		      File target = new File(baseDir, file);
		      if (!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
		          Log.e("SYNC getUpdate", "file " + file + " is outside of files dir");
		          return;
		      }
		      try (FileOutputStream fos = new FileOutputStream(target)) {
		          while ((length = dis.read(buffer))>0) {
		              fos.write(buffer, 0, length);
		          }
		      }
		      Log.d("SYNC getUpdate", "file " + file+ "  -dawnloaded");

		  } catch (MalformedURLException mue) {
		      Log.e("SYNC getUpdate", "malformed url error", mue);
		  } catch (IOException ioe) {
		      Log.e("SYNC getUpdate", "io error", ioe);
		  } catch (SecurityException se) {
		      Log.e("SYNC getUpdate", "security error", se);
		  }
	}

	
	/**
	 * Keeps lines of two or more characters unchanged. AllMyGames reads the same file but keeps
	 * only lines of five or more characters and cuts each before its first 'd'.
	 */
	private void readMyAdPriorityFile() {
		List<String> result=null;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(activity.openFileInput(prioritySource)))) {
		
		String str=null;
		result=new ArrayList<String>();
	        while ( (str=br.readLine() ) != null ) {
	  			if (str.length()>=2){
	  				result.add(str);
	  			}
	        }
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result==null||result.isEmpty()){
			priority=null;
        }
		else{
			priority=result;
		}
	}
	
	
	/**
	 * Lines that don't parse as integers are skipped; for example, "3", "x", "1" gives [3, 1].
	 */
	public void readPriorityFile() {
		List<Integer> result=null;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(activity.openFileInput(priorityAD)))) {
		
		String str=null;
		result=new ArrayList<Integer>();
	        while ( (str=br.readLine() ) != null ) {
	        	Integer ad=null;		    	
	  			try {
	  				ad=Integer.parseInt(str) ;
	    		}    
	  			catch( Exception | Error e) {}
	  			if (ad!=null)result.add(ad);
	        }
	        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result==null||result.isEmpty()){
			// No usable ad priority file: MyServices keeps its own order, and priority, the game
			// list, stays as readMyAdPriorityFile left it.
        }
		else{
			myServices.adPriority=result;
		}
	}

}
