/*
 * Binds the update-list screen: a header row, one row per updatable app and a footer row, with
 * positions past the data list handed back to AppSectionAdapter. getView picks a layout from
 * getItemViewType. For each app row it fills version and size text, tags the download views with
 * the app URL, and attaches a live DownloadTask when one exists; otherwise it sets a fixed button
 * label. The host supplies the callback, guess-row click listener, guess package, update count and
 * patch flag through package-private setters, and calls release to drop expansion state.
 * expandedStates is keyed by package name, so expansion survives row recycling.
 */
package com.melrevik.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.UpdateFooterItem;
import com.melrevik.os.download.UpdateHeaderItem;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.widget.ExpandableLayout;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;
import com.melrevik.util.AccessibilityUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.GuessTitleHelper;
import com.melrevik.util.ItemViewHolder;
import com.melrevik.util.VersionTextUtil;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.AnimationEndListener;
import com.rendador.AppSectionAdapter;
import com.rendador.DensityUtil;
import com.rendador.DownloadCountFormatter;
import com.rendador.TaggedView;
import com.rendador.ViewListener;

import java.util.HashSet;
import java.util.List;

public class UpdateAppAdapter extends AppSectionAdapter {
    
    /**
     * Used without a null check by the footer, ignore and missing-app handlers, so setCallback
     * must run before any of those rows can be clicked.
     */
    private UpdateCallback callback;
    private View.OnClickListener guessAppClickListener;
    /**
     * Package whose row shows the guess-you-like block; set through setGuessPackage, which also
     * triggers a rebind.
     */
    private String guessPackageName;
    /**
     * Patch sizes are shown only when this is true and the app's mDownPartial equals 1.
     */
    private boolean patchEnabled = false;
    /**
     * Formatted into the header title; it is independent of getDataCount.
     */
    private int updateCount;
    /**
     * Package name mapped to true while that app's update log is expanded; a collapsed app has no
     * entry, and a missing key reads as collapsed.
     */
    private final ArrayMap<String, Boolean> expandedStates = new ArrayMap<>();
    /**
     * Reads the row position that getView stored as an Integer tag on ignore_tv. A position
     * outside the data list, or an item that is not an App, is ignored.
     */
    private View.OnClickListener ignoreClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = ((Integer)view.getTag()).intValue();
            if(position < getDataCount())
           {
              Object item = getItem(position);
              if(item instanceof App){
                 App app=(App) item;
                 // Clears the attached guess-you-like list before the app is ignored, so the block
                 // is not bound for it if the row is drawn again.
                 app.guessYouLikeData=null;
                 // The callback fires only when addIgnored returns true, so a failed or repeated
                 // ignore does not notify the host.
                 if(DataCenter.getInstance(activity.getApplicationContext()).addIgnored(app)){
                   callback.onIgnoreClicked();
                 }
              }
            }
        }
    };
    /**
     * Parses the tag through toString, so it accepts the Integer that getView sets on
     * uninstall_tv; a missing tag does nothing.
     */
    private View.OnClickListener uninstallClickListener =  new View.OnClickListener() {
        public void onClick(View view) {
            Object tag = view.getTag();
            if(tag != null)
            {
                int intValue = Integer.parseInt(tag.toString());
                if(intValue < getDataCount())
                {
                    Object item = getItem(intValue);
                    if(item instanceof App)
                    {
                        App app = (App)item;
                        // Builds a package: URI, e.g. package:com.example.app, which ACTION_DELETE
                        // needs to target one installed package.
                        Uri parse = Uri.parse((new StringBuilder()).append("package:").append(app.packageName).toString());
                        try{
                           // PackageManager.getPackageInfo throws NameNotFoundException for a
                           // package that is not installed. Both that case and a null result fall
                           // through to the missing-app dialog instead of starting uninstall.
                           if(activity.getPackageManager().getPackageInfo(app.packageName,0)!=null){
                              Intent intent = new Intent("android.intent.action.DELETE", parse);
                              activity.startActivity(intent);
                           }else{
                             showAppMissingDialog(app);
                           }
                        }catch(PackageManager.NameNotFoundException e){
                           showAppMissingDialog(app);
                        }
                    }
                }
            }
        }
    };
    /**
     * The clicked view is a row root whose tag must be its ItemViewHolder; the position comes from
     * the holder, not from a view tag.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = ((ItemViewHolder)view.getTag()).getPosition();
            if(position < getDataCount())
            {
                Object item =  getItem(position);
                if(item instanceof App)
                {
                    App app = (App)item;
                    // Rows for this app's own package and rows flagged isLM never open the detail
                    // screen, even if a click gets through.
                    if(!AppContext.getInstance().getPackageName().equals(app.packageName) && !app.isLM)
                    {
                        Intent intent = new Intent(activity, DetailActivity.class);
                        intent.putExtra(App.class.getSimpleName(), app);
                        // 183 is the same source value that getView tags onto each row's download
                        // button.
                        intent.putExtra("from_where", 183);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    };
    /**
     * Instance field initializers run after super(activity) returns, so the inherited activity
     * field is read only after the superclass constructor has finished.
     */
    private DataCenter installedAppRepository = DataCenter.getInstance(activity);
    private DownloadManager2 downloadTaskManager = DownloadManager2.getInstance();
    /**
     * Computed once when the adapter is built: the tip may show only if more than 604800000 ms (7
     * × 24 × 3600 × 1000, seven days) have passed since the stored auto-install time.
     */
    private boolean showAutoInstallTip = System.currentTimeMillis() - AppSettings2.getLastAutoInstallTime() > 604800000L;
    
	UpdateAppAdapter(Activity activity) {
		super(activity);
	}
	
    void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
    
    void setPatchEnabled(boolean patchEnabled) {
        this.patchEnabled = patchEnabled;
    }
    
    /**
     * Positions inside the data list map to 0 for an UpdateHeaderItem, 2 for an UpdateFooterItem
     * and 1 for anything else. Later positions use the superclass's types.
     */
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if(position < getDataCount()){
            if(item instanceof UpdateHeaderItem){
            	return 0;
            }
            if(item instanceof UpdateFooterItem){
            	return 2;
            }
            return 1;
        }
        return super.getItemViewType(position);
    }
       
    /**
     * Position 0 is never clickable, whatever item it holds; all other positions defer to the
     * superclass.
     */
    public boolean isEnabled(int position) {
        if(position == 0)
        {
            return false;
        }
        else
        {
            return super.isEnabled(position);
        }
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	int viewType = getItemViewType(position);
    	if(viewType == 0){// Header
    		final ItemViewHolder holder = ItemViewHolder.obtain(activity, convertView, parent,
                    R.layout.update_app_header_view, position);
    		// The count goes through String.format and then Html.fromHtml, so the string resource
    		// may contain HTML markup around its format placeholder.
    		holder.setText(R.id.tv_head,  Html.fromHtml(String.format(activity.getResources().getString(R.string.update_apps_num_count),
    				updateCount)));
            // The auto-install tip needs more than one row in total, the seven-day window still
            // open and the accessibility check for this page enabled. If any of these fails,
            // content_layout is hidden.
            if(getCount() > 1 && showAutoInstallTip && AccessibilityUtils.isEnabledFor("updatepage_key")){
            	holder.setClick(R.id.open_btn,  new View.OnClickListener() {
    	               public void onClick(View view) {
    	            	  StatisticReporter.report("update_autoinstall_open");
                          AccessibilityUtils.openAutoInstallSettings(activity);
    	               }
    	       });
            	holder.setClick(R.id.close_tip,  new View.OnClickListener() {
   	               public void onClick(View view25) {
                       StatisticReporter.report("update_autoinstall_close");
   	            	   // Storing the time affects adapters built later. Clearing
   	            	   // showAutoInstallTip keeps this adapter from showing it again, and this
   	            	   // handler also hides the block itself.
   	            	   AppSettings2.setLastAutoInstallTime(System.currentTimeMillis());
   	            	   showAutoInstallTip = false;
   	            	   holder.setVisibility(R.id.content_layout, View.GONE);
   	               }
   	            });
            }else{
            	 holder.setVisibility(R.id.content_layout, View.GONE);
            }
            return holder.root();
        }else if(viewType == 2){// Footer
        	final ItemViewHolder holder = ItemViewHolder.obtain(activity, convertView, parent,
                    R.layout.update_list_bottom, position);
        	// The footer's only action is forwarded to the host as onSpreadClicked.
        	holder.setClick(R.id.layout_spread,  new View.OnClickListener() {
	               public void onClick(View view) {
	            	 callback.onSpreadClicked();  
	               }
	        });
            return holder.root();
        }else if(viewType == 1){// Item
    		Object item = getItem(position);
        	if(item instanceof App){
             App app = (App)item;
             InstalledApp installedApp = installedAppRepository.getInstalledApp(app.packageName);
             if(installedApp == null)
             {
                 installedApp = new InstalledApp();
                 installedApp.versionName = app.version;
                 installedApp.versionCode = app.versionCode;
                 installedApp.signatures = new HashSet();
                 installedApp.signatures.add(app.certMd5);
             }
             final ItemViewHolder viewHolder = ItemViewHolder.obtain(activity, convertView, parent,
                    R.layout.update_app_list_item, position);
             viewHolder.setImageUri(R.id.iv_app_icon, com.facebook.common.util.UriUtil.parseUriOrNull(app.icon));
             // Patch mode shows the full size and the patch size side by side. Otherwise both
             // extra fields are made INVISIBLE rather than GONE, and the full size is appended to
             // the size label.
             if(patchEnabled && app.mDownPartial == 1){
            	 viewHolder.setText(R.id.tv_size, activity.getString(R.string.update_patch_down));
            	 viewHolder.setText(R.id.tv_all_size, app.fileLength);
            	 viewHolder.setText(R.id.tv_patch_size, DownloadCountFormatter.format(app.patch_size));
            	 viewHolder.setVisibility(R.id.tv_all_size, View.VISIBLE);
            	 viewHolder.setVisibility(R.id.tv_patch_size, View.VISIBLE);
             }else{
            	 viewHolder.setText(R.id.tv_size, activity.getString(R.string.update_all_down)+app.fileLength);
            	 viewHolder.setVisibility(R.id.tv_all_size, View.INVISIBLE);
            	 viewHolder.setVisibility(R.id.tv_patch_size, View.INVISIBLE);
             }
             viewHolder.setText(R.id.tv_title, app.title);
   	        String installedVersionName = installedApp.versionName;
   	        String upgradeVersionName = app.version;
   	        // If either version name is empty, neither version text is set on this pass.
   	        if(!TextUtils.isEmpty(installedVersionName) && !TextUtils.isEmpty(upgradeVersionName)) {
                // A leading v or V is stripped and written back into the model objects, so later
                // binds of the same app see the bare value. For example, installed "v2.1" and
                // update "2.1" both become "2.1".
                if(installedVersionName.startsWith("v") || installedVersionName.startsWith("V")) {
                    installedVersionName = installedVersionName.substring(1);
                    installedApp.versionName = installedVersionName;
                }
                if(upgradeVersionName.startsWith("v") || upgradeVersionName.startsWith("V")) {
                    upgradeVersionName = upgradeVersionName.substring(1);
                    app.version = upgradeVersionName;
                }
                // Different names show as V<installed> --> V<new>. Equal names, such as both
                // "2.1", add the formatted versionCode to each side so the two builds can still be
                // told apart.
                if(!upgradeVersionName.equals(installedVersionName)) {
                	viewHolder.setText(R.id.tv_current_version, (new StringBuilder()).append("V").append(installedVersionName).toString());
                	viewHolder.setText(R.id.tv_new_version, (new StringBuilder()).append(" --> V")
                            .append(upgradeVersionName).toString());
                } else {
                	viewHolder.setText(R.id.tv_current_version, (new StringBuilder()).append("V").append(installedVersionName)
                               .append(VersionTextUtil.formatVersionSuffix(String.valueOf(installedApp.versionCode))).toString());
                    viewHolder.setText(R.id.tv_new_version, (new StringBuilder()).append(" --> V").append(upgradeVersionName)
                               .append(VersionTextUtil.formatVersionSuffix(String.valueOf(app.versionCode))).toString());
                }
   	        }
            // Registers the activity on the download button under hold_activty.
            ViewUtils2.bindHoldActivity(viewHolder.findView(R.id.tv_download), R.id.hold_activty, activity);
            viewHolder.setTag(R.id.tv_download, R.id.download_item, app);
            ViewStub viewHub = (ViewStub)viewHolder.findView(R.id.vs_guess_you_like);
                
             // Only the row whose package equals guessPackageName can show the block; it also
             // needs guessYouLikeData to be non-null.
             if(!TextUtils.isEmpty(guessPackageName) && guessPackageName.equals(app.packageName)) {
                  LinearLayout guessYouLikeView = null;
                  // A ViewStub can be inflated only once, so the inflated layout is cached in the
                  // stub's tag and reused on later binds. After inflation, setVisibility on the
                  // stub applies to the inflated layout.
                  if(viewHub.getTag() == null){
                    guessYouLikeView = (LinearLayout)viewHub.inflate();
                    viewHub.setTag(guessYouLikeView);
                  }else{
                    guessYouLikeView = (LinearLayout)viewHub.getTag();
                  }
                  if(app.guessYouLikeData == null){
                     viewHub.setVisibility(View.GONE);
                  }else{
                     bindGuessYouLike(guessYouLikeView, app.guessYouLikeData);
                     viewHub.setVisibility(View.VISIBLE);
                  }
             }else{
                  viewHub.setVisibility(View.GONE);
             }
             // The views tagged with the app URL here are the same eleven that task.bindViews
             // receives below.
             viewHolder.setTag(R.id.tv_download, R.id.download_url, app.url);
             viewHolder.setTag(R.id.ll_introduce_container, R.id.download_url, app.url);
             viewHolder.setTag(R.id.tv_download_size, R.id.download_url, app.url);
             viewHolder.setTag(R.id.ll_download_size_speed, R.id.download_url, app.url);
             viewHolder.setTag(R.id.ll_versions, R.id.download_url, app.url);
             viewHolder.setTag(R.id.pb_progress, R.id.download_url, app.url);
             viewHolder.setTag(R.id.tv_new_version, R.id.download_url, app.url);
             viewHolder.setTag(R.id.tv_current_version, R.id.download_url, app.url);
             viewHolder.setTag(R.id.auto_download_completed, R.id.download_url, app.url);
             viewHolder.setTag(R.id.tv_speed, R.id.download_url, app.url);
             viewHolder.setTag(R.id.tv_left_time, R.id.download_url, app.url);
           //更新内容
             ((TextView)viewHolder.findView(R.id.update_introduction_title)).setText("更新内容：");
             CharSequence charSequence = app.updateLog;
             // An empty updateLog is replaced by the empty_introduction string, parsed as HTML.
             bindIntroduction(viewHolder, app, TextUtils.isEmpty(charSequence) ? Html.fromHtml
                                    (activity.getString(R.string.empty_introduction)) : charSequence);

             // The signature warning shows only when the update carries a certificate hash that is
             // not among the installed app's signatures; an empty hash never shows it.
             if(!(TextUtils.isEmpty(app.certMd5) || installedApp.signatures.contains(app.certMd5))) {
                    viewHolder.setVisibility(R.id.tv_signature, View.VISIBLE);
             } else {
                    viewHolder.setVisibility(R.id.tv_signature, View.GONE);
             }
             viewHolder.setTag(R.id.tv_download, R.id.download_from_update, "download_from_update");//下载来源标识
             // Stores the adapter position minus one, e.g. 0 for the row at position 1; position 0
             // is the row isEnabled always disables.
             viewHolder.setTag(R.id.tv_download, R.id.download_position, Integer.valueOf(position-1));//下载位置
             viewHolder.setTag(R.id.tv_download, R.id.download_source, Integer.valueOf(183));//下载来源
             downloadTaskManager.bindStatusView(viewHolder.findView(R.id.tv_download));
             // The position tag set here is what ignoreClickListener and uninstallClickListener
             // read back.
             viewHolder.setClick(R.id.ignore_tv, ignoreClickListener).setTag(Integer.valueOf(position));
             viewHolder.setClick(R.id.uninstall_tv, uninstallClickListener).setTag(Integer.valueOf(position));
             // isLM rows are disabled and lose their click listener, so a recycled row does not
             // keep the detail listener from an earlier app.
             if(!app.isLM){
                viewHolder.root().setEnabled(true);
             	viewHolder.root().setOnClickListener(detailClickListener);
             }else{
            	viewHolder.root().setEnabled(false);
                viewHolder.root().setOnClickListener(null);
             }
             // A running or known task takes over every URL-tagged view, so none of the static
             // label and visibility setup in the else branch runs.
             DownloadTask task =downloadTaskManager.getTask(app.url);  
             if(task != null)
             {
                 task.bindViews((TaggedView)viewHolder.findView(R.id.tv_download), (TaggedView)viewHolder.findView(R.id.ll_introduce_container), (TaggedView)viewHolder.findView(R.id.tv_download_size), (TaggedView)viewHolder.findView(R.id.ll_versions), (TaggedView)viewHolder.findView(R.id.tv_current_version), (TaggedView)viewHolder.findView(R.id.ll_download_size_speed), (TaggedView)viewHolder.findView(R.id.tv_new_version), (TaggedView)viewHolder.findView(R.id.tv_speed), (TaggedView)viewHolder.findView(R.id.auto_download_completed), (TaggedView)viewHolder.findView(R.id.tv_left_time), (TaggedView)viewHolder.findView(R.id.pb_progress));
                 task.setActivity(activity);
             }else{
                 // The label depends on install state: update available, installed, or neither.
                 // Only the update label gets a ViewListener; it reports update_singleupdate when
                 // the bound text equals that same literal.
                 if(installedAppRepository.getInstalledApps().hasUpdate(app.packageName))
                 {
                    viewHolder.setText(R.id.tv_download, "升级");
                    viewHolder.setTag(R.id.tv_download, R.id.download_result_click, new ViewListener() {
						@Override
						public void onViewBound(View view, int position, String what) {
							if (!TextUtils.isEmpty(what)) {
                                if ("升级".equals(what)) {
                                    StatisticReporter.report("update_singleupdate");
                                }
                        	}
						}
						@Override
						public void onAction() {}
                    });
                    // An event builder for the same update_singleupdate key is also stored under
                    // the pb_progress tag id on the download button.
                    viewHolder.setTag(R.id.tv_download, R.id.pb_progress, StatisticEventBuilder.create("update_singleupdate"));
                 }else if(installedAppRepository.getInstalledApps().isInstalled(app.packageName)){
                    viewHolder.setText(R.id.tv_download, "打开");
                 }else{
                    viewHolder.setText(R.id.tv_download, "下载");
                 }
                 viewHolder.findView(R.id.tv_download).setEnabled(true);
                 DownloadStatusView iv_download=(DownloadStatusView) viewHolder.findView(R.id.tv_download);
                 iv_download.setStyle(101);
                 // These visibilities are reset on every taskless bind because a recycled row may
                 // still show the progress, speed or completion views of an earlier task.
                 viewHolder.setVisibility(R.id.tv_size, View.VISIBLE);
                 viewHolder.setVisibility(R.id.ll_download_size_speed, View.GONE);
                 viewHolder.setVisibility(R.id.ll_versions, View.VISIBLE);
                 viewHolder.setVisibility(R.id.pb_progress, View.GONE);
                 viewHolder.setVisibility(R.id.tv_new_version, View.VISIBLE);
                 viewHolder.setVisibility(R.id.tv_current_version, View.VISIBLE);
                 viewHolder.setVisibility(R.id.auto_download_completed, View.GONE);
             }
             // The last data row hides its wide divider; every other app row shows it.
             if(getDataCount() - 1 == position){
            	 viewHolder.setVisibility(R.id.wide_divider, View.GONE);
             }else{
            	 viewHolder.setVisibility(R.id.wide_divider, View.VISIBLE);
             }
        	 return viewHolder.root();
        	}
         // A type-1 position whose item is not an App is returned unbound.
         return convertView;
    	}else{
    		return super.getView(position, convertView, parent);
    	}
	}
    
	@Override
	public int getDataCount() {
		// A null items list counts as empty, so getItemViewType sends every position to the
		// superclass.
		return items == null ? 0 : items.size();
	}

	/**
	 * View.setRotation and ObjectAnimator need API level 11.
	 */
	@TargetApi(11)
    private void bindIntroduction(ItemViewHolder vh,App app,CharSequence introduction) {
        // Rows without a package name get no introduction binding, since expandedStates is keyed
        // by that name.
        if(vh == null || app == null || TextUtils.isEmpty(app.packageName)){
            return;
        }
	    final String packageName = app.packageName;
	    final ExpandableLayout expandableLayout =  (ExpandableLayout) vh.findView(R.id.ex_layout);
	    final TextView headView = (TextView) vh.findView(R.id.update_introduction_head);
	    final TextView contentView = (TextView) vh.findView(R.id.update_introduction_content);
	    
	    ViewGroup btnLayout = (LinearLayout) vh.findView(R.id.ll_update_tip);
	    final ImageView indicator = (ImageView) vh.findView(R.id.update_indicator);
	    
	    // Expansion is restored from expandedStates instead of the view. A recycled row therefore
	    // shows the state of the app now bound to it, with the head hidden and the indicator at
	    // 180 degrees when expanded.
	    final Boolean isExpanded = expandedStates.get(packageName);
	    if(isExpanded != null && isExpanded) {
	        expandableLayout.expand();
	        headView.setVisibility(View.INVISIBLE);
	        indicator.setRotation(180.0f);
	    } else {
	        expandableLayout.collapse();
	        headView.setVisibility(View.VISIBLE);
	        indicator.setRotation(0f);
	    }
	    if(!TextUtils.isEmpty(introduction)){
	        // The head drops all line breaks so it reads as one line; for example, "a\r\nb" gives
	        // "ab". \r\n is replaced before lone \r and \n, so one break never becomes two.
	        String head= introduction.toString().replace("\r\n", "").replace("\r","").replace("\n","").trim();
    	    headView.setText(Html.fromHtml(head));
    	    // Html.fromHtml ignores raw newlines, so each break becomes <br>; for example,
    	    // "a\r\nb" gives "a<br>b".
    	    String content= introduction.toString().replace("\r\n", "<br>").replace("\r","<br>").replace("\n","<br>");
    	    contentView.setText(Html.fromHtml(content));
	    }
	    // The tip button's touch area is extended 14 dp upward through a TouchDelegate set on its
	    // parent.
	    Rect rect = new Rect();
	    btnLayout.getHitRect(rect);
	    rect.top -= DensityUtil.dpToPx(14.0f);
	    TouchDelegate delegate = new TouchDelegate(rect, btnLayout);
	    ((View) btnLayout.getParent()).setTouchDelegate(delegate);
	    btnLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Animator animation2;
	                // The indicator turns 180→360 when collapsing and 0→180 when expanding.
	                // notifyToggled is called when this animation starts, so the layout toggles in
	                // step with the arrow.
	                if(expandableLayout.isExpanded()) {
	                    animation2 = ObjectAnimator.ofFloat(indicator, "rotation", new float[] {
	                            180.0f, 360.0f
	                    });
	                } else {
	                    animation2 = ObjectAnimator.ofFloat(indicator, "rotation", new float[] {
	                            0.0f, 180.0f
	                    });
	                }
	                animation2.addListener(new AnimatorListenerAdapter() {
	                    @Override
	                    public void onAnimationStart(Animator animation) {
	                        super.onAnimationStart(animation);
	                        expandableLayout.notifyToggled();
	                    }
	                });
	                animation2.start();
	            }
	        });
	    
	    // The collapse listener removes the package from expandedStates as the animation starts
	    // and shows the head only when it ends, so the head appears after the content has folded.
	    expandableLayout.setListenerCollapse(new AnimationEndListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {
	            super.onAnimationStart(animation);
	            expandedStates.remove(packageName);
	            ObjectAnimator.ofFloat(indicator, "rotation", new float[] {
	                    180.0f, 360.0f
	            }).start();
	        }
	
	        @Override
	        public void onAnimationEnd(Animation animation) {
	            super.onAnimationEnd(animation);
	            headView.setVisibility(View.VISIBLE);
	        }
	    });
	
	    // The expand listener records the package as expanded and hides the head as soon as the
	    // animation starts.
	    expandableLayout.setListenerExpand(new AnimationEndListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {
	            super.onAnimationStart(animation);
	            expandedStates.put(packageName, true);
	            ObjectAnimator.ofFloat(indicator, "rotation", new float[] {
	                    0.0f, 180.0f
	            }).start();
	            headView.setVisibility(View.INVISIBLE);
	        }
	    });
	}
	
	/**
	 * A null app is ignored. Otherwise the dialog's single button dismisses it and then passes the
	 * package name to callback.onAppMissing.
	 */
	private void showAppMissingDialog(App app){
		if(app==null){
          return;
		}
		final MarketDialog alertDialog=new MarketDialog(activity);
		alertDialog.setTitleRes(R.string.alert).addMessage("该应用不存在").setSingleButton("我知道了", new View.OnClickListener() {
            public void onClick(View target) {
            	alertDialog.dismiss();
            	callback.onAppMissing(app.packageName);
            }
       }).show();
	}
	
	void setCallback(UpdateCallback updateCallback) {
        callback = updateCallback;
    }
	
	/**
	 * Clears the expansion map, so any later bind shows every update log collapsed.
	 */
	void release() {
        if (expandedStates != null) {
            expandedStates.clear();
        }
    }

	/**
	 * Fills four fixed slots, app_0 to app_3, from the first four entries of the list in order.
	 * Does nothing if the layout or the list is null.
	 */
	private void bindGuessYouLike(LinearLayout guessYouLikeView, final List<App> guessYouLikes) {
		if (guessYouLikeView == null || guessYouLikes == null) {
            return;
        }
        final TextView title = (TextView) guessYouLikeView.findViewById(R.id.guess_you_like_title);
        title.setText(GuessTitleHelper.getTitle());
        LinearLayout app0 = ((LinearLayout) guessYouLikeView.findViewById(R.id.app_0));
        LinearLayout app1 = ((LinearLayout) guessYouLikeView.findViewById(R.id.app_1));
        LinearLayout app2 = ((LinearLayout) guessYouLikeView.findViewById(R.id.app_2));
        LinearLayout app3 = ((LinearLayout) guessYouLikeView.findViewById(R.id.app_3));
        
        LinearLayout[] apps = {app0, app1, app2, app3};
        TextView[] appTitles = {(TextView) app0.findViewById(R.id.tv_title), 
                (TextView) app1.findViewById(R.id.tv_title),
                (TextView) app2.findViewById(R.id.tv_title),
                (TextView) app3.findViewById(R.id.tv_title)};
        IntroduceView2[] downloadCounts = {(IntroduceView2) app0.findViewById(R.id.tv_download_count), 
                (IntroduceView2) app1.findViewById(R.id.tv_download_count),
                (IntroduceView2) app2.findViewById(R.id.tv_download_count),
                (IntroduceView2) app3.findViewById(R.id.tv_download_count)};
        ImageView[] appIcons = {(ImageView) app0.findViewById(R.id.iv_app_icon), 
                (ImageView) app1.findViewById(R.id.iv_app_icon),
                (ImageView) app2.findViewById(R.id.iv_app_icon),
                (ImageView) app3.findViewById(R.id.iv_app_icon)};
        
        DownloadProgressView[] ddpv={(DownloadProgressView) app0.findViewById(R.id.pb_progress),
        		                   (DownloadProgressView) app1.findViewById(R.id.pb_progress),
        		                   (DownloadProgressView) app2.findViewById(R.id.pb_progress),
        		                   (DownloadProgressView) app3.findViewById(R.id.pb_progress)};
        
        DownloadStatusView[] downloadBtns = {(DownloadStatusView) app0.findViewById(R.id.tv_download),
                (DownloadStatusView) app1.findViewById(R.id.tv_download),
                (DownloadStatusView) app2.findViewById(R.id.tv_download),
                (DownloadStatusView) app3.findViewById(R.id.tv_download)};//下载按钮
        
        for (int i = 0; i < appIcons.length; i++) {

            App guessYouLike = guessYouLikes.get(i);
            // The slot index is written back into the model as appPos.
            guessYouLike.appPos = i;
            appIcons[i].setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(guessYouLike.icon));
            appTitles[i].setText(guessYouLike.title);
            appTitles[i].requestLayout();
            downloadCounts[i].setText(DownloadCountFormatter.format(guessYouLike.totalDowns, guessYouLike.type_id));
           
            downloadBtns[i].setTag(R.id.download_item, guessYouLike);
            downloadBtns[i].setTag(R.id.download_url, guessYouLike.url);
            // These buttons carry source 117 rather than the 183 used on the main update rows.
            downloadBtns[i].setTag(R.id.download_source, Integer.valueOf(117));//下载来源标识
            ViewUtils2.bindHoldActivity(downloadBtns[i], R.id.hold_activty, activity);
            downloadTaskManager.bindStatusView(downloadBtns[i]);
            
            ddpv[i].setTag(R.id.download_url, guessYouLike.url);
            downloadCounts[i].setTag(R.id.download_url, guessYouLike.url);
           if (!TextUtils.isEmpty(guessYouLike.extraInfo)) {
                 // Exposure is reported only for entries with non-empty extraInfo, with this
                 // adapter passed as owner.
                 AdExposureReporter.getInstance().reportExposureForOwner(guessYouLike.extraInfo, this);
           }
           
            DownloadTask task =downloadTaskManager.getTask(guessYouLike.url);                           
            if(task != null){//和任务进度建立联系
                // With a task, the button, progress view and download count are bound to it, and
                // the label and style code below are skipped.
                task.bindTaskViews(downloadBtns[i], ddpv[i], downloadCounts[i]);
                task.setActivity(activity);
            }else{//默认任务按钮样式
                // Only the not-installed case gets a ViewListener; it reports
                // update_userlike_download when the bound text equals that literal.
                if (installedAppRepository.getInstalledApps().hasUpdate(guessYouLike.packageName)) {
                	downloadBtns[i].setText(R.string.update);
                } else if (installedAppRepository.getInstalledApps().isInstalled(guessYouLike.packageName)) {
                    downloadBtns[i].setText(R.string.download_start);
                } else {
                    downloadBtns[i].setText(R.string.appstore_download);
                    downloadBtns[i].setTag(R.id.download_result_click, new ViewListener() {
						@Override
						public void onViewBound(View view, int position, String what) {
							if (!TextUtils.isEmpty(what)) {
	                            if ("下载".equals(what)) {
	                                StatisticReporter.report("update_userlike_download");
	                            }
                        	}
						}
						@Override
						public void onAction() {}
                    });
                }
              downloadBtns[i].setStyle(101);//默认按钮
              downloadBtns[i].setEnabled(true);
              // Style 101, enabled state and cleared drawables are reset because a reused slot may
              // still show a previous task's look.
              downloadBtns[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            
            // The plain tag is a statistic key, and the keyed tag carries the App. The shared
            // listener from setItemClickListener is attached even while it is still null.
            apps[i].setTag("update_userlike_click");
            apps[i].setTag(R.id.guess_you_like_app, guessYouLike);
            apps[i].setOnClickListener(guessAppClickListener);
        }
	}

	void setItemClickListener(View.OnClickListener onClickListener) {
        this.guessAppClickListener = onClickListener;
    }
	/**
	 * notifyDataSetChanged re-runs getView, so the matching row can inflate and show its block.
	 */
	void setGuessPackage(String guessPackageName) {
        this.guessPackageName = guessPackageName;
        super.notifyDataSetChanged();
    }

	/**
	 * Fixed statistic keys and source numbers returned to the superclass; none depend on adapter
	 * state.
	 */
	@Override
	protected String getDownloadStatPrefix() {
		return "update_fresh_download_";
	}

	@Override
	protected String getDetailStatPrefix() {
		return "update_fresh_click";
	}

	@Override
	protected String getMoreStatKey() {
		return "update_fresh_all";
	}

	@Override
	protected int getGuessSource() {
		return 72;
	}
	
	@Override
    protected int getRefinedSource() {
        return 75;
    }

	/**
	 * The count of view types this adapter claims for its own rows.
	 */
	@Override
	public int getDataViewType() {
		// 0 ~ 2 for head, item, footer
		return 3;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change whenever rows are added or removed.
		return position;
	}
	
	/**
	 * Host events: a missing app after dialog dismissal, a footer click, and an ignore that
	 * addIgnored accepted.
	 */
	interface UpdateCallback{
		void onAppMissing(String pkgName);
		void onSpreadClicked();
		void onIgnoreClicked();
	}
}
