package app.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.animation.Listener;

/**
 * List adapter over a fixed list: subclasses create the holders and bind each item in onBindItem.
 * A tap on an item reports it to the listener's onProgress(item, position).
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> list;
    protected Listener<T> listener;

    public BaseListAdapter(Context context, List<T> list, Listener<T> listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T bean, int position);

    protected boolean hasMusicIcon() {
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T bean = list.get(position);
        onBindItem(holder, bean, position);
        holder.itemView.setOnClickListener(v -> listener.onProgress(bean, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
