package com.alletec.doris.ui.trackselection;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.doris.ui.R;

/**
 * A row of the track_list_item layout: the track name and the check mark of the selected track.
 */
public class TrackSelectionViewHolder extends RecyclerView.ViewHolder {

    final TextView textView;
    final View checkView;

    /**
     * Both views are looked up once per holder, so binding does not search the layout. A layout
     * lacking either id leaves that field null.
     */
    public TrackSelectionViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.trackNameTextView);
        checkView = itemView.findViewById(R.id.trackCheckView);
    }
}
