/*
 * Wraps another RecyclerView adapter and mixes native ad rows in among its items. placeAds chooses
 * ad positions with a seeded random gap and stores the ads in adsByPosition and the ad view type
 * in viewTypesByPosition. loadOffsets then asks positionMapper for offset tables that translate
 * between merged and wrapped positions, and placementHelper rebuilds the merged entry list from
 * the same maps through callbacks. AdDataObserver receives changes from the wrapped adapter, keeps
 * fallback ids in step, rebuilds the list, dispatches a DiffUtil result and replays ad placement.
 * Binding, view creation and holder lifecycle calls go either to the wrapped adapter or to
 * NativeAdViewHolder, depending on the entry or holder type.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class AdInjectorAdapter extends RecyclerView.Adapter {
	/**
	 * Offset tables filled by loadOffsets: breakOffsets is subtracted from a merged position in
	 * toWrappedPosition, insertOffsets is added to a wrapped position in toAdapterPosition, and
	 * adSlots reaches placementHelper through getExtraCount.
	 */
	private int[] breakOffsets;
	private int[] insertOffsets;
	private int[] adSlots;
	final RecyclerView.Adapter wrappedAdapter;
	private NativeAdManager adManager;
	/**
	 * Chosen once in the constructor, so repeated placeAds runs draw the same random sequence and
	 * produce the same gaps for the same inputs.
	 */
	private long shuffleSeed;
	RecyclerView recyclerView;
	private int adLayoutRes;
	/**
	 * Merged entry list that count, ids and view types are read from; it stays empty until the
	 * first attach reads it.
	 */
	private List items = Collections.emptyList();
	private boolean isPaused = false;
	private boolean isFrozen = false;
	private boolean isEnabled = true;
	/**
	 * Ads keyed by position, with viewTypesByPosition holding the ad view type under the same
	 * keys; both maps are cleared and refilled together by placeAds and read by placementHelper
	 * and positionMapper.
	 */
	SparseArray adsByPosition = new SparseArray<>();
	private SparseIntArray viewTypesByPosition = new SparseIntArray();
	private boolean trimOdd = false;
	private boolean useDefaultInflater = false;
	private boolean hideAds = false;
	private LayoutInflater inflater;
	private ResultListBuilder placementHelper;
	private AdIdMapper positionMapper;
	/**
	 * Ids used in place of the wrapped adapter's own ids when it has no stable ids, one per
	 * wrapped item; nextFallbackId only grows, so a new item never reuses an id.
	 */
	private List fallbackIds;
	private long nextFallbackId;
	private ItemDiffCallback itemDiffer;
	/**
	 * Last ads and config that were placed, kept so runPendingWork can place them again after the
	 * wrapped data changes.
	 */
	private List pendingItems;
	private AdConfigParser.AdConfig2 pendingConfig;
	private boolean idsLoaded;
	boolean importEnabled;
	Runnable pendingRunnable;
	/**
	 * A position and ad pair that is written into adsByPosition only when notifyAdChanged sees a
	 * matching id or notifyPendingAd runs.
	 */
	Pair pendingAd;
	RecyclerView.LayoutParams itemLayoutParams;
	boolean reuseViews;
	View.OnClickListener clickListener;
	private int startOffset;
	Activity activity;

	private void refreshItems() {
		// The previous list is kept so itemDiffer compares old entries with the newly read ones;
		// dispatchDiff depends on this running before calculateDiff.
		List old = items;
		items = placementHelper.read();
		itemDiffer.update(old, items);
	}

	private void dispatchDiff() {
		refreshItems();
		DiffUtil.calculateDiff(itemDiffer).dispatchUpdatesTo(this);
	}

	private void resetFallbackIds() {
		if (fallbackIds != null) {
			fallbackIds.clear();
		}
		else {
			// Ids start as 0 to n-1, so three wrapped items give [0, 1, 2], and the next new id is
			// 3.
			fallbackIds = new ArrayList(wrappedAdapter.getItemCount());
		}
		for (int i = 0; i < wrappedAdapter.getItemCount(); i++) {
			fallbackIds.add((long) i);
		}
		nextFallbackId = fallbackIds.size();
	}

	private void loadOffsets() {
		breakOffsets = positionMapper.getBreaks();
		insertOffsets = positionMapper.getInserts();
		adSlots = positionMapper.getSlots();
	}

	// Values past the end of the array repeat the last entry.
	private int offsetAt(int[] offsets, int index) {
		// A null table or a negative index gives 0; with {0, 1, 2}, index 1 gives 1 and index 7
		// gives 2.
		if (offsets != null && index >= 0) {
			return offsets.length > index ? offsets[index] : offsets[offsets.length - 1];
		}
		else {
			return 0;
		}
	}

	public int toWrappedPosition(int position) {
		// For example, if breakOffsets[6] is 1, merged position 6 maps to wrapped position 5;
		// while disabled, both numbering schemes are the same.
		if (isEnabled) {
			return position - offsetAt(breakOffsets, position);
		}
		else {
			return position;
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the merged entries, which matches the stable ids that setHasStableIds
		// requires.
		return ((ListEntry) items.get(position)).id;
	}

	@Override
	public int getItemViewType(int position) {
		return ((ListEntry) items.get(position)).viewType;
	}

	void placeAds(final List ads, final AdConfigParser.AdConfig2 config) {
		int position;
		int adIndex;
		// An empty ad list changes nothing. When the wrapped adapter has no more items than
		// config.weight, the call is stored so that runPendingWork retries it.
		if (!ads.isEmpty()) {
			if (wrappedAdapter.getItemCount() <= config.weight) {
				// Not enough items yet; retry once the wrapped adapter changes.
				pendingRunnable = new Runnable() {
					@Override
					public void run() {
						placeAds(ads, config);
					}
				};
			}
			else {
				pendingItems = ads;
				pendingConfig = config;
				adsByPosition.clear();
				viewTypesByPosition.clear();
				// The first ad goes at weight plus startOffset; with weight 3 and startOffset 0,
				// it lands at position 3 when at least 4 wrapped items exist.
				position = config.weight + startOffset;
				adIndex = 0;
				int lastPosition = 0;
				Random random = new Random(shuffleSeed);

				while (true) {
					if (position >= wrappedAdapter.getItemCount()) {
						// Step back to the last position that received an ad.
						position = lastPosition;
						break;
					}
					adsByPosition.put(position, ads.get(adIndex));
					viewTypesByPosition.put(position, 682497392);
					// The gap comes from AdUtils.interpolate applied to a value from the seeded
					// random source, so it repeats across runs with the same seed.
					int nextAdPosition = position + AdUtils.interpolate(random.nextDouble(), 0.0D, 1.0D, config.maxValue, config.count);
					++adIndex;
					// Ads are used in turn; an inactive config stops once each ad has been placed
					// one time, while an active one starts over and keeps placing until the end of
					// the list.
					if (adIndex >= ads.size()) {
						if (!config.isActive) {
							break;
						}

						adIndex = 0;
					}

					lastPosition = position;
					position = nextAdPosition;
				}

				// Drop the last ad so the number of ads stays even.
				if (trimOdd && adsByPosition.size() % 2 != 0) {
					// Both loop exits leave position at the last key written: the bounds exit sets
					// it back to lastPosition, and the ads-used-up exit breaks before position
					// advances.
					adsByPosition.remove(position);
					viewTypesByPosition.removeAt(viewTypesByPosition.indexOfKey(position));
				}

				// Offsets must be reloaded before the diff so that the rebuilt list and the
				// position translations see the new ads.
				loadOffsets();
				dispatchDiff();
			}
		}

	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// On the first attach, the list is read directly without a diff because no earlier list
		// was shown; later attaches keep the current list.
		if (!idsLoaded) {
			loadOffsets();
			items = placementHelper.read();
			idsLoaded = true;
		}

		wrappedAdapter.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		// Non-ad entries are passed on with a translated position; ad entries ignore payloads and
		// are bound in full.
		if (!((ListEntry) items.get(position)).isAd) {
			wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position), payloads);
		}
		else {
			this.onBindViewHolder(holder, position);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The fixed view type that placeAds stores marks ad rows; every other type is created by
		// the wrapped adapter.
		if (viewType != 682497392) {
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		}
		else {
			// The inflater is built once and reused for every later ad row.
			if (inflater == null) {
				if (!useDefaultInflater) {
					// Replace the ad image view with AdImageView while inflating.
					inflater = LayoutInflater.from(parent.getContext()).cloneInContext(parent.getContext());
					inflater.setFactory2(new LayoutInflater.Factory2() {
						@Override
						public View onCreateView(String name, Context context, AttributeSet attrs) {
							return null;
						}

						@Override
						public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
							if (ImageView.class.getSimpleName().equals(name)) {
								// Reads the android:id attribute of the tag being inflated, or -1
								// when it has none.
								TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.id});
								int id = a.getResourceId(0, -1);
								a.recycle();
								if (id == R.id.native_ad_image) {
									return new AdImageView(context, attrs);
								}
							}
							// Returning null leaves every other view to normal inflation.
							return null;
						}
					});
				}
				else {
					inflater = LayoutInflater.from(parent.getContext());
				}
			}
			View view = inflater.inflate(adLayoutRes, parent, false);
			if (itemLayoutParams != null) {
				// The stored RecyclerView params are copied into LinearLayout params for each new
				// ad view.
				view.setLayoutParams(new LinearLayout.LayoutParams(itemLayoutParams));
			}
			return new NativeAdViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Visibility is reset first because a recycled holder may have been set to GONE while
		// hideAds was on.
		holder.itemView.setVisibility(0);
		if (!((ListEntry) items.get(position)).isAd) {
			wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
		}
		else {
			NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
			if (hideAds) {
				holder.itemView.setVisibility(View.GONE);
			}
			else {
				adHolder.bindAd(this, (AdConfigParser.AdItem) adsByPosition.get(position), this.adManager, reuseViews);
			}
		}

	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = null;
		wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
		// Ad holders get the base adapter behaviour and all other holders go to the wrapped
		// adapter; the three lifecycle methods below route the same way.
		return !(holder instanceof NativeAdViewHolder) ? wrappedAdapter.onFailedToRecycleView(holder) : super.onFailedToRecycleView(holder);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		if (!(holder instanceof NativeAdViewHolder)) {
			wrappedAdapter.onViewAttachedToWindow(holder);
		}
		else {
			super.onViewAttachedToWindow(holder);
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		if (!(holder instanceof NativeAdViewHolder)) {
			wrappedAdapter.onViewDetachedFromWindow(holder);
		}
		else {
			super.onViewDetachedFromWindow(holder);
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (!(holder instanceof NativeAdViewHolder)) {
			wrappedAdapter.onViewRecycled(holder);
		}
		else {
			super.onViewRecycled(holder);
		}
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// Passing false throws; the constructor always passes true.
		if (!hasStableIds) {
			throw new RuntimeException("RecyclerViewInjectorAdapter has always stable ids and it can't be changed");
		}
		super.setHasStableIds(hasStableIds);
	}

	void notifyAdChanged(String adId) {
		// Ads are matched by their errorMessage field; with a LinearLayoutManager, min and max
		// cover the visible rows plus one row on each side, clamped to the list bounds.
		if (isEnabled && recyclerView != null) {
			AdLogger.log("notifyAdChange " + adId);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			int min = 0;
			int max = this.getItemCount() - 1;
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
				min = llm.findFirstVisibleItemPosition() - 1;
				max = llm.findLastVisibleItemPosition() + 1;
				min = Math.max(0, min);
				max = Math.min(this.getItemCount() - 1, max);
			}

			for (int i = 0; i < adsByPosition.size(); i++) {
				if (((AdConfigParser.AdItem) adsByPosition.valueAt(i)).errorMessage.equals(adId)) {
					notifyItemUpdated(adsByPosition.keyAt(i), min, max);
					AdLogger.log("notifyItemChanged " + adId + " " + adsByPosition.keyAt(i));
				}
			}

			// A pending ad whose id matches is moved into adsByPosition and then cleared so it is
			// applied only once.
			if (pendingAd != null && ((AdConfigParser.AdItem) pendingAd.second).errorMessage.equals(adId)) {
				AdLogger.log("pendingNextApp set " + pendingAd.first);
				adsByPosition.put((Integer) pendingAd.first, pendingAd.second);
				notifyItemUpdated((Integer) pendingAd.first, min, max);
				pendingAd = null;
			}
		}

	}

	void notifyItemUpdated(int position, int fistVisibleItemPosition, int lastVisibleItemPosition) {
		// The visible range is not used, and only the single position is notified.
		notifyItemChanged(position);
	}

	void notifyPendingAd() {
		// Moves the pending ad into place without checking its id.
		if (pendingAd != null) {
			AdLogger.log("notifyPendingUpdate " + ((AdConfigParser.AdItem) pendingAd.second).packageName);
			adsByPosition.put((Integer) pendingAd.first, pendingAd.second);
			notifyItemChanged((Integer) pendingAd.first);
			pendingAd = null;
		}

	}

	public int toAdapterPosition(int position) {
		if (isEnabled) {
			// The reverse of toWrappedPosition, using the insert table instead of the break table.
			return position + offsetAt(insertOffsets, position);
		}
		else {
			return position;
		}
	}

	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
	}

	private AdInjectorAdapter(final RecyclerView.Adapter adapter, Activity activity, int layoutRes) {
		// The observer is registered and the fallback ids are built before placementHelper exists;
		// the ad request comes last, once the maps and helpers it relies on are ready.
		wrappedAdapter = adapter;
		adLayoutRes = layoutRes;
		this.activity = activity;
		shuffleSeed = (new Random()).nextLong();
		setHasStableIds(true);
		adapter.registerAdapterDataObserver(new AdDataObserver());
		if (!adapter.hasStableIds()) {
			resetFallbackIds();
		}

		placementHelper = new ResultListBuilder(new ResultListBuilder.DataSource2() {
			@Override
			public int getObjectAt(int index) {
				return viewTypesByPosition.get(index);
			}

			@Override
			public boolean isObjectAt(int index) {
				return adsByPosition.get(index) != null;
			}

			@Override
			public int getCount() {
				return adapter.getItemCount();
			}

			@Override
			public long getValueAt(int index) {
				// Fallback ids are read by wrapped index when the wrapped adapter has no stable
				// ids of its own.
				return adapter.hasStableIds() ? adapter.getItemId(index) : (Long) fallbackIds.get(index);
			}

			@Override
			public int getKeyAt(int index) {
				return adapter.getItemViewType(index);
			}

			@Override
			public int getMaxSize() {
				return adsByPosition.size();
			}

			@Override
			public int getItemAt(int index) {
				return viewTypesByPosition.valueAt(index);
			}

			@Override
			public int getExtraCount(int index) {
				return offsetAt(adSlots, index);
			}
		}, new ResultListBuilder.StateFlags() {
			@Override
			public boolean hasArrayMode() {
				return isPaused;
			}

			@Override
			public boolean isFlagged() {
				return isFrozen;
			}

			@Override
			public boolean isAvailable() {
				return isEnabled;
			}
		});
		positionMapper = new AdIdMapper(new AdIdMapper.AdIdSource() {
			@Override
			public boolean contains(int index) {
				return adsByPosition.get(index) != null;
			}

			@Override
			public int keyAt(int index) {
				return adsByPosition.keyAt(index);
			}

			@Override
			public int size() {
				return adsByPosition.size();
			}
		});
		itemDiffer = new ItemDiffCallback();
		adManager = NativeAdManager.getInstance(activity);
		adManager.requestAd(activity, this);
	}

	/**
	 * Creating the builder already creates the adapter and requests ads; the setters write fields
	 * directly, and build returns that same instance.
	 */
	public static class AdInjectorBuilder {
		private AdInjectorAdapter adapter;

		public AdInjectorBuilder(Activity activity, RecyclerView.Adapter wrappedAdapter, int adLayoutRes) {
			adapter = new AdInjectorAdapter(wrappedAdapter, activity, adLayoutRes);
		}

		public AdInjectorBuilder setClickListener(View.OnClickListener listener) {
			adapter.clickListener = listener;
			return this;
		}

		public AdInjectorAdapter build() {
			return adapter;
		}

		public AdInjectorBuilder setLayoutParams(RecyclerView.LayoutParams params) {
			adapter.itemLayoutParams = params;
			return this;
		}
	}

	private class AdDataObserver extends RecyclerView.AdapterDataObserver {
		void runPendingWork() {
			// A deferred call is cleared before it runs, so a placeAds call that defers again
			// stores a new one; otherwise the last placement is repeated over the new item count.
			if (pendingRunnable != null) {
				Runnable runnable = pendingRunnable;
				pendingRunnable = null;
				runnable.run();
			}
			else if (pendingItems != null) {
				placeAds(pendingItems, pendingConfig);
			}

		}

		@Override
		public void onChanged() {
			// Without stable ids, the ids are rebuilt from 0, so a diff could not match entries,
			// and the whole list is refreshed instead.
			if (wrappedAdapter.hasStableIds()) {
				dispatchDiff();
			}
			else {
				resetFallbackIds();
				items = placementHelper.read();
				notifyDataSetChanged();
			}

			runPendingWork();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			// Nothing moves, so each changed wrapped position is translated and notified on its
			// own.
			refreshItems();

			for (int i = 0; i < itemCount; ++i) {
				notifyItemChanged(toAdapterPosition(i + positionStart), payload);
			}

		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			if (!wrappedAdapter.hasStableIds()) {
				for (int i = 0; i < itemCount; ++i) {
					// New entries take ids from a counter that only grows. Inserting at the same
					// index repeatedly shifts earlier new entries right.
					fallbackIds.add(positionStart, nextFallbackId++);
				}
			}

			// The diff runs before the pending work, so the new item count is already visible when
			// ads are placed again.
			dispatchDiff();
			runPendingWork();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			if (!wrappedAdapter.hasStableIds()) {
				// Only a single-item move is handled; the item's fallback id moves with it.
				if (itemCount > 1) {
					throw new RuntimeException("RecyclerView supports moving only one item");
				}

				Long item = (Long) fallbackIds.remove(fromPosition);
				fallbackIds.add(toPosition, item);
			}

			dispatchDiff();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			if (!wrappedAdapter.hasStableIds()) {
				for (int i = 0; i < itemCount; ++i) {
					// Each removal at the same index shifts the following id into place, so
					// itemCount removals clear the whole range.
					fallbackIds.remove(positionStart);
				}
			}

			dispatchDiff();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			refreshItems();

			for (int i = 0; i < itemCount; ++i) {
				notifyItemChanged(toAdapterPosition(i + positionStart));
			}

		}
	}
}
