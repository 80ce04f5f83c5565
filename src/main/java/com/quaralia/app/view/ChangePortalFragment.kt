/*
 * Shows the portal drawer: a sectioned list of portals built from the presenter's cached portal
 * beans, one section per top-level portal with its children as items. refreshPortals rebuilds the
 * sections, then either creates the adapter, which also restores the saved selection, or only
 * swaps in new data. Selecting a portal clears every selection flag, marks the chosen item, stores
 * its guid under a per-login config key, asks the presenter for that portal's cards and hides the
 * drawer. setPresenter has to be called before the view is created, because onViewCreated asks the
 * presenter for portals. drawerShown drives the show and hide animations and the root's
 * visibility.
 */
package com.quaralia.app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.util.AppSession
import app.core.config.ConfigManager
import app.ui.binding.PortalChangeFragmentBinding
import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.quaralia.app.impl.IMainModule
import com.qmuiteam.qmui.widget.section.QMUISection

/**
 * 指定某个门户
 */
open class ChangePortalFragment : Fragment() {
    /**
     * Stays null until the first refreshPortals; that null check decides between building the
     * adapter and only updating its data.
     */
    open var adapter: MainDrawerItemAdapter? = null
    private var presenter: IMainModule.IPresenter? = null
    private var drawerListener: DrawerToggleListener? = null
    /**
     * Shared by the adapter, clearSelection and restoreSelection, and replaced on every refresh.
     */
    private var sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? = null
    var binding: PortalChangeFragmentBinding? = null
        private set
    /**
     * Starts true, so onViewCreated shows the drawer the first time; the hide animation reads it
     * again when it ends.
     */
    private var drawerShown = true

    /**
     * The index points into the cached portal list, and it[index] throws if it is out of range;
     * each child becomes one item carrying its portalname as title and its portalguid. With no
     * presenter or cache, the header title stays unset and the section is empty.
     */
    open fun createSection(title: String?, isHeader: Boolean, index: Int): QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> {
        val header = MainDrawerHeaderBean()
        val childrenBeanList = mutableListOf<MainDrawerItemBean>()
        presenter?.getCachedPortalBeans()?.let {
            val item = it[index].children
            header.title = title
            for (i in item.indices) {
                val bean = MainDrawerItemBean()
                bean.title = item[i].portalname
                bean.portalguid = item[i].portalguid
                childrenBeanList.add(bean)
            }
        }
        val rc = QMUISection(header, childrenBeanList, isHeader)
        return rc
    }

    /**
     * Builds one section per cached portal, in cache order, so a cache of 3 portals gives 3
     * sections; with no presenter or cache it returns an empty list, not null.
     */
    open fun buildSections(): List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? {
        val rc = mutableListOf<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>()
        presenter?.getCachedPortalBeans()?.let {
            for (i in it.indices) {
                val section = createSection(it[i].portalname, false, i)
                rc.add(section)
            }
        }
        return rc
    }

    fun isDrawerShown(): Boolean {
        return drawerShown
    }

    open fun initDrawerAdapter() {
        val loginId = AppSession.getInstance().userInfo.optString("loginid")
        // The key includes the login id, so each login remembers its own portal, e.g. login "u1"
        // gives "showing_protalguid_u1".
        val selectedPortalKey = "showing_protalguid_" + loginId

        val drawerAdapter = MainDrawerItemAdapter()
        drawerAdapter.setData(sections)
        // The click callback gets the same key, so a tapped portal is saved where restoreSelection
        // will look for it.
        drawerAdapter.setCallback(PortalSectionListener(drawerAdapter, this, selectedPortalKey))
        adapter = drawerAdapter

        binding?.sectionLayout?.let { sectionLayout ->
            sectionLayout.setAdapter(adapter, false)
            // This layout manager gives items full width and wrapped height.
            sectionLayout.setLayoutManager(DrawerPortalLayoutManager(sectionLayout, sectionLayout.context))

            val recyclerView = sectionLayout.recyclerView
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
            sectionLayout.recyclerView.setHasFixedSize(true)
        }
        // Runs after the adapter is attached, because selectPortal refreshes the adapter; a
        // successful restore also hides the drawer.
        restoreSelection(selectedPortalKey)
    }


    open fun loadCards(sectionItem: MainDrawerItemBean) {
        presenter?.getCards(sectionItem.portalguid)
    }


    /**
     * Clearing first leaves at most one item selected; a null section still clears the list and
     * hides the drawer, but nothing is saved and no cards load.
     */
    open fun selectPortal(section: MainDrawerItemBean?, selectedSectionKey: String?) {
        clearSelection(sections)
        section?.let {
            section.isSelected = true
            ConfigManager.setConfigValue(selectedSectionKey, section.portalguid)
            loadCards(section)
        }
        adapter?.notifyDataSetChanged()
        setDrawerShown(false)
    }


    /**
     * Resets the flag on every item of every section passed in; a null list does nothing.
     */
    open fun clearSelection(sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>?) {
        sections?.forEach {
            for (i in 0 until it.getItemCount()) {
                val item = it.getItemAt(i)
                item.isSelected = false
            }
        }
    }

    fun setPresenter(presenter: IMainModule.IPresenter?) {
        this.presenter = presenter
    }

    /**
     * The state is stored before animating, so a hide animation that ends after a later show can
     * see the newer value. The listener is told before any animation starts. If the binding or
     * section layout is null, no animation runs and the root's visibility is not changed.
     */
    fun setDrawerShown(shown: Boolean) {
        drawerShown = shown

        drawerListener?.onToggle(shown)
        if (shown) {
            binding?.sectionLayout?.let { sectionLayout ->
                val anim = AnimatorSet()
                anim.playTogether(
                    ObjectAnimator.ofFloat(sectionLayout, "alpha", *floatArrayOf(0F, 0.7F, 1F)),
                    ObjectAnimator.ofFloat(
                        sectionLayout,
                        "translationY",
                        *floatArrayOf(-100F, 0F)
                    )
                )
                anim.setDuration(200).start()
            }
            // The root becomes visible at once while the list fades in and slides down 100 px over
            // 200 ms.
            binding?.root?.visibility = View.VISIBLE
        } else {
            binding?.sectionLayout?.let { sectionLayout ->
                val anim = AnimatorSet()
                anim.playTogether(
                    ObjectAnimator.ofFloat(sectionLayout, "alpha", *floatArrayOf(1F, 0.7F, 0F)),
                    ObjectAnimator.ofFloat(
                        sectionLayout,
                        "translationY",
                        *floatArrayOf(0F, -100F)
                    )
                )
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Hiding the root only at the end lets the fade play out, and it is
                        // skipped if the drawer was shown again in the meantime.
                        if (!drawerShown) {
                            binding?.root?.visibility = View.INVISIBLE
                        }
                    }
                })
                anim.setDuration(200).start()
            }
        }
    }

    fun setDrawerListener(listener: DrawerToggleListener?) {
        drawerListener = listener
    }

    /**
     * The first pass selects the first item, across all sections, whose guid equals the saved
     * value. TextUtils.equals treats two nulls as equal. If nothing matches, the first item of the
     * first non-empty section is chosen; if all sections are empty, nothing is selected and the
     * drawer stays as it is.
     */
    open fun restoreSelection(selectedSectionKey: String?) {
        sections?.let {
            val saveSection = ConfigManager.getConfigValue(selectedSectionKey)
            for (section in it) {
                for (i in 0 until section.getItemCount()) {
                    val item = section.getItemAt(i)
                    if (TextUtils.equals(saveSection, item.portalguid)) {
                        selectPortal(item, selectedSectionKey)
                        return
                    }
                }
            }
            for (section in it) {
                if (section.getItemCount() > 0) {
                    selectPortal(section.getItemAt(0), selectedSectionKey)
                    break
                }
            }
        }
    }

    open fun refreshPortals() {
        sections = buildSections()
        if (adapter == null) {
            initDrawerAdapter()
        } else {
            adapter?.setData(sections)
            adapter?.notifyDataSetChanged()
        }

        binding?.sectionLayout?.let {
            // Posted so it runs after the next layout pass, when the RecyclerView's measured
            // height reflects the new data.
            it.post(LayoutHeightAdjuster(it))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment returns the root itself.
        binding = PortalChangeFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap on the container closes the drawer.
        binding?.flContainer?.setOnClickListener { setDrawerShown(false) }

        // Applies the stored state, which is true on first creation, with its animation.
        setDrawerShown(drawerShown)

        presenter?.getPortal()
    }

    interface DrawerToggleListener {
        fun onToggle(shown: Boolean)
    }
}
