/*
 * Lists public activity items that arrive in pages of GYHDInfo. Each row shows the title, start
 * and end times, short month-day labels, booking counts and an optional square image, and opens
 * the detail screen for its item when tapped. Times are read with the "yyyy-MM-dd HH:mm" pattern;
 * strings that do not match are shown as given, or leave the labels blank.
 */
package com.renvenia.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.book.HomeGyhdInfoActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.GYHDInfo;
import com.renvenia.book.sdk.RegexUtils;
import com.renvenia.book.sdk.StringUtils;
import com.renvenia.book.transformer.CropSquareTransformation;
import com.renvenia.book.ui.SquaredImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GYHDAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Read in getView for the month-day labels; the time text above them parses with a local
     * formatter of the same pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<GYHDInfo> gYHDInfoList = new ArrayList<GYHDInfo>();

    public GYHDAdapter(Context context) {
        this.ctx = context;
    }

    public void setDataForLoader(List<GYHDInfo> newhomeGYHDInfoList, boolean isFirstLoader) {
        // True replaces the rows; false appends a further page.
        if (isFirstLoader) {
            gYHDInfoList.clear();
        }
        gYHDInfoList.addAll(newhomeGYHDInfoList);
        notifyDataSetChanged();
    }

    public void clearDataForLoader() {
        gYHDInfoList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gYHDInfoList.size();
    }

    @Override
    public GYHDInfo getItem(int position) {
        if (position >= getCount())
            return null;
        else
            return gYHDInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.education_book_gyhd_lv_item, parent, false);
            holder = new ViewHolder();
            holder.btn_menu = (LinearLayout) convertView.findViewById(R.id.btn_menu);
            holder.gyhd_title = (TextView) convertView.findViewById(R.id.gyhd_title);
            holder.gyhd_start_tv = (TextView) convertView.findViewById(R.id.gyhd_start_tv);
            holder.gyhd_end_tv = (TextView) convertView.findViewById(R.id.gyhd_end_tv);
            holder.gyhd_start_bg = (TextView) convertView.findViewById(R.id.gyhd_start_bg);
            holder.gyhd_end_bg = (TextView) convertView.findViewById(R.id.gyhd_end_bg);
            holder.gyhd_bg = (SquaredImageView) convertView.findViewById(R.id.gyhd_bg);
            holder.gyhd_app_limitcount_tv = (TextView) convertView.findViewById(R.id.gyhd_app_limitcount_tv);
            holder.gyhd_app_count_tv = (TextView) convertView.findViewById(R.id.gyhd_app_count_tv);
            holder.addBg = (ImageView)convertView.findViewById(R.id.addBg);
            holder.addBtn = (Button)convertView.findViewById(R.id.addBtn);
            // square thumbnail, one seventh of the screen width
            ViewGroup.LayoutParams lp = holder.gyhd_bg.getLayoutParams();
            // Integer division: a 1080-pixel-wide screen gives 154 pixels for both sides. This is
            // done only at inflate, since recycled rows keep these layout params.
            lp.width = ctx.getResources().getDisplayMetrics().widthPixels / 7;
            lp.height = lp.width;
            holder.gyhd_bg.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // Set on every bind so a recycled row opens the item now at this position. NEW_TASK lets
       // the start work even when the view's context is not an activity.
       holder.btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), HomeGyhdInfoActivity.class);
                intent.putExtra("gYHDInfo", (Serializable) gYHDInfoList.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });

        holder.gyhd_title.setText(gYHDInfoList.get(position).getTitle());
        // Parsing and formatting again rewrites the text to the pattern. Any exception, including
        // a null or malformed date, falls back to showing the raw strings.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.gyhd_start_tv.setText(format.format(format.parse(gYHDInfoList.get(position).getCreate_date())));
            holder.gyhd_end_tv.setText(format.format(format.parse(gYHDInfoList.get(position).getEnd_date())));
        } catch (Exception e) {
            holder.gyhd_start_tv.setText(gYHDInfoList.get(position).getCreate_date());
            holder.gyhd_end_tv.setText(gYHDInfoList.get(position).getEnd_date());
        }
        // An app count of "0" means no limit and shows "不限"; any other value is shown as a number
        // of people.
        if ("0".equals(gYHDInfoList.get(position).getApp_count()))
            holder.gyhd_app_limitcount_tv.setText("可预约数: " + "不限");
        else
            holder.gyhd_app_limitcount_tv.setText("可预约数: " + gYHDInfoList.get(position).getApp_count() + " 人");
        holder.gyhd_app_limitcount_tv.setVisibility(View.GONE);
        // The booked count shows only when it is neither "0" nor empty; otherwise the "no bookings
        // yet" text is used.
        if (!"0".equals(gYHDInfoList.get(position).getGyhd_num()) && !StringUtils.isEmpty(gYHDInfoList.get(position).getGyhd_num()))
            holder.gyhd_app_count_tv.setText("已预约: " + gYHDInfoList.get(position).getGyhd_num() + " 人");
        else
            holder.gyhd_app_count_tv.setText("还没有人预约！");
        holder.gyhd_app_count_tv.setVisibility(View.GONE);
        Date sdate = null;
        Date edate = null;
        // Both dates share one try, so if the start fails to parse, the end is never read and both
        // labels stay blank.
        try {
            sdate = format.parse(gYHDInfoList.get(position).getCreate_date());
            edate = format.parse(gYHDInfoList.get(position).getEnd_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Date.getMonth is zero-based, hence the +1: a parsed month index of 2 shows "3月",
        // followed by the day of month and "号".
        holder.gyhd_start_bg.setText(sdate != null ? sdate.getMonth() + 1 + "月" + sdate.getDate() + "号" : "");
        holder.gyhd_end_bg.setText(edate != null ? edate.getMonth() + 1 + "月" + edate.getDate() + "号" : "");
        if (!StringUtils.isEmpty(gYHDInfoList.get(position).getPic())) {
            holder.gyhd_bg.setVisibility(View.VISIBLE);
            // A value the URL check accepts is loaded as is. Anything else is treated as a
            // server-relative path: each backslash becomes a forward slash before the upload
            // prefix is added, so "a\b.jpg" ends in "upload/a/b.jpg".
            String imageUrl = RegexUtils.checkURL(gYHDInfoList.get(position).getPic()) ? gYHDInfoList.get(position).getPic() : "http://www.edu-host.example:9090/upload/" + gYHDInfoList.get(position).getPic().replaceAll("\\\\", "/");
            // news_default_bg shows while loading and on failure; the image is then fitted,
            // transformed to a square and centre-cropped into the view.
            Picasso.with(ctx).load(imageUrl).placeholder(R.drawable.news_default_bg).error(R.drawable.news_default_bg).fit().transform(new CropSquareTransformation()).centerCrop().into(holder.gyhd_bg);
        } else {
            // Without a picture the image view is taken out of layout. It is made visible again
            // when a recycled row gets an item that has one.
            holder.gyhd_bg.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {

        public LinearLayout btn_menu;
        public TextView gyhd_title;
        public TextView gyhd_start_tv;
        public TextView gyhd_end_tv;
        public TextView gyhd_end_bg;
        public TextView gyhd_start_bg;
        public SquaredImageView gyhd_bg;
        public TextView gyhd_app_limitcount_tv;
        public TextView gyhd_app_count_tv;
        public Button addBtn;
        public ImageView addBg;


    }


}
