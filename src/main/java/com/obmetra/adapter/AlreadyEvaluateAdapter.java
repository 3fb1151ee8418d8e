/*
 * Lists AlreadyEvaluateBean reviews in a RecyclerView, one already_evaluate_item row each. The
 * constructor fetches the shared ImageLoader and builds one set of display options that every
 * photo load reuses. onCreateViewHolder inflates a row into EvaluateViewHolder. onBindViewHolder
 * copies the bean at the position into it: name, time, text, a star rating with its label, a type
 * badge, the reply area and up to three photos. Each bind also sets two listeners: a row click
 * goes to itemClickListener, and a click on the type badge goes to mealTypeClickListener with the
 * row's position.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.R;
import com.obmetra.bean.AlreadyEvaluateBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class AlreadyEvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AlreadyEvaluateBean> evaluates;      //数据源
    private Context context;
    private ItemViewClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private PositionClickListener mealTypeClickListener;

    public AlreadyEvaluateAdapter(Context context, ArrayList<AlreadyEvaluateBean> evaluates,
                                  ItemViewClickListener itemClickListener,
                                  PositionClickListener clickListener) {
        this.context = context;
        this.evaluates = evaluates;
        this.itemClickListener=itemClickListener;
        this.mealTypeClickListener=clickListener;
        imageLoader=ImageLoader.getInstance();
        // The same drawable is used for loading, an empty URI and a failed load. Images are cached
        // in memory and on disk, decoded as RGB_565 (two bytes per pixel, no alpha) and scaled to
        // the target view size.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return evaluates == null ? 0 : evaluates.size();
    }

    // 创建新View
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself. The params are then
        // forced to full width and content height.
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.already_evaluate_item, parent, false);
        currentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        AlreadyEvaluateAdapter.EvaluateViewHolder vh = new AlreadyEvaluateAdapter.EvaluateViewHolder(currentView);
        return vh;
    }

    /**
     * Written only in onCreateViewHolder and used right after, so it holds no state between binds.
     */
    private View currentView;
    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only EvaluateViewHolder is ever created, so this always passes; it guards the casts
        // below.
        if(holder instanceof AlreadyEvaluateAdapter.EvaluateViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view with null data, so no bean or position is sent.
                    itemClickListener.onItemClick(v,null);
                }
            });
            // Every view is set on each bind, and rateText is cleared first, because recycled
            // holders keep the values of the previous bean. A level with no label must not show a
            // stale one.
            AlreadyEvaluateBean bean = evaluates.get(position);
            ((EvaluateViewHolder) holder).nameText.setText("" + bean.getUserName());
            ((EvaluateViewHolder) holder).timeText.setText("" + bean.getEvaluateTime());
            ((EvaluateViewHolder) holder).rateText.setText("");
            ((EvaluateViewHolder) holder).contentText.setText("" + bean.getEvaluateContent());
            // The level string is parsed as an int, so a non-numeric value throws
            // NumberFormatException. The same number drives the stars, so "4" shows four stars and
            // the label for 4.
            Integer evaluateLevel = Integer.valueOf(bean.getEvaluateLevel());
            ((EvaluateViewHolder) holder).ratingBar.setRating(evaluateLevel);
            // Only levels 1 to 5 have a label. Any other value leaves rateText empty.
            if (evaluateLevel == 5) {
                ((EvaluateViewHolder) holder).rateText.setText("非常满意");
            } else if (evaluateLevel == 4) {
                ((EvaluateViewHolder) holder).rateText.setText("满意");
            } else if (evaluateLevel == 3) {
                ((EvaluateViewHolder) holder).rateText.setText("一般");
            } else if (evaluateLevel == 2) {
                ((EvaluateViewHolder) holder).rateText.setText("比较差");
            } else if (evaluateLevel == 1){
                ((EvaluateViewHolder) holder).rateText.setText("非常差");
            }

            // 1为 餐厅的评价，其余为配餐的评价
            if (bean.getOrderType().equals("1"))
            {
                ((EvaluateViewHolder) holder).mealTypeText.setText("餐厅 >");
                ((EvaluateViewHolder) holder).mealTypeText.setBackgroundResource(R.drawable.solid_canting_corner12);
            }
            else
            {
                ((EvaluateViewHolder) holder).mealTypeText.setText("配餐 >");
                ((EvaluateViewHolder) holder).mealTypeText.setBackgroundResource(R.drawable.solid_peican_corner12);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one hides the reply area.
            if (TextUtils.isEmpty(bean.getReply())){
                ((EvaluateViewHolder) holder).replyLayout.setVisibility(View.GONE);
            }else{
                ((EvaluateViewHolder) holder).replyLayout.setVisibility(View.VISIBLE);
            }

            // getImgs holds comma-separated URLs. A null or empty value hides the whole photo
            // strip.
            String images = bean.getImgs();
            if(!TextUtils.isEmpty(images)){
                // All three views are hidden before the count is checked, so a recycled row never
                // keeps a photo from an earlier bean. split drops trailing empty strings, so
                // "a.jpg,b.jpg," gives two URLs.
                String[] urls=images.split(",");
                ((EvaluateViewHolder) holder).image1.setVisibility(View.GONE);
                ((EvaluateViewHolder) holder).image2.setVisibility(View.GONE);
                ((EvaluateViewHolder) holder).image3.setVisibility(View.GONE);
                // A count from one to three shows that many views and loads urls[i] into the i+1th
                // image. Any other count, such as four URLs, matches no branch, so the strip
                // becomes visible with every image still hidden.
                if(urls.length==1){
                    ((EvaluateViewHolder) holder).image1.setVisibility(View.VISIBLE);
                    // displayImage loads asynchronously with the shared options and shows the
                    // placeholder until the bitmap arrives or the load fails.
                    imageLoader.displayImage(urls[0],((EvaluateViewHolder) holder).image1,displayOptions);
                }else if (urls.length==2){
                    ((EvaluateViewHolder) holder).image1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(urls[0],((EvaluateViewHolder) holder).image1,displayOptions);
                    ((EvaluateViewHolder) holder).image2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(urls[1],((EvaluateViewHolder) holder).image2,displayOptions);
                }else if (urls.length==3){
                    ((EvaluateViewHolder) holder).image1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(urls[0],((EvaluateViewHolder) holder).image1,displayOptions);
                    ((EvaluateViewHolder) holder).image2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(urls[1],((EvaluateViewHolder) holder).image2,displayOptions);
                    ((EvaluateViewHolder) holder).image3.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(urls[2],((EvaluateViewHolder) holder).image3,displayOptions);
                }

                ((EvaluateViewHolder) holder).imagesLayout.setVisibility(View.VISIBLE);
            }else{
                ((EvaluateViewHolder) holder).imagesLayout.setVisibility(View.GONE);
            }

            ((EvaluateViewHolder) holder).mealTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only the position captured at bind time, with null as the second
                    // argument.
                    mealTypeClickListener.onItemClick(position,null);
                }
            });
        }
    }

    /**
     * Looks up all row views once per inflated row. rateText, the photo views and both layouts are
     * then reset on each bind.
     */
    class EvaluateViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, timeText, rateText, contentText,mealTypeText;
        ImageView image1,image2,image3;
        LinearLayout imagesLayout,replyLayout;
        RatingBar ratingBar;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            rateText = (TextView) itemView.findViewById(R.id.tv_rate);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            mealTypeText = (TextView) itemView.findViewById(R.id.tv_mealType);
            image1 = (ImageView) itemView.findViewById(R.id.iv_image1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_image3);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_images);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_star);
        }
    }
}
