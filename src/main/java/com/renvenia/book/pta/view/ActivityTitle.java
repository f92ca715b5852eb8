/*
 * A title-bar compound view. The constructor inflates the title layout into itself, reads up to
 * six XML attributes that set the title text and show, hide or restyle the left and right buttons,
 * then calls init() to wire the back button and title. Child views are looked up lazily by the
 * init* methods and cached in fields, so code that touches a button calls its lookup method first.
 * Public setters let the screen change the title, the right image and the left click handler
 * later.
 */
package com.renvenia.book.pta.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.book.R;

public class ActivityTitle extends RelativeLayout {

	// 返回文字加状态
	private CharSequence btnBackVisibility;
	private CharSequence btnRightVisibility;
	// 顶部名称
	private CharSequence titleName;
	/**
	 * Used to finish the host screen and to resolve string resources, so it must be an Activity
	 * when the default back action runs.
	 */
	private Context context;

	public ActivityTitle(Context context) {
		this(context, null);
		this.context = context;
	}

	public ActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// attachToRoot is true so the inflated views become children of this layout, which the
		// findViewById lookups rely on.
		LayoutInflater.from(context).inflate(R.layout.view_layout_title, this,
				true);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LayoutTitle);// 获取用户在xml中配置的属性值
		// LayoutTitle是我们在attrs.xml文件中定义的declare-styleable
		int attrCount = ta.getIndexCount();
		for (int i = 0; i < attrCount; i++) {
			int attr = ta.getIndex(i);
			// The cases compare against raw indexes 0 to 5, so they only match while the
			// LayoutTitle styleable keeps its attributes in that order.
			switch (attr) {

			case 0:// 标题
				titleName = ta.getText(0);
				break;
			case 1: // 标题栏上的返回按钮
				btnBackVisibility = ta
						.getString(1);
				if (btnRightVisibility != null) {
					initBtnTitleLeft().setVisibility(View.INVISIBLE);

				}
				break;
			case 2: // 标题栏上的右边按钮
				initiBtnTitleRight();
				Drawable rightBtn = ta
						.getDrawable(2);
				if (rightBtn != null) {
					iBtnTitleRight.setVisibility(View.VISIBLE);
					iBtnLineRight.setVisibility(View.VISIBLE);
					iBtnTitleRight.setImageDrawable(rightBtn);
				}
				break;
			case 3: // 标题栏上的返回按钮设置:图标
				initBtnTitleLeft();
				Drawable leftBtn = ta
						.getDrawable(3);
				if (leftBtn != null) {
					iBtnTitleLeft.setImageDrawable(leftBtn);
				}

				break;
			// A right background shows the text button and sets the image button INVISIBLE, which
			// keeps its space. Case 5 does the same when its text is non-empty and changes nothing
			// otherwise.
			case 4: // 标题栏上的右边的文字按钮设置背景

				initiBtnTitleRight();
				initBtnTitleRight();
				Drawable rightbg = ta
						.getDrawable(4);
				if (rightbg != null) {
					btnTitleRight.setVisibility(View.VISIBLE);
					iBtnTitleRight.setVisibility(View.INVISIBLE);
					btnTitleRight.setBackgroundDrawable(rightbg);
				}
				break;

			case 5:// 标题栏上的右边的文字按钮设置文字
				initiBtnTitleRight();
				initBtnTitleRight();
				CharSequence rightBtnT = ta
						.getText(5);
				if (TextUtils.isEmpty(rightBtnT)) {
				} else {
					initBtnTitleRight();
					btnTitleRight.setText(rightBtnT);
					btnTitleRight.setVisibility(View.VISIBLE);
					iBtnTitleRight.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
		ta.recycle(); // 注意回收
		init();
	}

	private ImageButton iBtnTitleRight;
	private ImageButton iBtnLineRight;

	public ImageButton initiBtnTitleRight() {

		if (iBtnTitleRight == null) {
			iBtnTitleRight = (ImageButton) findViewById(R.id.iBtnTitleRight);

		}
		if (iBtnLineRight == null) {
			iBtnLineRight = (ImageButton) findViewById(R.id.iBtnLineRight);
		}

		return iBtnTitleRight;
	}

	private Button btnTitleRight;

	public Button initBtnTitleRight() {

		if (btnTitleRight == null) {
			btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		}

		return btnTitleRight;
	}

	private ImageButton iBtnTitleLeft;

	public ImageButton initBtnTitleLeft() {
		if (iBtnTitleLeft == null)
			iBtnTitleLeft = (ImageButton) findViewById(R.id.iBtn_Back);

		return iBtnTitleLeft;
	}

	private void init() {
		initBtnTitleLeft();
		// Without a back attribute, the left button finishes the Activity. With any value for it,
		// the button and its divider are hidden instead.
		if (btnBackVisibility == null) {
			iBtnTitleLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((Activity) context).finish();
				}
			});
		} else {
			iBtnTitleLeft.setVisibility(View.INVISIBLE);
			findViewById(R.id.iBtnLineLeft).setVisibility(View.INVISIBLE);
		}

		initTitleNameTv();
		tv_TitleName.setText(titleName);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * 设置标题栏上右边图片按钮背景
	 */
	public void setBtnTitleRightImage(int img) {
		// Does nothing until the image button has been looked up, whether by a right-side
		// attribute, getTitleRightBtn or setVisibilityRightBtn.
		if (iBtnTitleRight != null) {
			iBtnTitleRight.setImageResource(img);
		}
	}

	public ImageButton getTitleRightBtn() {
		initiBtnTitleRight();
		return iBtnTitleRight;
	}

	public void setVisibilityRightBtn(int v) {
		// Both right-side buttons are looked up before their visibility is changed.
		initiBtnTitleRight();
		iBtnTitleRight.setVisibility(v);
		iBtnLineRight.setVisibility(v);
	}

	private TextView tv_TitleName;

	public TextView initTitleNameTv() {
		if (tv_TitleName == null) {
			tv_TitleName = (TextView) findViewById(R.id.tv_TitleName);
		}
		return tv_TitleName;
	}

	/**
	 * 设置标题名称
	 * 
	 * @param strtitleName
	 */
	public void setTitleName(String strtitleName) {
		// Titles longer than 13 chars drop to 18sp; shorter titles leave the current size as it
		// is, even after a long title. tv_TitleName is already found by init(), so this works
		// right after construction.
		if (strtitleName.length() > 13) {
			tv_TitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		tv_TitleName.setText(strtitleName);
	}

	public void setTitleName(int strtitleName) {
		setTitleName(context.getString(strtitleName));
	}

	/**
	 * 设置标题左返回按钮的监听器
	 * 
	 * @param onClickListener
	 */
	public void setBtnLeftOnClickListener(OnClickListener onClickListener) {
		// Replaces the finish-on-click listener that init() sets. init() always looks up
		// iBtnTitleLeft first.
		if (iBtnTitleLeft != null) {
			iBtnTitleLeft.setOnClickListener(onClickListener);
		}
	}
}
