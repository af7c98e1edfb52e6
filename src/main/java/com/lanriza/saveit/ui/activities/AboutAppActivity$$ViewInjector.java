package com.lanriza.saveit.ui.activities;

import com.lanriza.saveit.R;

import butterknife.ButterKnife.Finder;

public class AboutAppActivity$$ViewInjector {
  public static void inject(Finder finder, AboutAppActivity activity, Object source)
  {
    // Clicks call openFacebookPage and openTranslatePage whatever the quoted labels say.
    finder.a(source, R.id.btn_facebook, "method 'onFacebookClicked'").setOnClickListener(new AboutAppActivity$$ViewInjector$1(activity));
    finder.a(source, R.id.btn_translate, "method 'onTranslateButtonClicked'").setOnClickListener(new AboutAppActivity$$ViewInjector$2(activity));
  }

  /**
   * Nothing to clear, since no view references are kept on the activity.
   */
  public static void reset(AboutAppActivity activity)
  {
  }
}
