/*
 * Builds a combined list from a wrapped adapter plus header rows placed before given wrapped
 * positions. It translates every list position either to a header or to the matching wrapped
 * position. View type 0 is reserved for headers, and wrapped view types are shifted up by one. The
 * layout manager is given a span lookup that makes header rows take the full grid width. The
 * RecyclerView must already have a GridLayoutManager when this is constructed, because the
 * constructor casts to it.
 */
package com.telnelin.numbermatch.ui.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Adapter that wraps another Adapter to supply section headers.
 */
public class SectionHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Keyed by each header's list position. setSections inserts the keys in ascending order, which
     * getWrappedPosition relies on to stop early.
     */
    private SparseArray<Section> sectionHeaders = new SparseArray<>();

    private LayoutInflater inflater;

    private int headerLayoutRes;

    private int headerTextId;

    /**
     * Updated only by the observer. While the wrapped adapter is empty, the whole list, headers
     * included, reports zero items.
     */
    private boolean hasItems = true;

    private RecyclerView recyclerView;

    public SectionHeaderAdapter(Context context,
                                int headerLayoutRes,
                                int headerTextId,
                                RecyclerView rv,
                                RecyclerView.Adapter adapter) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerLayoutRes = headerLayoutRes;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = adapter;
        this.context = context;
        this.recyclerView = rv;
        // Wrapped positions are not list positions (headers sit between them), and an emptied
        // wrapped adapter drops the headers too, so every change rebinds the whole list.
        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSectionHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public int getItemCount() {
        // With headers at wrapped positions 0 and 3 and four wrapped items, the list holds 4 + 2 =
        // 6 rows.
        return hasItems ? wrappedAdapter.getItemCount() + sectionHeaders.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, so the first header gets
        // MAX_VALUE and the second gets MAX_VALUE - 1.
        return isSectionHeader(position)
                ? Integer.MAX_VALUE - sectionHeaders.indexOfKey(position)
                : wrappedAdapter.getItemId(getWrappedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position)
                ? 0
                : wrappedAdapter.getItemViewType(getWrappedPosition(position)) + 1;
    }

    public boolean isSectionHeader(int position) {
        return sectionHeaders.get(position) != null;
    }

    /**
     * Subtracts one for each header at or before the position. With headers at list positions 0
     * and 4, position 5 passes both and maps to 3, while position 2 passes only the first and maps
     * to 1.
     */
    public int getWrappedPosition(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }

        int offset = 0;
        for (int i = 0; i < sectionHeaders.size(); i++) {
            if (sectionHeaders.valueAt(i).adjustedPosition > position) {
                break;
            }
            --offset;
        }
        return position + offset;
    }

    /**
     * Sorts the caller's array in place by raw position, then shifts each section down by the
     * number of headers before it. Raw positions 0 and 3 become list positions 0 and 4. Two
     * sections with the same raw position become consecutive headers, for example raw 2 and 2
     * become 2 and 3.
     */
    public void setSections(Section[] sections) {
        sectionHeaders.clear();

        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return o.rawPosition == o1.rawPosition ? 0 : o.rawPosition < o1.rawPosition ? -1 : 1;
            }
        });

        int offset = 0;
        for (Section section : sections) {
            section.adjustedPosition = section.rawPosition + offset;
            sectionHeaders.append(section.adjustedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isSectionHeader(position)) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Headers are bound from their stored title. All other rows are bound by the wrapped
            // adapter at the translated position.
            headerViewHolder.titleView.setText(sectionHeaders.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(viewHolder, getWrappedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(this.headerLayoutRes, parent, false);
            return new HeaderViewHolder(view, headerTextId);
        } else {
            // Takes back the +1 shift added in getItemViewType before asking the wrapped adapter.
            return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView, int headerTextId) {
            super(itemView);
            this.titleView = itemView.findViewById(headerTextId);
        }
    }

    public static class Section {
        int rawPosition;
        CharSequence title;
        int adjustedPosition;

        public Section(int rawPosition, CharSequence title) {
            this.rawPosition = rawPosition;
            this.title = title;
        }
    }
}
