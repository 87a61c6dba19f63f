/*
 * Tells Dalvik's VMRuntime that bitmap pixel memory has been freed, reaching its hidden
 * external-allocation tracking through reflection. The inner helper resolves the runtime instance
 * and both tracking methods once, when it is constructed. If any lookup fails, all three
 * references are cleared, and from then on every tracking call returns false and does nothing.
 * hackBitmap works out the byte count and passes it to trackFree.
 */
package velravan.alexey.my_util;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapsStorage {
	
	 private VMRuntimeHack runtime = new VMRuntimeHack();

	 public void hackBitmap(Bitmap bitmap){
	        if(bitmap != null) {
	            // The byte count is row bytes times height; a 100x50 ARGB_8888 bitmap gives 400 *
	            // 50 = 20000. A null bitmap is skipped, and trackFree's result is ignored.
	            runtime.trackFree(bitmap.getRowBytes() * bitmap.getHeight());
	        }
	    }
	 

	    class VMRuntimeHack {

	    	
	        private Object runtime = null;
	        private Method trackAllocation = null;
	        private Method trackFree = null;

	        public VMRuntimeHack() {
	            // Set only after all three lookups succeed, so any caught exception leaves it
	            // false.
	            boolean success = false;
	            try {
	                Class<?> cl = Class.forName("dalvik.system.VMRuntime");
	                Method getRt = cl.getMethod("getRuntime", new Class<?>[0]);
	                runtime = getRt.invoke(null, new Object[0]);
	                trackAllocation = cl.getMethod("trackExternalAllocation", new Class<?>[]{long.class});
	                trackFree = cl.getMethod("trackExternalFree", new Class<?>[]{long.class});
	                success = true;
	            } catch (ClassNotFoundException e) {
	            } catch (SecurityException e) {
	            } catch (NoSuchMethodException e) {
	            } catch (IllegalArgumentException e) {
	            } catch (IllegalAccessException e) {
	            } catch (InvocationTargetException e) {
	            }
	            // Clearing everything discards partial results, such as a runtime found but a
	            // method missing, so runtime == null is the only check the track methods need.
	            if(!success) {
	                Log.i("VMRuntime hack", "VMRuntime hack does not work!");
	                runtime = null;
	                trackAllocation = null;
	                trackFree = null;
	            }
	        }

	        /**
	         * Returns false when the hack is unavailable or the call throws, the call's own result
	         * when it returns a Boolean, and true for any other return value.
	         */
	        public boolean trackAlloc(long size) {
	            if(runtime == null) { return false; }
	            boolean res = true;
	            try {
	                Object retVal = trackAllocation.invoke(runtime, new Object[]{ Long.valueOf(size) });
	                if(retVal instanceof Boolean) {
	                    res = ((Boolean) retVal).booleanValue();
	                }
	            } catch (IllegalArgumentException e) {
	                res = false;
	            } catch (IllegalAccessException e) {
	                res = false;
	            } catch (InvocationTargetException e) {
	                res = false;
	            }
	            return res;
	        }

	        /**
	         * Follows the same return rules as trackAlloc.
	         */
	        public boolean trackFree(long size) {
	            if(runtime == null) { return false; }
	            boolean res = true;
	            try {
	                Object retVal = trackFree.invoke(runtime, new Object[]{ Long.valueOf(size) });
	                if(retVal instanceof Boolean) {
	                    res = ((Boolean) retVal).booleanValue();
	                }
	            } catch (IllegalArgumentException e) {
	                res = false;
	            } catch (IllegalAccessException e) {
	                res = false;
	            } catch (InvocationTargetException e) {
	                res = false;
	            }
	            return res;
	        }

	    }

	   

	}
