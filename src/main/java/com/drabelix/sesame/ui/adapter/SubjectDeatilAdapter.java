/*
 * Lays out a video detail screen in a RecyclerView. Row 0 shows the teacher and courseware list,
 * row 1 shows the rating and a review button, and each later row shows one student comment with
 * its labels. All rows read one VedioData held in mVedioData; setData replaces it and redraws
 * everything, and comment rows use comment index position - 2. Courseware events from the nested
 * CoursewareAdapter are passed up through OnDownLoadsListener. Tapping the teacher block or the
 * rating block starts an activity or shows a toast.
 */
package com.drabelix.sesame.ui.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.sesame.R;
import com.drabelix.sesame.bean.LabelData;
import com.drabelix.sesame.bean.VedioData;
import com.drabelix.sesame.params.ComParams;
import com.drabelix.sesame.ui.EvaluationActivity;
import com.drabelix.sesame.ui.TeacherDetailActivity;
import com.drabelix.sesame.util.ToastUtils;
import com.drabelix.sesame.util.UtilOfTime;
import com.drabelix.sesame.widget.CircleImageView;
import com.drabelix.sesame.widget.StarBar;
import com.drabelix.sesame.widget.flowlayout.FlowLayout;
import com.drabelix.sesame.widget.flowlayout.TagAdapter;
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout;
import com.bumptech.glide.Glide;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Description:视频详情适配器
 */
public class SubjectDeatilAdapter extends RecyclerView.Adapter {

    /**
     * 各个类型item的对应的id
     */
    private static final int TYPE_ITEM_HEADER = 0;//头部教师信息
    private static final int TYPE_ITEM_TAB = 1;//评分tab
    private static final int TYPE_ITEM_CONTENT = 2;//评论内容

    /**
     * Used to build the label views inside each comment's tag adapter; onCreateViewHolder makes
     * its own inflater.
     */
    private LayoutInflater inflate;
    private Context mContext;
    private VedioData mVedioData;

    /**
     * The header's courseware callbacks read this when each event happens; while it is null, those
     * events are dropped.
     */
    public OnDownLoadsListener onDownLoadsListener;

    public SubjectDeatilAdapter(Context context, VedioData vedioData) {
        this.mContext = context;
        this.mVedioData = vedioData;
        this.inflate = LayoutInflater.from(mContext);
    }

    public void setData(VedioData vedioData) {
        this.mVedioData = vedioData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_ITEM_HEADER:
                view = inflater.inflate(R.layout.item_sd_header_layout, parent, false);
                return new HeaderViewHolder(view);
            case TYPE_ITEM_TAB:
                view = inflater.inflate(R.layout.item_sd_tab_layout, parent, false);
                return new TabViewHolder(view);
            case TYPE_ITEM_CONTENT:
                view = inflater.inflate(R.layout.item_studentevaluation_layout, parent, false);
                return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM_HEADER:
                // Images on this screen are appended to the base URL rather than to the media
                // host.
                Glide.with(mContext).load(ComParams.INSTANCE.getURL_BASE() + mVedioData.getUser_img()).into(((HeaderViewHolder) holder).civHead);
                ((HeaderViewHolder) holder).tvNum.setText("视频数 " + mVedioData.getVideo_num());
                ((HeaderViewHolder) holder).tvName.setText(mVedioData.getUser_name());
                ((HeaderViewHolder) holder).tvIntroduction.setText(mVedioData.getDes());
                ((HeaderViewHolder) holder).coursewareAdapter.setData(mVedioData.getAccessory());
                ((HeaderViewHolder) holder).rlTeaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TeacherDetailActivity.Companion.startActivity(mContext, mVedioData.getUser_id(), false);
                    }
                });
                break;
            case TYPE_ITEM_TAB:
                ((TabViewHolder) holder).tvScore.setText(mVedioData.getXin() + "");
                ((TabViewHolder) holder).rating.setStarMark(mVedioData.getXin());
                ((TabViewHolder) holder).rlCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action depends on the order status. An empty status shows a prompt
                        // to buy first, "3" opens the evaluation screen for order_id, and "4"
                        // shows a toast saying the video has already been reviewed. Any other
                        // status makes the tap do nothing.
                        if (mVedioData.getOrder_status().equals("")) {
                            ToastUtils.show(mContext, "请先购买视频");
                        } else if (mVedioData.getOrder_status().equals("3")) {
                            EvaluationActivity.Companion.startActivity(mContext, true, mVedioData.getOrder_id());
                        } else if (mVedioData.getOrder_status().equals("4")) {
                            ToastUtils.show(mContext, "您已对该视频进行过评价!");
                        }
                    }
                });
                break;
            case TYPE_ITEM_CONTENT:
                // Two fixed rows come before the comments, so row 2 is comment 0. For example, 5
                // comments give 7 rows, and the last row, position 6, reads comment index 4.
                Glide.with(mContext).load(ComParams.INSTANCE.getURL_BASE() + mVedioData.getComment().get(position - 2).getUser_img()).into(((ItemViewHolder) holder).civHead);
                ((ItemViewHolder) holder).tvName.setText(mVedioData.getComment().get(position - 2).getUser_name());
                ((ItemViewHolder) holder).tvContent.setText(mVedioData.getComment().get(position - 2).getCom_con());
                ((ItemViewHolder) holder).tvTime.setText(UtilOfTime.stampToDate(mVedioData.getComment().get(position - 2).getCom_time() * 1000L));
                ((ItemViewHolder) holder).tagFlowLayout.setClickable(false);
                ((ItemViewHolder) holder).tagFlowLayout.setAdapter(new TagAdapter<LabelData>(mVedioData.getComment().get(position - 2).getLab_name()) {
                    @Override
                    public View getView(FlowLayout parent, int position, LabelData s) {
                        TextView tv = (TextView) inflate.inflate(R.layout.item_teacher_lable_layout,
                                parent, false);
                        tv.setText(s.getLab_name());
                        return tv;
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header and rating rows are always present, so zero comments still gives 2 rows.
        return mVedioData.getComment().size() + 2;
    }

    public void setOnDownLoadsListener(OnDownLoadsListener onDownLoadsListener) {
        this.onDownLoadsListener = onDownLoadsListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed; everything from 2 onward is a comment.
        if (position == 0) {
            return TYPE_ITEM_HEADER;
        } else if (position == 1) {
            return TYPE_ITEM_TAB;
        } else {
            return TYPE_ITEM_CONTENT;
        }
    }

    /**
     * rating tab
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        private TextView tvScore;
        private StarBar rating;
        private RelativeLayout rlCommentLayout;

        public TabViewHolder(View view) {
            super(view);
            tvScore = view.findViewById(R.id.tv_score);
            rating = view.findViewById(R.id.rating);
            rlCommentLayout = view.findViewById(R.id.rl_comment_layout);
        }
    }

    /**
     * teacher header
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civHead;
        private TextView tvName;
        private TextView tvNum;
        private RelativeLayout rlTeaLayout;
        private TextView tvIntroduction;
        private RecyclerView rvCourseware;
        private CoursewareAdapter coursewareAdapter;

        public HeaderViewHolder(View view) {
            super(view);
            civHead = view.findViewById(R.id.civ_head);
            tvName = view.findViewById(R.id.tv_name);
            tvNum = view.findViewById(R.id.tv_vedio_num);
            rlTeaLayout = view.findViewById(R.id.rl_tea_layout);
            tvIntroduction = view.findViewById(R.id.tv_introduction);
            rvCourseware = view.findViewById(R.id.rv_courseware);

            // This runs when the holder is created, so mVedioData must already be set; the inner
            // class reads the outer adapter's fields.
            coursewareAdapter = new CoursewareAdapter(mContext, mVedioData.getAccessory());
            rvCourseware.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvCourseware.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            rvCourseware.setAdapter(coursewareAdapter);
            // Each nested callback is forwarded unchanged to this adapter's listener, which is
            // looked up when the event fires.
            coursewareAdapter.setOnDownLoadListener(new CoursewareAdapter.OnDownLoadListener() {
                @Override
                public void onSelected(@NotNull List<Integer> downloadsPost) {
                    if (onDownLoadsListener != null)
                        onDownLoadsListener.onSelected(downloadsPost);
                }

                @Override
                public void onDownLoad(int position) {
                    if (onDownLoadsListener != null)
                        onDownLoadsListener.onDownLoad(position);
                }
            });
        }
    }

    /**
     * comment item content
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvTime;
        private TagFlowLayout tagFlowLayout;

        public ItemViewHolder(View view) {
            super(view);
            civHead = view.findViewById(R.id.civ_head);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);
            tvTime = view.findViewById(R.id.tv_time);
            tagFlowLayout = view.findViewById(R.id.tag_flowlayout);

        }
    }

    /**
     * The outer class takes these events from its courseware list. onSelected gets the list that
     * CoursewareAdapter passes, and onDownLoad gets a single position.
     */
    public interface OnDownLoadsListener {
        void onSelected(List<Integer> list);

        void onDownLoad(int position);
    }
}
