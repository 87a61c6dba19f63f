/*
 * Decodes bitmaps from files or drawable resources and scales them to a requested size. Both the
 * full decode and each scaled copy are cached in a shared static map of soft references, so repeat
 * requests skip decoding until the garbage collector clears them. getBitmapFromFile and getBitmap
 * follow the same steps. They reject a zero size, look up the scaled key and then the original
 * key. Otherwise they decode with a sample size that grows after each OutOfMemoryError, then scale
 * and cache the result. Every bitmap they create is also passed to the shared bitmapsStorage.
 */
package velravan.alexey.my_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UtilMetods {
   // cache keys: "<source>|" for the decoded original, "<source>|width|height" for the scaled copy
   static HashMap<String,SoftReference<Bitmap>> bitmaps;
   /**
    * Created lazily by getBitmapFromFile and getBitmap; createBitmap uses it without creating it.
    */
   static BitmapsStorage bitmapsStorage;
   @SuppressWarnings("deprecation")
   static Bitmap createBitmap(int width, int heigth,Bitmap.Config c){
	   
		Bitmap result=null;    
		try{
			if(width==0||heigth==0){
				   Log.e("UM", "width:"+width+"  height:"+heigth);
				   return null;
			   }
		
		   result = Bitmap.createBitmap(width, heigth,c);
		   bitmapsStorage.hackBitmap(result);
	   
		}catch(Exception e){
		}
	   return result; 
   }
   
   /**
    * The decoded original is cached once per file and reused for every size. For example, asking
    * for 100x100 and then 200x200 decodes the file once and scales it twice.
    */
   public static Bitmap getBitmapFromFile(Context context,String fileName,int width, int heigth){
	   Bitmap result=null;
	   try{
	   if(width==0||heigth==0){
		   Log.e("UM", "width:"+width+"  height:"+heigth);
		   return null;
	   }
	   
	   if (bitmaps==null)bitmaps=new HashMap<>();
		 
	   // For "/a.png" at 100x100 the key is "/a.png|100|100"; the original is stored under
	   // "/a.png|".
	   SoftReference<Bitmap> sf=bitmaps.get(fileName+"|"+width+"|"+heigth);
	   if (sf!=null)result=sf.get();
	   if(result==null){
		   if (bitmapsStorage==null)bitmapsStorage=new BitmapsStorage();
		   SoftReference<Bitmap> sf2=bitmaps.get(fileName+"|");
		   Bitmap preResult=null;   
		   if (sf2!=null)preResult=sf2.get();
		   
		   if(preResult==null){
			   int inSampleSize=1;
			   File f=new File(fileName);
			   // Each OutOfMemoryError raises inSampleSize by one so the next decode is smaller;
			   // when it reaches 100 the method gives up, after at most 99 attempts.
			   while(preResult==null){
				   try{
				   if(inSampleSize==100){
					   Log.e("UM", "preResult==null");
					   return null; 
				   }
				   BitmapFactory.Options options = new BitmapFactory.Options();
				   options.inSampleSize = inSampleSize;
				   options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				   try (FileInputStream fis = new FileInputStream(f)) {
					   preResult=BitmapFactory.decodeStream(fis, null, options);
				   }
				   if(preResult!=null){
				   bitmapsStorage.hackBitmap(preResult);
				   bitmaps.put(fileName+"|",new SoftReference<>(preResult) ); 
				   }
				   // A null decode means the stream is not a decodable image, and a larger sample
				   // would not help, so the method returns null at once.
				   if(preResult==null)
					   return null;
				   }catch(OutOfMemoryError e){
					   inSampleSize++;
				   }
			   }
		   }
		   // Scaling always starts from the cached original, with filtering on, and stretches to
		   // exactly width by height regardless of aspect ratio.
		   result= Bitmap.createScaledBitmap(preResult, width, heigth,true);
		   bitmapsStorage.hackBitmap(result);
		   bitmaps.put(fileName+"|"+width+"|"+heigth,new SoftReference<>(result) );
	   }
	   }catch(Exception e){
	   }
	   return result;   
	   
   }
   
   /**
    * Same steps as getBitmapFromFile, with the resource id as the cache-key prefix and
    * decodeResource in place of the file stream.
    */
   public static Bitmap getBitmap(Context context,int resId,int width, int heigth,int rotationDegrees){
	   
	   Bitmap result=null;
	   try{
	   if(width==0||heigth==0){
		   Log.e("UM", "width:"+width+"  height:"+heigth);
		   return null;
	   }
	   
	   if (bitmaps==null)bitmaps=new HashMap<>();
		 
	   SoftReference<Bitmap> sf=bitmaps.get(resId+"|"+width+"|"+heigth);
	   if (sf!=null)result=sf.get();
	   if(result==null){
	   if (bitmapsStorage==null)bitmapsStorage=new BitmapsStorage();
	   
	   SoftReference<Bitmap> sf2=bitmaps.get(String.valueOf(resId)+"|");
	   Bitmap preResult=null;   
	   if (sf2!=null)preResult=sf2.get();
	   if(preResult==null){
		   int inSampleSize=1;
		   while(preResult==null){
			   try{
			   if(inSampleSize==100){
				   Log.e("UM", "preResult==null");
                   return null; 
			   }
		   
		   BitmapFactory.Options options = new BitmapFactory.Options();
		   options.inSampleSize = inSampleSize;
		   options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		   preResult=BitmapFactory.decodeResource(context.getResources(), resId, options);
		   if(preResult!=null){
		   bitmapsStorage.hackBitmap(preResult);
		   bitmaps.put(String.valueOf(resId)+"|",new SoftReference<>(preResult) ); 
		   }
		   if(preResult==null)
			   return null;
		   }catch(OutOfMemoryError e){
			   inSampleSize++;
		   }
	   }
	   }
	   result= Bitmap.createScaledBitmap(preResult, width, heigth,true);
	   bitmapsStorage.hackBitmap(result);
	   bitmaps.put(resId+"|"+width+"|"+heigth,new SoftReference<>(result) );
	   
	   
	   }
	   }catch(Exception e){
	   }
	   return result;           
          
   }

   
   /**
    * Reads outWidth and outHeight, so the options must first be filled by a bounds-only decode
    * (inJustDecodeBounds).
    */
   private static int calculateInSampleSize(
           BitmapFactory.Options options, int reqWidth, int reqHeight) {
       // Raw height and width of image
       final int height = options.outHeight;
       final int width = options.outWidth;
       int inSampleSize = 1;

       // Sampling starts only when a side exceeds three times its request. 6000x6000 for 500x500
       // gives ratios 12 and 12, and 12/3 = 4. 3000x2000 for 500x500 gives 6 and 4, and 4/3 = 1.
       if (height > reqHeight*3 || width > reqWidth*3) {

           // Calculate ratios of height and width to requested height and width
           final int heightRatio = Math.round((float) height / (float) reqHeight);
           final int widthRatio = Math.round((float) width / (float) reqWidth);

           // Choose a third of the smaller ratio, but at least 1
           inSampleSize = Math.max(1, heightRatio<widthRatio?heightRatio/3:widthRatio/3);
       }

       return inSampleSize;
   }
   
}
