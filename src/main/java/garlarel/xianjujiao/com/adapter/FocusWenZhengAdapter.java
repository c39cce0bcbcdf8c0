package garlarel.xianjujiao.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.entity.FocusHeaderData;
import garlarel.xianjujiao.com.utils.DateUtils;
import garlarel.xianjujiao.com.utils.PicassoUtils;

/**
 * 聚焦-问政列表, and the rows of 聚焦-追踪
 */
public class FocusWenZhengAdapter extends BaseAdapter {
    private Context context;
    private List<? extends FocusHeaderData.FocusShuffling> list;

    public FocusWenZhengAdapter(Context context, List<? extends FocusHeaderData.FocusShuffling> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_focus_wenzheng, parent, false);
            holder = new ViewHolder();
            holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FocusHeaderData.FocusShuffling news = list.get(position);
        PicassoUtils.loadImageWithHolder(news.thumb_image, R.drawable.default_image, holder.iv_thumb);
        holder.tv_title.setText(news.title);
        holder.tv_time.setText(DateUtils.dateFormatTwo(news.create_time));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_thumb;
        TextView tv_title, tv_time;
    }
}
