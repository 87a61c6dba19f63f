/*
 * Shows a full-screen list of other games over drifting clouds and closes itself after a
 * countdown, handing back a result string that records which store pages were opened. onResume
 * builds everything and starts two threads: one moves the clouds and one counts down and then
 * closes. onPause stops both threads and clears the views, so each resume starts fresh. Fon must
 * be built before GamesScrollView, because the list is placed inside the frame that Fon adds.
 */
package velravan.alexey.myad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import velravan.alexey.my_util.ReliefTextView;
import velravan.alexey.my_util.UtilMetods;

import java.util.concurrent.TimeUnit;

/**
 * result starts as a label and grows by one " |package" entry per store click, plus a marker when
 * the click failed.
 */
public class MyAdActivity extends Activity {
	String result = "My AD";
	Thread closeThread;
	Fon fon;
	FrameLayout main;
	GamesScrollView gamesScrollView;
	private int screenW, screenH;
	private AllMyGames allMyGames;
	volatile int timeToClose;
	int logoSize;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = new FrameLayout(this);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(main);
		allMyGames = new AllMyGames(this);
	}

	protected void onResume() {
		getScreenSize();
		logoSize = Math.min(screenW / 3, 256);
		fon = new Fon();
		gamesScrollView = new GamesScrollView();
		// The views from Fon and the list are added first, so the timer added here is drawn on top
		// of them.
		addCloseThread();
		super.onResume();
	}

	private void addCloseThread() {
		final ReliefTextView timer = new ReliefTextView(this);
		timer.setTextColor(Color.BLACK);
		// The timer is a square one seventh of the screen width, in the bottom right corner,
		// starting at 10.
		FrameLayout.LayoutParams timerParams = new FrameLayout.LayoutParams(
				screenW / 7, screenW / 7);
		timerParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		timeToClose = 10;
		timer.setText(timeToClose + "");
		main.addView(timer, timerParams);
		closeThread = new Thread(new Runnable() {
			public void run() {
				try {
					// timeToClose is also lowered from the UI thread by a failed store click, so
					// the countdown can end early, about two seconds after an error. Both changes
					// lock the activity, so neither is lost.
					while (timeToClose > 0) {
						// Each pass sleeps, shows the value, then decrements, so a full run takes
						// about ten seconds. An interrupt during the sleep skips the rest and goes
						// straight to the close code below.
						TimeUnit.SECONDS.sleep(1);
						runOnUiThread(new Runnable() {
							public void run() {
								timer.setText(timeToClose + "");
							}
						});
						synchronized (MyAdActivity.this) {
							timeToClose--;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A countdown that onPause stopped leaves quietly; onResume has started a new one.
				if (closeThread != Thread.currentThread()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		closeThread.start();
	}

	protected void onPause() {
		// Both threads are interrupted before the views are removed, so neither keeps posting
		// updates for views that are gone.
		fon.fonThread.interrupt();
		// The countdown is stopped too, without closing; onResume starts a new one with its timer.
		Thread countdown = closeThread;
		closeThread = null;
		countdown.interrupt();
		// Fon and GamesScrollView add fresh views on every onResume, so clearing here stops copies
		// from piling up.
		main.removeAllViews();
		super.onPause();
	}

	public void onBackPressed() {
		// Interrupting the countdown ends its sleep early, and because closeThread is still that
		// thread, it sets the result and finishes at once.
		closeThread.interrupt();
	}

	@SuppressLint("NewApi")
	private void getScreenSize() {
		Point size = new Point();
		WindowManager w = getWindowManager();
		// Display.getSize needs a newer API level, and the lint suppression lets that call build.
		// Older devices fall back to the plain width and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			screenW = size.x;
			screenH = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			screenW = d.getWidth();
			screenH = d.getHeight();
		}
	}

	class Fon {
		/**
		 * oblakaPosition is a fraction of the screen width in [0,1), advanced by oblakaStep each
		 * frame.
		 */
		float oblakaPosition = 0, oblakaStep = 0.001f;
		ImageView[] oblaka = new ImageView[2];
		FrameLayout.LayoutParams[] oblakaParams = new FrameLayout.LayoutParams[2];
		Thread fonThread;
		FrameLayout midleFrame;

		public Fon() {
			for (int i = 0; i < 2; i++) {
				oblaka[i] = new ImageView(MyAdActivity.this);
				oblaka[i].setImageBitmap(UtilMetods.getBitmap(
						MyAdActivity.this, R.drawable.oblaka, 309, 531, 0));
				oblaka[i].setScaleType(ScaleType.FIT_XY);
				oblakaParams[i] = new FrameLayout.LayoutParams(screenW,
						screenH);
				oblakaParams[i].gravity = Gravity.LEFT | Gravity.TOP;
				// The second cloud image starts one screen width to the right, so the two images
				// tile side by side.
				oblakaParams[i].leftMargin = screenW * i;
				main.addView(oblaka[i], oblakaParams[i]);
			}
			midleFrame = new FrameLayout(MyAdActivity.this);
			main.addView(midleFrame);
			ImageView grass = new ImageView(MyAdActivity.this);
			grass.setImageBitmap(UtilMetods.getBitmap(MyAdActivity.this,
					R.drawable.grass, screenW, screenW * 295 / 765, 0));
			FrameLayout.LayoutParams grassParams = new FrameLayout.LayoutParams(
					screenW, screenW * 295 / 765);
			grassParams.gravity = Gravity.BOTTOM;
			if (screenW > screenH) {
				// In landscape a negative bottom margin pushes part of the grass below the screen
				// edge.
				grassParams.bottomMargin = -screenH / 3;
			}
			main.addView(grass, grassParams);

			ImageView close = new ImageView(MyAdActivity.this);
			close.setImageBitmap(UtilMetods.getBitmap(MyAdActivity.this,
					R.drawable.close, screenW / 15, screenW / 15, 0));
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
					screenW / 15, screenW / 15);
			closeParams.gravity = Gravity.TOP;
			main.addView(close, closeParams);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This exits without calling setResult, so unlike the countdown the caller
					// gets the default cancelled result.
					finish();
				}
			});

			ReliefTextView more = new ReliefTextView(MyAdActivity.this);
			more.setText(getString(R.string.more));
			more.setTextColor(Color.BLACK);
			FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(
					Math.min(screenW, screenH) / 3, Math.min(screenW, screenH) / 7);
			moreParams.gravity = Gravity.LEFT | Gravity.TOP;
			moreParams.leftMargin = Math.min(screenW, screenH) / 3;
			more.setGravity(Gravity.CENTER);
			main.addView(more, moreParams);

			ReliefTextView freeGames = new ReliefTextView(MyAdActivity.this);
			freeGames.setText(getString(R.string.freeGames));
			freeGames.setTextColor(Color.GREEN);
			FrameLayout.LayoutParams freeGamesParams = new FrameLayout.LayoutParams(
					Math.min(screenW, screenH) / 2, Math.min(screenW, screenH) / 5);
			freeGamesParams.gravity = Gravity.LEFT | Gravity.TOP;
			freeGamesParams.leftMargin = screenW / 2;
			if (screenH > screenW) {
				freeGamesParams.topMargin = screenW / 10;
			}
			freeGames.setGravity(Gravity.CENTER);
			main.addView(freeGames, freeGamesParams);

			// Scrolls the two cloud images side by side in an endless loop
			fonThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						// The % 1 wraps the position back to 0. With screenW 800 and position
						// 0.25, the margins are -200 and 600, so the first image slides off to the
						// left while the second fills in behind it.
						oblakaPosition = (oblakaPosition + oblakaStep) % 1;
						oblakaParams[0].leftMargin = (int) (-oblakaPosition * screenW);
						oblakaParams[1].leftMargin = (int) (screenW - oblakaPosition
								* screenW);
						// The margins are computed on this thread, but setLayoutParams runs on the
						// UI thread, which lays the views out again.
						runOnUiThread(new Runnable() {
							public void run() {
								oblaka[0].setLayoutParams(oblakaParams[0]);
								oblaka[1].setLayoutParams(oblakaParams[1]);
							}
						});
						try {
							TimeUnit.MILLISECONDS.sleep(30);
						} catch (InterruptedException e) {
							// sleep clears the interrupt flag when it throws, so the flag is set
							// again here. Otherwise the loop condition would never see the
							// interrupt and the clouds would keep moving.
							Thread.currentThread().interrupt();
						}
					}
				}
			});
			fonThread.start();
		}
	}

	class GamesScrollView {
		/**
		 * These initialisers run before the constructor and read the screen size, so getScreenSize
		 * must already have run. With screenW 720, the list is 600 wide and its left margin is
		 * 100.
		 */
		int wight = screenW * 5 / 6;
		int height = screenH * 7 / 10;
		ScrollView scrollView = new ScrollView(MyAdActivity.this);
		LinearLayout linearLayout;

		public GamesScrollView() {
			FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
					wight, height);
			scrollViewParams.leftMargin = wight / 6;
			if (screenH > screenW) {
				scrollViewParams.topMargin = Math.min(screenH, screenW) / 4;
			} else {
				scrollViewParams.topMargin = Math.min(screenH, screenW) / 8;
			}
			scrollViewParams.gravity = Gravity.LEFT | Gravity.TOP;
			fon.midleFrame.addView(scrollView, scrollViewParams);

			linearLayout = new LinearLayout(MyAdActivity.this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(linearLayout);
			Bitmap image;
			// Each game except this app's own package (compared ignoring case) gets one row,
			// wight/2+5 tall. The image fills the left half and the description the right half.
			for (final MyGame game : allMyGames.allGames.values()) {
				if(!game.packageName.equalsIgnoreCase(getPackageName())){
				FrameLayout gameFrame = new FrameLayout(MyAdActivity.this);
				linearLayout.addView(gameFrame, wight, wight / 2 + 5);
				ImageView imageView = new ImageView(MyAdActivity.this);
				// A nonzero imgResId means the image comes from resources. Otherwise it is decoded
				// from fileName in the app's files directory. Either way it is capped at 256 px
				// square.
				if (game.imgResId != 0) {
					image = UtilMetods.getBitmap(MyAdActivity.this,
							game.imgResId, Math.min(wight / 2,256), Math.min(wight / 2, 256), 0);
				} else {
					image = UtilMetods.getBitmapFromFile(MyAdActivity.this,
							getFilesDir() + "/" + game.fileName, Math.min(wight / 2, 256),
							Math.min(wight / 2, 256));
				}
				imageView.setImageBitmap(image);
				gameFrame.addView(imageView, wight / 2, wight / 2);

				ReliefTextView about = new ReliefTextView(MyAdActivity.this);
				about.setText(game.opisanie);
				about.setTextColor(Color.BLACK);
				FrameLayout.LayoutParams aboutParams = new FrameLayout.LayoutParams(
						wight / 2, wight / 2);
				aboutParams.gravity = Gravity.LEFT | Gravity.TOP;
				aboutParams.leftMargin = wight / 2;
				about.setGravity(Gravity.CENTER_VERTICAL);
				gameFrame.addView(about, aboutParams);
				gameFrame.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ game.packageName));
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							startActivity(intent);
							result += " |" + game.packageName;
						} catch (Exception e) {
							synchronized (MyAdActivity.this) {
								// A failed store launch shortens the countdown to at most two
								// seconds but never lengthens it. This catch and the Error catch
								// below differ only in the marker added to result.
								timeToClose = Math.min(timeToClose, 2);
							}
							Toast.makeText(MyAdActivity.this,
									"Google market error", Toast.LENGTH_LONG)
									.show();
							result += " |" + game.packageName + " -Exception!";
						} catch (Error e) {
							synchronized (MyAdActivity.this) {
								timeToClose = Math.min(timeToClose, 2);
							}
							Toast.makeText(MyAdActivity.this,
									"Google market error", Toast.LENGTH_LONG)
									.show();
							result += " |" + game.packageName + " -Error!";
						}
					}
				});
			}}
		}
	}
}
