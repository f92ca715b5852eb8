package com.renvenia.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvenia.book.ui.MsgTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows the picture of the extra "tempFile". Confirming writes it, scaled down, as the JPEG to
 * upload and returns its path in the extra "path" with RESULT_OK (an empty path if the picture
 * could not be read or written); cancelling returns nothing.
 */
public class PhotosEdit extends FinalFragmentActivity {
	@ViewInject(id = R.id.photo_iv)
	private ImageView photo_iv;
	@ViewInject(id = R.id.ok_btn)
	private Button ok_btn;
	@ViewInject(id = R.id.cancel_btn)
	private Button cancel_btn;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.education_book_photos_edit);
		// decode gives null when the extra is missing or the file is gone; the screen still opens,
		// and confirming then returns an empty path.
		bitmap = decode(getIntent().getStringExtra("tempFile"));
		if (bitmap != null) {
			photo_iv.setImageBitmap(bitmap);
		} else {
			MsgTools.toast(this, "图片未找到", 2300);
		}
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("path", save());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Decodes the file at most 1024 pixels on its longer side; null if it cannot be read. */
	private Bitmap decode(String file) {
		if (file == null || !new File(file).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass only reads the size into opts, so no pixels are held yet.
		BitmapFactory.decodeFile(file, opts);
		int sample = 1;
		// The factor doubles until the longer side fits in 1024, e.g. 3000x2000 gives 3000, 1500
		// and 750, so the sample is 4 and the picture decodes to 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1024) {
			sample *= 2;
		}
		// The flag must be cleared, or the second decode would again return no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opts);
	}

	/** Writes the picture to upload into the cache directory; "" on failure. */
	private String save() {
		if (bitmap == null) {
			return "";
		}
		// A timestamped name keeps each confirm from overwriting a file already handed back.
		File out = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// The path is already chosen by the return in try; a failing close is ignored and does
			// not change it.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
