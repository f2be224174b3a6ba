/*
 * Backs a list widget with the given tracks. getCount and getItem read the list directly, getView
 * shows each track's name through the translation view model, and getSelectedTrackIndex gives the
 * position of the first track marked selected.
 */
package com.alletec.doris.custom.ui.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.entity.Track;

import java.util.List;

/** Lists audio or subtitle tracks in the settings dialog, one checkable row per track. */
public class TracksAdapter extends BaseAdapter {

    private final Context context;
    private final List<Track> tracks;
    private final UiViewModel.UiTranslationViewModel translation;

    public TracksAdapter(Context context, List<Track> tracks, UiViewModel.UiTranslationViewModel translation) {
        this.context = context;
        this.tracks = tracks;
        this.translation = translation;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    /** The first selected track, or 0 when none is selected. */
    public int getSelectedTrackIndex() {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isSelected()) {
                return i;
            }
        }
        // With no selected track, or an empty list, this returns 0, the same as when the first
        // track is selected, so callers cannot tell these cases apart.
        return 0;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Track getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the row and changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. This holds only while every row is a CheckedTextView
        // inflated from settings_list_item; otherwise the cast throws.
        final CheckedTextView row = convertView != null ? (CheckedTextView) convertView :
                (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.settings_list_item, parent, false);
        // The raw track name is passed through getLangDisplayName before it is shown.
        row.setText(translation.getLangDisplayName(getItem(position).getName()));
        return row;
    }
}
