/*
 * Shows the "mine" settings page: the user's avatar, display name and current organization, a list
 * of setting entries, a collapsible organization switcher and an optional logout button.
 * onActivityCreated inflates the binding, reads the show_logout argument, builds the presenter,
 * wires every view through applyNavBarColor and then starts the presenter. The presenter reports
 * back through submitReport, showReports and refresh. Every click, whether from a plain view or
 * from a setting row, funnels into onClick, which dispatches on the view id. EventBus messages
 * keep the header, the organization name and the status bar text colour in step with the session.
 */
package app.home.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import midevik.applet.host.AppletLauncher
import app.bridge.dispatch.BridgeDispatcher
import app.contract.ReportView
import app.core.context.AppContext
import lib.frame.core.event.EventMessage
import mobile.frame.core.util.image.UserAvatarHelper
import client.platform.core.callback.ResponseCallback
import app.core.util.AppSession
import app.core.util.StringUtils
import app.ui.binding.MineFragmentBinding2
import app.ui.binding.MineItemOuBinding
import lib.frame.ui.widget.dialog.DialogHelper
import com.quaralia.view.list.listener.OnItemClickListener
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.presenter.MainMinePresenter
import com.quaralia.app.view.AboutActivity
import com.quaralia.app.view.ChatDeviceFragment
import com.quaralia.app.view.FeedbackActivity
import com.quaralia.app.view.FileManageActivity
import com.quaralia.app.view.SecuritySettingActivity
import com.quaralia.mobileframenew.mshield.shandong.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/mainsetting")
class MainSettingFragment : QuickEnterFragment(), ReportView {

    /**
     * Null until onActivityCreated inflates it; each method that touches views returns early or
     * null-chains while it is absent.
     */
    var binding: MineFragmentBinding2? = null

    /**
     * Created in onActivityCreated; its settingItems feed the setting list and it receives
     * organization changes.
     */
    var presenter: IMainMine.IPresenter? = null

    /**
     * Must run after presenter and showLogout are set, because it reads both; rebuilding it
     * replaces every listener and the setting adapter.
     */
    override fun applyNavBarColor() {
        pageControl?.navigateControl()?.hide()
        val binding = binding ?: return
        binding.tvHead.setOnClickListener(::onClick)
        binding.ivHead.setOnClickListener(::onClick)
        binding.tvDisplayname.setOnClickListener(::onClick)

        binding.ivCard.setOnClickListener(::onClick)

        binding.flOuList.setOnClickListener(::onClick)

        if (showLogout) {
            binding.btnLogout.visibility = View.VISIBLE
            binding.btnLogout.setOnClickListener(::onClick)
        } else {
            binding.btnLogout.visibility = View.GONE
        }

        binding.rvSettingItem.layoutManager = LinearLayoutManager(context)
        // With no presenter the list is empty rather than failing.
        val adapter = MineModuleAdapter(presenter?.settingItems ?: mutableListOf())
        binding.rvSettingItem.adapter = adapter
        adapter.listener = object : OnItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View?, position: Int) {
                // Rows are dispatched by their view id, so each setting row view must carry one of
                // the setting_item_* ids that onClick handles.
                view?.let { onClick(it) }
            }
        }
    }

    /**
     * The switcher panel always starts hidden here, even when the list has entries.
     */
    override fun showReports(ouList: List<Map<String, String>>?) {
        val binding = binding ?: return
        binding.flOuList.visibility = View.INVISIBLE
        if (ouList == null || ouList.size < 2) {
            //只有一个组织时，不显示切换组织按钮。
            binding.ivShowOus.visibility = View.INVISIBLE
            binding.tvOu.isClickable = false
            return
        }

        // Two or more organizations: show the arrow and let both it and the name open the panel.
        binding.ivShowOus.visibility = View.VISIBLE
        binding.ivShowOus.setOnClickListener(::onClick)
        binding.tvOu.setOnClickListener(::onClick)

        binding.rvOus.layoutManager = LinearLayoutManager(context)
        binding.rvOus.adapter = object:RecyclerView.Adapter<OuViewHolder>(){
            override fun getItemCount(): Int {
                return ouList.size
            }

            // Returning the position makes every row its own view type, so onCreateViewHolder's
            // second argument is the row position that the click handler captures below.
            override fun getItemViewType(position: Int): Int {
                return position
            }

            override fun onCreateViewHolder(parent: ViewGroup, position: Int): OuViewHolder {
                val binding = MineItemOuBinding.inflate(layoutInflater, parent, false)
                binding.root.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View) {
                        // Switches to the tapped organization and collapses the panel in the same
                        // tap.
                        presenter?.changeOU(position)
                        toggleOuList()
                    }
                })
                return OuViewHolder(binding)
            }

            override fun onBindViewHolder(holder: OuViewHolder, position: Int) {
                val ou  = ouList[position]
                val binding = holder.binding
                binding.tvOuname.text = ou["ouname"]

                // Highlights the row whose ouguid equals the session user's ouguid; refresh
                // re-binds the rows so the check mark follows a switch.
                if(TextUtils.equals(ou["ouguid"],AppSession.getInstance().userInfo.optString("ouguid"))){
                    binding.tvOuname.setTextColor(Color.parseColor("#1C58E6"))
                    binding.ivCheck.visibility = View.VISIBLE
                } else {
                    binding.tvOuname.setTextColor(ContextCompat.getColor(binding.tvOuname.context, R.color.grey_2E3034))
                    binding.ivCheck.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Opens the panel when it is not VISIBLE and closes it otherwise, each with a 200 ms fade and
     * a 100 px vertical slide.
     */
    fun toggleOuList(){
        val binding = binding ?: return
        if(binding.flOuList.visibility == View.VISIBLE){
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.rvOus, "alpha", 1F, 0.7F, 0F),
                ObjectAnimator.ofFloat(binding.rvOus, "translationY", 0F, -100F)
            )
            // The panel stays VISIBLE during the fade-out and is made INVISIBLE only when the
            // animation ends.
            animatorSet.addListener(OuListHideListener(binding))
            animatorSet.setDuration(200).start()

            // The arrow flips back at once, without waiting for the fade.
            binding.ivShowOus.rotation=0F
        }else {
            // Must be visible before the fade-in starts or the animation would not be seen.
            binding.flOuList.visibility = View.VISIBLE

            binding.ivShowOus.rotation=180F
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.rvOus, "alpha", 0F, 0.7F, 1F),
                ObjectAnimator.ofFloat(binding.rvOus, "translationY", -100F, 0F)
            )
            animatorSet.setDuration(200).start()
        }
    }

    /**
     * Hides the organization panel once the closing animation ends; it holds the binding it was
     * given rather than reading the fragment's field.
     */
    class OuListHideListener(val binding: MineFragmentBinding2 ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            binding.flOuList.visibility = View.INVISIBLE
        }
    }


    /**
     * Reloads the organization name from the session and re-binds the switcher rows so the
     * highlighted row updates.
     */
    override fun refresh() {
        val ouName = AppSession.getInstance().userInfo.optString("ouname")
        binding?.tvOu?.text = ouName
        binding?.rvOus?.adapter?.notifyDataSetChanged()
    }

    /**
     * Taken from the show_logout argument; decides whether the logout button is shown and is
     * passed on to the system settings page.
     */
    var showLogout: Boolean = false
    /**
     * Fills the header from presenter data; the avatar helper gets the name as well, alongside the
     * photo URL.
     */
    override fun submitReport(displayName: String?, ouName: String?, photoUrl: String?) {
        val binding = binding ?: return
        binding.tvDisplayname.text = displayName
        binding.tvOu.text = ouName
        UserAvatarHelper.setAvatarWithPhoto(
            binding.ivHead,
            binding.tvHead,
            displayName,
            photoUrl
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val binding = MineFragmentBinding2.inflate(layoutInflater)
        setLayout(binding.root)
        this.binding = binding
        // Registered here and unregistered in onDestroyView, so messages arrive only while the
        // view exists.
        EventBus.getDefault().register(this)
        (arguments?.get("show_logout") as Boolean?)?.let { showLogout = it }
        presenter = MainMinePresenter(pageControl, this)
        applyNavBarColor()
        presenter?.start()
    }

    /**
     * Single click dispatcher for header views, the organization controls, the logout button and
     * setting rows.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_ou, R.id.iv_show_ous, R.id.fl_ou_list-> {
                toggleOuList()
            }
            R.id.btn_logout -> {
                DialogHelper.showConfirmDialog(pageControl.context, pageControl.context.getString(com.quaralia.baidumap.R.string.prompt), pageControl.context.getString(R.string.user_quit), { dialog, which ->
                    if (AppSession.getInstance().isFeatureEnabled("push")) {
                        val params = HashMap<String, String>()
                        params["method"] = "unRegisterXG"
                        BridgeDispatcher.getInstance().invokeByName(pageControl.context, "push.provider.operation", params, object : ResponseCallback<JsonObject?> {
                            override fun onResponse(data: JsonObject?) {
                                AppContext.getApplication().exitApp(pageControl.context)
                            }

                            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                                AppContext.getApplication().exitApp(pageControl.context)
                            }
                        })
                    } else {
                        AppContext.getApplication().exitApp(pageControl.context)
                    }
                }, null)
            }
            // Opens the card page in an applet, with the URL read from a string resource.
            R.id.iv_card -> {
                AppletLauncher.openUrlInMode(
                    pageControl.context,
                    pageControl.activity.getString(R.string.mini_mycard),
                    false
                )
            }
            R.id.setting_item_setting -> {
                // Forwards showLogout so the system settings page can offer logout consistently.
                PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_right)
                    .withBoolean("show_logout", showLogout)
                    .navigation(pageControl.activity)
            }
            R.id.setting_item_file -> FileManageActivity.go(pageControl.context)
            R.id.setting_item_device -> ChatDeviceFragment.startChatWithComputer(pageControl)
            R.id.setting_item_safe -> SecuritySettingActivity.go(pageControl.context)
            R.id.setting_item_feedback -> FeedbackActivity.go(pageControl.context)
            R.id.setting_item_about -> AboutActivity.go(pageControl.context)
            // Tapping the avatar, its text or the display name opens the personal info page.
            com.quaralia.baidumap.R.id.iv_head, com.quaralia.baidumap.R.id.tv_head, R.id.tv_displayname-> {
                PageRouter.getsInstance().build("/activity/personalinfo").withTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_right).navigation(pageControl.activity)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // pageControl is cleared before presenter.onDestroy, so the presenter cannot reach it
        // during teardown.
        pageControl = null
        presenter?.onDestroy()
    }

    //消息的接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(event: EventMessage) {
        when (event.type) {
            4097 -> {
                val data = event.data

                if (data == null) {
                    return
                }

                // A missing "android" key becomes the string "null", which never matches the
                // route.
                val target = data["android"].toString()

                if (TextUtils.equals(target, "/fragment/mainsetting")) {
                    var bartxtcolor=0
                    // bartxtcolor falls back to 0; for example "1" gives 1 and light status bar
                    // text, while 0 or a missing value gives dark text.
                    bartxtcolor= StringUtils.toIntWithDefault(data["bartxtcolor"], bartxtcolor)
                    if(bartxtcolor==0){
                        pageControl.setStatusBarLightText(false)
                    }else{
                        pageControl.setStatusBarLightText(true)
                    }
                }
                // Any of these messages collapses an open organization panel, whatever its target.
                if (binding?.flOuList?.visibility == View.VISIBLE) {
                    toggleOuList()
                }
            }
            4098, 28673 -> {
                val binding = binding ?: return
                //头像地址变化时才刷新头像。
                val oldImage = binding.ivHead.tag.toString()
                val newImage = AppSession.getInstance().photoUrl
                if (!TextUtils.equals(oldImage, newImage)) {
                    UserAvatarHelper.refreshAvatar(
                        binding.ivHead,
                        binding.tvHead,
                        binding.tvDisplayname.text.toString(),
                        newImage,
                        -1,
                        0
                    )
                }
                binding.tvDisplayname.text =
                    AppSession.getInstance().userInfo.optString("displayname")
                val ouName = AppSession.getInstance().userInfo.optString("ouname")
                val showOuName = binding.tvOu.text.toString()
                // Only a real change of organization name updates the label and notifies the
                // presenter, so repeated messages do not trigger it twice.
                if (!TextUtils.equals(showOuName, ouName)) {
                    binding.tvOu.text = ouName
                    presenter?.ouChangedSuccess()
                }
            }
            // Same as a presenter-driven refresh: organization label and row highlight.
            4113 -> {
                refresh()
            }
        }
    }

    /**
     * Holds the row binding so onBindViewHolder can set the name, colour and check mark.
     */
    class OuViewHolder(val binding: MineItemOuBinding) : RecyclerView.ViewHolder(binding.root)
}
