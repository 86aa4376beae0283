/*
 * Builds a policy or terms text from one of four raw resources. It fills in the account name and
 * hex colors, and it replaces the contact address when an email was set. Setters return the
 * builder for chaining, and build may be called only after an account is configured. setAccount's
 * name takes precedence over setPolicyAccount's. Both setters assign mainlandChina, so whichever
 * runs last decides it.
 */
package app.privacy

import android.content.Context
import com.ixtafen.policy.EwPolicySDK.PolicyAccount
import com.ixtafen.policy.R
import com.ixtafen.policy.exception.EwPolicyException
import com.ixtafen.policy.util.ColorUtil
import com.ixtafen.policy.util.RawResourceUtil

/**
 * @Description: A builder can configure to build privacy policy.
 */
class PrivacyTextBuilder(private val context: Context) {

  private var policyAccount: PolicyAccount? = null
  private var accountName: String? = null
  private var email: String? = null
  /**
   * Chooses the cn resources when true and the gp resources otherwise.
   */
  private var mainlandChina = false

  private var foreColor = 0x3D3D3D
  private var bgColor = -0x1
  /**
   * 1 selects the privacy policy text, any other value the terms text
   */
  private var region = 1

  fun setForeColor(foreColor: Int): PrivacyTextBuilder {
    this.foreColor = foreColor
    return this
  }

  fun build(): String {
    var account = accountName
    // The name from setAccount wins; otherwise the PolicyAccount's name is used; with neither,
    // build throws EwPolicyException.
    if (account == null) {
      account = policyAccount?.accountName
      if (account == null) {
        throw EwPolicyException("未配置PolicyAccount或CustomPolicyAccount属性，以便设置隐私条款的账户主体")
      }
    }

    val text: String
    // For example, setPolicyAccount with a non-mainland account plus setRegion(2) falls through to
    // the gp terms branch.
    text = if (mainlandChina && region == 1) {
      val policy = RawResourceUtil.readRawText(context, R.raw.ew_policy_cn_policy)
      // The link is inserted only when no custom account was set. Its [ixtafen] text is then
      // replaced by account, so [website] must be replaced first.
      val ixtafenTxt = if (accountName == null) "（<a target=\"_blank\" href=\"https://www.policy-owner.example/\">[ixtafen]</a>）" else ""
      // A null resource read becomes an empty string, so build then returns an empty text instead
      // of failing.
      policy.orEmpty().replace("[website]", ixtafenTxt).replace("[ixtafen]", account)
    } else if (mainlandChina) {
      val terms = RawResourceUtil.readRawText(context, R.raw.ew_policy_cn_terms)
      terms.orEmpty().replace("[ixtafen]", account)
    } else if (region == 1) {
      val policy = RawResourceUtil.readRawText(context, R.raw.ew_policy_gp_policy)
      policy.orEmpty().replace("[ixtafen]", account)
    } else {
      val terms = RawResourceUtil.readRawText(context, R.raw.ew_policy_gp_terms)
      terms.orEmpty().replace("[ixtafen]", account)
    }

    // Both color placeholders are replaced in every variant, including the defaults when no color
    // setter ran.
    var finalText = text.replace("[ewForeColor]", ColorUtil.toHexColor(foreColor)).replace("[ewBgColor]", ColorUtil.toHexColor(bgColor))

    // email is assigned only by setAccount, so this replacement happens only with a custom
    // account.
    if (email != null) {
      finalText = finalText.replace("Privacy@policy-owner.example", email!!)
    }

    return finalText

  }

  fun setRegion(region: Int): PrivacyTextBuilder {
    this.region = region
    return this
  }

  fun setBgColor(bgColor: Int): PrivacyTextBuilder {
    this.bgColor = bgColor
    return this
  }

  fun setAccount(account: String, email: String, mainlandChina: Boolean): PrivacyTextBuilder {
    accountName = account
    this.email = email
    this.mainlandChina = mainlandChina
    return this
  }

  fun setPolicyAccount(account: PolicyAccount): PrivacyTextBuilder {
    policyAccount = account
    // Overwrites any mainlandChina value set earlier by setAccount.
    mainlandChina = PolicyAccount.MAINLAND_CHINA == account
    return this
  }

  companion object
}
