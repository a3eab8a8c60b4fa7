/*
 * Holds an immutable batch of BatchItem values and a timestamp, with the items kept sorted by each
 * item's sortKey in natural order. fromBundle reads the list of item bundles under KEY_ITEMS,
 * using an empty list when that key is absent, and reads the timestamp under KEY_TIMESTAMP.
 * toBundle writes back only the items whose parent is null, so a round trip drops every item that
 * has a parent. EMPTY is a shared batch with no items and timestamp 0.
 */
package app.core;

import android.os.Bundle;

import java.util.List;

public final class ItemBatch
{
    public static final Ordering<BatchItem> ITEM_SORT_ORDER;
    public static final ItemBatch EMPTY;
    public static final String KEY_ITEMS;
    public static final String KEY_TIMESTAMP;
    public final ImmutableArray<BatchItem> items;
    public final long timestamp;

    public ItemBatch(List<BatchItem> itemList, long timestamp)
    {
        // Sorting a copy here means the input order never matters; items with equal sortKey are
        // all kept.
        this.items = ImmutableArray.sortedCopyOf(ITEM_SORT_ORDER, itemList);
        this.timestamp = timestamp;
    }

    public static ItemBatch fromBundle(Bundle bundle)
    {
        List<Bundle> bundles = bundle.getParcelableArrayList(KEY_ITEMS);
        ImmutableArray<BatchItem> parsedItems;
        if (bundles == null)
        {
            parsedItems = ImmutableArray.of();
        }
        else
        {
            parsedItems = BundleListUtil.fromBundleList(BatchItem::fromBundle, bundles);
        }

        // Bundle.getLong returns 0 when the key is missing.
        long timestamp = bundle.getLong(KEY_TIMESTAMP);
        return new ItemBatch(parsedItems, timestamp);
    }

    /**
     * Keeps the original order; for example, items a (no parent), b (with a parent) and c (no
     * parent) give [a, c].
     */
    public static ImmutableArray<BatchItem> filterNullParent(List<BatchItem> items)
    {
        ImmutableArray.Builder builder = ImmutableArray.builder();
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).parent == null)
            {
                builder.add(items.get(i));
            }
        }
        return builder.build();
    }

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_ITEMS, BundleListUtil.toBundleArrayList(filterNullParent(this.items), BatchItem::toBundle));
        bundle.putLong(KEY_TIMESTAMP, this.timestamp);
        return bundle;
    }

    static
    {
        // ITEM_SORT_ORDER must be assigned before EMPTY, because the constructor that builds EMPTY
        // sorts with it; the keys can follow, since the constructor does not use them.
        ITEM_SORT_ORDER = Ordering.natural().onResultOf(item -> item.sortKey);

        EMPTY = new ItemBatch(ImmutableArray.of(), 0L);
        KEY_ITEMS = ArrayUtils.intToKey(0);
        KEY_TIMESTAMP = ArrayUtils.intToKey(1);
    }
}
