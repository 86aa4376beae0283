package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 可缓存/可重用的 [DialogFragment] 基类，提供对话框的创建、显示前准备、重置与缓存管理。
 *
 * 管理模式：
 * - 独立模式（standalone）：通过无参构造创建，由系统重建时按 tag 从缓存表中查找条目。
 * - 缓存模式（cached）：绑定外部引擎并进入缓存管理。
 */
class CachedDialogFragment : DialogFragment {

    /** 外部引擎/控制器接口；用于保存与恢复状态、提供自定义对话框。 */
    private var controller: DialogController? = null

    /** 当前条目信息；用于维护 Fragment 实例与参数槽。 */
    private var entry: DialogEntry? = null

    /** 指示当前是否为独立模式（通过无参构造创建）。 */
    private var standalone = true

    /**
     * 无参构造，供系统在进程重建或转场时反射实例化使用。
     */
    constructor() : super()

    /**
     * 缓存模式构造：绑定外部引擎与条目信息，并将条目注册到全局表中以便复用。
     * @param controller 外部引擎/控制器，负责对话框的创建与状态恢复。
     * @param entry 当前条目信息，包含 Fragment 槽位与参数引用。
     */
    constructor(controller: DialogController, entry: DialogEntry) : super() {
        this.controller = controller
        this.entry = entry
        this.standalone = false
        FragmentRegistry.register(entry)
    }

    /**
     * 全局缓存注册表：类级别的缓存，用于在相同 tag 下查找条目。
     */
    companion object FragmentRegistry {

        /** 按 tag 存储的条目映射表。 */
        val registry = hashMapOf<String, DialogEntry>()

        /**
         * 将条目注册到缓存表中；若 tag 已存在则忽略注册，避免覆盖已有条目。
         * @param entry 需要注册的条目。
         */
        fun register(entry: DialogEntry) {
            // The first entry registered for a tag wins. A later entry with the same tag is
            // dropped, so a recreated fragment always finds the first one.
            if (registry.containsKey(entry.tag)) return

            registry[entry.tag] = entry
        }
    }

    /**
     * 创建 Fragment：无外部引擎时按 tag 查找条目并恢复引擎状态；找不到条目则切换为非显示对话框。
     * @param savedInstanceState 之前保存的状态数据，可能为空。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (controller == null) {
            // Only an instance built by the no-argument constructor, as the system does on
            // recreation, arrives here without a controller. The tag it was shown under is the
            // only lookup key.
            val findEntry = tag?.let { registry[it] }
            if (findEntry != null) {
                val builder = findEntry.builderFactory(activity ?: requireContext())
                val result = builder.restoreState(savedInstanceState)
                if (!result) {
                    // 关闭对话框和fragment
                    showsDialog = false
                    dismissAllowingStateLoss()
                } else {
                    controller = builder
                    entry = findEntry
                }
            } else {
                // With no entry for this tag, there is no controller to rebuild the dialog, so
                // none is shown.
                showsDialog = false
            }
        }
    }

    /**
     * 创建 Dialog：优先使用外部引擎提供的对话框，否则走默认创建流程。
     * @param savedInstanceState 之前保存的状态数据，可能为空。
     * @return 创建完成的 [Dialog]。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Attach happens before the controller builds the dialog, so the slot points at this
        // instance whenever a dialog exists.
        entry?.attach(this)
        // A null from createDialog falls back to the default dialog.
        controller?.createDialog()?.let { return it }

        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * 弹窗关闭时的钩子：通知外部引擎，并在状态未保存时释放条目中的 Fragment 引用。
     * @param dialog 关闭前的 [Dialog] 实例。
     */
    override fun onDismiss(dialog: DialogInterface) {
        controller?.onDialogDismiss(isStateSaved, dialog)
        // While state is saved, the slot and args are kept so that the instance recreated under
        // the same tag can restore from them.
        if (!isStateSaved) {
            (entry ?: tag?.let { registry[it] })?.detach()
        }

        super.onDismiss(dialog)
    }

    /**
     * 保存状态：将引擎的状态写入到 [outState] 中并交由父类完成保存。
     * @param outState 用于接收系统保存的状态数据。
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // These keys come back as savedInstanceState to restoreState in onCreate after recreation.
        controller?.saveState()?.let { outState.putAll(it) }
        super.onSaveInstanceState(outState)
    }

    /**
     * 窗口显示时的钩子：通知外部引擎，并告知当前是否为独立模式。
     */
    override fun onStart() {
        super.onStart()

        // A restored instance still reports standalone as true, even after onCreate has set its
        // controller.
        dialog?.let { controller?.onDialogStart(standalone, it) }
    }

    /**
     * 无异常地取消显示，并清理缓存
     */
    fun dismissSafely() {
        if (!isDetached && dialog != null) {
            // dismiss() throws once state is saved; the loss-allowing variant avoids that.
            if (isStateSaved) {
                dismissAllowingStateLoss()
            } else {
                dismiss()
            }
        }
    }

    /**
     * 无异常地显示弹窗
     */
    fun showSafely(manager: FragmentManager) {
        if (manager.isDestroyed) return
        // show() uses commit(), which throws after state is saved.
        if (manager.isStateSaved) {
            val ft = manager.beginTransaction()
            ft.add(this, entry?.tag)
            ft.commitAllowingStateLoss()
        } else {
            show(manager, entry?.tag)
        }
    }

    /**
     * 外部引擎接口：由调用方实现以创建条目对应的对话框，并在不同生命周期节点执行相应的状态初始化/保存操作。
     */
    interface DialogController {

        /**
         * 创建自定义对话框或使用默认创建流程。
         */
        fun createDialog(): Dialog?

        /**
         * 对话框开始时的回调，可在此进行引擎初始化（独立/缓存模式）。
         * @param standalone 是否为独立模式。
         * @param dialog 当前对话框实例。
         */
        fun onDialogStart(standalone: Boolean, dialog: Dialog)

        /**
         * 对话框关闭时的回调。
         * @param isStateSaved 系统是否保存了状态。
         * @param dialog 当前对话框实例。
         */
        fun onDialogDismiss(isStateSaved: Boolean, dialog: DialogInterface)

        /**
         * 保存当前状态，返回需要写入的数据。
         */
        fun saveState(): Bundle?

        /**
         * 恢复之前保存的状态，返回是否恢复成功。
         * @param savedInstanceState 之前保存的状态数据。
         */
        fun restoreState(savedInstanceState: Bundle?): Boolean
    }

    /**
     * 条目信息：记录 Fragment 槽位与其参数引用，并提供关联与释放逻辑。
     * @param tag 条目的标识符，用作缓存表的键。
     * @param argCount 参数槽数量。
     * @param builderFactory 根据 [Context] 创建外部引擎的工厂。
     */
    class DialogEntry(val tag: String, argCount: Int, val builderFactory: (Context) -> DialogController) {

        /** 就绪标记。 */
        var ready = false

        /** Fragment 槽位：用于存放缓存实例与参数引用。 */
        var holder = FragmentSlot(argCount)

        /** 对话框消失时是否清空参数 */
        var clearOnDismiss = true

        /** 当前槽位中的参数引用数组。 */
        val args: Array<Any?>
            get() = holder.args

        /**
         * 关联对话框实例，便于快速获取与复用。
         * @param fragment Fragment 引用。
         */
        fun attach(fragment: CachedDialogFragment) {
            holder.fragment = fragment
        }

        /**
         * 释放与对话框实例的关联关系，并在需要时清空参数引用。
         */
        fun detach() {
            holder.fragment = null
            if (clearOnDismiss) {
                // With clearOnDismiss set to false, args survive for the next showing.
                args.fill(null)
            }
        }
    }

    /**
     * Fragment 槽位：保存缓存的 Fragment 实例与参数引用数组。
     */
    class FragmentSlot(argCount: Int) {
        /** 缓存中的 Fragment 实例引用。 */
        var fragment: CachedDialogFragment? = null

        /** 与 Fragment 关联的参数引用数组。 */
        val args = arrayOfNulls<Any>(argCount)
    }
}
