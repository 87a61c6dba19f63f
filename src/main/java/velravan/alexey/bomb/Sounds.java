/*
 * Loads five game sounds into one SoundPool at construction and plays each one on a new
 * short-lived thread. Per-channel volumes are scaled by a master volume kept in Storage. On first
 * run it writes default settings: volume 1 and vibration on. Most sounds pan by treating angle as
 * the left channel's share and 1 - angle as the right's, both times loudness and volume. The
 * heartbeat is fixed to the left channel and the explosion to the right, and the explosion also
 * vibrates. The heartbeat's stream ID is kept so stopHeart can stop it.
 */
package velravan.alexey.bomb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import velravan.alexey.my_util.Storage;

class Sounds {

	private SoundPool soundPool;
	private final int DIE;
	private final int HEART;
	private final int WIN;
	private final int EXPLOSION_01;
	private final int OOPS;
	private float volume;
	Context context;
	@SuppressLint("NewApi") public Sounds(MainActivity a) {
		this.context=a;
		
		SharedPreferences sPref = a.getSharedPreferences(Storage.SETTINGS_NAME, Context.MODE_PRIVATE);
		// Defaults are written only when no volume key exists yet; VIBRO is seeded in the same
		// step, so a stored volume leaves vibration untouched.
		if (!sPref.contains(Storage.VOLUME)){
			Storage.setFloat(Storage.VOLUME,a,1);
			Storage.setBoolean(Storage.VIBRO,a,true);
		}
		
		// Lollipop and later get game-usage attributes and at most 6 simultaneous streams; older
		// devices use the legacy constructor with 20 streams.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			AudioAttributes aa = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder()
			.setAudioAttributes(aa)
			.setMaxStreams(6)
			.build();
		} else {
			soundPool = new SoundPool(20, AudioManager.USE_DEFAULT_STREAM_TYPE,100);
		}
		// load returns sample IDs at once but decodes asynchronously, so a play call made before a
		// sample is ready can stay silent.
		DIE = soundPool.load(a,R.raw.die, 5);
		HEART = soundPool.load(a,R.raw.heart, 5);
		WIN = soundPool.load(a,R.raw.win, 5);
        EXPLOSION_01 = soundPool.load(a,R.raw.exploide, 5);
        OOPS = soundPool.load(a,R.raw.oops, 5);
       
        // The volume is cached here; setVolume keeps this copy and the stored one in step.
        volume = Storage.getFloat(Storage.VOLUME,context);
	}
	/**
	 * Written by the play thread and read by stopHeart on the caller's thread, hence volatile; 0
	 * means no heartbeat stream has been started or play failed.
	 */
	volatile int heartStreamId;
	void playHeart (float loudness,float angle){
		float left=1;
		// With left fixed at 1, right is always 0, so the heartbeat plays only in the left channel
		// at loudness*volume.
		float right=(1-left)*loudness*volume;
		left=left*loudness*volume;
		final float leftVolume=left;
		final float rightVolume=right;
		
        // Playing on a fresh thread keeps the caller from blocking; each call starts a new thread.
        Thread t = new Thread(new Runnable() {
        public void run() {
        	heartStreamId=soundPool.play(HEART,leftVolume,rightVolume,1,0,1f);
        }
        });
        t.start();
	}
	
	void stopHeart (){
		if (heartStreamId!=0){
			soundPool.stop(heartStreamId);
		}
	}
	
	void playExploide (float loudness,float angle){
		// With left fixed at 0, the explosion plays only in the right channel at loudness*volume.
		float left=0;
		float right=(1-left)*loudness*volume;
		left=left*loudness*volume;
        final float leftVolume=left;
        final float rightVolume=right;

        Thread t = new Thread(new Runnable() {
        public void run() {
        			soundPool.play(EXPLOSION_01,leftVolume,rightVolume,1,0,1f);
        			// Vibration runs on the same background thread right after playback starts,
        			// for 500 ms.
        			vibrate(500);
        	}
        });
        t.start();
	}

		void playDie (float loudness,float angle){
			// angle is the left share: with angle 0.25, loudness 1 and volume 0.8, left = 0.2 and
			// right = 0.6; angle 1 sends everything left and angle 0 everything right.
			float left=angle;
			float right=(1-left)*loudness*volume;
			left=left*loudness*volume;
	        final float leftVolume=left;
	        final float rightVolume=right;

	        Thread t = new Thread(new Runnable() {
	        public void run() {
	        			soundPool.play(DIE,leftVolume,rightVolume,1,0,1f);
	        	}
	        });
	        t.start();
		}
		
		void playWin (float loudness,float angle){
			// Same pan formula as playDie.
			float left=angle;
			float right=(1-left)*loudness*volume;
			left=left*loudness*volume;
	        final float leftVolume=left;
	        final float rightVolume=right;

	        Thread t = new Thread(new Runnable() {
	        public void run() {
	        			soundPool.play(WIN,leftVolume,rightVolume,1,0,1f);
	        	}
	        });
	        t.start();
		}
		void playOops(float loudness,float angle){
			// Same pan formula as playDie.
			float left=angle;
			float right=(1-left)*loudness*volume;
			left=left*loudness*volume;
	        final float leftVolume=left;
	        final float rightVolume=right;

	        Thread t = new Thread(new Runnable() {
	        public void run() {
	        			soundPool.play(OOPS,leftVolume,rightVolume,1,0,1f);
	        	}
	        });
	        t.start();
		}	
	/**
	 * Affects only sounds played afterwards; streams already playing keep their volume.
	 */
	public void setVolume (float v){
    	volume=v;
    	Storage.setFloat(Storage.VOLUME,context, v);
    }
    public float getVolume(){
    	return (volume);
    }
void vibrate(int time){
    // The setting is read on every call, so toggling vibration takes effect without rebuilding
    // Sounds.
    if(Storage.getBoolean(Storage.VIBRO,context)){
    	Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    	v.vibrate(time);
    }
}
}
