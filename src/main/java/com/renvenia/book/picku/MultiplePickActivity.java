/*
 * Lets the user tick gallery pictures and hands their paths back to the caller. onCreate works out
 * how many more may be picked, loads every image row from MediaStore into imageList, and binds the
 * grid. Taps flip an item's isSelected flag, within the limit, and refresh both the grid and the
 * counter on the "完成" button. imageList is the only state; the adapter and the result both read
 * it. Pressing back returns no result.
 */
package com.renvenia.book.picku;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenia.book.R;
import com.renvenia.book.ui.MsgTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-picture picker (action "eduction.ACTION_MULTIPLE_PICK2"): lists the device's pictures from
 * MediaStore, newest first, to tick. Extra "listCount" is the number of pictures the caller already
 * has; at most 9 in all. "完成" returns RESULT_OK with the ticked file paths in "all_path"
 * (String[]).
 */
public class MultiplePickActivity extends Activity {

	private static final int MAX = 9;

	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	private int canPick;
	private Button picku_ok;
	private PickAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picku_multiple_pick);
		// The remaining room. For example listCount 3 gives 6, so the button reads "完成(0/6)". A
		// listCount of 9 or more leaves 0 or less, so no new tick is allowed.
		canPick = MAX - getIntent().getIntExtra("listCount", 0);
		// RGB_565 halves the memory per pixel compared with ARGB_8888, which matters for a grid of
		// many thumbnails. Thumbnails are also cached in memory and rotated by their EXIF data.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Runs before the adapter is made, so the grid's first layout already has every row.
		loadImages();

		picku_ok = (Button) findViewById(R.id.picku_ok);
		GridView picku_grid = (GridView) findViewById(R.id.picku_grid);
		// Shown by the GridView whenever the adapter reports 0 items, for example when no pictures
		// were found.
		picku_grid.setEmptyView(findViewById(R.id.picku_empty));
		adapter = new PickAdapter();
		picku_grid.setAdapter(adapter);
		picku_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				// Unticking is always allowed. A new tick is refused once the number ticked
				// reaches canPick: with canPick 6 and 6 ticked, a 7th tap only shows the toast.
				if (!item.isSelected && selectedCount() >= canPick) {
					MsgTools.toast(MultiplePickActivity.this, "最多添加9张图片", 0);
					return;
				}
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		findViewById(R.id.picku_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		picku_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths come out in grid order, newest first, not in the order they were ticked.
				List<String> paths = new ArrayList<String>();
				for (ImageItem item : imageList) {
					if (item.isSelected) {
						paths.add(item.imagePath);
					}
				}
				Intent data = new Intent().putExtra("all_path", paths.toArray(new String[paths.size()]));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		showCount();
	}

	private void loadImages() {
		// Asks only for the id and the file path, newest first by DATE_ADDED.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// Some providers return null instead of an empty cursor, which leaves the list empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// Rows without a file path are skipped, since the grid loads pictures by path.
				if (item.imagePath != null) {
					imageList.add(item);
				}
			}
		} finally {
			// In finally, so the cursor is closed even if reading a row throws.
			cursor.close();
		}
	}

	/**
	 * Counts by scanning the whole list on each call, so the cost grows with the number of
	 * pictures on the device.
	 */
	private int selectedCount() {
		int n = 0;
		for (ImageItem item : imageList) {
			if (item.isSelected) n++;
		}
		return n;
	}

	private void showCount() {
		int n = selectedCount();
		picku_ok.setText("完成(" + n + "/" + canPick + ")");
		// Disabled at 0, so the result is never an empty path array.
		picku_ok.setEnabled(n > 0);
	}

	private class PickAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiplePickActivity.this).inflate(
						R.layout.picku_grid_item, parent, false);
			}
			// There is no holder, so the views are looked up again each time a row is bound.
			ImageView picku_image = (ImageView) convertView.findViewById(R.id.picku_image);
			CheckBox picku_check = (CheckBox) convertView.findViewById(R.id.picku_check);
			ImageItem item = imageList.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, picku_image, options);
			// Set on every bind, because a recycled row still shows the check state of its
			// previous item.
			picku_check.setChecked(item.isSelected);
			return convertView;
		}
	}

}
