package com.bradaza.appsecurity.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a {@link android.support.v7.widget.RecyclerView.Adapter} and uses its data to
 * create a new one which inserts a section view to visually separate groups.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type 0 is reserved for section headers. The base adapter's types are shifted up by one,
     * so the base adapter must use non-negative view types.
     */
    private final Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter baseAdapter;
    private boolean hasData = true;
    private LayoutInflater inflater;
    private int sectionResourceId;
    private int textResourceId;

    private SparseArray<Section> sections = new SparseArray<Section>();

    /**
     * Constructor
     *
     * @param sectionResourceId The layout resource id of section item given to the
     *                          LayoutManager
     * @param textResourceId    The section layout view which displays a String from
     *                          {@link Section#title}
     * @param baseAdapter       A subclass of {@link android.support.v7.widget.RecyclerView.Adapter} to have sections
     *                          added to it.
     */
    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            final RecyclerView recyclerView,
                                            final RecyclerView.Adapter baseAdapter) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        this.context = context;
        this.recyclerView = recyclerView;
        this.baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // When the base adapter is empty, getItemCount() returns 0, so no section headers
                // are shown either.
                hasData = baseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasData = baseAdapter.getItemCount() > 0;
                // Base positions are moved past the headers before them; a header inside the
                // range is rebound with it.
                int start = positionToSectionedPosition(positionStart);
                notifyItemRangeChanged(start, positionToSectionedPosition(positionStart + itemCount - 1) - start + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasData = baseAdapter.getItemCount() > 0;
                notifyItemRangeInserted(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasData = baseAdapter.getItemCount() > 0;
                notifyItemRangeRemoved(positionToSectionedPosition(positionStart), itemCount);
            }
        });


        // This assumes the RecyclerView already has a GridLayoutManager. Otherwise the cast
        // throws, and getLayoutManager() returning null throws on the next call.
        final GridLayoutManager layoutManager =
                (GridLayoutManager) this.recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes a full row, and every base item takes one span.
                return (isSectionHeader(position))
                        ? layoutManager.getSpanCount()
                        : 1;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        RecyclerView.ViewHolder holder;
        if (typeView == 0) {
            final View view = LayoutInflater.from(context).inflate(sectionResourceId, parent, false);
            holder = new SectionViewHolder(view, textResourceId);
        } else {
            // This undoes the +1 shift applied in getItemViewType.
            holder = baseAdapter.onCreateViewHolder(parent, typeView - 1);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeader(position)) {
            ((SectionViewHolder) sectionViewHolder).titleView.setText(sections.get(position).title);
            ((SectionViewHolder) sectionViewHolder).titleView.setTextColor(sections.get(position).textColor);
        } else {
            baseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position)
                ? 0
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    /**
     * Sets the sections to be placed in the list, sorted by their first position.
     * Sections cannot be null.
     *
     * @param sections An array of {@link Section} items to be added to the list.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();

        // This sorts the caller's array in place. Sections with the same firstPosition are all
        // kept and end up on adjacent positions.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section first, Section second) {
                return compareSections(first, second);
            }

            public int compareSections(Section first, Section second) {
                if (first.firstPosition == second.firstPosition) {
                    return 0;
                } else if (first.firstPosition < second.firstPosition) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        // Each header pushes later items down by one. For example, sections at base positions 0
        // and 3 get adjusted positions 0 and 4, giving H, b0, b1, b2, H, b3 and so on.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.adjustedPosition = section.firstPosition + offset;
            this.sections.append(section.adjustedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Maps a list position back to a base adapter position by subtracting the headers at or before
     * it. With headers at 0 and 4, position 5 maps to 3. A header position maps to NO_POSITION.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeader(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        // SparseArray keeps its keys sorted, so headers are visited in ascending adjusted position
        // and the loop can stop at the first header past the position.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).adjustedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    /**
     * Maps a base adapter position to its list position by adding the headers at or before it.
     * With sections at base positions 0 and 3, base position 3 maps to 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    public boolean isSectionHeader(int position) {
        return (sections.get(position) != null);
    }


    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE: the first header is MAX_VALUE, the second
        // MAX_VALUE - 1, and so on. They stay distinct only as long as the base adapter never uses
        // those ids.
        return isSectionHeader(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // This total counts every section, even one whose firstPosition lies past the end of the
        // base data.
        return (hasData)
                ? baseAdapter.getItemCount() + sections.size()
                : 0;
    }


    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            titleView = (TextView) view.findViewById(textResourceId);
        }
    }


    /**
     * firstPosition is a base adapter position. adjustedPosition is filled in by setSections.
     * textColor is passed straight to setTextColor, so it is a color value, not a resource id.
     */
    public static class Section {
        int firstPosition;
        int adjustedPosition;  //the adjusted position with all section headers added
        CharSequence title;
        private final int textColor;

        public Section(int firstPosition, CharSequence title, int textColor) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.textColor = textColor;
        }
    }


}
