/*
 * Binding for the playlist layout, which is merged into a given parent. bind finds the
 * RecyclerView by ID beneath that parent, and throws naming its resource if it is absent, so a
 * returned binding always holds a non-null list view.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentPlaylistBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerViewPlaylist;

  private ComponentPlaylistBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerViewPlaylist) {
    this.rootView = rootView;
    this.recyclerViewPlaylist = recyclerViewPlaylist;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, making parent the root; the lookup below
    // searches its whole subtree, so an earlier child with the same ID could be found first.
    inflater.inflate(R.layout.component_playlist, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends a failed lookup to the shared throw, with id still set to the ID
    // that was searched for.
    missingId: {
      id = R.id.recycler_view_playlist;
      RecyclerView recyclerViewPlaylist = rootView.findViewById(id);
      if (recyclerViewPlaylist == null) {
        break missingId;
      }

      return new ComponentPlaylistBinding(rootView, recyclerViewPlaylist);
    }
    // getResourceName turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
