/*
 * Steps launchFlow runs. Its callback reports one of them with a result.
 */
package com.ixtafen.sdkx

//启动流程步骤
enum class LaunchAction {
    CHECK_PERMISSIONS, SHOW_POLICY, LOGIN, CHECK_REAL_NAME, CHECK_GAME_TIME
}
