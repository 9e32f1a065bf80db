/*
 * Fills a coach detail header with a cover photo and photo count, name, rating, average score,
 * lowest price, phone, a summary that can expand and collapse, and a paged comment list.
 * setCoachDetail stores the detail and its photos, which onClick later reads, so it has to run
 * before the photo or phone areas are tapped. A photo tap hands the photo list, index 0 and the
 * cover view's Info to an OnCoachDetailActionListener, a phone tap dials the contact number, and
 * the show-more icon switches the summary between 3 lines and up to 100. setComments replaces or
 * appends comments depending on takenId and updates the count label.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.util.PhoneUtil;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.CommentAdapter;
import com.vallazo.weclub.model.CoachDetail;
import com.vallazo.weclub.model.Comment;
import com.vallazo.weclub.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/** 教练详情的HeaderView */
public class CoachDetailHeaderView extends LinearLayout implements View.OnClickListener {

    private Context context;

    /**
     * May be null; a photo tap then does nothing.
     */
    private OnCoachDetailActionListener listener;

    /**
     * Set only by setCoachDetail; a phone tap reads its contact phone.
     */
    private CoachDetail detail;

    /*** 教练的相关图片 ***/
    private List<Photo> photos;
    private PhotoView imgPhoto;
    private TextView tvPhotoCount;
    private TextView tvCoachName;
    private TextView tvDrivingYear;
    private RatingBar rbScore;
    private TextView tvScore;
    private TextView tvPrice;
    private TextView tvPhone;

    /*** 教练个人简介 ***/
    private TextView tvSummary;
    // “显示全文”按钮
    private IconFontTextView iftSummaryShowMore;

    /*** 历史评论 ***/
    private TextView tvCommentCount;
    private NoScrollListView commentListView;
    private CommentAdapter commentAdapter;
    private List<Comment> commentList;

    /**
     * Built once here and reused for every cover image load.
     */
    private DisplayImageOptions photoOptions;


    public CoachDetailHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.coach_detail_header_view, this);

        initView();
        setListener();
    }

    private void initView() {
        // The same placeholder image serves for loading, an empty URI and a failed load. RGB_565
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888, at the cost of transparency.
        photoOptions=new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.mipmap.ic_default_class_bg)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_default_class_bg)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.mipmap.ic_default_class_bg)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // 构建完成
                .build();

        imgPhoto = (PhotoView) findViewById(R.id.coach_detail_photo);
        tvPhotoCount = (TextView) findViewById(R.id.coach_detail_tv_photo_count);
        tvCoachName = (TextView) findViewById(R.id.coach_detail_tv_school_name);
        tvDrivingYear = (TextView) findViewById(R.id.coach_detail_tv_driving_year);
        rbScore = (RatingBar) findViewById(R.id.coach_detail_rating);
        tvScore = (TextView) findViewById(R.id.coach_detail_tv_score);
        tvPrice = (TextView) findViewById(R.id.coach_detail_tv_price);
        tvPhone = (TextView) findViewById(R.id.coach_detail_tv_phone);

        tvSummary = (TextView) findViewById(R.id.coach_detail_tv_summary);
        iftSummaryShowMore = (IconFontTextView) findViewById(R.id.coach_detail_ift_summary_show_more);

        // Backing list of commentAdapter; setComments only clears and appends to it, so the
        // adapter stays bound to this instance.
        commentList = new ArrayList<Comment>();

        tvCommentCount = (TextView) findViewById(R.id.coach_detail_tv_comment_count);
        commentListView = (NoScrollListView) findViewById(R.id.coach_detail_comment_list_view);
        commentAdapter = new CommentAdapter(context, commentList);
        commentListView.setAdapter(commentAdapter);
    }

    private void setListener() {
        // All three targets share this view's onClick, which tells them apart by id.
        int[] resIds = {R.id.coach_detail_rl_photo, R.id.coach_detail_ll_phone, R.id.coach_detail_ift_summary_show_more};
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_detail_rl_photo:
                // With no photos or no listener the tap is ignored.
                if (photos.size() == 0 || listener == null)
                    break;
                // The viewer always starts at the first photo, the one shown in the cover.
                listener.viewPhoto(photos, 0, imgPhoto.getInfo());
                break;
            case R.id.coach_detail_ll_phone:
                // Dials only when the contact phone is non-empty.
                if (!TextUtils.isEmpty(detail.getContactPhone()))
                    PhoneUtil.dial(context, detail.getContactPhone());
                break;
            case R.id.coach_detail_ift_summary_show_more:
                // A line count of exactly 3 is taken as the collapsed state and expands to at most
                // 100 lines; more than 3 is taken as expanded and collapses back to 3. Example: a
                // 7-line summary shown at 3 lines expands, and the next tap sees 7 and collapses
                // it. Fewer than 3 lines does nothing.
                int lineCount = tvSummary.getLineCount();
                if (lineCount == 3) {
                    // The icon glyph is swapped along with the line limit.
                    iftSummaryShowMore.setText("\ue641");
                    tvSummary.setMaxLines(100);
                } else if (lineCount > 3) {
                    iftSummaryShowMore.setText("\ue648");
                    tvSummary.setMaxLines(3);
                }
                break;
        }
    }

    public void setCoachDetail(CoachDetail detail) {
        this.detail = detail;

        photos = detail.getPhotos();
        // With no photos the cover and the count label keep their layout defaults.
        if (photos.size() > 0) {
            ImageLoaderUtil.display(photos.get(0).getUrl(), imgPhoto, photoOptions);
            tvPhotoCount.setText(photos.size() + "张");
            tvPhotoCount.setVisibility(VISIBLE);
        }
        tvCoachName.setText(detail.getName());
        rbScore.setRating(detail.getAvgScore());
        // The score and price are shown as their plain numeric text.
        tvScore.setText(detail.getAvgScore() + "");
        tvPrice.setText(detail.getLowestPrice() + "");
        tvPhone.setText(detail.getContactPhone());

        // The line count is only known after layout, so the show-more check waits for the pre-draw
        // callback below.
        tvSummary.setText(detail.getSummary());
        // 监听TextView绘制完成
        ViewTreeObserver vto = tvSummary.getViewTreeObserver();
        // The listener is never removed and returns true so drawing goes on; it runs before every
        // draw, and each call of setCoachDetail adds another one.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 没有“显示全文”就将其隐藏
                if (tvSummary.getLineCount() < 3) {
                    iftSummaryShowMore.setVisibility(INVISIBLE);
                }
                return true;
            }
        });
    }

    public void setComments(List<Comment> list, String takenId) {
        // An empty takenId starts over; any other value appends a further page to the comments
        // already shown.
        if (takenId.equals(""))
            commentList.clear();
        if (list.size() > 0) {
            commentList.addAll(list);
        }
        // The count appears only while there is a comment and is wrapped in full-width brackets,
        // e.g. 12 gives "（12）".
        if (commentList.size() > 0) {
            tvCommentCount.setText("（" + commentList.size() + "）");
            tvCommentCount.setVisibility(VISIBLE);
        } else {
            tvCommentCount.setVisibility(GONE);
        }
        // Notified only after the list and the count label are both updated.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Host callback for opening the coach's photos.
     */
    public interface OnCoachDetailActionListener {
        /**
         * 查看教练图片
         */
        public void viewPhoto(List<Photo> photos, int curPosition, Info info);
    }

    /**
     * Replaces any earlier listener; with null, photo taps are ignored.
     */
    public void setOnCoachDetailActionListener(OnCoachDetailActionListener listener) {
        this.listener = listener;
    }
}
