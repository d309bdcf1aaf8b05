/* Stand-in for React Native's ReactActivity. */
package com.facebook.react;

public abstract class ReactActivity extends android.app.Activity {
  private ReactActivityDelegate mDelegate;

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate = createReactActivityDelegate();
  }

  public ReactActivityDelegate getReactDelegate() { return mDelegate; }

  @Override
  public void onBackPressed() { invokeDefaultOnBackPressed(); }

  public void invokeDefaultOnBackPressed() { super.onBackPressed(); }
}
