/*
 * Builds the main menu screen and swaps it into the activity's coverFrame. The screen has a
 * full-screen background image, a start button in the centre, a level label at the bottom centre
 * and a like icon at the bottom right. The start, level and like views are sized from the shorter
 * screen side. Start builds a new Game from the stored level. The level label only sends an
 * analytics event. The like icon opens the app's store page through a market URI.
 */
package velravan.alexey.bomb;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import velravan.alexey.my_util.ReliefTextView;
import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;

public class Menu {

	RelativeLayout menuFrame;
	MainActivity mainActivity;
	public Menu(MainActivity a){
		Log.d("Game","Menu:    "+this);
		mainActivity=a;
		menuFrame=new RelativeLayout(mainActivity);
		ImageView fon=new ImageView(mainActivity);
		fon.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.win, 50, 50,0));
		fon.setScaleType(ScaleType.CENTER_CROP);
		menuFrame.addView(fon,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		ReliefTextView startButton=new ReliefTextView(mainActivity);
		startButton.setText(mainActivity.getString(R.string.start));
		startButton.setTextColor(Color.BLACK);
		startButton.setGravity(Gravity.CENTER);
		// Both sides are a third of the shorter screen side, so a 1080x1920 screen gives a 360x360
		// px button; the level label on the next lines uses the same size.
		RelativeLayout.LayoutParams startParams=new RelativeLayout.LayoutParams(Math.min(mainActivity.screenW, mainActivity.screenH)/3,Math.min(mainActivity.screenW, mainActivity.screenH)/3);
        startParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        startParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        menuFrame.addView(startButton, startParams);
        ReliefTextView level=new ReliefTextView(mainActivity);
        // The label shows the stored level plus one, so a stored 0 reads as level 1, while the
        // start button passes the raw stored value to Game.
        level.setText(a.getString(R.string.level)+(Storage.getInt(Storage.LEVEL,mainActivity)+1));
        level.setTextColor(Color.BLACK);
        level.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams levelParams=new RelativeLayout.LayoutParams(Math.min(mainActivity.screenW, mainActivity.screenH)/3,Math.min(mainActivity.screenW, mainActivity.screenH)/3);
        levelParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        levelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        menuFrame.addView(level, levelParams);
        
        level.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.myServices.sendAnalyticsEvent( "Level", "click");
			}
		});
        
        startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainActivity.game=new Game(Storage.getInt(Storage.LEVEL,mainActivity),mainActivity);
			}
		});
        
		// Clearing first leaves the menu as the only child of coverFrame.
		mainActivity.coverFrame.removeAllViews();
		mainActivity.coverFrame.addView(menuFrame);
		
		// Runs after the background and buttons are added, so the like icon is the last child and
		// draws above them.
		addFeedBack();
	}
	private void addFeedBack(){

		ImageView like=new ImageView(mainActivity);
		// The icon is decoded and laid out at a tenth of the shorter side, e.g. 108x108 px on a
		// 1080-wide screen.
		like.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.like,Math.min(mainActivity.screenH, mainActivity.screenW)/10 ,Math.min(mainActivity.screenH, mainActivity.screenW)/10,0));	
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Math.min(mainActivity.screenH, mainActivity.screenW)/10,Math.min(mainActivity.screenH, mainActivity.screenW)/10);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		menuFrame.addView(like,lp);
        like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    try {
			    	String appPackageName = mainActivity.getPackageName();
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		            // NO_HISTORY drops the store activity from the back stack once the user leaves
		            // it.
		            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		            // The event is sent before startActivity, so "click like" is logged even when
		            // no app can open the market URI and the launch throws.
		            mainActivity.myServices.sendAnalyticsEvent( "Feedback", "click like");
		            mainActivity.startActivity(intent);
		        } catch(Exception e) { 
		        	// A failed launch, such as no activity matching the market URI, is only
		        	// reported to analytics; the menu stays as it is.
		        	mainActivity.myServices.sendAnalyticsEvent( "ERROR", "Exeption 02");
		        }catch(Error errror){
		        	mainActivity.myServices.sendAnalyticsEvent( "ERROR", "Error 02");
		        }
			}
		});
	}
}
