/*
 * Shows saved media of one ServiceType in a staggered grid and keeps it in step with downloads and
 * deletions. The type comes from the arguments in onCreate, and onViewCreated builds the adapter
 * and layout. Each onResume subscribes to the matching database query, and MediaListSubscriber
 * receives the lists. Event-bus callbacks update the adapter when a download finishes and start
 * the delete chain for removed media. The helper classes in this package use its package-private
 * fields and its showContent and showEmptyView methods.
 */
package com.lanriza.saveit.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.download.events.OnCompleteDownloadEvent;
import com.lanriza.saveit.events.MediaRemovedEvent;
import com.lanriza.saveit.ui.adapters.GalleryAdapter;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

public class GalleryFragment extends BaseFragment {

  private static final String ARG_SERVICE_TYPE = "param1";

  /**
   * Filled by ButterKnife.inject in onCreateView; they are package-private so the view injector
   * can assign them.
   */
  RecyclerView recyclerView;
  ProgressBar progressBar;
  ViewStub emptyView;

  @Inject RxDatabaseHelper databaseHelper;
  @Inject Picasso picasso;

  ServiceType serviceType;

  /**
   * Holds the latest list query so onDestroyView can unsubscribe it; each onResume assigns a new
   * one.
   */
  Subscription subscription;

  GalleryAdapter adapter;
  StaggeredGridLayoutManager layoutManager;

  /**
   * The type is kept in the arguments bundle so a recreated fragment still has it. A null serviceType
   * leaves serviceType null.
   */
  public static GalleryFragment newInstance(ServiceType serviceType) {
    GalleryFragment fragment = new GalleryFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_SERVICE_TYPE, serviceType);
    fragment.setArguments(args);
    return fragment;
  }

  public GalleryFragment() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps serviceType and the injected fields when the host activity is
    // recreated.
    setRetainInstance(true);
    setHasOptionsMenu(true);
    if (getArguments() != null) {
      serviceType = (ServiceType) getArguments().getSerializable(ARG_SERVICE_TYPE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_gallery, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecyclerView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so each return to the fragment subscribes a fresh query and shows the
    // progress bar again.
    loadMedia();
  }

  @Override
  public void onDestroyView() {
    // The subscription is null until the first onResume, hence the check.
    if (subscription != null) subscription.unsubscribe();
    super.onDestroyView();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_gallery, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Only action_hide is consumed; any other id returns false so the host can handle it.
    boolean handled = true;
    switch (item.getItemId()) {
      case R.id.action_hide:
        adapter.toggleTitles();
        break;
      default:
        handled = false;
    }
    return handled;
  }

  public void onEventMainThread(OnCompleteDownloadEvent event) {
    adapter.updateMedia(event.getDownloadRequest());
  }

  /**
   * DeleteMediaFilesAction deletes the files and MediaDeletedObserver updates the list from the result of
   * the database delete.
   */
  public void onEventMainThread(MediaRemovedEvent event) {
    databaseHelper.deleteMedia(event.getMedia())
        .doOnNext(new DeleteMediaFilesAction(this, event))
        .subscribe(new MediaDeletedObserver(this, event));
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The column count is read from resources again so a value for the new configuration takes
    // effect without rebuilding the adapter.
    layoutManager.setSpanCount(getResources().getInteger(R.integer.spacing_columns));
  }

  private void setupRecyclerView() {
    adapter = new GalleryAdapter(getActivity(), picasso, eventBus);
    // A fixed size lets RecyclerView skip remeasuring itself when the adapter's contents change.
    recyclerView.setHasFixedSize(true);
    layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.spacing_columns),
        StaggeredGridLayoutManager.VERTICAL);
    // This strategy lets the layout move items between columns to close gaps left by items of
    // different heights.
    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // The listener holds this fragment so it can read serviceType and start activities.
    adapter.setOnItemClickListener(new GalleryItemClickListener(this));
  }

  private void loadMedia() {
    Observable<List<Media>> observable;
    // Each type has its own query; any value not listed falls back to all media.
    switch (serviceType) {
      case All:
        observable = databaseHelper.observeAllMedia();
        break;
      case Photo:
        observable = databaseHelper.observePhotoMedia();
        break;
      case Video:
        observable = databaseHelper.observeVideoMedia();
        break;
      case Instagram:
        observable = databaseHelper.observeInstagramMedia();
        break;
      case Vine:
        observable = databaseHelper.observeVineMedia();
        break;
      case WeHeartIt:
        observable = databaseHelper.observeWeHeartItMedia();
        break;
      case Pinterest:
        observable = databaseHelper.observePinterestMedia();
        break;
      default:
        observable = databaseHelper.observeAllMedia();
        break;
    }
    // Progress is shown before subscribing so that a list delivered at once still ends in
    // showContent or showEmptyView.
    showProgress();
    subscription = observable.subscribe(new MediaListSubscriber(this));
  }

  private void showProgress() {
    recyclerView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  final void showContent() {
    recyclerView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    // The empty view is hidden too, since an earlier empty list may have shown it.
    emptyView.setVisibility(View.GONE);
  }

  final void showEmptyView() {
    // Making the ViewStub visible inflates its layout the first time; recyclerView keeps its
    // current visibility.
    emptyView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }
}
