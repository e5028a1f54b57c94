/*
 * Binds one forum post and its comments into a RecyclerView. Row 0 is the post header and each
 * later row is one comment. Every row reads from the single ForumData in mFourmData; setData
 * replaces it and redraws all rows. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the post or
 * from the comment at position - 1. Tapping a comment reports that comment's id to the listener
 * set by setOnReplyClickListener.
 */
package com.drabelix.sesame.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabelix.sesame.R;
import com.drabelix.sesame.bean.ForumData;
import com.drabelix.sesame.params.ComParams;
import com.drabelix.sesame.util.UtilOfTime;
import com.drabelix.sesame.widget.CircleImageView;
import com.bumptech.glide.Glide;

/**
 * Description:论坛详情适配器
 */
public class ForumDetailsAdapter extends RecyclerView.Adapter {
    /**
     * view的type
     */
    private static final int TYPE_ITEM_HEADER = 0;
    private static final int TYPE_ITEM_CONTENT = 1;

    private Context mContext;
    private ForumData mFourmData;
    private OnReplyClickListener mOnReplyClickListener;

    /**
     * This is replaced on every header bind, so it holds the picture adapter from the most recent
     * header bind.
     */
    private RvAdapter rvAdapter;

    public ForumDetailsAdapter(Context mContext, ForumData bean) {
        this.mContext = mContext;
        mFourmData = bean;
    }

    /**
     * The new data's comment list must not be null, because getItemCount calls size() on it.
     */
    public void setData(ForumData bean) {
        this.mFourmData = bean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_ITEM_HEADER:
                // The layout is inflated against the parent without attaching it, so the parent's
                // layout params apply and RecyclerView adds the view itself.
                view = inflater.inflate(R.layout.item_forumdetail_layout, parent, false);
                return new HeaderViewHolder(view);
            case TYPE_ITEM_CONTENT:
                view = inflater.inflate(R.layout.item_comment_layout, parent, false);
                return new ItemViewHolder(view);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM_HEADER:
                // Image paths are appended to the media host. Times are seconds, and * 1000L makes
                // milliseconds in long arithmetic: 1,600,000,000 s becomes 1,600,000,000,000 ms,
                // which would not fit in an int.
                Glide.with(mContext).load(ComParams.INSTANCE.getURL_MEDIA() + mFourmData.getUser_img()).into(((HeaderViewHolder) holder).ivHead);
                ((HeaderViewHolder) holder).tvTime.setText(UtilOfTime.stampToDate(mFourmData.getTime() * 1000L));
                ((HeaderViewHolder) holder).tvName.setText(mFourmData.getUser_name());
                ((HeaderViewHolder) holder).tvContent.setText(mFourmData.getTitle());
                ((HeaderViewHolder) holder).tvDetail.setText(mFourmData.getDes());
                ((HeaderViewHolder) holder).rvPic.setAdapter(rvAdapter = new RvAdapter(mContext, mFourmData.getPic()));
                rvAdapter.setOnPicItemClickListener(new RvAdapter.OnPicItemClickListener() {
                    @Override
                    public void onPicItemClick() {

                    }
                });
                break;
            case TYPE_ITEM_CONTENT:
                // Comment rows start after the header, so position - 1 indexes the comment list.
                // For example, with 3 comments there are 4 rows, and row 3 shows comment index 2.
                Glide.with(mContext).load(ComParams.INSTANCE.getURL_MEDIA() + mFourmData.getComment().get(position - 1).getUser_img()).into(((ItemViewHolder) holder).civHead);
                ((ItemViewHolder) holder).tvTime.setText(UtilOfTime.stampToDate(mFourmData.getComment().get(position - 1).getCom_time() * 1000L));
                ((ItemViewHolder) holder).tvName.setText(mFourmData.getComment().get(position - 1).getTea_name());
                ((ItemViewHolder) holder).tvTitle.setText(mFourmData.getComment().get(position - 1).getCom_con());
                ((ItemViewHolder) holder).rvReply.setAdapter(new CommentAdapter(mContext, mFourmData.getComment().get(position - 1).getReply()));
                // GONE removes an empty reply list from the layout, so a comment with no replies
                // takes no extra space.
                if (mFourmData.getComment().get(position - 1).getReply().size() > 0) {
                    ((ItemViewHolder) holder).rvReply.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).rvReply.setVisibility(View.GONE);
                }
                ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after binding still
                        // receives taps. The id is turned into a String by concatenating it with
                        // "".
                        if (mOnReplyClickListener != null) {
                            mOnReplyClickListener.onReply(mFourmData.getComment().get(position - 1).getId() + "");
                        }
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per comment. With zero comments, only the header shows.
        return mFourmData.getComment().size() + 1;
    }

    public void setOnReplyClickListener(OnReplyClickListener mOnReplyClickListener) {
        this.mOnReplyClickListener = mOnReplyClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position is treated as a comment.
        if (position == 0) {
            return TYPE_ITEM_HEADER;
        } else {
            return TYPE_ITEM_CONTENT;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civHead;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvTitle;
        private RecyclerView rvReply;

        public ItemViewHolder(View itemView) {
            super(itemView);
            civHead = (CircleImageView) itemView.findViewById(R.id.civHead);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            rvReply = (RecyclerView) itemView.findViewById(R.id.rv_reply);
            // Each reply list gets its vertical layout manager once, when the holder is created;
            // later binds only swap in a new CommentAdapter.
            rvReply.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView ivHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvDetail;
        private RecyclerView rvPic;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            rvPic = (RecyclerView) itemView.findViewById(R.id.rv_pic);
            // Post pictures scroll sideways in a single horizontal strip.
            rvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public interface OnReplyClickListener {
        void onReply(String id);
    }
}
