package com.solrodor.news.ui.topic.detail;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jaltevio.corkbeo.R;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_CoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_article_detail_Toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.activity_article_AppBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.newArticlesButton = Utils.findRequiredViewAsType(source, R.id.new_articles_available_button, "field 'newArticlesButton'", Button.class);
    target.miniPlayerFragmentContainer = Utils.findRequiredView(source, R.id.mini_player_container, "field 'miniPlayerFragmentContainer'");
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding keeps no hold
    // on the activity.
    this.target = null;

    target.coordinatorLayout = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.newArticlesButton = null;
    target.miniPlayerFragmentContainer = null;
  }
}
