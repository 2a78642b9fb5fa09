package com.melrevik.ui.mustappdialog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.data.model.App;
import com.rendador.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of the "must have" apps: each cell shows the app's icon, title and a check mark
 * for its selection. The cell height comes from the {@link OnSelectionChangeListener}.
 */
public class MustAppAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppItem> items = new ArrayList<>();
    private int layoutId;
    private OnSelectionChangeListener listener;

    public MustAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Layout each cell is inflated from; the cell's views are added into its root.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setData(List<AppItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = createCell(parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int height = listener == null ? -1 : listener.getItemHeight();
        if (height > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        AppItem item = items.get(position);
        App app = item.getApp();
        if (app != null) {
            holder.icon.setImageURI(TextUtils.isEmpty(app.icon) ? null : Uri.parse(app.icon));
            holder.title.setText(app.title);
        }
        holder.check.setChecked(item.isSelected());
        return convertView;
    }

    private View createCell(ViewGroup parent) {
        View root = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, parent, false) : null;
        ViewGroup cell = root instanceof ViewGroup ? (ViewGroup) root : new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        SimpleDraweeView icon = new SimpleDraweeView(context);
        icon.setId(android.R.id.icon);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        CheckBox check = new CheckBox(context);
        check.setId(android.R.id.checkbox);
        check.setClickable(false);
        check.setFocusable(false);
        content.addView(check);
        cell.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return cell;
    }

    private static class ViewHolder {
        final SimpleDraweeView icon;
        final TextView title;
        final CheckBox check;

        ViewHolder(View cell) {
            icon = (SimpleDraweeView) cell.findViewById(android.R.id.icon);
            title = (TextView) cell.findViewById(android.R.id.title);
            check = (CheckBox) cell.findViewById(android.R.id.checkbox);
        }
    }

    /**
     * Host of the grid: supplies the cell height.
     */
    public interface OnSelectionChangeListener {

        /**
         * @return the cell height in pixels, or -1 while it is not known
         */
        int getItemHeight();
    }
}
