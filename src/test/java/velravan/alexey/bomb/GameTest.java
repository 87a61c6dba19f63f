/*
 * Plays rounds of the bomb game through MainActivity's real views under Robolectric: startRound
 * stores a level, launches the app and taps Start, and the tests then tap wire slots and inspect
 * Game's wires, timer and added views. The clock and the death sequence run on the game's own
 * threads, so waitFor alternates idling the main looper with short sleeps. The @After method
 * interrupts and joins those threads. Helpers choose wire pairs by shared colour and search for a
 * full solution, so no test depends on a particular shuffle.
 */
package velravan.alexey.bomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;
import velravan.alexey.myad.MyAdActivity;

/** The game's jobs, played through MainActivity's own views. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	Context app = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** Stores the level, opens the app and taps Start. */
	Game startRound(int level) {
		// The level is stored before launch, so the menu and the new Game read it from storage.
		Storage.setInt("level", app, level);
		controller = StartTest.launch();
		activity = controller.get();
		StartTest.find(activity.coverFrame, "Start").performClick();
		return activity.game;
	}

	/** Runs the main looper until condition holds, while the game's own threads work. */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Work that the game's threads post to the main thread runs only when the looper is
			// idled, so each poll drains the looper first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	void tap(int slot) {
		activity.wiresFrames[slot].performClick();
	}

	/** Polled by waitFor: a read that meets a sound thread's play counts as not yet. */
	boolean played(int rawId) {
		// The pool is a private field of the sounds object, so it is read by reflection.
		SoundPool pool = ReflectionHelpers.getField(activity.sounds, "soundPool");
		try {
			return shadowOf(pool).wasResourcePlayed(rawId);
		} catch (ConcurrentModificationException e) {
			return false;
		}
	}

	Bitmap bitmapOf(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	Bitmap drawable(int id, int width, int height) {
		return UtilMetods.getBitmap(activity, id, width, height, 0);
	}

	static boolean shareColour(Game.Wire a, Game.Wire b) {
		// Each wire has two colour indices, and any of the four pairings counts; for example,
		// (0,1) and (1,2) share colour 1.
		return a.color0 == b.color0 || a.color0 == b.color1 || a.color1 == b.color0
				|| a.color1 == b.color1;
	}

	/** Two occupied slots whose wires share a colour (shared == true) or share none. */
	static int[] pair(Game game, boolean shared) {
		// Scans pairs with i < j over the 12 slots, skips empty slots and returns the first match.
		for (int i = 0; i < 12; i++) {
			for (int j = i + 1; j < 12; j++) {
				if (game.wires[i] != null && game.wires[j] != null
						&& shareColour(game.wires[i], game.wires[j]) == shared) {
					return new int[] { i, j };
				}
			}
		}
		throw new AssertionError("no such pair");
	}

	/** The shortest list of legal slot swaps that brings every wire home. */
	static List<int[]> solution(Game game) {
		// Breadth-first search over arrangements of the 12 slots: paths maps each state to the
		// swaps that first reached it, so no state is queued twice.
		Map<List<Game.Wire>, List<int[]>> paths = new HashMap<List<Game.Wire>, List<int[]>>();
		ArrayDeque<List<Game.Wire>> queue = new ArrayDeque<List<Game.Wire>>();
		List<Game.Wire> first = Arrays.asList(game.wires.clone());
		paths.put(first, new ArrayList<int[]>());
		queue.add(first);
		while (true) {
			List<Game.Wire> state = queue.poll();
			boolean home = true;
			for (int i = 0; i < 12; i++) {
				// A state is solved when every occupied slot holds the wire whose wrightPosition
				// is that slot.
				home &= state.get(i) == null || state.get(i).wrightPosition == i;
			}
			if (home) {
				return paths.get(state);
			}
			for (int i = 0; i < 12; i++) {
				for (int j = i + 1; j < 12; j++) {
					Game.Wire a = state.get(i), b = state.get(j);
					// Only wires with no colour in common may be swapped, because the game leaves
					// a colour-sharing pair in place.
					if (a == null || b == null || shareColour(a, b)) {
						continue;
					}
					List<Game.Wire> next = new ArrayList<Game.Wire>(state);
					next.set(i, b);
					next.set(j, a);
					// States are first reached in breadth-first order, so the stored path is a
					// shortest one.
					if (!paths.containsKey(next)) {
						List<int[]> path = new ArrayList<int[]>(paths.get(state));
						path.add(new int[] { i, j });
						paths.put(next, path);
						queue.add(next);
					}
				}
			}
		}
	}

	/** A swap of two wires that share a colour: the clock runs out in about a second. */
	Game failingRound() throws InterruptedException {
		// Level 2's wires include colour-sharing pairs, and such a swap makes the clock tick every
		// 10 ms until the die view joins coverFrame.
		Game game = startRound(2);
		int[] wrong = pair(game, true);
		tap(wrong[0]);
		tap(wrong[1]);
		waitFor(() -> game.die != null && game.die.getParent() == activity.coverFrame, 5000);
		return game;
	}

	@After
	public void stopThreads() throws InterruptedException {
		// activity is null if the test never launched, and game is null once the round has ended
		// by a win or a back press.
		Game game = activity == null ? null : activity.game;
		if (game != null) {
			// The threads are interrupted and then joined so they stop touching views; the final
			// idle runs anything they had already posted.
			game.timer.thread.interrupt();
			game.timer.thread.join();
			if (game.dieThread != null) {
				game.dieThread.interrupt();
				game.dieThread.join();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startBuildsAShuffledRound() throws InterruptedException {
		Game game = startRound(2);
		int wires = 0;
		for (int i = 0; i < 12; i++) {
			if (game.wires[i] != null) {
				wires++;
				// No wire starts in its home slot, and each wire's view sits in the frame of the
				// slot it occupies.
				assertNotEquals(i, game.wires[i].wrightPosition);
				assertSame(activity.wiresFrames[i], game.wires[i].wireFrame.getParent());
			}
		}
		assertEquals(6, wires);
		// an LED pair a wire, in solved slot order, then the four timer digits
		assertEquals(6 * 2 + 4, activity.timerFrame.getChildCount());
		// led walks timerFrame's children in order: for each home slot, the wire belonging there
		// adds its color0 LED and then its color1 LED, each tinted by multiplying its palette
		// colour.
		int led = 0;
		for (int slot = 0; slot < 12; slot++) {
			for (Game.Wire wire : game.wires) {
				if (wire != null && wire.wrightPosition == slot) {
					for (int colour : new int[] { wire.color0, wire.color1 }) {
						assertEquals(new PorterDuffColorFilter(game.colors[colour], PorterDuff.Mode.MULTIPLY),
								((ImageView) activity.timerFrame.getChildAt(led++)).getColorFilter());
					}
				}
			}
		}
		// Level 2 starts with 120 − 3·2 = 114 seconds, and the wait confirms that the countdown
		// thread ticks.
		assertEquals(114, game.timer.timeLeft);
		waitFor(() -> game.timer.timeLeft < 114, 3000);
	}

	@Test
	public void everyLevelHasItsWiresAndTimeAndNoWireHome() {
		controller = StartTest.launch();
		activity = controller.get();
		// Each level has level + 4 wires, capped at 12, and 120 − 3·level seconds; for example,
		// level 9 has 12 wires and 93 seconds.
		for (int level = 0; level <= 9; level++) {
			Game game = new Game(level, activity);
			// Each Game starts its own timer thread, so it is interrupted at once and only the
			// starting state is checked.
			game.timer.thread.interrupt();
			int wires = 0;
			for (int i = 0; i < 12; i++) {
				if (game.wires[i] != null) {
					wires++;
					assertEquals(i, game.wires[i].position);
					assertNotEquals("level " + level, i, game.wires[i].wrightPosition);
				}
			}
			assertEquals(Math.min(level + 4, 12), wires);
			assertEquals(120 - 3 * level, game.timer.timeLeft);
		}
	}

	@Test
	public void legalSwapMovesSameWireCancels() {
		Game game = startRound(2);
		int[] legal = pair(game, false);
		Game.Wire a = game.wires[legal[0]], b = game.wires[legal[1]];

		tap(legal[0]);
		assertEquals(View.VISIBLE, a.wireSelection.getVisibility());
		// Tapping the selected slot again deselects it: wireSelected goes back to -1, the
		// highlight hides and nothing moves.
		tap(legal[0]);
		assertEquals(-1, game.wireSelected);
		assertEquals(View.INVISIBLE, a.wireSelection.getVisibility());
		assertSame(a, game.wires[legal[0]]);

		tap(legal[0]);
		tap(legal[1]);
		assertSame(b, game.wires[legal[0]]);
		assertSame(a, game.wires[legal[1]]);
		assertSame(activity.wiresFrames[legal[1]], a.wireFrame.getParent());
		// A legal swap keeps the normal tick of 1000 ms.
		assertEquals(1000, game.timerSleepTime);
	}

	@Test
	public void swapSharingAColourMarksBothEndsAndSpeedsTheClock() throws InterruptedException {
		Game game = startRound(2);
		int[] wrong = pair(game, true);
		Game.Wire first = game.wires[wrong[0]], second = game.wires[wrong[1]];
		tap(wrong[0]);
		tap(wrong[1]);
		// Colour-sharing wires stay in place; instead the tick drops to 10 ms and each of the two
		// slots gets a wrong_0 or wrong_1 mark as its top child.
		assertSame(first, game.wires[wrong[0]]);
		assertSame(second, game.wires[wrong[1]]);
		assertEquals(10, game.timerSleepTime);
		int size = activity.wireSize;
		List<Bitmap> marks = Arrays.asList(drawable(R.drawable.wrong_0, size, size),
				drawable(R.drawable.wrong_1, size, size));
		for (int slot : wrong) {
			RelativeLayout frame = activity.wiresFrames[slot];
			assertTrue(marks.contains(bitmapOf(frame.getChildAt(frame.getChildCount() - 1))));
		}
		waitFor(() -> played(R.raw.oops), 2000);
	}

	@Test
	public void wrongImageMatchesTheSharedEnd() {
		Game game = startRound(2);
		// level 2's wires: (0,1) (0,2) (1,2) (2,3) (3,4) (4,5)
		Game.Wire[] byColours = new Game.Wire[6];
		for (Game.Wire wire : game.wires) {
			if (wire != null) {
				// Level 2's home slots run from 3 to 8, so subtracting 3 gives indices 0–5 in the
				// order listed above.
				byColours[wire.wrightPosition - 3] = wire;
			}
		}
		// Each end shows wrong_0 if the shared colour is its color0 and wrong_1 if it is its
		// color1; for example, in case 2, (2,3) and (1,2) share 2, giving wrong_0 on the first
		// wire and wrong_1 on the second.
		int[][] cases = { // second tapped, first tapped, image on second, image on first
				{ 1, 0, R.drawable.wrong_0, R.drawable.wrong_0 },
				{ 3, 2, R.drawable.wrong_0, R.drawable.wrong_1 },
				{ 2, 3, R.drawable.wrong_1, R.drawable.wrong_0 },
				{ 1, 2, R.drawable.wrong_1, R.drawable.wrong_1 } };
		int size = activity.wireSize;
		for (int[] c : cases) {
			int slot0 = byColours[c[0]].position, slot1 = byColours[c[1]].position;
			game.rePlug(slot0, slot1);
			RelativeLayout frame0 = activity.wiresFrames[slot0], frame1 = activity.wiresFrames[slot1];
			// assertSame expects getBitmap to return the identical cached Bitmap for the same id
			// and size.
			assertSame(drawable(c[2], size, size), bitmapOf(frame0.getChildAt(frame0.getChildCount() - 1)));
			assertSame(drawable(c[3], size, size), bitmapOf(frame1.getChildAt(frame1.getChildCount() - 1)));
			// The refused swap leaves each wire where it was, so the next case reads positions
			// afresh.
			assertEquals(slot0, byColours[c[0]].position);
		}
	}

	@Test
	public void bringingEveryWireHomeWinsTheLevel() throws InterruptedException {
		Game game = startRound(0);
		// Every swap in the solution is legal, so tapping its two slots performs it, and the last
		// swap wins.
		for (int[] swap : solution(game)) {
			tap(swap[0]);
			tap(swap[1]);
		}
		assertNull(activity.game);
		// Winning level 0 stores level 1, clears activity.game and raises feedback_count to 1.
		assertEquals(1, Storage.getInt("level", app));
		assertFalse(activity.firstGame);
		waitFor(() -> played(R.raw.win), 2000);
		long won = System.currentTimeMillis();
		waitFor(() -> StartTest.find(activity.coverFrame, "Level 2") != null, 5000);
		// The next menu appears more than two seconds after the win sound, which is why the wait
		// allows five seconds.
		assertTrue(System.currentTimeMillis() - won > 2000);
		assertEquals(1, Storage.getInt("feedback_count", app));
	}

	@Test
	public void timeOutShowsTheDieScreenThenBackGivesMenuAndAd() throws InterruptedException {
		Game game = failingRound();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The death sequence plays two sounds and vibrates for 500 ms.
		waitFor(() -> played(R.raw.die) && played(R.raw.exploide)
				&& shadowOf(vibrator).getMilliseconds() == 500, 2000);

		activity.onBackPressed();
		// Joining dieThread lets the back press finish the death sequence; after that the menu
		// returns and the ad activity is started for a result.
		game.dieThread.join();
		waitFor(() -> StartTest.find(activity.coverFrame, "Start") != null, 2000);
		assertNull(activity.game);
		Intent ad = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MyAdActivity.class.getName(), ad.getComponent().getClassName());
	}

	@Test
	public void lastTenSecondsBringHeartbeatAndSiren() throws InterruptedException {
		// Level 8 starts with 120 − 24 = 96 seconds, and after the wrong swap the 10 ms ticks
		// bring it under ten seconds in about a second.
		Game game = startRound(8);
		List<View> added = new ArrayList<View>();
		((ViewGroup) activity.findViewById(R.id.table))
				.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					public void onChildViewAdded(View parent, View child) {
						added.add(child);
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
		int[] wrong = pair(game, true);
		tap(wrong[0]);
		tap(wrong[1]);
		// Polls without idling the looper; the idle after the timer stops runs whatever the timer
		// posted.
		while (game.timer.timeLeft >= 10) {
			Thread.sleep(1);
		}
		game.timer.thread.interrupt();
		game.timer.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one view, the 200×200 siren, is added to the table, and a rotate animation is
		// created.
		assertEquals(1, added.size());
		assertSame(drawable(R.drawable.sirena, 200, 200), bitmapOf(added.get(0)));
		assertNotNull(game.rotateAnimation);
		waitFor(() -> played(R.raw.heart), 2000);
		// Level 8 fills all 12 slots, so a touch on the wires reaches one through the table.
		int[] at = new int[2];
		activity.wiresFrames[5].getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// A down and an up 10 px inside slot 5 are dispatched through the decor view, as a
			// finger's touch would be, and must select a wire.
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(-1, game.wireSelected);
	}

	@Test
	public void backStopsTheRoundThenLeaves() throws InterruptedException {
		Game game = startRound(2);
		// The first back ends the round: the timer thread stops, the LEDs are cleared and the menu
		// returns; only a second back finishes the activity.
		activity.onBackPressed();
		game.timer.thread.join(2000);
		assertFalse(game.timer.thread.isAlive());
		assertNull(activity.game);
		assertEquals(0, activity.timerFrame.getChildCount());
		assertNotNull(StartTest.find(activity.coverFrame, "Start"));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseHaltsTheCountdown() throws InterruptedException {
		Game game = startRound(2);
		// After a 100 ms settle, 2.2 s pass, which is more than two ticks, without timeLeft
		// changing; resuming restarts the countdown.
		controller.pause();
		Thread.sleep(100);
		int paused = game.timer.timeLeft;
		Thread.sleep(2200);
		assertEquals(paused, game.timer.timeLeft);
		controller.resume();
		waitFor(() -> game.timer.timeLeft < paused, 3000);
	}

	@Test
	public void firstGameColoursTheOtherWiresAndNamesTheColours() {
		Game game = startRound(0);
		int slot = pair(game, false)[0];
		Game.Wire selected = game.wires[slot];
		tap(slot);
		for (Game.Wire wire : game.wires) {
			if (wire != null && wire != selected) {
				assertEquals(View.VISIBLE, wire.wireSelection.getVisibility());
				// In a first game, selecting a wire tints every other wire's highlight red if it
				// shares a colour with the selection and green if it can be swapped.
				int colour = shareColour(selected, wire) ? 0xFFFF0000 : 0xFF00FF00;
				assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY),
						wire.wireSelection.getColorFilter());
			}
		}
		String text = activity.help.textView.getText().toString();
		assertSame(activity.coverFrame, activity.help.textView.getParent());
		// The help text names both colours as separate words and has no space before a full stop.
		assertTrue(text, text.contains(" " + activity.help.colorName(selected.color0) + " "));
		assertTrue(text, text.contains(" " + activity.help.colorName(selected.color1) + " "));
		assertFalse(text, text.contains(" ."));
		View banner = activity.help.textView;
		tap(slot);
		// Deselecting removes the help banner from the screen.
		assertNull(banner.getParent());
	}

	@Test
	public void vibroAndVolumeAreStoredAndRestored() throws InterruptedException {
		controller = StartTest.launch();
		activity = controller.get();
		// The vibro button is sized to a tenth of the shorter screen side.
		int size = Math.min(activity.screenW, activity.screenH) / 10;
		assertSame(drawable(R.drawable.vibro, size, size), bitmapOf(activity.findViewById(R.id.vibro)));
		activity.findViewById(R.id.vibro).performClick();
		((SeekBar) activity.findViewById(R.id.volume)).setProgress(53);
		// After the first activity is destroyed, only storage carries the settings into the next
		// launch inside failingRound.
		controller.pause().stop().destroy();

		failingRound();
		assertSame(drawable(R.drawable.no_vibro, size, size), bitmapOf(activity.findViewById(R.id.vibro)));
		assertEquals(53, ((SeekBar) activity.findViewById(R.id.volume)).getProgress());
		waitFor(() -> played(R.raw.exploide), 2000);
		Thread.sleep(200);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// With vibration switched off, the death sequence must leave the vibrator idle.
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void questionMarkOpensInfoLikeOpensMarketLevelSendsEvent() {
		controller = StartTest.launch();
		activity = controller.get();
		ViewGroup root = (ViewGroup) activity.coverFrame.getParent();
		View table = activity.findViewById(R.id.table);
		// The bomb is stacked below the table, so the table's views draw over it.
		assertTrue(root.indexOfChild(activity.findViewById(R.id.bomb)) < root.indexOfChild(table));
		StartTest.find(table, "?").performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		Info screen = Robolectric.buildActivity(Info.class, info).setup().get();
		String rules = app.getString(R.string.info);
		assertNotNull(StartTest.find(screen.getWindow().getDecorView(), rules));

		ViewGroup menu = (ViewGroup) activity.coverFrame.getChildAt(0);
		// The menu's last child opens a market view intent for the app's own package.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=velravan.alexey.bomb", market.getDataString());

		StartTest.find(activity.coverFrame, "Level 1").performClick();
		// Choosing a level is reported to analytics as a Level / click event.
		assertTrue(StartTest.tracked("event: Level / click"));
	}

	@Test
	public void ratingPromptAsksOnceOnTheFourthCall() {
		controller = StartTest.launch();
		activity = controller.get();
		for (int i = 0; i < 3; i++) {
			// The first three calls only count; the prompt appears on the fourth, and a no answer
			// is tracked and stops further prompts.
			activity.myServices.askFeedback();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.myServices.askFeedback();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StartTest.tracked("event: Feedback / no"));
		ShadowAlertDialog.reset();
		activity.myServices.askFeedback();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Clearing the stored flag lets the prompt return; answering yes opens the market page and
		// sets the flag again.
		Storage.setBoolean("feedback", app, false);
		activity.myServices.askFeedback();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=velravan.alexey.bomb",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(Storage.getBoolean("feedback", app));
	}
}
