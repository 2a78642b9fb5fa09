package com.melrevik.ui.infostream.viewbinder.info;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.infostream.model.InfoStreamModel;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * News row with its title, its source and a dislike button; the other news binders extend it to
 * add pictures. The row and the dislike button carry the item under {@code R.id.download_item},
 * the row also its position under {@code R.id.download_position}, for the click listeners.
 */
public class InfoTextItemViewBinder extends BaseViewBinder<InfoStreamModel, InfoTextItemViewBinder.ViewHolder> {

    /** Title and source only. */
    protected static final int STYLE_TEXT = 0;
    /** One wide picture below the title. */
    protected static final int STYLE_BIG_PIC = 1;
    /** Three pictures below the title. */
    protected static final int STYLE_THREE_PIC = 2;
    /** One small picture right of the title. */
    protected static final int STYLE_RIGHT_PIC = 3;
    /** One wide picture with a play mark. */
    protected static final int STYLE_VIDEO = 4;

    private final int style;
    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onDislikeClickListener;

    public InfoTextItemViewBinder() {
        this(STYLE_TEXT);
    }

    protected InfoTextItemViewBinder(int style) {
        this.style = style;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDislikeClickListener(View.OnClickListener listener) {
        this.onDislikeClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(parent.getContext(), style);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull InfoStreamModel item) {
        holder.title.setText(item.title);
        holder.title.setTextColor(Color.parseColor(item.hasRead ? "#999999" : "#222222"));
        holder.source.setText(item.source);
        List<String> urls = imageUrls(item);
        for (int i = 0; i < holder.images.size(); i++) {
            holder.images.get(i).setImageURI(i < urls.size() ? UriUtil.parseUriOrNull(urls.get(i)) : null);
        }
        holder.itemView.setTag(R.id.download_item, item);
        holder.itemView.setTag(R.id.download_position, position);
        holder.itemView.setOnClickListener(onItemClickListener);
        holder.dislike.setTag(R.id.download_item, item);
        holder.dislike.setOnClickListener(onDislikeClickListener);
    }

    /** Addresses of the pictures this style shows, in order. */
    private List<String> imageUrls(InfoStreamModel item) {
        List<String> urls = new ArrayList<>();
        if (style == STYLE_BIG_PIC || style == STYLE_VIDEO) {
            addUrls(urls, item.large_image_list, 1);
            if (urls.isEmpty() && item.middle_image != null) {
                urls.add(item.middle_image.url);
            }
        } else if (style == STYLE_THREE_PIC) {
            addUrls(urls, item.image_list, 3);
        } else if (style == STYLE_RIGHT_PIC) {
            if (item.middle_image != null) {
                urls.add(item.middle_image.url);
            } else {
                addUrls(urls, item.image_list, 1);
            }
        }
        return urls;
    }

    private static void addUrls(List<String> urls, List<InfoStreamModel.ImageInfo> images, int max) {
        if (images == null) {
            return;
        }
        for (InfoStreamModel.ImageInfo image : images) {
            if (urls.size() >= max) {
                break;
            }
            if (image != null && !TextUtils.isEmpty(image.url)) {
                urls.add(image.url);
            }
        }
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Views of a news row, built for one style. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;
        final TextView dislike;
        final List<SimpleDraweeView> images = new ArrayList<>();

        ViewHolder(Context context, int style) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 12), padding, dp(context, 12));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            title = new TextView(context);
            title.setTextSize(17);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER_VERTICAL);
            footer.setPadding(0, dp(context, 6), 0, 0);
            source = new TextView(context);
            source.setTextColor(Color.parseColor("#999999"));
            source.setTextSize(12);
            footer.addView(source, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            dislike = new TextView(context);
            dislike.setText("\u00d7");
            dislike.setTextColor(Color.parseColor("#bbbbbb"));
            dislike.setTextSize(16);
            dislike.setPadding(dp(context, 8), 0, 0, 0);
            footer.addView(dislike);

            if (style == STYLE_RIGHT_PIC) {
                LinearLayout line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.addView(title);
                texts.addView(footer);
                line.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                SimpleDraweeView image = new SimpleDraweeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(context, 113), dp(context, 74));
                params.leftMargin = dp(context, 10);
                line.addView(image, params);
                images.add(image);
                root.addView(line);
                return;
            }

            root.addView(title);
            if (style == STYLE_THREE_PIC) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, dp(context, 8), 0, 0);
                for (int i = 0; i < 3; i++) {
                    SimpleDraweeView image = new SimpleDraweeView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(context, 74), 1f);
                    if (i > 0) {
                        params.leftMargin = dp(context, 3);
                    }
                    row.addView(image, params);
                    images.add(image);
                }
                root.addView(row);
            } else if (style == STYLE_BIG_PIC || style == STYLE_VIDEO) {
                FrameLayout frame = new FrameLayout(context);
                frame.setPadding(0, dp(context, 8), 0, 0);
                SimpleDraweeView image = new SimpleDraweeView(context);
                image.setAspectRatio(16f / 9f);
                frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                images.add(image);
                if (style == STYLE_VIDEO) {
                    TextView play = new TextView(context);
                    play.setText("\u25b6");
                    play.setTextColor(Color.WHITE);
                    play.setTextSize(36);
                    frame.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                root.addView(frame);
            }
            root.addView(footer);
        }
    }
}
