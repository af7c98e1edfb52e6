/*
 * Wires AboutAppActivity's two buttons by finding each required view by id in source and attaching
 * a click listener that wraps the activity. A missing view makes findRequiredView fail with the
 * given description. reset does nothing.
 */
package com.lanriza.saveit.ui.activities;

import android.view.View;

import com.lanriza.saveit.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class AboutAppActivity$$ViewInjector implements Injector<AboutAppActivity> {
  public void inject(Finder finder, AboutAppActivity activity, Object source)
  {
    finder.<View>findRequiredView(source, R.id.btn_facebook, "method 'onFacebookClicked'").setOnClickListener(new FacebookButtonClickListener(activity));
    finder.<View>findRequiredView(source, R.id.btn_translate, "method 'onTranslateButtonClicked'").setOnClickListener(new TranslateButtonClickListener(activity));
  }

  public void reset(AboutAppActivity activity)
  {
  }
}
