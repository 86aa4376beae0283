/*
 * Drives the "general" settings tab. It reads and writes persisted SPConfig flags for music,
 * sound, vibration and slide colour, and it renders the promo or subscribed banner. The host
 * activity, when it implements BannerRepository, supplies the banner data and handles course,
 * subscription and purchase actions. refreshState re-syncs the toggles, the banner shadows and
 * visibility rules, then refreshPremiumView. Clicks are registered in bindClickListeners and
 * dispatched by view id in onViewClick. isViewInit and slideSwitch become usable only after
 * onViewCreated, so banner refreshes and switch updates that arrive earlier do nothing.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.adapter.BannerAdapter
import app.dialog.PremiumDialog
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.storage.StoreHelper
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import app.util.SvgDownloadHelper
import app.util.VibrationHelper
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.BannerBean
import com.ixtafen.zaldelia.paint.database.obj.PremiumBean
import com.ixtafen.zaldelia.paint.ui.activity.TypeQAActivity
import com.ixtafen.zaldelia.paint.ui.view.TopBannerShadow
import com.magic.paint.pixel.art.color.by.number.R
import app.base.BaseFragment
import app.page.PageLauncher
import ui.listeners.BannerRepository
import ui.listeners.ItemActionListener

/**
 * 设置页的“通用”分页。
 *
 * 职责：
 * 1. 管理三个全局开关：音乐 / 音效 / 振动。
 * 2. 展示去广告 / 订阅横幅。
 * 3. 汇总教程 / 评分 / 反馈 / 法务 / 订阅等入口。
 * 4. 同步滑色开关和振动入口显隐。
 */
class GeneralSettingsFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener,
    ItemActionListener {

    companion object{
        /**
         * Two-stop gradient applied to the subscribed card's shadow in refreshState; the colors
         * getter returns this same array instance, so writes through it change the shadow colours
         * too.
         */
        private val BANNER_GRADIENT = intArrayOf(Color.parseColor("#FFD600"), Color.parseColor("#FFBF00"))

        val colors: IntArray
            get() = BANNER_GRADIENT
    }

    /**
     * Set in onAttach only when the host implements BannerRepository; while null, every ?. call in
     * this class is skipped, so course, subscription, purchase and banner data all do nothing.
     */
    private var onMainMenuListener: BannerRepository?=null

    /**
     * Null until onViewCreated binds it, so refreshState and bindClickListeners skip the switch if
     * they run earlier.
     */
    private var slideSwitch: SwitchCompat? = null

    /**
     * Holds the last banner shown by refreshPremiumView; the rl_banner click acts on this stored
     * value rather than fetching a new one.
     */
    private var premiumBean: BannerBean? = null

    /**
     * 当通用页真正创建好后再置 true。
     * `refreshBanner()` 可能早于 `onViewCreated()` 到达，这里先挡住避免访问空视图。
     */
    private var isViewInit = false

    override fun getLayoutId(): Int = R.layout.fgm_general

    override fun getType(): String = "general"

    /**
     * 刷新广告横幅。
     *
     * 已订阅时展示订阅卡片；
     * 否则按监听方提供的横幅决定是否展示。
     */
    private fun refreshPremiumView() {
        if (!isViewInit) return
        if (findView(R.id.rl_sub_banner) == null) return

        // The subscription flag takes priority: when it is set, getBanner is not called and
        // premiumBean keeps whatever it held before.
        if (AdConfig.IS_SUBSCRIBE.value) {
            // 已订阅：展示已有权益说明，不再展示促销横幅。
            findView(R.id.rl_sub_banner).visibility = View.VISIBLE
            findView(R.id.rl_banner).visibility = View.GONE
        } else {
            // 未订阅：按监听方提供的横幅决定是否显示。
            findView(R.id.rl_sub_banner).visibility = View.GONE
            findView(R.id.rl_banner).visibility = View.VISIBLE
            // Fetched again on every refresh; a null result hides the promo row in the else branch
            // below.
            premiumBean = onMainMenuListener?.getBanner()
            if (premiumBean != null) {
                findView(R.id.rl_banner).visibility = View.VISIBLE
                val config = premiumBean!!.bean as PremiumBean
                mRootView.findViewById<TopBannerShadow>(R.id.top_shadow).setColor(
                    if (config.premiumType == 1) {
                        BannerAdapter.greenGradient
                    } else {
                        BannerAdapter.redGradient
                    }
                )
                mRootView.findViewById<AppCompatTextView>(R.id.tv_play)
                    .setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            if (config.premiumType == 1) {
                                R.color.color_04A439
                            } else {
                                R.color.color_FF4F59
                            }
                        )
                    )
                mRootView.findViewById<AppCompatTextView>(R.id.tv_title).text =
                    if (config.premiumType == 1) {
                        mContext.getString(R.string.np_remove_ad)
                    } else {
                        mContext.getString(R.string.sub_title)
                    }
                mRootView.findViewById<AppCompatTextView>(R.id.tv_subtitle_title).text =
                    if (config.premiumType == 1) {
                        mContext.getString(R.string.np_better_experience)
                    } else {
                        // Dashes are stripped from the feature text before display.
                        mContext.getString(R.string.sub_info_feature).replace("-", "")
                    }
                mRootView.findViewById<AppCompatTextView>(R.id.tv_play)
                    .setText(
                        if (config.premiumType == 1) {
                            // For type 1, an empty btnTip falls back to the np_buy string; other
                            // types show btnTip as given, even if it is empty.
                            if (TextUtils.isEmpty(config.btnTip)) {
                                mContext.getString(R.string.np_buy)
                            } else config.btnTip
                        } else {
                            config.btnTip
                        }
                    )
                mRootView.findViewById<AppCompatImageView>(R.id.iv_banner_img)
                    .setImageResource(
                        if (config.premiumType == 1) {
                            R.drawable.img_ad_banner
                        } else {
                            R.drawable.img_vip_banner
                        }
                    )
            } else {
                findView(R.id.rl_banner).visibility = View.GONE
            }
        }
    }

    /**
     * 根据持久化状态还原三个开关的视觉状态。
     */
    private fun restoreToggleStates() {
        // Each call goes through setItemState, which also writes the same value back to storage
        // and, for music, fires an analytics event.
        setItemState(R.id.rl_music, SPConfig.IS_OPEN_MUSIC.value)
        setItemState(R.id.rl_sound, SPConfig.IS_OPEN_SOUND.value)
        setItemState(R.id.rl_vib, SPConfig.IS_OPEN_VIBRATE.value)
    }

    /**
     * 同步单个开关的按钮样式、图标、文字颜色和最终布尔值。
     */
    private fun setItemState(id: Int, isOpen: Boolean) {
        // Renders and persists in one step: callers pass the desired new state, not the current
        // one.
        val rl = findView(id)
        rl.setBackgroundResource(if (isOpen) R.drawable.big_selected else R.drawable.big_normal)
        val textColor: Int
        var drawableId = 0
        var iconId = 0
        var textId = 0
        textColor = if (isOpen) {
            0xFFFFFFFF.toInt()
        } else {
            ContextCompat.getColor(mContext, R.color.color_FF6160)
        }
        // Only these three ids set the icon and text targets used after the when block.
        when (id) {
            R.id.rl_music -> {
                drawableId = if (isOpen) R.drawable.music_normal else R.drawable.music_selected
                iconId = R.id.iv_music
                textId = R.id.tv_music
                // Music on/off is tracked on every call, so restores from onResume and
                // refreshState report it too, not only user taps.
                if (isOpen) {
                    SPConfig.IS_OPEN_MUSIC.value(true)
                    AnalyticsTracker.trackMusicOn()
                } else {
                    AnalyticsTracker.trackMusicOff()
                    SPConfig.IS_OPEN_MUSIC.value(false)
                }
            }

            R.id.rl_sound -> {
                drawableId = if (isOpen) R.drawable.sound_normal else R.drawable.sound_selected
                iconId = R.id.iv_sound
                textId = R.id.tv_sound
                SPConfig.IS_OPEN_SOUND.value(isOpen)
            }

            R.id.rl_vib -> {
                drawableId =
                    if (isOpen) R.drawable.vibration_normal else R.drawable.vibration_selected
                iconId = R.id.iv_vib
                textId = R.id.tv_vib
                SPConfig.IS_OPEN_VIBRATE.value = isOpen
            }
        }

        (findView(iconId) as AppCompatImageView)
            .setImageResource(drawableId)
        (findView(textId) as AppCompatTextView)
            .setTextColor(textColor)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the stored flags each time the fragment resumes, so the toggles match
        // storage.
        restoreToggleStates()
    }

    override fun onHide() {
        super.onHide()
    }

    /**
     * 刷新开关状态与横幅；设备不支持振动时隐藏振动入口。
     */
    override fun refreshState() {
        super.refreshState()
        // If the listener from bindClickListeners is already attached and the value differs, this
        // assignment fires onCheckedChanged, which records a setting click and stores the same
        // value.
        slideSwitch?.isChecked = SPConfig.IS_SLIDE_COLOR.value
        restoreToggleStates()
        // Devices where canVibrate is false lose the vibration entry entirely.
        findView(R.id.rl_vib)
            .setVisibility(if (VibrationHelper.canVibrate(mContext)) View.VISIBLE else View.GONE)
        // The banner's play button is shown only on tablets.
        findView(R.id.tv_play)
            .setVisibility(if (ScreenUtils.isTablet()) View.VISIBLE else View.GONE)
        mRootView.findViewById<TopBannerShadow>(R.id.top_shadow_sub).setColor(BANNER_GRADIENT)
        mRootView.findViewById<TopBannerShadow>(R.id.top_shadow_sub)
            .setRadius(ScreenUtils.dpToPx(16f))
        mRootView.findViewById<TopBannerShadow>(R.id.top_shadow)
            .setRadius(ScreenUtils.dpToPx(16f))
        // Runs last so the shadow colours and radii are set before the banner content is styled.
        refreshPremiumView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering this fragment lets the host call onPremiumChanged when the banner data
        // changes.
        if (context is BannerRepository) {
            this.onMainMenuListener = context
            onMainMenuListener?.registerListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        onMainMenuListener?.setOnChangeListener(this)
    }

    /**
     * 只处理滑色开关。
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Other buttons are ignored; only sw_slide_color gets this listener.
        when (buttonView?.id) {
            R.id.sw_slide_color -> {
                AnalyticsTracker.trackSettingClick()
                SPConfig.IS_SLIDE_COLOR.value = isChecked
            }
        }
    }

    /**
     * 把所有通用页入口按钮统一成一个点击中转，按资源 id 分发动作。
     */
    override fun onViewClick(view: View?) {
        super.onViewClick(view)
        when (view?.id) {
            R.id.tv_tutor -> {
                onMainMenuListener?.openCourse()
            }

            R.id.tv_rate -> {
                AnalyticsHelper.trackAdjustEvent("zbajkl")
                StoreHelper.openStorePage(mContext, mContext.packageName)
            }

            R.id.tv_fb -> {
                AnalyticsTracker.trackSettingClick()

                PageLauncher.openFeedback()
            }

            R.id.tv_adCard -> {
                PageLauncher.openAdCard(HashMap())
            }

            R.id.tv_private_p -> {
                // These casts need mContext to be an Activity.
                PageLauncher.openPrivacy(mContext as Activity)
            }

            R.id.tv_terms -> {
                PageLauncher.openTerms(mContext as Activity)
            }

            R.id.rl_music -> {
                AnalyticsTracker.trackSettingClick()
                // Reads the stored value and inverts it; setItemState then saves the result and
                // redraws the tile.
                setItemState(R.id.rl_music, !SPConfig.IS_OPEN_MUSIC.value)
            }

            R.id.rl_sound -> {
                AnalyticsTracker.trackSettingClick()
                setItemState(R.id.rl_sound, !SPConfig.IS_OPEN_SOUND.value)
            }

            R.id.rl_vib -> {
                AnalyticsTracker.trackSettingClick()
                // The vibration plays before the flag flips, whatever its current value.
                VibrationHelper.vibrate(mContext)
                setItemState(R.id.rl_vib, !SPConfig.IS_OPEN_VIBRATE.value)
            }

            R.id.tv_qa -> {
                AnalyticsTracker.trackSettingClick()
                TypeQAActivity.start(mContext)
            }

            R.id.tv_sub -> {
                onMainMenuListener?.openSubscription()
            }

            R.id.rl_banner -> {
                // A local copy lets the null check smart-cast.
                val banner = premiumBean
                if (banner != null) {
                    val premiumData = banner.bean as PremiumBean

                    if (premiumData.premiumType == 1) {
                        // 去广告横幅：有网络时直接处理，否则先弹出网络提示。
                        val ctx = requireContext()
                        if (SvgDownloadHelper.isNetworkConnected(ctx)) {
                            onMainMenuListener?.buyRemoveAds()
                        } else {
                            // The same purchase starts once the network dialog's callback fires.
                            SvgDownloadHelper.showNetworkErrorDialog(mContext) {
                                onMainMenuListener?.buyRemoveAds()
                            }
                        }
                    } else {
                        // 其他类型的横幅走订阅入口。
                        onMainMenuListener?.openSubscription()
                    }
                }
            }

            R.id.rl_sub_banner -> {
                // The subscribed card opens a local dialog instead of going through the host.
                PremiumDialog(mContext).show()
            }
        }
    }

    /**
     * 横幅数据更新后的回调，仅在已添加到 Activity 时刷新本地 UI。
     */
    override fun onPremiumChanged() {
        // The callback may arrive while the fragment is detached; refreshPremiumView also checks
        // isViewInit on its own.
        if (isAdded) {
            refreshPremiumView()
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Set before the switch lookup, so a banner refresh that follows can touch the views.
        isViewInit = true
        slideSwitch = findView(R.id.sw_slide_color) as SwitchCompat
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        // Only these ids reach onViewClick; the slide switch reports through onCheckedChanged
        // instead.
        bindClicks(
            R.id.tv_tutor, R.id.tv_rate, R.id.tv_fb, R.id.tv_adCard, R.id.tv_private_p, R.id.tv_terms,
            R.id.rl_music, R.id.rl_sound, R.id.rl_vib, R.id.tv_sub, R.id.rl_banner, R.id.rl_sub_banner, R.id.tv_qa
        )
        // The three toggle tiles scale to 95% while pressed.
        ScaleTouchHelper.attachScaleTouch(findView(R.id.rl_music), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findView(R.id.rl_sound), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findView(R.id.rl_vib), 0.95f)
        // Attaches nothing if onViewCreated has not bound slideSwitch yet.
        slideSwitch?.setOnCheckedChangeListener(this)
    }
}
