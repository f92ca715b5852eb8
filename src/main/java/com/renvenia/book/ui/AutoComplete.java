/*
 * Rebuilds the dropdown on every edit from the text before the first @, pairing it with each of
 * six fixed mail domains.
 */
package com.renvenia.book.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入框：输入@前的部分后提示常用邮箱后缀
 */
public class AutoComplete extends AutoCompleteTextView {

	private static final String[] DOMAINS = { "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "gmail.com" };

	public AutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A threshold of one lets suggestions appear after a single character.
		setThreshold(1);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int at = text.indexOf('@');
				String name = at < 0 ? text : text.substring(0, at);
				List<String> emails = new ArrayList<String>();
				if (name.length() > 0) {
					for (String domain : DOMAINS) {
						emails.add(name + "@" + domain);
					}
				}
				setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, emails));
			}
		});
	}
}
