/*
 * Builds the header of a driving-school detail screen and fills it from a DrivingSchoolDetail. It
 * binds the photo, name, score, price, phone and summary, plus three lists for addresses, classes
 * and comments. setDrivingSchoolDetail must run before any click is handled, because onClick reads
 * photos, detail, addresses and classes, which only that method sets. The address and class
 * sections keep the full list from the detail beside a displayed list that holds either the first
 * item or all of them, and the show-more taps switch between the two. Comments arrive separately
 * through setComments, page by page. Photo taps go to an outside listener, while address and class
 * taps start activities directly.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.util.PhoneUtil;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.DrivingSchoolClassDetailActivity;
import com.vallazo.weclub.activity.LocationMapActivity;
import com.vallazo.weclub.adapter.CommentAdapter;
import com.vallazo.weclub.adapter.DrivingSchoolAddressAdapter;
import com.vallazo.weclub.adapter.DrivingSchoolClassAdapter;
import com.vallazo.weclub.model.Comment;
import com.vallazo.weclub.model.DrivingSchoolAddress;
import com.vallazo.weclub.model.DrivingSchoolClass;
import com.vallazo.weclub.model.DrivingSchoolDetail;
import com.vallazo.weclub.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校详情（头部）View
 */
public class DrivingSchoolDetailHeaderView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private PhotoView imgPhoto;
    private TextView tvPhotoCount;
    private TextView tvSchoolName;
    private RatingBar rbScore;
    private TextView tvScore;
    private TextView tvPrice;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvSummary;
    private IconFontTextView iftSummaryShowMore;
    private TextView tvAddressCount;
    private IconFontTextView iftAddressShowMore;
    private NoScrollListView addressListView;
    private DrivingSchoolAddressAdapter addressAdapter;
    private TextView tvClassCount;
    private IconFontTextView iftClassShowMore;
    private NoScrollListView classListView;
    private DrivingSchoolClassAdapter classAdapter;
    private TextView tvCommentCount;
    private NoScrollListView commentListView;
    private CommentAdapter commentAdapter;

    /**
     * All photos of the school, set by setDrivingSchoolDetail; read by the photo click, which
     * checks its size first.
     */
    private List<Photo> photos;
    /**
     * Addresses currently shown: only the first, or all of them once expanded. The list view's
     * rows and positions come from this list.
     */
    private List<DrivingSchoolAddress> addressList;
    /**
     * Full address list from the detail; the expand and collapse toggle refills addressList from
     * it.
     */
    private List<DrivingSchoolAddress> addresses;
    /**
     * Classes currently shown, toggled between the first item and all of them in the same way as
     * addressList.
     */
    private List<DrivingSchoolClass> classList;
    private List<DrivingSchoolClass> classes;
    /**
     * Comments loaded so far, kept across pages; setComments clears it only when handed a first
     * page.
     */
    private List<Comment> commentList;
    private DrivingSchoolDetail detail;

    private DisplayImageOptions photoOptions;
    private OnDrivingSchoolDetailActionListener listener;

    public DrivingSchoolDetailHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this view as the parent attaches the layout's children here, so the
        // findViewById calls in initView can resolve them. setListener runs after initView because
        // it uses addressListView and classListView.
        inflate(context, R.layout.driving_school_detail_header_view, this);
        initView();
        setListener();
    }

    private void initView() {
        // The same default image stands in while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of 4 for ARGB_8888.
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_class_bg)
                .showImageForEmptyUri(R.mipmap.ic_default_class_bg)
                .showImageOnFail(R.mipmap.ic_default_class_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imgPhoto = (PhotoView) findViewById(R.id.driving_school_detail_photo);
        tvPhotoCount = (TextView) findViewById(R.id.driving_school_detail_tv_photo_count);
        tvSchoolName = (TextView) findViewById(R.id.driving_school_detail_tv_school_name);
        rbScore = (RatingBar) findViewById(R.id.driving_school_detail_rating);
        tvScore = (TextView) findViewById(R.id.driving_school_detail_tv_score);
        tvPrice = (TextView) findViewById(R.id.driving_school_detail_tv_price);
        tvPhone = (TextView) findViewById(R.id.driving_school_detail_tv_phone);
        tvAddress = (TextView) findViewById(R.id.driving_school_detail_tv_address);
        tvSummary = (TextView) findViewById(R.id.driving_school_detail_tv_summary);
        iftSummaryShowMore = (IconFontTextView) findViewById(R.id.driving_school_detail_ift_summary_show_more);
        // Each displayed list is created before its adapter and handed to it. Later code changes
        // these same list objects in place and then calls notifyDataSetChanged.
        addressList = new ArrayList<>();
        tvAddressCount = (TextView) findViewById(R.id.driving_school_detail_tv_address_count);
        iftAddressShowMore = (IconFontTextView) findViewById(R.id.driving_school_detail_ift_address_show_more);
        addressListView = (NoScrollListView) findViewById(R.id.driving_school_detail_address_list_view);
        addressAdapter = new DrivingSchoolAddressAdapter(context, addressList);
        addressListView.setAdapter(addressAdapter);
        classList = new ArrayList<>();
        tvClassCount = (TextView) findViewById(R.id.driving_school_detail_tv_class_count);
        iftClassShowMore = (IconFontTextView) findViewById(R.id.driving_school_detail_ift_class_show_more);
        classListView = (NoScrollListView) findViewById(R.id.driving_school_detail_class_list_view);
        classAdapter = new DrivingSchoolClassAdapter(context, classList);
        classListView.setAdapter(classAdapter);
        commentList = new ArrayList<>();
        tvCommentCount = (TextView) findViewById(R.id.driving_school_detail_tv_comment_count);
        commentListView = (NoScrollListView) findViewById(R.id.driving_school_detail_comment_list_view);
        commentAdapter = new CommentAdapter(context, commentList);
        commentListView.setAdapter(commentAdapter);
    }

    private void setListener() {
        // These six clickable views all go to onClick, which tells them apart by view id.
        int[] resIds = new int[]{
                R.id.driving_school_detail_rl_photo,
                R.id.driving_school_detail_ll_phone,
                R.id.driving_school_detail_ll_address,
                R.id.driving_school_detail_ift_summary_show_more,
                R.id.driving_school_detail_ift_address_show_more,
                R.id.driving_school_detail_ift_class_show_more
        };
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
        addressListView.setOnItemClickListener(this);
        classListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_detail_rl_photo:
                // 点击图片，查看大图
                if (photos.size() == 0 || listener == null)
                    return;
                // Opens the first photo and passes the PhotoView's current Info along with the
                // whole list.
                listener.viewPhoto(photos, 0, imgPhoto.getInfo());
                break;
            case R.id.driving_school_detail_ll_phone:
                // 点击电话，直接拨打
                if (!TextUtils.isEmpty(detail.getContactPhone()))
                    PhoneUtil.dial(context, detail.getContactPhone());
                break;
            case R.id.driving_school_detail_ll_address:
                // 点击第一个地址，直接查看地图
                if (addresses.size() == 0) return;
                viewLocationOnMap(0);
                break;
            case R.id.driving_school_detail_ift_summary_show_more:
                // 点击展开或收缩驾校概要
                int lineCount = tvSummary.getLineCount();
                if (lineCount == 3) {
                    iftSummaryShowMore.setText("\ue641");
                    tvSummary.setMaxLines(100);
                } else if (lineCount > 3) {
                    iftSummaryShowMore.setText("\ue648");
                    tvSummary.setMaxLines(3);
                }
                break;
            case R.id.driving_school_detail_ift_address_show_more:
                /// 点击展开或收缩地址
                if (addresses.size() <= 1) return;
                int currentSize = addressList.size();
                addressList.clear();
                if (currentSize == 1) {
                    addressList.addAll(addresses);
                    iftAddressShowMore.setText("\ue641");
                } else {
                    addressList.add(addresses.get(0));
                    iftAddressShowMore.setText("\ue648");
                }
                addressAdapter.notifyDataSetChanged();
                break;
            case R.id.driving_school_detail_ift_class_show_more:
                /// 点击展开或收缩驾校可选班型
                if (classes.size() <= 1) return;
                // currentSize was declared in the address case; cases of one switch share a scope,
                // so it is only reassigned here.
                currentSize = classList.size();
                classList.clear();
                if (currentSize == 1) {
                    classList.addAll(classes);
                    iftClassShowMore.setText("\ue641");
                } else {
                    classList.add(classes.get(0));
                    iftClassShowMore.setText("\ue648");
                }
                classAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both list views share this listener, so the parent instance decides which action the
        // position belongs to.
        if (parent == addressListView) {
            // 响应点击地址
            viewLocationOnMap(position);
        } else if (parent == classListView) {
            // 响应点击可选班型
            viewClassDetail(position);
        }
    }

    /**
     * 地图上查看当前地址
     * @param position 地址列表当前项索引值
     */
    private void viewLocationOnMap(int position) {
        // The position indexes the displayed addressList, which matches the rows of the list view.
        // Index 0 is the first address, because addressList always starts with addresses.get(0). A
        // latitude or longitude of exactly 0 counts as having no location, and the map is not
        // opened.
        DrivingSchoolAddress address = addressList.get(position);
        double latitude = address.getLatitude();
        double longitude = address.getLongitude();
        if (latitude == 0 || longitude == 0)
            return;
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }

    private void viewClassDetail(int position) {
        Intent intent = new Intent(context, DrivingSchoolClassDetailActivity.class);
        // The class is taken from the displayed classList so the tapped row's position lines up.
        // Putting it in an Intent extra requires DrivingSchoolClass to be Serializable or
        // Parcelable.
        intent.putExtra("driving_school_class", classList.get(position));
        intent.putExtra("driving_school_class_view_only", true);
        context.startActivity(intent);
    }

    public void setDrivingSchoolDetail(DrivingSchoolDetail detail) {
        this.detail = detail;

        // Photo, address and class lists from the detail are used without null checks, so the
        // detail has to supply non-null lists.
        photos = detail.getPhotos();
        if (photos.size() > 0) {
            ImageLoaderUtil.display(photos.get(0).getUrl(), imgPhoto, photoOptions);
            // The label is the count followed by a unit suffix, e.g. 3 photos gives "3张". It stays
            // as the layout set it when there are no photos.
            tvPhotoCount.setText(photos.size() + "张");
            tvPhotoCount.setVisibility(VISIBLE);
        }
        tvSchoolName.setText(detail.getSchoolName());
        rbScore.setRating(detail.getAvgScore());
        // Adding "" makes a String, so the String overload of setText is used rather than the int
        // overload, which would treat the number as a resource id.
        tvScore.setText(detail.getAvgScore() + "");
        tvPrice.setText(detail.getLowestPrice() + "");
        tvPhone.setText(detail.getContactPhone());

        tvSummary.setText(detail.getSummary());
        final ViewTreeObserver vto = tvSummary.getViewTreeObserver();
        // The line count is only known after layout, so it is checked before drawing. Fewer than 3
        // lines hides the show-more icon. Returning true lets the draw go ahead. The listener is
        // not removed, so this check runs before every draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (tvSummary.getLineCount() < 3)
                    iftSummaryShowMore.setVisibility(INVISIBLE);
                return true;
            }
        });
        addresses = detail.getAddresses();
        // The expand icon is shown only when there is more than one address to toggle between.
        iftAddressShowMore.setVisibility(addresses.size() > 1 ? VISIBLE : INVISIBLE);
        if (addresses.size() > 0) {
            addressList.add(addresses.get(0));
            addressAdapter.notifyDataSetChanged();
            tvAddress.setText(addresses.get(0).getDetailedAddress());
            // The count goes inside full-width parentheses, e.g. 3 addresses gives "（3）".
            tvAddressCount.setText("（" + addresses.size() + "）");
            tvAddressCount.setVisibility(VISIBLE);
        }
        classes = detail.getClasses();
        iftClassShowMore.setVisibility(classes.size() > 1 ? VISIBLE : INVISIBLE);
        if (classes.size() > 0) {
            classList.add(classes.get(0));
            classAdapter.notifyDataSetChanged();
            tvClassCount.setText("（" + classes.size() + "）");
            tvClassCount.setVisibility(VISIBLE);
        }
    }

    /**
     * An empty takenId means a first page, which replaces the comments; any other value appends.
     * The count is the number of comments loaded so far; the label shows it when that number is
     * above zero and is hidden otherwise.
     */
    public void setComments(List<Comment> list, String takenId) {
        // takenId must not be null, since equals is called on it.
        if (takenId.equals(""))
            commentList.clear();
        if (list.size() > 0)
            commentList.addAll(list);
        if (commentList.size() > 0) {
            tvCommentCount.setText("（" + commentList.size() + "）");
            tvCommentCount.setVisibility(VISIBLE);
        } else {
            tvCommentCount.setVisibility(GONE);
        }
        // The adapter is told to refresh even when nothing was added, so it always matches
        // commentList.
        commentAdapter.notifyDataSetChanged();
    }

    public void setOnDrivingSchoolDetailActionListener(OnDrivingSchoolDetailActionListener listener) {
        this.listener = listener;
    }

    public interface OnDrivingSchoolDetailActionListener {
        /**
         * Called on a photo tap with the full list, the start index and the tapped PhotoView's
         * Info.
         */
        void viewPhoto(List<Photo> photos, int position, Info info);
    }

    /**
     * 设置默认定位信息
     * @param province 省份名称
     * @param city 城市名称
     */
    public void setRegion(String province, String city) {
        addressAdapter.setRegion(province, city);
    }

}
