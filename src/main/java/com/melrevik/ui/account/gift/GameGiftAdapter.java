package com.melrevik.ui.account.gift;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;
import com.melrevik.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of gift packs: the gift's name and content, the user's code once he has one, and a 领取
 * button that hands the gift to the listener. Without a listener (the user's own gifts) the row
 * names the game and has no button.
 */
public class GameGiftAdapter extends BaseAdapter {

    /**
     * Told when the user taps a gift's 领取 button.
     */
    public interface OnGetListener {
        void onGet(GameGift gift);
    }

    private final List<GameGift> gifts = new ArrayList<>();
    private final OnGetListener listener;

    public GameGiftAdapter(OnGetListener listener) {
        this.listener = listener;
    }

    public void add(List<GameGift> page) {
        gifts.addAll(page);
        notifyDataSetChanged();
    }

    public void clear() {
        gifts.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps and shows the code the server handed out for the gift, and toasts the server's message
     * (why none was handed out, when none was).
     */
    public void showCode(GameGift gift, GiftCode result) {
        if (!TextUtils.isEmpty(result.code)) {
            gift.code = result.code;
            notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(result.msg)) {
            ToastUtil.show(result.msg);
        } else {
            ToastUtil.show(TextUtils.isEmpty(result.code) ? "领取失败，请稍后再试" : "领取成功");
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public GameGift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_gift, parent, false);
        }
        final GameGift gift = gifts.get(position);
        TextView title = (TextView) row.findViewById(R.id.tv_gift_title);
        title.setText(listener == null ? row.getContext().getString(R.string.gift_of_game, gift.softName, gift.title) : gift.title);
        ((TextView) row.findViewById(R.id.tv_gift_content)).setText(gift.content);
        TextView code = (TextView) row.findViewById(R.id.tv_gift_code);
        code.setVisibility(TextUtils.isEmpty(gift.code) ? View.GONE : View.VISIBLE);
        code.setText(TextUtils.isEmpty(gift.code) ? "" : row.getContext().getString(R.string.gift_code, gift.code));
        View get = row.findViewById(R.id.btn_gift_get);
        get.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGet(gift);
            }
        });
        return row;
    }
}
