/*
 * A non-cancelable dialog fragment that explains usage-access permission and offers a button that
 * opens the system usage access settings. newInstance stores a reward amount in the arguments.
 * onCreateView inflates and caches the views, then onActivityCreated sizes the window and calls
 * bindRewardInfo, which fills the texts from TaskManager's task or from the stored reward. onClick
 * handles the close icon and the fetch button, and statistics events are reported when the dialog
 * is shown and when the button is clicked.
 */
package com.melrevik.ui.xingqiu.view

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrevik.R
import com.melrevik.library.util.statistic.StatisticReporter
import com.melrevik.ui.widget.CustomDialogFragment
import com.rendador.TaskManager
import com.rendador.TaskRefreshEvent
import com.rendador.UsagePermissionUtil
import de.greenrobot.event.EventBus

class UsageAuthorityDialog : CustomDialogFragment(), View.OnClickListener{
    private var closeView: View? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var intervalView: View? = null
    private var sketchView: GifView? = null
    private var tipsView: TextView? = null
    private var fetchButton: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.dialog)
        // With both flags off, back presses and outside touches do not dismiss; within this class
        // only the close icon's click calls dismissAllowingStateLoss.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_use_app_authorize, container, false)
        closeView = view?.findViewById(R.id.iv_close)
        titleView = view?.findViewById(R.id.tv_title) as TextView?
        subtitleView = view?.findViewById(R.id.tv_subtitle) as TextView?
        intervalView = view?.findViewById(R.id.interval)
        sketchView = view?.findViewById(R.id.sketch) as GifView?
        tipsView = view?.findViewById(R.id.tips) as TextView?
        fetchButton = view?.findViewById(R.id.btn_fetch) as TextView?

        closeView?.setOnClickListener(this)
        fetchButton?.setOnClickListener(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any failure while sizing the window returns early, so bindRewardInfo and the show report
        // are skipped for that creation.
        try {
            val display: Display? = activity?.getWindowManager()?.getDefaultDisplay()
            val window = dialog.window
            // Width is the display width less the margin dimension on both sides: a 1080 px
            // display with a 40 px margin gives a 1000 px wide window.
            val margin = resources.getDimensionPixelSize(R.dimen.xq_reward_margin) * 2
            if (display != null && window != null) {
                window.setLayout(display.width - margin, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            window?.attributes?.windowAnimations = R.style.AdDialog_Anima
        } catch (e: Throwable) {
            return
        }
        bindRewardInfo()
        StatisticReporter.report("xq_trialtaskpage_permission_popup_show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(reward: Long): UsageAuthorityDialog {
            val fragment = UsageAuthorityDialog()
            val args = Bundle()
            // bindRewardInfo reads this key; Bundle.getLong yields 0 when the key is absent, which
            // takes the hide-subtitle branch.
            args.putLong("key_single_reward", reward)
            fragment.arguments = args
            return fragment
        }
    }

    private fun bindRewardInfo() {
        // Without arguments the dialog dismisses itself and binds nothing.
        val arguments: Bundle = getArguments() ?: run{
            dismissAllowingStateLoss()
            return
        }
        val singleReward = arguments.getLong("key_single_reward")
        val data = TaskManager.getInstance().findTask(1)
        // An unfinished task takes priority and the passed reward is ignored: taskGold 50 formats
        // 50 into the title and button, while taskGold 0 only hides the subtitle and shows the
        // interval view.
        if (data != null && !data.hasFinished()) {
            if (data.taskGold < 1) {
                subtitleView?.setVisibility(View.GONE)
                intervalView?.setVisibility(View.VISIBLE)
            } else {
                titleView?.setText(Html.fromHtml(getString(R.string.access_usage_title, data.taskGold)))
                fetchButton?.let { button ->
                    button.setText(getString(R.string.access_usage_btn, data.taskGold))
                }
                subtitleView?.setVisibility(View.GONE)
                intervalView?.setVisibility(View.VISIBLE)
            }
        } else {
            // With no unfinished task, the argument reward decides: 0 hides the subtitle, while 30
            // is formatted into it as HTML.
            if (singleReward < 1) {
                subtitleView?.setVisibility(View.GONE)
                intervalView?.setVisibility(View.VISIBLE)
            } else {
                subtitleView?.setText(Html.fromHtml(getString(R.string.access_usage_subtitle, singleReward)))
            }
        }
        sketchView?.setGifResource(R.drawable.jurisdiction_bg)
        tipsView?.setText(getString(R.string.access_usage_tips,
                "应用中心"))
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches neither branch, so the click is ignored.
        val id = v?.id?:0
        when (id) {
            R.id.iv_close -> dismissAllowingStateLoss()
            // This branch leaves the dialog open, and right after launching the settings screen it
            // posts a TaskRefreshEvent on the default EventBus.
            R.id.btn_fetch -> {
                UsagePermissionUtil.openUsageAccessSettings(activity)
                EventBus.getDefault().post(TaskRefreshEvent())
                StatisticReporter.report("xq_trialtaskpage_permission_popup_button_click")
            }
        }
    }
}
