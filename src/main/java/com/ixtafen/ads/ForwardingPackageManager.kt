/*
 * Provides a PackageManager that answers each call it overrides by passing the same arguments to
 * another PackageManager and returning that manager's result unchanged. The only state is the
 * delegate reference fixed at construction, so call order does not matter and nothing is cached
 * between calls. The delegate is private, so subclasses change behaviour by overriding a method
 * and either supplying their own answer or calling super to reach the delegate. Each overloaded
 * pair forwards independently, so intercepting one form leaves the other going straight to the
 * delegate.
 */
package com.ixtafen.ads

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ChangedPackages
import android.content.pm.FeatureInfo
import android.content.pm.InstrumentationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.pm.SharedLibraryInfo
import android.content.pm.VersionedPackage
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.UserHandle

/**
 * The class declares no abstract members of its own, but being abstract it can only be used
 * through a subclass. The delegate is read on every call and never replaced, so every read and
 * write through an instance lands on one underlying manager. A change made through
 * setComponentEnabledSetting here is seen by code holding the delegate directly, and the reverse.
 * Only the members overridden below are forwarded; any other PackageManager member keeps whatever
 * behaviour the base class gives it on this object.
 */
internal abstract class ForwardingPackageManager(private val delegate: PackageManager) : PackageManager() {

    override fun addPackageToPreferred(packageName: String) {
        delegate.addPackageToPreferred(packageName)
    }

    /**
     * The Boolean is the delegate's own answer. This layer adds no check, so anything the delegate
     * throws reaches the caller as-is.
     */
    override fun addPermission(info: PermissionInfo): Boolean {
        return delegate.addPermission(info)
    }

    override fun addPermissionAsync(info: PermissionInfo): Boolean {
        return delegate.addPermissionAsync(info)
    }

    /**
     * names may be null and is handed on as null. Neither array nor the filter is copied or
     * validated at this layer.
     */
    override fun addPreferredActivity(filter: IntentFilter, match: Int, names: Array<out ComponentName>?, activity: ComponentName) {
        delegate.addPreferredActivity(filter, match, names, activity)
    }

    override fun canRequestPackageInstalls(): Boolean {
        return delegate.canRequestPackageInstalls()
    }

    /**
     * The array the delegate returns is handed back as the same reference, with no copy made here.
     * The reverse translation a few methods below forwards the same way.
     */
    override fun canonicalToCurrentPackageNames(packageNames: Array<out String>): Array<String> {
        return delegate.canonicalToCurrentPackageNames(packageNames)
    }

    /**
     * The int result is the delegate's constant, passed through untouched. A subclass that wants a
     * different grant answer overrides this two-argument form.
     */
    override fun checkPermission(permName: String, packageName: String): Int {
        return delegate.checkPermission(permName, packageName)
    }

    /**
     * This overload compares by package name. The uid overload further down forwards separately,
     * so overriding only this one leaves uid-based comparisons unchanged.
     */
    override fun checkSignatures(packageName1: String, packageName2: String): Int {
        return delegate.checkSignatures(packageName1, packageName2)
    }

    override fun clearInstantAppCookie() {
        delegate.clearInstantAppCookie()
    }

    override fun clearPackagePreferredActivities(packageName: String) {
        delegate.clearPackagePreferredActivities(packageName)
    }

    override fun currentToCanonicalPackageNames(packageNames: Array<out String>): Array<String> {
        return delegate.currentToCanonicalPackageNames(packageNames)
    }

    override fun extendVerificationTimeout(id: Int, pendingVerificationCode: Int, millisecondsToDelay: Long) {
        delegate.extendVerificationTimeout(id, pendingVerificationCode, millisecondsToDelay)
    }

    /**
     * The nullable return keeps the platform signature, so callers handle a missing banner here
     * exactly as they would with the delegate.
     */
    override fun getActivityBanner(activityName: ComponentName): Drawable? {
        return delegate.getActivityBanner(activityName)
    }

    override fun getActivityIcon(activityName: ComponentName): Drawable {
        return delegate.getActivityIcon(activityName)
    }

    /**
     * flags is an int bit set forwarded without masking. A subclass that needs to add or strip
     * bits must do so before calling super.
     */
    override fun getActivityInfo(component: ComponentName, flags: Int): ActivityInfo {
        return delegate.getActivityInfo(component, flags)
    }

    override fun getActivityLogo(activityName: ComponentName): Drawable? {
        return delegate.getActivityLogo(activityName)
    }

    /**
     * The returned MutableList is the delegate's object, so any edit a caller makes goes to that
     * same list.
     */
    override fun getAllPermissionGroups(flags: Int): MutableList<PermissionGroupInfo> {
        return delegate.getAllPermissionGroups(flags)
    }

    override fun getApplicationBanner(info: ApplicationInfo): Drawable? {
        return delegate.getApplicationBanner(info)
    }

    override fun getApplicationEnabledSetting(packageName: String): Int {
        return delegate.getApplicationEnabledSetting(packageName)
    }

    override fun getApplicationIcon(info: ApplicationInfo): Drawable {
        return delegate.getApplicationIcon(info)
    }

    /**
     * Kotlin declares no checked exceptions, so a PackageManager.NameNotFoundException from the
     * delegate for an unknown package propagates even though this signature lists no throws.
     */
    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        return delegate.getApplicationInfo(packageName, flags)
    }

    override fun getApplicationLabel(info: ApplicationInfo): CharSequence {
        return delegate.getApplicationLabel(info)
    }

    override fun getApplicationLogo(info: ApplicationInfo): Drawable? {
        return delegate.getApplicationLogo(info)
    }

    /**
     * sequenceNumber is forwarded as given, and a null result from the delegate comes back as
     * null.
     */
    override fun getChangedPackages(sequenceNumber: Int): ChangedPackages? {
        return delegate.getChangedPackages(sequenceNumber);
    }

    override fun getComponentEnabledSetting(componentName: ComponentName): Int {
        return delegate.getComponentEnabledSetting(componentName)
    }

    override fun getDefaultActivityIcon(): Drawable {
        return delegate.getDefaultActivityIcon()
    }

    override fun getDrawable(packageName: String, resId: Int, appInfo: ApplicationInfo?): Drawable? {
        return delegate.getDrawable(packageName, resId, appInfo)
    }

    /**
     * Both installed-package queries return the delegate's list reference directly. Filtering
     * entries out therefore needs an override that builds its own list.
     */
    override fun getInstalledApplications(flags: Int): MutableList<ApplicationInfo> {
        return delegate.getInstalledApplications(flags)
    }

    override fun getInstalledPackages(flags: Int): MutableList<PackageInfo> {
        return delegate.getInstalledPackages(flags)
    }

    override fun getInstallerPackageName(packageName: String): String? {
        return delegate.getInstallerPackageName(packageName)
    }

    /**
     * The cookie bytes and the size limit below both come only from the delegate. This class keeps
     * no copy, so an update made through updateInstantAppCookie is reflected here only as far as
     * the delegate reflects it.
     */
    override fun getInstantAppCookie(): ByteArray {
        return delegate.getInstantAppCookie()
    }

    override fun getInstantAppCookieMaxBytes(): Int {
        return delegate.getInstantAppCookieMaxBytes()
    }

    override fun getInstrumentationInfo(className: ComponentName, flags: Int): InstrumentationInfo {
        return delegate.getInstrumentationInfo(className, flags)
    }

    override fun getLaunchIntentForPackage(packageName: String): Intent? {
        return delegate.getLaunchIntentForPackage(packageName)
    }

    override fun getLeanbackLaunchIntentForPackage(packageName: String): Intent? {
        return delegate.getLeanbackLaunchIntentForPackage(packageName)
    }

    override fun getNameForUid(uid: Int): String? {
        return delegate.getNameForUid(uid)
    }

    override fun getPackageGids(packageName: String): IntArray {
        return delegate.getPackageGids(packageName)
    }

    /**
     * This is the package-name form. The VersionedPackage form near the end forwards on its own
     * path, so both need overriding to change package lookups consistently.
     */
    override fun getPackageInfo(packageName: String, flags: Int): PackageInfo {
        return delegate.getPackageInfo(packageName, flags)
    }

    override fun getPackageInstaller(): PackageInstaller {
        return delegate.getPackageInstaller()
    }

    override fun getPackageUid(packageName: String, flags: Int): Int {
        return delegate.getPackageUid(packageName, flags)
    }

    /**
     * A null result means the delegate returned null for this uid. The value is not replaced with
     * an empty array.
     */
    override fun getPackagesForUid(uid: Int): Array<String>? {
        return delegate.getPackagesForUid(uid)
    }

    override fun getPackagesHoldingPermissions(permissions: Array<out String>, flags: Int): MutableList<PackageInfo> {
        return delegate.getPackagesHoldingPermissions(permissions, flags)
    }

    override fun getPermissionGroupInfo(groupName: String, flags: Int): PermissionGroupInfo {
        return delegate.getPermissionGroupInfo(groupName, flags)
    }

    override fun getPermissionInfo(permName: String, flags: Int): PermissionInfo {
        return delegate.getPermissionInfo(permName, flags)
    }

    /**
     * outFilters and outActivities are the caller's own lists, handed straight to the delegate,
     * which fills them. The int result is whatever count the delegate reports.
     */
    override fun getPreferredActivities(outFilters: MutableList<IntentFilter>, outActivities: MutableList<ComponentName>, packageName: String?): Int {
        return delegate.getPreferredActivities(outFilters, outActivities, packageName)
    }

    override fun getPreferredPackages(flags: Int): MutableList<PackageInfo> {
        return delegate.getPreferredPackages(flags)
    }

    override fun getProviderInfo(component: ComponentName, flags: Int): ProviderInfo {
        return delegate.getProviderInfo(component, flags)
    }

    override fun getReceiverInfo(component: ComponentName, flags: Int): ActivityInfo {
        return delegate.getReceiverInfo(component, flags)
    }

    override fun getResourcesForActivity(activityName: ComponentName): Resources {
        return delegate.getResourcesForActivity(activityName)
    }

    /**
     * The Resources object is produced by the delegate. The package-name overload at the end of
     * the class takes its own route to the delegate.
     */
    override fun getResourcesForApplication(app: ApplicationInfo): Resources {
        return delegate.getResourcesForApplication(app)
    }

    override fun getServiceInfo(component: ComponentName, flags: Int): ServiceInfo {
        return delegate.getServiceInfo(component, flags)
    }

    override fun getSharedLibraries(flags: Int): MutableList<SharedLibraryInfo> {
        return delegate.getSharedLibraries(flags)
    }

    override fun getSystemAvailableFeatures(): Array<FeatureInfo> {
        return delegate.getSystemAvailableFeatures()
    }

    override fun getSystemSharedLibraryNames(): Array<String>? {
        return delegate.getSystemSharedLibraryNames()
    }

    /**
     * appInfo may be null and is passed on as null. The delegate decides how the text is resolved
     * in that case.
     */
    override fun getText(packageName: String, resId: Int, appInfo: ApplicationInfo?): CharSequence? {
        return delegate.getText(packageName, resId, appInfo)
    }

    /**
     * badgeLocation may be null and badgeDensity is not range-checked here. The drawable returned
     * is whatever the delegate builds.
     */
    override fun getUserBadgedDrawableForDensity(drawable: Drawable, user: UserHandle, badgeLocation: Rect?, badgeDensity: Int): Drawable {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity)
    }

    override fun getUserBadgedIcon(drawable: Drawable, user: UserHandle): Drawable {
        return delegate.getUserBadgedIcon(drawable, user)
    }

    override fun getUserBadgedLabel(label: CharSequence, user: UserHandle): CharSequence {
        return delegate.getUserBadgedLabel(label, user)
    }

    /**
     * As with getText, a null appInfo is forwarded unchanged. A null parser result comes back as
     * null.
     */
    override fun getXml(packageName: String, resId: Int, appInfo: ApplicationInfo?): XmlResourceParser? {
        return delegate.getXml(packageName, resId, appInfo)
    }

    override fun hasSystemFeature(featureName: String): Boolean {
        return delegate.hasSystemFeature(featureName)
    }

    /**
     * The versioned check forwards separately from the single-argument form above. Overriding only
     * one lets the two give different answers for the same feature.
     */
    override fun hasSystemFeature(featureName: String, version: Int): Boolean {
        return delegate.hasSystemFeature(featureName, version)
    }

    override fun isInstantApp(): Boolean {
        return delegate.isInstantApp()
    }

    /**
     * The package form and the no-argument form above each forward independently to the delegate.
     */
    override fun isInstantApp(packageName: String): Boolean {
        return delegate.isInstantApp(packageName)
    }

    override fun isPermissionRevokedByPolicy(permName: String, packageName: String): Boolean {
        return delegate.isPermissionRevokedByPolicy(permName, packageName)
    }

    override fun isSafeMode(): Boolean {
        return delegate.isSafeMode()
    }

    override fun queryBroadcastReceivers(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return delegate.queryBroadcastReceivers(intent, flags)
    }

    /**
     * processName may be null. The uid and flags are passed through unchanged.
     */
    override fun queryContentProviders(processName: String?, uid: Int, flags: Int): MutableList<ProviderInfo> {
        return delegate.queryContentProviders(processName, uid, flags)
    }

    override fun queryInstrumentation(targetPackage: String, flags: Int): MutableList<InstrumentationInfo> {
        return delegate.queryInstrumentation(targetPackage, flags)
    }

    override fun queryIntentActivities(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return delegate.queryIntentActivities(intent, flags)
    }

    /**
     * caller and specifics are nullable and forwarded as null when absent. The ordering of the
     * returned list is the delegate's.
     */
    override fun queryIntentActivityOptions(caller: ComponentName?, specifics: Array<out Intent>?, intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return delegate.queryIntentActivityOptions(caller, specifics, intent, flags)
    }

    override fun queryIntentContentProviders(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return delegate.queryIntentContentProviders(intent, flags)
    }

    override fun queryIntentServices(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return delegate.queryIntentServices(intent, flags)
    }

    override fun queryPermissionsByGroup(permissionGroup: String?, flags: Int): MutableList<PermissionInfo> {
        return delegate.queryPermissionsByGroup(permissionGroup, flags)
    }

    /**
     * Calls that change state, from here through verifyPendingInstall, take effect on the delegate
     * only. This object keeps no record of them.
     */
    override fun removePackageFromPreferred(packageName: String) {
        delegate.removePackageFromPreferred(packageName)
    }

    override fun removePermission(permName: String) {
        delegate.removePermission(permName)
    }

    /**
     * A null result means the delegate found no match for the intent and flags.
     */
    override fun resolveActivity(intent: Intent, flags: Int): ResolveInfo? {
        return delegate.resolveActivity(intent, flags)
    }

    override fun resolveContentProvider(authority: String, flags: Int): ProviderInfo? {
        return delegate.resolveContentProvider(authority, flags)
    }

    override fun resolveService(intent: Intent, flags: Int): ResolveInfo? {
        return delegate.resolveService(intent, flags)
    }

    override fun setApplicationCategoryHint(packageName: String, categoryHint: Int) {
        delegate.setApplicationCategoryHint(packageName, categoryHint)
    }

    /**
     * newState and flags are not checked against the allowed constants here. Whether a value is
     * accepted is left to the delegate.
     */
    override fun setApplicationEnabledSetting(packageName: String, newState: Int, flags: Int) {
        delegate.setApplicationEnabledSetting(packageName, newState, flags)
    }

    override fun setComponentEnabledSetting(componentName: ComponentName, newState: Int, flags: Int) {
        delegate.setComponentEnabledSetting(componentName, newState, flags)
    }

    /**
     * installerPackageName may be null and is forwarded as null.
     */
    override fun setInstallerPackageName(targetPackage: String, installerPackageName: String?) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName)
    }

    /**
     * cookie may be null. It is passed through unchanged, so how null is treated is up to the
     * delegate.
     */
    override fun updateInstantAppCookie(cookie: ByteArray?) {
        delegate.updateInstantAppCookie(cookie)
    }

    /**
     * id and verificationCode reach the delegate exactly as given.
     */
    override fun verifyPendingInstall(id: Int, verificationCode: Int) {
        delegate.verifyPendingInstall(id, verificationCode)
    }

    /**
     * The uid-based signature comparison forwards independently of the package-name overload near
     * the top.
     */
    override fun checkSignatures(uid1: Int, uid2: Int): Int {
        return delegate.checkSignatures(uid1, uid2)
    }

    override fun getActivityBanner(intent: Intent): Drawable? {
        return delegate.getActivityBanner(intent)
    }

    /**
     * The Intent-based icon, banner and logo lookups go to the delegate on their own. Overriding
     * the ComponentName forms does not affect them.
     */
    override fun getActivityIcon(intent: Intent): Drawable {
        return delegate.getActivityIcon(intent)
    }

    override fun getActivityLogo(intent: Intent): Drawable? {
        return delegate.getActivityLogo(intent)
    }

    override fun getApplicationBanner(packageName: String): Drawable? {
        return delegate.getApplicationBanner(packageName)
    }

    /**
     * This overload is looked up by package name, separate from the ApplicationInfo form. Icon and
     * label customisation in a subclass must cover both to be consistent.
     */
    override fun getApplicationIcon(packageName: String): Drawable {
        return delegate.getApplicationIcon(packageName)
    }

    override fun getApplicationLogo(packageName: String): Drawable? {
        return delegate.getApplicationLogo(packageName)
    }

    /**
     * This overload adds flags to the gids query. It is forwarded separately from the
     * single-argument form, which a subclass may need to override as well.
     */
    override fun getPackageGids(packageName: String, flags: Int): IntArray {
        return delegate.getPackageGids(packageName, flags)
    }

    /**
     * The VersionedPackage lets the delegate select a specific version. flags is forwarded
     * untouched.
     */
    override fun getPackageInfo(versionedPackage: VersionedPackage, flags: Int): PackageInfo {
        return delegate.getPackageInfo(versionedPackage, flags)
    }

    /**
     * The package-name overload reaches the delegate without going through the ApplicationInfo
     * form above, so an override of that form does not affect this path.
     */
    override fun getResourcesForApplication(packageName: String): Resources {
        return delegate.getResourcesForApplication(packageName)
    }

}
