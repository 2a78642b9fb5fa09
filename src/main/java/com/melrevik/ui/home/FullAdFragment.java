/*
 * Shows a full-screen ad image in a dialog, records that it was shown, and reports show, click and
 * close statistics keyed by the ad's type and id. The caller passes the ad as a serializable under
 * "key_fullad" and an origin under "from_where". onCreateView inflates the layout and binds the
 * listeners, and onActivityCreated then loads the image, reports the show and saves an AdsHistory
 * entry. Tapping the image opens a task page or the topic share flow, and tapping the close button
 * reports a close. A DismissAdEvent posted on the EventBus closes the dialog from elsewhere, while
 * the back key and outside touches can't close it.
 */
package com.melrevik.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.adshistory.AdsHistory;
import com.melrevik.os.adshistory.AdsHistoryManager;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.rendador.DismissAdEvent;
import com.facebook.drawee.interfaces.DraweeController;
import com.rendador.XQTaskNavigator;
import com.rendador.XqEntranceProvider;

import de.greenrobot.event.EventBus;

public class FullAdFragment extends CustomDialogFragment implements View.OnClickListener {
    /**
     * The ad being shown; it stays null when no arguments arrive, and both the click path and the
     * close path check for that.
     */
    private ActItem activityItem;
    private ImageView closeButton;
    /**
     * Origin code from the "from_where" argument, or -1 when absent; it is copied into the item's
     * source before the item can reach TopicLauncher on click.
     */
    private int fromWhere=-1;
    private SimpleDraweeView adImage;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only picks the dialog style; the window is stretched to full screen later in
        // onActivityCreated, once the dialog exists.
        return new Dialog(getActivity(), R.style.dialog);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // adImage was bound in onCreateView, which the fragment lifecycle runs before this method,
        // so it can be used below.
        Bundle args = getArguments();
        if (args != null){
            activityItem = (ActItem) args.getSerializable("key_fullad");
            fromWhere = args.getInt("from_where", -1);
            // An ad with neither a static nor an animated image has nothing to show, so the dialog
            // is closed at once.
            if(activityItem == null ||(TextUtils.isEmpty(activityItem.icon) && TextUtils.isEmpty(activityItem.gifIcon))){
                dismissAllowingStateLoss();
            }else{
               // Writes the origin onto the same item object that a tap later passes to
               // TopicLauncher.shareTopic.
               activityItem.source = fromWhere;
                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                // The animated image wins when both are set; setAutoPlayAnimations makes it start
                // playing as soon as it loads.
                if(!TextUtils.isEmpty(activityItem.gifIcon)){
                    builder.setUri(com.facebook.common.util.UriUtil.parseUriOrNull(activityItem.gifIcon));
                }else{
                    builder.setUri(com.facebook.common.util.UriUtil.parseUriOrNull(activityItem.icon));
                }
                builder.setAutoPlayAnimations(true);
                DraweeController controller = builder.build();
                adImage.setController(controller);
                // Example: type 13 with id 42 reports "game_fullscreenad_show_42"; a type the key
                // table doesn't list reports the id alone.
                StatisticReporter.report(getShowStatKey(activityItem.activityType)+activityItem.activityId);
                // Keeps a record of which ad was shown, its type and the current time in
                // milliseconds.
                AdsHistory entity = new AdsHistory();
                entity.setActivityId(Integer.valueOf(activityItem.activityId));
                entity.setActivityType(activityItem.activityType);
                entity.setShowTime(System.currentTimeMillis());
                AdsHistoryManager.getInstance().save(entity);
            }
        }
        // Stretches the window to the whole screen; this runs whether or not an ad was loaded
        // above.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AdDialog_Anima;
        // Outside touches and the back key, which the listener below swallows by returning true,
        // can't close the ad, leaving the close button, a tap on the image or a DismissAdEvent.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus stops delivering DismissAdEvent once
        // the fragment is destroyed.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_full_ad, container, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        // Both views must exist in layout_full_ad; otherwise findViewById returns null and the
        // listener calls throw.
        if (root != null) {
            adImage = (SimpleDraweeView) root.findViewById(R.id.iv_ad);
            closeButton = (ImageView) root.findViewById(R.id.btn_close);
            adImage.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_close:
                reportCloseAndDismiss();
                break;
            case R.id.iv_ad:
                // Covers a tap when no arguments were given and the ad was never set.
                if (activityItem == null) {
                    dismissAllowingStateLoss();
                    break;
                }
                // Only types 18 and 19 map to an entrance; for other types, or when the provider
                // returns none, the ad falls back to the topic share flow tagged "fullad".
                XQEntranceEntity entranceEntity = getXqEntrance(activityItem.activityType);
                if (entranceEntity != null) {
                    // Entrance type 7 opens the task page with 3 and type 6 with 2; an entrance of
                    // any other type opens nothing, but the click is still reported and the dialog
                    // closed.
                    if(entranceEntity.getType() == 7){
                        XQTaskNavigator.openTaskPage(getActivity(), 3,entranceEntity.getXqlmPage(),entranceEntity.getActivityId());
                    }else if(entranceEntity.getType() == 6){
                        XQTaskNavigator.openTaskPage(getActivity(), 2,entranceEntity.getXqlmPage(),entranceEntity.getActivityId());
                    }
                }else TopicLauncher.shareTopic(getActivity(), activityItem, "fullad");
                StatisticReporter.report(getClickStatKey(activityItem.activityType)+activityItem.activityId);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void reportCloseAndDismiss(){
        if(activityItem != null){
            StatisticReporter.report(getCloseStatKey(activityItem.activityType)+activityItem.activityId);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Following EventBus's onEventMainThread naming, this is delivered on the main thread, so any
     * thread can post the event to close the ad.
     */
    public void onEventMainThread(DismissAdEvent event){
        dismissAllowingStateLoss();
    }

    /**
     * Maps ad type 18 to provider entrance 7 and type 19 to 6; any other type returns null.
     */
    private XQEntranceEntity getXqEntrance(int type){
        XQEntranceEntity entrance = null;
        if(type == 18){
            entrance = XqEntranceProvider.getEntrance(7);
        }else if(type == 19){
            entrance = XqEntranceProvider.getEntrance(6);
        }
        return entrance;
    }
    /**
     * Prefix for the show statistic: types 13 and 18 share the game prefix, 11 and 19 share the
     * main prefix, and unlisted types give an empty prefix.
     */
    private String getShowStatKey(int type) {
        String key = "";
        switch (type) {
            case 11:
                key =  "main_fullscreenad_show_";
                break;
            case 12:
                key =  "soft_fullscreenad_show_";
                break;
            case 13:
                key =  "game_fullscreenad_show_";
                break;
            case 14:
                key =  "manage_fullscreenad_show_";
                break;
            case 17:
                key =  "hotspot_fullscreenad_show_";
                break;
            case 18:
                key =  "game_fullscreenad_show_";
                break;
            case 19:
                key =  "main_fullscreenad_show_";
                break;
            default:
                break;
        }
        return key;

    }
    /**
     * Same type-to-prefix table as getShowStatKey, with the click suffix.
     */
    private String getClickStatKey(int type) {
        String key = "";
        switch (type) {
            case 11:
                key =  "main_fullscreenad_click_";
                break;
            case 12:
                key =  "soft_fullscreenad_click_";
                break;
            case 13:
                key =  "game_fullscreenad_click_";
                break;
            case 14:
                key =  "manage_fullscreenad_click_";
                break;
            case 17:
                key =  "hotspot_fullscreenad_click_";
                break;
            case 18:
                key =  "game_fullscreenad_click_";
                break;
            case 19:
                key =  "main_fullscreenad_click_";
                break;
            default:
                break;
        }
        return key;

    }
    /**
     * Same type-to-prefix table as getShowStatKey, with the close suffix; it is only used when an
     * ad is set.
     */
    private String getCloseStatKey(int type) {
        String key = "";
        switch (type) {
            case 11:
                key =  "main_fullscreenad_close_";
                break;
            case 12:
                key =  "soft_fullscreenad_close_";
                break;
            case 13:
                key =  "game_fullscreenad_close_";
                break;
            case 14:
                key =  "manage_fullscreenad_close_";
                break;
            case 17:
                key =  "hotspot_fullscreenad_close_";
                break;
            case 18:
                key =  "game_fullscreenad_close_";
                break;
            case 19:
                key =  "main_fullscreenad_close_";
                break;
            default:
                break;
        }
        return key;

    }

}
