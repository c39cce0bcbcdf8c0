package garlarel.xianjujiao.com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.activity.CommentListData;
import garlarel.xianjujiao.com.utils.DateUtils;

/**
 * 直播评论列表
 */
public class LiveCommentAdapter extends BaseAdapter {
    private ArrayList<CommentListData.Comment> list;

    public LiveCommentAdapter(ArrayList<CommentListData.Comment> list) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_comment, parent, false);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentListData.Comment comment = list.get(position);
        holder.tv_nickname.setText(comment.getNickname());
        holder.tv_time.setText(DateUtils.dateFormatTwo(comment.getCreate_time()));
        holder.tv_content.setText(comment.getApply_content());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_nickname, tv_time, tv_content;
    }
}
