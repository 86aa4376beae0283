package debugview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.debugger.item.TypedItem
import com.ixtafen.policy.R
import org.json.JSONObject

/**
 * Debug row (content + value) whose texts are filled by bind each time it is bound; click, when
 * given, runs on a row tap.
 */
class ViewItem(
    private val bind: (View) -> Unit,
    private val click: ((Context) -> Unit)? = null
) : TypedItem(null), View.OnClickListener {

    override val viewType: Int get() = -6

    override fun createView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.ew_policy_debugger_item_simple, parent, false)

    override fun bindView(view: View) {
        view.setPadding(view.paddingRight * (depth + 1), 0, view.paddingRight, 0)
        view.setOnClickListener(this)
        bind(view)
    }

    override fun toJson(parent: JSONObject) {
        // No view at hand here; the row's texts exist only once bound.
    }

    override fun onClick(v: View?) {
        if (v == null || v.tag != this) return
        click?.invoke(v.context)
    }
}
