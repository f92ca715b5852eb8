/*
 * Screen that lets the user pick a school and a year from lists fetched from the server, then
 * shows one LQScoreInfo record for that pair. On creation it asks EducationResolver for both
 * lists; every reply comes back through onSuccess, since the activity is the ResultCallback, and
 * the request's type string picks the branch that handles it. Tapping the school or year field
 * opens a picker built from the cached lists, and the search button clears the previous result
 * list and sends a new query with the two chosen texts. The score fields start as placeholders and
 * are refilled from the first returned record, or reset when a reply is empty or unsuccessful.
 */
package com.renvenia.book.pta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.http.BusinessHttp.ResultCallback;
import com.base.library.http.BusinessRequest;
import com.renvenia.book.ApplicationController;
import com.renvenia.book.R;
import com.renvenia.book.pta.bean.LQScoreInfo;
import com.renvenia.book.pta.bean.SchoolInfo;
import com.renvenia.book.pta.bean.SchoolLQScoreInfo;
import com.renvenia.book.pta.bean.ThreeYearsFenInfo;
import com.renvenia.book.pta.bean.YearInfo;
import com.renvenia.book.pta.business.EducationResolver;
import com.renvenia.book.pta.businessInterface.IRunScrollListenerCallback;
import com.renvenia.book.pta.view.ActivityTitle;
import com.renvenia.book.ui.MsgTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the resolver's result callback; the IRunScrollListenerCallback method is implemented
 * with an empty body.
 */
public class ThreeYearsFenQuiryActivity extends Activity implements
		ResultCallback, IRunScrollListenerCallback, OnClickListener {
	private EducationResolver business;
	private Button btnTitleRight;
	private TextView etSchoolName, etYear;
	private ImageButton btnSchoolName, btnYear;
	private ActivityTitle layoutTitle;
	private LinearLayout btnLyYear,lySchoolStyple;
	private TextView one_oe,one_ars,one_sc,two_oe,two_ars,two_sc,three_oe,three_ars,three_sc,
		four_oe,four_ars, four_sc, five_oe,five_ars,five_sc,lowest_first_dv,lowest_position,first_tl,school_name;	
	/**
	 * Picker labels, rebuilt on each tap so that index i matches position i of the list it came
	 * from.
	 */
	private String[] alertNames = null;
	private String[] alertYear = null;
	/**
	 * Filled once, from the first successful list reply; both stay empty if either server list was
	 * empty.
	 */
	private List<YearInfo> listYear;
	private List<SchoolInfo> listSchool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_years_fen_quiry_activity);
		// Views must be bound first, because textViewNothingDate writes into them.
		init();
		initData();
		initAdapetr();
		textViewNothingDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	private void init() {
		lySchoolStyple = (LinearLayout) findViewById(R.id.lySchoolStyple);
		one_oe = (TextView) findViewById(R.id.one_oe);
		one_ars = (TextView) findViewById(R.id.one_ars);
		one_sc = (TextView) findViewById(R.id.one_sc);
		two_oe = (TextView) findViewById(R.id.two_oe);
		two_ars = (TextView) findViewById(R.id.two_ars);
		two_sc = (TextView) findViewById(R.id.two_sc);
		three_oe = (TextView) findViewById(R.id.three_oe);
		three_ars = (TextView) findViewById(R.id.three_ars);
		three_sc = (TextView) findViewById(R.id.three_sc);
		four_oe = (TextView) findViewById(R.id.four_oe);
		four_ars = (TextView) findViewById(R.id.four_ars);
		four_sc = (TextView) findViewById(R.id.four_sc);
		five_oe = (TextView) findViewById(R.id.five_oe);
		five_ars = (TextView) findViewById(R.id.five_ars);
		five_sc = (TextView) findViewById(R.id.five_sc);
		lowest_first_dv = (TextView) findViewById(R.id.lowest_first_dv);
		lowest_position = (TextView) findViewById(R.id.lowest_position);
		first_tl = (TextView) findViewById(R.id.first_tl);
		school_name = (TextView) findViewById(R.id.school_name);
		layoutTitle = (ActivityTitle) findViewById(R.id.btnPtaTitle);
		layoutTitle.initBtnTitleLeft().setVisibility(View.VISIBLE);
		
		etSchoolName = (TextView) findViewById(R.id.etSchoolName);
		etYear = (TextView) findViewById(R.id.etYear);
		btnSchoolName = (ImageButton) findViewById(R.id.btnSchoolName);
		btnYear = (ImageButton) findViewById(R.id.btnYear);
		btnLyYear = (LinearLayout) findViewById(R.id.btnLyYear);
		btnTitleRight = (Button) findViewById(R.id.btnSearch);
		// One listener serves all five views; onClick tells them apart by view id.
		btnTitleRight.setOnClickListener(this);
		btnSchoolName.setOnClickListener(this);
		btnYear.setOnClickListener(this);
		etSchoolName.setOnClickListener(this);
		etYear.setOnClickListener(this);
	}
	private void initAdapetr() {
		listYear=new ArrayList<YearInfo>();
		listSchool=new ArrayList<SchoolInfo>();
		listLQScoreInfo=new ArrayList<LQScoreInfo>();
	}
	private void initData() {
		// The resolver is given this activity, so its replies arrive in onSuccess and the other
		// callback methods.
		business = new EducationResolver(this);
		business.getSchoolAndYearList();
	}

	private void progresslistSchoolDate(){
		// The array has one slot per list entry, so a list of 3 schools gives 3 labels.
		alertNames = new String[listSchool.size()];
			for (int i = 0; i < listSchool.size(); i++) {
				alertNames[i] = listSchool.get(i).getSchool_name();
			}
			// With an empty list, because data has not arrived or the server sent none, the tap
			// opens nothing.
			if( listSchool.size()>0){
			dialogSchoolName(alertNames);
			}
	}
	private void progresslistYearDate(){
		alertYear = new String[listYear.size()];
		for (int i = 0; i < listYear.size(); i++) {
			alertYear[i] = listYear.get(i).getYear();
		}
		if(listYear.size()>0){
		dialogYearName(alertYear);
		}
	}
	@SuppressLint("NewApi")
	private void dialogSchoolName(final String[] alertNames) {
		new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("选择学校名称")
				.setItems(alertNames, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// The chosen label becomes the field text, and that text is what
								// the search later sends.
								etSchoolName.setText(alertNames[which]);
								etSchoolName.setGravity(Gravity.LEFT);
								dialog.dismiss();
							}
		}).create().show();

	}
	@SuppressLint("NewApi")
	private void dialogYearName(final String[] alertNames) {
		new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("选择年份")
				.setItems(alertNames, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
								etYear.setText(alertNames[which]);
								etYear.setGravity(Gravity.LEFT);
								dialog.dismiss();
							}
						}).create().show();

	}
	/**
	 * Holds the records of the latest search; only element 0 is ever displayed.
	 */
	private List<LQScoreInfo> listLQScoreInfo;
	 
	
	private void initLQScoreInfo(){
		 
		// The school is checked before the year, so with both fields empty only the school message
		// appears.
		if(TextUtils.isEmpty(etSchoolName.getText().toString())){
			MsgTools.toast(ThreeYearsFenQuiryActivity.this, "请输入要查询的学校", 1000);
		}else if (TextUtils.isEmpty(etYear.getText().toString())) {
			MsgTools.toast(ThreeYearsFenQuiryActivity.this, "请输入要查询的年份", 1000);
		}else{
			// The query carries the displayed texts, not list indexes or ids.
			business.getSchoolLQScoreInfo(etSchoolName.getText().toString(), etYear.getText().toString());
		}
		
	}
	/**
	 * Callers pass a non-empty list; each field shows the record's value when it is non-empty and
	 * "-" otherwise, while the school name falls back to an empty string.
	 */
	private void textViewShow(List<LQScoreInfo> listLQScoreInfo ){
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getSchool_name())){
			school_name.setText(listLQScoreInfo.get(0).getSchool_name());
		}else{
			school_name.setText("");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getOne_oe())){
			one_oe.setText(listLQScoreInfo.get(0).getOne_oe());
		}else{
			one_oe.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getOne_ars())){
			one_ars.setText(listLQScoreInfo.get(0).getOne_ars());
		}else{
			one_ars.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getOne_sc())){
			one_sc.setText(listLQScoreInfo.get(0).getOne_sc());
		}else{
			one_sc.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getTwo_oe())){
			two_oe.setText(listLQScoreInfo.get(0).getTwo_oe());
		}else{
			two_oe.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getTwo_ars())){
			two_ars.setText(listLQScoreInfo.get(0).getTwo_ars());
		}else{
			two_ars.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getTwo_sc())){
			two_sc.setText(listLQScoreInfo.get(0).getTwo_sc());
		}else{
			two_sc.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getThree_oe())){
			three_oe.setText(listLQScoreInfo.get(0).getThree_oe());
		}else{
			three_oe.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getThree_ars())){
			three_ars.setText(listLQScoreInfo.get(0).getThree_ars());
		}else{
			three_ars.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getThree_sc())){
			three_sc.setText(listLQScoreInfo.get(0).getThree_sc());
		}else{
			three_sc.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFour_oe())){
			four_oe.setText(listLQScoreInfo.get(0).getFour_oe());
		}else{
			four_oe.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFour_ars())){
			four_ars.setText(listLQScoreInfo.get(0).getFour_ars());
		}else{
			four_ars.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFour_sc())){
			four_sc.setText(listLQScoreInfo.get(0).getFour_sc());
		}else{
			four_sc.setText("-");
		}
		
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFive_oe())){
			five_oe.setText(listLQScoreInfo.get(0).getFive_oe());
		}else{
			five_oe.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFive_ars())){
			five_ars.setText(listLQScoreInfo.get(0).getFive_ars());
		}else{
			five_ars.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFive_sc())){
			five_sc.setText(listLQScoreInfo.get(0).getFive_sc());
		}else{
			five_sc.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getLowest_first_dv())){
			lowest_first_dv.setText(listLQScoreInfo.get(0).getLowest_first_dv());
		}else{
			lowest_first_dv.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getLowest_position())){
			lowest_position.setText(listLQScoreInfo.get(0).getLowest_position());
		}else{
			lowest_position.setText("-");
		}
		if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getFirst_tl())){
			first_tl.setText(listLQScoreInfo.get(0).getFirst_tl());
		}else{
			first_tl.setText("-");
		}
		
	}
	/**
	 * Uses the same fallbacks as textViewShow, so a screen with no data looks like a record whose
	 * fields are all empty.
	 */
	private void textViewNothingDate(){
		school_name.setText("");
		one_oe.setText("-");
		one_ars.setText("-");
		one_sc.setText("-");
		two_oe.setText("-");
		two_ars.setText("-");
		two_sc.setText("-");
		three_oe.setText("-");
		three_ars.setText("-");
		three_sc.setText("-");
		four_oe.setText("-");
		four_ars.setText("-");
		four_sc.setText("-");
		five_oe.setText("-");
		five_ars.setText("-");
		five_sc.setText("-");
		one_oe.setText("-");
		one_oe.setText("-");
		one_oe.setText("-");
		lowest_first_dv.setText("-");
		lowest_position.setText("-");
		first_tl.setText("-");
	}
	@Override
	public void onSuccess(BusinessRequest bRequest, Object result) {
		// Any request type other than the list request is handled as a score reply.
		if(bRequest.reqTypeStr.equals("SchoolAndYearList")){
			if(result instanceof ThreeYearsFenInfo){
				ThreeYearsFenInfo _ThreeYearsFenInfo=(ThreeYearsFenInfo)result;
				// The success flag is compared as a string, so only exactly "true" counts; "false"
				// or "TRUE" both show the failure toast.
				if(_ThreeYearsFenInfo.getSuccess().equals("true")){
					// Both lists must be non-empty: with 5 schools and 0 years, nothing is stored
					// and both pickers stay inert.
					if(_ThreeYearsFenInfo.getSchoolList().size()>0 && _ThreeYearsFenInfo.getYearlList().size()>0){
						listSchool.addAll(_ThreeYearsFenInfo.getSchoolList()); 
						listYear.addAll(_ThreeYearsFenInfo.getYearlList());
					}	
				}else{
					MsgTools.toast(ThreeYearsFenQuiryActivity.this, "获取失败", 1000);
				}

			}
		}else{
			if(result instanceof SchoolLQScoreInfo){
				SchoolLQScoreInfo _SchoolLQScoreInfo=(SchoolLQScoreInfo)result;
				if(_SchoolLQScoreInfo.getSuccess().equals("true")){
					if(_SchoolLQScoreInfo.getSlhInfo().size()>0){
						// The search button cleared the list before sending, so after this addAll
						// index 0 is the new reply's first record.
						listLQScoreInfo.addAll(_SchoolLQScoreInfo.getSlhInfo()); 
						// A record with an empty school type is shown as no data instead of being
						// displayed.
						if(!TextUtils.isEmpty(listLQScoreInfo.get(0).getSchool_type())){
							// Only type "1" shows the extra section; any other non-empty value
							// hides it.
							if(listLQScoreInfo.get(0).getSchool_type().equals("1")){
								lySchoolStyple.setVisibility(View.VISIBLE);
							}else{
								lySchoolStyple.setVisibility(View.GONE);
							}
							textViewShow(listLQScoreInfo);	
						}else{
							textViewNothingDate();
						}
		 				
					}else{
						textViewNothingDate();
					}	
				}else{
					// A failed reply also clears values left from an earlier successful search.
					textViewNothingDate();
					MsgTools.toast(ThreeYearsFenQuiryActivity.this, "获取失败", 1000);
				}
			}
		}
		
	}




	/**
	 * Failed requests change nothing on screen and show no message.
	 */
	@Override
	public void onError(BusinessRequest bRequest, Object result) {
	}




	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}




	@Override
	public void onProgressUpdate(int progress) {
		
	}




	@Override
	public void callBack(boolean state) {
		
	}


	/**
	 * 获取全局变量
	 */
	public ApplicationController getContext() {
		// The cast throws ClassCastException if the application object is not an
		// ApplicationController.
		return ((ApplicationController) this.getApplicationContext());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.etSchoolName:
		case R.id.btnSchoolName:
			progresslistSchoolDate();
			break;

		case R.id.etYear:
		case R.id.btnYear:
			progresslistYearDate();
			break;
		case R.id.btnSearch:
			// Both branches end in a new query; clearing first means a list holding 1 old record
			// drops to 0, so onSuccess reads only the new one. The list is cleared even when
			// validation then blocks the request.
			if(listLQScoreInfo.size()<=0){
				initLQScoreInfo();
			}else{
				listLQScoreInfo.clear();
				initLQScoreInfo();
			}
			break;
		default:
			break;

		}
	}
}
