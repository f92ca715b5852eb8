/*
 * Backs a list of Resource rows for one ResourceGrade and mirrors that list into an ACache entry
 * keyed by the grade's id, so a newly built adapter starts with the rows the last load saved. The
 * constructor reads the cached list, setDataForLoader replaces or appends rows and rewrites the
 * cache, and clearDataForLoader empties both. getView binds each row to a recycled item view. It
 * shows a hot marker, sizes the subject icon and picks its drawable, and opens
 * HomeResourceCenterInfoActivity with the tapped Resource on click.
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

import com.renvenia.book.HomeResourceCenterInfoActivity;
import com.renvenia.book.R;
import com.renvenia.book.bean.Resource;
import com.renvenia.book.bean.ResourceGrade;
import com.renvenia.book.sdk.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.cache.ACache;

public class ResourceCenterAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Backing list read by getCount, getItem and getView; it is only changed in place with clear
     * and addAll, so this same instance is what gets written to the cache.
     */
    private List<Resource> resourceList = new ArrayList<Resource>();
    /**
     * Supplies the rg_id that forms the cache key, e.g. rg_id 3 gives "resourceList_3", so each
     * grade keeps its own cached list.
     */
    private ResourceGrade resourceGrade;
    private ACache aCache;

    public ResourceCenterAdapter(Context ctx, ResourceGrade resourceGrade) {
        this.ctx = ctx;
        this.resourceGrade = resourceGrade;
        this.aCache = ACache.get(ctx);
        // Whatever object is stored under this grade's key is cast to a list unchecked; the block
        // below copies it only when StringUtils.isNullOrEmpty reports it as non-empty.
        List<Resource> resourceList = (List<Resource>) aCache.getAsObject("resourceList_" + resourceGrade.getRg_id());
        if (!StringUtils.isNullOrEmpty(resourceList)) {
            this.resourceList.addAll(resourceList);
            notifyDataSetChanged();
        }
    }

    /**
     * A true isFirstLoader replaces the rows and a false one appends the new page; in both cases
     * the whole accumulated list is written back. Example: a first call with 10 rows and a later
     * call with 10 more leave 20 rows in memory and 20 under the grade's key.
     */
    public void setDataForLoader(List<Resource> resourceList, boolean isFirstLoader) {
        if (isFirstLoader) {
            this.resourceList.clear();
            // Drops the old entry before the put below writes the fresh list.
            aCache.remove("resourceList_" + resourceGrade.getRg_id());
        }
        this.resourceList.addAll(resourceList);
        // Stores the entire list, not just the new page, so the cache matches what the adapter
        // shows; the backing list is an ArrayList, which is Serializable, so the cast holds.
        aCache.put("resourceList_" + resourceGrade.getRg_id(), (Serializable) this.resourceList);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows and this grade's cache entry together, so the next adapter built for this
     * grade starts empty.
     */
    public void clearDataForLoader() {
        resourceList.clear();
        aCache.remove("resourceList_" + resourceGrade.getRg_id());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resourceList.size();
    }

    @Override
    public Resource getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (position >= getCount()) ? null : resourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Only a fresh view is inflated and wired; a recycled view already carries its ViewHolder
        // in its tag.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.education_book_download_lv_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.btn_menu = (LinearLayout) view.findViewById(R.id.btn_menu);
            viewHolder.hot_bg = (ImageView) view.findViewById(R.id.hot_bg);
            viewHolder.resource_title = (TextView) view.findViewById(R.id.resource_title);
            viewHolder.resource_count_tv = (TextView) view.findViewById(R.id.resource_count_tv);
            viewHolder.resource_bg = (ImageView) view.findViewById(R.id.resource_bg);
            viewHolder.addBtn = (Button) view.findViewById(R.id.addBtn);
            viewHolder.subject_tv = (TextView) view.findViewById(R.id.subject_tv);
            ViewGroup.LayoutParams params = viewHolder.resource_bg.getLayoutParams();
            // The icon is a square one seventh of the screen width, integer-divided, e.g. 1080 px
            // gives 154 x 154; this runs only at inflation, so recycled views keep that size.
            params.width = ctx.getResources().getDisplayMetrics().widthPixels / 7;
            params.height = params.width;
            viewHolder.resource_bg.setLayoutParams(params);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every field below is set on each call, because a recycled view still shows the values of
        // the row it was last bound to.
        viewHolder.resource_count_tv.setText("浏览次数:" + resourceList.get(position).getDownloads() + " " + "大小:" + resourceList.get(position).getSize());
        viewHolder.resource_title.setText(resourceList.get(position).getTitle());
        // A new listener is attached on every bind so it captures this call's position rather than
        // the one the recycled view was first built for.
        viewHolder.btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), HomeResourceCenterInfoActivity.class);
                // Hands the tapped Resource to the detail screen under the "resourceCenter" key.
                intent.putExtra("resourceCenter", (Serializable) resourceList.get(position));
                view.getContext().startActivity(intent);
            }
        });
        // Only the exact string "1" shows the hot marker; null or any other value hides it.
        if ("1".equals(resourceList.get(position).getIshot())) {
            viewHolder.hot_bg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hot_bg.setVisibility(View.GONE);
        }
        viewHolder.subject_tv.setText(resourceList.get(position).getSubject_name());
        // An empty subject id hides the icon; a non-empty one must be numeric, since
        // Integer.valueOf throws NumberFormatException otherwise.
        if (!StringUtils.isEmpty(resourceList.get(position).getSubject_id())) {
            int Subject = Integer.valueOf(resourceList.get(position).getSubject_id());
            viewHolder.resource_bg.setVisibility(View.VISIBLE);
            // Ids 1 to 35 each map to one drawable, several sharing an image, e.g. 15, 16 and 17
            // all use subject_3; any other id falls to default, which sets no background while the
            // icon stays visible.
            switch (Subject) {
                case 1:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_3);
                    break;
                case 2:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
                    break;
                case 3:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_5);
                    break;
                case 4:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
                    break;
                case 5:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_1);
                    break;
                case 6:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_2);
                    break;
                case 7:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_1);
                    break;
                case 8:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_2);
                    break;
                case 9:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_1);
                    break;
                case 10:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_2);
                    break;
                case 11:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_1);
                    break;
                case 12:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_1);
                    break;
                case 13:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
                    break;
                case 14:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
                    break;
                case 15:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_3);
                    break;
                case 16:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_3);
                    break;
                case 17:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_3);
                    break;
                case 18:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_4);
                    break;
                case 19:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_4);
                    break;
                case 20:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_4);
                    break;
                case 21:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_5);
                    break;
                case 22:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_5);
                    break;
                case 23:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_5);
                    break;
                case 24:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_6);
                    break;
                case 25:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_6);
                    break;
                case 26:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.subject_6);
                    break;
                case 27:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
                    break;
                case 28:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
                    break;
                case 29:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_4);
                    break;
                case 30:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
                    break;
                case 31:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
                    break;
                case 32:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_2);
                    break;
                case 33:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
                    break;
                case 34:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
                    break;
                case 35:
                    viewHolder.resource_bg.setBackgroundResource(R.drawable.gameimg_9);
                    break;
                default:
                    break;
            }
        } else {
            viewHolder.resource_bg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Child views found once at inflation and kept in the row's tag, so rebinding skips
     * findViewById.
     */
    static class ViewHolder {
        public ImageView resource_bg;
        public ImageView hot_bg;
        public LinearLayout btn_menu;
        public TextView resource_title;
        public TextView resource_count_tv;
        public Button addBtn;
        private TextView subject_tv;
    }

}
