/*
 * Loads interstitial ads from two networks, falling back to an in-house ad screen, and also sends
 * Google Analytics hits and asks once for a store rating. adPriority lists network codes in order,
 * and currentADLoading is the index of the network now being tried. loadAD tries that entry on the
 * UI thread. A missing ID or a failed load moves the index on and calls loadAD again, so networks
 * are tried in turn until one loads, the chain reaches MY or the list ends. displayInterstitial
 * resets the index and shows whichever loaded ad it finds, or else starts MyAdActivity. The
 * analytics tracker is built lazily and only when an analytics ID was given.
 */
package velravan.alexey.my_util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalvotix.ads.AdType;
import com.zalvotix.ads.DefaultInterstitialListener;
import com.zalvotix.ads.Interstitial;
import com.zalvotix.ads.Request;

import velravan.alexey.myad.AD_Loader;
import velravan.alexey.myad.MyAdActivity;
import velravan.alexey.myad.R;

import java.util.ArrayList;
import java.util.List;

public class MyServices {
	
	/**
	 * These codes are the values stored in adPriority.
	 */
	private static final int ADMOB=0;
	private static final int MY=1;
	private static final int ZALVOTIX=2;
	private Tracker analiticsTracker;
	public  List<Integer> adPriority = new ArrayList<Integer>();
	
	/**
	 * Index into adPriority for the network now being tried; failures move it forward and
	 * displayInterstitial sets it back to 0.
	 */
	Integer currentADLoading=0;
	
	private final String adId_admob,adId_zalvotix,analiticsId;
	private final Activity activity;
	
	private Interstitial interstitial_zalvotix;
	private InterstitialAd interstitial_admob;
	
	public MyServices( String adId_admob, String adId_zalvotix, String analiticsId, Activity activity) {
		super();
		this.adId_admob = adId_admob;
		this.adId_zalvotix = adId_zalvotix;
		this.analiticsId = analiticsId;
		this.activity = activity;
		
		// Default order is ADMOB, ZALVOTIX, MY. It is set before AD_Loader reads the priority file.
		adPriority.add(ADMOB);
		adPriority.add(ZALVOTIX);
		adPriority.add(MY);
		
		// AD_Loader gets this instance while it is still being built, so the default order above
		// is in place when the priority file is read.
		AD_Loader	ad_Loader=new AD_Loader(activity,this);
		ad_Loader.readPriorityFile();
		
	}

	public void loadAD(){
		Log.d("loadAD", adPriority.toString()+" current:"+currentADLoading);
		
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	// Once the index passes the end, nothing more is loaded. With the default order
		    	// and both IDs null, the index goes 0, 1, 2 and stops at MY.
		    	if(currentADLoading<adPriority.size()){
					switch (adPriority.get(currentADLoading)) {
					case ADMOB:
							if(adId_admob!=null){
								load_AD_ADMOB();
								}else{
									currentADLoading++;
									// runOnUiThread runs its task at once when already on the UI
									// thread, so this retry happens inline inside the current run.
									loadAD();
								}
						break;
					case ZALVOTIX:
							if(adId_zalvotix!=null){
								load_AD_ZALVOTIX();
								}else{
									currentADLoading++;
									loadAD();
								}
						break;
					// MY needs no preloading and does not advance the index, so the chain ends
					// here.
					case MY:
						break;
					default:
						break;
					}
				}
		    }
		});
	}
	
	private void load_AD_ZALVOTIX(){
		try {
			interstitial_zalvotix= new Interstitial(AdType.BANNER_FULLSCREEN);
			interstitial_zalvotix.setInterstitialListener(new DefaultInterstitialListener() {
				@Override
				public void onInterstitialReceiveAd(Interstitial controller) {
					Log.d("onAdLoaded", "zalvotix Loaded");
				}
				@Override
				public void onInterstitialFailWithError(Interstitial interstitial, com.zalvotix.ads.Error error) {
					Log.d("onAdLoaded", "zalvotix onInterstitialFailWithError\n"+error.toString());
					// A failed load moves on to the next network in adPriority.
					currentADLoading++;
					loadAD();
					super.onInterstitialFailWithError(interstitial, error);
				}
			});
			interstitial_zalvotix.loadRequest(new Request().setAppId(adId_zalvotix));
		} catch (Exception e) {
			sendAnalyticsEvent( "ERROR", "load_AD_ZALVOTIX Exception!");
			Log.d("ERROR", "load_AD_ZALVOTIX Exception!");
		}catch (Error error) {
			sendAnalyticsEvent( "ERROR", "load_AD_ZALVOTIX Error!");
			Log.d("ERROR", "load_AD_ZALVOTIX Error!");
		}
	}

	private void load_AD_ADMOB() {
		try {
			// A new InterstitialAd is made on each call, replacing any earlier one.
			interstitial_admob = new InterstitialAd(activity);
			interstitial_admob.setAdUnitId(adId_admob);
			interstitial_admob.setAdListener(new AdListener() {

				@Override
			  public void onAdLoaded() {
					Log.d("onAdLoaded", "admob onAdLoaded");
					super.onAdLoaded();
			  }
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d("onAdLoaded", "admob onAdFailedToLoad. errorCode= "+errorCode);
					currentADLoading++;
					loadAD();
					super.onAdFailedToLoad(errorCode);
				}
				
			});
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			interstitial_admob.loadAd(adRequest);
		} catch (Exception e) {
			sendAnalyticsEvent( "ERROR", "load_AD_ADMOB Exception!");
			Log.d("ERROR", "load_AD_ADMOB Exception!");
		}catch (Error error) {
			sendAnalyticsEvent( "ERROR", "load_AD_ADMOB Error!");
			Log.d("ERROR", "load_AD_ADMOB Error!");
		}
	}
	
	public void displayInterstitial(){
		// Resetting makes the next loadAD start again from the top of adPriority; this method does
		// not start loading itself.
		currentADLoading=0;
		
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	try {
		    		// Readiness is checked ZALVOTIX first, then ADMOB, whatever order adPriority
		    		// holds.
		    		if(interstitial_zalvotix != null && interstitial_zalvotix.isReady()){
		    			sendAnalyticsEvent( "AD", "ZALVOTIX");
		    			Log.d("AD", "ZALVOTIX");
		    			interstitial_zalvotix.showFromActivity(activity);
		    		}else if (interstitial_admob!=null && interstitial_admob.isLoaded()) {
		    			sendAnalyticsEvent( "AD", "ADMOB");
		    			Log.d("AD", "ADMOB");
		    			interstitial_admob.show();
		    		}else{
		    			sendAnalyticsEvent( "AD", "My AD");
		    			Log.d("AD", "My AD");
		    			Intent myADIntent = new Intent(activity,MyAdActivity.class);
						activity.startActivityForResult(myADIntent,1);
					}
		    		} catch (Exception e) {
						sendAnalyticsEvent( "ERROR", "displayInterstitial Exception!");
						Log.d("ERROR", "displayInterstitial Exception!");
					}catch (Error error) {
						sendAnalyticsEvent( "ERROR", "displayInterstitial Error!");
						Log.d("ERROR", "displayInterstitial Error!");
					}
		    }
		});
	}
	
	public void sendAnalyticsData(String screen) {
        Tracker t = getTracker();
        if(t!=null){
        t.setScreenName(screen);
        t.send(new HitBuilders.AppViewBuilder().build());
        }
	    }
	
	public void sendAnalyticsEvent (String type,String event){
    	 Tracker t = getTracker();
    	 if(t!=null){
		 t.send(new HitBuilders.EventBuilder().setCategory(type).setAction(event).build());
    	 }
    }
    /**
     * Synchronized so that calls from several threads create at most one tracker.
     */
    private synchronized Tracker getTracker() {
    	Tracker t;
    	// A null analytics ID turns off all analytics; both send methods skip the hit when this
    	// returns null.
    	if(analiticsId==null){
    		t=null;
    	}else{
		    if (analiticsTracker == null) {
		    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		    	analiticsTracker = analytics.newTracker(analiticsId);
		    }
		    t=analiticsTracker;
    	}
	    return t;
	}
	
public void askFeedback(){
	boolean alreadySended=Storage.getBoolean(Storage.FEEDBACK,activity);
				
	if(alreadySended==false){
				// The counter grows on each call until feedback is marked sent. The dialog appears
				// when the stored count is already 3 or more, that is on the fourth call (counts
				// 0, 1, 2, 3).
				int askCounter = Storage.getInt("feedback_count",activity);
				Storage.setInt("feedback_count",activity,askCounter+1);
				if(askCounter>=3){
					// FEEDBACK is set before the dialog is shown, so the prompt appears at most
					// once, whichever button is pressed or if the dialog is cancelled.
					Storage.setBoolean(Storage.FEEDBACK,activity,true);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(
							activity.getResources().getString(R.string.feedback2))
							.setCancelable(true)
							.setIcon(R.drawable.enot)
							.setTitle(R.string.feedback1)
							.setPositiveButton(
					                activity.getResources().getString(R.string.feedback),
					                new DialogInterface.OnClickListener() {
					                    public void onClick(DialogInterface dialog, int id) {
					                    	try {
					                           	String appPackageName = activity.getPackageName();
					                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
					                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
												Storage.setBoolean(Storage.FEEDBACK,activity,true);
					                            sendAnalyticsEvent("Feedback", "yes");
					                            activity.startActivity(intent);
					                        } catch(Exception e) { 
					                        	sendAnalyticsEvent("ERROR", "Exeption 01");
					                        }catch(Error errror){
					                        	sendAnalyticsEvent("ERROR", "Error 01");
					                        }
					                    	
					                    }
					                }
					        )
							.setNegativeButton(
						                activity.getResources().getString(R.string.Close),
						                new DialogInterface.OnClickListener() {
						                    public void onClick(DialogInterface dialog, int id) {
						                    	sendAnalyticsEvent("Feedback", "no");
						                    }
						                }
						        );	
					AlertDialog alert = builder.create();
					sendAnalyticsEvent("Feedback", "ask");
					alert.show();
				}
			}
		}

}
