/*
 * Lists the files under the data assets folder as a strip of decoded images. On a tap it stores
 * the tapped file name as the pending choice for the slot given by the intent's ALARM_MODE extra,
 * then finishes, and the slot list screen picks the choice up when it resumes. The adapter and the
 * click handler index the same pictures array, so a position maps straight to a file name.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets の data/ にある画像を並べ、タップした画像を枠 ALARM_MODE の一時選択にして戻る画面
 */
public class GallaryActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Defaults to slot 0 when the intent has no ALARM_MODE extra.
	 */
	private int slot;
	/**
	 * Stays empty if listing the assets throws, in which case the gallery shows no items.
	 */
	private String[] pictures = new String[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disp_gallery);

		slot = getIntent().getIntExtra(DefineGirlsAlarm.ALARM_MODE, 0);
		try {
			pictures = getAssets().list("data");
		} catch (IOException e) {
			e.printStackTrace();
		}

		Gallery gallery = (Gallery) findViewById(R.id.Gallery01);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an index into pictures, the same array that sizes the adapter.
		DisplaySetListActivity.setTemp(slot, pictures[position]);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {
		private final Context mContext;
		private final int mGalleryItemBackground;

		ImageAdapter(Context context) {
			mContext = context;
			// Background resource taken from the theme's gallery item attribute, or 0 if the theme
			// does not set it; the TypedArray is recycled once read.
			TypedArray a = obtainStyledAttributes(R.styleable.myGallery);
			mGalleryItemBackground = a.getResourceId(R.styleable.myGallery_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return pictures.length;
		}

		public Object getItem(int position) {
			return pictures[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh ImageView on each call and ignores convertView, decoding the whole asset
		 * every time. A failed open leaves the view without a bitmap, still sized 160 by 220
		 * pixels.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			try {
				InputStream is = getAssets().open("data/" + pictures[position]);
				imageView.setImageBitmap(BitmapFactory.decodeStream(is));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(160, 220));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}
}
