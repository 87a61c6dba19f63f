/*
 * Builds the fullscreen bomb screen and routes wire taps into the current Game. onCreate sizes
 * everything from the shorter screen side, then places the bomb frame and twelve clickable wire
 * slots. It also sets up sounds, volume, vibration, the info button and analytics. On each slot, a
 * first tap selects a wire, a tap on another wire calls rePlug, and a tap on the same wire
 * deselects it. While the stored level is 0, selecting also tints the other wires and shows a Help
 * banner.
 */
package velravan.alexey.bomb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import velravan.alexey.my_util.AutoResizeTextView;
import velravan.alexey.my_util.MyServices;
import velravan.alexey.my_util.ReliefTextView;
import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;

public class MainActivity extends Activity {
	int bombSize, screenW, screenH, wireSize;
	float distance;
	Game game;
	Help help;
	MyServices myServices;
	Sounds sounds;
	RelativeLayout coverFrame;
	FrameLayout timerFrame;
	boolean firstGame;
	RelativeLayout[] wiresFrames = new RelativeLayout[12];

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		timerFrame = findViewById(R.id.timer);
		coverFrame = findViewById(R.id.coverFrame);

		getScreenSize();
		// The bomb is 1.6 times the shorter screen side, wider than the screen. On 1080 by 1920
		// that is 1728, and wires get (int)(1728 * 0.278) = 480.
		bombSize = (int) (Math.min(screenW, screenH) * 1.6f);
		wireSize = (int) (bombSize * 0.278f);

		// These steps read screenW, screenH, bombSize and wireSize, so they must follow
		// getScreenSize and the size lines above.
		setBombSize();
		createWiresFrames();
		new Menu(this);
		sounds = new Sounds(this);
		addInfo();

		setVibro();
		setVolume();

		// The listeners set above use myServices only on user input, which comes after onCreate
		// has assigned it.
		myServices = new MyServices("ADMOB_AD_UNIT_ID", "ZALVOTIX_APP_ID",
				"ANALYTICS_TRACKING_ID", this);
		myServices.sendAnalyticsData("startApp");

		// A stored level of 0 turns on the tutorial hints in MyClickListener.
		firstGame = Storage.getInt(Storage.LEVEL, this) == 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String resultStr = data.getStringExtra("result");
			myServices.sendAnalyticsEvent("AD", resultStr);
			Log.d("AD", resultStr);
		}
	}

	private void setVolume() {
		// The stored volume is re-applied and shown as a rounded percentage: 0.755 becomes 76.
		float volume = sounds.getVolume();
		sounds.setVolume(volume);

		SeekBar seekBar = findViewById(R.id.volume);
		seekBar.setProgress(Math.round(volume * 100));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				myServices.sendAnalyticsEvent("Settings", "Sound Volume");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each move sets the volume at once as progress / 100; analytics fires only when
				// the thumb is released.
				sounds.setVolume(progress / 100f);
			}
		});
	}

	private void setVibro() {
		final boolean vibro = Storage.getBoolean(Storage.VIBRO, this);
		final ImageView vibroIv = findViewById(R.id.vibro);
		int size = Math.min(screenH, screenW) / 10;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vibroIv.getLayoutParams();
		lp.width = size;
		lp.height = size;
		vibroIv.setLayoutParams(lp);

		vibroIv.setImageBitmap(UtilMetods.getBitmap(this, vibro ? R.drawable.vibro
				: R.drawable.no_vibro, size, size, 0));
		vibroIv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Storing the inverse and calling setVibro again re-reads storage and redraws the
				// icon. It also installs a new listener whose captured vibro matches the new
				// state.
				Storage.setBoolean(Storage.VIBRO, MainActivity.this, !vibro);
				setVibro();

				myServices.sendAnalyticsEvent("Settings", "Vibro:" + !vibro);
			}
		});
	}

	private void addInfo() {
		ReliefTextView textView = new ReliefTextView(this);
		textView.setText("?");
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);

		// A square a sixth of the shorter side, centred at the bottom of the table.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(Math.min(
				screenW, screenH) / 6, Math.min(screenW, screenH) / 6);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		((ViewGroup) findViewById(R.id.table)).addView(textView, relativeParams);

		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myServices.sendAnalyticsData("info");
				Intent intent = new Intent(MainActivity.this, Info.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onPause() {
		if (game != null) {
			game.pause = true;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (game != null) {
			game.pause = false;
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// While a game exists, back never closes the activity: it interrupts a running dieThread,
		// or else stops the game.
		if (game != null) {
			if (game.dieThread != null && game.dieThread.isAlive()) {
				game.dieThread.interrupt();
			} else {
				game.stop();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the bomb frame's margins follow the new screen; bombSize, wireSize and the wire
		// slots keep their onCreate values.
		getScreenSize();
		setBombSize();
		super.onConfigurationChanged(newConfig);
	}

	private void createWiresFrames() {
		FrameLayout wiresFrame = findViewById(R.id.wires);

		distance = 0.0425f;
		// With bombSize 1728 the step bombSize * distance is 73.44. Slot 6 sits at left 882, top
		// 146 and slot 11 at left 1249, top 367, so the right-hand wires drop as they move
		// outward.
		for (int i = 6; i < 12; i++) {
			wiresFrames[i] = new RelativeLayout(this);
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(wireSize, wireSize);
			lParams.gravity = Gravity.LEFT | Gravity.TOP;
			lParams.leftMargin = (int) (bombSize * distance * i + wireSize * 0.92f);
			lParams.topMargin = (int) (bombSize * distance * (2 + (i - 6) * 0.6f));
			wiresFrame.addView(wiresFrames[i], lParams);
			wiresFrames[i].setOnClickListener(new MyClickListener(i));
		}
		// Slots 5 down to 0 mirror them, from left 367, top 146 to left 0, top 367. FrameLayout
		// draws later children on top, so this order decides how slots overlap.
		for (int i = 5; i >= 0; i--) {
			wiresFrames[i] = new RelativeLayout(this);
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(wireSize, wireSize);
			lParams.gravity = Gravity.LEFT | Gravity.TOP;
			lParams.leftMargin = (int) (bombSize * distance * i);
			lParams.topMargin = (int) (bombSize * distance * (5 - i * 0.6f));
			wiresFrame.addView(wiresFrames[i], lParams);
			wiresFrames[i].setOnClickListener(new MyClickListener(i));
		}
	}

	private void setBombSize() {
		RelativeLayout bombFrame = findViewById(R.id.bomb);
		FrameLayout.LayoutParams bombFrameParams = new FrameLayout.LayoutParams(bombSize, bombSize);
		bombFrameParams.width = bombSize;
		bombFrameParams.height = bombSize;
		// The bomb is centred horizontally, then vertically centred and moved down by a fifth of
		// the width. On 1080 by 1920 that gives top 312 and left -324, so it overhangs both sides.
		bombFrameParams.topMargin = screenH / 2 - bombSize / 2 + screenW / 5;
		bombFrameParams.leftMargin = screenW / 2 - bombSize / 2;
		bombFrameParams.gravity = Gravity.TOP | Gravity.LEFT;
		bombFrame.setLayoutParams(bombFrameParams);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void getScreenSize() {
		Point size = new Point();
		WindowManager w = getWindowManager();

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

	class MyClickListener implements OnClickListener {
		int wireNumber;

		public MyClickListener(int wireNumber_) {
			wireNumber = wireNumber_;
		}

		@Override
		public void onClick(View v) {
			// Nothing happens with no game or with an empty wire at this slot.
			Game g = game;
			if (g == null || game.wires[wireNumber] == null) {
				return;
			}
			// wireSelected is -1 when no wire is chosen. Otherwise all highlights and any Help
			// banner are cleared first. A different wire is then replugged with the selected one,
			// while the selected wire itself is just deselected.
			if (g.wireSelected != -1) {
				for (Game.Wire w : g.wires) {
					if (w != null) {
						w.wireSelection.setVisibility(RelativeLayout.INVISIBLE);
					}
				}
				if (help != null) {
					help.remove();
				}
				if (wireNumber != g.wireSelected) {
					g.rePlug(wireNumber, g.wireSelected);
				} else {
					g.wireSelected = -1;
				}
			} else {
				// First tap: remember the wire and tint its highlight blue.
				g.wireSelected = wireNumber;
				g.wires[wireNumber].wireSelection.setColorFilter(Color.BLUE,
						PorterDuff.Mode.MULTIPLY);
				g.wires[wireNumber].wireSelection.setVisibility(RelativeLayout.VISIBLE);
				if (firstGame) {
					// tutorial: highlight wires sharing a color in red, the others in green
					Game.Wire wire_selected = g.wires[wireNumber];
					for (Game.Wire w : g.wires) {
						if (w != null) {
							w.wireSelection.setVisibility(RelativeLayout.VISIBLE);
							if (w != wire_selected) {
								// Any colour shared between the two wires gives red. Selected
								// colours 2 and 5 against 5 and 1 is red, and against 0 and 3 is
								// green. The selected wire keeps its blue tint.
								if (wire_selected.color0 == w.color0
										|| wire_selected.color0 == w.color1
										|| wire_selected.color1 == w.color0
										|| wire_selected.color1 == w.color1) {
									w.wireSelection
											.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
								} else {
									w.wireSelection
											.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
								}
							}
						}
					}
					// Help reads game.wires[game.wireSelected], so it must be built after
					// wireSelected is set above.
					help = new Help();
				}
			}
		}
	}

	/**
	 * A two-line hint naming the selected wire's two colours, added to coverFrame at full width
	 * and a quarter of the width in height.
	 */
	class Help {
		AutoResizeTextView textView;

		public Help() {
			textView = new AutoResizeTextView(MainActivity.this);
			textView.setBackgroundResource(R.drawable.help_fon);
			textView.setTextColor(Color.BLACK);

			String s = getString(R.string.help0) + " "
					+ colorName(game.wires[game.wireSelected].color0) + " "
					+ getString(R.string.help1) + " "
					+ colorName(game.wires[game.wireSelected].color1) + " "
					+ getString(R.string.help2);
			textView.setText(s);
			textView.setLines(2);
			textView.setPadding(screenW / 5, screenW / 30, screenW / 20, screenW / 10);

			coverFrame.addView(textView, screenW, screenW / 4);
		}

		/**
		 * Ids 0 to 7 map to colour string resources; any other id gives two spaces.
		 */
		String colorName(int id) {
			String s;
			switch (id) {
			case 0:
				s = getString(R.string.color0);
				break;
			case 1:
				s = getString(R.string.color1);
				break;
			case 2:
				s = getString(R.string.color2);
				break;
			case 3:
				s = getString(R.string.color3);
				break;
			case 4:
				s = getString(R.string.color4);
				break;
			case 5:
				s = getString(R.string.color5);
				break;
			case 6:
				s = getString(R.string.color6);
				break;
			case 7:
				s = getString(R.string.color7);
				break;
			default:
				s = "  ";
			}
			return s;
		}

		void remove() {
			coverFrame.removeView(textView);
			// Clearing the activity's reference tells the next tap that no banner is showing.
			help = null;
		}
	}
}
