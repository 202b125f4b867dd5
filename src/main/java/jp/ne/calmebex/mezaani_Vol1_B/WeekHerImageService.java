/*
 * Decodes the two image byte buffers held in SetApplicationData, stores them in ImageCache under
 * IMAGE1 and IMAGE2, and stops itself. A null buffer or bytes that do not decode leave that cache
 * entry untouched. Exceptions are printed instead of thrown, so stopSelf still runs.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

/**
 * 今回のアラームの画像2枚（SetApplicationDataのバッファ）をImageCacheに保持して終了するサービス
 */
public class WeekHerImageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
			cacheImage(ImageCache.IMAGE1, SetApplicationData.buffer1);
			cacheImage(ImageCache.IMAGE2, SetApplicationData.buffer2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopSelf(startId);
	}

	private void cacheImage(String key, byte[] buffer) {
		if (buffer == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		if (bitmap != null) {
			ImageCache.setBitMap(key, bitmap);
		}
	}
}
