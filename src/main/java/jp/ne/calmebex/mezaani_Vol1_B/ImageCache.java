/*
 * Static, process-wide cache of bitmaps by string key, held through soft references so the garbage
 * collector can drop them under memory pressure; a get can therefore return null for a key that
 * was set earlier.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {

	public static final String IMAGE1 = "image1";
	public static final String IMAGE2 = "image2";

	static private HashMap<String, SoftReference<Bitmap>> cache =
	    new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 画像をキャッシュから取得する
	 *
	 * @param key キー値
	 * @return 対象のBitmap
	 */
	public static Bitmap getBitMap(String key) {
		Bitmap tempBitmap = null;
	try {
	    SoftReference<Bitmap> refBitmap = cache.get(key);
	    if(refBitmap != null){
	    	tempBitmap = refBitmap.get();
	    }
	} catch (Exception e) {
        e.printStackTrace();
	}
	    return tempBitmap;
	}

	/**
	 * 画像をキャッシュに保存する
	 *
	 * @param key キー値
	 * @param image 画像データ
	 */
	public static void setBitMap(String key, Bitmap image) {
		try{
	    	// Before replacing an entry, the bitmap still held under that key is recycled; the new
	    	// entry holds the result of Bitmap.createBitmap(image).
	    	if (getBitMap(key) != null) {
	    		Bitmap tempBitmap = getBitMap(key);
	    		if(tempBitmap != null) {
	    			tempBitmap.recycle();
	    		}
	    	}

	    cache.put(key, new SoftReference<Bitmap>(Bitmap.createBitmap(image)));

		} catch (Exception e) {
	        e.printStackTrace();
		}
	}
}
