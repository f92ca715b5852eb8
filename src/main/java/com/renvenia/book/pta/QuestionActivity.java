/*
 * Lets a user write a post with a title, body and optional picture and send it to the server.
 * Tapping the image area offers camera or gallery, and either result goes to PhotosEdit. The
 * edited file's path comes back through onActivityResult into the path field. Tapping send checks
 * the text, picks the community type from the member's department, and posts through
 * AsyncHttpClient, with text fields in the URL query and the picture as a multipart part. The
 * progress dialog opened in onStart is closed in onFinish, and a successful response closes the
 * screen.
 */
package com.renvenia.book.pta;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.base.library.util.LogUtils;
import com.renvenia.book.API;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.PhotosEdit;
import com.renvenia.book.R;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.pta.bean.SuccessInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.util.HeadEditUtils;
import com.renvenia.book.pta.view.CustomProgressDialog;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *发布帖子
 */
public class QuestionActivity extends Activity implements BusinessHttp.ResultCallback{

	private EditText etTitle,etContent;
	private Button btnSend;
	private ImageButton ibtnBack;
	private CheckBox cbIsTalk;
	private AsyncHttpClient asyncHttpClient;
	private Dialog dialog;
	private LinearLayout btn_add_image;
	private ImageView add_image;
	private EducationResolver business;
	private File imgPicFile;
	/**
	 * Set by JudgmentProcess just before each send and read by addPostMessage as a request
	 * parameter.
	 */
	private String pmtype_id = "";
	
	
	private String mEtTitle,mEtContent;
	private HeadEditUtils mHeadEditUtils;
	/**
	 * Created once per activity instance, so every camera capture on this screen writes to the
	 * same file, whose name getPhotoFileName builds while the fields are initialised.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName()); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity);
		init();
		checkBoxState();
	}
	
	
	private void init() {
		etTitle = (EditText)findViewById(R.id.etTitle);
		etContent= (EditText)findViewById(R.id.etContent);
		ibtnBack = (ImageButton) findViewById(R.id.ibtnBack);
		btnSend = (Button) findViewById(R.id.btnSend);
		cbIsTalk = (CheckBox) findViewById(R.id.cbIsTalk);
		add_image = (ImageView)findViewById(R.id.add_image);
		btn_add_image = (LinearLayout)findViewById(R.id.btn_add_image);
		ibtnBack.setOnClickListener(onClick);
		btnSend.setOnClickListener(onClick);
		
		// Both choices end in onActivityResult: the camera (code 101) saves into tempFile through
		// EXTRA_OUTPUT, while the gallery (code 100) returns a content URI that is turned into a
		// file path there.
		btn_add_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDialog mDialog = new MyDialog(v.getContext());
				mDialog.showPhotoFileDialog(new MyDialog.MyCallBackListener() {

					@Override
					public void onChangeHandler(String type) {

						if ("photo".equals(type)) {

							Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							startActivityForResult(cameraintent, 101);

						} else if ("file".equals(type)) {

							Intent intent =new Intent(Intent.ACTION_PICK);
							//设置文件类型
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 100);
						}

					}
				});
			}
		});
		
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtnBack:
				finish();
				break;
				
			case R.id.btnSend:
				System.out.println("---cz----: "+String.valueOf(imgPicFile));
				JudgmentProcess();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads both fields and stops with a toast at the first empty one, title before content,
	 * before sending. Only empty text is rejected, so a title of a single space passes.
	 */
	private void JudgmentProcess(){
		mEtTitle = etTitle.getText().toString();
		mEtContent = etContent.getText().toString();
		if(TextUtils.isEmpty(mEtTitle)){
			MsgTools.toast(QuestionActivity.this, "标题不能为空", 1000);
			return;
		}else if(TextUtils.isEmpty(mEtContent)){
			MsgTools.toast(QuestionActivity.this, "内容不能为空", 1000);
			return;
		}
		
		// Members whose department id is "1" post to type "9" and all others to "10"; for example,
		// a department id of "2" gives "10".
		if(getContext().getMemberInfo().getDep_id().equals("1")){
			pmtype_id = "9"; //教师社区
		}else{
			pmtype_id = "10"; //家长社区
		} 
		LogUtils.e("=======pmtype_id======", pmtype_id);
		
		addPostMessage(mEtTitle,mEtContent);
	}
	private void checkBoxState() {
		cbIsTalk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}
	/*
	 * 图片处理完成后的回调
	 * */
	private void dataInit() {
		mHeadEditUtils = new HeadEditUtils(QuestionActivity.this) {

			@Override
			public void upLoadPhoto(CustomProgressDialog mProgressDialog, Bitmap mBitmap, File mFile) {
				
				imgPicFile = mFile;
				mProgressDialog.dismiss();
				add_image.setImageBitmap(mBitmap);
			}

		};
	}
	

	/**
	 * 添加帖子
	 */
	/*
	 * title:标题
	 * content:内容
	 * upload 上传文件/图片
	 * pmtype_id
	 */
	public void addPostMessage(String title,String content){
		// A new client is made for each send and kept in the field so onStart can hand it to the
		// progress dialog; the timeout is 60000 ms, one minute.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(60000);
		RequestParams normal_rp = new RequestParams();
		normal_rp.put("title", title);
		normal_rp.put("content", content);
		normal_rp.put("pmtype_id", pmtype_id);
		normal_rp.put("member_id", getContext().getMemberInfo().getMember_id());
		normal_rp.put("isComment", "1");
		normal_rp.put("area", "bjz");
		
		
		// The picture goes in its own parameter set, which stays empty, and isUpload is left out,
		// while path is empty, as it is until an edited picture comes back.
		RequestParams upload_rp = new RequestParams();
		if (!StringUtils.isEmpty(path)) {
			normal_rp.put("isUpload", "true");
			try {
				upload_rp.put("upload", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// normal_rp.toString() appends the text parameters to the URL as a query string, while
		// upload_rp forms the posted body.
		asyncHttpClient.post(QuestionActivity.this, API.addPostMessage+normal_rp.toString(), upload_rp, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				dialog = new MyDialog(QuestionActivity.this).showProgressDialog(asyncHttpClient);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				// A missing success key counts as failure, and a missing msg gives an empty
				// string. The server's msg is shown either way, after finish() when the post
				// succeeded, and a response that is not JSON shows a generic retry message.
				try {
					boolean success = new JSONObject(content).optBoolean("success", false);
					String msg = new JSONObject(content).optString("msg");
					if(success){
						new JSONObject(content).optString("ssl_id");
						finish();
					}
					MsgTools.toast(QuestionActivity.this, msg, 3000);
				} catch (JSONException e) {
					MsgTools.toast(QuestionActivity.this, "发布失败,请重试", 3000);
					e.printStackTrace();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				// Only these three error types show a message; any other failure just closes the
				// progress dialog.
				if (error instanceof UnknownHostException) {
					MsgTools.toast(QuestionActivity.this, "网络中断", 3000);
				} else if (error instanceof HttpResponseException) {
					MsgTools.toast(QuestionActivity.this, "请求失败", 3000);
				} else if (error instanceof SocketTimeoutException) {
					MsgTools.toast(QuestionActivity.this, "请求超时", 3000);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				// Relies on onStart having run first and set dialog.
				dialog.dismiss();
				super.onFinish();
			}
		});
	}

	/**
	 * Path of the edited picture returned by PhotosEdit; addPostMessage reads it to decide whether
	 * to attach a file.
	 */
	private String path = "";
	/**
	 * Chains three request codes. Gallery (100) and camera (101) both start PhotosEdit with the
	 * source path in the extra tempFile under request code 2, and code 2 stores the edited path
	 * and shows a preview. The result code is never checked, so for the camera, whether tempFile
	 * exists decides whether editing starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 从图库获取
		 * */
		if (requestCode == 100) {
			//EditIntent
			Intent intent = new Intent(QuestionActivity.this, PhotosEdit.class);
			
			if (data != null) {
				Uri uri=data.getData();
				
				// The DATA column holds the on-disk file path that PhotosEdit is given, rather
				// than the content URI.
				String[] proj = {MediaStore.Images.Media.DATA};
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(uri, proj,null, null, null);        
                if (cursor != null) {
                	
                	//图片路径所在列的索引
                	int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
                	// The path column may be absent for some providers; the index is then -1 and
                	// the "not found" toast is shown.
                	if (column_index >= 0 && cursor.getCount()>0&&cursor.moveToFirst()) {
                		final String mImagePath = cursor.getString(column_index);
    					if (!StringUtils.isEmpty(mImagePath)) {
    						intent.putExtra("tempFile", mImagePath);
    						startActivityForResult(intent, 2);
    						
    					} else {
    						Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
    					}
    				} else {
    					Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
    				}
    			} else {
    				Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
    			}
    		}
    		/*
    		 * 获取照片
    		 * */
    	} else if (requestCode == 101) {
    		File file= new File(tempFile.getAbsolutePath());
    		if (file.exists()) {
				Intent intent = new Intent(QuestionActivity.this, PhotosEdit.class);
				intent.putExtra("tempFile", tempFile.getAbsolutePath());
				startActivityForResult(intent, 2);
    		}
    		/*
    		 * EditCallBack
    		 * */
    	} else if (requestCode == 2 && data != null) {
    		
    		// path is replaced before the check, so an edit that returns no path also replaces any
    		// picture path chosen earlier.
    		path = data.getStringExtra("path");
    		if (!StringUtils.isEmpty(data.getStringExtra("path"))) {
    			// decodeFile returns null when the file cannot be decoded, and the preview is then
    			// left unchanged.
    			Bitmap bmp = BitmapFactory.decodeFile(path);
    			if (bmp != null) {
    				add_image.setImageBitmap(bmp);
    			}
    		} else {
    			Toast.makeText(this, "编辑错误,请重试", Toast.LENGTH_SHORT).show();
    		}
    	} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	public interface MyDialogCallBackListener {

		void onChangeHandler();
	}
	
	/**
	 * Builds the camera file name from the current time with an IMG_ prefix and a .jpg ending.
	 */
	private String getPhotoFileName() {
		Random random = new Random(1000);
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) +  random + ".jpg";
	}
	
	/** 
	 * 获取上下文对象
	 */
	public ApplicationController getContext(){
		// The application object is cast to ApplicationController, which supplies the logged-in
		// member's department and member id.
		return (ApplicationController) getApplicationContext();
	}
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	

	/**
	 * Handles results delivered through BusinessHttp. Only a SuccessInfo whose success is the
	 * string "true" counts as published and closes the screen; any other SuccessInfo shows a
	 * failure toast, and other result types are ignored.
	 */
	@Override
	public void onSuccess(BusinessRequest bRequest, Object result) {
		if (result instanceof SuccessInfo) {
			SuccessInfo  successInfo = (SuccessInfo) result;
			if (successInfo.getSuccess().equals("true")) {
				MsgTools.toast(QuestionActivity.this, "发布成功", 1000);
				finish();
			} else {
				MsgTools.toast(QuestionActivity.this, "发布失败", 1000);
			}
		}
	}
	

	@Override
	public void onError(BusinessRequest bRequest, Object result) {
	}

	@Override
	public void onProgressUpdate(int progress) {
	}
	
}
