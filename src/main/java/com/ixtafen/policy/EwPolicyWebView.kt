/*
 * Renders privacy-policy HTML in a WebView from XML attributes: colors, content region, a preset
 * account number or a custom account and email, and a Chinese-account flag. applyAttributes reads
 * these into a PrivacyTextBuilder and, 200 ms later, loads the built HTML.
 */
package com.ixtafen.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import app.privacy.PrivacyTextBuilder

/**
 * 根据 XML 属性生成隐私政策内容并加载显示的 WebView。
 */
class EwPolicyWebView : WebView {

    /**
     * This constructor has no attribute set, so no content is built or loaded.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Returns at once when attrs is null; otherwise, every value is read into the builder before
     * the delayed load.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return

        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.EwPolicyWebView,
            defStyleAttr,
            0
        )

        // 读取颜色属性
        val foreColor = typedArray.getColor(
            R.styleable.EwPolicyWebView_foreColor,
            0x3D3D3D
        )

        // Both color defaults lack an alpha byte, so an absent attribute yields those raw values
        // unchanged.
        val bgColor = typedArray.getColor(
            R.styleable.EwPolicyWebView_bgColor,
            0xFFFFFF
        )

        // 读取内容区域属性
        val contentTypeOrdinal = typedArray.getInt(
            R.styleable.EwPolicyWebView_ewContentType,
            1
        )

        // 读取预置账号属性（按账号编号匹配）
        val accountOrdinal = typedArray.getInt(
            R.styleable.EwPolicyWebView_policyAccount,
            0
        )

        // 读取自定义专用属性
        val customAccount = typedArray.getString(R.styleable.EwPolicyWebView_customPolicyAccount)

        // 检测是否有显式设置的中文标志
        val isCN = if (typedArray.hasValue(R.styleable.EwPolicyWebView_isCNAccount)) {
            // 用户显式设置了 isCNAccount 属性
            typedArray.getBoolean(R.styleable.EwPolicyWebView_isCNAccount, false)
        } else if (typedArray.hasValue(R.styleable.EwPolicyWebView_customPolicyAccount)) {
            // 用户设置了 customPolicyAccount 但没有显式设置 isCNAccount，默认为false
            false
        } else {
            // 用户既未设置 isCNAccount 也未设置 customPolicyAccount，默认为中文
            true
        }

        // A custom email counts only together with customPolicyAccount; neither one alone changes
        // the builder.
        val customEmail = typedArray.getString(R.styleable.EwPolicyWebView_customEmail)

        // 构建 PolicyText
        val builder = EwPolicySDK.createPolicyContentBuilder(context)
            .setForeColor(foreColor)
            .setBgColor(bgColor)
            .setRegion(if (contentTypeOrdinal == 1) 1 else 2)

        // 获取对应的 PolicyAccount
        val policyAccount = EwPolicySDK.PolicyAccount.values().find { it.No_ == accountOrdinal }

        // 设置账号信息
        when {
            // 优先使用预置账号
            policyAccount != null -> {
                // A preset account whose No_ matches wins, even when custom values are also set;
                // the default number 0 matches no entry.
                builder.setPolicyAccount(policyAccount)
            }
            // 使用自定义账号
            !customAccount.isNullOrEmpty() && !customEmail.isNullOrEmpty() -> {
                // Reached only when no preset matches; if either custom value is missing or empty,
                // no account is set on the builder at all.
                builder.setAccount(customAccount, customEmail, isCN)
            }
        }

        // 加载内容
        postDelayed({ loadPolicyContent(builder) }, 200)

        // Recycling before the delayed load is fine, because the builder already holds plain
        // copies of every attribute it needs.
        typedArray.recycle()
    }

    /**
     * Builds the HTML at load time, not at inflation time, and loads it with a null base URL and
     * null history URL.
     */
    private fun loadPolicyContent(builder: PrivacyTextBuilder) {
        loadDataWithBaseURL(
            null,
            builder.build(),
            "text/html",
            "UTF-8",
            null
        )
    }
}
