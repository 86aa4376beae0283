/*
 * Builds each dialog's fragment entry once. Every accessor returns that same instance, and two
 * entries are public properties instead. All entries have four slots, and RealNameAuthDialog uses
 * slots 2 and 3 for its listeners.
 */
package com.ixtafen.policy.dialog.fragment

/**
 * One fragment entry per policy dialog: its tag, four argument slots (dismiss listener, show
 * listener and two dialog-owned ones) and the factory that rebuilds its builder after recreation.
 */
internal object PolicyDialogConfig {
    /**
     * Each entry pairs a tag with the factory that rebuilds its builder. Changing a slot count
     * affects the indexes the dialogs read and write.
     */
    private val privacyPolicyEntry =
        CachedDialogFragment.DialogEntry("ew_policy_privacy_policy", 4, OptionDialogBuilderFactory)
    private val policyExitConfirmEntry =
        CachedDialogFragment.DialogEntry("ew_policy_exit_confirm", 4, AgreementDialogBuilderFactory)
    private val authExitConfirmEntry =
        CachedDialogFragment.DialogEntry("ew_policy_auth_exit_confirm", 4, CustomDialogBuilderFactory)
    private val realNameAuthEntry =
        CachedDialogFragment.DialogEntry("ew_policy_real_name_auth", 4, RealNameAuthDialogBuilderFactory)
    private val healthTipsEntry =
        CachedDialogFragment.DialogEntry("ew_policy_health_tips", 4, ConfirmDialogBuilderFactory)
    private val networkErrorEntry =
        CachedDialogFragment.DialogEntry("ew_policy_network_error", 4, TipDialogBuilderFactory)

    val policyContentEntry =
        CachedDialogFragment.DialogEntry("ew_policy_content", 4, PolicyContentDialogBuilderFactory)
    val schoolAgeEntry =
        CachedDialogFragment.DialogEntry("ew_policy_school_age", 4, SchoolAgeDialogBuilderFactory)

    fun privacyPolicy() = privacyPolicyEntry
    fun policyExitConfirm() = policyExitConfirmEntry
    fun authExitConfirm() = authExitConfirmEntry
    fun realNameAuth() = realNameAuthEntry
    fun healthTips() = healthTipsEntry
    fun networkError() = networkErrorEntry
}
