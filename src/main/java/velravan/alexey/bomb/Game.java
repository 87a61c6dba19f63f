/*
 * Runs one round of a wire-swapping puzzle. The constructor builds the solved layout for the
 * level, marks each slot's target colors with two LEDs, scrambles the wires by legal swaps and
 * starts a countdown Timer on its own thread. rePlug is the move: swapping two wires that share a
 * color marks them wrong and speeds the countdown, otherwise it swaps them and check calls win
 * once every wire sits in its solved slot. When the timer reaches zero it calls fail, which shows
 * the die image and returns to the Menu after eight seconds. The wires array is shared by Wire,
 * the timer thread and the move logic, and every end path clears mainActivity.game.
 */
package velravan.alexey.bomb;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;

import java.util.concurrent.TimeUnit;

public class Game {
    MainActivity mainActivity;
    /**
     * Full-screen image added over the board by fail.
     */
    ImageView die;
    /**
     * Waits eight seconds after fail before remove; remove interrupts it, which ends the wait
     * early.
     */
    Thread dieThread;
    /**
     * Indexed by board slot; a null entry is an empty slot. Wire.setWrightPosition and
     * setNewPosition keep each entry pointing at the wire currently drawn in that slot.
     */
    Wire[] wires = new Wire[12];
    /**
     * While true, the timer thread sleeps in one-second steps and does not count down.
     */
    boolean pause;
    Timer timer;
    /**
     * Created when ten seconds remain; win, fail and stop set its duration to 1 ms to end the
     * siren early.
     */
    RotateAnimation rotateAnimation;
    /**
     * Wire.color0 and color1 index into this array; the generated layouts use indexes 0 to 7, so
     * all eight entries are reachable.
     */
    int[] colors = new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.WHITE, Color.BLACK};
    /**
     * -1 means no wire is selected; rePlug resets it after every attempt.
     */
    int wireSelected = -1;
    /**
     * Milliseconds between timer ticks, read again on every tick. Each tick removes one second, so
     * after a wrong swap sets it to 10, thirty seconds left drain in about 0.3 s.
     */
    int timerSleepTime = 1000;
    int level;


    /**
     * Order matters: frames are cleared first because the wires are added into them,
     * generateDefusedBomb must fill wires before setClemmsColors reads the solved slots, and the
     * shuffle must follow both. The countdown starts at 120 - level*3 seconds, e.g. level 5 gives
     * 105 s.
     */
    public Game(int level_, MainActivity mainActivity_) {
        mainActivity_.myServices.loadAD();
        Log.d("Game", "new Game:" + level+"    "+this);
        mainActivity_.myServices.sendAnalyticsData("game. level:"+level_);
        level = level_;
        mainActivity = mainActivity_;
        mainActivity.coverFrame.removeAllViews();
        mainActivity.timerFrame.removeAllViews();
        for (RelativeLayout frame : mainActivity.wiresFrames) frame.removeAllViews();
        generateDefusedBomb();
        setClemmsColors();
        wiresShuffle();
        timer = new Timer(120-level*3);
    }

    /**
     * Both slots must hold a wire, otherwise reading its colors throws NullPointerException.
     */
    void rePlug(int wire0, int wire1) {
        Wire wi0 = wires[wire0];
        Wire wi1 = wires[wire1];
        // Any shared color rejects the swap. The four branches only pick which half to mark:
        // wrong_0 marks the color0 end and wrong_1 the color1 end. For wires (0,2) and (1,2) only
        // color1 matches, so both get wrong_1.
        if (wi0.color0 == wi1.color0) {
            ImageView wrong0 = new ImageView(mainActivity);
            wrong0.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_0, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire0].addView(wrong0);
            ImageView wrong1 = new ImageView(mainActivity);
            wrong1.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_0, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire1].addView(wrong1);
            // The penalty for a rejected swap: the countdown runs at 10 ms per second from now on.
            timerSleepTime = 10;
            mainActivity.sounds.playOops(1, 0.5f);
        } else if (wi0.color0 == wi1.color1) {
            ImageView wrong0 = new ImageView(mainActivity);
            wrong0.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_0, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire0].addView(wrong0);
            ImageView wrong1 = new ImageView(mainActivity);
            wrong1.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_1, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire1].addView(wrong1);
            timerSleepTime = 10;
            mainActivity.sounds.playOops(1, 0.5f);
        } else if (wi0.color1 == wi1.color0) {
            ImageView wrong0 = new ImageView(mainActivity);
            wrong0.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_1, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire0].addView(wrong0);
            ImageView wrong1 = new ImageView(mainActivity);
            wrong1.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_0, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire1].addView(wrong1);
            timerSleepTime = 10;
            mainActivity.sounds.playOops(1, 0.5f);
        } else if (wi0.color1 == wi1.color1) {
            ImageView wrong0 = new ImageView(mainActivity);
            wrong0.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_1, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire0].addView(wrong0);
            ImageView wrong1 = new ImageView(mainActivity);
            wrong1.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wrong_1, mainActivity.wireSize, mainActivity.wireSize, 0));
            mainActivity.wiresFrames[wire1].addView(wrong1);
            timerSleepTime = 10;
            mainActivity.sounds.playOops(1, 0.5f);
        } else {
            // Both wires move, and each setNewPosition overwrites wires at its target slot. The
            // two slots therefore swap entries and none is left stale.
            wi0.setNewPosition(wire1);
            wi1.setNewPosition(wire0);
            check();
        }
        // Whether or not the swap was accepted, the selection is cleared and every highlight is
        // hidden.
        wireSelected = -1;
        for (Wire wir : wires) {
            if (wir != null)
                wir.wireSelection.setVisibility(View.INVISIBLE);
        }
    }

    private void check() {
        // Returns at the first wire away from its solved slot; win runs only when all wires match.
        for (Wire wi : wires) {
            if (wi != null)
                if (wi.wrightPosition != wi.position) return;
        }
        win();
    }

    private void win() {
        Log.d("Game", "win:" + level+"    "+this);
        mainActivity.myServices.sendAnalyticsData("win");
        // Raises the stored level by one, so the next Game is built one level harder.
        Storage.setInt(Storage.LEVEL,mainActivity,Storage.getInt(Storage.LEVEL,mainActivity)+1);
        mainActivity.firstGame=false;
        mainActivity.game = null;
        // Stops the countdown so fail can no longer fire after a win.
        timer.thread.interrupt();
        if (rotateAnimation != null) rotateAnimation.setDuration(1);
        mainActivity.sounds.stopHeart();
        mainActivity.sounds.playWin(1,0.5f);
        // Removes the timer digits and the LEDs, which share timerFrame.
        mainActivity.timerFrame.removeAllViews();
        // Keeps the win screen for three seconds, then builds the Menu on the UI thread. An
        // interrupt only cuts the wait short and the Menu is still shown.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.SECONDS.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.game = null;
                        new Menu(mainActivity);
                        mainActivity.myServices.askFeedback();
                    }
                });
            }
        });
        t.start();

    }

    /**
     * Called from the timer thread when time runs out, so every view change is posted with
     * runOnUiThread.
     */
    void fail() {
        Log.d("Game", "fail:"+level+"    "+this);
        mainActivity.myServices.sendAnalyticsData("fail");
        if (rotateAnimation != null) rotateAnimation.setDuration(1);
        // Interrupting the timer thread from inside itself is harmless, because the tick loop
        // returns right after calling fail.
        timer.thread.interrupt();
        die = new ImageView(mainActivity);
        die.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.die, 50, 50, 0));
        die.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.coverFrame.addView(die, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mainActivity.sounds.stopHeart();
                mainActivity.sounds.playDie(1,0.5f);
                mainActivity.sounds.playExploide(1,0.5f);
            }
        });
        // Both the normal wake-up and an interrupt go on to remove and the interstitial, so the
        // round always ends.
        dieThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.SECONDS.sleep(8);
                    remove();
                    mainActivity.myServices.displayInterstitial();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    remove();
                    mainActivity.myServices.displayInterstitial();
                }
            }
        });
        dieThread.start();
    }

    /**
     * Shared teardown for fail and stop: it clears the wire frames and opens the Menu on the UI
     * thread. A null dieThread means fail never ran, so there is nothing to interrupt.
     */
    void remove() {
        if(dieThread!=null)dieThread.interrupt();
        mainActivity.game = null;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (RelativeLayout wiresFrame : mainActivity.wiresFrames) wiresFrame.removeAllViews();
                new Menu(mainActivity);
            }
        });
    }
    /**
     * Ends the round without a win, so the stored level is unchanged. It stops the timer and
     * siren, then delegates to remove.
     */
    void stop(){
        mainActivity.game = null;
        timer.thread.interrupt();
        if (rotateAnimation != null) rotateAnimation.setDuration(1);
        mainActivity.sounds.stopHeart();
        mainActivity.timerFrame.removeAllViews();
        remove();
    }

    /**
     * Runs before the shuffle, so wires[i] is still the wire that belongs in slot i and the LED
     * pair shows the target colors for that slot.
     */
    private void setClemmsColors() {
        // With bombSize 1000: 80 px LEDs, starting at x 220 and y 280.
        int ledSize=(int)(mainActivity.bombSize*0.08f);
        int ledStartX=(int)(mainActivity.bombSize*0.22f);
        int ledStartY=(int)(mainActivity.bombSize*0.28f);

        for (int i = 0; i < wires.length; i++) {
            Wire wi = wires[i];
            if (wi != null) {
                ImageView led0=new ImageView(mainActivity);
                led0.setImageBitmap(UtilMetods.getBitmap(mainActivity,R.drawable.led,ledSize,ledSize,0));
                FrameLayout.LayoutParams params0=new FrameLayout.LayoutParams(ledSize,ledSize);
                params0.gravity=Gravity.TOP|Gravity.LEFT;
                // Slots are spaced distance*bombSize apart. With bombSize 1000 and distance 0.05,
                // slot 2 starts at 220 + 100 = 320.
                params0.leftMargin=(int)(ledStartX+mainActivity.distance*mainActivity.bombSize*i);
                params0.topMargin=ledStartY;
                // MULTIPLY tints the LED drawable with the colors entry for this wire's color0.
                led0.setColorFilter(colors[wi.color0], PorterDuff.Mode.MULTIPLY);
                mainActivity.timerFrame.addView(led0,params0);
                ImageView led1=new ImageView(mainActivity);
                led1.setImageBitmap(UtilMetods.getBitmap(mainActivity,R.drawable.led,ledSize,ledSize,0));
                FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(ledSize,ledSize);
                params1.gravity=Gravity.TOP|Gravity.LEFT;
                // The second LED sits 0.3 of a slot spacing to the right of the first, i.e. 335 in
                // the example above.
                params1.leftMargin=(int)(ledStartX+mainActivity.distance*mainActivity.bombSize*i+mainActivity.distance*mainActivity.bombSize*0.3f);
                params1.topMargin=ledStartY;
                led1.setColorFilter(colors[wi.color1], PorterDuff.Mode.MULTIPLY);
                mainActivity.timerFrame.addView(led1,params1);
            }
        }
    }

    /**
     * Each random swap obeys the rule rePlug enforces, so undoing the swaps in reverse order is
     * always a legal solution.
     */
    private void wiresShuffle() {
        // random swaps between wires that share no color
        for (int i = 0; i < level*2+5; i++) {
            Wire wiTmp1 = null;
            int pos1 = 0;
            while (wiTmp1 == null) {
                // The random index covers all 12 slots, so empty slots are retried until a wire is
                // found.
                pos1 = (int) (Math.random() * 12);
                wiTmp1 = wires[pos1];
            }
            Wire wiTmp2 = null;
            int pos2 = 0;
            // A wire shares colors with itself, so this condition also keeps pos2 from equalling
            // pos1.
            while (wiTmp2 == null || wiTmp1.color0 == wiTmp2.color0 || wiTmp1.color0 == wiTmp2.color1 || wiTmp1.color1 == wiTmp2.color0 || wiTmp1.color1 == wiTmp2.color1) {
                pos2 = (int) (Math.random() * 12);
                wiTmp2 = wires[pos2];
            }
            // Both wires move so that both slots in wires stay filled.
            wiTmp2.setNewPosition(pos1);
            wiTmp1.setNewPosition(pos2);
        }
        // move away any wire still left in its correct slot
        for (int i = 0; i < 12; i++) {
            Wire wiTmp1 = wires[i];
            // A wire left in its solved slot i is swapped with a wire that shares no color. Solved
            // slots are unique, so neither wire lands in its own slot, and no wire is in place
            // after this pass. check therefore cannot win before the first move.
            if (wiTmp1 != null && wiTmp1.wrightPosition == wiTmp1.position) {
                Wire wiTmp2 = null;
                int pos2 = 0;
                while (wiTmp2 == null || wiTmp1.color0 == wiTmp2.color0 || wiTmp1.color0 == wiTmp2.color1 || wiTmp1.color1 == wiTmp2.color0 || wiTmp1.color1 == wiTmp2.color1 || wiTmp2.wrightPosition == i) {
                    pos2 = (int) (Math.random() * 12);
                    wiTmp2 = wires[pos2];
                }
                wiTmp2.setNewPosition(i);
                wiTmp1.setNewPosition(pos2);
            }
        }
    }

    /**
     * Fixes the solved layout: wiresCount is level + 4, capped at 12, e.g. level 0 gives 4 wires
     * and any level of 8 or more gives 12. Each wire fills one slot, and counts below 4 match no
     * case.
     */
    private void generateDefusedBomb() {
        int wiresCount=Math.min(level+4,12);
        switch (wiresCount) {
            case 4:
                // setWrightPosition places the wire in its solved slot and in wires; smaller
                // layouts occupy middle slots, here 4 to 7.
                new Wire(0, 1).setWrightPosition(4);
                new Wire(1, 2).setWrightPosition(5);
                new Wire(2, 3).setWrightPosition(6);
                new Wire(3, 4).setWrightPosition(7);
                break;
            case 5:
                new Wire(0, 1).setWrightPosition(3);
                new Wire(0, 2).setWrightPosition(4);
                new Wire(1, 2).setWrightPosition(5);
                new Wire(2, 3).setWrightPosition(6);
                new Wire(3, 4).setWrightPosition(7);
                break;
            case 6:
                new Wire(0, 1).setWrightPosition(3);
                new Wire(0, 2).setWrightPosition(4);
                new Wire(1, 2).setWrightPosition(5);
                new Wire(2, 3).setWrightPosition(6);
                new Wire(3, 4).setWrightPosition(7);
                new Wire(4, 5).setWrightPosition(8);
                break;
            case 7:
                new Wire(0, 1).setWrightPosition(2);
                new Wire(0, 2).setWrightPosition(3);
                new Wire(1, 2).setWrightPosition(4);
                new Wire(2, 3).setWrightPosition(5);
                new Wire(2, 4).setWrightPosition(6);
                new Wire(3, 4).setWrightPosition(7);
                new Wire(3, 5).setWrightPosition(8);
                break;
            case 8:
                new Wire(0, 1).setWrightPosition(2);
                new Wire(0, 2).setWrightPosition(3);
                new Wire(1, 2).setWrightPosition(4);
                new Wire(2, 3).setWrightPosition(5);
                new Wire(2, 4).setWrightPosition(6);
                new Wire(3, 4).setWrightPosition(7);
                new Wire(3, 5).setWrightPosition(8);
                new Wire(4, 5).setWrightPosition(9);
                break;
            case 9:
                new Wire(0, 1).setWrightPosition(1);
                new Wire(0, 2).setWrightPosition(2);
                new Wire(1, 2).setWrightPosition(3);
                new Wire(2, 3).setWrightPosition(4);
                new Wire(2, 4).setWrightPosition(5);
                new Wire(3, 4).setWrightPosition(6);
                new Wire(3, 5).setWrightPosition(7);
                new Wire(4, 5).setWrightPosition(8);
                new Wire(4, 6).setWrightPosition(9);
                break;
            case 10:
                new Wire(0, 1).setWrightPosition(1);
                new Wire(0, 2).setWrightPosition(2);
                new Wire(1, 2).setWrightPosition(3);
                new Wire(2, 3).setWrightPosition(4);
                new Wire(2, 4).setWrightPosition(5);
                new Wire(3, 4).setWrightPosition(6);
                new Wire(3, 5).setWrightPosition(7);
                new Wire(4, 5).setWrightPosition(8);
                new Wire(4, 6).setWrightPosition(9);
                new Wire(5, 6).setWrightPosition(10);
                break;
            case 11:
                new Wire(0, 1).setWrightPosition(0);
                new Wire(0, 2).setWrightPosition(1);
                new Wire(1, 2).setWrightPosition(2);
                new Wire(2, 3).setWrightPosition(3);
                new Wire(2, 4).setWrightPosition(4);
                new Wire(3, 4).setWrightPosition(5);
                new Wire(3, 5).setWrightPosition(6);
                new Wire(4, 5).setWrightPosition(7);
                new Wire(4, 6).setWrightPosition(8);
                new Wire(5, 6).setWrightPosition(9);
                new Wire(5, 7).setWrightPosition(10);
                break;
            case 12:
                new Wire(0, 1).setWrightPosition(0);
                new Wire(0, 2).setWrightPosition(1);
                new Wire(1, 2).setWrightPosition(2);
                new Wire(2, 3).setWrightPosition(3);
                new Wire(2, 4).setWrightPosition(4);
                new Wire(3, 4).setWrightPosition(5);
                new Wire(3, 5).setWrightPosition(6);
                new Wire(4, 5).setWrightPosition(7);
                new Wire(4, 6).setWrightPosition(8);
                new Wire(5, 6).setWrightPosition(9);
                new Wire(5, 7).setWrightPosition(10);
                new Wire(6, 7).setWrightPosition(11);
                break;
        }
    }


    /**
     * Draws the countdown as separate minute, tens and units digit images, each first showing
     * digit 8. It decrements timeLeft on its own thread and starts the siren at ten seconds.
     */
    class Timer {
        final ImageView min;
        final ImageView decSec;
        final ImageView sec;
        final ImageView secIndicator;
        int timeLeft;
        Thread thread;

        public Timer(int seconds){
            timeLeft=seconds;
            // Indexed by digit value; setTimer looks up each displayed digit here, so values must
            // stay between 0 and 9.
            final int[] digits={R.drawable.dig0, R.drawable.dig1, R.drawable.dig2, R.drawable.dig3,
                    R.drawable.dig4, R.drawable.dig5, R.drawable.dig6,
                    R.drawable.dig7, R.drawable.dig8, R.drawable.dig9};
            min=new ImageView(mainActivity);
            min.setImageBitmap(UtilMetods.getBitmap(mainActivity, digits[8], (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.065f), 0));
            FrameLayout.LayoutParams paramsMin=new FrameLayout.LayoutParams((int) (mainActivity.bombSize*0.055f),(int) (mainActivity.bombSize*0.065f));
            // All four images share one row at 41.7% of bombSize. Left to right they sit at 43%
            // (minutes), 48% (blinking separator), 53% (tens) and 58.5% (seconds).
            paramsMin.topMargin=(int)(mainActivity.bombSize * 0.417f);
            paramsMin.leftMargin=(int)(mainActivity.bombSize * 0.43f);
            paramsMin.gravity=Gravity.TOP|Gravity.LEFT;
            mainActivity.timerFrame.addView(min,paramsMin);
            decSec=new ImageView(mainActivity);
            decSec.setImageBitmap(UtilMetods.getBitmap(mainActivity, digits[8], (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.065f), 0));
            FrameLayout.LayoutParams paramsDecSec=new FrameLayout.LayoutParams((int) (mainActivity.bombSize*0.055f),(int) (mainActivity.bombSize*0.065f));
            paramsDecSec.topMargin=(int)(mainActivity.bombSize * 0.417f);
            paramsDecSec.leftMargin=(int)(mainActivity.bombSize * 0.53f);
            paramsDecSec.gravity=Gravity.TOP|Gravity.LEFT;
            mainActivity.timerFrame.addView(decSec,paramsDecSec);
            sec=new ImageView(mainActivity);
            sec.setImageBitmap(UtilMetods.getBitmap(mainActivity, digits[8], (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.065f), 0));
            FrameLayout.LayoutParams paramsSec=new FrameLayout.LayoutParams((int) (mainActivity.bombSize*0.055f),(int) (mainActivity.bombSize*0.065f));
            paramsSec.topMargin=(int)(mainActivity.bombSize * 0.417f);
            paramsSec.leftMargin=(int)(mainActivity.bombSize * 0.585f);
            paramsSec.gravity=Gravity.TOP|Gravity.LEFT;
            mainActivity.timerFrame.addView(sec,paramsSec);
            secIndicator=new ImageView(mainActivity);
            secIndicator.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.sec, (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.065f), 0));
            FrameLayout.LayoutParams paramsSecInd=new FrameLayout.LayoutParams((int) (mainActivity.bombSize*0.055f),(int) (mainActivity.bombSize*0.065f));
            paramsSecInd.topMargin=(int)(mainActivity.bombSize * 0.417f);
            paramsSecInd.leftMargin=(int)(mainActivity.bombSize * 0.48);
            paramsSecInd.gravity=Gravity.TOP|Gravity.LEFT;
            mainActivity.timerFrame.addView(secIndicator,paramsSecInd);

            // The loop ends through an interrupt, either caught from a sleep or seen by the
            // isInterrupted check, or by returning after fail.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            // Because timerSleepTime is read on each pass, a wrong swap speeds up
                            // the countdown from the next tick on.
                            TimeUnit.MILLISECONDS.sleep(timerSleepTime);
                            // Pausing holds the countdown without losing the tick already slept.
                            while(pause){
                                TimeUnit.MILLISECONDS.sleep(1000);
                            }
                            timeLeft--;
                            // The check comes before the display update, so fail runs without
                            // drawing 0:00.
                            if (timeLeft == 0){
                                fail();
                                return;
                            }
                            setTimer();
                            // Runs once, on the tick that reaches ten seconds.
                            if (timeLeft == 10) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.sounds.playHeart(1,0.5f);
                                        ViewGroup parent=mainActivity.findViewById(R.id.table);
                                        final ImageView sirena = new ImageView(mainActivity);
                                        sirena.setImageBitmap(UtilMetods.getBitmap(mainActivity,R.drawable.sirena,200,200,0));
                                        parent.addView(sirena, mainActivity.bombSize,mainActivity.bombSize);
                                        // Pivot (0,0) spins the siren about its top-left corner. A
                                        // duration of 1000 ms with repeatCount 10 gives 11 turns,
                                        // about eleven seconds, after which onAnimationEnd removes
                                        // the image.
                                        rotateAnimation = new RotateAnimation(0, 360, 0, 0);
                                        rotateAnimation.setInterpolator(new LinearInterpolator());
                                        rotateAnimation.setDuration(1000);
                                        rotateAnimation.setRepeatCount(10);
                                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                parent.removeView(sirena);
                                            }
                                        });
                                        sirena.startAnimation(rotateAnimation);
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }

                // The digits are computed on the timer thread and captured as finals for the UI
                // runnable. For 105 s: min 1, decSecs 4, secs 5, shown as 1:45.
                private void setTimer() {
                    final int min=timeLeft/60;
                    final int decSecs=(timeLeft%60)/10;
                    final int secs=timeLeft%10;
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Timer.this.min.setImageBitmap(UtilMetods.getBitmap(mainActivity, digits[min], (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.075f), 0));
                            decSec.setImageBitmap(UtilMetods.getBitmap(mainActivity, digits[decSecs], (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.075f), 0));
                            sec.setImageBitmap(UtilMetods.getBitmap(mainActivity, digits[secs], (int) (mainActivity.bombSize * 0.055f), (int) (mainActivity.bombSize * 0.075f), 0));
                            // Blinks the separator: hidden on even seconds, shown on odd ones.
                            if (secs % 2 == 0) secIndicator.setVisibility(View.INVISIBLE);
                            else secIndicator.setVisibility(View.VISIBLE);
                        }
                    });
                }

            });
            thread.start();

        }

    }




    /**
     * One draggable wire: position is the slot it occupies now and wrightPosition the slot it must
     * end in. Its views live in wireFrame, which is moved between slot frames.
     */
    class Wire {
        ImageView wireColor0;
        ImageView wireColor1;
        ImageView wireSelection;
        int position;
        int wrightPosition;
        int color0;
        int color1;
        RelativeLayout wireFrame;
        RelativeLayout parent;

        public Wire(int color0_, int color1_) {
            color0 = color0_;
            color1 = color1_;
            init();
        }

        /**
         * Used only while building the solved layout: both positions start equal, and wireFrame is
         * added to that slot's frame.
         */
        public void setWrightPosition(int position_) {
            position = position_;
            wrightPosition = position_;
            wires[position_] = this;
            parent = mainActivity.wiresFrames[position_];
            parent.addView(wireFrame);
        }

        /**
         * It overwrites only the target entry of wires and leaves the old slot untouched. Moves
         * must therefore come in pairs, as in rePlug and wiresShuffle, so the partner overwrites
         * the old slot.
         */
        public void setNewPosition(int positionNew) {
            position = positionNew;
            // Detaching first is required because a view can belong to only one parent.
            if(parent!=null)parent.removeView(wireFrame);
            parent = mainActivity.wiresFrames[positionNew];
            parent.addView(wireFrame);
            wires[positionNew] = this;
        }
        /**
         * Layers three views in order: the hidden selection highlight, the background tinted with
         * color0, and the color overlay tinted with color1 on top.
         */
        void init(){
            wireFrame=new RelativeLayout(mainActivity);

            wireSelection=new ImageView(mainActivity);
            wireSelection.setImageBitmap(UtilMetods.getBitmap(mainActivity,R.drawable.wire_selection_wite,mainActivity.wireSize,mainActivity.wireSize,0));
            wireSelection.setVisibility(View.INVISIBLE);
            wireFrame.addView(wireSelection);

            wireColor0=new ImageView(mainActivity);
            wireColor0.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wire_bg,mainActivity.wireSize,mainActivity.wireSize,0));
            wireColor0.setColorFilter(colors[color0], PorterDuff.Mode.MULTIPLY);
            wireFrame.addView(wireColor0);

            wireColor1=new ImageView(mainActivity);
            wireColor1.setImageBitmap(UtilMetods.getBitmap(mainActivity, R.drawable.wire_color,mainActivity.wireSize,mainActivity.wireSize,0));
            wireColor1.setColorFilter(colors[color1], PorterDuff.Mode.MULTIPLY);
            wireFrame.addView(wireColor1);

        }
    }


}
