/*
 * Lists SearchHistoryModel entries, showing each one's Ks_h and the part of its Csrq before the
 * first space. Tapping a row opens a MyDialog search prompt, and a non-empty value from it calls
 * searchCJ with that row's two values. searchCJ posts them to API.searchCJ and shows a progress
 * dialog from start to finish. It parses the "chengji" and "luqu" parts of the reply with Gson and
 * opens ChengJiActivity or LuQuActivity depending on the prompt's value, or shows a toast when
 * there is no result or an error.
 */
package com.renvenia.book.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.API;
import com.renvenia.book.ChengJiActivity;
import com.renvenia.book.LuQuActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.ChengJiModel;
import com.renvenia.book.bean.LuQuInfo;
import com.renvenia.book.bean.SearchHistoryModel;
import com.renvenia.book.http.AsyncHttpClient;
import com.renvenia.book.http.AsyncHttpResponseHandler;
import com.renvenia.book.http.RequestParams;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.ui.MsgTools;
import com.renvenia.book.ui.MyDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCJAdapter extends BaseAdapter {
    private List<SearchHistoryModel> searchHistoryList = new ArrayList<SearchHistoryModel>();
    private Context ctx;
    /**
     * Replaced by each searchCJ call; the progress dialog is handed the client of the current
     * request.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set in onStart and dismissed in onFinish, so the two callbacks of one request share it
     * through this field.
     */
    private Dialog dialog;

    public SearchCJAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A true isFirstLoader replaces the rows and a false one appends; nothing is kept beyond the
     * in-memory list.
     */
    public void setDataForLoader(List<SearchHistoryModel> articleList, boolean isFirstLoader) {
        if (isFirstLoader) {
            searchHistoryList.clear();
        }
        searchHistoryList.addAll(articleList);
        notifyDataSetChanged();
    }

    public void clearDataForLoader() {
        searchHistoryList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchHistoryList.size();
    }

    @Override
    public SearchHistoryModel getItem(int position) {
        return (position >= getCount()) ? null : searchHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.education_book_cj_lv_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_ksh = (TextView) view.findViewById(R.id.tv_ksh);
            viewHolder.tv_xm = (TextView) view.findViewById(R.id.tv_xm);
            viewHolder.btn_menu = (LinearLayout) view.findViewById(R.id.btn_menu);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_ksh.setText(searchHistoryList.get(position).getKs_h());
        // Keeps only the text before the first space, e.g. "1999-05-01 00:00:00" gives
        // "1999-05-01", and a value with no space is kept whole; it is final so the click callback
        // can send the same date.
        final String[] spStr = searchHistoryList.get(position).getCsrq().split(" ");
        viewHolder.tv_xm.setText(spStr[0]);
        viewHolder.btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog myDialog = new MyDialog(view.getContext());
                // The prompt's value later chooses which result searchCJ shows; an empty value
                // sends no request.
                myDialog.showSearchDialog(new MyDialog.MyCallBackListener() {
                    @Override
                    public void onChangeHandler(String value) {
                        if (!StringUtils.isEmpty(value)) {
                            searchCJ(searchHistoryList.get(position).getKs_h(), spStr[0], value);
                        }
                    }
                });
            }
        });

        return view;
    }

    /**
     * where must equal "chengji" or "luqu" to open a screen; with any other value a successful
     * reply opens nothing and shows no toast.
     */
    public void searchCJ(String ksh, String csrq, final String where) {
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);// 设置连接超时
        RequestParams rp = new RequestParams();
        rp.put("ksh", ksh);
        rp.put("csrq", csrq);
        asyncHttpClient.post(ctx, API.searchCJ, rp, new AsyncHttpResponseHandler() {
            // A new handler is built for each call, so these start null for every request and a
            // result from an earlier lookup cannot carry over.
            private ChengJiModel chengji;
            private LuQuInfo luqu;

            @Override
            public void onStart() {
                MyDialog myDialog = new MyDialog(ctx);
                dialog = myDialog.showProgressDialog(asyncHttpClient);
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                Gson gson = new GsonBuilder().create();
                try {
                    // A missing or false "success" counts as a failed lookup and leads to the
                    // input-error toast; text that is not JSON goes to the catch instead.
                    boolean success = new JSONObject(content).optBoolean("success", false);
                    if (success) {
                        String luqu_ = new JSONObject(content).optString("luqu");
                        String chengji_ = new JSONObject(content).optString("chengji");
                        // An empty string or "[]" means no record, which leaves the field null so
                        // the branch below shows a toast instead of opening a screen.
                        if (!StringUtils.isEmpty(chengji_) && !"[]".equals(chengji_)) {
                            chengji = gson.fromJson(chengji_, ChengJiModel.class);
                        }
                        if (!StringUtils.isEmpty(luqu_) && !"[]".equals(luqu_)) {
                            luqu = gson.fromJson(luqu_, LuQuInfo.class);
                        }
                        // Only the part chosen by where is acted on, even when both parts were
                        // parsed.
                        if ("chengji".equals(where)) {
                            if (!StringUtils.isNullOrEmpty(chengji)) {
                                Intent intent = new Intent(ctx, ChengJiActivity.class);
                                intent.putExtra("chengji", chengji);
                                ctx.startActivity(intent);
                            } else {
                                MsgTools.toast(ctx, "查询不到成绩", 2000);
                            }
                        }
                        if ("luqu".equals(where)) {
                            if (!StringUtils.isNullOrEmpty(luqu)) {
                                Intent intent = new Intent(ctx, LuQuActivity.class);
                                intent.putExtra("luqu", luqu);
                                ctx.startActivity(intent);
                            } else {
                                MsgTools.toast(ctx, "该考生暂时未被投档", 2000);
                            }
                        }

                    } else {
                        MsgTools.toast(ctx, "考生号或出生日期输入有误", 2000);
                    }
                } catch (JSONException e) {
                    MsgTools.toast(ctx, "查询失败", 3000);
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error) {
                // Only these three error types get a message; any other failure shows no toast
                // before the dialog closes.
                if (error instanceof UnknownHostException) {
                    MsgTools.toast(ctx, "网络中断", 3000);
                } else if (error instanceof HttpResponseException) {
                    MsgTools.toast(ctx, "请求失败", 3000);
                } else if (error instanceof SocketTimeoutException) {
                    MsgTools.toast(ctx, "请求超时", 3000);
                }
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog that onStart stored in the shared field.
                dialog.dismiss();
                super.onFinish();
            }
        });
    }

    /**
     * Child views found once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        public TextView tv_ksh;
        public TextView tv_xm;
        public LinearLayout btn_menu;
    }
}
